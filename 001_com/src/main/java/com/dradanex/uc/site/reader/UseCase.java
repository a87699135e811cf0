/*
 * Builds the model of one use case from a parsed use case file and answers role-based queries
 * about it. The constructor reads the name, start action, persistence flag, parameters, active
 * menus and actors first. It then fills, in a fixed order, the keyed collections of actor rules,
 * screens, commands, data elements, children and jumps. Roles are resolved before screens are
 * built because each ScreenAction receives them. When the file lists no actors, the case takes
 * every role from the parent UseCases, so the parent's roles must exist before any UseCase is
 * created.
 */
package com.dradanex.uc.site.reader;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.IChildUsecase;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.action.IBaseAction;
import com.dradanex.uc.site.api.reader.action.ICaseJump;
import com.dradanex.uc.site.api.reader.ci.IActorRule;
import com.dradanex.uc.site.reader.ci.ActorRule;
import com.dradanex.uc.site.reader.cmd.CmdAction;
import com.dradanex.uc.site.reader.file.FileChildren;
import com.dradanex.uc.site.reader.file.FileObjects;
import com.dradanex.uc.site.reader.file.FileUseCase;
import com.dradanex.uc.site.reader.file.UseCaseFile;
import com.dradanex.uc.site.reader.screen.ScreenAction;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Use case information consolidated from the XML file.
 *
 */
public class UseCase implements IUseCase
{
	// ----------------------------------------------------------------------
	// Members
	// ----------------------------------------------------------------------
	private static Logger	m_cLog		= LoggerFactory.getLogger(UseCase.class);
	/**
	 * The parent is consulted only when this use case lists no actors, to borrow the full role
	 * set.
	 */
	private final UseCases	m_cParent;
	private final String	m_szUseCase, m_szName, m_szStart;
	private final boolean m_bIsPublic, m_bPersistent;
	/**
	 * Jumps are kept in the order of the Jump elements under Links; getJumps filters this list
	 * again for each caller's roles.
	 */
	private final LinkedList<TriggerJump> m_cJumps			= new LinkedList<>();
	/**
	 * Assigned only in the constructor, either to the file's actor set or to the parent's
	 * unmodifiable role view.
	 */
	private Set<String>						m_cRoles		= null;
	private final HashMap<String, IActorRule> m_cActorRules	= new HashMap<>();
	private final HashMap<String, ScreenAction> m_cScreens	= new HashMap<>();
	private final HashMap<String, CmdAction> m_cActions		= new HashMap<>();
	private final HashMap<String, UcChild> m_cChildren		= new HashMap<>();
	private final ArrayList<XmlElement> m_cData				= new ArrayList<>();
	private final Set<String>				m_cActiveMenus	= new HashSet<>();
	/**
	 * This is null rather than empty when the file defines no Case aliases, so every reader must
	 * check for null.
	 */
	private final Map<String, String>		m_cCaseAliases;
	private final Set<String> m_cParameters;

	// ----------------------------------------------------------------------
	// Public Methods
	// ----------------------------------------------------------------------
	/**
	 * Creates a new UseCase from the contents of an XML file.
	 * 
	 * @param parent the container of this use case.
	 * @param fileInfo the parsed contents of the use case file.
	 * @param id the ID of this use case, matching a UseCase element in the file
	 * @throws FatalError
	 * @throws FileFormatError
	 */
	public UseCase(UseCases parent, UseCaseFile fileInfo, String id) throws FatalError, FileFormatError
	{
		if (m_cLog.isDebugEnabled())
			m_cLog.debug("UseCase - Processing use case: " + id);

		m_cParent = parent;
		m_szUseCase = id;
		m_szStart = fileInfo.getSequences().getStart(m_szUseCase);
		m_szName = fileInfo.getUseCase().getName(m_szUseCase);
		m_cCaseAliases = buildCaseAliases(fileInfo.getObjects());
		m_bPersistent = fileInfo.getUseCase().isPersistent(m_szUseCase);
		m_cParameters = fileInfo.getUseCase().getParameters(m_szUseCase);
		m_cActiveMenus.addAll(fileInfo.getMenus().getActive(id));
		m_cActiveMenus.addAll(fileInfo.getUseCase().getMenus(id));

		m_cRoles = fileInfo.getUseCase().getActors(m_szUseCase);
		// A null or empty actor set makes the case public. For example, with parent roles {Admin,
		// User} and no actors listed, m_cRoles becomes {Admin, User} and isAccessible returns true
		// for any roles array, even null.
		if ((m_cRoles == null) || (m_cRoles.size() == 0))
		{
			m_cRoles = m_cParent.getAllRoles();
			m_bIsPublic = true;
			if (m_cLog.isDebugEnabled())
				m_cLog.debug("UseCase - Adding all " + m_cRoles.size() + " roles.");
		}
		else
		{
			m_bIsPublic = false;
			if (m_cLog.isDebugEnabled())
				m_cLog.debug("UseCase - Added " + m_cRoles.size() + " roles.");
		}

		if (m_cLog.isDebugEnabled())
			for (String aRole : m_cRoles)
				m_cLog.debug("UseCase - Role: " + aRole);

		// These steps must run after role resolution, because buildScreens passes m_cRoles into
		// every ScreenAction.
		buildActorRules(fileInfo);
		buildScreens(fileInfo);
		buildActions(fileInfo);
		setupDataObjects(fileInfo, fileInfo.getObjects());
		setupChildren(fileInfo);
		// findMyLinks returns null when there is no matching UseCase or no Triggers element;
		// buildLinks then adds no jumps.
		XmlElement links = UseCaseSearch.findMyLinks(m_szUseCase, fileInfo.getFile());
		buildLinks(fileInfo.getUseCase(), links);
	}

	// ----------------------------------------------------------------------
	// IUseCase Implementation
	// ----------------------------------------------------------------------
	@Override
	public String getName()
	{
		return m_szName;
	}

	@Override
	public String getStartAction()
	{
		return m_szStart;
	}

	@Override
	public List<ICaseJump> getJumps(String[] roles)
	{
		// A new list is built on each call, keeping file order; if no jump accepts the roles, the
		// result is empty, never null.
		List<ICaseJump> list = new ArrayList<>();
		for (TriggerJump cur : m_cJumps)
		{
			if (cur.accessibleTo(roles))
				list.add(cur);
		}
		return list;
	}

	@Override
	public Set<String> getActors()
	{
		return Collections.unmodifiableSet(m_cRoles);
	}

	@Override
	public boolean isAccessible(String[] roles)
	{
		boolean result = false;

		// Public cases accept any caller. Otherwise the first role found in m_cRoles grants
		// access, e.g. {"Guest","Admin"} against {"Admin"} gives true. A null or empty array gives
		// false.
		if (m_bIsPublic == false)
		{
			if (roles != null)
			{
				for (String original : roles)
				{
					if (m_cRoles.contains(original))
					{
						result = true;
						break;
					}
				}
			}
		}
		else
			result = true;

		return result;
	}

	@Override
	public List<IActorRule> getActorRules()
	{
		// This is a fresh copy whose order follows the HashMap, not the file.
		return new ArrayList<>(m_cActorRules.values());
	}

	@Override
	public List<String> getScreens()
	{
		return new ArrayList<>(m_cScreens.keySet());
	}

	@Override
	public IBaseAction getAction(String actionId)
	{
		// Screens are checked before commands, so a screen wins if both use the same ID; an
		// unknown ID returns null.
		IBaseAction result = m_cScreens.get(actionId);
		if (result == null)
			result = m_cActions.get(actionId);

		return result;
	}

	@Override
	public Set<String> getActionNames()
	{
		// The union counts a name once even when a screen and a command share it.
		Set<String> result = new HashSet<>();
		result.addAll(m_cScreens.keySet());
		result.addAll(m_cActions.keySet());

		return result;
	}

	@Override
	public List<XmlElement> getDataElements()
	{
		return Collections.unmodifiableList(m_cData);
	}

	@Override
	public Set<String> activeMenuElements()
	{
		return Collections.unmodifiableSet(m_cActiveMenus);
	}

	@Override
	public String getCaseTarget(String key)
	{
		String result = null;

		// When there are no aliases the map is null, so every key resolves to null.
		if (m_cCaseAliases != null)
			result = m_cCaseAliases.get(key);

		return result;
	}

	// ----------------------------------------------------------------------
	// Internal Methods
	// ----------------------------------------------------------------------
	private void buildActorRules(UseCaseFile fileInfo) throws FatalError, FileFormatError
	{
		Map<String, XmlElement> cMyRules = fileInfo.getActorRules().getActorRules(m_szUseCase);

		for (String szRuleId : cMyRules.keySet())
		{
			XmlElement cRule = cMyRules.get(szRuleId);
			m_cActorRules.put(szRuleId, new ActorRule(m_szUseCase, cRule));
		}
	}

	private void buildScreens(UseCaseFile fileInfo) throws FatalError, FileFormatError
	{
		Map<String, XmlElement> links = fileInfo.getObjects().getLinks(m_szUseCase);
		Map<String, XmlElement> cMySequences = fileInfo.getSequences().getScreens(m_szUseCase);
		Map<String, XmlElement> cUseCaseScreens = fileInfo.getScreens().getScreens(m_szUseCase);
		Map<String, XmlElement> cGlobalScreens = fileInfo.getScreens().getGlobal();

		for (String name : cMySequences.keySet())
		{
			XmlElement cSeq = cMySequences.get(name);
			// A screen defined in this use case overrides a global screen of the same name.
			XmlElement cScreen = cUseCaseScreens.get(name);

			if (cScreen == null)
				cScreen = cGlobalScreens.get(name);

			if (cSeq == null)
				FatalError.throwError(m_cLog, "processScreens", "Could not find screen " + name + " in the sequences.");
			// A sequence with no screen in either the use case or the global set is a file format
			// error.
			if (cScreen == null)
				ReaderFileErrors.throwNoScreenForSequence(cSeq, name);

			// Each ScreenAction gets the link map, which holds every link for the use case, and
			// the resolved roles.
			m_cScreens.put(name, new ScreenAction(m_szUseCase, cSeq, cScreen, links, m_cRoles));
		}
	}

	private void buildActions(UseCaseFile fileInfo) throws FatalError, FileFormatError
	{
		Map<String, XmlElement> cSequenceCommands = fileInfo.getSequences().getCommands(m_szUseCase);

		for (String name : cSequenceCommands.keySet())
		{
			XmlElement cElement = cSequenceCommands.get(name);

			if (cElement == null)
				FatalError.throwError(m_cLog, "buildActions", "Could not find action " + name + " in the sequences.");
			// If two commands share a name, the later one replaces the earlier in this map.
			m_cActions.put(name, new CmdAction(cElement));
		}
	}

	private void buildLinks(FileUseCase fileInfo, XmlElement parent) throws FileFormatError, FatalError
	{
		if (parent == null)
			return;

		// Extract the links
		List<XmlElement> list = parent.getChildren();
		if (list != null)
		{
			for (XmlElement cur : list)
			{
				// The name match ignores case. Any other child of Links is reported as an
				// unexpected element.
				if (cur.getBaseName().equalsIgnoreCase("Jump"))
				{
					TriggerJump myJump = new TriggerJump(fileInfo, cur);
					m_cJumps.add(myJump);

					if (m_cLog.isDebugEnabled())
					{
						m_cLog.debug("buildLinks - " + m_szUseCase + " Link: (" + myJump.getLabel() + " => " + myJump.getTarget());
					}
				}
				else
					StopAppXml.throwError("common.xml.fileformaterror_unexpected_element",
						StopAppXml.getUnexpectedElementMap(parent, cur, "Jump"), "XML Loader", m_cLog);
			}
		}
	}

	/**
	 * Only elements whose base name is exactly "Case" count; this match, unlike the Jump match, is
	 * case-sensitive. Each maps its key to the element's text value. An empty result becomes null.
	 */
	private HashMap<String, String> buildCaseAliases(FileObjects objects)
	{
		HashMap<String, String> result = new HashMap<>();

		Map<String, XmlElement> objList = objects.getCases(m_szUseCase);

		for (String key : objList.keySet())
		{
			XmlElement obj = objList.get(key);
			if (obj.getBaseName().equals("Case"))
				result.put(key, obj.getValue());
		}

		if (result.size() == 0)
			return null;
		else
			return result;
	}

	/**
	 * Elements from the data map come first, followed by messages whose key is not already there.
	 * For example, data keys {a, b} and message keys {b, c} give a, b from data and c from
	 * messages.
	 */
	private void setupDataObjects(UseCaseFile fileInfo, FileObjects objects)
	{
		Map<String, XmlElement> handled = fileInfo.getData().getDataMap(m_szUseCase);
		m_cData.addAll(handled.values());

		// This should have only messages that we haven't seen.
		Map<String, XmlElement> msgs = objects.getMsgs(m_szUseCase);
		for (String key : msgs.keySet())
		{
			if (handled.containsKey(key) == false)
				m_cData.add(msgs.get(key));
		}
	}

	private void setupChildren(UseCaseFile fileInfo)
	{
		FileChildren cChildren = fileInfo.getChildren();
		// The children section must be present; only the per-case list may be null.
		ObjectValidator.notNull("cChildren", cChildren);
		List<UcChild> cMyChildren = cChildren.getChildren(m_szUseCase);
		if (cMyChildren != null)
		{
			for (UcChild cChild : cMyChildren)
			{
				// When two children share an ID, the later one replaces the earlier.
				m_cChildren.put(cChild.getId(), cChild);
			}
		}
	}

	@Override
	public String getId()
	{
		return m_szUseCase;
	}

	@Override
	public boolean isPersistent()
	{
		return m_bPersistent;
	}

	@Override
	public Collection<String> getChildren()
	{
		return Collections.unmodifiableCollection(m_cChildren.keySet());
	}

	@Override
	public IChildUsecase getChild(String id)
	{
		return m_cChildren.get(id);
	}

	@Override
	public Set<String> getParameters()
	{
		// The set is returned as received from the file reader, without an unmodifiable wrapper.
		return m_cParameters;
	}

}
