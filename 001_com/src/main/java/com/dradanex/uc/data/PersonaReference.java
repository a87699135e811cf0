package com.dradanex.uc.data;

import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.file.xml.XmlElement;

import java.io.Serializable;

public class PersonaReference extends BaseObject implements Serializable {

	private static final long serialVersionUID = 1666973655550396664L;

	private final String m_szTargetUseCase;
	private final String m_szTargetObject;

	/**
	 * Reads the UseCase and TargetObject child values; either stays null when absent, and a
	 * repeated element overwrites the earlier one.
	 */
	public PersonaReference(BaseObject cParent, IValues cValues, String szUseCase, String szName, XmlElement cXml) {

		super(cParent, cValues, szUseCase, szName, cXml);

		String szTargetUseCase = null;
		String szTargetObject = null;

		if (cXml != null) {
			// process all of the children of this element
			for (XmlElement cElement : cXml.getChildren()) {

				String szBaseName = cElement.getBaseName();
				if (szBaseName.equals("UseCase")) {
					szTargetUseCase = cElement.getValue();
				} else if (szBaseName.equals("TargetObject")) {
					szTargetObject = cElement.getValue();
				}
			}
		}

		// set the variables
		m_szTargetUseCase = szTargetUseCase;
		m_szTargetObject = szTargetObject;
	}

	/**
	 * This will get the name of the referenced object as set up in the configuration.
	 * @return The name of the object that we want to retrieve through this object.
	 */
	public String getTargetObject() {
		return m_szTargetObject;
	}

	/**
	 * This will get the identifier of the referenced use case as set up in the configuration.
	 * @return The configured use case, or null if none was configured.
	 */
	public String getUseCase() {
		return m_szTargetUseCase;
	}
	
	/**
	 * Every reference ranks equal to every other object, so a stable sort keeps references in
	 * their current order.
	 */
	@Override
	public int compareTo(Object cOther) {
		return 0;
	}
	
}
