package com.dradanex.uc.engine.screen.data.table2;

public class Table2ElementRef {

    private final String m_szTableId;
    private final String m_szRowId;
    private final String m_szDataId;
    private final String m_szRemainder;

    /**
     * Only reached through wrap, so the "t2:" prefix and both colons are present, and parsing
     * starts at index 3, past the prefix. For "t2:T:D:R.x.y" the parts are table "T", data "D",
     * row "R" and remainder "x.y".
     */
    private Table2ElementRef(String id)
    {
        final int FIRST = id.indexOf(':', 3);
        final int SECOND = id.indexOf(':', FIRST + 1);
        // Only the first dot after the row id splits it off; any later dots stay in the remainder.
        int THIRD = id.indexOf('.', SECOND + 1);

        m_szTableId = id.substring(3, FIRST);

        if (THIRD == -1) {
            m_szRowId = id.substring(SECOND + 1);
        }
        else {
            m_szRowId = id.substring(SECOND + 1, THIRD);
        }

        m_szDataId = id.substring(FIRST + 1, SECOND);

        // No dot gives an empty remainder, never null.
        m_szRemainder = (THIRD == -1) ? "" : id.substring(THIRD + 1);
    }


    /**
     * @return the table Id
     */
    public String getTableId() {
        return m_szTableId;
    }


    /**
     * @return the row Id
     */
    public String getRowId() {
        return m_szRowId;
    }


    /**
     * @return the data Id
     */
    public String getDataId() {
        return m_szDataId;
    }


    /**
     * @return the remainder
     */
    public String getRemainder() {
        return m_szRemainder;
    }


    public static boolean isTableElement(String value) {

        boolean bRet = false;
        final int ALPHA = value.indexOf(':', 3);
        final int BETA = value.indexOf(':', ALPHA + 1);

        // e.g. t2:TableId:DataId:RowId.Remainder
        if (value.startsWith("t2:") && ALPHA != -1 && BETA != -1) {
            bRet = true;
        }
        return bRet;
    }


    /**
     * Construct an instance of a Table2ElementRef
     *
     * @param value - Attribute value in the format
     *      t2:TableId:DataId:RowId.Remainder
     *
     * @return the Table2ElementRef instance, or null if the value is not a table element
     */
    public static Table2ElementRef wrap(String value) {

        Table2ElementRef cRet = null;
        if (isTableElement(value)) {
            cRet = new Table2ElementRef(value);
        }
        return cRet;
    }

    @Override
    public String toString() {
        // The remainder is left out, so this is not always the string that was wrapped.
        return "t2:" + m_szTableId + ":" + m_szDataId + ":" + m_szRowId;
    }
}
