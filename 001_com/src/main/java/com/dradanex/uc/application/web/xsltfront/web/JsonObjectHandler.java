/*
 * Turns an engine step into compact JSON text. Data objects appear as bare values keyed by the
 * last segment of their i18n id. Movements appear as objects holding a key obtained from the
 * user's VirtualMap plus the step's page key. buildJSon decides the shape: a step whose only data
 * is one unremoved table becomes an array of its rows, or null if that table is grouped, while any
 * other step becomes an object in which grouped data is nested under its group names and grouped
 * movements join matching top-level groups. Structures and table rows recurse through the same
 * dispatchers, and top-level objects marked remove, file objects and dynamic images are skipped.
 */
package com.dradanex.uc.application.web.xsltfront.web;

import com.dradanex.uc.application.web.xsltfront.common.UserState;
import com.dradanex.uc.application.web.xsltfront.common.WebUserInfo;
import com.dradanex.uc.application.web.xsltfront.common.elements.VirtualMap;
import com.dradanex.uc.application.web.xsltfront.xslt.WfExtension;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.out.IMovement;
import com.dradanex.uc.engine.api.step.out.IStepJson;
import com.dradanex.uc.engine.api.step.out.IUiElement;
import com.dradanex.uc.engine.api.step.out.data.IDataObject;
import com.dradanex.uc.engine.api.step.out.data.IDisplayStringObject;
import com.dradanex.uc.engine.api.step.out.data.IImageObject;
import com.dradanex.uc.engine.api.step.out.data.IListObject;
import com.dradanex.uc.engine.api.step.out.data.INumberObject;
import com.dradanex.uc.engine.api.step.out.data.IStringObject;
import com.dradanex.uc.engine.api.step.out.data.IStructureObject;
import com.dradanex.uc.engine.api.step.out.data.ITable2Object;
import com.dradanex.uc.engine.api.step.out.data.ITagObject;
import com.dradanex.uc.engine.api.step.out.data.IUrlObject;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Column;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Row;
import com.dradanex.uc.engine.screen.data.table2.Table2Object;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.error.ValidationError;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectHandler {
	
	/**
	 * Lookup helper shared by all conversions; here only display strings use it.
	 */
	private static WfExtension m_cWf = new WfExtension();
	
	/**
	 * Reserved keys that every movement object carries; parameters whose trimmed code matches one
	 * of them are dropped.
	 */
	private static String KEY_INTERNAL_MOVEMENT = "_internalMovement";
	private static String KEY_PAGEKEY = "_pagekey";
	/**
	 * Action name that excludes a data object or movement from the output.
	 */
	private static String REMOVE = "remove";
	
	/**
	 * Every child is written into the same object, cInner, which is also what each call returns,
	 * so the result holds all children keyed by trimmed i18n id. A later child with the same
	 * trimmed id replaces an earlier one, and an empty collection returns a fresh empty object.
	 */
	private static JSONObject toJson(final Collection<IDataObject> cData, IStepJson stepOut) throws JSONException, FatalError, PageExpiredException, ValidationError
	{
		JSONObject cReturn = new JSONObject();
		JSONObject cInner = new JSONObject();
		for (final IDataObject cObj : cData)
		{
			cReturn = toJson(cInner, cObj, stepOut);			
		}
		
		return cReturn;
	}
	
	/**
	 * Puts the converted value into cResult under the trimmed i18n id and returns cResult itself;
	 * an unhandled type adds nothing. Multi-select lists become an array of selected values, and
	 * single-select lists become their single value.
	 */
	private static JSONObject toJson(final JSONObject cResult, final IDataObject cData, IStepJson stepOut) throws JSONException, FatalError, PageExpiredException, ValidationError
	{
		switch (cData.getType())
		{
			case IDataObject.TYPE_STRING:			
				cResult.put(trimId(cData.getI18nId()), toJson((IStringObject)cData)); 
				break;
				
			case IDataObject.TYPE_DISPLAY_STRING:
				cResult.put(trimId(cData.getI18nId()), toJson((IDisplayStringObject)cData));
				break;
				
			case IDataObject.TYPE_NUMBER:
				cResult.put(trimId(cData.getI18nId()), toJson((INumberObject)cData));
				break;
				
			case IDataObject.TYPE_STRUCTURE:
				cResult.put(trimId(cData.getI18nId()), toJson((IStructureObject)cData, stepOut));
				break;
				
			case IDataObject.TYPE_LIST:
					IListObject cListData = (IListObject)cData;
					if (cListData.canSelectMultiple()){
					
						cResult.put(trimId(cData.getI18nId()), toJsonMultipleList((IListObject)cData));
						
					} else {
						cResult.put(trimId(cData.getI18nId()), toJsonSingleList((IListObject)cData));
					}
					break;
				
			case IDataObject.TYPE_TABLE2:
				cResult.put(trimId(cData.getI18nId()), toJson((ITable2Object)cData, stepOut));
				break;
			case IDataObject.TYPE_TAG:
				cResult.put(trimId(cData.getI18nId()), toJson((ITagObject)cData));
				break;	
				
			case IDataObject.TYPE_URL:
				cResult.put(trimId(cData.getI18nId()), toJson((IUrlObject)cData));
				break;	
				
			case IDataObject.TYPE_IMAGE:
				cResult.put(trimId(cData.getI18nId()), toJson((IImageObject)cData));
				break;
				
			default:
				new JSONObject();
				break;
		}
		
		
		return cResult;
	}
	
	/**
	 * Same dispatch as above, but it returns the value alone for callers that choose the key
	 * themselves. An unhandled type, such as a file object reached inside a table cell, yields the
	 * literal error text as the value instead of throwing.
	 */
	private static Object toJson(final IDataObject cData, IStepJson stepOut) throws JSONException, FatalError, PageExpiredException, ValidationError
	{
		switch (cData.getType())
		{
			case IDataObject.TYPE_STRING:			
				return toJson((IStringObject)cData);
				
			case IDataObject.TYPE_DISPLAY_STRING:
				return toJson((IDisplayStringObject)cData);
				
			case IDataObject.TYPE_NUMBER:
				return toJson((INumberObject)cData);
				
			case IDataObject.TYPE_STRUCTURE:
				return toJson((IStructureObject)cData, stepOut);
				
			case IDataObject.TYPE_LIST:
				IListObject cListData = (IListObject)cData;
				if (cListData.canSelectMultiple()){

					return toJsonMultipleList((IListObject)cData);
					
				} else {
					return toJsonSingleList((IListObject)cData);
				}
				
			case IDataObject.TYPE_TABLE2:
				return toJson((ITable2Object)cData, stepOut); 
				
			case IDataObject.TYPE_TAG:
				
				return toJson((ITagObject)cData);
				
			case IDataObject.TYPE_URL:
				
				return toJson((IUrlObject)cData);
				
			case IDataObject.TYPE_IMAGE:
				
				return toJson((IImageObject)cData);
								
			default:
				
				return "Error unknown type!";
		}
	}
	
	private static String toJson(final IDisplayStringObject cData) throws JSONException
	{

		String sVal = cData.getValue();
		// Only internationalized strings are replaced by the lookup on their i18n id; others
		// return the raw value.
		if (cData.internationalize()){
			final String sKey = cData.getI18nId();
			sVal = m_cWf.getKey(sKey, sVal);
			return sVal;
		} else {
			return sVal;
		}
	}
	
	private static String toJson(final IStringObject cData) throws JSONException
	{
		return cData.getValue();
	}
	
	private static BigDecimal toJson(final INumberObject cData) throws JSONException
	{
		// Null and the empty string give zero rather than JSON null. Any other text must parse as
		// a BigDecimal, so whitespace or non-numeric text makes the constructor throw
		// NumberFormatException; for example, "3.5" gives 3.5.
		BigDecimal result = BigDecimal.ZERO;
		
		if (cData.getValue() != null && !cData.getValue().equals("")) {
			result = new BigDecimal(cData.getValue());
		}
		return result;
		
	}
	
	private static JSONObject toJson(final IStructureObject cData, IStepJson stepOut) throws JSONException, FatalError, PageExpiredException, ValidationError
	{

		// A structure flattens to an object of its children's values, keyed by trimmed i18n id.
		return toJson(cData.getChildren(), stepOut);
	}
	
	private static JSONArray toJsonMultipleList(final IListObject cData) throws JSONException
	{
		JSONArray values = new JSONArray();
		// Selected values are copied in the order that getValues returns them.
		for (String value : cData.getValues()){
			values.put(value);
		}
		
		return values;
	}
	
	private static String toJsonSingleList(final IListObject cData) throws JSONException
	{
		return cData.getValue();
	}
	private static JSONObject toJson(final IMovement cData, IStepJson stepOut) throws JSONException
	{
		JSONObject cInner = new JSONObject();
		
		// The movement target is registered in the user's VirtualMap taken from session state, and
		// only the returned key is sent, not the use case or value themselves.
		String internalMovementID = ((VirtualMap) UserState.retrieveObject(WebUserInfo.getInstance(), WebUserInfo.VIRTUAL_MAP)).createKey(cData.isObfuscated(), cData.getUcInstance(),cData.getUsecase(), cData.getValue());
		cInner.put(KEY_INTERNAL_MOVEMENT, internalMovementID);
		cInner.put(KEY_PAGEKEY, stepOut.getPageKey());
		
		final List<IDataObject> cColl = cData.getDataObjects();
		for (final IDataObject obj : cColl){
			// the reserved keys set above must not be overwritten by parameters
			if (trimCode(obj.getCode()).equalsIgnoreCase(KEY_INTERNAL_MOVEMENT) || trimCode(obj.getCode()).equalsIgnoreCase(KEY_PAGEKEY)){
				continue;
			}
			// Each remaining parameter is keyed by the part of its code after the last colon, with
			// its name as the value; for example, code "p:id" becomes key "id".
			cInner.put(trimCode(obj.getCode()), obj.getName());
		}

		return cInner;
	}
	
	private static Object toJson(final ITable2Row cData, IStepJson stepOut) throws JSONException, FatalError, PageExpiredException, ValidationError
	{
		// A row with one column holding one element is reduced to that element's bare value, so a
		// table of such rows becomes an array of plain values. An element that is neither data nor
		// movement yields the literal text below.
		if (cData.getColumns().size() == 1 && cData.getColumns().get(0).getElements().size() == 1){
			
			final IUiElement cUi = cData.getColumns().get(0).getElements().get(0);
			if (IDataObject.class.isAssignableFrom(cUi.getClass())) {			
				return toJson((IDataObject)cUi, stepOut);
				
			} else if (IMovement.class.isAssignableFrom(cUi.getClass())) {				
				return toJson((IMovement)cUi, stepOut);				
			}
			return "No columns defined in table!";
		}
		// One column with several elements becomes an object keyed by each element's trimmed i18n
		// id; elements of other kinds are skipped.
		if (cData.getColumns().size() == 1){
			
			final ITable2Column column = cData.getColumns().get(0);			
			final JSONObject cColumn = new JSONObject();
						
			for (final IUiElement cUi : column.getElements())
			{
				String i18n = trimId(cUi.getI18nId());
				if (IDataObject.class.isAssignableFrom(cUi.getClass())) {
										
					cColumn.put(i18n, toJson((IDataObject)cUi, stepOut));
					
				} else if (IMovement.class.isAssignableFrom(cUi.getClass())) {
					
					cColumn.put(i18n, toJson((IMovement)cUi, stepOut));
				}
			}
			return cColumn;

		} else {

			// With several columns, each column is keyed by its identifier. A one-element column
			// holds that element's value directly, and a larger column holds an object keyed by
			// trimmed i18n ids.
			final JSONObject cReturn = new JSONObject();
			
			for (final ITable2Column cCol : cData.getColumns()){
				String colUcId = cCol.getIdentifier();			
				
				if (cCol.getElements().size() == 1){
					
					final IUiElement cUi = cCol.getElements().get(0);
					if (IDataObject.class.isAssignableFrom(cUi.getClass())) {
											
						cReturn.put(colUcId, toJson((IDataObject)cUi, stepOut));
						
					} else if (IMovement.class.isAssignableFrom(cUi.getClass())) {
						
						cReturn.put(colUcId, toJson((IMovement)cUi, stepOut));				
						
					}					
				} else {					
					
					final JSONObject cColumn = new JSONObject();
								
					for (final IUiElement cUi : cCol.getElements())
					{
						String i18n = trimId(cUi.getI18nId());
						if (IDataObject.class.isAssignableFrom(cUi.getClass())) {
												
							cColumn.put(i18n, toJson((IDataObject)cUi, stepOut));
							
						} else if (IMovement.class.isAssignableFrom(cUi.getClass())) {
							
							cColumn.put(i18n, toJson((IMovement)cUi, stepOut));
						}
					}				
					cReturn.put(colUcId, cColumn);
				}
			}
			return cReturn;
			
		}
		
		
		
	}
	
	private static JSONArray toJson(final ITable2Object cData, IStepJson stepOut) throws JSONException, FatalError, PageExpiredException, ValidationError
	{
		// Only the regular rows are converted, in index order; each entry's shape depends on the
		// row layout handled above.
		final JSONArray cRows = new JSONArray();
		for (int i = 0; i < cData.getRows(); i++)
		{
			cRows.put(toJson(cData.getRow(i), stepOut));
		}
		
		return cRows;
	}
	
	public static String buildJSon(final IStepJson cStepIn) throws  Exception {
		
		ObjectValidator.notNull("cStepIn", cStepIn);
		
		final List<IDataObject> cData = cStepIn.getData();
		
		// A step whose only data object is an unremoved table is written as a bare JSON array of
		// rows, and its movements are left out. If that table is assigned to groups, the method
		// returns null instead of text.
		if (cData.size() == 1 && cData.get(0).getType() == IDataObject.TYPE_TABLE2 && !cData.get(0).getActions().contains(REMOVE)){
			IDataObject ui = cData.get(0);
			if (ui.getUiInfo() != null && ui.getUiInfo().getGroups() !=null && ui.getUiInfo().getGroups().length != 0){
				return null;
			} else {			
				// The cast requires the concrete Table2Object; any other ITable2Object
				// implementation raises ClassCastException.
				Table2Object ret = (Table2Object)ui;
				
				return toJson(ret, cStepIn).toString();
			}
		}
		
		//Build data
		JSONObject cResult = new JSONObject();	
		
		for (final IDataObject dataObject : cData) {
			if (dataObject.getActions().contains(REMOVE)) {
				continue;
			}			
			
			if (!isWrittenType(dataObject)) {
				continue;
			}
			
			// Ungrouped objects go to the top level, and grouped ones are nested along their group
			// path below. For example, groups ["a","b"] put the value at a.b.<id>, creating
			// missing levels and reusing existing ones.
			if (dataObject.getUiInfo() == null || dataObject.getUiInfo().getGroups() == null || dataObject.getUiInfo().getGroups().length == 0){			
				cResult.put(trimId(dataObject.getI18nId()), toJson(dataObject, cStepIn));
			}
				
			if (dataObject.getUiInfo() != null && dataObject.getUiInfo().getGroups() !=null && dataObject.getUiInfo().getGroups().length != 0) {
					String[] groups = dataObject.getUiInfo().getGroups();
					JSONObject temp = cResult;
					
					for (String group:groups) {
						
						if (temp.has(group)) {
							// getJSONObject throws JSONException if an earlier entry under this
							// group name is a plain value rather than an object.
							temp = temp.getJSONObject(group);
						} else {
							JSONObject empty = new JSONObject();
							temp.put(group, empty);
							temp = empty;
						}
					}
		
					temp.put(trimId(dataObject.getI18nId()), toJson(dataObject, cStepIn));
					
				}
			}	
		
		
		
		// Movements are handled after all data, so group objects created above already exist when
		// grouped movements look them up.
		for (final IMovement cMovement : cStepIn.getMovements()){	
			if (cMovement.getActions().contains(REMOVE)) {
				continue;
			}
			if (cMovement.getUiInfo() != null && cMovement.getUiInfo().getGroups() !=null && cMovement.getUiInfo().getGroups().length != 0){
				//Get the actual groups
				String[] groups = cMovement.getUiInfo().getGroups();
				//add the movement to all attached groups
				for (String group:groups) {
					
					// Movement groups are matched under the use case's trimmed name joined with
					// the group, and only at the top level of the result. For example, use case
					// "x_Orders" and group "main" look up "Orders_main".
					group = modifyGroupName(group, cMovement);
					if (cResult.has(group)) {
						
						JSONObject groupObj = cResult.getJSONObject(group);
						// A movement is added to each matching group only if that group lacks its
						// key, so the first one written wins; groups that are not present are
						// ignored.
						if (groupObj != null && !groupObj.has(trimId(cMovement.getI18nId()))) {
							groupObj.accumulate(trimId(cMovement.getI18nId()), toJson(cMovement, cStepIn));
						}
					}
					
				}
				
			} else {
				// Ungrouped movements sit at the top level and replace any data entry with the
				// same trimmed id.
				cResult.put(trimId(cMovement.getI18nId()), toJson(cMovement, cStepIn));
			}
			
		}
		
		
		
		return cResult.toString();
	}
	
	// returns true when the object is to be written into the result
	private static boolean isWrittenType(final IDataObject cObj) {
		// File objects are never written, and images are written only when not dynamic.
		if (cObj.getType() == IDataObject.TYPE_FILE) {
			return false;
		}
		
		if (cObj.getType() == IDataObject.TYPE_IMAGE && ((IImageObject)cObj).getImageType() == IImageObject.Type.DYNAMIC) {
			return false;
		}
		
		return true;
	}
	
	private static String toJson(final IImageObject cData) throws JSONException
	{
		return cData.getValue();
		
	}
	
	private static String toJson(final IUrlObject cData) throws JSONException
	{
		return cData.getValue();
		
	}
	
	private static Object toJson(final ITagObject cData) throws JSONException
	{
		// Inline code is trimmed, then parsed as an object when wrapped in braces or as an array
		// when wrapped in brackets, throwing JSONException if that text is malformed. Anything
		// else, including null, is returned as the string.
		String sVal = cData.getInlineCode();
		if (sVal != null){
			sVal = sVal.trim();
		}
	   
        if (sVal != null && sVal.startsWith("{") && sVal.endsWith("}")) {
        	return new JSONObject(sVal);
        } else if  (sVal != null && sVal.startsWith("[") && sVal.endsWith("]")) {
        	return new JSONArray(sVal);
        } else {
        	return sVal;
        }
	}
	
	private static String trimId(final String i18nId)
	{
		// Keeps the text after the last underscore, then the text after the last dot within it;
		// for example, "a_b.c_d.e" gives "e" and "x.y" gives "y". split drops trailing empty
		// strings, so "ab_" gives "ab".
		String [] split = i18nId.split("_");
		String key = split[split.length - 1];
		if (key.contains(".")){
			String[] split2 = key.split("\\.");
			key = split2[split2.length - 1];
		}
		
		return key;
	}
	
	private static String trimCode(final String i18nId)
	{
		// Keeps the text after the last colon; a code without a colon is returned whole.
		String [] split = i18nId.split(":");
		return split[split.length - 1];
	}
	
	private static String modifyGroupName(final String group, final IMovement cMovement){
		
		// Prefixes the group with the trimmed use case name and an underscore.
		String ucName = trimId(cMovement.getUsecase());
		return ucName + "_" + group;
	}

}
