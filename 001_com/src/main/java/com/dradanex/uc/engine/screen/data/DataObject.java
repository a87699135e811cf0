/*
 * Abstract base for screen data items that keeps the attributes common to every field: identity
 * within a use case, display and validation flags, UI info, actions and messages. Values arrive
 * only through plain setters and leave through the interface getters, which add defaults for unset
 * collections. The i18n id is not stored whole; it is assembled from the use case and key on each
 * read. Subclasses add the value-specific state, and StructureObject and TagObject build on it
 * directly.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.IMessage;
import com.dradanex.uc.engine.api.step.out.IUiInfo;
import com.dradanex.uc.engine.api.step.out.data.IDataObject;
import com.dradanex.uc.engine.screen.UiInfo;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.site.api.reader.action.IReaderUiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class DataObject implements IDataObject {

    private static final long serialVersionUID = 1L;

    private int m_iUcInstance = 0;

    /**
     * Starts as an empty string rather than null, so an i18n id built before setUsecase begins
     * with the underscore, e.g. key "title" gives "_title".
     */
    private String m_szUsecase = "";

    private String m_szCode = null;

    /**
     * Holds only the key part; getI18nId prefixes it with the use case on every call.
     */
    private String m_szI18n = null;

    private String m_szName = null;

    private String m_szDisplayDataType = null;

    /**
     * Stays -1 until setType is called; TagObject sets its type in its own constructor.
     */
    private int m_iType = -1;

    private UiInfo m_cUiInfo = null;

    private boolean m_bRequired = false;

    /**
     * Null until setActions; getActions hides this by returning a new empty set.
     */
    private Set<String> m_cActions = null;

    private List<IMessage> m_cMessages = null;

    /**
     * Items are displayed unless setDisplayed(false) is called.
     */
    private boolean m_bDisplay = true;

    @Override
    public int getUcInstance() {

        return m_iUcInstance;
    }

    @Override
    public String getUsecase() {

        return m_szUsecase;
    }

    @Override
    public String getCode() {

        return m_szCode;
    }

    @Override
    public String getI18nId() {

        // Joins use case and key with an underscore on each call, e.g. use case "Order" and key
        // "title" give "Order_title".
        return (m_szUsecase + "_" + m_szI18n );
    }

    @Override
    public String getName() {

        return m_szName;
    }

    @Override
    public int getType() {

        return m_iType;
    }

    @Override
    public IUiInfo getUiInfo() {

        return m_cUiInfo;
    }

    @Override
    public boolean isRequired() {

        return m_bRequired;
    }

    @Override
    public Set<String> getActions() {

        // When unset, a new empty HashSet is returned on each call, so adding to it does not reach
        // this object; once set, the stored set itself is returned and changes to it are kept.
        return (m_cActions == null) ? new HashSet<String>() : m_cActions;
    }

    @Override
    public List<IMessage> getMessages() {

        // Both branches return an unmodifiable view; the view wraps the list given to setMessages
        // rather than copying it, so later changes to that list still show through.
        return (m_cMessages == null ) ? Collections.unmodifiableList( new ArrayList<IMessage>() ) : Collections.unmodifiableList( m_cMessages );
    }

    @Override
    public String getDisplayDataType() {

        return m_szDisplayDataType;
    }

    @Override
    public boolean isDisplayed() {
        
        return m_bDisplay;
    }
    
    public void setType( int p_iType ) {

        m_iType = p_iType;
    }

    public void setUsecase( String p_szUsecase ) {

        m_szUsecase = p_szUsecase;
    }

    public void setUcInstance( int p_iUcInstance ) {

        m_iUcInstance = p_iUcInstance;
    }

    public void setCode( String p_szCode ) {

        this.m_szCode = p_szCode;
    }

    public void setI18nId( String p_szI18n ) {

        m_szI18n = p_szI18n;
    }

    public void setName( String p_szName ) {

        m_szName = p_szName;
    }

    public void setUiInfo( UiInfo uiInfo ) {

        m_cUiInfo = uiInfo;
    }
    
    /**
     * The UiInfo constructor runs before the assignment, so if it throws FatalError the previous
     * UI info is kept.
     */
    public void setUiInfo( IReaderUiInfo info ) throws FatalError {

        m_cUiInfo = new UiInfo( info );
    }

    public void setRequired( boolean p_bRequired ) {

        m_bRequired = p_bRequired;
    }

    /**
     * Stores the caller's set as given; passing null brings back the empty default from
     * getActions.
     */
    public void setActions( Set<String> p_cActions ) {

        m_cActions = p_cActions;
    }

    /**
     * Stores the caller's list reference; null makes getMessages return an empty unmodifiable list
     * again.
     */
    public void setMessages( List<IMessage> p_cMessages ) {

        m_cMessages = p_cMessages;
    }

    public void setDisplayDataType( String p_szDisplayDataType ) {

        m_szDisplayDataType = p_szDisplayDataType;
    }

    public void setDisplayed( boolean p_bDisplay ) {

        m_bDisplay = p_bDisplay;
    }

}
