/*
 * Turns one engine step into a JDOM document whose root is screen or fragment. convertIStep is the
 * only public method: it writes the step's header data, request context, locale, languages,
 * messages and menus, then flattens movements and display data into one sorted list. It nests that
 * list under groupwrapper elements by comparing each element's group path with the previous one
 * through diff. convertElement dispatches each UI element on its type code to a per-type
 * converter, and tables, structures and messages call back into it, so conversion is recursive.
 * The VirtualMap is only passed through to MovementFactory and to language key creation, and the
 * class keeps no state beyond its logger.
 */
package com.dradanex.uc.application.web.xsltfront.common;

import com.dradanex.persona.IRequestContext;
import com.dradanex.uc.application.web.xsltfront.common.elements.MovementFactory;
import com.dradanex.uc.application.web.xsltfront.common.elements.VirtualMap;
import com.dradanex.uc.engine.api.step.out.ILanguageMovement;
import com.dradanex.uc.engine.api.step.out.IMenu;
import com.dradanex.uc.engine.api.step.out.IMenuItem;
import com.dradanex.uc.engine.api.step.out.IMessage;
import com.dradanex.uc.engine.api.step.out.IMovement;
import com.dradanex.uc.engine.api.step.out.IStepXslt;
import com.dradanex.uc.engine.api.step.out.IUiElement;
import com.dradanex.uc.engine.api.step.out.IUiGroupInfo;
import com.dradanex.uc.engine.api.step.out.IUiInfo;
import com.dradanex.uc.engine.api.step.out.data.IDataObject;
import com.dradanex.uc.engine.api.step.out.data.IDateObject;
import com.dradanex.uc.engine.api.step.out.data.IDisplayStringObject;
import com.dradanex.uc.engine.api.step.out.data.IImageObject;
import com.dradanex.uc.engine.api.step.out.data.IIndexedStringObject;
import com.dradanex.uc.engine.api.step.out.data.IListObject;
import com.dradanex.uc.engine.api.step.out.data.ISimpleObject;
import com.dradanex.uc.engine.api.step.out.data.IStringObject;
import com.dradanex.uc.engine.api.step.out.data.IStructureObject;
import com.dradanex.uc.engine.api.step.out.data.ITable2Object;
import com.dradanex.uc.engine.api.step.out.data.ITagObject;
import com.dradanex.uc.engine.api.step.out.data.IUrlObject;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Column;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Header;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Movement;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2Row;
import com.dradanex.uc.engine.api.step.out.data.table2.ITable2SelectElement;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.PageExpiredException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;

import org.jdom.Document;
import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * StepUtil - Manages the conversion of an IStep to a JDOM Document
 */

public class StepUtil {

	/**
	 * Shared by every static method; each debug call is guarded by isDebugEnabled, so the
	 * concatenated message is only built when debug output is on.
	 */
	private static Logger   m_cLog = LoggerFactory.getLogger(StepUtil.class);

	/**
	 * Takes an element and generates the corresponding node 
	 * from the root.  
	 */
	private static Element convertElement(IStepXslt xslt, VirtualMap cMap, IUiElement cElement)
	throws FatalError {
		// Returns null for anything that is neither a displayed data object nor a movement, so a
		// hidden data object produces no node; convertIStep checks for null before adding. The
		// table, structure and message converters all come back here, so this is the single
		// recursion point.
		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElement(cElement = IUiElement("+cElement.getCode()+"))");

		Element cRC = null;

		// The isDisplayed test is part of this condition, so a hidden data object skips this
		// branch and reaches the movement test instead.
		if (cElement instanceof IDataObject && ((IDataObject)cElement).isDisplayed()) {
			int iType = ((IDataObject)cElement).getType() ;

			// dispatch on the data object's type code
			if (iType == IDataObject.TYPE_STRING) {
				// A string object becomes a textarea when multi-line and an input otherwise; both
				// go through convertElementSimple, which adds length and regex limits only for
				// strings.
				if(((IStringObject)cElement).isMultiLine()) {	
					cRC = convertElementSimple("textarea", (ISimpleObject)cElement);
				} 
				else {
					cRC = convertElementSimple("input", (ISimpleObject)cElement);
				}
			}
			else if (iType == IDataObject.TYPE_DATE) { 
				cRC = convertElementDate("date", (IDateObject)cElement);
			}
			else if (iType == IDataObject.TYPE_NUMBER || iType == IDataObject.TYPE_FILE) {
				// Numbers and files share the input converter; convertElementSimple then sets the
				// type child to file for file objects.
				cRC = convertElementSimple("input", (ISimpleObject)cElement);
			}
			else if (iType == IDataObject.TYPE_URL) { 
				// A URL data object becomes a link element whose type child is fixed to external.
				cRC = convertElementStaticUrl("link", (IUrlObject)cElement);
			}
			else if (iType == IDataObject.TYPE_LIST) {
				cRC = convertElementList("select", (IListObject)cElement);
			}
			else if (iType == IDataObject.TYPE_TABLE2) {
				// Tables need the step and map because their headers, cells and paging links are
				// converted back through convertElement.
				cRC = convertElementTable2(xslt, cMap, "table", (ITable2Object)cElement);
			}
			else if (iType == IDataObject.TYPE_TAG) { 
				cRC = convertElementTag("tag", (ITagObject)cElement);
			}
			else if (iType == IDataObject.TYPE_IMAGE) {
				// The step is passed so dynamic and chart image paths can carry its page key.
				cRC = convertElementImage(xslt, "image", (IImageObject)cElement);
			}
			else if (iType == IDataObject.TYPE_DISPLAY_STRING) { 
				cRC = convertDisplayTextElement("displayText", (IDisplayStringObject)cElement);
			}
			else if (iType == IDataObject.TYPE_STRUCTURE) { 
				// Structures need the step and map because each child is converted through
				// convertElement.
				cRC = convertElementStructure(xslt, cMap, "structure", (IStructureObject)cElement);
			}
			else {
				// Reached for a type code not listed above; the code and the runtime class name go
				// into the error text.
				FatalError.throwError(m_cLog, "convertElement", "Unknown element type "+iType+" for class: "+cElement.getClass().getName());
			}
			// Messages attached to this data object are nested under a messages child, each of
			// them converted again through convertElement.
			cRC.addContent(buildMessages(xslt, cMap, ((IDataObject)cElement).getMessages(), "messages"));

			// usecase and ucInstance are stamped on every data-object node after the type
			// converter returns, so the converters themselves do not set them.
			cRC.setAttribute("usecase",  cElement.getUsecase());
			cRC.setAttribute("ucInstance", String.valueOf(cElement.getUcInstance()));
			// Set UIInfo info
			IUiInfo cInfo = cElement.getUiInfo();
			// UI info adds optional section, type and class attributes, each written only when
			// non-null; this type attribute is separate from any type child element the converter
			// wrote.
			if (cRC != null && cInfo != null) {
				String sSection = cInfo.getUiSection();
				String sType    = cInfo.getUiType();
				String sClass   = cInfo.getStyle();

				if (sSection != null) cRC.setAttribute("section", sSection);
				if (sType != null)    cRC.setAttribute("type",    sType);
				if (sClass != null)   cRC.setAttribute("class",   sClass);

				// Each UI attribute becomes a child element named after the attribute's name with
				// its value as text, for example name width and value 10 give width containing 10;
				// names must be legal XML element names or JDOM rejects them. An empty collection
				// writes no attributes element.
				Collection cUiAttributes = cInfo.getAttributes();
				if (cUiAttributes != null && cUiAttributes.size() > 0) {
					Element cAttributesElement = new Element("attributes");
					for (IUiInfo.IUiAttrBean cBean : (Collection<IUiInfo.IUiAttrBean>)cUiAttributes) {
						String sName = cBean.getName();
						String sValue = cBean.getValue();

						Element cAttrElement = new Element(sName);
						cAttrElement.setText(sValue);
						cAttributesElement.addContent(cAttrElement);
					}
					cRC.addContent(cAttributesElement);
				}
			}
		}
		else if (cElement instanceof IMovement) {
			// A movement that carries data objects is rendered as submit and one without as link;
			// convertIStep also renames the enclosing group to submitform in the first case.
			if (((IMovement)cElement).getDataObjects().size() > 0) {
				cRC = MovementFactory.convertMovement(cMap, "submit", (IMovement)cElement);
			}
			else {
				cRC = MovementFactory.convertMovement(cMap, "link", (IMovement)cElement);
			}
		}
		return cRC;
	}

	/**
	 * Writes one column element per header, in header order; the column id joins the table code
	 * and header identifier, so table code orders and identifier date give orders.date.
	 */
	private static void addTable2Header(IStepXslt xslt, VirtualMap cMap, Element cRoot, ITable2Object oTable) {
		String sObjectCode = oTable.getCode();
		Collection<ITable2Header> cHeader = oTable.getHeader();
		for (Iterator<ITable2Header> iterator = cHeader.iterator(); iterator.hasNext();) {
			ITable2Header oHeader = iterator.next();
			Element cColumn = new Element("column");
			Collection<String> displayTags = oHeader.getDisplayTags();
			addDisplayTags(displayTags, cColumn);

			// sortable is always written; sortorder only when the header is sortable and its
			// current sort is 0, 1 or 2, which map to none, ascending and descending, and any
			// other value leaves the attribute out.
			cColumn.setAttribute("sortable",Boolean.toString(oHeader.isSortable()));

			// set sorting order attribute
			if (oHeader.isSortable()) {
				String sSortOrder = null;
				switch(oHeader.getCurrentSort()) {
				case 0:
					sSortOrder = "none";
					break;
				case 1:
					sSortOrder = "ascending";
					break;
				case 2:
					sSortOrder = "descending";
					break;
				}
				if (sSortOrder != null) {
					cColumn.setAttribute("sortorder", sSortOrder);
				}
			}

			String sHeaderIdentifier = oHeader.getIdentifier();
			cColumn.setAttribute("id", sObjectCode + "." + sHeaderIdentifier);

			// The branch depends on whether a sort movement exists, not on isSortable, since the
			// two are read separately from the header.
			IMovement oSort = oHeader.getSort();
			if (oSort == null) {
				// is not sortable - just display as text input box
				String sDisplayText = oHeader.getName();
				// The column is attached before its content is built; JDOM holds the same element,
				// so children added below still appear in the output.
				cRoot.addContent(cColumn);
				Element cContent = null;
				// A select header gets the header name as its label and an empty value, while any
				// other header carries the name as the value of a text input.
				if (oHeader.isSelect()) {
					cContent = new Element("select");
					Element cLabel = new Element("label");
					cLabel.setText(sDisplayText);
					cContent.addContent(cLabel);
					Element cValue = new Element("value");
					cValue.setText("");
					cContent.addContent(cValue);
				}
				else {
					cContent = new Element("input");
					Element cValue = new Element("value");
					cValue.setText(sDisplayText);
					cContent.addContent(cValue);
				}
				// add id, i18n, type and readonly elements
				Element cId = new Element("id");
				cId.setText(sObjectCode + "." + sHeaderIdentifier);
				cContent.addContent(cId);
				Element cI18nId = new Element("i18n");
				cI18nId.setText(oTable.getI18nId() + "." + sHeaderIdentifier);
				cContent.addContent(cI18nId);
				Element cType = new Element("type");
				cType.setText("text");
				cContent.addContent(cType);
				Element cReadOnly = new Element("readonly");
				cReadOnly.setText("true");
				cContent.addContent(cReadOnly);
				cColumn.addContent(cContent);
			} else {
				cRoot.addContent(cColumn);
				// The sort movement is converted like any movement, then its type child text is
				// replaced with table; this expects the converted element to have a type child.
				Element cOptions = convertElement(xslt, cMap, oSort);
				cOptions.getChild("type").setText("table");
				cColumn.addContent(cOptions);
			}
		}		
	}

	/**
	 * Walks rows 0 to getRows() minus 1 by index and writes one row element per visible row, with
	 * an id attribute, its display tags and one entry per column.
	 */
	private static void addTable2Rows(IStepXslt xslt, VirtualMap cMap, Element cRoot, ITable2Object oTable) {
		int iRows = oTable.getRows();
		for (int i=0; i<iRows; i++) {
			Element cRow = new Element("row");

			// A hidden row is skipped before its element is attached or its id read, so it leaves
			// nothing in the output.
			ITable2Row oRow = oTable.getRow(i);

			// Don't do anything if row is hidden
			if (oRow.isHidden()) continue;

			cRow.setAttribute("id", oRow.getRowId());
			cRoot.addContent(cRow);

			Collection<String> rowDisplayTags = oRow.getDisplayTags();
			for (Iterator<String> iterator = rowDisplayTags.iterator(); iterator.hasNext();) {
				String sTag = iterator.next();
				Element cDisplayTagElement = new Element("displaytag");
				cDisplayTagElement.setText(sTag);
				cRow.addContent(cDisplayTagElement);
			}

			// Each column becomes an entry holding its display tags, one item per UI element and
			// optional sort hints.
			List<ITable2Column> cColumns = oRow.getColumns();
			for (Iterator<ITable2Column> iterator = cColumns.iterator(); iterator.hasNext();) {
				ITable2Column tColumn = iterator.next();
				Element cColumn = new Element("entry");
				cRow.addContent(cColumn);

				Collection<String> columnDisplayTags = tColumn.getDisplayTags();
				addDisplayTags(columnDisplayTags, cColumn);

				List<IUiElement> cElements = tColumn.getElements();
				for (Iterator<IUiElement> iterator2 = cElements.iterator(); iterator2.hasNext();) {
					IUiElement cElement = iterator2.next();
					Element cItem = new Element("item");
					// Dispatch uses the runtime class of each element: data objects go through
					// convertElement, movements become links retyped to tablelink, select elements
					// become tableselect nodes, and an element matching none leaves an empty item.
					if (IDataObject.class.isAssignableFrom(cElement.getClass())) {
						Element cElementContent = convertElement(xslt, cMap, cElement);
						cItem.addContent(cElementContent);
					} 
					else if (IMovement.class.isAssignableFrom(cElement.getClass())) {
						Element cContent = MovementFactory.convertMovement(cMap, "link", (IMovement)cElement);
						cContent.getChild("type").setText("tablelink");
						cItem.addContent(cContent);
					}
					else if (ITable2SelectElement.class.isAssignableFrom(cElement.getClass())) {
						// The control is named after the list object and carries this row's id as
						// its option value, so every row's control shares one name and differs by
						// row id.
						ITable2SelectElement oSelectElement = (ITable2SelectElement)cElement;
						Element cContent = new Element("tableselect");
						cItem.addContent(cContent);

						cContent.setAttribute("id", oSelectElement.getListObjectName());
						cContent.setAttribute("optionvalue", oRow.getRowId());
						cContent.setAttribute("value", "");

						// selected holds true or false, and display is checkbox for a multiple
						// select and radio otherwise.
						Element cSelected = new Element("selected");
						if (oSelectElement.isSelected()) 
							cSelected.addContent("true");
						else
							cSelected.addContent("false");
						cContent.addContent(cSelected);

						if (oSelectElement.isMultipleSelect()) 
							cContent.setAttribute("display", "checkbox");
						else 
							cContent.setAttribute("display", "radio");

						// Set UIInfo info
						IUiInfo cInfo = oSelectElement.getUiInfo();
						// UI info is written as in convertElement: optional section, type and
						// class attributes plus an attributes element built from name and value
						// pairs.
						if (cContent != null && cInfo != null) {
							String sSection = cInfo.getUiSection();
							String sType    = cInfo.getUiType();
							String sClass   = cInfo.getStyle();

							if (sSection != null) cContent.setAttribute("section", sSection);
							if (sType != null)    cContent.setAttribute("type",    sType);
							if (sClass != null)   cContent.setAttribute("class",   sClass);

							Collection cUiAttributes = cInfo.getAttributes();
							if (cUiAttributes != null && cUiAttributes.size() > 0) {
								Element cAttributesElement = new Element("attributes");
								for (IUiInfo.IUiAttrBean cBean : (Collection<IUiInfo.IUiAttrBean>)cUiAttributes) {
									String sName = cBean.getName();
									String sValue = cBean.getValue();

									Element cAttrElement = new Element(sName);
									cAttrElement.setText(sValue);
									cAttributesElement.addContent(cAttrElement);
								}
								cContent.addContent(cAttributesElement);
							}
						}
					}
					cColumn.addContent(cItem);
				}

				/* Populate table sort information if necessary */
				String[] aSortValues = tColumn.getSortValues();
				// Sort hints are written only when both arrays are non-null; the loop runs over
				// the sort values, so the reverse array must hold at least as many entries. Values
				// a and b with reverse false and true give two element children carrying those
				// value and reverse attributes.
				boolean[] aReverseValues = tColumn.getReverseSort();
				boolean bCreateSortHints = (aSortValues!=null) & (aReverseValues!=null);
				if (bCreateSortHints) {
					Element cSort = new Element("sort");
					for (int i1=0; i1<aSortValues.length; i1++) {
						Element cElement = new Element("element");
						cElement.setAttribute("value", aSortValues[i1]);
						cElement.setAttribute("reverse", String.valueOf(aReverseValues[i1]));
						cSort.addContent(cElement);
					}
					cColumn.addContent(cSort);
				}
			}
		}
	}

	/**
	 * Meta rows arrive as an array and are written as metarow elements after the normal rows;
	 * unlike rows they have no hidden check and no id attribute.
	 */
	private static void addTable2MetaRows(IStepXslt xslt, VirtualMap cMap, Element cRoot, ITable2Object oTable) {
		List<ITable2Row> cMetaRows = java.util.Arrays.asList(oTable.getMetaRows());
		Iterator<ITable2Row> tMetaRows = cMetaRows.iterator();
		while (tMetaRows.hasNext()) {
			Element cMetaRow = new Element("metarow");
			cRoot.addContent(cMetaRow);
			ITable2Row oRow = tMetaRows.next();

			Collection<String> displayTags =  oRow.getDisplayTags();
			for (Iterator<String> iterator = displayTags.iterator(); iterator.hasNext();) {
				String sTag = iterator.next();
				Element cDisplayTagElement = new Element("displaytag");
				cDisplayTagElement.setText(sTag);				
				cMetaRow.addContent(cDisplayTagElement);
			}


			List<ITable2Column> cColumns = oRow.getColumns();
			for (Iterator<ITable2Column> iterator = cColumns.iterator(); iterator.hasNext();) {
				ITable2Column tColumn = iterator.next();
				Element cEntry = new Element("entry");
				cMetaRow.addContent(cEntry);

				// A column with no UI elements is written as an empty entry marked hidden, so the
				// metarow still has one entry per column, and its display tags are skipped.
				boolean bHiddenColumn = tColumn.getElements().isEmpty();

				if (bHiddenColumn) {
					cEntry.setAttribute("hidden","true");
					continue;
				}

				Collection<String> columnDisplayTags = tColumn.getDisplayTags();
				addDisplayTags(columnDisplayTags, cEntry);

				List<IUiElement> cElements = tColumn.getElements();
				for (Iterator<IUiElement> iterator2 = cElements.iterator(); iterator2.hasNext();) {
					IUiElement cElement = iterator2.next();
					Element cEntryElement = new Element("item");
					cEntry.addContent(cEntryElement);
					// Every element here goes through convertElement whatever its kind, unlike the
					// row code, which dispatches on class.
					Element cElementContent = convertElement(xslt, cMap, cElement);
					cEntryElement.addContent(cElementContent);
				}
			}			
		}
	}

	/**
	 * Convert a table and related table dialog forms into XML
	 * 
	 * @param oTable The ITable2Object object that defines the table
	 * @return The converted XML element 
	 * @throws FatalError 
	 */
	private static Element convertElementTable2(IStepXslt xslt, VirtualMap cMap, String sTagName, ITable2Object oTable)
												throws FatalError {
		// Builds the table node in a fixed child order: id, i18n, label, optional displayDataType,
		// logic actions, display tags, header columns, rows, meta rows, paging, optional page size
		// options and an optional empty-table message.
		String sObjectCode = oTable.getCode();


		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertTableTag("+sTagName+", ISimpleObject("+sObjectCode+"))");

		Element cElement = new Element(sTagName);

		Element cId = new Element("id");
		cId.setText(sObjectCode);
		cElement.addContent(cId);

		Element cI18nId = new Element("i18n");
		cI18nId.setText(oTable.getI18nId());
		cElement.addContent(cI18nId);

		Element cLabel = new Element("label");
		cLabel.setText(oTable.getName());
		cElement.addContent(cLabel);

		String sDisplayDataType = oTable.getDisplayDataType();
		if (sDisplayDataType != null) {
			Element cDisplayDataType = new Element("displayDataType");
			cDisplayDataType.setText(sDisplayDataType);
			cElement.addContent(cDisplayDataType);
		}

		Set<String> cActions = oTable.getActions();
		for (Iterator<String> t = cActions.iterator(); t.hasNext(); ) {
			String sAction = t.next();
			Element cAction = new Element("logicaction");
			cAction.setText(sAction);
			cElement.addContent(cAction);
		}

		Collection<String> displayTags = oTable.getDisplayTags();
		for (Iterator<String> t = displayTags.iterator(); t.hasNext(); ) {
			String sTag = t.next();
			Element cDisplayTagElement = new Element("displaytag");
			cDisplayTagElement.setText(sTag);
			cElement.addContent(cDisplayTagElement);
		}

		// add header
		addTable2Header(xslt, cMap, cElement, oTable);

		// add rows
		addTable2Rows(xslt,cMap, cElement, oTable);

		// add meta rows
		addTable2MetaRows(xslt, cMap, cElement, oTable);

		// add paging info
		Element pagingElement = new Element("paging");
		// Numbers become attribute text through string concatenation.
		pagingElement.setAttribute("page-size", ""+oTable.getPageSize());
		cElement.addContent(pagingElement);

		Element currentpageElement = new Element("current-page");
		currentpageElement.setAttribute("current-page", ""+oTable.getCurrentPage());
		currentpageElement.setAttribute("total-pages", ""+oTable.getPages());
		// The current row is shifted by one when written, so a current row of 0 is reported as 1.
		currentpageElement.setAttribute("current-row", ""+(oTable.getCurrentRow()+1));
		currentpageElement.setAttribute("total-rows", ""+oTable.getTotalRows());
		pagingElement.addContent(currentpageElement);

		ITable2Movement dPaging = oTable.getMovement();

		// page logic links
		Element pageElement = new Element("links");		
		pageElement.setAttribute("type","page");
		IMovement first = dPaging.getFirstPage();
		if(first != null) pageElement.addContent(convertElement(xslt, cMap, first));
		IMovement prev = dPaging.getPrevPage();
		if(prev != null) pageElement.addContent(convertElement(xslt, cMap, prev));
		IMovement next = dPaging.getNextPage();
		if(next != null) pageElement.addContent(convertElement(xslt, cMap, next));
		IMovement last = dPaging.getLastPage();
		if(last != null) pageElement.addContent(convertElement(xslt, cMap, last));

		// line logic links
		Element lineElement = new Element("links");
		lineElement.setAttribute("type","line");
		IMovement nextLine = dPaging.getNextLine();
		if(nextLine != null) lineElement.addContent(convertElement(xslt, cMap, nextLine));
		IMovement prevLine = dPaging.getPrevLine();
		if(prevLine != null) lineElement.addContent(convertElement(xslt, cMap, prevLine));
		IMovement lineOne = dPaging.getLine(1);
		if(lineOne != null) lineElement.addContent(convertElement(xslt, cMap, lineOne));
		IMovement lastLine = dPaging.getLine(oTable.getTotalRows());
		if(lastLine != null) lineElement.addContent(convertElement(xslt, cMap, lastLine));

		pagingElement.addContent(pageElement);
		pagingElement.addContent(lineElement);

		// The selected attribute names the option whose movement code equals TABLE.PageSize
		// followed by the current page size; for a page size of 20 that is TABLE.PageSize20, and
		// when no option matches it stays custom.
		Collection<IMovement> pageSizes = dPaging.getPageSizeOptions();
		if (pageSizes.size() > 0) {
			Element cPageSizeSelect = new Element("page-size-options");

			String currentSelected = "custom";
			String currentOption = "TABLE.PageSize" + oTable.getPageSize();

			Iterator<IMovement> iLinks = pageSizes.iterator();
			while (iLinks.hasNext()) {
				
				IMovement pagesize = iLinks.next();
				if(currentOption.equals(pagesize.getCode())) {
					currentSelected = currentOption;
				}
				cPageSizeSelect.addContent(convertElement(xslt, cMap, pagesize));
			}
			cPageSizeSelect.setAttribute("selected", currentSelected);
			cElement.addContent(cPageSizeSelect);
		}

		// empty table message
		if (oTable.getEmptyTableMessage() != null) {
			Element cEmptyTableMessage = new Element("EmptyTable");
			cElement.addContent(cEmptyTableMessage);

			Element cEmptyTableMessageId = new Element("id");
			cEmptyTableMessageId.setText(sObjectCode+".EmptyTableMessage");
			cEmptyTableMessage.addContent(cEmptyTableMessageId);

			Element cEmptyTableMessageI18nId = new Element("i18n");
			cEmptyTableMessageI18nId.setText(oTable.getI18nId()+".EmptyTableMessage");
			cEmptyTableMessage.addContent(cEmptyTableMessageI18nId);

			Element cEmptyTableMessageLabel = new Element("label");
			cEmptyTableMessageLabel.setText(oTable.getEmptyTableMessage());
			cEmptyTableMessage.addContent(cEmptyTableMessageLabel);

			cEmptyTableMessage.setAttribute("DisplayColumns", oTable.getEmptyTableDisplayColumns()?"true":"false");
		}

		return cElement;
	}

	/**
	 * Builds the image node with id, i18n, a value path, optional displayDataType, logic actions
	 * and optional alt text, height and width.
	 */
	private static Element convertElementImage(IStepXslt xslt, String sTagName, IImageObject oImage) {

		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElementImage("+sTagName+", IImageObject("+oImage.getCode()+"))");

		Element cElement = new Element(sTagName);

		Element cId = new Element("id");
		cId.setText(oImage.getCode());
		cElement.addContent(cId);

		Element cI18nId = new Element("i18n");
		cI18nId.setText(oImage.getI18nId());
		cElement.addContent(cI18nId);

		Element cValue = new Element("value");
		StringBuilder sbBuffer = new StringBuilder(128);
		// DYNAMIC and CHART build a relative path under dynamic/uci/ or dynamic/ucc/ with instance
		// and page key parameters, so value chart1, instance 3 and page key p9 give
		// dynamic/ucc/chart1?_instance=3&_pagekey=p9; IMAGE uses the value as is, and any other
		// type leaves the value empty because the switch has no default.
		switch(oImage.getImageType()) {
		case DYNAMIC:
			sbBuffer.append("dynamic/uci/");
			sbBuffer.append(oImage.getValue());
			sbBuffer.append("?_instance=");
			sbBuffer.append(oImage.getUcInstance());
			sbBuffer.append("&_pagekey=");
			sbBuffer.append(xslt.getPageKey());
			break;
		case CHART:
			sbBuffer.append("dynamic/ucc/");
			sbBuffer.append(oImage.getValue());
			sbBuffer.append("?_instance=");
			sbBuffer.append(oImage.getUcInstance());
			sbBuffer.append("&_pagekey=");
			sbBuffer.append(xslt.getPageKey());
			break;
		case IMAGE:
			sbBuffer.append(oImage.getValue());
			break;
		}
		cValue.setText(sbBuffer.toString()); 

		cElement.addContent(cValue);

		String sDisplayDataType = oImage.getDisplayDataType();
		if (sDisplayDataType != null) {
			Element cDisplayDataType = new Element("displayDataType");
			cDisplayDataType.setText(sDisplayDataType);
			cElement.addContent(cDisplayDataType);
		}

		Set<String> cActions = oImage.getActions();
		for (Iterator<String> t = cActions.iterator(); t.hasNext(); ) {
			String sAction = t.next();
			Element cAction = new Element("logicaction");
			cAction.setText(sAction);
			cElement.addContent(cAction);
		}

		// Alt text, height and width are each added only when non-null.
		if (oImage.getAltText() != null) {
			Element cAltText  = new Element("alt_text");
			cAltText.setText(oImage.getAltText());
			cElement.addContent(cAltText);
		}

		if (oImage.getHeight() != null) {
			Element cHeight = new Element("height");
			cHeight.setText(oImage.getHeight());
			cElement.addContent(cHeight);
		}

		if (oImage.getWidth() != null) {
			Element cWidth = new Element("width");
			cWidth.setText(oImage.getWidth());
			cElement.addContent(cWidth);
		}

		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElementImage(..): Exiting method.");
		return cElement;
	}

	/**
	 * Writes a display text node with id, i18n, label, value, optional displayDataType and logic
	 * actions.
	 */
	private static Element convertDisplayTextElement(String sTagName, IDisplayStringObject oDisplayText) {

		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertDisplayTextElement("+sTagName+", IDisplayStringObject("+oDisplayText.getCode()+"))");

		Element cElement = new Element(sTagName);

		Element cId = new Element("id");
		cId.setText(oDisplayText.getCode());
		cElement.addContent(cId);

		Element cI18nId = new Element("i18n");
		cI18nId.setText(oDisplayText.getI18nId());
		cElement.addContent(cI18nId);

		Element cLabel = new Element("label");
		cLabel.setText(oDisplayText.getName());
		cElement.addContent(cLabel);

		Element cValue = new Element("value");
		cValue.setText(oDisplayText.getValue()); 
		cElement.addContent(cValue);

		String sDisplayDataType = oDisplayText.getDisplayDataType();
		if (sDisplayDataType != null) {
			Element cDisplayDataType = new Element("displayDataType");
			cDisplayDataType.setText(sDisplayDataType);
			cElement.addContent(cDisplayDataType);
		}

		Set<String> cActions = oDisplayText.getActions();
		for (Iterator<String> t = cActions.iterator(); t.hasNext(); ) {
			String sAction = t.next();
			Element cAction = new Element("logicaction");
			cAction.setText(sAction);
			cElement.addContent(cAction);
		}

		// internationalize is always written as true or false, unlike the optional
		// displayDataType.
		boolean bInternationalize = oDisplayText.internationalize();
		Element cInternationalize = new Element("internationalize");
		cInternationalize.setText(Boolean.toString(bInternationalize));
		cElement.addContent(cInternationalize);

		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertDisplayTextElement(..): Exiting method");
		return cElement;
	}

	/**
	 * Convert a ITaglet into XML
	 */
	private static Element convertElementTag(String sTagName, ITagObject oTag) {

		// Writes a tag node with id, i18n, value, optional displayDataType and logic actions; it
		// has no label.
		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElementTag("+sTagName+", ISimpleObject("+oTag.getCode()+"))");

		Element cElement = new Element(sTagName);

		Element cId = new Element("id");
		cId.setText(oTag.getCode());
		cElement.addContent(cId);

		Element cI18nId = new Element("i18n");
		cI18nId.setText(oTag.getI18nId());
		cElement.addContent(cI18nId);

		Element cValue = new Element("value");
		// The tag's inline code is what goes into the value child.
		cValue.setText(oTag.getInlineCode());
		cElement.addContent(cValue);

		String sDisplayDataType = oTag.getDisplayDataType();
		if (sDisplayDataType != null) {
			Element cDisplayDataType = new Element("displayDataType");
			cDisplayDataType.setText(sDisplayDataType);
			cElement.addContent(cDisplayDataType);
		}

		Set<String> cActions = oTag.getActions();
		for (Iterator<String> t = cActions.iterator(); t.hasNext(); ) {
			String sAction = t.next();
			Element cAction = new Element("logicaction");
			cAction.setText(sAction);
			cElement.addContent(cAction);
		}

		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElementList() => Element("+cElement.getName()+")");
		return cElement;
	}

	/**
	 * Puts a backslash before every opening or closing square bracket and copies all other
	 * characters, so a[0-9] becomes a\[0-9\]; the buffer starts eight characters larger than the
	 * input and grows if more are needed. The input must be non-null, which the only caller
	 * checks.
	 */
	private static String escape(String sInput) {
		StringBuilder sOutput = new StringBuilder(sInput.length() + 8);

		for (int i = 0; i < sInput.length(); i++) {
			if ((sInput.charAt(i) == ']') || (sInput.charAt(i) == '[')) {
				sOutput.append('\\');
			}
			sOutput.append(sInput.charAt(i));
		}

		return sOutput.toString();
	}

	/**
	 * Convert an element such as an input element into XML
	 */
	private static Element convertElementSimple(String sTagName, ISimpleObject oSimple) {

		// Builds input and textarea nodes for strings, numbers and files; the tag name decides
		// which of those two the node becomes.
		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElementSimple("+sTagName+", ISimpleObject("+oSimple.getCode()+"))");

		Element cElement = new Element(sTagName);

		Element cId = new Element("id");
		// Indexed strings use their indexed code as the id instead of the plain code.
		if (oSimple instanceof IIndexedStringObject) {
			cId.setText(((IIndexedStringObject)oSimple).getIndexedCode());
		} else {
			cId.setText(oSimple.getCode());
		}
		cElement.addContent(cId);

		Element cI18nId = new Element("i18n");
		cI18nId.setText(oSimple.getI18nId());
		cElement.addContent(cI18nId);

		Element cLabel = new Element("label");
		cLabel.setText(oSimple.getName());
		cElement.addContent(cLabel);

		Element cValue = new Element("value");
		cValue.setText(oSimple.getValue()); 
		cElement.addContent(cValue);

		Element cReadonly = new Element("readonly");
		cReadonly.setText(String.valueOf(oSimple.isReadOnly()));
		cElement.addContent(cReadonly);

		String sDisplayDataType = oSimple.getDisplayDataType();
		if (sDisplayDataType != null) {
			Element cDisplayDataType = new Element("displayDataType");
			cDisplayDataType.setText(sDisplayDataType);
			cElement.addContent(cDisplayDataType);
		}

		Set<String> cActions = oSimple.getActions();
		for (Iterator<String> t = cActions.iterator(); t.hasNext(); ) {
			String sAction = t.next();
			Element cAction = new Element("logicaction");
			cAction.setText(sAction);
			cElement.addContent(cAction);
		}

		// Length limits are written only when greater than zero, so 0 produces no limit element;
		// the regex is passed through escape before output.
		if (oSimple.getType() == IDataObject.TYPE_STRING) {
			IStringObject cString = (IStringObject)oSimple;

			if (cString.getMaxSize() > 0) {
				Element cMaxChars = new Element("maxchars");
				cMaxChars.setText(String.valueOf(cString.getMaxSize()));
				cElement.addContent(cMaxChars);
			}
			if (cString.getMinSize() > 0) {
				Element cMinChars = new Element("minchars");
				cMinChars.setText(String.valueOf(cString.getMinSize()));
				cElement.addContent(cMinChars);
			}

			if (cString.getRegex() != null) {
				Element cRegex = new Element("regex");
				cRegex.setText(escape(cString.getRegex()));
				cElement.addContent(cRegex);
			}

		}

		// The type text is picked by precedence: a password flag wins over the data type, then
		// file, url and displayText, with text as the fallback.
		Element cType = new Element("type");
		if (oSimple.isPassword()) {
			cType.setText("password");
		} 
		else if (oSimple.getType() == IDataObject.TYPE_FILE) {
			cType.setText("file");
		} 
		else if (oSimple.getType() == IDataObject.TYPE_URL) {
			cType.setText("url");
		} 
		else if (oSimple.getType() == IDataObject.TYPE_DISPLAY_STRING) {
			cType.setText("displayText");
		} 
		else {
			cType.setText("text");
		}
		cElement.addContent(cType);

		Element cRequired = new Element("required");
		cRequired.setText(String.valueOf(oSimple.isRequired()));
		cElement.addContent(cRequired);

		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElementSimple() => Element("+cElement.getName()+")");
		return cElement;
	}

	/**
	 * Convert a date into XML
	 */
	private static Element convertElementDate(String sTagName, IDateObject oDate) {

		// Writes a date node with the same id, i18n, label, value, readonly, displayDataType,
		// action and required children as simple inputs, plus a format.
		Element cElement = new Element(sTagName);

		Element cId = new Element("id");
		cId.setText(oDate.getCode());
		cElement.addContent(cId);

		Element cI18nId = new Element("i18n");
		cI18nId.setText(oDate.getI18nId());
		cElement.addContent(cI18nId);

		Element cLabel = new Element("label");
		cLabel.setText(oDate.getName());
		cElement.addContent(cLabel);

		Element cValue = new Element("value");
		cValue.setText(oDate.getValue()); 
		cElement.addContent(cValue);

		Element cReadonly = new Element("readonly");
		cReadonly.setText(String.valueOf(oDate.isReadOnly()));
		cElement.addContent(cReadonly);

		String sDisplayDataType = oDate.getDisplayDataType();
		if (sDisplayDataType != null) {
			Element cDisplayDataType = new Element("displayDataType");
			cDisplayDataType.setText(sDisplayDataType);
			cElement.addContent(cDisplayDataType);
		}

		Set<String> cActions = oDate.getActions();
		for (Iterator<String> t = cActions.iterator(); t.hasNext(); ) {
			String sAction = t.next();
			Element cAction = new Element("logicaction");
			cAction.setText(sAction);
			cElement.addContent(cAction);
		}

		Element cRequired = new Element("required");
		cRequired.setText(String.valueOf(oDate.isRequired()));
		cElement.addContent(cRequired);

		// format is always present; a null format becomes an empty element, so the node exists in
		// every case.
		Element cFormat = new Element("format");
		if (oDate.getFormat() != null) {
			cFormat.setText(oDate.getFormat());
		} else {
			cFormat.setText("");
		}

		cElement.addContent(cFormat);

		return cElement;
	}

	/**
	 * Convert a list into XML
	 */
	private static Element convertElementList(String sTagName, IListObject oList) {

		// Builds a select node whose options are marked selected from the list's current value or
		// values.
		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElementList("+sTagName+", IListObject("+oList.getCode()+"))");

		Element cElement = new Element(sTagName);
		// The display attribute comes from interpretDisplayFormat and depends on multi-select and
		// the compact setting.
		cElement.setAttribute("display",interpretDisplayFormat(oList));

		Element cId = new Element("id");
		cId.setText(oList.getCode());
		cElement.addContent(cId);

		Element cI18n = new Element("i18n");
		cI18n.setText(oList.getI18nId());
		cElement.addContent(cI18n);

		Element cLabel = new Element("label");
		cLabel.setText(oList.getName());
		cElement.addContent(cLabel);

		String sDisplayDataType = oList.getDisplayDataType();
		if (sDisplayDataType != null) {
			Element cDisplayDataType = new Element("displayDataType");
			cDisplayDataType.setText(sDisplayDataType);
			cElement.addContent(cDisplayDataType);
		}

		/* Generate set of values for fast lookup and compare */
		List     cItems = oList.getList();
		// The current selection goes into a set: all values for a multi-select list, or the single
		// current value otherwise.
		Set     cValues = new HashSet();

		if (oList.canSelectMultiple()) {
			cValues.addAll(oList.getValues());
		} else {
			cValues.add(oList.getValue());
		}

		Element cReadonly = new Element("readonly");
		cReadonly.setText(String.valueOf(oList.isReadOnly()));
		cElement.addContent(cReadonly);

		Element cRequired = new Element("required");
		cRequired.setText(String.valueOf(oList.isRequired()));
		cElement.addContent(cRequired);

		Set<String> cActions = oList.getActions();
		for (Iterator<String> t = cActions.iterator(); t.hasNext(); ) {
			String sAction = t.next();
			Element cAction = new Element("logicaction");
			cAction.setText(sAction);
			cElement.addContent(cAction);
		}

		String     sName, sValue;
		IListObject.IOption   dOption;
		Element   cItem;
		Element   cItemDescription;
		Element   cItemValue;
		Element   cOptionItemId;
		Element   cOptionValue;

		// Each option writes its name as optionvalue, id and i18n, and its value as label and
		// value; it is selected when the set holds either its name or its value. With current
		// value B, options named A with value Alpha and B with value Beta give selected false then
		// true.
		for (int i=0; i<cItems.size(); i++) {
			dOption = (IListObject.IOption)cItems.get(i);

			sName  = dOption.getName();
			sValue = dOption.getValue();

			cItem = new Element("item");
			cElement.addContent(cItem);

			cOptionValue = new Element("optionvalue");
			cOptionValue.setText(sName);
			cItem.addContent(cOptionValue);

			Element cSelected = new Element("selected");
			if (cValues.contains(sName) || cValues.contains(sValue)) {
				cSelected.setText("true");
			} else {
				cSelected.setText("false");
			}
			cItem.addContent(cSelected);

			cOptionItemId = new Element("id");
			cOptionItemId.setText(sName);
			cItem.addContent(cOptionItemId);

			Element cOptionI18nId = new Element("i18n");
			cOptionI18nId.setText(sName);
			cItem.addContent(cOptionI18nId);

			cItemDescription = new Element("label");
			cItemDescription.setText(sValue);
			cItem.addContent(cItemDescription);

			cItemValue = new Element("value");
			cItemValue.setText(sValue);
			cItem.addContent(cItemValue);
		}

		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElementList() => Element("+cElement.getName()+")");

		return cElement;
	}

	/**
	 * Convert an static url into XML
	 */
	private static Element convertElementStaticUrl(String sTagName, IUrlObject oUrl) {

		// Writes a link node for a static URL with id, i18n, label, the URL as value, logic
		// actions and optional displayDataType.
		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElementstaticUrl("+sTagName+", IUrlObject("+oUrl.getCode()+"))");

		Element cElement = new Element(sTagName);

		Element cId = new Element("id");
		cId.setText(oUrl.getCode());
		cElement.addContent(cId);

		Element cI18nId = new Element("i18n");
		cI18nId.setText(oUrl.getI18nId());
		cElement.addContent(cI18nId);

		Element cLabel = new Element("label");
		cLabel.setText(oUrl.getName());
		cElement.addContent(cLabel);

		Element cValue = new Element("value");
		cValue.setText(oUrl.getValue());
		cElement.addContent(cValue);

		// Every static URL gets the fixed type external.
		Element cTarget = new Element("type");
		cTarget.setText("external");
		cElement.addContent(cTarget);

		Set<String> cActions = oUrl.getActions();
		for (Iterator<String> t = cActions.iterator(); t.hasNext(); ) {
			String sAction = t.next();
			Element cAction = new Element("logicaction");
			cAction.setText(sAction);
			cElement.addContent(cAction);
		}

		String sDisplayDataType = oUrl.getDisplayDataType();
		if (sDisplayDataType != null) {
			Element cDisplayDataType = new Element("displayDataType");
			cDisplayDataType.setText(sDisplayDataType);
			cElement.addContent(cDisplayDataType);
		}

		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElementstaticUrl() => Element("+cElement.getName()+")");

		return cElement;
	}

	private static Element convertElementStructure(IStepXslt xslt, VirtualMap cMap, String sTagName, IStructureObject oStructure)
	throws FatalError {
		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElementStructure("+sTagName+", IStructureObject("+oStructure.getCode()+"))");
		Element cElement = new Element(sTagName);
		// Unlike the other converters, the code goes into an id attribute rather than an id child.
		cElement.setAttribute("id", oStructure.getCode());

		String sDisplayDataType = oStructure.getDisplayDataType();
		if (sDisplayDataType != null) {
			Element cDisplayDataType = new Element("displayDataType");
			cDisplayDataType.setText(sDisplayDataType);
			cElement.addContent(cDisplayDataType);
		}

		Set<String> cActions = oStructure.getActions();
		for (Iterator<String> t = cActions.iterator(); t.hasNext(); ) {
			String sAction = t.next();
			Element cAction = new Element("logicaction");
			cAction.setText(sAction);
			cElement.addContent(cAction);
		}

		Element   cItem = null;
		Element   cItemType = null;

		Collection<? extends IUiElement> children = oStructure.getChildren();

		// Each child is converted through convertElement, so a structure can hold tables, lists or
		// further structures at any depth.
		for (IUiElement element : children) {
			Element cChild = convertElement(xslt, cMap, element);
			cElement.addContent(cChild);
		}

		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertElementStructure() => Element("+cElement.getName()+")");

		return cElement;
	}

	private static Element buildOldStyleMessages(List<IMessage> cMessages) {
		// Groups step messages into message_info and message_errors by type, one entry per base
		// code.
		Element messageElement =  new Element("messages");
		Element errorMessages = new Element("message_errors");
		Element infoMessages = new Element("message_info");
		// Keyed by the message's base code; only the first message per code is kept and later ones
		// are skipped.
		Map<String,IMessage> messages = new HashMap<String,IMessage>(cMessages.size());
		for (IMessage message : cMessages) {
			IDataObject uiElement = message.getDataObject();
			// Only string and display-string data objects produce entries; messages on other types
			// are left out here, though buildMessages still writes them.
			int iElementType = uiElement.getType();
			if (iElementType == IDataObject.TYPE_DISPLAY_STRING 
					|| iElementType == IDataObject.TYPE_STRING) {
				ISimpleObject dataObject = (ISimpleObject)uiElement;
				String sObjectCode = dataObject.getCode();
				//the hack to re-extract COMPONENTID_DISPLAY out of sObjectCode
				if (sObjectCode.startsWith("sysgen!display-")) {
					// Removing the prefix maps a generated display code back to its base code, so
					// sysgen!display-name becomes name, with id and i18n name_Message.
					sObjectCode = sObjectCode.substring("sysgen!display-".length());
				}
				if (messages.get(sObjectCode)!=null) {
					continue;
				}
				Element cMessageElement = new Element("message");

				Element messageId = new Element("id");
				messageId.setText(sObjectCode+"_Message");
				cMessageElement.addContent(messageId);

				Element messageI18n = new Element("i18n");
				messageI18n.setText(sObjectCode+"_Message");
				cMessageElement.addContent(messageI18n);

				Element messageLabel = new Element("label");
				messageLabel.setText(dataObject.getValue());
				cMessageElement.addContent(messageLabel);

				Element messageValue = new Element("value");
				messageValue.setText(dataObject.getValue()); 
				cMessageElement.addContent(messageValue);

				cMessageElement.setAttribute("usecase", message.getUseCase());
				cMessageElement.setAttribute("ucInstance", message.getUcInstance());
				messages.put(sObjectCode,message);
				// A type of negative in any letter case goes to message_errors; every other type,
				// null included, goes to message_info.
				if ("negative".equalsIgnoreCase(message.getType())) {
					errorMessages.addContent(cMessageElement);
				} 
				else {
					infoMessages.addContent(cMessageElement);
				}
			}
		}
		// Info comes before errors and an empty group is left out, so with no qualifying messages
		// the result is an empty messages element.
		if (infoMessages.getContentSize()>0) {
			messageElement.addContent(infoMessages);
		}
		if (errorMessages.getContentSize()>0) {
			messageElement.addContent(errorMessages);
		}
		return messageElement;
	}



	private static Element buildMessages(IStepXslt xslt, VirtualMap cMap, List<IMessage> cMessages, String sParentName)
	throws FatalError {
		// Writes each message in list order with id, type, association, usecase and ucInstance
		// attributes and the converted data object inside; sParentName lets the same code write
		// messages under data elements and screen_messages at the root.
		Element messagesElement =  new Element(sParentName);
		for (int i = 0; i < cMessages.size(); i++) {
			IMessage message = cMessages.get(i);
			Element messageElement = new Element("message");
			messageElement.setAttribute("id", message.getDataObject().getCode());
			messageElement.setAttribute("type", message.getType());
			messageElement.setAttribute("association", message.getAssociation());
			messageElement.setAttribute("usecase", message.getUseCase());
			messageElement.setAttribute("ucInstance", message.getUcInstance());
			// convertElement adds the data object's own messages in turn, so message trees nest as
			// deep as the step builds them.
			Element uiElementElement = convertElement(xslt, cMap, message.getDataObject());
			messageElement.addContent(uiElementElement);
			messagesElement.addContent(messageElement);
		}
		return messagesElement;
	}

	/**
	 * Flattens the input into the output list; the data objects of a movement
	 * are added before the movement itself.
	 */	
	private static void buildElementList(List<? extends IUiElement> cInput, List<IUiElement> cOutput) {
		// Recursive: a movement's data objects are flattened first, including movements among
		// them, then the movement itself is appended, so movement M with data objects A and B adds
		// A, B, M.
		if (m_cLog.isDebugEnabled()) m_cLog.debug("buildElementList(cInput - List("+cInput.size()+"), cOutput - List("+cOutput.size()+"))");
		IUiElement cElement;

		/* Iterate over list and add the elements to the output list */
		for (Iterator<? extends IUiElement> t = cInput.iterator(); t.hasNext();) {
			cElement = t.next();

			if (cElement instanceof IMovement) {
				buildElementList(((IMovement)cElement).getDataObjects(), cOutput);
			}

			cOutput.add(cElement);
		}
	}

	/**
	 * Takes a root node and generates a series of nodes for the
	 * list of menus passed in.  
	 */
	private static void convertMenus(VirtualMap cMap, Element peRoot, List<IMenu> cMenus) {
		// Each menu becomes a groupwrapper with section, type and id attributes and one converted
		// element per item.
		for (IMenu cMenu : cMenus) {
			Element      peMenu = new Element("groupwrapper");
			peMenu.setAttribute("section", "sti_menu");
			peMenu.setAttribute("type", "sti_menu");
			peMenu.setAttribute("id", cMenu.getName());

			// Set the contents of this menu by sorting and converting each menu item
			ArrayList   cItems = new ArrayList<IMenuItem>(cMenu.getItems());
			// Items are copied into a new list before sorting with UiComparator, so the menu's own
			// item collection keeps its order.
			Collections.sort(cItems, new UiComparator());

			for (IMenuItem cItem : (ArrayList<IMenuItem>)cItems) {
				Element peItem = MovementFactory.convertMovement(cMap, "menu", cItem);

				// Recurse to handle any sub-menus
				if (cItem.getTargetType() == IMenuItem.TARGET_SUBMENU) {
					// Sub-menus become further groupwrapper elements inside the item element
					// itself, so menu nesting follows item nesting.
					convertMenus(cMap, peItem, cItem.getSubMenus());
				}

				peMenu.addContent(peItem);
			}

			peRoot.addContent(peMenu);
		}
	}


	/**
	 * Get the UI display format to mirror the list type
	 * 
	 * singleSelect/compact => singleSelectList 
	 * multiSelect/compact => multiSelectList 
	 * singleSelect/expanded or other => radio 
	 * multiSelect/expanded or other => checkbox 
	 * 
	 * @param oList
	 *            The list object to inspect
	 * @return A string containing the results.
	 */
	private static String interpretDisplayFormat(IListObject oList) {

		/* Get the current setting form the list */
		String sFormat = oList.getDisplayFormat();
		// A null format counts as empty and falls to the default; compact, compared ignoring case,
		// is the only value that changes the result, giving multiSelectList or singleSelectList
		// instead of checkbox or radio.
		if (sFormat == null)
			sFormat = "";

		/* Set the default based on what kind of list this is */
		String sResult;

		if (oList.canSelectMultiple() ) {
			if (sFormat.equalsIgnoreCase("compact")) {
				sResult = "multiSelectList";
			} else if (sFormat.equalsIgnoreCase("expanded")) {
				sResult = "checkbox";
			} else {
				sResult = "checkbox";
			}

		} else {
			// must be singleselect
			if (sFormat.equalsIgnoreCase("compact")) {
				sResult = "singleSelectList";
			} else if (sFormat.equalsIgnoreCase("expanded")) {
				sResult = "radio";
			} else {
				sResult = "radio";
			}
		}

		return sResult;
	}

	
	/** Operation - Defines a change in group structure between the last item and this one. */
	protected static class Operation {
		/**
		 * Number of groups to close, counted from the innermost open group.
		 */
		public int      m_iLeave = 0;
		/**
		 * Group names to open in order, outermost first; null means no new group is opened.
		 */
		public String[] m_aEnter = null;
	}

	/**
	 * Generates an operation to go from cLast to cNext.
	 */	
	private static Operation diff(IUiElement cLast, IUiElement cNext) {
		// With a previous element, shared leading groups stay open, the rest of the previous path
		// is closed and the rest of the next path opened; previous A, B, C and next A, D share one
		// group, giving leave 2 and enter D. Without one, nothing is closed and the whole path is
		// entered.
		Operation cRC = new Operation();
		if (cLast != null) {
			String[] aLast = cLast.getUiInfo().getGroups();
			String[] aNext = cNext.getUiInfo().getGroups();

			if (aLast == null || aLast.length == 0) aLast = new String[0];
			if (aNext == null || aNext.length == 0) aNext = new String[0];
			int i = 0;
			// The loop body is empty: it only advances i to the length of the common prefix.
			for (i = 0 ; i < aLast.length && i < aNext.length && aLast[i].equals(aNext[i]); i++); 

			if (i < aLast.length) cRC.m_iLeave = aLast.length - i;  
			// When the next path is a prefix of the previous one, m_aEnter stays null and only the
			// leave count is set.
			if (i < aNext.length) {
				cRC.m_aEnter = new String[aNext.length - i];
				for (int j = 0; j < cRC.m_aEnter.length; j++) {
					cRC.m_aEnter[j] = aNext[i + j];
				}
			}
		}
		else {
			cRC.m_aEnter = cNext.getUiInfo().getGroups();
			if (cRC.m_aEnter == null) {
				cRC.m_aEnter = new String[0];
			}
		}

		return cRC;
	}

	private static void addLanguage(IStepXslt cStep, VirtualMap cMap, Element peElement) {
		List<ILanguageMovement> languages = cStep.getLanguages();
		// Without a language list no languages element is written; an empty list still writes an
		// empty one.
		if (languages==null) {
			return;
		}
		Element languageParent =  new Element("languages");
		for (ILanguageMovement language : languages) {
			Element languageElement = new Element("language");
			String id = language.getLangCode();
			String lang = language.getLanguage();
			String country = language.getCountry();
			String i18n = language.getI18nCode();
			boolean isActive = language.isActive();
			
			// The value text is the key the VirtualMap creates from the language movement's value,
			// not the value itself.
			String messageCode = cMap.createKey(false, 0, "", language.getValue()); 

			languageElement.setAttribute("id", id);
			languageElement.setAttribute("language",lang);
			// country is set only when non-null, while id, language and active are always written.
			if (country!=null) {
				languageElement.setAttribute("country", country);
			}
			languageElement.setAttribute("active", Boolean.toString(isActive));;
			Element i18nElement = new Element("i18n");
			Element valueElement = new Element("value");
			i18nElement.setText(i18n);
			valueElement.setText(messageCode);
			languageElement.addContent(i18nElement);
			languageElement.addContent(valueElement);
			languageParent.addContent(languageElement);
		}
		peElement.addContent(languageParent);
	}

	/**
	 * Converts IStep into a JDOM Screen document
	 */
	public static Document convertIStep(WebfrontInfo oWebfrontInfo, VirtualMap cMap, IRequestContext cContext, IStepXslt cStep) 
	throws PageExpiredException, FatalError {
		// Child order under the root is fixed: debug, usecase, name, title, pagekey, urlname,
		// context, locale, languages, both message blocks, attributes, then the group holding
		// menus and elements.
		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertIStep("+cStep.getInternalScreenName()+")");

		Document cRC = new Document();

		//root element
		Element rootElement  =   null;

		//if it's a fragment, then make a different root element
		if(cStep.isFragment()) {
			// A fragment step gets a fragment root and any other step a screen root; the children
			// below are the same for both.
			rootElement = new Element("fragment");
		} else {
			rootElement = new Element("screen");
		}

		cRC.addContent(rootElement);

		if (cStep.getUiClass() != null && cStep.getUiClass().length() > 0) {
			rootElement.setAttribute("class", cStep.getUiClass());
		}

		// Set debug info if so configured
		String sTraceXslt = oWebfrontInfo.retrieveString("traceXslt");
		String sDisplayIds = oWebfrontInfo.retrieveString("ui.display.ids");
		// The debug block is written when either setting is exactly the string true, and both
		// children are then filled with whatever the two settings hold.
		if ((sTraceXslt != null && sTraceXslt.equals("true")) || (sDisplayIds != null && sDisplayIds.equals("true"))) {
			Element peDebug = new Element("debug");
			Element peTrace = new Element("xsltTrace");
			peTrace.setText(sTraceXslt);
			peDebug.addContent(peTrace);
			Element peDisplayIds = new Element("displayIds");
			peDisplayIds.setText(sDisplayIds);
			peDebug.addContent(peDisplayIds);
			rootElement.addContent(peDebug);
		}

		//usecase element
		Element usecaseElement = new Element("usecase");
		usecaseElement.setText(cStep.getInternalUseCase());
		rootElement.addContent(usecaseElement);

		//name element
		Element nameElement = new Element("name");
		nameElement.setText(cStep.getInternalScreenName());
		rootElement.addContent(nameElement);

		//title element
		Element titleElement = new Element("title");
		titleElement.setText(cStep.getName());
		rootElement.addContent(titleElement);

		//pagekey
		Element pageKeyElement = new Element("pagekey");
		pageKeyElement.setText(cStep.getPageKey());
		rootElement.addContent(pageKeyElement);

		//get initial/expired status
		Element urlElement = new Element("urlname");
		// Initial and expired steps point at init.uc and all others at submit.uc.
		if(cStep.isInitialPage() || cStep.isExpired()) {
			urlElement.setText("init.uc");
		} else {
			urlElement.setText("submit.uc");
		}
		rootElement.addContent(urlElement);

		// context
		Element peContext = new Element("context");
		Element peBase = new Element("base");
		Element peCustom = new Element("custom");
		Element peValue = new Element("value");
		Element peInfo = new Element("info");
		Element timeout  = new Element("timeout");

		peBase.setText(cContext.getBaseContext());
		peCustom.setText(cContext.getCustomContext());
		peValue.setText(cContext.getContext());

		//add client values
		int iCount;
		String sValueKey;
		Enumeration e = cContext.getClientValueIds();
		// iCount counts client values as they are written, so the count attribute equals the
		// number of value children.
		for (iCount = 0; e.hasMoreElements(); iCount++) {
			sValueKey = (String)e.nextElement();

			Element peValueElement = new Element("value");
			peValueElement.setAttribute("key", sValueKey);
			peValueElement.setText(cContext.getClientValue(sValueKey));
			peInfo.addContent(peValueElement);
		}

		peInfo.setAttribute("count", String.valueOf(iCount));
		// The timeout is the session's maximum inactive interval in seconds; the wrapped session
		// must be an HttpSession for the cast to succeed.
		timeout.setText(String.valueOf(((HttpSession)cContext.getWrappedSession()).getMaxInactiveInterval()));

		peContext.addContent(peBase);
		peContext.addContent(peCustom);
		peContext.addContent(peValue);
		peContext.addContent(peInfo);
		peContext.addContent(timeout);
		rootElement.addContent(peContext);


		Locale cLocale = cStep.getLocale();
		if (cLocale != null) {
			Element cLocaleNode = new Element("locale");
			Element cLocaleName = new Element("name");
			cLocaleName.setText(cLocale.toString());
			cLocaleNode.addContent(cLocaleName);

			// lang and country appear only when the locale has them non-empty, while name always
			// holds the whole locale string, such as en_GB.
			if (cLocale.getLanguage().length() > 0) {
				Element cLocalLanguage = new Element("lang");
				cLocalLanguage.setText(cLocale.getLanguage());
				cLocaleNode.addContent(cLocalLanguage);
			}

			if (cLocale.getCountry().length() > 0) {
				Element cLocaleCountry = new Element("country");
				cLocaleCountry.setText(cLocale.getCountry());
				cLocaleNode.addContent(cLocaleCountry);
			}

			rootElement.addContent(cLocaleNode);
		}
		addLanguage(cStep, cMap, rootElement);
		// Step messages are written twice: grouped by type under messages, and in full under
		// screen_messages.
		rootElement.addContent(buildOldStyleMessages(cStep.getMessages()));
		rootElement.addContent(buildMessages(cStep, cMap, cStep.getMessages(), "screen_messages"));

		/* add attributes */
		Collection cUiAttributes = cStep.getAttributes();
		if (cUiAttributes != null && cUiAttributes.size() > 0) {
			Element cAttributesElement = new Element("attributes");
			for (IUiInfo.IUiAttrBean cBean : (Collection<IUiInfo.IUiAttrBean>)cUiAttributes) {
				String sName = cBean.getName();
				String sValue = cBean.getValue();

				Element cAttrElement = new Element(sName);
				cAttrElement.setText(sValue);
				cAttributesElement.addContent(cAttrElement);
			}
			rootElement.addContent(cAttributesElement);
		}

		// ELEMENTS
		IUiElement        cNext;
		List       cElements  = new ArrayList();
		List      cMovements = cStep.getMovements();
		List       cDisplays  = cStep.getDisplayData();
		Operation cOperation = null;

		// Process movements and display data
		buildElementList(cMovements, cElements);
		buildElementList(cDisplays, cElements);
		Collections.sort(cElements, new UiComparator(cStep));

		// Start by generating top level of data array structures
		LinkedList  cParent   = new LinkedList();
		Element      peStart = new Element("group");

		// cParent is a stack of open elements with peStart at the bottom; its last entry receives
		// the next element, and its size minus one is the current group depth.
		cParent.add(peStart);

		// Drill into menus
		if (cStep.getMenus() != null) {
			// Menus go into peStart before any data, so they come first in the group.
			convertMenus(cMap, peStart, cStep.getMenus());
		}

		// Drill into data
		IUiElement cLast = null;
		Element     peChild = null;
		for (int i = 0; i < cElements.size(); i++) {
			cNext = (IUiElement)cElements.get(i);

			// What's changed?
			cOperation = diff(cLast, cNext);
			// Closed groups are popped first, then each entered group is created under the new top
			// and pushed; going from A, B to A, C pops B and pushes C under A.
			cLast      = cNext;
			for (int j = 0; j < cOperation.m_iLeave; j++) {
				cParent.removeLast();
			}

			if (cOperation.m_aEnter != null) {
				for (int j = 0; j < cOperation.m_aEnter.length; j++) {     
					Element peGroupParent = (Element)cParent.getLast();
					peChild    = new Element("groupwrapper");

					// Group details come from the step's group info at the current depth, and each
					// optional attribute, the attributes element and the logic actions are added
					// only when the lookup returns non-null.
					IUiGroupInfo cGroupInfo = cStep.getGroupInfo(cParent.size()-1);
					peChild.setAttribute("id", cOperation.m_aEnter[j]);
					if (cGroupInfo.getUseCase(cOperation.m_aEnter[j]) != null) {
						peChild.setAttribute("usecase", (cGroupInfo.getUseCase(cOperation.m_aEnter[j])));
					}
					if (cGroupInfo.getUcInstance(cOperation.m_aEnter[j]) != null) {
						peChild.setAttribute("ucInstance", (cGroupInfo.getUcInstance(cOperation.m_aEnter[j])));
					}
					if (cGroupInfo.getGroupClass(cOperation.m_aEnter[j]) != null) { 
						peChild.setAttribute("class", (cGroupInfo.getGroupClass(cOperation.m_aEnter[j])));
					}
					if (cGroupInfo.getGroupSection(cOperation.m_aEnter[j]) != null) { 
						peChild.setAttribute("section", (cGroupInfo.getGroupSection(cOperation.m_aEnter[j])));
					}
					if (cGroupInfo.getGroupType(cOperation.m_aEnter[j]) != null) { 
						peChild.setAttribute("type", (cGroupInfo.getGroupType(cOperation.m_aEnter[j])));
					}
					Collection cUiAttributes2 = cGroupInfo.getAttributes(cOperation.m_aEnter[j]);
					if (cUiAttributes2 != null && cUiAttributes2.size() > 0) {
						Element cAttributesElement = new Element("attributes");
						for (IUiInfo.IUiAttrBean cBean : (Collection<IUiInfo.IUiAttrBean>)cUiAttributes2) {
							String sName = cBean.getName();
							String sValue = cBean.getValue();

							Element cAttrElement = new Element(sName);
							cAttrElement.setText(sValue);
							cAttributesElement.addContent(cAttrElement);
						}
						peChild.addContent(cAttributesElement);
					}

					if (cGroupInfo.getGroupActions(cOperation.m_aEnter[j]) != null) { 
						for (Iterator iterator = cGroupInfo.getGroupActions(cOperation.m_aEnter[j]).iterator(); iterator.hasNext();) {
							String action = (String) iterator.next();
							Element cActionElement = new Element("logicaction");
							cActionElement.setText(action);
							peChild.addContent(cActionElement);
						}
					}

					// Level is read before the push, so a group directly under peStart gets level
					// 0 and one nested inside it gets level 1.
					peChild.setAttribute("level", String.valueOf(cParent.size()-1));

					// Add into parent document space and traverse down
					peGroupParent.addContent(peChild);

					cParent.addLast(peChild);
				}
			}

			// Add new element into the current parent document space
			Element peCurrent = (Element)cParent.getLast();
			// A movement with data objects turns its enclosing groupwrapper into a submitform; if
			// it sits directly in peStart, whose name is group, nothing is renamed. The new name
			// stays for every later element in that group.
			if (cNext instanceof IMovement && ((IMovement)cNext).getDataObjects() != null && ((IMovement)cNext).getDataObjects().size() != 0) {		
				// convert wrapper to form
				Element peParent = (Element)cParent.getLast();
				if (peParent.getName().equals("groupwrapper")) {
					peParent.setName("submitform");
				}
			}
			// A null result from a hidden data object is dropped, so it adds nothing to the group.
			peChild = convertElement(cStep, cMap, cNext);
			if (peChild != null) {
				peCurrent.addContent(peChild);
			}
		}

		// peStart is attached to the root only after all groups are filled, which makes it the
		// last child.
		rootElement.addContent(peStart);
		if (m_cLog.isDebugEnabled()) m_cLog.debug("convertIStep() => Document("+cRC.getBaseURI()+")");
		return cRC;
	}

	// utility method: 
	// converts a collection of display tags into 
	// xml elements added to the xml element "cColumn" added as child nodes
	private static void addDisplayTags(Collection<String> cDisplayTags, Element cColumn) {
		// Each tag becomes its own displaytag child in collection order; an empty collection adds
		// nothing.
		for (Iterator<String> t = cDisplayTags.iterator(); t.hasNext(); ) {
			String sTag = t.next();
			Element cDisplayTagElement = new Element("displaytag");
			cDisplayTagElement.setText(sTag);
			cColumn.addContent(cDisplayTagElement);
		}		
	}

}
