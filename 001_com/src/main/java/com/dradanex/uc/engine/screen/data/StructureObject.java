/*
 * Container item that holds child data items both in insertion order for listing and in a map
 * keyed by code for lookup.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.IDataObject;
import com.dradanex.uc.engine.api.step.out.data.IStructureObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class StructureObject extends DataObject implements IStructureObject {

    private static final long serialVersionUID = 1L;

    /**
     * Keyed by child code; a second child with the same code replaces the map entry while both
     * stay in the ordered list.
     */
    private final HashMap<String, IDataObject> m_cChildren = new HashMap<>();

    private final ArrayList<IDataObject> m_cOrderedChildren = new ArrayList<>();

    public void addChild( IDataObject p_cDataObject ) {

        // getCode() is called on the child first, so a null child throws NullPointerException
        // before either collection changes.
        m_cChildren.put( p_cDataObject.getCode(), p_cDataObject );
        m_cOrderedChildren.add(p_cDataObject);
    }

    /**
     * Get a read-only collection of DataObjects contained in this
     * StructureObject
     * 
     * @return Collection of DataObject objects
     */
    @Override
    public Collection<IDataObject> getChildren() {

        // Unmodifiable view in insertion order, including children whose codes repeat.
        return Collections.unmodifiableList(m_cOrderedChildren);
    }

    public IDataObject getChild( String p_szCode ) {

        return m_cChildren.get( p_szCode );
    }
}
