/*
 * Indexes, per use case and movement value, the data objects a web step submits, by walking each
 * non-jump movement's data objects recursively through structures and table rows. The constructor
 * does all of the walking, and the three getters then only read the maps it built. Keys have the
 * form usecase|value for submitted data and lists, and usecase|tableCode for lists inside tables.
 * For example, list L inside table T of use case A, reached by movement value save, ends up in
 * submit lists under A|save and in table lists under A|T.
 */
package com.dradanex.uc.application.web.xsltfront.web.step;

import com.dradanex.uc.engine.api.step.out.IMovement;
import com.dradanex.uc.engine.api.step.out.IUiElement;
import com.dradanex.uc.engine.api.step.out.data.IDataObject;
import com.dradanex.uc.engine.api.step.out.data.IListObject;
import com.dradanex.uc.engine.api.step.out.data.IStructureObject;
import com.dradanex.uc.engine.api.step.out.data.ITable2Object;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Column;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Row;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2SelectElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class WebStep {
	
	/**
	 * Codes of every top-level data object of a movement, keyed usecase|value; stays null until
	 * the first entry, so getters return null then.
	 */
	private HashMap<String, HashSet<String>>	m_cData					= null;
	/**
	 * Names of editable lists and table select lists to submit, keyed like the data map.
	 */
	private HashMap<String, HashSet<String>>	m_cSubmitLists			= null;
	/**
	 * For each enclosing table, keyed usecase|tableCode, the list names found anywhere inside it,
	 * including nested tables.
	 */
	private HashMap<String, HashSet<String>>	m_cTableLists			= null;
	
	/**
	 * A null movement list leaves every map null; the getters then return null.
	 */
	public WebStep(List<IMovement> cMovements) {
		if(cMovements != null) {
			for(IMovement cMovement : cMovements) {
				walkMovement(cMovement);
			}
		}
	}
	
	private void addDataToSubmit(String strUC, String strOName) {
		if(m_cData == null) m_cData = new HashMap<String, HashSet<String>>();
		HashSet<String> cObjs = m_cData.get(strUC);
		if(cObjs == null) {
			cObjs = new HashSet<String>();
			m_cData.put(strUC, cObjs);
		}
		cObjs.add(strOName);
	}
	
	private void addListToSubmit(String strUC, String strOName) {
		if(m_cSubmitLists == null) m_cSubmitLists = new HashMap<String, HashSet<String>>();
		HashSet<String> cObjs = m_cSubmitLists.get(strUC);
		if(cObjs == null) {
			cObjs = new HashSet<String>();
			m_cSubmitLists.put(strUC, cObjs);
		}
		cObjs.add(strOName);
	}
	
	/**
	 * An empty name set never creates the map, and the loop then does nothing, so the null map is
	 * never read.
	 */
	private void addListToTable(HashSet<String> setTableNames, String strOName) {
		if(setTableNames.size() > 0) {
			if(m_cTableLists == null) m_cTableLists = new HashMap<String, HashSet<String>>();
		}
		HashSet<String> cObjs = null;
		for(String strTName : setTableNames) {
			cObjs = m_cTableLists.get(strTName);
			if(cObjs == null) {
				cObjs = new HashSet<String>();
				m_cTableLists.put(strTName, cObjs);
			}
			cObjs.add(strOName);
		}
	}
	
	/**
	 * Jump movements are skipped entirely. Sets are used, so a duplicate code under one key is
	 * stored once.
	 */
	private void walkMovement(IMovement cMovement) {
		if(!cMovement.isJump()) {
			String strUC = cMovement.getUsecase();
			String strKey = cMovement.getUsecase() + "|" + cMovement.getValue();
			List<IDataObject> cDataObjs = cMovement.getDataObjects();
			String strDataObjCode = null;
			if(cDataObjs != null) {
				for(IDataObject cDataObj : cDataObjs) {
					Class<?> cType = cDataObj.getClass();
					strDataObjCode = cDataObj.getCode();
					addDataToSubmit(strKey, strDataObjCode);
					// Top-level list objects are recorded without the read-only check that process
					// applies to nested ones.
					if(IListObject.class.isAssignableFrom(cType)) {
						addListToSubmit(strKey, strDataObjCode);
					} else if(IStructureObject.class.isAssignableFrom(cType)) {
						// Each top-level structure or table starts with a fresh empty set of
						// enclosing tables.
						walkStructure(strUC, strKey, new HashSet<String>(), (IStructureObject)cDataObj);
					} else if(ITable2Object.class.isAssignableFrom(cType)) {
						walkTable(strUC, strKey, new HashSet<String>(), (ITable2Object)cDataObj);
					}
				}
			}
		}
	}
	
	/**
	 * Handles one nested element. The list and select branches record a name, while the structure
	 * and table checks are separate ifs, so an element matching several types is handled by each
	 * matching branch.
	 */
	private void process(String strUC, String strKey, HashSet<String> setTableNames, IUiElement cElement) {
		Class<?> cType = cElement.getClass();
		if(IListObject.class.isAssignableFrom(cType) && !((IListObject)cElement).isReadOnly()) {
			String strOName = ((IListObject)cElement).getCode();
			addListToSubmit(strKey, strOName);
			addListToTable(setTableNames, strOName);
		} else if(ITable2SelectElement.class.isAssignableFrom(cType)) {
			String strOName = ((ITable2SelectElement)cElement).getListObjectName();
			addListToSubmit(strKey, strOName);
			addListToTable(setTableNames, strOName);
		}
		if(IStructureObject.class.isAssignableFrom(cType)) {
			walkStructure(strUC, strKey, setTableNames, (IStructureObject)cElement);
		}
		if(ITable2Object.class.isAssignableFrom(cType)) {
			walkTable(strUC, strKey, setTableNames, (ITable2Object)cElement);
		}
	}
	
	private void walkStructure(String strUC, String strKey, HashSet<String> setTableNames, IStructureObject cSO) {
		Collection<IDataObject> cChildren = cSO.getChildren();
		if(cChildren != null) {
			for(IDataObject cUiEl : cChildren) {
				process(strUC, strKey, setTableNames, cUiEl);
			}
		}
	}
	
	private void walkTable(String strUC, String strKey, HashSet<String> setTableNames, ITable2Object cTO) {
		// The set is copied before adding this table, so sibling tables do not see each other's
		// names, while nested tables inherit all outer ones. For example, a list in T2 nested in
		// T1 is recorded under both A|T1 and A|T2.
		setTableNames = new HashSet<String>(setTableNames);
		setTableNames.add(strUC + "|" + cTO.getCode());
		int iRows = cTO.getRows();
		List<ITable2Column> cCList = null;
		for(int i=0; i<iRows; i++) {
			ITable2Row cRow = cTO.getRow(i);
			cCList = cRow.getColumns();
			Iterator<ITable2Column> iCol = cCList.iterator();
			while(iCol.hasNext()) {
				ITable2Column cColum = iCol.next();
				List<IUiElement> cElements = cColum.getElements();
				for(IUiElement cElement : cElements) {
					process(strUC, strKey, setTableNames, cElement);
				}
			}
		}
		// Meta rows are walked the same way as data rows, so their lists count for this table too.
		ITable2Row [] cRowArr = cTO.getMetaRows();
		for(int i=0; i<cRowArr.length; i++) {
			cCList = cRowArr[i].getColumns();
			Iterator<ITable2Column> iCol = cCList.iterator();
			while(iCol.hasNext()) {
				ITable2Column cColum = iCol.next();
				List<IUiElement> cElements = cColum.getElements();
				for(IUiElement cElement : cElements) {
					process(strUC, strKey, setTableNames, cElement);
				}
			}
		}
	}
	
	/**
	 * Returns the stored set itself, so changing it changes this index.
	 */
	public HashSet<String> getDataFor(String strUC, String strValue) {
		return (m_cData != null) ? m_cData.get(strUC + "|" + strValue) : null;
	}
	
	public HashSet<String> getListsForSubmit(String strUC, String strValue) {
		return (m_cSubmitLists != null) ? m_cSubmitLists.get(strUC + "|" + strValue) : null;
	}
	
	/**
	 * Here strValue is a table code, since table entries are keyed by usecase and table code.
	 */
	public HashSet<String> getListForTable(String strUC, String strValue) {
		return (m_cTableLists != null) ? m_cTableLists.get(strUC + "|" + strValue) : null;
	}
	
}
