package com.dradanex.uc.engine.screen.in;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.PersonaChart;
import com.dradanex.uc.data.PersonaComplexString;
import com.dradanex.uc.data.PersonaDisplayString;
import com.dradanex.uc.data.PersonaFileObject;
import com.dradanex.uc.data.PersonaImage;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.data.PersonaNumber;
import com.dradanex.uc.data.PersonaSimpleString;
import com.dradanex.uc.data.PersonaStaticString;
import com.dradanex.uc.data.PersonaStructure;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.PersonaTag;
import com.dradanex.uc.data.PersonaURLString;
import com.dradanex.uc.data.StringBase;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.system.CountryCodeString;
import com.dradanex.uc.data.system.LanguageCodeString;
import com.dradanex.uc.engine.api.step.in.IResponseData;
import com.dradanex.uc.engine.screen.DataProcessor;
import com.dradanex.uc.engine.screen.data.DataObject;
import com.dradanex.uc.engine.screen.data.ListObject;
import com.dradanex.uc.engine.screen.data.SimpleObject;
import com.dradanex.uc.engine.screen.data.StructureObject;
import com.dradanex.uc.engine.screen.data.table2.Table2Object;
import com.dradanex.uc.engine.screen.msg.MessageRepository;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns BaseObjects into screen DataObjects. Values the user submitted are taken from response
 * data keyed by object name.
 */
public class ResponseDataProcessor {

	private static final Logger m_cLog = LoggerFactory.getLogger(ResponseDataProcessor.class);
	
	public static DataObject process(
			final IScreenAction cAction,
			final ActiveUsecase cRequest,
			final BaseObject cObject,
			final Map<String, IResponseData> cResponseData,
			final ICorePersonaRequest cPersonaRequest,
			final ICorePersonaResponse cPersonaResponse)
		throws DatabaseError, ValidationError {

		final String szCode = cObject.getName();
		DataObject cRet = null;
		
		// Get the correct structure of IDataObject from the type
		if (cObject instanceof PersonaTable2) {
			
			cRet = createTable2Object(cAction, cRequest, (PersonaTable2)cObject, cResponseData);

		} else if (cObject instanceof PersonaTag) {
			
			cRet = DataProcessor.createTagObject((PersonaTag)cObject);
		
		} else if (cObject instanceof PersonaStructure) {
			
			cRet = createStructureObject(cAction, cRequest, (PersonaStructure)cObject, cResponseData, cPersonaRequest, cPersonaResponse);
		
		} else {
		
			cRet = createSimpleObject(cObject, cResponseData.get(szCode), cPersonaRequest, cPersonaResponse);
		
		}
		
		// Ensure that we were able to create an IDataObject from this BaseObject
		if (cRet == null) {
		
			String szName = null;
			// Any failure while reading the name is swallowed, so the error report still goes out.
			try {
				szName = cObject.getName();
			} catch (Throwable cThrowable) {
				// Ignore
			}
			
			if (szName == null) {
				FatalError.throwError(m_cLog, "process(...)", "Could not create IDataObject from a BaseObject with null name/code.");
			} else {
				FatalError.throwError(m_cLog, "process(...)", "Could not create IDataObject from a BaseObject with name/code = " + szName);
			}
			
		} else {
		
			// Fill in all IUIElement fields for the DataObject
			cRet.setUsecase(cObject.getUsecase());
			// The instance id comes from the currently active use case, not from cRequest.
			cRet.setUcInstance(ActiveUsecase.activeInstanceId());
			cRet.setCode(cObject.getName());
			cRet.setI18nId(cObject.getI18nId());
			cRet.setName(cObject.getDisplay());
			cRet.setDisplayDataType(cObject.getDisplayDataType());
			
			// Add messages associated with the object
			final MessageRepository cRepo = 
					(MessageRepository)cPersonaRequest.getAppInfo().retrieveObject("message.repository");
			cRet.setMessages(cRepo.getUserMessages().getDataMessages(cObject.getName()));
			if (m_cLog.isDebugEnabled()) {
				m_cLog.debug("process(...): Created an IDataObject with name = " + cRet.getName() + " and code = " + cRet.getCode());
			}
		
		}
		
		return cRet;
		
	}

	/**
	 * Creates the simple object, string, number, list, file etc
	 * @param cObject The BaseObject to create the IDataObject from
	 * @param cResponseData The IResponseData containing the value for the IDataObject
	 * @param cPersonaRequest The current request
	 * @param cPersonaResponse The current response
	 * @return The IDataObject for the given element
	 * @throws DatabaseError
	 * @throws FileFormatError
	 */
	protected static DataObject createSimpleObject(
			final BaseObject cObject, 
			final IResponseData cResponseData,
			final ICorePersonaRequest cPersonaRequest,
			final ICorePersonaResponse cPersonaResponse)
		throws DatabaseError, FileFormatError {
		
		if (m_cLog.isDebugEnabled()) {
			m_cLog.debug("createSimpleObject(...): Entering method");
		}
		SimpleObject cRet = null;
		
		// Date strings must be tested before the general PersonaSimpleString branch, or they would
		// become plain strings.
		if (cObject instanceof PersonaSimpleString && ((PersonaSimpleString)cObject).isDate()) {

			cRet = DataProcessor.createDateObject((PersonaSimpleString)cObject);
		
		} else if (cObject instanceof PersonaSimpleString || cObject instanceof CountryCodeString || cObject instanceof LanguageCodeString) {
			
			cRet = DataProcessor.createStringObject((StringBase)cObject);
			// The password flag also makes the debug log below mask the value.
			cRet.setPassword(((StringBase)cObject).isPassword());
			
		} else if (cObject instanceof PersonaComplexString) {
			
			cRet = DataProcessor.createComplexStringObject((PersonaComplexString)cObject);
			
		} else if (cObject instanceof PersonaNumber) {
		
			cRet = DataProcessor.createNumberObject((PersonaNumber)cObject);
			
		} else if (cObject instanceof PersonaList) {
			
			cRet = createListObject((PersonaList)cObject, cResponseData, cPersonaRequest, cPersonaResponse);
		
		} else if (cObject instanceof PersonaURLString) {
			
			cRet = DataProcessor.createUrlObject((PersonaURLString)cObject);
			
		} else if (cObject instanceof PersonaDisplayString) {
			
			cRet = DataProcessor.createDisplayStringObject((PersonaDisplayString)cObject);
			
		} else if (cObject instanceof PersonaStaticString) {
			
			cRet = DataProcessor.createStaticString((PersonaStaticString)cObject);
			
		} else if (cObject instanceof PersonaChart) {
			
			cRet = DataProcessor.createChartImageObject((PersonaChart)cObject);
			
		} else if (cObject instanceof PersonaImage) {
		
			cRet = DataProcessor.createImageObject((PersonaImage)cObject);
			
		} else if (cObject instanceof PersonaFileObject) {
			
			cRet = DataProcessor.createFileObject((PersonaFileObject)cObject);
			
		}

		// A submitted value takes precedence over the stored value. File objects get no value
		// either way. An unmatched type returns null.
		if (cRet != null) {
			
			// Fill in the standard SimpleObject fields; file objects keep no value
			if (!(cObject instanceof PersonaFileObject)) {
				if (cResponseData != null) {
					cRet.setValue(cResponseData.getValue());
				} else {
					cRet.setValue(cObject.getStringValue());
				}
			}
			
			cRet.setReadOnly(cObject.isDisplayOnly());
			if (m_cLog.isDebugEnabled()) {
				m_cLog.debug("createSimpleObject(...): Created ISimpleObject from BaseObject with name = " + cObject.getName() + " and value = "
						+ ((cObject instanceof StringBase && ((StringBase)cObject).isPassword()) ? "******" : cRet.getValue()));
			}
			
		}
		if (m_cLog.isDebugEnabled()) {
			m_cLog.debug("createSimpleObject(...): Exiting method");
		}
		return cRet;
		
	}
	
	/**
	 * Creates a ListObject from a PersonaList
	 * @param cList The list to create the object from
	 * @param cData The IResponseData holding the selected values, may be null
	 * @param cPersonaRequest The current request
	 * @param cPersonaResponse The current response
	 * @return The ListObject for the given list
	 * @throws FileFormatError
	 * @throws DatabaseError
	 */
	protected static SimpleObject createListObject(final PersonaList cList, final IResponseData cData,
			final ICorePersonaRequest cPersonaRequest, final ICorePersonaResponse cPersonaResponse)
				throws FileFormatError, DatabaseError {
		
		m_cLog.debug("createListObject(...: Entering method");
		ListObject cRet = new ListObject();
		cRet.setType(5);

		cRet.setDisplayFormat(cList.getDisplayFormat());
		cRet.setSelectMultiple(!cList.isSingleSelection());

		// Now add the list items
		final String[][] szItems = cList.getOptions();
		if (m_cLog.isDebugEnabled()) {
			if (szItems == null || szItems.length < 1) {
				m_cLog.debug("createListObject(...): No list items found");
			} else {
				m_cLog.debug("createListObject(...): Found " + szItems.length + " list items.");
			}
		}
		cRet.setList(szItems);

		// With response data, the values list is preferred and an empty list counts as absent. It
		// then falls back to the single value. If both are absent, the values are set to null.
		if (cData != null) {
			
			// Check the response data for our data
			List<String> cTempItems = cData.getValues();
			if (cTempItems != null && cTempItems.size() < 1) {
				cTempItems = null;
			}
			
			// Fall back to the single value of the response data
			if (cTempItems == null) {
				final String szValue = cData.getValue();
				if (szValue != null) {
					cTempItems = new ArrayList<String>();
					cTempItems.add(szValue);
				}
			}

			cRet.setValues(cTempItems);
			
		} else {
			
			// Get the selected list items
			final ArrayList<String> cSelected = new ArrayList<String>();
			final String[] szSelected = cList.getSelected(); 
			if (szSelected == null || szSelected.length < 1) {
				
				m_cLog.debug("createListObject(...): No items pre-selected");
				
			} else {
	
				if (m_cLog.isDebugEnabled()) {
					m_cLog.debug("createListObject(...): Found " + szSelected.length + " selected items.");
				}
				for (int i = 0; i < szSelected.length; i++) {
					cSelected.add(szSelected[i]);
				}
				
			}
			
			// For single selection only the first selected item is kept, as the value, and the
			// values stay unset. For multiple selection all selected items become the values.
			if (cList.isSingleSelection()) {
	
				// Only the first selected item is used
				if (cSelected.size() > 0) {
					cRet.setValue(cSelected.get(0));
				}
				
			} else {
			
				cRet.setValues(cSelected);
				
			}
		
		}
		m_cLog.debug("createListObject(...): Exiting method");
		return cRet;

	}

	/**
	 * Creates a {@link Table2Object} and updates it with the matching response data.
	 * @param cAction The current action {@link IScreenAction}
	 * @param cUsecase The active use case
	 * @param cObject The PersonaTable2 to create the IDataObject from
	 * @param cTableData The response data to look for table entries in
	 */
	protected static DataObject createTable2Object(
			final IScreenAction cAction,
			final ActiveUsecase cUsecase, 
			final PersonaTable2 cObject,
			final Map<String, IResponseData> cTableData) {
		
		m_cLog.debug("createTableObject(...): Entering method");
		Table2Object cRet = new Table2Object(cAction, cObject, cUsecase);
		
		// Now we should look through the table data list to match element names
		final String szPrefix = "t2:" + cObject.getName();
		for (final Map.Entry<String, IResponseData> cEntry : cTableData.entrySet()) {

			if (cEntry.getKey().startsWith(szPrefix)) {
				
				// Add this element to the Table2Object
				cRet.update(cEntry.getValue().getCode(), cEntry.getValue().getValue());
				
			}
			
		}
		cRet.setType(2);
		m_cLog.debug("createTableObject(...): Exiting method");
		return cRet;
		
	}

	/**
	 * Builds a structure by running each child back through process. Nested tables, tags and
	 * structures use the same dispatch. An error on any child aborts the whole structure.
	 */
	private static DataObject createStructureObject(final IScreenAction cAction, final ActiveUsecase cUsecase,
			final PersonaStructure cObject, final Map<String, IResponseData> cResponseData, 
			final ICorePersonaRequest cPersonaRequest, final ICorePersonaResponse cPersonaResponse)
				throws DatabaseError, ValidationError {
		
		StructureObject cRet = new StructureObject();
		cRet.setType(11);
		
		final Collection<BaseObject> cChildren = cObject.getChildren();
		// A structure must have a non-null child collection. An empty one gives a structure with
		// no children.
		ObjectValidator.notNull("cChildren", cChildren);
		for (final BaseObject cChild : cChildren) {
			
			cRet.addChild(process(cAction, cUsecase, cChild, cResponseData, cPersonaRequest, cPersonaResponse));
			
		}
		m_cLog.debug("createStructureObject(Structure): Exiting method");
		return cRet;
		
	}

}
