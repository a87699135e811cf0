package com.dradanex.uc.common.validator;

import com.dradanex.uc.error.FatalError;

/**
 * Checks on object arguments; a failed check is a <code>FatalError</code>.
 */
public class ObjectValidator
{
  private ObjectValidator()
  {
  }

  /**
   * @param szName the name of the value, used in the message
   * @param cValue the value to check
   * @throws FatalError when the value is null
   */
  public static void notNull(String szName, Object cValue)
    throws FatalError
  {
    if (cValue == null)
    {
      FatalError.throwError("Value \"" + szName + "\" must not be null");
    }
  }
}
