/*
 * Extends IUiElement with a list object name and flags for multiple selection and selected state.
 */
package com.dradanex.uc.engine.api.step.out.data.table2;

import com.dradanex.uc.engine.api.step.out.IUiElement;

public interface ITable2SelectElement extends IUiElement {
   String getListObjectName();

   boolean isMultipleSelect();

   boolean isSelected();
}
