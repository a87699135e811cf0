package com.dradanex.uc.common.validator;

import com.dradanex.uc.error.FatalError;

/**
 * Checks on numeric arguments; a failed check is a <code>FatalError</code>.
 */
public class NumberValidator
{
  private NumberValidator()
  {
  }

  /**
   * @param szName the name of the value, used in the message
   * @param nValue the value to check
   * @param nBound the exclusive lower bound
   * @throws FatalError when the value is not greater than the bound
   */
  public static void greaterThan(String szName, int nValue, int nBound)
    throws FatalError
  {
    if (nValue <= nBound)
    {
      FatalError.throwError("Value \"" + szName + "\" (" + nValue + ") must be greater than " + nBound);
    }
  }
}
