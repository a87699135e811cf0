package com.dradanex.uc.site.reader.menu;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.IMenuElement;
import com.dradanex.uc.site.reader.ActorValidator;
import com.dradanex.uc.site.reader.file.FileMenu;
import com.dradanex.uc.site.reader.file.FileUseCase;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wrapper around a single menu in an application.
 */
public class Menu extends ActorValidator {
    /** Local logger object. */
    private static Logger m_cLog = LoggerFactory.getLogger(Menu.class);

    /** The ID of this menu */
    private final String m_szId;

    /** The constituent items of the menu. */
    private final ArrayList<MenuItem> m_cItems = new ArrayList<>();

    /**
     * Basic constructor, builds all the menu items and parses the XML that
     * links them all together into a menu.
     *
     * @param cUseCase  The UseCase that this item is a part of.
     * @param cFileMenu The File wrapper retrieving information from XML.
     * @param szId      The ID of this menu
     *
     * @throws FatalError If there is an error retrieving items from the XML.
     */
    public Menu(FileUseCase cUseCase, FileMenu cFileMenu, final String szId) throws FatalError {
        ObjectValidator.notNull("cUseCase", cUseCase);
        ObjectValidator.notNull("cFileMenu", cFileMenu);
        ObjectValidator.notNull("szId", szId);
        m_szId = szId;
        /* Pull the list of menu item ids. */
        List<String> cList = cFileMenu.getMenu(szId);
        ObjectValidator.notNull("cList", cList);
        /* Load each menu item. */
        XmlElement cItem;
        String szBaseName;
        ActionMenuItem cAction;
        for (String szItemId : cList) {
            ObjectValidator.notNull("szItemId", szItemId);
            cItem = cFileMenu.getItem(szItemId);
            ObjectValidator.notNull("cItem", cItem);
            /* Check the type of menu item and load accordingly. */
            szBaseName = cItem.getBaseName();
            ObjectValidator.notNull("szBaseName", szBaseName);
            if (szBaseName.equals("Action")) {
                cAction = new ActionMenuItem(cUseCase, cItem);
                m_cItems.add(cAction);
            } else if (szBaseName.equals("SubMenu")) {
                m_cItems.add(new SubMenuItem(cItem));
            } else {
                FatalError.throwError(m_cLog, "Menu", "Unknown menu item passed in.");
            }
        }
    }

    /**
     * Tricky method that calculates actors. Work is needed as this actor state loading
     * is complicated, particularly if there are menus inside other menus. To do this
     * the menu asserts the fact that it wants to load and looks at each of its items
     * to see what needs to conform to it, the complication is that only menu items
     * that are actual pages get initialised and so can be conformed to, so by starting
     * with these then working outwards this should be sorted. There are a number of
     * fail conditions in here.
     *
     * @param cMenus    The list of all Menu wrappers that might have need to be
     *                  processed.
     * @return true if this Menu is setup, false if there is more to do.
     */
    public boolean setupAccess(Map<String, Menu> cMenus) {
        ObjectValidator.notNull("cMenus", cMenus);
        boolean bSetup = true;
        /* Loop through the items and act on submenu items. */
        for (MenuItem cItem : m_cItems) {
            if (cItem.areActorsSetup()) {
                mergeActors(cItem);
            } else if (cItem instanceof SubMenuItem) {
                SubMenuItem cItem2 = (SubMenuItem) cItem;
                if (!cItem2.setupAccess(cMenus)) {
                    bSetup = false;
                    break;
                }
                mergeActors(cItem);
            } else {
                bSetup = false;
                break;
            }
        }
        if (bSetup) {
            actorsSetupComplete();
        } else {
            clearAccess();
        }
        return bSetup;
    }

    /**
     * Accessor to return the ID for this menu.
     *
     * @return The ID of this menu.
     */
    public String getId() {
        return m_szId;
    }

    /**
     * Returns the list of menu elements associated with the input actors to use.
     *
     * @param aszActors The list of actors to get elements for.
     *
     * @return The list of elements to display.
     */
    public List<IMenuElement> getItemsForActors(String[] aszActors) {
        List<IMenuElement> cList = null;
        if (accessibleTo(aszActors)) {
            cList = new ArrayList<>();
            for (MenuItem cItem : m_cItems) {
                if (cItem.accessibleTo(aszActors)) {
                    cList.add(cItem);
                }
            }
        }
        return cList;
    }

    /**
     * Filter function that will remove any invalid items from the menu. This should be called
     * at the start of application setup. It will remove any items that are use case targets that
     * do not exist and any items that are menu targets that are not in the input set.
     * The control over this item is based on the return value of the method.
     *
     * @param cMenuIds      The list of menu IDs that have menus with content.
     * @param cUseCase      The list of all the use cases in the app.
     *
     * @return true if the Menu has items and can be added, false otherwise.
     */
    public boolean filterItems(Set<String> cMenuIds, FileUseCase cUseCase) {
        ObjectValidator.notNull("cMenus", cMenuIds);
        ObjectValidator.notNull("cUseCase", cUseCase);
        /* Iterate and filter out items (target type 1 is a use case, 0 is a menu). */
        MenuItem cItem;
        for (ListIterator<MenuItem> cI = m_cItems.listIterator(); cI.hasNext();) {
            cItem = cI.next();
            if (cItem.getTargetType() == IMenuElement.TARGET_USECASE
                && !cUseCase.exists(cItem.getTarget())) {
                cI.remove();
            } else if (cItem.getTargetType() == IMenuElement.TARGET_SUBMENU
                && !cMenuIds.contains(cItem.getTarget())) {
                cI.remove();
            }
        }
        return m_cItems.size() > 0;
    }
}
