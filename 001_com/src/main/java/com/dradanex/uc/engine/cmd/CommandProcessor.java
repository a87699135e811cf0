package com.dradanex.uc.engine.cmd;

import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.IMessage;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.action.ICmdsAction;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The CommandProcessor is the class which is responsible for
 * processing a request for information (or to perform an
 * action) from a Persona. It is called by the state machine
 * when it finds some action which needs to be carried out
 * using instructions stored in a command set file. This class
 * then processes each instruction using an individual
 * instruction processor as determined by the class
 * ProcessorFactory.
 * <p>
 * The input to this class is an Action element, a Persona
 * request and a Persona response.
 * <p>
 * The output of the command processing is a CmdResult which
 * contains the type of result and an associated result.
 * The result can be TYPE_RESULT to signify that the result is
 * the document id to load for display in the web browser and
 * TYPE_INTERNAL_JUMP to signify that processing should jump to another
 * part of the UC. Additionally, TYPE_NO_RESULT is returned to
 * signify that the commands should just be executed and then
 * the state machine should wait for some other trigger and
 * that TYPE_ABORT_COMMANDS states that the state machine
 * should abort any remaining processing of events and then
 * return the Clicks to the Persona.
 * <p>
 *
 * @see CmdResult
 */
public class CommandProcessor
{
  private final static Logger m_cLog = LoggerFactory.getLogger( CommandProcessor.class );

  // Keywords used to scan XML
  private final static String COMMENT = "Comment";

  // Method to process the command elements found
  // in the ICmdsAction p_cAction passed to this method.
  // The result of processing is returned.
  public static CmdResult process( ICmdsAction p_cAction,
                                   ICorePersonaRequest p_cRequest,
                                   ICorePersonaResponse p_cResponse )
    throws DatabaseError,
    BaseException
  {
    // An empty command list returns this result: TYPE_NO_RESULT with a null result.
    CmdResult cResult = new CmdResult( CmdResult.TYPE_NO_RESULT,
                                       null );

    List<XmlElement> cCommands = p_cAction.getCommands();
    List<IMessage> cMessages = new ArrayList<IMessage>();

    for ( int iIndex = 0; iIndex < cCommands.size(); iIndex++ )
    {
      XmlElement cCommand = cCommands.get( iIndex );
      if ( cCommand == null )
      {
        FatalError.throwError( m_cLog,
                               "process(...)",
                               "An XmlElement in the list of commands in ICmdsAction is null." );
      }
      // A comment resets the result, so a trailing comment drops the result string of the command
      // before it.
      if ( COMMENT.equals( cCommand.getBaseName() ) )
      {
        // It is a comment, do nothing and just ignore it
        cResult = new CmdResult( CmdResult.TYPE_NO_RESULT,
                                 null );
      }
      else
      {
        IProcessor cProcessor = ProcessorFactory.getProcessor( cCommand );
        if ( cProcessor == null )
        {
          FatalError.throwError( m_cLog,
                                 "process(...)",
                                 "Processor could not be" + "instantiated." );
        }
        try
        {
          cResult = cProcessor.processCommand( cCommand,
                                               p_cRequest,
                                               p_cResponse );
        }
        catch ( ValidationError ex )
        {
          // A ValidationError does not stop the loop. That command's messages are lost, because
          // this replacement result has an empty list.
          cResult = new CmdResult( CmdResult.TYPE_NO_RESULT,
                                   "failure" );
        }

        // Messages from every processed command are gathered in order.
        cMessages.addAll( cResult.getMessages() );

        int iResultType = cResult.getType();

        // Only these types end the action early. TYPE_RESULT does not, so a later command can
        // overwrite its result.
        if ( ( iResultType == CmdResult.TYPE_INTERNAL_JUMP )
             || ( iResultType == CmdResult.TYPE_EXTERNAL_JUMP )
             || ( iResultType == CmdResult.TYPE_FOREIGN_SERVER )
             || ( iResultType == CmdResult.TYPE_ABORT_COMMANDS ) )
        {
          // We must jump, an abort or go to a foreign server
          // so the current action must stop
          break;
        }
      }
    }

    // The returned result carries the messages of all commands, not just those of the last one.
    cResult.setMessages( cMessages );

    return cResult;
  }

}
