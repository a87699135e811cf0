/*
 * String data element that also records whether it should be internationalized, read once from an
 * optional Internationalize child and exposed through internationalize().
 */
package com.dradanex.uc.data;

import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.file.xml.XmlElement;

import java.io.Serializable;
import java.util.Iterator;

/**
 * The class represents a string that is to be displayed.
 */
public class PersonaDisplayString extends StringBase implements Serializable {
	private static final long serialVersionUID = 1L;

	private final boolean m_bInternationalize;
	/**
	 * Constructor.
	 */
	public PersonaDisplayString(BaseObject parent, IValues cValues, String szUseCase, String szName, XmlElement cData) {
		super(parent, cValues, szUseCase, szName, cData);

		// Stays true when cData is null or has no Internationalize child; with several such
		// children the last one wins, and processBooleanItem gets true as its fallback.
		boolean bInternationalize = true;
		if (cData != null) {
			Iterator<XmlElement> iterator = cData.getChildren().iterator();
			while (iterator.hasNext()) {
				XmlElement cTemp = iterator.next();
				if (cTemp.getBaseName().equals("Internationalize")) {
					bInternationalize = processBooleanItem(cTemp, true);
				}
			}
		}
		
		m_bInternationalize = bInternationalize;
	}

	public boolean internationalize() {
		return(m_bInternationalize);
	}
	
}
