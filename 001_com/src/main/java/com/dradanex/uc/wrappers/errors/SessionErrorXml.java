package com.dradanex.uc.wrappers.errors;

import com.dradanex.uc.common.Text;

import java.util.Map;

import org.slf4j.Logger;

/**
 * A SessionErrorXml is an exception which more or less indicates that the
 * session is broken.
 * @see SuperErrorXml
 */
public class SessionErrorXml extends SuperErrorXml {

  /**
   * Fixed serial version. Keep it while the serialized form stays compatible.
   */
  private static final long serialVersionUID = 8491646311435687186L;

  /**
   * This constructor is private to prevent anyone from constructing a
   * SessionErrorXml directly.  They must use the static throwError method.
   * 
   * @param cMessage The resolved message text.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   */
  private SessionErrorXml(final String cMessage, final String cKey,
      final Map<String, String> cArgs) {
    // Receives an already resolved message together with the key and arguments it came from.
    super(cMessage, cKey, cArgs);
  }

  /**
   * This method is the only correct way to throw a SessionErrorXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cLog A logger for this error.
   * @throws SessionErrorXml always.
   */
  public static void throwError(final String cKey,
      final Map<String, String> cArgs, final Logger cLog)
      throws SessionErrorXml {
    // The message is resolved from the key and arguments first. The logger is attached afterwards,
    // before the throw.
    SessionErrorXml cError = new SessionErrorXml(Text.getText(cKey, cArgs), cKey, cArgs);
    cError.setLogger(cLog);
    // Never returns normally. The void return type hides this from the compiler, so callers
    // needing a value must still add a return or throw after the call.
    throw cError;
  }

  /**
   * This method is the only correct way to throw a SessionErrorXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cLog A logger for this error.
   * @throws SessionErrorXml always.
   */
  public static void throwError(final String cKey, final String[][] cArgs,
      final Logger cLog) throws SessionErrorXml {
    // Converted once. Both the message lookup and the stored arguments use this same map.
    Map<String, String> cArgsMap = convertArgs(cArgs);
    SessionErrorXml cError = new SessionErrorXml(Text
        .getText(cKey, cArgsMap), cKey, cArgsMap);
    cError.setLogger(cLog);
    throw cError;
  }

  /**
   * This method is the only correct way to throw a SessionErrorXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cSubsystem The name of the main subsystem which was operating when
   *        the error occurred.
   * @param cLog A logger for this error.
   * @throws SessionErrorXml always.
   */
  public static void throwError(final String cKey,
      final Map<String, String> cArgs, final String cSubsystem, final Logger cLog)
      throws SessionErrorXml {
    SessionErrorXml cError = new SessionErrorXml(Text.getText(cKey, cArgs), cKey, cArgs);
    cError.setLogger(cLog);
    // The subsystem is set after the logger, and both are in place when the exception leaves.
    cError.setSubsystem(cSubsystem);
    throw cError;
  }

  /**
   * This method is the only correct way to throw a SessionErrorXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cSubsystem The name of the main subsystem which was operating when
   *        the error occurred.
   * @param cLog A logger for this error.
   * @throws SessionErrorXml always.
   */
  public static void throwError(final String cKey, final String[][] cArgs,
      final String cSubsystem, final Logger cLog) throws SessionErrorXml {
    // Converts the array and delegates, so this overload behaves exactly like the map form with a
    // subsystem.
    throwError(cKey, convertArgs(cArgs), cSubsystem, cLog);
  }
}
