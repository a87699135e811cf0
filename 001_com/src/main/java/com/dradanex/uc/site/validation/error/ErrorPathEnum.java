/*
 * Lists the levels an error path can hold. Each constant's toString returns its short string,
 * which ErrorPath uses as the detail-map key; for example, NAVIGATION yields "nav".
 */
package com.dradanex.uc.site.validation.error;

public
enum ErrorPathEnum {
    //@formatter:off
    USE_CASE("usecase"),
    SCREEN( "screen"  ),
    GROUP(  "group"   ),
    DATA(   "data"    ),
    NAVIGATION("nav"  ),
    ATTRIBUTE("attrib"),
    T_ELEMENT("telement");
    //@formatter:on

    private final String m_szValue;

    ErrorPathEnum(String value) { m_szValue = value; }

    @Override
    public
    String toString() { return m_szValue; }
}
