package com.dradanex.uc.data;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.system.SystemElementCreator;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlAttribute;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class reads in a list of data elements for a specified use case and provides a simple
 * interface to retrieve the elements by name.
 */
public class DataRepository implements Serializable {
	private static final long serialVersionUID = 6995166402986694597L;

	private static Logger		m_cLogger					= LoggerFactory.getLogger(DataRepository.class);
	
	/**
	 * This variable stores the name of the use case repository being represented.
	 */
	private final String		m_szUseCase;
	/**
	 * This variable stores a map of data objects keyed on the data element name. 
	 */
	private final HashMap<String, BaseObject> m_cData = new HashMap<String, BaseObject>();
	
	/**
	 * Constructor.
	 * @param szUseCase The name of the use case to which the data belongs. 
	 * @param lDataElements The list of data elements that belong to the use case the repository represents.
	 * @throws FatalError
	 */
	@SuppressWarnings("unchecked")
	public DataRepository(String szUseCase, List<XmlElement> lDataElements) throws FatalError {
		m_szUseCase = szUseCase;
		// System elements go in first, so a data element from the XML with the same name replaces
		// the system one.
		SystemElementCreator.addSystemElements(m_szUseCase, m_cData);
		
		for (Iterator<XmlElement> iterator = lDataElements.iterator(); iterator.hasNext();) {
			XmlElement element = iterator.next();
			String szType = element.getBaseName();
			XmlAttribute cNameAttr = (XmlAttribute)element.getBaseAttrs().get("Name");
			String szName = (cNameAttr != null) ? cNameAttr.getValue() : null;
			if (szName == null) {
				// Every data element is keyed in the map by its Name attribute, so an element
				// without one is reported as a fatal error.
				FatalError.throwError(m_cLogger, "DataRepository()", "Element has no name attribute set: " + szType);
			}
			BaseObject cData = DataRepository.createDataObjectFromXml(null, szUseCase, szName, element, null);
			// Names share one map across the whole use case. A later element or child with the
			// same name overwrites an earlier one.
			m_cData.put(szName, cData);
			// Children are added after their parent, so a child named like its parent replaces the
			// parent's entry.
			addChildren(cData);
		}
	}
	
	/**
	 * Builds the data object for one XML element, chosen by its base name. Names match exactly and
	 * are case-sensitive. Any other base name is reported as an unknown data type.
	 */
	public static BaseObject createDataObjectFromXml(BaseObject parent, String szUseCase, String szName, XmlElement element, IValues cValues) throws FatalError {
		BaseObject cRetVal = null;
		
		String szType = element.getBaseName();
		if (szType.equals("Table2")) {
			cRetVal = new PersonaTable2(parent, cValues, szUseCase, szName, element);
		} else if (szType.equals("List")) {
			// A List with at least one Table child becomes a TableSelectionList, otherwise a
			// PersonaList. Neither list type receives cValues.
			List<XmlElement> lList = AppXmlUtils.getByNameV2(element, "Table", false);
			if (lList != null && lList.size() > 0) {
				cRetVal = new TableSelectionList(parent, szUseCase, szName, element);
			} else {
				cRetVal = new PersonaList(parent, null, szUseCase, szName, element);
			}
		} else if (szType.equals("SimpleString")) {
			cRetVal = new PersonaSimpleString(parent, cValues, szUseCase, szName, element);
		} else if (szType.equals("ComplexString")) {
			cRetVal = new PersonaComplexString(parent, cValues, szUseCase, szName, element);
		} else if (szType.equals("Number")) {
			cRetVal = new PersonaNumber(parent, cValues, szUseCase, szName, element);
		} else if (szType.equals("Tag")) {
			cRetVal = new PersonaTag(parent, cValues, szUseCase, szName, element);
		} else if (szType.equals("File")) {
			cRetVal = new PersonaFileObject(parent, cValues, szUseCase, szName, element);
		} else if (szType.equals("URLString")) {
			cRetVal = new PersonaURLString(parent, cValues, szUseCase, szName, element);
		} else if (szType.equals("DisplayString")) {
			cRetVal = new PersonaDisplayString(parent, cValues, szUseCase, szName, element);
		} else if (szType.equals("StaticString")) {
			cRetVal = new PersonaStaticString(parent, cValues, szUseCase, szName, element);
		} else if (szType.equals("Image")) {
			cRetVal = new PersonaImage(parent, cValues, szUseCase, szName, element);
		} else if (szType.equals("Chart")) {
			cRetVal = new PersonaChart(parent, cValues, szUseCase, szName, element);
		} else if (szType.equals("Reference")) {
			cRetVal = new PersonaReference(parent, cValues, szUseCase, szName, element);
		} else if (szType.equals("Structure")) {
			cRetVal = new PersonaStructure(parent, cValues, szUseCase, szName, element);
		} else {
			FatalError.throwError(m_cLogger, "DataRepository", "Unknown data type: " + szType);
		}

		return(cRetVal);
	}
	
	/**
	 * This method returns the data element represented by the specified name. If the data element is an instance
	 * of PersonaReference, it will simply return the PersonaReference.
	 * @param szName The name of the element to retrieve
	 * @return A page data object
	 */
	protected BaseObject getData(String szName) {
		// Returns null for an unknown name. References are returned as they are, not resolved.
		return(m_cData.get(szName));
	}
	
	/**
	 * This method adds all of the child elements to the repository.
	 * @param cElement
	 * @throws FileFormatError
	 */
	private void addChildren(BaseObject cElement) throws FileFormatError {
		// Walks the tree depth first, adding every descendant. A null children collection marks a
		// leaf, while a null child fails validation.
		ObjectValidator.notNull("cElement", cElement);
		Collection<BaseObject> children = cElement.getChildren();
		if (children != null) {
			Iterator<BaseObject> itr = children.iterator();
			while (itr.hasNext()) {
				BaseObject cChildObject = itr.next();
				ObjectValidator.notNull("cChildObject", cChildObject);
				m_cData.put(cChildObject.getName(), cChildObject);
				
				addChildren(cChildObject);
			}
		}
	}
	
}
