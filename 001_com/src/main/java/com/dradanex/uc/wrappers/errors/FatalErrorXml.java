package com.dradanex.uc.wrappers.errors;

import com.dradanex.uc.common.Text;

import java.util.Map;

import org.slf4j.Logger;

/**
 * A FatalErrorXml is an exception which indicates a system level error.
 * @see SuperErrorXml
 */
public class FatalErrorXml extends SuperErrorXml{

  /**
   * Fixed serial version. Keep it while the serialized form stays compatible.
   */
  private static final long serialVersionUID = 3020705219341780105L;

  /**
   * This constructor is private to prevent anyone from constructing a
   * FatalErrorXml directly.  They must use the static throwError method.
   * 
   * @param cMessage The resolved message text.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   */
  private FatalErrorXml(final String cMessage, final String cKey,
      final Map<String, String> cArgs) {
    // The text passed here is already resolved. The key and arguments are stored as well, not just
    // the text.
    super(cMessage, cKey, cArgs);
  }

  /**
   * This method is the only correct way to throw a FatalErrorXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cLog A logger for this error.
   * @throws FatalErrorXml always.
   */
  public static void throwError(final String cKey,
      final Map<String, String> cArgs, final Logger cLog) throws FatalErrorXml {
    // The text is resolved from the key and arguments before the logger is set.
    FatalErrorXml cError = new FatalErrorXml(Text.getText(cKey, cArgs), cKey, cArgs);
    cError.setLogger(cLog);
    // Always throws. Because the method is declared void, a caller that must return a value still
    // needs a return or throw after the call.
    throw cError;
  }

  /**
   * This method is the only correct way to throw a FatalErrorXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cLog A logger for this error.
   * @throws FatalErrorXml always.
   */
  public static void throwError(final String cKey, final String[][] cArgs,
      final Logger cLog) throws FatalErrorXml {
    // Converted once. The same map feeds both the text lookup and the stored arguments.
    Map<String, String> cArgsMap = convertArgs(cArgs);
    FatalErrorXml cError = new FatalErrorXml(Text.getText(cKey, cArgsMap), cKey,
        cArgsMap);
    cError.setLogger(cLog);
    throw cError;
  }

  /**
   * This method is the only correct way to throw a FatalErrorXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cSubsystem The name of the main subsystem which was operating when
   *        the error occurred.
   * @param cLog A logger for this error.
   * @throws FatalErrorXml always.
   */
  public static void throwError(final String cKey,
      final Map<String, String> cArgs, final String cSubsystem, final Logger cLog)
      throws FatalErrorXml {
    FatalErrorXml cError = new FatalErrorXml(Text.getText(cKey, cArgs), cKey, cArgs);
    cError.setLogger(cLog);
    // The subsystem is attached after the logger and before the throw.
    cError.setSubsystem(cSubsystem);
    throw cError;
  }

  /**
   * This method is the only correct way to throw a FatalErrorXml.
   * @param cKey The key used to find the message text.
   * @param cArgs Arguments for the message text.
   * @param cSubsystem The name of the main subsystem which was operating when
   *        the error occurred.
   * @param cLog A logger for this error.
   * @throws FatalErrorXml always.
   */
  public static void throwError(final String cKey, final String[][] cArgs,
      final String cSubsystem, final Logger cLog) throws FatalErrorXml {
    // Converts and delegates, giving the same result as the map form with a subsystem.
    throwError(cKey, convertArgs(cArgs), cSubsystem, cLog);
  }

}
