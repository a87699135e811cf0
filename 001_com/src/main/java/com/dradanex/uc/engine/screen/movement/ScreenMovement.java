package com.dradanex.uc.engine.screen.movement;

import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.ElementAttribute;
import com.dradanex.uc.engine.api.step.out.IMovement;
import com.dradanex.uc.engine.api.step.out.IUiInfo;
import com.dradanex.uc.engine.api.step.out.data.IDataObject;
import com.dradanex.uc.engine.screen.UiInfo;
import com.dradanex.uc.engine.screen.data.table2.Table2Row;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.site.api.reader.action.IAttrBean;
import com.dradanex.uc.site.api.reader.action.IReaderUiInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Class representing a single possible movement at a step in a use case.
 */
public class ScreenMovement implements IMovement
{
    /**
     * The Serial UID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Value to indicate a JUMP blue link, like Use Case steps
     */
    public static final boolean JUMP = true;

    /**
     * Value to indicate a non-JUMP blue link, like movement from menu item to
     * use case step
     */
    public static final boolean CHOICE = !JUMP;

	/**
	 * Code that represents the movement
	 */
	private String m_szCode = null;

	/**
	 * Name of the movement to display on the screen
	 */
	private String m_szName = null;

	/**
	 * I18N id to use to display the current movement
	 */
	private String m_szI18n = null;

	/**
	 * Name of the use case to move to
	 */
	private String m_szUsecase = "";
    /**
     * Use case instance number; it stays 0 until setUcInstance is called, and any int is accepted.
     */
    private int m_iUcInstance = 0;

	/**
	 * Value that can be used as a parameter by any logic that tests which
	 * movement was selected by the user
	 */
	private String m_szValue = null;

	/**
	 * Whether the movement is a JUMP
	 */
	private boolean m_bJump = false;
	private boolean m_bActive = true;

	/**
	 * Each setUiInfo overload replaces this object outright; nothing is merged.
	 */
	private UiInfo m_cUiInfo = null;

	private boolean m_bDisplay = true;
	private boolean m_bObfuscated = true;

	/**
	 * Null until setDataObjects is called; after that call it is never null.
	 */
	private List<IDataObject> m_cDataObjects = null;

	private Set<String> m_cLogicActions = null;

	/**
	 * Javabean constructor for ScreenMovement
	 */
	public ScreenMovement()
	{
	}

	/**
	 * Pass JUMP or CHOICE; the no-argument constructor leaves the movement a CHOICE.
	 */
	public ScreenMovement(boolean bJump)
	{
		m_bJump = bJump;
	}

	/**
	 * Returns the code representing this movement
	 * 
	 * @return The code representing this movement. The code can be used by the
	 *         movement selection event handling code to find out which option
	 *         the user selected from among the available ones.
	 */
	@Override
    public String getCode()
	{
		return m_szCode;
	}

	/**
	 * Returns the i18n id to be used to display this movement.
	 * 
	 * @return The i18n id for this movement which can be used to display in
	 *         necessary language.
	 */
	@Override
    public String getI18nId()
	{
		// Built on every call from the use case name and the stored id, e.g. use case "Login" and
		// id "next" give "Login_next". If setI18nId was never called, the text "null" follows the
		// underscore.
		return m_szUsecase + "_" + m_szI18n;
	}

	/**
	 * Returns the name of the movement to display.
	 * 
	 * @return The name of the movement to display.
	 */
	@Override
    public String getName()
	{
		return m_szName;
	}

	/**
	 * Returns the name of the use case to move to.
	 * 
	 * @return The name of the use case to move to.
     */
    @Override
    public String getUsecase()
    {
        return m_szUsecase;
    }
    
    @Override
    public int getUcInstance()
    {
        return m_iUcInstance;
    }

	/**
	 * Returns the value of the movement that was selected by the user
	 * 
	 * @return The value that was taken from the select control or radio button
	 *         html input associated with this movement
	 */
	@Override
    public String getValue()
	{
		return m_szValue;
	}

	/**
	 * Returns true if the movement is a Jump. Otherwise, returns false.
	 * 
	 * @return <code>true</code> if the movement is a Jump. Otherwise, returns
	 *         false.
	 */
	@Override
    public boolean isJump()
	{
		return m_bJump;
	}

	/**
	 * Returns true if the movement should be displayed. Otherwise, returns
	 * false.
	 * 
	 * @return true if the movement should be displayed. Otherwise, returns
	 *         false.
	 */
	@Override
    public boolean isDisplay()
	{
		return m_bDisplay;
	}

	/**
	 * Returns true if the movement should be active. Otherwise, returns false.
	 * 
	 * @return true if the movement should be active. Otherwise, returns false.
	 */
	@Override
    public boolean isActive()
	{
		return m_bActive;
	}

	/**
	 * Returns true if the data label on the screen should be created
	 * obfuscated. Otherwise, returns false.
	 * 
	 * @return true if the data label on the screen should be created
	 *         obfuscated. Otherwise, returns false.
	 */
	@Override
    public boolean isObfuscated()
	{
		return m_bObfuscated;
	}

	/**
	 * Returns the object that contains instructions on how to create a UI label
	 * and input or output element for the data
	 * 
	 * @return The object that contains instructions on how to create a UI label
	 *         and input or output element for the data
	 */
	@Override
    public IUiInfo getUiInfo()
	{
		return m_cUiInfo;
	}

	/**
	 * Returns a list of all the data objects that are linked to this movement
	 * 
	 * @return A list of all the data objects that are linked to this movement
	 */
	@Override
    public List<IDataObject> getDataObjects()
	{
		return m_cDataObjects;
	}

	/**
	 * Returns the list of actions that will be executed by the logic code
	 * 
	 * @return The list of actions that will be executed by the logic code
	 */
	@Override
    public Set<String> getActions()
	{
		// Never returns null. With no actions set, a fresh empty set is returned, so adding to
		// that set stores nothing in this movement.
		return m_cLogicActions == null ? new HashSet<String>() : m_cLogicActions;
	}

	/**
	 * Sets the movement to a JUMP or a movement that was selected by the user.
	 * 
	 * @param bJump
	 *            The value for the movement.
	 */
    public void setJump(boolean bJump)
	{
		m_bJump = bJump;
	}

	/**
	 * Sets the active property of the movement
	 * 
	 * @param bActive
	 *            The new value to use for active.
	 */
    public void setActive(boolean bActive)
	{
		m_bActive = bActive;
	}

	/**
	 * Sets the collection of links between a use case step and the data objects
	 * that are created.
	 * 
	 * @param dataObjects
	 *            The collection of links between a use case step and the data
	 *            objects that are created.
	 */
	public void setDataObjects(List<IDataObject> dataObjects)
	{
		// A null argument becomes an empty list, so callers of getDataObjects can iterate after
		// any call to this setter.
		if (dataObjects != null)
			m_cDataObjects = dataObjects;
		else
			m_cDataObjects = new ArrayList<>();
	}

	/**
	 * Sets the name of the movement to display on the screen
	 * 
	 * @param szName
	 *            The name of the movement to display on the screen.
	 */
    public void setName(String szName)
	{
		m_szName = szName;
	}

	public void setUcInstance( int instance)
	{
		m_iUcInstance = instance;		
	}

	/**
	 * Sets the name of the use case to move to.
	 * 
	 * @param szUsecase
	 *            The name of the use case to move to.
	 */
    public void setUsecase(String szUsecase)
	{
		// Stored as given; the use case name also forms the prefix of getI18nId.
		m_szUsecase = szUsecase;
	}

	/**
	 * Sets the code that represents the movement.
	 * 
	 * @param szCode
	 *            The code that represents the movement.
	 */
    public void setCode(String szCode)
	{
		m_szCode = szCode;
	}

	/**
	 * Sets the i18n id to use to display the current movement
	 * 
	 * @param szI18n
	 *            The i18n id to use to display the current movement
	 */
    public void setI18nId(String szI18n)
	{
		m_szI18n = szI18n;
	}

	/**
	 * Sets the value that can be used as a parameter by any logic that tests
	 * which movement was selected by the user.
	 * 
	 * @param szValue
	 *            The value that can be used as a parameter by any logic that
	 *            tests which movement was selected by the user.
	 */
    public void setValue(String szValue)
	{
		m_szValue = szValue;
	}

	/**
	 * Sets the instructions on how to create a UI label and input or output
	 * element for the data
	 * 
	 * @param info
	 *            The instructions on how to create a UI label and input or
	 *            output element for the data.
     * @throws FatalError
	 */
    public void setUiInfo(IReaderUiInfo info) throws FatalError
	{
		// Always builds a new UiInfo from the reader data; any FatalError comes from that
		// construction.
		m_cUiInfo = new UiInfo(info);
    }

	/**
	 * Sets the label for the UI element.
	 * 
	 * @param rowValues
	 *            The row values.
	 * @param elementAttributes
	 *            The element attributes.
	 * @param indentLevel
	 *            The indent level of the description text.
	 * @param type
	 *            The type of UI element.
	 * @param uiType
	 *            The type of the attribute.
	 * @param label
	 *            The label for the UI element.
	 * @throws FatalError 
	 */
    public void setUiInfo(String[] rowValues, Collection<IAttrBean> elementAttributes,
    		int indentLevel, String type, String uiType, String label) throws FatalError
    {
        // UiInfo takes the UI type ahead of the type
        m_cUiInfo = new UiInfo(rowValues, elementAttributes, indentLevel, uiType, type, label);
    }
    
	/**
	 * Builds the UI instructions from the active use case, a table row and that row's element
	 * attributes.
	 */
	public void setUiInfo( ActiveUsecase active, Table2Row row, Collection<ElementAttribute> attrs) throws FatalError
	{
    	m_cUiInfo = new UiInfo( active, row, attrs);
	}

	/**
	 * Sets the instructions on how to create a UI label and input or output
	 * element for the data
	 * 
	 * @param cUiInfo
	 *            The instructions on how to create a UI label and input or
	 *            output element for the data.
	 */
    public void setUiInfo(UiInfo cUiInfo)
	{
		// Stores the given instance as is, so a null argument clears the UI info.
		m_cUiInfo = cUiInfo;
	}

	/**
	 * Sets whether the movement should be displayed.
	 * 
	 * @param bDisplay
	 *            Whether the movement should be displayed.
	 */
    public void setDisplay(boolean bDisplay)
	{
		m_bDisplay = bDisplay;
	}

	/**
	 * Sets whether to change the output data object to the appropriate phrase
	 * in use by the default language
	 * 
	 * @param bObfuscated
	 *            Whether to change the output data object to the appropriate
	 *            phrase in use by the default language.
	 */
    public void setObfuscated(boolean bObfuscated)
	{
		m_bObfuscated = bObfuscated;
	}

	/**
	 * Sets the list of logic actions that are used to determine if the movement
	 * is active.
	 * 
	 * @param actions
	 *            The list of logic actions that are used to determine if the
	 *            movement is active.
	 */
    public void setActions(Set<String> actions)
	{
		// Stored without copying; null is accepted, and getActions then returns an empty set.
		m_cLogicActions = actions;
	}
}
