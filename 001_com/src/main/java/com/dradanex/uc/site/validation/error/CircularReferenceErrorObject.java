/*
 * Wraps a circular reference failure in an error that is thrown rather than returned; both
 * throwError overloads end in the same constructor.
 */
package com.dradanex.uc.site.validation.error;

import java.util.Map;

import org.slf4j.Logger;

public class CircularReferenceErrorObject extends ValidationErrorObject {

  protected CircularReferenceErrorObject(String errorCode, Map args, final Logger logger) {
    super(errorCode, args);
  }

  public static void throwError(String errorCode, Map args, final Logger logger) throws CircularReferenceErrorObject {
    throw new CircularReferenceErrorObject(errorCode, args, logger);
  }

  /**
   * Converts the rows through convertArgs first, then delegates to the Map overload.
   */
  public static void throwError(String errorCode, final String[][] args, final Logger logger) throws CircularReferenceErrorObject {
    throwError(errorCode, convertArgs(args), logger);
  }

}
