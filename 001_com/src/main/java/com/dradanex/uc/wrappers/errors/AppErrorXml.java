package com.dradanex.uc.wrappers.errors;

import com.dradanex.uc.common.Text;

import java.util.Map;

import org.slf4j.Logger;

/**
 * An AppErrorXml is an exception which indicates an application level error.
 */
public class AppErrorXml extends SuperErrorXml{

  /**
   * Fixed serial version. Keep it while the serialized form stays compatible.
   */
  private static final long serialVersionUID = -98903512644893142L;

  /**
   * This constructor is private to prevent anyone from constructing an
   * AppErrorXml directly.  They must use the static throwError method.
   * 
   * @param cMessage The resolved message text.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   */
  private AppErrorXml(final String cMessage, final String cKey,
      final Map<String, String> cArgs) {
    // The message is resolved before construction, so the key and arguments are kept alongside the
    // final text.
    super(cMessage, cKey, cArgs);
  }

  /**
   * This method is the only correct way to throw an AppErrorXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cLog A logger for this error.
   * @throws AppErrorXml always.
   */
  public static void throwError(final String cKey,
      final Map<String, String> cArgs, final Logger cLog) throws AppErrorXml {
    // The message text is looked up from the key and arguments at throw time, before the logger is
    // attached.
    AppErrorXml cError = new AppErrorXml(Text.getText(cKey, cArgs), cKey, cArgs);
    cError.setLogger(cLog);
    // Declared void but never returns normally. The compiler does not know this, so callers that
    // must return a value still need a statement after the call.
    throw cError;
  }

  /**
   * This method is the only correct way to throw an AppErrorXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cLog A logger for this error.
   * @throws AppErrorXml always.
   */
  public static void throwError(final String cKey, final String[][] cArgs,
      final Logger cLog) throws AppErrorXml {
    // The one converted map supplies both the message lookup and the stored arguments, so the two
    // always agree.
    Map<String, String> cArgsMap = convertArgs(cArgs);
    AppErrorXml cError = new AppErrorXml(Text.getText(cKey, cArgsMap), cKey,
        cArgsMap);
    cError.setLogger(cLog);
    throw cError;
  }

  /**
   * This method is the only correct way to throw an AppErrorXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cSubsystem The name of the main subsystem which was operating when
   *        the error occurred.
   * @param cLog A logger for this error.
   * @throws AppErrorXml always.
   */
  public static void throwError(final String cKey,
      final Map<String, String> cArgs, final String cSubsystem, final Logger cLog)
      throws AppErrorXml {
    AppErrorXml cError = new AppErrorXml(Text.getText(cKey, cArgs), cKey, cArgs);
    cError.setLogger(cLog);
    // The subsystem is set after the logger. Both are in place before the throw.
    cError.setSubsystem(cSubsystem);
    throw cError;
  }

  /**
   * This method is the only correct way to throw an AppErrorXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cSubsystem The name of the main subsystem which was operating when
   *        the error occurred.
   * @param cLog A logger for this error.
   * @throws AppErrorXml always.
   */
  public static void throwError(final String cKey, final String[][] cArgs,
      final String cSubsystem, final Logger cLog) throws AppErrorXml {
    // Converts the array and delegates, so this overload behaves exactly like the map form with a
    // subsystem.
    throwError(cKey, convertArgs(cArgs), cSubsystem, cLog);
  }

}
