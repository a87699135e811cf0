/*
 * Declares a PROVIDE choice rule with minimum and maximum bounds, element names, a message and a
 * type, where -1 is the constant for a value not provided.
 */
package com.dradanex.uc.site.api.reader.action.choice;

import java.util.List;

public interface IProvideRule extends IRule {
  public static final int VALUE_NOT_PROVIDED = -1;

  int getMaximum();
  
  int getMinimum();
  
  List<String> getElements();
  
  String getMessage();
  
  String getMsgType();
}
