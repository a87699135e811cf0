/*
 * Turns a step's data objects into a JSON text, one entry per object keyed by its code. buildJSon
 * hands the step's data list to the collection converter, which calls a dispatcher that picks one
 * converter per object kind by its type code. Structures and table cells call back into the
 * dispatcher, so nesting can go to any depth. Labels and other display texts are looked up through
 * one shared static WfExtension via getKey, which is given an i18n key and a fallback text. Tables
 * also add columns, rows, meta rows and navigation movements built by the movement converter.
 */
package com.dradanex.uc.application.web.xsltfront.web;

import com.dradanex.uc.application.web.xsltfront.xslt.WfExtension;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.out.IMovement;
import com.dradanex.uc.engine.api.step.out.IStepJson;
import com.dradanex.uc.engine.api.step.out.IUiElement;
import com.dradanex.uc.engine.api.step.out.data.IDataObject;
import com.dradanex.uc.engine.api.step.out.data.IDisplayStringObject;
import com.dradanex.uc.engine.api.step.out.data.IListObject;
import com.dradanex.uc.engine.api.step.out.data.INumberObject;
import com.dradanex.uc.engine.api.step.out.data.IStringObject;
import com.dradanex.uc.engine.api.step.out.data.IStructureObject;
import com.dradanex.uc.engine.api.step.out.data.ITable2Object;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Column;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Header;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Movement;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Row;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.error.ValidationError;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHandler {
	
	/**
	 * Shared by every call in this class, so all text lookups go through this single instance.
	 */
	private static WfExtension m_cWf = new WfExtension();
	
	
	/**
	 * Each object's JSON goes under its getCode, so two objects with the same code leave only the
	 * later one; an empty collection gives {}.
	 */
	private static JSONObject toJson(final Collection<IDataObject> cData) throws JSONException, FatalError, PageExpiredException, ValidationError
	{
		final JSONObject cReturn = new JSONObject();
		
		for (final IDataObject cObj : cData)
		{
			final JSONObject cInner = toJson(cObj);
			cReturn.put(cObj.getCode(), cInner);
		}
		
		return cReturn;
	}

	/**
	 * Type codes outside the six cases leave cInner null. With org.json's put, a null value drops
	 * the key, so the caller gets no entry for that object.
	 */
	private static JSONObject toJson(final IDataObject cData) throws JSONException, FatalError, PageExpiredException, ValidationError
	{
		JSONObject cInner = null;
		switch (cData.getType())
		{
			case IDataObject.TYPE_STRING:			
				cInner = toJson((IStringObject)cData); 
				break;
				
			case IDataObject.TYPE_DISPLAY_STRING:
				cInner = toJson((IDisplayStringObject)cData); 
				break;
				
			case IDataObject.TYPE_NUMBER:
				cInner = toJson((INumberObject)cData); 
				break;
				
			case IDataObject.TYPE_STRUCTURE:
				cInner = toJson((IStructureObject)cData); 
				break;
				
			case IDataObject.TYPE_LIST:
				cInner = toJson((IListObject)cData);
				break;
				
			case IDataObject.TYPE_TABLE2:
				cInner = toJson((ITable2Object)cData); 
				break;
				
			default:
				break;
		}
		
		if (cInner != null) {
			// Added after the type-specific keys, so every recognised object carries
			// displaydatatype whatever its kind.
			cInner.put("displaydatatype", cData.getDisplayDataType());
		}
		
		return cInner;
	}
	
	/**
	 * The value is translated only when internationalize() is true, with the raw value as the
	 * fallback text; otherwise it is written unchanged.
	 */
	private static JSONObject toJson(final IDisplayStringObject cData) throws JSONException
	{
		final JSONObject cInner = new JSONObject();
		String sVal = cData.getValue();
		if (cData.internationalize()) {
			final String sKey = cData.getI18nId();
			sVal = m_cWf.getKey(sKey, sVal);
		}
		
		cInner.put("objecttype", "displayString");
		cInner.put("value", sVal);
		
		return cInner;
	}
	
	private static JSONObject toJson(final IStringObject cData) throws JSONException
	{
		final JSONObject cInner = new JSONObject();
		
		cInner.put("objecttype", "string");
		cInner.put("value", cData.getValue());
		cInner.put("readonly", cData.isReadOnly());
		// The label is looked up under the object's i18n id, and the plain name is the fallback.
		cInner.put("label", m_cWf.getKey(cData.getI18nId(), cData.getName()));
		cInner.put("maxchars", cData.getMaxSize());
		cInner.put("minchars", cData.getMinSize());
		cInner.put("password", cData.isPassword());
		cInner.put("required", cData.isRequired());
		cInner.put("multiline", cData.isMultiLine());
		
		return cInner;
	}
	
	private static JSONObject toJson(final INumberObject cData) throws JSONException
	{
		final JSONObject cInner = new JSONObject();
		
		cInner.put("objecttype", "number");
		final String szValue = cData.getValue();
		// A null or blank value becomes JSON null, for example " " gives null. Otherwise the text
		// is parsed as a BigDecimal, which keeps its scale ("12.50" stays 12.50); text that is not
		// numeric throws NumberFormatException.
		cInner.put("value", (szValue == null || szValue.trim().isEmpty()) ? JSONObject.NULL : new BigDecimal(szValue));
		cInner.put("readonly", cData.isReadOnly());
		cInner.put("label", m_cWf.getKey(cData.getI18nId(), cData.getName()));
		// Numbers fill the same maxchars/minchars keys as strings but take them from
		// getMaxSpace/getMinSpace; no multiline key is written.
		cInner.put("maxchars", cData.getMaxSpace());
		cInner.put("minchars", cData.getMinSpace());
		cInner.put("password", cData.isPassword());
		cInner.put("required", cData.isRequired());
		
		return cInner;
	}
	
	private static JSONObject toJson(final IStructureObject cData) throws JSONException, FatalError, PageExpiredException, ValidationError
	{
		final JSONObject cInner = new JSONObject();
		// The children are converted through the collection converter and nested under value,
		// keyed by their own codes.
		final JSONObject cRet = toJson(cData.getChildren());
		
		cInner.put("objecttype", "structure");
		cInner.put("value", cRet);
		
		return cInner;
	}
	
	private static JSONObject toJson(final IListObject cData) throws JSONException
	{
		final JSONObject cInner = new JSONObject();
		
		cInner.put("objecttype", "list");
		cInner.put("multiselect", cData.canSelectMultiple());
		cInner.put("label", m_cWf.getKey(cData.getI18nId(), cData.getName()));
		cInner.put("readonly", cData.isReadOnly());
		cInner.put("required", cData.isRequired());
		cInner.put("format", cData.getDisplayFormat());
		
		// A multi-select list writes all selected values under selected; a single-select list
		// writes the one value under the same key.
		if (cData.canSelectMultiple()) {
		
			cInner.put("selected", cData.getValues());
		
		} else {
			
			cInner.put("selected", cData.getValue());
			
		}
		
		final String sI18n = cData.getI18nId();
		final List<IListObject.IOption> cColl = cData.getList();
		
		final JSONArray cOptions = new JSONArray();
		for (final IListObject.IOption cObj : cColl)
		{
			final JSONObject	cOption = new JSONObject();
			cOption.put("id", cObj.getName());
			// The option text key is the list's i18n id, a dot and the option value. For example,
			// id "colour" with value "red" looks up "colour.red", and the raw value is the
			// fallback; the option's name becomes its id.
			cOption.put("value", m_cWf.getKey(sI18n + '.' + cObj.getValue(), cObj.getValue()));
			cOptions.put(cOption);
		}
		
		cInner.put("options", cOptions);
		return cInner;
	}
	
	/**
	 * Each parameter of the movement is written only as its code and its untranslated name, not
	 * its value; a null parameter list gives an empty data array.
	 */
	private static JSONObject toJson(final IMovement cData) throws JSONException
	{
		final JSONObject cInner = new JSONObject();
		
		cInner.put("id", cData.getCode());
		cInner.put("name", m_cWf.getKey(cData.getI18nId(), cData.getName()));
		cInner.put("value", cData.getValue());
		cInner.put("jump", cData.isJump());
		cInner.put("active", cData.isActive());
		
		final JSONArray cParams = new JSONArray();
		
		final List<IDataObject> cColl = cData.getDataObjects();
		
		if (cColl != null) {
			for (final IDataObject cParam : cColl)
			{
				final JSONObject cP = new JSONObject();
				cP.put("id", cParam.getCode());
				cP.put("label", cParam.getName());
				cParams.put(cP);
			}
		}
		
		cInner.put("data", cParams);

		return cInner;
	}
	
	/**
	 * One row object holds its display tags and one cell per column, in column order.
	 */
	private static JSONObject toJson(final ITable2Row cData) throws JSONException, FatalError, PageExpiredException, ValidationError
	{
		final JSONObject cReturn = new JSONObject();
		final JSONArray cColumns = new JSONArray();
		
		cReturn.put("displaytags", cData.getDisplayTags());
		cReturn.put("cells", cColumns);
		/*
		 * Each column becomes one cell, in column order; no grid
		 * position is written for the cells.
		 */
		for (final ITable2Column cCol : cData.getColumns())
		{
			final JSONObject cColumn = new JSONObject();
			final JSONArray cContent = new JSONArray();
			
			cColumns.put(cColumn);
			cColumn.put("displaytags", cCol.getDisplayTags());
			cColumn.put("entries", cContent);
			/*
			 * The cell may contain a mixture of data and movements.
			 */
			for (final IUiElement cUi : cCol.getElements())
			{
				// Checking the runtime class this way works like instanceof. Data is tested first,
				// so an element that is both data and movement is written as data; elements of
				// neither kind are skipped.
				if (IDataObject.class.isAssignableFrom(cUi.getClass())) {
					
					cContent.put(toJson((IDataObject)cUi));
					
				} else if (IMovement.class.isAssignableFrom(cUi.getClass())) {
					
					cContent.put(toJson((IMovement)cUi));
				}
			}
		}
		
		
		return cReturn;
	}
	
	private static JSONObject toJson(final ITable2Object cData) throws JSONException, FatalError, PageExpiredException, ValidationError
	{
		final JSONObject cInner = new JSONObject();
		
		cInner.put("objecttype", "table");
		cInner.put("currentrow", cData.getCurrentRow());
		cInner.put("currentpage", cData.getCurrentPage());
		cInner.put("displaytags", cData.getDisplayTags());
		cInner.put("emptydisplaycol", cData.getEmptyTableDisplayColumns());
		cInner.put("totalpages", cData.getPages());
		cInner.put("pagesize", cData.getPageSize());
		cInner.put("totalrows", cData.getTotalRows());
		if (cData.getEmptyTableMessage() != null) {
			
			// emptymsg is written only when a message exists; its key is the table's i18n id plus
			// ".EmptyTableMessage".
			cInner.put("emptymsg", m_cWf.getKey(cData.getI18nId() + ".EmptyTableMessage", cData.getEmptyTableMessage()));
		}
		
		final JSONArray cColumns = new JSONArray();
		cInner.put("columns", cColumns);
		for (final ITable2Header cHead : cData.getHeader()) {
			final JSONObject cColumn = new JSONObject();
			cColumns.put(cColumn);
			cColumn.put("displaytags", cHead.getDisplayTags());
			cColumn.put("issortable", cHead.isSortable());
			cColumn.put("id", cHead.getIdentifier());
			// A header's label key is the table's i18n id, a dot and the column identifier, with
			// the header name as the fallback.
			cColumn.put("label", m_cWf.getKey(cData.getI18nId() + '.' + cHead.getIdentifier(), cHead.getName()));
			// Sort code 1 means ascending, 2 descending and 0 none (case 0 falls into default,
			// which only breaks). Any other code writes no sort key.
			switch (cHead.getCurrentSort()) {
				case 1:
					cColumn.put("sort", "ascending");
					break;
				case 2:
					cColumn.put("sort", "descending");
					break;
				case 0:
					cColumn.put("sort", "none");
				default:
					break;
			}
			
			// sortasc/sortdesc movements are added only for sortable columns.
			if (cHead.isSortable()) {
				cColumn.put("sortasc", toJson(cHead.getSortAscending()));
				cColumn.put("sortdesc", toJson(cHead.getSortDescending()));
			}
			
		}
		
		final JSONArray cRows = new JSONArray();
		cInner.put("rows", cRows);
		// Rows are fetched by index from 0 to getRows()-1; getRows() is called again on each pass.
		for (int i = 0; i < cData.getRows(); i++)
		{
			cRows.put(toJson(cData.getRow(i)));
		}
		
		final ITable2Row[] cMetas = cData.getMetaRows();
		if (cMetas != null) {
			
			// Meta rows go into the same rows array after the data rows, with no marker to tell
			// them apart.
			for (final ITable2Row cObj : cMetas)
			{
				cRows.put(toJson(cObj));
			}
		}
		/*
		 * Append the movement options
		 */
		final ITable2Movement cMovements = cData.getMovement();
		/*
		 *  Do a dumb set of all possibles
		 */
		if (cMovements.getCustomLine() != null) {
			
			// The table must supply a movement holder, since it is used without a null check. Each
			// jump key below is written only when its movement is non-null, so a client must treat
			// every jump key as optional.
			cInner.put("jumpcustomline", toJson(cMovements.getCustomLine()));
				
		}
		
		if (cMovements.getCustomPage() != null) {
			
			cInner.put("jumpcustompage", toJson(cMovements.getCustomPage()));
				
		}
		
		if (cMovements.getNextPage() != null) {
			
			cInner.put("jumpnextpage", toJson(cMovements.getNextPage()));
				
		}
		
		if (cMovements.getNextLine() != null) {
			
			cInner.put("jumpnextline", toJson(cMovements.getNextLine()));
				
		}
		
		if (cMovements.getPrevPage() != null) {
			
			cInner.put("jumpprevpage", toJson(cMovements.getPrevPage()));
				
		}
		
		if (cMovements.getPrevLine() != null) {
			
			cInner.put("jumpprevline", toJson(cMovements.getPrevLine()));
				
		}
		
		if (cMovements.getFirstPage() != null) {
			
			cInner.put("jumpfirstpage", toJson(cMovements.getFirstPage()));
				
		}
		
		if (cMovements.getLastPage() != null) {
			
			cInner.put("jumplastpage", toJson(cMovements.getLastPage()));
				
		}
		
		/*
		 *  Do the set of page size options
		 */
		final List<IMovement> cOpts = cMovements.getPageSizeOptions();
		// Page size options are keyed by movement name, so two options with the same name keep
		// only the later one; with no option list the key is left out.
		if (cOpts != null) {
			final JSONObject cObjs = new JSONObject();
			for (final IMovement cObj : cOpts)
			{
				final JSONObject cInternal = toJson(cObj);
				cObjs.put(cObj.getName(), cInternal);
			}
			
			cInner.put("pagesizeoptions", cObjs);
		}
		
		return cInner;
	}
	
	/**
	 * The step is passed to ObjectValidator before its data is read. The returned text is the
	 * compact, single-line form of the object the collection converter builds.
	 */
	public static String buildJSon(final IStepJson cStepIn) throws IOException, Exception {
		
		ObjectValidator.notNull("cStepIn", cStepIn);
		
		final List<IDataObject> cData = cStepIn.getData();
		
		return toJson(cData).toString();
	}

}
