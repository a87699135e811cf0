package com.dradanex.uc.data;

import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.external.UserData;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.file.xml.XmlElement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Nothing is stored for this object; the value comes from the i18n lookup on every read.
 */
public class PersonaStaticString extends BaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The string with a reference to the I18N value.
	 */

	private final String ref;

	/**
	 * A default value if the I18N lookup fails.
	 */

	private final String def;

	/**
	 * A static string object whose value is looked up in the internationalization resources. Structure of a static
	 * string node: <StaticString Name="isStupid"> <ref>TEXT.STUPID_ANSWER_YES</ref> <default>yes</default>
	 * </StaticString> String nodes can have references to internationalization resources and default values.
	 * @param cParent
	 *            The parent.
	 * @param cValues
	 *            The value accessor.
	 * @param usecase
	 *            The use case this object belongs to.
	 * @param name
	 *            The name of the element.
	 * @param xml
	 *            The configuration xml.
	 */

	public PersonaStaticString(BaseObject cParent, IValues cValues, String usecase, String name, XmlElement xml) {
		super(cParent, cValues, usecase, name, xml);

		String szRef = null;
		String szDef = null;

		// Extract the configuration
		if (xml != null) {
			// Read in the XML and set the corresponding variables
			ArrayList<XmlElement> cList = xml.getChildren();
			// A repeated ref or default element overwrites the earlier one; with neither, the
			// lookup uses the name-based key and a null default.
			for (XmlElement cElement : cList) {
				String szName = cElement.getBaseName();
				if (szName.equals("ref")) {
					szRef = cElement.getValue();
				}
				if (szName.equals("default")) {
					szDef = cElement.getValue();
				}
			}
		}

		// Initialize the class variables
		ref = szRef;
		def = szDef;
	}

	@Override
	public String getStringValue() {
		String szRef = ref;
		if (ref == null) {
			// If not set, then look up by name
			szRef = m_szUseCase + "_" + m_szI18n;
		}
		// Look up the corresponding value from the internationalization
		// service using the reference, sending in the default value
		return Session.getApp().getServiceFactory().getI18n().internationalize(new UserData(Session.getRequest(), Session.getResponse()), szRef, def);
	}

	@Override
	public int compareTo(Object cOther) {
		// Compares localized text without regard to case, so the order depends on the session
		// language. The other object must be a BaseObject.
		return this.getStringValue().compareToIgnoreCase(((BaseObject) cOther).getStringValue());
	}
	
}
