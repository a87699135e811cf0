package com.dradanex.uc.engine.cmd;

import com.dradanex.uc.engine.msg.Message;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.IMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The CmdResult class is the result of an executed
 * XmlElement. It defines the result type and the result value.
 * The caller can then use the type to determine how to
 * process the result.
 * <p>
 * Defines the following result types:
 * <li> TYPE_RESULT - the result of commands; contains a
 * result string
 * <li> TYPE_INTERNAL_JUMP - jump in the UC
 * <li> TYPE_EXTERNAL_JUMP - jump to another UC
 * <li> TYPE_FOREIGN_SERVER - communication with a foreign
 * server
 * <li> TYPE_NO_RESULT - a comment, no result
 * <li>TYPE_ABORT_COMMANDS - defines that the state machine
 * can abort any further processing of commands and return to
 * the Persona with the Clicks
 * </p>
 */
public class CmdResult
{
  private final static Logger m_cLog = LoggerFactory.getLogger( CmdResult.class );

  /**
   * Valid types are 0 to 5. The constructors and setType check against the literal 5, so a new
   * type needs that bound raised.
   */
  public final static int TYPE_NO_RESULT = 0;

  public final static int TYPE_RESULT = 1;

  public final static int TYPE_INTERNAL_JUMP = 2;

  public final static int TYPE_EXTERNAL_JUMP = 3;

  public final static int TYPE_FOREIGN_SERVER = 4;

  public final static int TYPE_ABORT_COMMANDS = 5;

  // Instance Data
  private int m_iType;

  private String m_szResult;

  /**
   * Never null: every constructor creates the list, and setMessages(null) clears it rather than
   * storing null.
   */
  private List<IMessage> m_cMessages;

  /**
   * Default constructor
   *
   */
  public CmdResult()
  {
    // Initialize
    m_cMessages = new ArrayList<>();

    // Method Code
    m_cLog.debug( "CmdResult(): Inside default constructor - does nothing" );
  }

  /**
   * Constructor used to set the type
   *
   * @param p_iType
   *          The value to set the type to
   */
  public CmdResult(
    int p_iType
  )
  {
    // Initialize
    m_cMessages = new ArrayList<>();

    // Method Code
    if ( ( p_iType < 0 ) || ( p_iType > 5 ) )
    {
      // An out-of-range type leaves the object as TYPE_NO_RESULT before FatalError is raised.
      m_iType = 0;
      FatalError.throwError( m_cLog,
                             "CmdResult(int,String)",
                             "The int value passed in to set the type (" + p_iType + ") is not one of the allowed values" );
    }
    else
    {
      m_iType = p_iType;
    }
  }

  /**
   * Constructor that allows type and result to be set
   *
   * @param p_iType
   *          The value to set the type to
   * @param p_szResult
   *          The value to use as the result
   * @throws FatalError
   *           Thrown if an error occurs
   */
  public CmdResult(
    int p_iType,
    String p_szResult
  )
    throws FatalError
  {
    // Initialize
    m_cMessages = new ArrayList<>();
    // Method Code
    m_cLog.debug( "CmdResult(int,String): Entering constructor" );
    if ( ( p_iType < 0 ) || ( p_iType > 5 ) )
    {
      m_iType = 0;
      FatalError.throwError( m_cLog,
                             "CmdResult(int,String)",
                             "The int value passed in to set the type (" + p_iType + ") is not one of the allowed values" );
    }
    else
    {
      m_iType = p_iType;
    }
    // Set result value
    m_szResult = p_szResult;
    // The guard skips building the debug string when debug logging is off.
    if ( m_cLog.isDebugEnabled() )
    {
      m_cLog.debug( "CmdResult(int,String): Set type to : " + m_iType + " and result to : " + m_szResult );
    }
    m_cLog.debug( "CmdResult(int,String): Exiting constructor" );
  }

  /**
   * Method used to set the result type
   *
   * @param p_iType
   *          Type of result to return
   *
   */
  public void setType(
    int p_iType
  )
    throws FatalError
  {
    // Debug
    m_cLog.debug( "setType(int): Entering method" );

    // Code
    if ( ( p_iType < 0 ) || ( p_iType > 5 ) )
    {
      m_iType = 0;
      FatalError.throwError( m_cLog,
                             "Constructor(int,String)",
                             "The int value passed in to set the type (" + p_iType + ") is not one of the allowed values" );
    }
    else
    {
      m_iType = p_iType;
    }

    // Debug
    if ( m_cLog.isDebugEnabled() )
    {
      m_cLog.debug( "setType(int): Set type to : " + m_iType );
      m_cLog.debug( "setType(int): Exiting method" );
    }
  }

  /**
   * Method used to set the result
   *
   * @param p_szResult
   *          Value of the result
   *
   */
  public void setResult(
    String p_szResult
  )
  {
    m_szResult = p_szResult;
    if ( m_cLog.isDebugEnabled() )
    {
      m_cLog.debug( "setResult(String): Set result to : " + m_szResult );
    }
  }

  /**
   * Method to retrieve the result type
   *
   * @return Value of the result type
   */
  public int getType()
  {
    if ( m_cLog.isDebugEnabled() )
    {
      m_cLog.debug( "getType(): Returning type : " + m_iType );
    }
    return m_iType;
  }

  /**
   * Method to retrieve the result
   *
   * @return Value of the result
   *
   */
  public String getResult()
  {
    if ( m_cLog.isDebugEnabled() )
    {
      m_cLog.debug( "getResult(): Returning result : " + m_szResult );
    }
    return m_szResult;
  }

  /**
   * Append the message to the list of messages in this
   * CmdResult
   * 
   * @param p_cMessage
   */
  public void addMessage(
    Message p_cMessage
  )
  {
    m_cMessages.add( p_cMessage );
  }

  /**
   * Append all of the messages to the list of messages in this
   * CmdResult
   * 
   * @param p_cMessages
   */
  public void addMessages(
    Collection<Message> p_cMessages
  )
  {
    m_cMessages.addAll( p_cMessages );
  }

  /**
   * Set the list of messages in this CmdResult to the passed
   * in list of messages.
   * 
   * @param p_cMessages
   */
  public void setMessages(
    List<IMessage> p_cMessages
  )
  {
    if ( p_cMessages == null )
    {
      // A null argument empties the current list.
      m_cMessages.clear();
    }
    else
    {
      // The incoming list is copied, so later changes by the caller do not reach this result.
      m_cMessages = new ArrayList<>( p_cMessages );
    }
  }

  /**
   * Get the list of messages.
   * 
   * @return the list of messages
   */
  public List<IMessage> getMessages()
  {
    // Returns the live list, not a copy; changes made by the caller show up in this result.
    return m_cMessages;
  }
}
