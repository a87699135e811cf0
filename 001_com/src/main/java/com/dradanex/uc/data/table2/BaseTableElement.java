package com.dradanex.uc.data.table2;

import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for an XML element that can appear within a table. This defines
 * the common effects of all table elements; it does not define any of the
 * ways in which the data is presented and interacted with.
 */
public abstract class BaseTableElement implements Serializable {
	private static Logger m_cLogger = LoggerFactory.getLogger(BaseTableElement.class);
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The use case to which the table belongs.
	 */
	protected final String m_szUseCase;
	/**
	 * Whether the data from this column may be used for sorting the table.
	 */
	private final boolean m_bSortOk;
	/**
	 * The table-unique identifier for this column.
	 */
	private final String m_szId;
	/**
	 * The text value associated with the column. This may be empty or null.
	 */
	private final String m_szValue;
	/**
	 * The type of the column. One of the constants such as
	 * {@link Table2ConstantsAndEnums#ELEMENT_TYPE_DATA}.
	 */
	protected final int m_iType;

	/**
	 * Generate an instance of an element class based on the type specified in
	 * the element's content.
	 * @param szTableName
	 * @param szUseCase
	 * @param cElement
	 * @param cTable
	 * @return
	 * @throws FileFormatError
	 */
	public static BaseTableElement generateElement(String szTableName, 
			String szUseCase, XmlElement cElement, 
			PersonaTable2 cTable) throws FileFormatError {
		List<XmlElement> lChildren = cElement.getChildren();
		// Exactly one child element is required. Zero children or more than one are reported
		// through StopAppXml.
		if (lChildren == null || lChildren.size() != 1) {
			if (lChildren != null && lChildren.size() != 0) {
				StopAppXml.throwTooManyChildren(cElement.getBaseName(), lChildren.size(), 1);
			} else {
				StopAppXml.throwTooFewChildren(cElement.getBaseName(), 0, 1);
			}
			return null;
		}
		
		XmlElement cContent = lChildren.get(0);
		// The child's name selects the class: "Link", "Select", or anything else as a data
		// element. The name match is case-sensitive.
		if (cContent.getBaseName().equals("Link")) {
			return new TableLinkElement(cElement, szUseCase, szTableName);
		}
		
		if (cContent.getBaseName().equals("Select")) {
			return new TableSelectElement(cElement, szUseCase, szTableName);
		}
		
		// Only data elements receive the table.
		return new TableDataElement(cElement, cTable, szUseCase, szTableName);
	}
	
	/**
	 * Extract generic information for a table element. 
	 * @param iType
	 * @param cElement
	 * @throws FileFormatError
	 */
	protected BaseTableElement(int iType, XmlElement cElement, String szUseCase) throws FileFormatError {
		// SortOk is true only for "true" in any case. A missing attribute or any other value gives
		// false.
		String szSortOk = cElement.getBaseAttrValue("SortOk");
		
		m_iType = iType;
		// The id is required. The value attribute is optional and may be null.
		m_szId = AppXmlUtils.getRequiredAttrV2(cElement, "id", m_cLogger, "Data Management", 4);		
		m_szValue = cElement.getBaseAttrValue("value");
		m_bSortOk = szSortOk != null && szSortOk.equalsIgnoreCase("true");
		m_szUseCase = szUseCase;
	}

	/**
	 * @return the unique identifier of the table element.
	 */
	public String getId() {
		return m_szId;
	}
	
	/**
	 * @return the text used to refer to this element. This is the column
	 * header in the normal UI. The value may be null or empty (possibly for
	 * data columns). 
	 */
	public String getValue() {
		return m_szValue;
	}
	
	/**
	 * @return true if the table sort may use this element if the user has
	 * performed a sort by clicking on the element's column.
	 */
	public boolean isSortOk() {
		return m_bSortOk;
	}
	
	/**
	 * @return the type as defined in this class. One of the
	 * {@link Table2ConstantsAndEnums} data value constants.
	 */
	public int getType() {
		return m_iType;
	}
}
