package com.dradanex.uc.data;

import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;

import java.io.Serializable;

import org.apache.commons.fileupload.FileItem;

/**
 * This class represents a file in memory.
 */
public class PersonaFileObject extends SqlData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constructor.
	 * @param cParent The parent data object.
	 * @param cValues The object that is used to read/write variable values.
	 * @param szUseCase The name of the use case the file belongs to.
	 * @param cData The XML element that represents the file.
	 * @throws FileFormatError
	 */
	public PersonaFileObject(BaseObject cParent, IValues cValues, String szUseCase, XmlElement cData) throws FileFormatError {
		// The name is taken from the element's required Name attribute.
		this(cParent, cValues, szUseCase, XmlUtils.getRequiredAttrV2(cData, "Name"), cData);
	}

	/**
	 * Constructor.
	 * @param cParent The parent data object.
	 * @param cValues The object that is used to read/write variable values.
	 * @param szUseCase The name of the use case the file belongs to.
	 * @param szName The name of the file
	 * @param cData The XML element that represents the file.
	 * @throws FileFormatError
	 */
	public PersonaFileObject(BaseObject cParent, IValues cValues, String szUseCase, String szName, XmlElement cData) throws FileFormatError {
		super(cParent, cValues, szUseCase, szName, cData);
	}
	
	/**
	 * This method sets the data associated with the file.
	 * @param cItem The actual data content of the file.
	 */
	public void setData(FileItem cItem) {
		// Content and filename are stored under separate keys, "value" and "filename". getData
		// casts the stored value to FileItem, so anything else stored under "value" fails on read.
		storeValue("value", cItem);
	}
	
	/**
	 * This method returns the data associated with the file.
	 * @return The file data.
	 */
	public FileItem getData() {
		return((FileItem)retrieveValue("value"));
	}
	
	/**
	 * This method sets the value from a string.
	 */
	public boolean setValue(String szValue) {
		return(super.setValue(szValue));
	}
	
	public void setFilename(String szFilename) throws FatalError {
		storeValue("filename", szFilename);
	}
	
	public String getFilename() {
		return((String)retrieveValue("filename"));
	}
	
	public int compareTo(Object o) {
		// The argument must be a StringBase, otherwise a ClassCastException is raised. A null
		// string value on this object raises NullPointerException.
		return getStringValue().compareTo(((StringBase)o).getStringValue());
	}
	
}
