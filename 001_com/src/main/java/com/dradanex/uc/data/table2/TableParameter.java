package com.dradanex.uc.data.table2;

import java.io.Serializable;

/**
 * <p/>
 * This class represents data passed between scripts during a link click. This data
 * is stored as a set of key value paris.  In which the key is the id of the
 * object in the target script and the value is the id of the object in the originator.
 */
public class TableParameter implements Serializable {

    

	/**
     * Serialization Constant
     */
    private static final long serialVersionUID = 1L;
    /**
     * ID of the object in the target script, taken from the TargetDataObject attribute.
     */
    private String m_szUseCaseObject = null;
    /**
     * ID of the source object in the originating table, taken from the TableObject attribute.
     */
    private String m_szInputElement = null;

    /**
     * Constructor
     */
    public TableParameter(String obj, String data) {
        // Both values are stored exactly as given, with no checks.
        m_szUseCaseObject = obj;
        m_szInputElement = data;
    }

    /**
     * Gets the target object for this Parameter.
     */
    public String getUseCaseObject() {
        return m_szUseCaseObject;
    }

    /**
     * Gets the source value for this Parameter.
     */
    public String getInputElement() {
        return m_szInputElement;
    }

}
