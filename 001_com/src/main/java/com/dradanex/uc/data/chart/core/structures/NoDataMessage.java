package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.util.data.I18nColor;
import com.dradanex.uc.data.chart.util.data.I18nFont;
import com.dradanex.uc.data.chart.util.data.I18nString;

import java.awt.Color;
import java.awt.Font;

/**
 * The text, font and color of the message shown when a chart has no data.
 */
public class NoDataMessage
{
    private final I18nString m_szText;
    private final I18nFont m_cFont;
    private final I18nColor m_cColor;
    
    /**
     * constructor.
     */
    public NoDataMessage(final I18nString cText, final I18nFont cFont, final I18nColor cColor )
    {
        // Arguments are stored without null checks; a null argument makes the matching getter
        // throw a NullPointerException.
        m_cFont = cFont;
        m_cColor = cColor;
        m_szText = cText;
    }
    
    /**
     * @return The color that the text needs to be displayed in.
     */
    public Color getColor()
    {
        return m_cColor.getValue();
    }
    
    /**
     * @return the font that that needs to be used to display the text.
     */
    public Font getFont()
    {
        return m_cFont.getValue();
    }
    
    /**
     * @return The text that needs to be displayed.
     */
    public String getText()
    {
        return m_szText.getValue();
    }
}
