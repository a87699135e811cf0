package com.dradanex.uc.site.reader.screen;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.action.IAttrBean;
import com.dradanex.uc.site.api.reader.action.IGroupAttrs;
import com.dradanex.uc.site.api.reader.action.IScreenAction;
import com.dradanex.uc.site.api.reader.action.IScreenChoice;
import com.dradanex.uc.site.api.reader.action.IScreenData;
import com.dradanex.uc.site.reader.ReaderFileErrors;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;
import com.dradanex.uc.wrappers.errors.SuperErrorXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A ScreenAction provides all information to open a screen from navigation,
 * validate its data and load its associated files. Important methods are
 * getName(); getDataObjects(); getFreeDataObjects();
 *
 * Implementation notes:
 *
 * -) The ordering of the data elements is done in the data objects.
 */
public class ScreenAction implements IScreenAction {

	private static Logger m_cLog = LoggerFactory.getLogger(ScreenAction.class);

	private final String 			m_szUsecase;
	private final String 			m_szName;

	private final String 			m_szShortcut;
	private final String 			m_szDynamicShortcut;

	private final IAttrBean  		m_cDisplayName;
	private final IAttrBean 		m_cMenu;
	private final IAttrBean 		m_cType;
	private final IAttrBean 		m_cClass;
	private HashMap<String, ScreenChoice> m_cChoices = new HashMap<String, ScreenChoice>(); // Choices
	private HashMap<String, List<IScreenData>> m_cData = new HashMap<String, List<IScreenData>>();
	/**
	 * Outer key is the logic type index, inner key the Object ID. The value is the set of Logic
	 * elements that refer to that object.
	 */
	private final HashMap<Integer, Map<String, Set<XmlElement>>> m_cLogic = new HashMap<Integer, Map<String, Set<XmlElement>>>();
	private final ArrayList<IScreenData> m_cCommonData = new ArrayList<IScreenData>();

	private ArrayList<IGroupAttrs> m_cGroups = new ArrayList<IGroupAttrs>(); // Group attributes per level.
	private Collection<IAttrBean> m_cAttribs = new ArrayList<IAttrBean>();

	/**
	 * Constructor.
	 * @throws FileFormatError
	 *
	 */
	public ScreenAction( String szUseCase, XmlElement cInfo, XmlElement cMixin,
						 Map<String, XmlElement> cLinks, Set<String> cRoles) throws FileFormatError, FatalError {

		m_szUsecase = szUseCase;
		m_szName = AppXmlUtils.getRequiredAttrV2( cInfo, "Name", m_cLog, "XML Loader", 4);

		// Load shortcut.
		m_szShortcut = cMixin.getBaseAttrValue( "Shortcut");
		m_szDynamicShortcut = cMixin.getBaseAttrValue( "DynamicShortcut");

		// New mixin attribute concept.
		IAttrBean cTitleAttr = null;
		IAttrBean cMenuAttr = null;
		IAttrBean cStyleAttr = null;
		IAttrBean cTypeAttr = null;

		XmlElement cAttrElements = null;
		cAttrElements = AppXmlUtils.getUniqueByName( cMixin, "Attributes", m_cLog, "XML Loader",
					4);
		// Promoted attributes below are also kept in this collection. Overrides are appended, so a
		// name can appear twice.
		m_cAttribs = AttrBean.loadAttributes( m_szUsecase, cAttrElements);

		// Promote attributes like title, menu, class and type to first class citizens.
		Iterator<IAttrBean> cIter = m_cAttribs.iterator();
		// If several loaded attributes share a name, the last one wins.
		while (cIter.hasNext()) {
			IAttrBean cIAttr = cIter.next();
			String szName = cIAttr.getName();
			if (szName.equals( "title")) {
				cTitleAttr = cIAttr;
			}
			else if (szName.equals( "menu")) {
				cMenuAttr = cIAttr;
			}
			else if (szName.equals( "class")) {
				cStyleAttr = cIAttr;
			}
			else if (szName.equals( "type")) {
				cTypeAttr = cIAttr;
			}
		} // Loop over attributes.


		// Overwrite the title attribute if given on the element.
		String szTitle = cMixin.getBaseAttrValue( "Title");
		if (szTitle != null) {
			cTitleAttr = new AttrBean( m_szUsecase, "title", true, szTitle);
			m_cAttribs.add(cTitleAttr);
		}

		// The menu attribute defaults to "true" only when neither the Attributes node nor the
		// element gives one.
		String szMenuAttr = cMixin.getBaseAttrValue( "menu");
		if( szMenuAttr != null) {
			cMenuAttr = new AttrBean( m_szUsecase, "menu", true, szMenuAttr);
			m_cAttribs.add( cMenuAttr);
		}
		else if( cMenuAttr == null) {
			// Default is to show it in the menu.
			cMenuAttr = new AttrBean( m_szUsecase, "menu", true, "true");
			m_cAttribs.add(cMenuAttr);
		}

		String szStyleAttr = cMixin.getBaseAttrValue( "class");
		if( szStyleAttr != null) {
			cStyleAttr = new AttrBean( m_szUsecase, "class", true, szStyleAttr);
			m_cAttribs.add(cStyleAttr);
		}

		// Only the known screen types are accepted, the default is XSLT.
		String szTypeAttr = cMixin.getBaseAttrValue( "Type");
		// The four type names are matched ignoring case. An unknown value is dropped: the loaded
		// type attribute is kept, or "XSLT" is used if there is none.
		if ( szTypeAttr != null &&
				( szTypeAttr.equalsIgnoreCase( "XSLT")
						|| szTypeAttr.equalsIgnoreCase( "JSON")
						|| szTypeAttr.equalsIgnoreCase( "JSON_OBJECT")
						|| szTypeAttr.equalsIgnoreCase( "XSLT_FRAGMENT")
					)) {
			cTypeAttr = new AttrBean( m_szUsecase, "type", true, szTypeAttr);
			m_cAttribs.add(cTypeAttr);
		} else if( cTypeAttr == null) {
			cTypeAttr = new AttrBean( m_szUsecase, "type", true, "XSLT");
			m_cAttribs.add(cTypeAttr);
		}

		m_cClass = cStyleAttr;
		m_cDisplayName = cTitleAttr;
		m_cMenu = cMenuAttr;
		m_cType = cTypeAttr;

		// Every known role gets an empty list before processData runs. processData checks Role IDs
		// against these keys, so this loop must come first.
		for (String szRole : cRoles) {
			m_cData.put( szRole, new ArrayList<IScreenData>());
		}

		// Handle logic. Our read object is the 'Logic' element.
		buildLogic( AppXmlUtils.getElementsOnPathV2( cMixin, new String[] { "Logic" }, new int[] { 0 },
			null, m_cLog, "XML Loader", 4));

		// Create the choices. The navigation we already collected needs to be mapped.
		Map<String, XmlElement> cNavElements = buildScreenMap( cMixin);
		// cNavElements must be built first, because every choice except the sysgen! ones needs a
		// navigation entry.
		createChoices( szUseCase, cInfo, cLinks, cNavElements);

		// Process 'display' elements.
		List<XmlElement> cHits = AppXmlUtils.getByNameV2( cMixin, "Display", false);
		// No Display element is accepted and leaves the data empty. More than one is an error.
		// Only exactly one is processed.
		if( cHits == null || cHits.size() != 1) {
			if( cHits != null && cHits.size() > 1) {
				StopAppXml.throwError( "common.xml.fileformaterror_too_many_named_child_elements",
										StopAppXml.getTooManyNamedChildrenMap( cMixin, "Display", cHits.size(), 1),
										"XML Loader", m_cLog);
			}
		}
		else {
			processData( szUseCase, m_cData, cHits.get( 0));
		}

		// Process the groups. Missing levels are filled with empty group attributes.
		for( XmlElement cGroup : AppXmlUtils.getElementsOnPathV2( cMixin, new String[] { "Groups" }, new int[] { 1 },
			"Group", m_cLog, "XML Loader", 4)) {
			int iLevel = AppXmlUtils.getRequiredIntAttrV2( cGroup, "Level", m_cLog, "XML Loader", 4);
			// Missing lower levels get empty GroupAttr entries. Example: a first Group with Level
			// 2 adds two empty entries, then appends at index 2. A later Group with a level
			// already filled replaces that entry.
			while (m_cGroups.size() < iLevel) {
				m_cGroups.add( new GroupAttr( m_szUsecase));
			}

			if (iLevel == m_cGroups.size()) {
				m_cGroups.add( GroupAttr.create( m_szUsecase, cGroup, this));
			}
			else {
				m_cGroups.set( iLevel, GroupAttr.create( m_szUsecase, cGroup, this));
			}
		}
	}

	/**
	 * Build a object of type ScreenData. This factory method only is called from processData().
	 */
	private ScreenData buildData( String usecase, XmlElement cItem) throws FileFormatError {
		if (m_cLog.isDebugEnabled()) {
			m_cLog.debug( "buildData(cElement => " +
						AppXmlUtils.getRequiredAttrV2( cItem, "ID", m_cLog, "XML Loader", 4));
		}

		// The data is created with orderedRole false and grouping disabled. Its group path still
		// comes from readGroups.
		GroupInfo cInfo = GroupInfo.readGroups( usecase, cItem);
		ScreenData cData = new ScreenData( AppXmlUtils.getRequiredAttrV2( cItem, "ID", m_cLog, "XML Loader", 4),
				cInfo, /* orderedRole= */false, /* disableGrouping= */true);

		if (m_cLog.isDebugEnabled()) {
			m_cLog.debug( "buildData() => ScreenData(" + cData.getName() + "))");
		}
		return cData;
	}

	/**
	 * Process the children of the <Display> node.
	 *
	 * @param cDataMap
	 *            The data per role.
	 * @param cDisplay
	 *            This is the <Display> node!
	 * @throws FileFormatError
	 *             This will happen if a 'Data' node points to a destination that is not available.
	 */
	private void processData(String usecase, Map<String, List<IScreenData>> cDataMap, XmlElement cDisplay) throws FileFormatError {
		Collection<XmlElement> cDataList = cDisplay.getChildren();
		// Each child of Display becomes one ScreenData instance. That same instance is shared by
		// every role list and the common list it is added to.
		for (XmlElement cItem : cDataList) {
			// OK, we create a new and intialise it.
			List<XmlElement> cRoleList = AppXmlUtils.getByNameV2( cItem, "Role", false);
			ScreenData cData = buildData( usecase, cItem);

			// Data without Role children is visible to all roles.
			if (cRoleList == null || cRoleList.size() == 0) {
				m_cCommonData.add( cData);
			}
			else {
				for (XmlElement cRoleElem : cRoleList) {
					String szId = cRoleElem.getBaseAttrValue( "ID");

					if (szId == null) { // No role ID, so the data is common to all roles.
						m_cCommonData.add( cData);
					}
					else {
						// Only roles passed to the constructor are keys here. Any other ID goes to
						// throwInvalidDataRole.
						List<IScreenData> cValue = cDataMap.get( szId);
						if (cValue == null) {
							ReaderFileErrors.throwInvalidDataRole( cRoleElem, szId);
						}

						// Add this data to each role!
						cValue.add( cData);
					}
				}
			}
		}
	}

	/**
	 * Build a direct read structure for mapping navigation elements to screens.
	 * @throws FatalError 	If the navigation elements are invalid.
	 * @throws FileFormatError If the files have missing mandatory attributes.
	 */
	private Map<String, XmlElement> buildScreenMap(XmlElement cInfo) throws FileFormatError, FatalError {
		String[] aNodes = new String[] { "Navigation" };
		int[] aTypes = new int[] { 1 };

		List<XmlElement> cNav = AppXmlUtils.getElementsOnPathV2( cInfo, aNodes, aTypes, "Element", m_cLog, "XML Loader", 4);
		Map<String, XmlElement> cNavMap = new HashMap<String, XmlElement>( cNav.size());
		// Keyed by the required ID attribute. A duplicate ID keeps the last element.
		for (XmlElement cItem : cNav) { // Put into map. Later entries overwrite earlier ones.
			cNavMap.put( AppXmlUtils.getRequiredAttrV2( cItem, "ID", m_cLog, "XML Loader", 4), cItem);
		}
		return cNavMap;
	}

	/**
	 * Create the Choices and load them from the 'Choice' nodes. This is a convenience method with lots of parameters, doing
	 * all mapping.
	 *
	 * @param cInfo	The node containing the 'Choice' elements.
	 * @param cLinks The mappings from the usecase element to the target XML file.
	 * @param cNavMap The mappings from the Navigation elements to the MainWindow elements.
	 * @throws FatalError If a link or navigation entry is missing for a choice.
	 */
	private void createChoices( String szCaseName, XmlElement cInfo, Map<String, XmlElement> cLinks, Map<String, XmlElement> cNavMap)
		throws FileFormatError, FatalError {

		List<XmlElement> cChoiceList = AppXmlUtils.getByNameV2( cInfo, "Choice", false);

        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug( m_szName + " element " + cInfo.getBaseName() + " has " +
            		cChoiceList.size() + " choices.");
        }

		for (XmlElement cChoiceElem : cChoiceList) {
			String szChoiceId = AppXmlUtils.getRequiredAttrV2( cChoiceElem, "ID", m_cLog, "XML Loader", 4);

			XmlElement cLinkElem = cLinks.get( szChoiceId);
			XmlElement cNavElem = cNavMap.get( szChoiceId);

			// Choices with the sysgen! prefix skip both the link and the navigation lookups and
			// get null for both.
			if (szChoiceId.startsWith( "sysgen!")) {
				m_cChoices.put(szChoiceId, new ScreenChoice( szCaseName, cChoiceElem, null, null));
			}

			// A. The normal case: if we have a nav and a link then all is perfect!
			else if (cNavElem != null) {
				if (cLinkElem != null) {
					// OK, now we have all definitions. We create a new and intialise it.
						m_cChoices.put( szChoiceId, new ScreenChoice( szCaseName, cChoiceElem, cLinkElem, cNavElem));
				}
				else {
					// Fatal. Stop execution!
					ReaderFileErrors.throwNoLinkForChoice( cChoiceElem, szChoiceId);
				}
			}

			// B. No navigation exists for the choice.
			else {
				ReaderFileErrors.throwNoScreenNavForSequenceChoice( m_szUsecase,m_szName, szChoiceId,cChoiceElem);
			}
		}
	}

	/**
	 * Process the 'Logic' nodes and create the easier accessible data structure.
	 */
	private void buildLogic(List<XmlElement> cLogicList) throws FatalError {
		for (XmlElement cLogicElem : cLogicList) {

			// Process the actions, including the actions in nested 'If' and 'Switch' nodes.
			List<XmlElement> cEffectiveActions = getActionElementsForLogic( cLogicElem);

			for (XmlElement cActionElem : cEffectiveActions) {
				List<XmlElement> cObjElems = AppXmlUtils.getByNameV2( cActionElem, "Object", false);

				for (XmlElement cObjElem : cObjElems) {
					addLogicElement( cObjElem, cLogicElem);
				}
			}
		}

	}


	/**
	 * Collects Action elements from If and Switch nodes, recursing into nested If and Switch
	 * nodes. Any other element name yields an empty list.
	 */
	private List<XmlElement> getActionElementsForLogic( XmlElement cLogicElem) throws FatalError {
		// Two cases: an 'If' node with an 'Actions' element, or a 'Switch'
		// node with 'Condition' elements. Both may contain nested 'If' and 'Switch' nodes.
		if (cLogicElem.getBaseName().equals("If")) {
			// Find all <Action>, <If> and <Switch> elements, iterate over <If> and <Switch>
			// and add all <Action> elements
			XmlElement cActionElements = AppXmlUtils.getUniqueElementByNameV2( cLogicElem, "Actions", m_cLog, "XML Loader", 4);
			List<XmlElement> cActionElem = AppXmlUtils.getByNameV2( cActionElements, "Action", false);
			List<XmlElement> cIfElements = AppXmlUtils.getByNameV2( cActionElements, "If", false);
			List<XmlElement> cSwitchElements = AppXmlUtils.getByNameV2( cActionElements, "Switch", false);

			for (XmlElement cIfElement : cIfElements) {
				cActionElem.addAll( getActionElementsForLogic( cIfElement));
			}

			for (XmlElement cSwitchElement : cSwitchElements) {
				cActionElem.addAll( getActionElementsForLogic( cSwitchElement));
			}

			return cActionElem;
		}
		else if ( cLogicElem.getBaseName().equals( "Switch")) {
			// Parse all <Action>, <If> and <Switch> elements, iterate over <If> and <Switch>
			// and add all <Action> elements
			Collection<XmlElement> cConditionElements = AppXmlUtils.getElementsOnPathV2( cLogicElem, new String[] { "Conditions", "Condition" },
				new int[] { 1, 0 }, null, m_cLog, "XML Loader", 4);
			Iterator<XmlElement> cConditionIter = cConditionElements.iterator();
			List<XmlElement> cActionElem = new LinkedList<XmlElement>();

			while( cConditionIter.hasNext()) {
				XmlElement cCondition = cConditionIter.next();
				List<XmlElement> cActions = AppXmlUtils.getByNameV2( cCondition, "Action", false);
				cActionElem.addAll( cActions);

				List<XmlElement> cIfElements = AppXmlUtils.getByNameV2( cCondition, "If", false);
				List<XmlElement> cSwitchElements = AppXmlUtils.getByNameV2( cCondition, "Switch", false);

				for (XmlElement cIfElement : cIfElements) {
					cActions.addAll( getActionElementsForLogic( cIfElement));
				}

				for (XmlElement cSwitchElement : cSwitchElements) {
					cActions.addAll( getActionElementsForLogic( cSwitchElement));
				}
				cActionElem.addAll( cActions);
			}
			return cActionElem;
		}
		else {
			// Other elements carry no actions.
			return new LinkedList<XmlElement>();
		}
	}

	private void addLogicElement( XmlElement cObjElem, XmlElement cLogicElem) throws SuperErrorXml {
		String szTypeValue = AppXmlUtils.getRequiredAttrV2( cObjElem, "Type", m_cLog, "XML Loader", 4);
		String szIdValue = AppXmlUtils.getRequiredAttrV2( cObjElem, "ID", m_cLog, "XML Loader", 4);
		// Any type other than the four names keeps index -1 and is stored under that key.
		int iIndex = -1;

		if (szTypeValue.equals( "group")) {
			iIndex = LOGIC_TYPE_GROUP;
		}
		else if (szTypeValue.equals( "object")) {
			iIndex = LOGIC_TYPE_OBJECT;
		}
		else if (szTypeValue.equals( "element")) {
			iIndex = LOGIC_TYPE_ELEMENT;
		}
		else if (szTypeValue.equals( "rule")) {
			iIndex = LOGIC_TYPE_RULE;
		}

		// Store the logic elements per type and ID.
		@SuppressWarnings("rawtypes")
		Map cSub = m_cLogic.get( iIndex);
		if (cSub == null) {
			cSub = new HashMap<String, Set<XmlElement>>();
			m_cLogic.put( new Integer( iIndex), cSub);
		}

		@SuppressWarnings("unchecked")
		Set<XmlElement> cElements = (Set<XmlElement>) cSub.get( szIdValue);
		if (cElements == null) {
			cElements = new HashSet<XmlElement>();
			cSub.put( szIdValue, cElements);
		}
		// A set, so the same Logic element is kept once per type and ID even when several of its
		// Objects name them.
		cElements.add( cLogicElem);
	}

	/**
	 * Get all choices for the current role selection.
	 */
	@Override
	public List<IScreenChoice> getChoices( String[] aRoles) {
		// Order follows HashMap iteration, not file order. Choices whose getChoice returns null
		// for these roles are left out.
		LinkedList<IScreenChoice> cList = new LinkedList<IScreenChoice>();

		Iterator<ScreenChoice> cIter = m_cChoices.values().iterator();
		while (cIter.hasNext()) {
			ScreenChoice cFactory = cIter.next();
			IScreenChoice cChoice = cFactory.getChoice( aRoles);
			if (cChoice != null) {
				cList.add( cChoice);
			}
		}
		return cList;
	}

	/**
	 * Get the choice with the given ID.
	 */
	@Override
	public IScreenChoice getChoice(String[] aRoles, String szId) {
		ObjectValidator.notNull( "szId", szId);

		ScreenChoice cFactory = m_cChoices.get( szId);
		// An unknown ID goes through this notNull check instead of returning null.
		ObjectValidator.notNull( "cFactory", cFactory);

		return cFactory.getChoice( aRoles);
	}

	@Override
	public List<IScreenData> getDataObjects(String[] roles, String szChoiceId) {
		// Returns null, not an empty list, when the choice ID is unknown.
		List<IScreenData> cList = null;

		ScreenChoice cFactory = m_cChoices.get( szChoiceId);
		if (cFactory != null) {
			cList = cFactory.getDataObjects( roles);
		}
		return cList;
	}

	/**
	 * We transform to a set to remove duplicates.
	 */
	@Override
	public List<IScreenData> getFreeDataObjects(String[] aRoles) {
		// Duplicates are removed through the equals and hashCode of the data objects. The
		// resulting order is not defined.
		Set<IScreenData> cSet = new HashSet<IScreenData>();

		// With null roles only the common data is returned.
		if (aRoles != null) {
			for (String szRole : aRoles) {
				List<IScreenData> cData = m_cData.get( szRole);
				if (cData != null) { // Unknown role names are silently ignored.
					for (IScreenData cScreenData : cData) {
						cSet.add( cScreenData);
					}
				}
			}
		}

		for (IScreenData cScreenData : m_cCommonData) {
			cSet.add( cScreenData);
		}

		return new ArrayList<IScreenData>( cSet);
	}

	@Override
	public String getName() {
		return m_szName;
	}

	/**
	 * Return the shortcut.
	 */
	@Override
	public String getShortcut() {
		return m_szShortcut;
	}

	/**
	 * Return the shortcut for dynamic screens.
	 */
	@Override
	public String getDynamicShortcut() {
		return m_szDynamicShortcut;
	}

	/**
	 * Return the values needed for the user interface.
	 */
	@Override
	public IAttrBean getDisplayName() {
		return m_cDisplayName;
	}

	@Override
	public IAttrBean getScreenType() {
		return m_cType;
	}

	@Override
	public IAttrBean hasMenu() {
		return m_cMenu;
	}

	@Override
	public int getType() {
		return TYPE_SCREEN;
	}

	@Override
	public IAttrBean getUiClass() {
		return m_cClass;
	}

	@Override
	public List<IGroupAttrs> getGroupAttrs() {
		return Collections.unmodifiableList( m_cGroups);
	}

	@Override
	public Set<XmlElement> getLogicForElement(int iType, String szId) {
		// Never returns null. When nothing is stored, a new empty set is returned. Otherwise the
		// stored set itself is returned.
		Set<XmlElement> cElements = null;

		@SuppressWarnings("rawtypes")
		Map cSub = m_cLogic.get( iType);
		if (cSub != null) {
			@SuppressWarnings("unchecked")
			Set<XmlElement> cSet = (Set<XmlElement>) cSub.get( szId);
			cElements = cSet;
		}

		if (cElements == null) {
			cElements = new HashSet<XmlElement>();
		}

		return cElements;
	}

	@Override
	public Collection<String> getAllChoices() {
		// This is the map's live key view, so removing keys through it changes the choices.
		return m_cChoices.keySet();
	}

	@Override
	public Collection<String> getAllDataNames( String szChoiceId) {
		// Returns null when the choice ID is unknown.
		Collection<String> cData = null;
		ScreenChoice cFactory = m_cChoices.get( szChoiceId);

		if (cFactory != null) {
			cData = cFactory.getAllNames();
		}

		return cData;
	}

	@Override
	public Collection<String> getAllDataNames() {
		HashSet<String> cSet = new HashSet<String>();
		Iterator<List<IScreenData>> cIter = m_cData.values().iterator();
		while (cIter.hasNext()) {
			List<IScreenData> cList = cIter.next();
			for (IScreenData cData : cList) {
				cSet.add( cData.getName());
			}
		}

		for (IScreenData cData : m_cCommonData) {
			cSet.add( cData.getName());
		}

		return cSet;
	}

	@Override
	public Collection<IAttrBean> getAttributes() {
		return m_cAttribs;
	}
}
