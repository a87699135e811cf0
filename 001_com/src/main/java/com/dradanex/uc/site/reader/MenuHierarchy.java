/*
 * Builds the menu tree for an application from the menu file and the use cases, then answers which
 * menus and items a set of actors may see. The constructor runs four steps in a fixed order. It
 * makes a Menu for each id, drops menus whose items fail filtering until a pass changes nothing,
 * resolves each menu's access against the others, and then picks the main menus among the
 * survivors. Access is resolved after filtering so only kept menus take part. Main menus are
 * looked up last so removed ones are skipped.
 */
package com.dradanex.uc.site.reader;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.site.api.reader.IMenuElement;
import com.dradanex.uc.site.reader.file.FileMenu;
import com.dradanex.uc.site.reader.file.FileUseCase;
import com.dradanex.uc.site.reader.menu.Menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuHierarchy {

    /**
     * Top-level subset of m_cMenus; being a HashSet, it makes getMainMenus return ids in no fixed
     * order.
     */
    private HashSet<Menu>      m_cMainMenus = new HashSet<>();
    /**
     * Every surviving menu keyed by its id; cleaning, access setup and getMenu all look menus up
     * here.
     */
    private HashMap<String, Menu> m_cMenus = new HashMap<>();

    public MenuHierarchy(FileUseCase cUseCase, FileMenu cFileMenu) throws FatalError {
        ObjectValidator.notNull("cUseCase", cUseCase);
        ObjectValidator.notNull("cFileMenu", cFileMenu);

        createMenus(cUseCase, cFileMenu);
        cleanMenus(cUseCase);
        setupAccess();
        setupMainMenus(cFileMenu);
    }

    private void createMenus(FileUseCase cUseCase, FileMenu cFileMenu) throws FatalError {
        ObjectValidator.notNull("cUseCase", cUseCase);
        ObjectValidator.notNull("cFileMenu", cFileMenu);

        Set cSet = cFileMenu.getMenus();
        ObjectValidator.notNull("cSet", cSet);

        for (Iterator i = cSet.iterator(); i.hasNext();) {
            String szId = (String)i.next();

            Menu cNewMenu = new Menu(cUseCase, cFileMenu, szId);

            m_cMenus.put(szId, cNewMenu);
        }
    }

    /**
     * filterItems receives the live key set, so removing one menu changes what later checks see.
     * The pass repeats until a whole pass leaves the size unchanged; for example, with 5 menus, a
     * first pass removing 1 and a second removing 0 ends with 4.
     */
    private void cleanMenus(FileUseCase cUseCase) {
        ObjectValidator.notNull("cUseCase", cUseCase);

        int nTemp = 0;

        do {
          nTemp = m_cMenus.size();

          for (Iterator<Map.Entry<String, Menu>> i = m_cMenus.entrySet().iterator(); i.hasNext();) {
            Menu cCurMenu = i.next().getValue();

            if (!cCurMenu.filterItems(m_cMenus.keySet(), cUseCase)) {
              // Removing through the iterator keeps the entry-set iteration valid.
              i.remove();
            }
          }
        } while (nTemp != m_cMenus.size());
    }

    /**
     * Resolves access in rounds, and a menu whose setupAccess returns false is retried next round.
     * If a round retries as many menus as it started with, no progress is possible and a
     * FatalError reports recursive menus. For example, with 3 menus, round one finishing 2 and
     * round two finishing the last ends the loop.
     */
    private void setupAccess() throws FatalError {
        LinkedList<Menu> cList = new LinkedList<>(m_cMenus.values());

        while (cList.size() > 0) {
            LinkedList<Menu> cTempList = cList;
            cList = new LinkedList<>();

            for (Iterator i = cTempList.iterator(); i.hasNext();) {
                Menu cCurMenu = (Menu)i.next();

                if (!cCurMenu.setupAccess(m_cMenus)) {
                    cList.add(cCurMenu);
                }
            }

            if (cList.size() == cTempList.size()) {
                // No changes to the size of the list, there must be a circular reference.
                FatalError.throwError("Recursive Menus detetected in application.");
            }
        }
    }

    /**
     * Ids named as main menus that cleanMenus removed, or that were never defined, are skipped
     * without error.
     */
    private void setupMainMenus(FileMenu cFileMenu) {
        Set cSet = cFileMenu.getMainMenus();
        ObjectValidator.notNull("cMainMenus", cSet);

        for (Iterator i = cSet.iterator(); i.hasNext();) {
            String szName = (String)i.next();

            Menu cMenu = m_cMenus.get(szName);

            if (cMenu != null) {
              m_cMainMenus.add(cMenu);
            }
        }
    }

    /**
     * Lists the main menu ids whose menu is accessible to the given actors.
     */
    public String[] getMainMenus(String[] szActors) {
        ArrayList<String> cList = new ArrayList<>();

        for (Iterator<Menu> i = m_cMainMenus.iterator(); i.hasNext();) {
            Menu cMenu = i.next();

            if (cMenu.accessibleTo(szActors)) {
              cList.add(cMenu.getId());
            }
        }

        return cList.toArray(new String[cList.size()]);
    }

    /**
     * Returns null when the named menu is not accessible to the actors, and its actor-filtered
     * items otherwise; the name and its menu both go through the notNull check first.
     */
    public List<IMenuElement> getMenu(String szName, String[] szActors) {
        ObjectValidator.notNull("szName", szName);

        Menu cMenu = m_cMenus.get(szName);
        ObjectValidator.notNull("cMenu", cMenu);

        List<IMenuElement> cList = null;

        if (cMenu.accessibleTo(szActors)) {
            cList = cMenu.getItemsForActors(szActors);
        }

        return cList;
    }
}
