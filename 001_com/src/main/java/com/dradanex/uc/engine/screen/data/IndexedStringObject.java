/*
 * String field with an integer index that joins the index to its code to make a distinct code per
 * index.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.IIndexedStringObject;

/**
 * IndexedString Object representation for GUI level use.
 * 
 */
public class IndexedStringObject extends StringObject implements IIndexedStringObject {

    private static final long serialVersionUID = 1L;

    /**
     * Integer.MIN_VALUE until setIndex is called.
     */
    private int m_iIndex = Integer.MIN_VALUE;

    @Override
    public void setIndex( int p_iIndex ) {

        m_iIndex = p_iIndex;
    }

    @Override
    public int getIndex() {

        return m_iIndex;
    }

    @Override
    public String getIndexedCode() {

        // Code "item" with index 3 gives "item_3".
        return getCode() + "_" + Integer.toString( m_iIndex );
    }
}
