/*
 * Reads a screen element's `Attributes` and `Groups` children into a holder of per-level group
 * IDs, the full attribute collection, and four attributes picked out by name (order, section,
 * type, class). `readGroups` loads the attribute beans first and promotes the four known names. It
 * then lets attributes set directly on the `Groups` element replace them, and finally fills the
 * group array by each `Group`'s `Level`. The getters hand back the stored references without
 * copying.
 */
package com.dradanex.uc.site.reader.screen;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.action.IAttrBean;
import com.dradanex.uc.site.api.reader.action.IReaderUiInfo;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GroupInfo implements IReaderUiInfo, Serializable {

	private static final long	serialVersionUID	= -2475797944366400079L;
	private static Logger 		m_cLog 					= LoggerFactory.getLogger(GroupInfo.class);

	/**
	 * Indexed by group level; levels with no `Group` element hold "ungrouped".
	 */
	protected final String[] m_aGroups;
    protected final Collection<IAttrBean> m_cAttributes;

	protected final IAttrBean m_cOrder;
	protected final IAttrBean m_cSection;
	protected final IAttrBean m_cType;
	protected final IAttrBean m_cStyle;


	/**
	 * Leaves every field null, so each getter on such an instance returns null.
	 */
	public GroupInfo() {
		this.m_aGroups	= null;
		this.m_cAttributes = null;

		m_cOrder	= null;
		m_cSection	= null;
		m_cType		= null;
		m_cStyle	= null;
	}

	/**
	 * Constructor.
	 */
	protected GroupInfo(String[] aGroups,
						Collection<IAttrBean> cAttributes,
						IAttrBean cOrder,
						IAttrBean cSection,
						IAttrBean cType,
						IAttrBean cStyle)
	{
		this.m_aGroups 		= aGroups;
		this.m_cAttributes 	= cAttributes;

		this.m_cOrder	= cOrder;
		this.m_cSection	= cSection;
		this.m_cType	= cType;
		this.m_cStyle	= cStyle;
	}

	/**
	 * Read the attributes and groups of an element.
	 * @param szUsecase The name of the ucSite.
	 * @param cElement Element which is part of a 'Display' element, but we are looking for the Groups at this level.
	 */
	public static GroupInfo readGroups(String szUsecase, XmlElement cElement) throws FileFormatError	{
		ArrayList<String> cGroups = new ArrayList<>();
		// Start with initial known values.
		IAttrBean cOrderAttr = null;
		IAttrBean cSectionAttr = null;
		IAttrBean cUiTypeAttr = null;
		IAttrBean cStyleAttr = null;

		XmlElement cAttrElements = null;
		cAttrElements = AppXmlUtils.getUniqueByName( cElement, "Attributes", m_cLog, "XML Loader",
				4);

		Collection<IAttrBean> cAttrColl = AttrBean.loadAttributes( szUsecase,cAttrElements);

		// Now 'promote' to first class citizens.
		Iterator<IAttrBean> cIter = cAttrColl.iterator();
		// When several attributes share a promoted name, each match overwrites the variable, so
		// the last one in collection order wins; all of them stay in `cAttrColl`.
		while (cIter.hasNext()) {
			IAttrBean cIAttr = cIter.next();
			String szName = cIAttr.getName();
			if (szName.equals( "order")) {
				cOrderAttr = cIAttr;
			}
			else if (szName.equals( "section")) {
				cSectionAttr = cIAttr;
			}
			else if (szName.equals( "type")) {
				cUiTypeAttr = cIAttr;
			}
			else if (szName.equals( "class")) {
				cStyleAttr = cIAttr;
			}
		} // Loop over attributes.

		XmlElement cGroupsElem = AppXmlUtils.getUniqueByName( cElement, "Groups", m_cLog, "XML Loader", 4);
		// Without a `Groups` element the groups array ends up empty and the promoted attributes
		// come only from the `Attributes` node.
		if (cGroupsElem != null) {
			// Attributes given on the Groups node override the ones from the Attributes node.
			String szOrderAttrValue = cGroupsElem.getBaseAttrValue( "Order");
			String szSectionAttrValue = cGroupsElem.getBaseAttrValue( "Section");
			String szTypeAttrValue = cGroupsElem.getBaseAttrValue( "Type");
			String szStyleAttrValue = cGroupsElem.getBaseAttrValue( "Class");

			if (szOrderAttrValue != null) {
				cOrderAttr = new AttrBean( szUsecase, "order", true, szOrderAttrValue);
				// The new bean is appended while any earlier bean named "order" stays in the
				// collection. The collection can then hold two "order" entries, and `getOrder`
				// returns the newer one.
				cAttrColl.add(cOrderAttr);
			}

			if (szSectionAttrValue != null) {
				cSectionAttr = new AttrBean( szUsecase, "section", true, szSectionAttrValue);
				cAttrColl.add( cSectionAttr);
			}

			if (szTypeAttrValue != null) {
				cUiTypeAttr = new AttrBean( szUsecase, "type", true, szTypeAttrValue);
				cAttrColl.add(cUiTypeAttr);
			}

			if (szStyleAttrValue != null) {
				cStyleAttr = new AttrBean( szUsecase, "class", true, szStyleAttrValue);
				cAttrColl.add(cStyleAttr);
			}

			// Take 'em all! We take for each level the last one.
			List<XmlElement> cGroupList = AppXmlUtils.getByNameV2( cGroupsElem, "Group", false);
			for (XmlElement cGroupElem : cGroupList) {
				int iLevel = AppXmlUtils.getRequiredIntAttrV2( cGroupElem, "Level", m_cLog, "XML Loader", 4);
				String szId = AppXmlUtils.getRequiredAttrV2( cGroupElem, "ID", m_cLog, "XML Loader", 4);
				// Pads the list up to the requested level. Example: Level 2 with ID "A" gives
				// [ungrouped, ungrouped, A]; a later Level 0 with ID "B" sets index 0, giving [B,
				// ungrouped, A]. A repeated level keeps the last ID, and a negative level makes
				// `set` throw `IndexOutOfBoundsException`.
				while (iLevel >= cGroups.size()) { // Actually if levels are missing we insert a 'dummy'.
					cGroups.add( "ungrouped");
				}
				cGroups.set( iLevel, szId);
			}
		}

		String[] aFinalGroup = cGroups.toArray(new String[] {});
		return new GroupInfo(aFinalGroup,cAttrColl,cOrderAttr,cSectionAttr,cUiTypeAttr,cStyleAttr);
	}

	@Override
	public String[] getGroups() {
		// Returns the internal array itself, so a caller's writes to it change this object.
		return m_aGroups;
	}

	@Override
	public IAttrBean getOrder() {
		return m_cOrder;
	}

	@Override
	public IAttrBean getUiSection() {
		return m_cSection;
	}

	@Override
	public IAttrBean getUiType() {
		return m_cType;
	}

	@Override
	public IAttrBean getStyle() {
		return m_cStyle;
	}

	@Override
	public Collection<IAttrBean> getAttributes() {
		return m_cAttributes;
	}
}
