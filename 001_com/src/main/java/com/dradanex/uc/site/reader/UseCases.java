/*
 * Loads the application's whole use case model from one XML tree. It parses the file into a
 * UseCaseFile, merges that file's errors, reads the module map, the blade list of use case IDs,
 * the initial use case and the roles, then creates one UseCase per blade ID and registers its
 * shortcuts. Roles are built before use cases because a UseCase with no actors copies getAllRoles
 * from this object. Duplicate or missing IDs and aliases are recorded with addError so loading
 * continues, while other structural problems go through StopAppXml.throwError. After construction,
 * queries delegate to the maps, the initial use case and the menu hierarchy.
 */
package com.dradanex.uc.site.reader;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.site.api.reader.IMenuElement;
import com.dradanex.uc.site.api.reader.IShortcut;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.reader.file.UseCaseFile;
import com.dradanex.uc.site.reader.initial.InitialUseCase;
import com.dradanex.uc.site.reader.usecase.UseCaseShortcut;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main collection of use cases for the program. This class wraps up the file parsing, menu
 * parsing and use case data collection. The interface to it is IUseCases.
 *
 */
public class UseCases extends ErrorList implements IUseCases
{
	// ----------------------------------------------------------------------
	// Members
	// ----------------------------------------------------------------------
	private static Logger				m_cLog					= LoggerFactory.getLogger(UseCases.class);
	// Initial use case.
	private InitialUseCase								m_cStartCase		= null;
	/**
	 * Shortcuts are keyed by alias across all use cases; the first use case to claim an alias
	 * keeps it.
	 */
	private HashMap<String, UseCaseShortcut>			m_cShortcuts		= new HashMap<>();
	private HashMap<String, UseCase>			m_cChildren			= new HashMap<>();
	/**
	 * Maps each role name to its feature attribute, which may be null. Because this is a TreeMap,
	 * getAllRoles returns the roles sorted.
	 */
	private TreeMap<String, String>				m_cActors		= new TreeMap<>();
	private final MenuHierarchy				m_cMenus;
	private final Map<String, String>		m_cModules;

	// ----------------------------------------------------------------------
	// Public Methods
	// ----------------------------------------------------------------------
	/**
	 * Processes the XML file sent in.
	 * 
	 * @param cParent the base file or an inner part of the file, depending on how the code is used.
	 * @throws FatalError
	 * @throws FileFormatError
	 */
	public UseCases(XmlElement cParent) throws FileFormatError, FatalError
	{
		UseCaseFile cFileInfo = new UseCaseFile(cParent);
		mergeErrors(cFileInfo);
		m_cModules = cFileInfo.getModules();

		// The list of use cases is taken only when exactly one Blades element exists; with none or
		// several, blades stays null and no use cases are built.
		List<XmlElement> bladev2 = AppXmlUtils.getByNameV2(cParent, "Blades", false);
		Collection<String> blades = null;
		if (bladev2.size() == 1)
			blades = buildUseCaseList(bladev2.get(0).getChildren());

		// Get the start case XML element
		XmlElement cApp = AppXmlUtils.getUniqueElementByNameV2(cParent, "Application", m_cLog, "XML Loader", 4);
		XmlElement cStart = AppXmlUtils.getUniqueElementByNameV2(cApp, "InitialUseCase", m_cLog, "XML Loader", 4);
		ArrayList<XmlElement> cStartCases = AppXmlUtils.getByNameV2(cApp, "Start", true);
		// The InitialUseCase element needs a value, and every Start element under Application is
		// passed along with it.
		m_cStartCase = new InitialUseCase(AppXmlUtils.getRequiredValue(cStart, m_cLog, "XML Loader", 4), cStartCases);

		// Roles are optional. With no Roles element m_cActors stays empty, so public use cases get
		// an empty role set.
		List<XmlElement> roleLists = XmlUtils.getByNameV2(cApp, "Roles", false);
		// Process the actor information
		if (roleLists.size() == 1)
			buildActors(cParent, cFileInfo, roleLists.get(0).getChildren());
		else if (roleLists.size() > 1)
			StopAppXml.throwError("common.xml.fileformaterror_too_many_named_child_elements",
				StopAppXml.getTooManyNamedChildrenMap(cApp, "Roles", roleLists.size(), 1), "XML Loader", m_cLog);

		// Create all use cases
		if (blades != null && blades.size() > 0)
			buildChildren(blades, cParent, cFileInfo);

		// Add in menu hierarchy
		m_cMenus = new MenuHierarchy(cFileInfo.getUseCase(), cFileInfo.getMenus());
	}

	/**
	 * Only UseCase children are accepted. For example, IDs a, a and one without an ID yield {a}
	 * plus one duplicate error and one missing error. A HashSet is used, so use cases are built in
	 * no set order.
	 */
	private Collection<String> buildUseCaseList(List<XmlElement> useCases) throws FileFormatError 
	{
		HashSet<String> useCaseIds = new HashSet<>();
		for(XmlElement cUseCase : useCases) 
		{
			if(cUseCase.getBaseName().equalsIgnoreCase("UseCase")) 
			{
				String id = cUseCase.getBaseAttrValue("ID");
				if(id != null && !useCaseIds.contains(id))
					useCaseIds.add(id);
				else if(id != null)
					addError("v.blade.usecase.id.dup", new String[][] {{"usecase",id}});
				else
					addError("v.blade.usecase.id.missing", null);
			}
			else
			{
				addError("v.blade.usecase.unknown", new String[][] {{"unknown",cUseCase.getBaseName()}});
			}
		}
		return useCaseIds;
	}

	private void buildChildren(Collection<String> blades, XmlElement cParent, UseCaseFile cFileInfo) throws FileFormatError, FatalError 
	{
		for(String useCase : blades)
		{
			// Create the basic use case.
			m_cChildren.put(useCase, new UseCase(UseCases.this, cFileInfo, useCase));
			// Now process the shortcuts
			Collection<UseCaseShortcut> c = cFileInfo.getUseCase().getShortcuts(useCase);
			if (c != null) 
			{
				for(UseCaseShortcut sc : c)
				{
					String alias = sc.getAlias();
					// A repeated alias keeps the first shortcut, and the error names the use case
					// that tried to reuse it.
					if(m_cShortcuts.containsKey(alias) == false)
						m_cShortcuts.put(alias, sc);
					else
						addError("v.blade.usecase.info.shortcuts.shortcut.alias.dup", new String[][] {{"usecase", useCase},{"shortcut", alias}});
				}
			}
		}
	}

	// ----------------------------------------------------------------------
	// Internal Methods
	// ----------------------------------------------------------------------
	private void buildActors(XmlElement cParent, UseCaseFile cFileInfo, List<XmlElement> list) throws FileFormatError, FatalError
	{
		for (XmlElement elem : list)
		{
			if (elem.getBaseName().equalsIgnoreCase("Role"))
			{
				// The role text is trimmed, and an empty result is reported as a missing value;
				// the feature attribute may be absent.
				String role = elem.getValue().trim();
				String feat = elem.getBaseAttrValue("feature");
				if (role != null && role.length() > 0)
				{
					if (m_cLog.isDebugEnabled())
						m_cLog.debug("buildRoles - Adding Role (" + role + ")");
					// A role listed twice keeps the feature of its last occurrence.
					m_cActors.put(role, feat);
				}
				else
					StopAppXml.throwError("common.xml.fileformaterror_missing_value", StopAppXml.getMissingValueMap(elem), "XML Loader",
						m_cLog);
			}
			else
				StopAppXml.throwError("common.xml.fileformaterror_unexpected_element",
					StopAppXml.getUnexpectedElementMap(cParent, elem, "Role"), "XML Loader", m_cLog);
		}
	}

	// ----------------------------------------------------------------------
	// Public Methods
	// ----------------------------------------------------------------------
	@Override
	public Set<String> getAllRoles()
	{
		return Collections.unmodifiableSet(m_cActors.keySet());
	}

	@Override
	public Set<String> getUseCases()
	{
		// This is the live key set of the map, not a copy.
		return m_cChildren.keySet();
	}

	@Override
	public IUseCase getUseCase(String str)
	{
		IUseCase result = null;

		if (m_cChildren != null)
			result = m_cChildren.get(str);

		return result;
	}

	@Override
	public String getStartUseCase(Map<String, String> objects)
	{
		return m_cStartCase.getStartUseCase(objects);
	}

	@Override
	public Set<String> getStartCases()
	{
		return m_cStartCase.getStartCases();
	}

	@Override
	public String[] getMainMenus(String[] roles)
	{
		return m_cMenus.getMainMenus(roles);
	}

	@Override
	public List<IMenuElement> getMenu(String id, String[] roles)
	{
		return m_cMenus.getMenu(id, roles);
	}

	@Override
	public Set<String> getAllAliases()
	{
		return m_cShortcuts.keySet();
	}

	@Override
	public IShortcut getShortcut(String alias)
	{
		return m_cShortcuts.get(alias);
	}
	
	@Override
	public String getUseCaseForModule(String module)
	{
		return m_cModules.get(module);
	}

	@Override
	public void filterActors(TreeSet<String> actors, Set<String> features)
	{
		// Removes, in place, each actor whose mapped feature is in features. For example, with
		// Admin mapped to "billing", Guest to null and features {"billing"}, actors {Admin, Guest}
		// become {Guest}.
		Iterator<String> it = actors.iterator();
		while(it.hasNext()) {
			String actor = it.next();
			if(features.contains(m_cActors.get(actor)) == true)
				it.remove();
		}
	}
}
