/*
 * Base for the wrappers that expose use-case data elements to external code through
 * IMargaritaData. Subclasses supply getDataId, which ties the messages added or removed here both
 * to that element and to the currently active use case, and those messages are stored in the
 * application's message repository. All instances share one static execution logger, resolved on
 * first construction. debugStep writes through that logger, and createMessage prefixes each line
 * with the session, use case and instance.
 */
package com.dradanex.uc.data.external;

import com.dradanex.svcs.itfc.data.IMargaritaData;
import com.dradanex.svcs.itfc.exceptions.MargaritaDataException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.message.DataMessage;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.msg.IMessageRepository;
import com.dradanex.uc.error.FatalError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseData implements IMargaritaData
{
  private static Logger m_cUcExecutionLog;

  public BaseData()
  {
    // The logger is resolved once for all subclasses. If loading the class fails, the field stays
    // null, later constructors try again, and debugStep stays silent.
    if ( m_cUcExecutionLog == null )
    {
      try
      {
         m_cUcExecutionLog = LoggerFactory.getLogger(getClass().getClassLoader().loadClass("log.UcExecution"));
      } catch ( Exception e )
      {
        // We really don't care at this point - this is just a convenience for some ucexecution debugging
      }
    }
  }

  /**
   * Return the ID of the data in order to find messages programmed by or for the Usecase for this data element.
   */
  public abstract String getDataId();
  
  public void addMessage(String aMsg, String aLevel) throws MargaritaDataException
  {
    try
    {
      ActiveUsecase cActive = ActiveUsecase.activeInstance();
      // Messages are keyed by use case, so an active use case is required before anything is
      // stored.
      ObjectValidator.notNull("cActive", cActive);
  
      DataMessage cMsg = new DataMessage(aMsg, aLevel, getDataId(), cActive.getUsecase());
      ((IMessageRepository) Session.getApp().retrieveObject("message.repository")).addMessage(cMsg);
    } catch (FatalError e)
    {
      throw new MargaritaDataException("Fatal error occurred: " + e.getMessage(), e);
    }
  }

  public void removeMessage(String aMsg) throws MargaritaDataException
  {
    try
    {
      ActiveUsecase cActive = ActiveUsecase.activeInstance();
      ObjectValidator.notNull("cActive", cActive);

      // The level is always "negative" here rather than one supplied by the caller.
      DataMessage cMsg = new DataMessage(aMsg, "negative", getDataId(), cActive.getUsecase());
      ((IMessageRepository) Session.getApp().retrieveObject("message.repository")).removeMessage(cMsg);
    } catch (FatalError e)
    {
      throw new MargaritaDataException("Fatal error occurred: " + e.getMessage(), e);
    }
  }

  protected void debugStep(String aMsg)
  {
    if ( m_cUcExecutionLog != null && m_cUcExecutionLog.isDebugEnabled())
    {
      m_cUcExecutionLog.debug(createMessage(aMsg));
    }
  }
  
  protected String createMessage(String aMsg)
  {
    String cSessionID = "NA";
    String cUsecase = "NA";
    int iInst = 0;

    UserInfo cUser = Session.getUser();
    
    if ( cUser != null)
    {
      String cTmp= cUser.retrieveString("session.id");
      if ( cTmp != null )
      {
        cSessionID = cTmp;
      }

      try
      {
        // A FatalError here is swallowed below, so a debug line is still produced with the NA and
        // 0 defaults.
        ActiveUsecase cActive = ActiveUsecase.activeInstance();
  
        if ( cActive != null )
        {
          cUsecase = cActive.getUsecase();
          iInst = cActive.getUcInstance();
        }
      } catch (FatalError e) {  }
    }

    // Example: session id s1, use case Order, instance 2 and message x give "[s1 | Order | 2] x".
    // With no user the result is "[NA | NA | 0] x".
    return "[" + cSessionID + " | " + cUsecase + " | " + iInst + "] " + aMsg;
  }
}
