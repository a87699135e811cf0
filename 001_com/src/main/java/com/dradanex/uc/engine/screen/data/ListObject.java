/*
 * Selection field whose options are built from a map or a two-column string array, together with
 * its selected values, display format and a multi-select flag. Each setList call replaces the
 * whole option list with new ListOption entries.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.IListObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ListObject is a selection object holding a list of options.
 */
public class ListObject extends SimpleObject implements IListObject {

    private static final long serialVersionUID = 1L;

    /**
     * Null until a setList overload runs; after that it is never null, though it may be empty.
     */
    private List<IListObject.IOption> m_cList;

    private String m_szDisplayFormat;

    private boolean m_bSelectMultiple;

    /**
     * Selected values, stored as the caller's list and null until setValues is called.
     */
    private List<String> m_cValues;

    @Override
    public List<IListObject.IOption> getList() {

        return m_cList;
    }

    @Override
    public String getDisplayFormat() {

        return m_szDisplayFormat;
    }

    @Override
    public boolean canSelectMultiple() {

        return m_bSelectMultiple;
    }

    @Override
    public List<String> getValues() {

        return m_cValues;
    }

    public void setDisplayFormat( String p_szDisplayFormat ) {

        m_szDisplayFormat = p_szDisplayFormat;
    }

    public void setSelectMultiple( boolean p_bSelectMultiple ) {

        m_bSelectMultiple = p_bSelectMultiple;
    }

    /**
     * Set list options
     * 
     * @param p_cOptions
     *            Map setting the options
     */
    public void setList( Map<String, String> p_cOptions ) {

        // A fresh list is built on each call and replaces the old one, so options are never
        // appended to an earlier set.
        List<IListObject.IOption> v_cOptions = new ArrayList<IListObject.IOption>();

        // A null map yields an empty list rather than leaving the field null.
        if (p_cOptions != null) {
            // Option order follows the map's iteration order, e.g. a LinkedHashMap keeps insertion
            // order.
            for (Map.Entry<String, String> v_eOption : p_cOptions.entrySet()) {
                // The map key becomes the option name and the map value its value.
                v_cOptions.add( new ListOption( v_eOption.getKey(), v_eOption.getValue() ) );
            }
        }

        m_cList = v_cOptions;
    }

    /**
     * Set list options
     * 
     * @param p_cOptions
     *            String array for the options
     */
    public void setList( String[][] p_cOptions ) {

        List<IListObject.IOption> v_cOptions = new ArrayList<IListObject.IOption>();

        // A null or empty array gives an empty option list.
        if (p_cOptions != null && p_cOptions.length >= 1) {
            for (int v_iId = 0; v_iId < p_cOptions.length; ++v_iId) {
                // Rows that are null or do not have exactly two entries are skipped, e.g.
                // {{"a","A"},{"b"},null,{"c","C"}} gives the two options a and c.
                if (p_cOptions[v_iId] != null && p_cOptions[v_iId].length == 2) {
                    // Column 0 is the option name and column 1 its value.
                    v_cOptions.add( new ListOption( p_cOptions[v_iId][0], p_cOptions[v_iId][1] ) );
                }
            }
        }
        m_cList = v_cOptions;
    }

    public void setValues( List<String> values ) {

        m_cValues = values;
    }

    /**
     * Helper inner class defining a select list option
     * 
     */
    class ListOption implements IListObject.IOption {

        /**
         * Name comes from the map key or array column 0, value from the map value or column 1.
         */
        private String m_szName;

        private String m_szValue;

        ListOption( String p_szName, String p_szValue) {

            m_szName = p_szName;
            m_szValue = p_szValue;
        }

        @Override
        public String getName() {

            return m_szName;
        }

        @Override
        public String getValue() {

            return m_szValue;
        }

        public void setName( String p_szName ) {

            m_szName = p_szName;
        }

        public void setValue( String p_szValue ) {

            m_szValue = p_szValue;
        }
    }

}
