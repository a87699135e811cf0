package com.dradanex.uc.data;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.access.LocalValues;
import com.dradanex.uc.data.access.PersistentValues;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The PersonaStructure is a composite data object that can contain named instances of other PersonaObjects this data
 * object is simply a collection of its named children objects (no other state information) its name defines a prefix
 * for all of its children data objects
 */

public class PersonaStructure extends BaseObject {

	/**
	 * Errors go to the execution log under the UcExecution logger name.
	 */
	private static Logger EXECUTION = LoggerFactory.getLogger(UcExecution.class);
	
	/** Map corresponding children Persona objects. */
	private final HashMap<String, BaseObject> m_cChildMap = new HashMap<String, BaseObject>();

	// FSM for string value escaping
	private static final int STATE_KEY_START = 0;
	/**
	 * Only distinctness matters; the states are tested for equality, never ordered.
	 */
	private static final int STATE_KEY = 1;
	private static final int STATE_KEY_ESCAPE = 3;
	private static final int STATE_VALUE = 5;
	private static final int STATE_VALUE_ESCAPE = 6;

	/**
	 * Constructor that takes the name of the structure from the Name attribute of the configuration.
	 * @param cParent
	 *            The parent.
	 * @param cValues
	 *            The value accessor.
	 * @param szUseCase
	 *            The use case this object belongs to.
	 * @param cXml
	 *            The configuration xml.
	 */

	public PersonaStructure(BaseObject cParent, IValues cValues, String szUseCase, XmlElement cXml) throws FatalError {

		// The Name attribute is required for this constructor.
		this(cParent, cValues, szUseCase, XmlUtils.getRequiredAttrV2(cXml, "Name"), cXml);

	}

	/**
	 * Constructor for a structure with an explicit name.
	 * @param cParent
	 *            The parent.
	 * @param cValues
	 *            The value accessor.
	 * @param szUseCase
	 *            The use case this object belongs to.
	 * @param szName
	 *            The name of this data object.
	 * @param cXml
	 *            The configuration xml.
	 */

	public PersonaStructure(BaseObject cParent, IValues cValues, String szUseCase, String szName, XmlElement cXml)
			throws FatalError {
		// The Children element is required. Each child gets the path structure.child, so nesting
		// compounds: address.zip, or a.b.c one level deeper.
		super(cParent, cValues, szUseCase, szName, cXml);

		/*
		 * Structure configuration is straightforward: <Structure Name="parent"> <Children> <* Name="childname">
		 * </Children> </Structure>
		 */

		// Declare variables
		IValues cValues_ = null;
		XmlElement cChildXml = null;
		ArrayList<XmlElement> cList = null;
		BaseObject cChild = null;

		// Extract the configuration
		cXml = XmlUtils.getUniqueElementByNameV2(cXml, "Children");
		cList = cXml.getChildren();
		for (int i = 0; i < cList.size(); i++) {
			cChildXml = cList.get(i);
			// Generate the path for the child
			String szName_ = XmlUtils.getRequiredAttrV2(cChildXml, "Name");
			String szPath = szName + "." + szName_;
			// the child uses the same kind of value accessor as this structure
			if(cValues != null) {
				if(cValues instanceof LocalValues) {
					cValues_ = new LocalValues(szPath);
				} else {
					// Any accessor other than LocalValues leads to a PersistentValues keyed by use
					// case and child path.
					cValues_ = new PersistentValues(szUseCase, szPath);
				}
			}
			cChild = DataRepository.createDataObjectFromXml(this, szUseCase, szPath, cChildXml, cValues_);
			// Add the child to the array
			addChild(cChild);
			// Save a copy of the child to reference by name quickly
			m_cChildMap.put(szName_, cChild);
		}

		
	}

	/**
	 * Extract key/value pairs from input String of the form |key=value|key=value|, where a backslash escapes the
	 * following character. If input is not of proper format, return null.
	 * @return The extracted key/value pairs, or null.
	 */
	private HashMap<String, String> extractValues( String szValue) {

		// Hold the key value pairs extracted
		HashMap<String, String> cMap = new HashMap<String, String>();

		// Buffers used for assembly of key and value strings, allows easy
		// re-initialization of those when value is fully extracted
		StringBuffer sbKey = new StringBuffer();
		// Example: |a=1|b=x\|y| gives a to 1 and b to x|y. Input must start with '|' or null is
		// returned. A trailing pair without a closing '|' is dropped: |a=1|b=2 yields only a. A
		// repeated key keeps the last value.
		StringBuffer sbValue = new StringBuffer();

		// Start off in key start state
		int nState = STATE_KEY_START;

		// Process each character
		for (int i = 0; i < szValue.length(); i++) {
			Character cChar = szValue.charAt(i);

			if (nState == STATE_KEY_START && cChar == '|') {
				// In start state and we got the pipe character, so this could
				// be the start of a key
				nState = STATE_KEY;
			} else if (nState == STATE_KEY && cChar == '\\') {
				// Key state and backslash encountered
				nState = STATE_KEY_ESCAPE;
			} else if (nState == STATE_KEY_ESCAPE) {
				// Any char encountered in key escape state is NOT evaluated, it
				// is simply appended to the key string. This is how
				// key string escaping is handled
				sbKey.append(cChar);
				nState = STATE_KEY;
			} else if (nState == STATE_KEY && (cChar != '=' && cChar != '\\')) {
				// In key state and none of the above FSM transition chars
				// encountered, so the same char must be added
				sbKey.append(cChar);
			} else if (nState == STATE_KEY && cChar == '=') {
				// An equals sign in key state means transition to value state
				nState = STATE_VALUE;
			} else if (nState == STATE_VALUE && cChar == '\\') {
				// Value state and backslash encountered
				nState = STATE_VALUE_ESCAPE;
			} else if (nState == STATE_VALUE_ESCAPE) {
				// Escaping, same logic applies as in key escapes
				sbValue.append(cChar);
				nState = STATE_VALUE;
			} else if (nState == STATE_VALUE && (cChar != '|' && cChar != '\\')) {
				// In value state and not an escape or pipe, append character
				sbValue.append(cChar);
			} else if (nState == STATE_VALUE && cChar == '|') {
				// In value state and encountered pipe, means end of this
				// instance key/value
				// pair was reached, add data to the map and return to key
				// state
				cMap.put(sbKey.toString(), sbValue.toString());
				sbKey = new StringBuffer();
				sbValue = new StringBuffer();
				nState = STATE_KEY;
			} else {
				// None of the FSM transitions are valid, so the incoming string
				// does not have a valid format
				return null;
			}
		}

		// Here, we are at the end of input string, return map, it will have
		// entries or be empty if no key/value data is found

		return cMap;
	}

	/**
	 * assign values to specified children
	 * @param cData
	 *            key/value of child name/value
	 */
	private boolean setChildValues( HashMap<String, String> cData) {

		// Keeps going after a failure so every assignable child still gets its value; the result
		// is false if any name is unknown or any assignment fails.
		boolean bRet = true;

		ObjectValidator.notNull("cData", cData);

		// process all of the created children (assign values to them)
		for (Map.Entry<String, String> cEntry : cData.entrySet()) {
			String szName = cEntry.getKey();
			String szValue = cEntry.getValue();
			BaseObject cChild = this.m_cChildMap.get(szName);
			if (cChild != null) {
				if (cChild.setValue(szValue) == false) {
					EXECUTION.error("Could not assign "+szValue+" to child "+szName+" of structure "+getName()+" in use case "+m_szUseCase+".");
					bRet = false;
				}
			} else {
				EXECUTION.error("Could not find child "+szName+" for structure "+getName()+" in use case "+m_szUseCase+".");
				bRet = false;
			}
		}
		return bRet;
	}



	/**
	 * Gets the child object with the provided name.
	 * @param szName
	 *            The name of the child to retrieve.
	 * @return The corresponding persona object.
	 */

	@Override
	public BaseObject getChild(String szName) {
		// Lookup is by the short child name, not the dotted path.
		return m_cChildMap.get(szName);
	}

	/**
	 * Sets the value for this structure (and all of its children).
	 * @param szString
	 *            The string encoded value to set.
	 * @return True if all children were assigned, otherwise false.
	 */

	@Override
	public boolean setValue( String szString) {

		// Empty or malformed input returns false without touching the children. The raw string is
		// still stored below, and children may be only partly assigned when the result is false.
		boolean bRet = false;

		// If we are here then at least we're supposed to have a value
		if (szString != null && szString.length() > 0) {
			HashMap<String, String> cData = extractValues(szString);
			if (cData != null) {
				bRet = this.setChildValues(cData);
			}
		}
		
		// The result reflects only the assignment to the children
		super.setValue(szString);
		
		return bRet;
	}

	@Override
	public int compareTo(Object cOther) {
		 // Structures have no ordering, so sorting a list that holds one fails.
		 throw new UnsupportedOperationException("Structures cannot be compared.");
	}
}
