/*
 * Holds one argument for an external call as a type code, a name and an optional value. The type
 * is checked once at construction and has no setter, so getType only returns 0 or 1.
 */
package com.dradanex.uc.data;

import com.dradanex.uc.error.FatalError;

/**
 * This class represents an argument passed to an external call.
 */
public class ExternalParameter {
	public static final int STATIC = 0;
	/**
	 * The ITEM_ names alias STATIC and DATA with equal values, so validType accepts either
	 * spelling.
	 */
	public static final int ITEM_STATIC = STATIC;
	public static final int DATA = 1;
	public static final int ITEM_DATA = DATA;
	
	private int m_iType;
	private String m_szValue;
	private String m_szName;
	
	public ExternalParameter(int iType, String szName) {
		if (!validType(iType)) {
			throw new FatalError("Invalid parameter type.", null);
		}
		
		m_iType = iType;
		m_szName = szName;
	}
	public ExternalParameter(int iType, String szName, String szValue) {
		// The two-argument constructor leaves the value null; this one sets it after the type
		// check has passed.
		this (iType, szName);
		m_szValue = szValue;
	}
	
	private boolean validType(int iType) {
		boolean bRetVal = true;
		switch (iType) {
		case STATIC:
		case DATA:
			break;
		default:
			bRetVal = false;
			break;
		}
		
		return(bRetVal);
	}

	public int getType() {
		return(m_iType);
	}
	public String getName() {
		return(m_szName);
	}
	public String getValue() {
		return(m_szValue);
	}
	
}
