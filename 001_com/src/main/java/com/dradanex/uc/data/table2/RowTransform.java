/*
 * Builds a rule from a configuration element: a group of tests read from the Tests child and a
 * list of actions read from the Action child. Given one row's data map, it decides whether that
 * action list applies to the row. The constructor fills the tests and actions once. After that,
 * evaluateTransform can be called for each row and returns the same shared action list or null.
 */
package com.dradanex.uc.data.table2;

import com.dradanex.uc.data.table2.transforms.AddCellTag;
import com.dradanex.uc.data.table2.transforms.AddRowTag;
import com.dradanex.uc.data.table2.transforms.DisableLink;
import com.dradanex.uc.data.table2.transforms.HideObject;
import com.dradanex.uc.data.table2.transforms.HideRow;
import com.dradanex.uc.data.table2.transforms.ModifyRowValue;
import com.dradanex.uc.data.table2.transforms.RedirectLink;
import com.dradanex.uc.data.table2.transforms.Transform;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * THIS CLASS IS USED TO TRANSFORM ROWS IN A TABLE.
 */
public class RowTransform {

	private static Logger m_cLogger = LoggerFactory.getLogger(RowTransform.class);

	/**
	 * Combining mode taken from the Tests element's type attribute. Only "any" and "all" are acted
	 * on, and they are matched case-sensitively, so any other value makes evaluateTransform return
	 * null.
	 */
	private String m_szType;
	private List<RowTransformTest> m_cTests;
	private List<Transform> m_cActions;

	public RowTransform(XmlElement pXmlElement, final String pszUseCase) {
		XmlElement _cTestsElements = AppXmlUtils.getUniqueElementByNameV2(pXmlElement, "Tests", m_cLogger,
				"Data Management", 4);
		processTests(_cTestsElements, pszUseCase);

		XmlElement _cActionElement = AppXmlUtils.getUniqueElementByNameV2(pXmlElement, "Action", m_cLogger,
				"Data Management", 4);
		processActions(pszUseCase, _cActionElement);
	}

	/**
	 * Maps the name of each child element of Action to a Transform, keeping document order.
	 * Children with other names are skipped without any message, so a misspelt name just yields
	 * fewer actions.
	 */
	private void processActions(String pszUseCase, XmlElement pXmlElement)
	{
		ArrayList<XmlElement> _cActionElements = pXmlElement.getChildren();
		m_cActions = new ArrayList<Transform>(_cActionElements.size());
		for (int _xIndex = 0; _xIndex < _cActionElements.size(); _xIndex++) {
			XmlElement _cElement = _cActionElements.get(_xIndex);
			String _szBaseName = _cElement.getBaseName();
			if (_szBaseName.equals("HideRow")) {
				m_cActions.add(new HideRow());
			} else if (_szBaseName.equals("DisableLink")) {
				m_cActions.add(new DisableLink(_cElement));
			} else if (_szBaseName.equals("HideObject")) {
				m_cActions.add(new HideObject(_cElement));
			} else if (_szBaseName.equals("RedirectLink")) {
				m_cActions.add(new RedirectLink(pszUseCase, _cElement));
			} else if (_szBaseName.equals("SetAttributeValue")) {
				m_cActions.add(new ModifyRowValue(pszUseCase, _cElement));
			} else if (_szBaseName.equals("AddDisplayTagToRow")) {
				m_cActions.add(new AddRowTag(pszUseCase, _cElement));
			} else if (_szBaseName.equals("AddDisplayTagToCell")) {
				m_cActions.add(new AddCellTag(pszUseCase, _cElement));
			}
		}
	}

	private void processTests(XmlElement pXmlElement, String pszUseCase)
	{
	    m_szType = AppXmlUtils.getRequiredAttrV2(pXmlElement, "type", m_cLogger, "Data Management", 4);
	    ArrayList<XmlElement> _cTestElements = AppXmlUtils.getByNameV2(pXmlElement, "Test", false);
	    m_cTests = new ArrayList<RowTransformTest>(_cTestElements.size());
	    for (XmlElement _cElement : _cTestElements) {
	    	m_cTests.add(new RowTransformTest(_cElement, pszUseCase));
	    }
	}

	/**
	 * With "any", the first passing test returns the actions and later tests are not run. With
	 * "all", the first failing test returns null; for example, pass then fail gives null after the
	 * second test. An empty test list yields the actions under "all" and null under "any".
	 */
	public List<Transform> evaluateTransform(Map<Object, Object> pData) {
		List<Transform> returnObject = null;
		for (RowTransformTest _cTest : m_cTests) {
			boolean _bEvaluate = _cTest.evaluate(pData);

			if (_bEvaluate && m_szType.equals("any")) {
				returnObject = m_cActions;
				break;
			}
			else if (!_bEvaluate && m_szType.equals("all")) {
				return null;
			}
		}
		if (m_szType.equals("all")) {
			returnObject = m_cActions;
		}
		return returnObject;
	}
}
