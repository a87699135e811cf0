package com.dradanex.uc.data;

import com.dradanex.uc.application.external.MethodNotFoundException;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.access.IValues;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.external.XmlArgHelper;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * A PersonaList object stores a list of options, of which one or more can be
 * selected by the user.
 * <OL>
 * <LI>Only keys found in the list of options are kept in <code>selected</code>.</LI>
 * <LI>If nothing is selected and the list is a single selection list, the stored value
 * becomes the sole entry in <code>selected</code> when it is a valid option.</LI>
 * <LI>If nothing is selected but a value node is specified and matches an option, that
 * value is the sole entry in <code>selected</code>.</LI>
 * <LI>If a default item is specified of type StaticValue, it is added as the first
 * entry of <code>options</code>.</LI>
 * <LI>If a default item is specified of type FirstListItem, and there are no items
 * currently selected, then the first item in <code>options</code> is the single
 * entry in <code>selected</code>.</LI>
 * <LI>Otherwise <code>selected</code> is an empty list.</LI>
 * </OL>
 */
public class PersonaList extends SqlData implements Serializable
{
	private static final long serialVersionUID = -6429343928823015889L;
	private static Logger m_cLogger = LoggerFactory.getLogger(PersonaList.class);
	private static Logger EXECUTION = LoggerFactory.getLogger(UcExecution.class);
	private static final int DEFAULT_ITEM_NONE = 0;
	private static final int DEFAULT_ITEM_STATIC = 1;
	private static final int DEFAULT_ITEM_FIRST = 2;

	private final String[][] m_arrStaticOptions; // items statically sourced from XML definition
	private final String m_szExtListClass;
	private final String m_szExtListMethod;
	private final List<XmlElement> m_cArgs;
	private final int m_iDefaultItemCode;
	private final String m_szDefaultItem;
	private final String m_szDisplayFormat;
	private final boolean m_bSingleSelection;
	// True for a single selection list, false for a multiple selection list.

	// ------------------------------------------------------//
	public PersonaList(final BaseObject parent, final IValues cValuesCache, final String szUseCase, final String szName, final XmlElement cXmlList)
	{
		super(parent, cValuesCache, szUseCase, szName, cXmlList);

		String szDisplayFormat = "compact";
		ArrayList<String[]> arrOptions = null;
		int iDefaultItemCode = DEFAULT_ITEM_NONE;
		String szDefaultItem = null;
		String szExtListClass = null;
		String szExtListMethod = null;
		final List<XmlElement> args = new LinkedList<XmlElement>();
		boolean bSingleSelection = true;

		// Selection type that marks a single selection list.
		final String SELECTION_TYPE_SINGLE = "single";
		if (cXmlList != null)
		{
			for (final XmlElement e : cXmlList.getChildren())
			{

				final String szChild = e.getBaseName();

				if (szChild.equals("DisplayFormat"))
				{
					szDisplayFormat = e.getValue();
					continue;
				}

				if (szChild.equals("Items"))
				{
					arrOptions = new ArrayList<String[]>();

					for (final XmlElement opt : e.getChildren())
					{
						final String[] arrOne =
						{ opt.getBaseAttrValue("ID"), (opt.getValue() != null) ? opt.getValue() : "" };

						arrOptions.add(arrOne);
					}

					continue;
				}

				if (szChild.equals("DefaultItem"))
				{
					final String szCode = e.getBaseAttrValue("Type");

					if ((szCode != null) && szCode.equals("StaticValue"))
					{
						iDefaultItemCode = DEFAULT_ITEM_STATIC;
						szDefaultItem = e.getValue();
					}
					else if ((szCode != null) && szCode.equals("FirstListItem"))
					{
						iDefaultItemCode = DEFAULT_ITEM_FIRST;
					}

					continue;
				}

				if (szChild.equals("ExternalList"))
				{
					for (final XmlElement external : e.getChildren())
					{
						final String szExternal = external.getBaseName();

						if (szExternal.equals("Name"))
						{
							szExtListClass = external.getValue();
						}
						else
							if (szExternal.equals("Method"))
							{
								szExtListMethod = external.getValue();
							}
							else
								if (szExternal.equals("Param"))
								{
									args.add(external);
								}
					}
					continue;
				}
				if (szChild.equals("Selection"))
				{
					// single selection when the type attribute is "single" or missing,
					// multiple selection for any other type.
					bSingleSelection = (e.getBaseAttrValue("type") != null) ? e.getBaseAttrValue("type").equals(
							SELECTION_TYPE_SINGLE) : true;
				}
			}
		}

		m_szDisplayFormat = szDisplayFormat;
		// Items without an ID attribute get a null key; items without text get "" as display
		// value.
		m_arrStaticOptions = (arrOptions != null) ? arrOptions.toArray(new String[arrOptions.size()][]) : null;
		m_iDefaultItemCode = iDefaultItemCode;
		m_szDefaultItem = szDefaultItem;
		m_szExtListClass = szExtListClass;
		m_szExtListMethod = szExtListMethod;
		// An empty parameter list is stored as null.
		m_cArgs = (args.size() > 0) ? args : null;
		m_bSingleSelection = bSingleSelection;
	}

	// -------------------------------------------------------//
	// list of selected items must be from list of options, not just any old value
	public void setSelected(final List<String> selectedKeys)
	{
		// Null or empty input, or input with no valid key, clears the value and stores an empty
		// "selected" array. Otherwise the input order is kept, duplicates included, and the value
		// becomes the first valid key.
		boolean bInvalid = (selectedKeys == null) || (selectedKeys.size() == 0);

		// verify that selected items are from list of options

		if (!bInvalid)
		{
			final List<String> listValues = new ArrayList<String>(selectedKeys.size());
			final Set<String> options = new HashSet<String>();
			final String[][] Options = getOptions();
			for (int i = 0; i < Options.length; i++)
			{
				options.add(Options[i][0]);
			}
			for (int i = 0; i < selectedKeys.size(); ++i)
			{
				if (options.contains(selectedKeys.get(i)))
				{
					listValues.add(selectedKeys.get(i));
				}
			}

			if (listValues.size() == 0)
			{
				bInvalid = true;
			}
			else
			{
				// value is the first item selected

				super.setValue(listValues.get(0));

				storeValue("selected", listValues.toArray(new String[0]));
			}
		}

		if (bInvalid)
		{
			final String[] arrSelected = new String[0];

			super.setValue(null);
			storeValue("selected", arrSelected);
		}
	}

	// -------------------------------------------------------//
	public void clearList()
	{
		super.setValue(null);
		// Stores null rather than empty arrays, so the next read rebuilds options and selection.
		storeValue("selected", null);
		storeValue("options", null);
	}

	public boolean setValue(final String szValue)
	{
		final List<String> listSelectedItems = new ArrayList<String>();

		if ((szValue != null) && (szValue.length() > 0))
		{
			// No trimming is done: "a, b" yields " b", and "a,,b" yields an empty key that
			// survives only if some option has key "".
			listSelectedItems.addAll(Arrays.asList(szValue.split(",")));
		}

		setSelected(listSelectedItems);

		return true;
	}

	public void setOptions(final String[][] cList)
	{
		storeValue("options", cList);
	}

	// -------------------------------------------------------//
	public String[][] getOptions()
	{
		final UserInfo user = Session.getUser();
		final IApplicationInfo cApp = Session.getApp();

		if (nonVolatile())
		{
			final Object Cached = m_cCache.get(user, "options");

			if (Cached != null)
			{
				return (String[][]) Cached;
			}
		}

		String[][] arrOptions = null;

		if ((m_szExtListClass != null) && (m_szExtListMethod != null))
		{
			final Set<Class<?>> cClasses = new HashSet<Class<?>>();
			cClasses.add(String[].class);
			cClasses.add(String[][].class);
			final List cArgs = XmlArgHelper.getArg(m_cArgs, m_szUseCase);

			try
			{
				final ActiveUsecase cActive = ActiveUsecase.activeInstance();
				ObjectValidator.notNull("cActive", cActive);

				final Object arrClass = cApp.getExtClass().call(cActive.getUsecase(), // pass in the usecase
						m_szExtListClass, m_szExtListMethod, cArgs, cClasses, Session.getRequest(),
						Session.getResponse());

				// A String[] result is expanded so each string is both key and display text; any
				// other result is cast to String[][].
				if (arrClass instanceof String[])
				{
					final String[] arrValues = (String[]) arrClass;
					arrOptions = new String[arrValues.length][2];

					for (int i = 0; i < arrValues.length; i++)
					{
						arrOptions[i][0] = arrValues[i];
						arrOptions[i][1] = arrValues[i];
					}
				}
				else
				{
					arrOptions = (String[][]) arrClass;
				}

			}
			catch (final ClassNotFoundException ex)
			{
				// Only these two failures are caught; the options then fall back to the static
				// items or an empty array.
				EXECUTION.error("Could not find external class:" + m_szExtListClass);

			}
			catch (final MethodNotFoundException ex)
			{
				EXECUTION.error("Could not find method " + m_szExtListMethod + " on external class "
						+ m_szExtListClass + ".");
			}
		}
		else
		{

			// get the list from the database
			// return result could be null
			arrOptions = super.getList();
		}

		// Resulting order is sourced items, then the static XML items, then the StaticValue
		// default prepended in front of all of them.
		if ((m_arrStaticOptions != null) && (m_arrStaticOptions.length > 0))
		{
			// if there were any statically defined items, add them to the list

			final List<String[]> listAll = new ArrayList<String[]>();

			// add the sourced items first
			if (arrOptions != null)
			{
				for (int i = 0; i < arrOptions.length; i++)
				{
					listAll.add(arrOptions[i]);
				}
			}

			// add the static items
			for (int i = 0; i < m_arrStaticOptions.length; i++)
			{
				listAll.add(m_arrStaticOptions[i]);
			}

			// and create a result set with all of them

			arrOptions = listAll.toArray(new String[0][0]);
		}

		// if no currently available options, force to non-null by returning an empty list
		if (arrOptions == null)
		{
			// Never returns null, since callers read Options.length without a check.
			arrOptions = new String[0][0];
		}

		// if default item is static, need to add it to the options list
		if (m_iDefaultItemCode == DEFAULT_ITEM_STATIC)
		{
			final List<String[]> listAll = new ArrayList<String[]>();

			// The static default entry has an empty key, with its text as the display value.
			final String[] arrOne =
			{ "", m_szDefaultItem };
			listAll.add(arrOne);

			// have the default item in the list of options, so add other options to build an updated List of Options
			if (arrOptions != null)
			{
				for (int i = 0; i < arrOptions.length; i++)
				{
					listAll.add(arrOptions[i]);
				}
			}

			// create a result set with all of them
			arrOptions = listAll.toArray(new String[0][]);
		}

		if (m_cLogger.isDebugEnabled())
		{
			m_cLogger.debug("getOption() => "
					+ ((arrOptions == null) ? "null" : "String[" + arrOptions.length + "][2]"));
		}
		if (nonVolatile())
		{
			m_cCache.set(user, "options", arrOptions);
		}

		return arrOptions;
	}

	// -------------------------------------------------------//
	public String[] getSelected() throws DatabaseError, FatalError, FileFormatError
	{
		// Precedence: external call, then stored values, then the stored "selected" checked
		// against the options, then the persistent value for single selection lists, then the
		// element value, then the FirstListItem default, else an empty array.
		final UserInfo user = Session.getUser();

		if (nonVolatile())
		{
			final Object Cached = m_cCache.get(user, "selected");

			if (Cached != null)
			{
				return (String[]) Cached;
			}
		}

		// Need Key row and Value row to perform checks, and for future
		// elimination of options that are no longer valid.

		String[] arrSelected = null;

		// get the list of options for comparison/verification of any
		// selection including default
		final String[][] Options = getOptions();

		// An external result is used as returned; it is neither checked against the options nor
		// given a default.
		if (m_cExternalGet != null)
		{
			arrSelected = callExternal();
		}
		else
		{

			// not external, so now try for a single value

			arrSelected = getStringValues();

			// if nothing so far, check external value/selected
			// SQLSonic DML may update value field, in which case the value
			// in selected may no longer be valid
			if (arrSelected == null)
			{
				// Next check the previously set selected keys.
				// Check the values retrieved from storage against those in the
				// list of options, clean up as needed.

				arrSelected = (String[]) retrieveValue("selected");

				if (arrSelected != null)
				{
					final ArrayList<String> listOptionValues = new ArrayList<String>(Options.length);

					for (int i = Options.length - 1; i >= 0; i--)
					{
						if (Options[i][0] != null)
						{
							listOptionValues.add(Options[i][0]);
						}
					}

					// Null entries become "" so the sort and compareTo never meet a null.
					for (int i = 0; i < arrSelected.length; i++)
					{
						if (arrSelected[i] == null)
						{
							arrSelected[i] = "";
						}
					}
					// Both lists must be sorted in the same natural order for the merge walk to
					// find every match.
					Arrays.sort(arrSelected);
					Collections.sort(listOptionValues);
					final ArrayList<String> listMatchingValues = new ArrayList<String>(arrSelected.length);

					// walk both sorted lists from the end, keeping the values found in both
					final int iSelected = arrSelected.length - 1;
					final int iOption = listOptionValues.size() - 1;
					int iSel = iSelected, iOpt = iOption;
					// Walks both sorted lists from the end, keeping keys present in both; selected
					// [b,a,x] against options [c,b,a] drops x and gives [b,a], so the result is in
					// descending order.
					while ((iSel >= 0) && (iOpt >= 0))
					{
						final int retval = arrSelected[iSel].compareTo(listOptionValues.get(iOpt));
						if (retval < 0)
						{
							iOpt--;
						}
						else if (retval > 0)
						{
							iSel--;
						}
						else
						{
							listMatchingValues.add(arrSelected[iSel]);
							iSel--;
							iOpt--;
						}
					}
					if (listMatchingValues.size() < 1)
					{
						arrSelected = null;
					}
					else
					{
						arrSelected = listMatchingValues.toArray(new String[0]);
					}
				}
			}

			// If single selection list and still nothing, use value as db backed single selection list value.
			if (isSingleSelection() && (arrSelected == null))
			{
				final String stringValue = super.getStringValue(); // get value from persistent storage

				// make sure valid option (=in list)
				boolean bValidOption = false;
				for (int i = Options.length - 1; i >= 0; i--)
				{
					if (stringValue.equals(Options[i][0]))
					{
						bValidOption = true;
					}
				}

				// not empty and valid option
				if (bValidOption && (stringValue != null) && (stringValue.length() > 0))
				{
					// value from persistent storage is also the single selected
					arrSelected = new String[1];
					arrSelected[0] = stringValue;
				}
			}

			// follow up to indicate a "External" or above values do not translate
			// to a valid selected, and value will become the single selected.
			if ((m_szValue != null) && (arrSelected == null))
			{
				// look for any matching option
				for (int i = Options.length - 1; i >= 0; i--)
				{
					if (m_szValue.equals(Options[i][0]))
					{
						arrSelected = new String[1];
						arrSelected[0] = m_szValue;
						break;
					}
				}
			}

			// nothing selected? it's the default if specified
			if ((m_iDefaultItemCode == DEFAULT_ITEM_FIRST) && ((arrSelected == null) || (arrSelected.length == 0))
					&& (Options.length > 0))
			{
				arrSelected = new String[1];
				arrSelected[0] = Options[0][0];
			}
		}

		// If nothing yet investigated, then set to empty.
		// NOTE: If anything is null, then it is set to empty.
		if (arrSelected == null)
		{
			arrSelected = new String[0]; // make sure it is not null after above logic
		}

		// if nonVolatile save to cache
		if (nonVolatile())
		{
			m_cCache.set(user, "selected", arrSelected);
		}

		return arrSelected;
	}

	// -------------------------------------------------------//
	public String getSelectedDisplayedValue()
	{
		// getStringValue provides the selected and assumes only considering the single selection of the list.

		final String[][] Options = getOptions();
		final String sv = getStringValue();
		String szRet = null;
		if ((Options != null) && (sv != null))
		{
			for (int i = 0; i < Options.length; i++)
			{
				if (sv.equals(Options[i][0]))
				{
					szRet = Options[i][1];
					break;
				}
			}
		}
		return szRet;
	}

	// -------------------------------------------------------//
	public String[] getSelectedDisplayedValues()
	{
		// NOTE: No use of cached Selected available for use here.

		final String[][] Options = getOptions();
		final String arrSel[] = getSelected();

		// Selected keys with no matching option leave a null display entry.
		final String new_list_items[] = new String[arrSel.length];
		for (int i = 0; i < arrSel.length; i++)
		{
			if (arrSel[i] != null)
			{
				for (int j = 0; j < Options.length; j++)
				{
					if (arrSel[i].equals(Options[j][0]))
					{
						new_list_items[i] = Options[j][1];
						break;
					}
				}
			}
			else
			{
				new_list_items[i] = null;
			}
		}

		return new_list_items;
	}

	// -------------------------------------------------------//
	// ------- Above: Methods that modify or query instance data
	// -------------------------------------------------------//

	public String getStringValue()
	{
		// A multiple selection list always returns "".
		String szValue = "";
		// single selection behavior returns the first item as the db backed value
		// otherwise returns the empty string.
		// Default is single selection.
		if (isSingleSelection())
		{
			// Want overhead of getSelected only when necessary.

			if (nonVolatile())
			{
				final Object Cached = m_cCache.get(Session.getUser(), "selected");
				if (Cached != null)
				{
					final String[] vals = (String[]) Cached;
					// Reads the cached selection directly to avoid rebuilding the options; an
					// empty cached array falls through to getSelected.
					if (vals.length != 0)
					{
						return vals[0];
					}
				}
			}

			final String[] arrSel = getSelected();
			if (arrSel.length > 0)
			{
				szValue = arrSel[0];
			}
		}
		return szValue;
	}

	// Returns true for single selection, and false otherwise (multiple selection)
	public boolean isSingleSelection()
	{
		return m_bSingleSelection;
	}

	// -------------------------------------------------------//
	public String getDisplayFormat()
	{
		return m_szDisplayFormat;
	}

	// -------------------------------------------------------//
	private Object call(final Set<Class<?>> cClasses) throws ClassNotFoundException, MethodNotFoundException
	{
		// Get the required info from the XML...

		final ArrayList<XmlElement> childen = m_cExternalGet.getChildren();

		String szClass = null;
		String szMethod = null;
		final List cParams = new ArrayList();

		for (int i = 0; i < childen.size(); i++)
		{
			final XmlElement cLocalNode = childen.get(i);

			if (cLocalNode.getBaseName().equals("Name"))
			{
				szClass = AppXmlUtils.getRequiredValue(cLocalNode, m_cLogger, "Data Management", 4);
			}
			else if (cLocalNode.getBaseName().equals("Method"))
			{
				szMethod = AppXmlUtils.getRequiredValue(cLocalNode, m_cLogger, "Data Management", 4);
			}
			else if (cLocalNode.getBaseName().equals("Param"))
			{
				cParams.add(convertTableParameter(cLocalNode));
			}
		}

		// Get the holders for the arguments...

		final List arrArgs = XmlArgHelper.getArg(cParams, m_szUseCase);

		final ActiveUsecase cActive = ActiveUsecase.activeInstance();
		ObjectValidator.notNull("cActive", cActive);

		return Session.getApp().getExtClass().call(cActive.getUsecase(), // pass in the usecase
				szClass, szMethod, arrArgs, cClasses, Session.getRequest(), Session.getResponse());
	}

	// -------------------------------------------------------//
	public int compareTo(final Object obj)
	{
		final PersonaList cOther = (PersonaList) obj;

		//compare arrays of selected items
		final String a1[] = getSelected();
		final String a2[] = cOther.getSelected();

		// Compares element by element; when one array is a prefix of the other, the shorter one is
		// smaller, e.g. [a] against [a,b] gives -1.
		for (int i = 0; i < a1.length; i++)
		{
			if (i >= a2.length)
			{
				return 1;
			}

			final int retval = a1[i].compareTo(a2[i]);
			if (retval != 0)
			{
				return retval;
			}
		}

		// if other list is longer it is greater
		if (a2.length > a1.length)
		{
			return -1;
		}

		// Same or all same values.
		return 0;
	}

	protected String[] callExternal()
	{
		final Set<Class<?>> cClasses = new HashSet<Class<?>>();
		cClasses.add(String[].class);

		try
		{
			// Any failure, including a result that is not a String[], is logged at debug level and
			// yields null, so getSelected returns an empty array.
			return (String[]) call(cClasses);
		}
		catch (final Exception ex)
		{
			m_cLogger.debug("External call failed with exception " + ex.getClass().getName() + ": " + ex.getMessage());
			return null;
		}
	}
}
