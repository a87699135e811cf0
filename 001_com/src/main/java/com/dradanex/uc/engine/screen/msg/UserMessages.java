/*
 * Collects the messages raised during one request in two views: an ordered list of every message,
 * and a map from owner id to the data messages attached to that owner. A data message goes into
 * both views, while a screen message goes only into the ordered list. Removal matches a message by
 * the code of its data object and drops only the first match in each list it checks. Example: data
 * message A for owner "x", then screen message B, gives the list [A, B] and the map x -> [A];
 * removeDataMessage with A's code and "x" leaves [B] and x -> [].
 */
package com.dradanex.uc.engine.screen.msg;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.out.IMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserMessages implements Serializable
{
    /**
     * The Serial UID
     */
	private static final long serialVersionUID = 1L;

	private static final Logger m_cLog = LoggerFactory.getLogger(UserMessages.class);

    /**
     * Both fields are final and only changed in place, so lists returned by the getters keep
     * reflecting later adds, removals and clears.
     */
    private final Map m_cDataMessages = new HashMap(); // String
                                                       // ->
                                                       // ArrayList
                                                       // of
                                                       // IMessages.
    private final List m_cScreenMessages = new ArrayList(); // Ordered
                                                            // list
                                                            // of
                                                            // all
                                                            // IMessages.


    public void addDataMessage(UiMessage cMessage, String szOwnerId)
    {
        ObjectValidator.notNull("cMessage", cMessage);

        List cUserMessages = (List) m_cDataMessages.get(szOwnerId);
        // The owner's list is created on its first data message and kept afterwards, even once it
        // is emptied.
        if (cUserMessages == null)
        {
            cUserMessages = new ArrayList();
            m_cDataMessages.put(szOwnerId, cUserMessages);
        }

        cUserMessages.add(cMessage);
        // Also appended to the ordered list, so getScreenMessages shows data messages in arrival
        // order.
        m_cScreenMessages.add(cMessage);

        if (m_cLog.isDebugEnabled())
            m_cLog.debug("addDataMessage(...): Added a data message to the data object \"" + szOwnerId + "\".");
    }

    public void addScreenMessage(UiMessage cMessage)
    {
        ObjectValidator.notNull("cMessage", cMessage);

        m_cScreenMessages.add(cMessage);

        if (m_cLog.isDebugEnabled())
            m_cLog.debug("addScreenMessage(UiMessage): Added a screen message.");
    }
    
    
    public void removeDataMessage(String szMessageId, String szOwnerId)
    {
        ObjectValidator.notNull("szMessageId", szMessageId);
        ObjectValidator.notNull("szOwnerId", szOwnerId);
        
        // For an owner with no messages this is null, and removeMessage then does nothing.
        List cUserMessages = (List) m_cDataMessages.get(szOwnerId);
        removeMessage( szMessageId, cUserMessages);
        removeScreenMessage( szMessageId);
        
        if (m_cLog.isDebugEnabled())
            m_cLog.debug("removeDataMessage(...): Removed the data message \"" + szMessageId
                    + "\" linked to data object \"" + szOwnerId + "\".");
    }


    public void removeScreenMessage( String szScreenId)
    {
        ObjectValidator.notNull("szMessageId", szScreenId);
        // Only the ordered list is searched; per-owner lists are left unchanged.
        removeMessage( szScreenId, m_cScreenMessages);
        
        if (m_cLog.isDebugEnabled())
            m_cLog.debug("removeScreenMessage(String): Removed the screen message \"" +                      szScreenId + "\".");
    }

    
    public List<IMessage> getDataMessages( String szDataName)
    {
        ObjectValidator.notNull("szDataName", szDataName);

        List cUserMessages = (List) m_cDataMessages.get(szDataName);
        // An unknown name yields an empty read-only list, never null.
        if (cUserMessages == null)
            cUserMessages = new ArrayList();

        return Collections.unmodifiableList(cUserMessages);
    }

    public List<IMessage> getScreenMessages()
    {
        return Collections.unmodifiableList(m_cScreenMessages);
    }

    public void clearMessages()
    {
        m_cDataMessages.clear();
        m_cScreenMessages.clear();
    }
    
    protected void removeMessage( String szMessageId, List cUserMessages)
    {
        if (cUserMessages != null)
        {
            // Every element is a UiMessage because both add methods only accept that type, so the
            // cast holds.
            for( int i=0; i < cUserMessages.size(); ++i)
            {
                // Removes only the first message whose data object code matches.
                if (szMessageId.equals(((UiMessage) cUserMessages.get(i)).getDataObject().getCode()))
                {
                    cUserMessages.remove(i);
                    break;
                }
            }
        }
    }


}
