package com.dradanex.uc.engine.cmd.processor.common;

import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.data.PersonaSimpleString;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that resolve XML parameter values against the repository data of the current user
 * and active use case.
 */
public class ProcessorUtils {

	private static final Logger m_cLog = LoggerFactory.getLogger(ProcessorUtils.class);
	private static final Logger EXECUTION = LoggerFactory.getLogger(UcExecution.class);
	
	
	
	/**
	 * Used to read a data attribute from an XML block and decide if that value needs to be
	 * looked up from the repository.
	 */
	private static final String DATA_ATTRIBUTE = "Data";
	/**
	 * Boolean string for true. 
	 */
	private static final String DATA_ATTRIBUTE_TRUE = "true";
	
	
	/**
	 * UC name tag.
	 */
	private static final String NAME_TAG = "Name";
	/**
	 * UC value tag.
	 */
	private static final String VALUE_TAG = "Value";
	
	/**
	 * Checks if an XmlElement has the data attribute (true) in it.
	 * 
	 * @param element XmlElement.
	 * @return true unless the value is to be taken from user data.
	 */
	private static boolean isStatic(XmlElement element)
	{
		// No Data attribute means static. Only the exact text "true" marks a value as data-backed,
		// so "TRUE" or "yes" stays static.
		boolean value = true;
		String attrValue = element.getBaseAttrValue(DATA_ATTRIBUTE);
		if (attrValue != null)
			value = !attrValue.equals(DATA_ATTRIBUTE_TRUE);
		
		return value;
	}
	
	
	

	/**
	 * Throws a FatalError if the data object referenced by the element is not found.
	 * 
	 * @param xmlValueElement XmlElement that should be a value tag with $ parameter in it.
	 * @return The true value (always a string) as stored in the user data.
	 */
	public static String getTrueValue(XmlElement xmlValueElement)
	{
		final String METHOD_NAME = "getTrueValue(...)";
		
		boolean isDebugEnabled = m_cLog.isDebugEnabled();
		
		// Method level variables
		String value = null;
		// Taking the value from the element.
		value = xmlValueElement.getValue();
		if (isDebugEnabled) m_cLog.debug("getTrueValue(...): Value of xml element - " + value);
		
		// A static element returns its raw text unchanged, even when that text is null or empty.
		String trueValue = value;
		// Making sure this isn't a static value. If it is a value in the user data then there should be a data attribute
		// equal to true.  If it isn't there then the value of the element is just returned because thats what is needed.
		if (!isStatic(xmlValueElement))
		{
			// Getting reference to user data
			DataRepositoryLocker dataRepo = (DataRepositoryLocker) Session.getApp().retrieveObject("data.repository.locker");
			
			// The element text is the lookup key, scoped by the current user and the active use
			// case.
			BaseObject dataObject = dataRepo.getData(Session.getUser(), ActiveUsecase.activeInstance().getUsecase(), value);
			if (dataObject == null)
			{
				// A missing data object goes to FatalError rather than to a default value.
				FatalError.throwError(m_cLog, METHOD_NAME, "BaseObject with the specified name \"" + value + "\" not found.");
			} else 
			{				
				if (dataObject instanceof PersonaSimpleString)
				{
					PersonaSimpleString psvalue = (PersonaSimpleString) dataObject;
					// Strings flagged as dates are returned in their timestamp form, not their
					// plain string value.
					if (!psvalue.isDate())
					{
						trueValue = psvalue.getStringValue();
					}
					else
					{
						trueValue = psvalue.getTimeStamp();
					}
				}
				else
				{
					trueValue = dataObject.getStringValue();
				}
				if (m_cLog.isDebugEnabled()) m_cLog.debug("getTrueValue(...): Got value of the data object \"" + 
						value + "\" = " + trueValue);
			}
		} else 
		{
			if (isDebugEnabled) m_cLog.debug("getTrueValue(...): Got static value \"" + trueValue + "\"");			
		}
		if (isDebugEnabled) m_cLog.debug("getTrueValue(...): Returning value - " + trueValue);
		if (isDebugEnabled) m_cLog.debug("getTrueValue(...): Exiting method");
        return trueValue;
	}
	
	/**
	 * Unlike getTrueValue, the key is always looked up, with no Data attribute check and no date
	 * handling for PersonaSimpleString.
	 */
	public static String getStringValue(String szKey)
	{
		final String METHOD_NAME = "getStringValue(...)";
		
		// Method level variables
		String value = null;
		
		// Getting reference to user data
		DataRepositoryLocker dataRepo = (DataRepositoryLocker) Session.getApp().retrieveObject("data.repository.locker");
		
		BaseObject dataObject = dataRepo.getData(Session.getUser(), ActiveUsecase.activeInstance().getUsecase(), szKey);
		if (dataObject == null)
		{
			FatalError.throwError(m_cLog, METHOD_NAME, "BaseObject with the specified name \"" + szKey + "\" not found.");
		} else 
		{
			value = dataObject.getStringValue();				
			if (m_cLog.isDebugEnabled()) m_cLog.debug("getStringValue(...): Got value of the data object \"" + 
					szKey + "\" = " + value);
		}
		return value;
	}
	
	
	
	
	
	
	
	
	
	
	/**
	 * Sets a VALUE for a DK object in the REPOSITORY.
	 * 
	 * @param szKey The key of the target data object in the REPOSITORY. 
	 * @param szValue The data value we want to set on the target data object
	 */
	public static void setValue(String szKey, String szValue)
	{
		final String METHOD_NAME = "setValue(...)";
		
		// Variable to hold the output
		BaseObject baseTarget = null;
		
		// A null key is reported before the repository is touched.
		if (szKey == null)
		{
			FatalError.throwError(m_cLog, METHOD_NAME, "Target data element name is null.");
		} else
		{
			// We search in the UC data.
			DataRepositoryLocker dataRepo = (DataRepositoryLocker) Session.getApp().retrieveObject("data.repository.locker");
			
			baseTarget = dataRepo.getData(Session.getUser(), ActiveUsecase.activeInstance().getUsecase(), szKey);
	    }
	    
		// If the target element returned by the above call is NOT null, we have located
	    // the exact object we are looking for.  Otherwise, we will throw a fatal error 
	    if (baseTarget == null)
	    {
			FatalError.throwError(m_cLog, METHOD_NAME, "Target data element named \"" + szKey +
							"\" could not be found.");
	    } else
	    {
	    	if (m_cLog.isDebugEnabled()) m_cLog.debug("setValue(...): Target base object \"" + szKey + "\" successfully located.");
	    	
	    	// Assigning the value
	    	baseTarget.setValue(szValue);
	    	if (m_cLog.isDebugEnabled()) m_cLog.debug("setValue(...): Assigned value \"" + szValue +
	                		"\" to the target BaseObject \"" + szKey + "\"");
	    } // end of else 
	} // end of method setValue(String szKey, String szValue)
	
	
	
	/**
	 * 
	 *  Extracts name-value pairs from the passed collection of parameter elements.  If the updating flag is true
	 *  then values marked as data are resolved from the user data.
	 *  
	 *  Values that are empty strings are not excluded; a new NVP is created and returned for them.
	 * 
	 *  @param elementChildren children of the element that represents 'params'
	 *  @param updating - Checks if we are user updating or adding. Pick up values from the Value tag.
	 *  @return List containing NVP
	 */

	public static List<NameValuePair> extractAttributes(List<XmlElement> elementChildren, boolean updating)
	{
		// Variable to hold the list of parameters.
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		
		// A null child list gives an empty result, never null. One child may add zero, one or many
		// pairs.
		if (elementChildren != null)
		{
			for (int i = 0; i < elementChildren.size(); i++)
			{
				List<NameValuePair> param = processParameter(elementChildren.get(i), updating);
				parameters.addAll(param);
			}
		}
		
		return parameters;
	}
	
	
	
	
	/**
	 * Returns the namespace used as the key qualifying a set of attributes in a user profile.
	 * 
	 * @return Namespace that qualifies a set of UC persona attributes.
	 */
	public static String getNamespace()
	{
		// Getting the namespace from the environment properties.  If the namespace is found in the environment
		// properties then it will be set and returned.
		Properties appConfig = Session.getApp().getAppConfig();
		// application.namespace wins; application.guid is only the fallback and must then be
		// non-null.
		String namespace = appConfig.getProperty("application.namespace");
		// Falling back to the application GUID.
		if (namespace == null)
		{
			String guid = appConfig.getProperty("application.guid");
			ObjectValidator.notNull("szApplicationGuid", guid);
			namespace = guid;
		}
		
		return namespace;
	}
	
	

	/**
	 * 
	 * Processes a parameter element with Name and Value children. Used
	 * to obtain the correct VALUE based on whether the underlying VALUE tag is marked as data or not.
	 *  
	 * @param parameterXml XmlElement representing a Parameter attribute
	 * @param processParamTrueValues Boolean. If set to true then values marked as data are resolved
	 * from the user data.  Otherwise, the raw text of the Value tag is used.
	 * @return List of name value pairs. A single parameter can end up giving many name value pairs in the case a list is received.
	 */
	
	protected static List<NameValuePair> processParameter(
			XmlElement parameterXml,
			boolean processParamTrueValues )
	{
		
		// Variable to be returned
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		
		// Variable for name
		String szName = null;
		
		// Grabbing the children of the parameter tag
		ArrayList<XmlElement> children = parameterXml.getChildren();
		
    	// Exactly one Name and one Value child are expected, in either order. Any other child
    	// count skips the parameter with an error log and adds no pairs.
    	if (children != null && children.size() == 2)
    	{            		
    		// Loop encompassing children
            for(int i = 0; i < 2; i++)
            {            			
       		    // The first pass only finds the Name, so szName is set before any Value pair is
       		    // built, whatever the child order.
       		    XmlElement  element = children.get(i);
	    		// Getting the xml child in the list
	    		String tagName = element.getBaseName();
	    		// Making sure we are getting the name first
	    		if (tagName.equals(NAME_TAG))
	    		{
	    			// Getting the name
	    			szName = getTrueValue(element);
	    		} else if (!tagName.equals(VALUE_TAG))
	    		{
	    			// Only Name and Value tags are accepted. Two Name children leave no Value and
	    			// give no pairs. Two Value children give two pairs with a null name.
	    			FatalError.throwError(m_cLog, "processParameter(...)", 
	    					"Unidentified child element in the parameter : " + tagName);
	    		}
            	
            }
            // The repository is looked up once and reused for the Value pass.
            DataRepositoryLocker dataRepo = (DataRepositoryLocker) Session.getApp().retrieveObject("data.repository.locker");
            // Loop encompassing children
            for(int i = 0; i < 2; i++)
            {            			
       		    XmlElement  element = children.get(i);
	    		// Getting the xml child in the list
	    		String tagName = element.getBaseName();
	    		// Now finally getting the value
    			if (tagName.equals(VALUE_TAG))
    			{
    				// Only resolve data-backed values when the flag is set.
    				if (processParamTrueValues)
    				{
    					if (!isStatic(element))
    					{
    						// The value comes from the user data; a list yields one pair per selected item.
    						String szKey = element.getValue();
    						
    						// A missing object is not handled here; it fails the instanceof test
    						// and getTrueValue below reports it.
    						BaseObject data = dataRepo.getData(Session.getUser(), ActiveUsecase.activeInstance().getUsecase(), szKey);
    						if ( data instanceof PersonaList)
    						{
    							PersonaList list = (PersonaList) data;
    							// One pair per selected item, all sharing szName; an empty
    							// selection contributes nothing for this parameter.
    							String[] items = list.getSelected();
    							for (int j = 0; j < items.length; j++)
				    			{
    								String szValue = items[j];
				    				nvps.add(new NameValuePair(szName, szValue));
				    			}
    						} else
    						{
    							String szValue = getTrueValue(element);
    							nvps.add(new NameValuePair(szName, szValue));
    						}
    					} else
    					{
    						String szValue = getTrueValue(element);
    						nvps.add(new NameValuePair(szName, szValue));
    					}
    				} else
    				{
    					// With the flag off, the Data attribute is ignored and the key text itself
    					// becomes the value.
    					String szValue = element.getValue();
    					nvps.add(new NameValuePair(szName, szValue));
    				}   
    				
    			}
            }
            
    	} else
    	{
    		// A malformed parameter is logged and skipped, not treated as fatal.
    		EXECUTION.error("A parameter " + parameterXml.getBaseName() + " does not comply to xml schema. Skipping this parameter.");
    	}
	
		return nvps;
	}
	
	
}
