package com.dradanex.uc.wrappers.errors;

import com.dradanex.uc.common.Text;

import java.util.Map;

import org.slf4j.Logger;

/**
 * A StopAppXml is an exception which indicates that the application should
 * try to gracefully shutdown.
 */
public class StopAppXml extends SuperErrorXml{

  /**
   * Fixed serial version. Keep it while the serialized form stays compatible.
   */
  private static final long serialVersionUID = 5973618184154927921L;

  /**
   * This constructor is private to prevent anyone from constructing a
   * StopAppXml directly.  They must use the static throwError method.
   * 
   * @param cMessage The resolved message text.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   */
  private StopAppXml(final String cMessage, final String cKey,
      final Map<String, String> cArgs) {
    // The message is already resolved. The key and arguments are kept alongside it.
    super(cMessage, cKey, cArgs);
  }

  /**
   * This method is the only correct way to throw a StopAppXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cLog A logger for this error.
   * @throws StopAppXml always.
   */
  public static void throwError(final String cKey,
      final Map<String, String> cArgs, final Logger cLog) throws StopAppXml {
    // The text is resolved from the key and arguments before the logger is attached.
    StopAppXml cError = new StopAppXml(Text.getText(cKey, cArgs), cKey, cArgs);
    cError.setLogger(cLog);
    // Never returns normally. Because the method is declared void, callers needing a value must
    // still add a return or throw after the call.
    throw cError;
  }

  /**
   * This method is the only correct way to throw a StopAppXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cLog A logger for this error.
   * @throws StopAppXml always.
   */
  public static void throwError(final String cKey, final String[][] cArgs,
      final Logger cLog) throws StopAppXml {
    // Delegates to the map form rather than building the exception here, so the two overloads
    // cannot drift apart.
    throwError(cKey, convertArgs(cArgs), cLog);
  }

  /**
   * This method is the only correct way to throw a StopAppXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cSubsystem The name of the main subsystem which was operating when
   *        the error occurred.
   * @param cLog A logger for this error.
   * @throws StopAppXml always.
   */
  public static void throwError(final String cKey,
      final Map<String, String> cArgs, final String cSubsystem, final Logger cLog)
      throws StopAppXml {
    StopAppXml cError = new StopAppXml(Text.getText(cKey, cArgs), cKey, cArgs);
    cError.setLogger(cLog);
    // The subsystem is set after the logger. Both are in place before the throw.
    cError.setSubsystem(cSubsystem);
    throw cError;
  }

  /**
   * This method is the only correct way to throw a StopAppXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cSubsystem The name of the main subsystem which was operating when
   *        the error occurred.
   * @param cLog A logger for this error.
   * @throws StopAppXml always.
   */
  public static void throwError(final String cKey, final String[][] cArgs,
      final String cSubsystem, final Logger cLog) throws StopAppXml {
    // Converts the array and delegates to the map form with a subsystem.
    throwError(cKey, convertArgs(cArgs), cSubsystem, cLog);
  }

}
