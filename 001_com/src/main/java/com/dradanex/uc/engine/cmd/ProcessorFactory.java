/*
 * Resolves each command element to the processor that handles it, by the element's base name. A
 * static initializer fills one shared map with a single instance per command name when the class
 * loads, so every command of a given name is handled by the same object. getProcessor is called by
 * CommandProcessor for each command that is not a Comment. It looks up the base name, tries the
 * key DEFAULT when there is no match, and reports a FatalError when neither lookup finds a
 * processor.
 */
package com.dradanex.uc.engine.cmd;

import com.dradanex.uc.engine.cmd.processor.AssignProcessor;
import com.dradanex.uc.engine.cmd.processor.AuditProcessor;
import com.dradanex.uc.engine.cmd.processor.AuthenticateProcessor;
import com.dradanex.uc.engine.cmd.processor.EqualProcessor;
import com.dradanex.uc.engine.cmd.processor.EvaluateActorRulesProcessor;
import com.dradanex.uc.engine.cmd.processor.ExternalProcessor;
import com.dradanex.uc.engine.cmd.processor.ForeignServerProcessor;
import com.dradanex.uc.engine.cmd.processor.GotoProcessor;
import com.dradanex.uc.engine.cmd.processor.GotoShortcutProcessor;
import com.dradanex.uc.engine.cmd.processor.GotoUcProcessor;
import com.dradanex.uc.engine.cmd.processor.ImpersonateProcessor;
import com.dradanex.uc.engine.cmd.processor.LogProcessor;
import com.dradanex.uc.engine.cmd.processor.MessageProcessor;
import com.dradanex.uc.engine.cmd.processor.ProfileProcessor;
import com.dradanex.uc.engine.cmd.processor.ScriptProcessor;
import com.dradanex.uc.engine.cmd.processor.SqlProcessor;
import com.dradanex.uc.engine.cmd.processor.StringOpProcessor;
import com.dradanex.uc.engine.cmd.processor.SwitchProcessor;
import com.dradanex.uc.engine.cmd.processor.uc.PauseUcProcessor;
import com.dradanex.uc.engine.cmd.processor.uc.RestartUcProcessor;
import com.dradanex.uc.engine.cmd.processor.uc.ResumeUcProcessor;
import com.dradanex.uc.engine.cmd.processor.uc.StartUcProcessor;
import com.dradanex.uc.engine.cmd.processor.uc.StopUcProcessor;
import com.dradanex.uc.engine.cmd.processor.uc.UcCountProcessor;
import com.dradanex.uc.engine.cmd.processor.uc.UcStateProcessor;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ProcessorFactory returns an instance of the appropriate
 * Processor class which handles the processing of a command in
 * a command set. The Processor class is returned based on the
 * name of the command (retrieved from the XML). The CommandProcessor
 * delegates specific processing of commands to different
 * Processor classes depending on the type of command.
 */
public class ProcessorFactory {

	private final static Logger m_cLog = LoggerFactory.getLogger(ProcessorFactory.class);

	/**
	 * Each constant is the exact element base name used in a command set. The HashMap lookup is
	 * case-sensitive, so SQL matches only in upper case.
	 */
	private final static String COMMAND_ASSIGN = "Assign";
	private final static String COMMAND_AUTHENTICATE = "Authenticate";
	private final static String COMMAND_IMPERSONATE = "Impersonate";
	private final static String COMMAND_EQUAL = "Equal";
	private final static String COMMAND_EXTERNAL = "External";
	private final static String COMMAND_GOTO = "Goto";
	private final static String COMMAND_GOTO_UC = "GotoUc";
	private final static String COMMAND_GOTO_LAST_SHORTCUT = "GotoLastShortcut";
	private final static String COMMAND_LOG = "Log";
	private final static String COMMAND_MESSAGE = "Message";
	private final static String COMMAND_PROFILE = "Profile";
	private final static String COMMAND_SWITCH = "Switch";
	private final static String COMMAND_SQL = "SQL";
	private final static String COMMAND_STRING_OP = "StringOp";
	private final static String COMMAND_AUDIT = "Audit";
	private final static String COMMAND_FOREIGN_PROCESSOR = "ForeignProcessor";
	private final static String COMMAND_EVALUATE_ACTOR_RULES = "EvaluateActorRules";
	private final static String COMMAND_SCRIPT = "Script";

	/**
	 * These names are registered the same way as the ones above; their processors come from the uc
	 * sub-package.
	 */
	private final static String COMMAND_START_UC = "StartUc";
	private final static String COMMAND_STOP_UC = "StopUc";
	private final static String COMMAND_PAUSE_UC = "PauseUc";
	private final static String COMMAND_RESUME_UC = "ResumeUc";
	private final static String COMMAND_RESTART_UC = "RestartUc";
	private final static String COMMAND_CHECK_UC_STATE = "CheckUcState";
	private final static String COMMAND_CHECK_UC_COUNT = "CheckUcCount";

	/**
	 * Keys are command names and values are the shared processor instances. The map is written
	 * only in the static block below and read by getProcessor.
	 */
	private static HashMap<String, IProcessor> m_cProcessors = new HashMap<String, IProcessor>();

	static {
		// Runs once when the class is initialized and constructs every processor here. An
		// exception from any constructor makes class initialization fail, so no lookup can
		// succeed.
		m_cProcessors.put(COMMAND_ASSIGN, new AssignProcessor());
		m_cProcessors.put(COMMAND_AUTHENTICATE, new AuthenticateProcessor());
		m_cProcessors.put(COMMAND_IMPERSONATE, new ImpersonateProcessor());
		m_cProcessors.put(COMMAND_EQUAL, new EqualProcessor());
		m_cProcessors.put(COMMAND_EXTERNAL, new ExternalProcessor());
		m_cProcessors.put(COMMAND_GOTO, new GotoProcessor());
		m_cProcessors.put(COMMAND_GOTO_UC, new GotoUcProcessor());
		m_cProcessors.put(COMMAND_GOTO_LAST_SHORTCUT, new GotoShortcutProcessor());
		m_cProcessors.put(COMMAND_LOG, new LogProcessor());
		m_cProcessors.put(COMMAND_MESSAGE, new MessageProcessor());
		m_cProcessors.put(COMMAND_PROFILE, new ProfileProcessor());
		m_cProcessors.put(COMMAND_SWITCH, new SwitchProcessor());
		m_cProcessors.put(COMMAND_SQL, new SqlProcessor());
		m_cProcessors.put(COMMAND_AUDIT, new AuditProcessor());
		m_cProcessors.put(COMMAND_STRING_OP, new StringOpProcessor());
		m_cProcessors.put(COMMAND_SCRIPT, new ScriptProcessor());
		m_cProcessors.put(COMMAND_FOREIGN_PROCESSOR, new ForeignServerProcessor());
		m_cProcessors.put(COMMAND_EVALUATE_ACTOR_RULES, new EvaluateActorRulesProcessor());

		m_cProcessors.put(COMMAND_START_UC, new StartUcProcessor());
		m_cProcessors.put(COMMAND_RESTART_UC, new RestartUcProcessor());
		m_cProcessors.put(COMMAND_STOP_UC, new StopUcProcessor());
		m_cProcessors.put(COMMAND_PAUSE_UC, new PauseUcProcessor());
		m_cProcessors.put(COMMAND_RESUME_UC, new ResumeUcProcessor());
		m_cProcessors.put(COMMAND_CHECK_UC_STATE, new UcStateProcessor());
		m_cProcessors.put(COMMAND_CHECK_UC_COUNT, new UcCountProcessor());

		// put on an existing key replaces its value, so ResumeUc and RestartUc map to the
		// instances created on these two lines, and the map still holds one entry per name.
		m_cProcessors.put(COMMAND_RESUME_UC, new ResumeUcProcessor());
		m_cProcessors.put(COMMAND_RESTART_UC, new RestartUcProcessor());

	}

	/**
	 * Returns the shared processor for the command's base name. Example: an element named Goto
	 * returns the GotoProcessor registered above. An unregistered name such as Foo falls through
	 * to DEFAULT and, when no processor is stored there, ends in a FatalError naming Foo.
	 */
	protected static IProcessor getProcessor(XmlElement p_cCommand) throws FatalError {
		m_cLog.debug("getProcessor(XmlElement): Entering method");

		IProcessor cRetval = null;
		String szCommandName = null;
		// A null element is reported through FatalError, and the name is recorded as the text null
		// for the lookup that follows.
		if (p_cCommand == null) {
			szCommandName = "null";
			FatalError.throwError(m_cLog, "getProcessor(XmlElement)", "The parameter XmlElement is null");
		} else {
			szCommandName = p_cCommand.getBaseName();
			if (m_cLog.isDebugEnabled()) {
				m_cLog.debug("getProcessor(XmlElement): XmlElement.getName() returned : " + szCommandName);
			}
		}
		cRetval = m_cProcessors.get(szCommandName);
		if (cRetval == null) {
			cRetval = m_cProcessors.get("DEFAULT");
		}
		// A processor is returned only when one of the two lookups gives a non-null entry;
		// otherwise the error message names the command that failed to resolve.
		if (cRetval == null) {
			FatalError.throwError(m_cLog, "getProcessor(XmlElement)",
					"Command processor not defined for command : " + szCommandName);
		} else {
			if (m_cLog.isDebugEnabled()) {
				m_cLog.debug("getProcessor(XmlElement): Found command processor for command : " + szCommandName);
			}
		}
		m_cLog.debug("getProcessor(XmlElement): Exiting method");
		return cRetval;
	}

}
