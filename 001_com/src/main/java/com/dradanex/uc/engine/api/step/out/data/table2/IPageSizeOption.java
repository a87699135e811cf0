/*
 * Declares a page-size choice as an identifier, an integer value and display text.
 */
package com.dradanex.uc.engine.api.step.out.data.table2;

public interface IPageSizeOption {
   String getId();

   int getValue();

   String getText();
}
