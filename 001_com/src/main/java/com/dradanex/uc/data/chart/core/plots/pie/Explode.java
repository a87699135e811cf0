/*
 * Stores whether a pie section is pulled out from the centre and by what percentage, as
 * internationalised properties keyed pPrefix + ".explode" and pPrefix + ".explode.percent". The
 * first create uses fixed defaults of not exploded and 0.3. The second reads the same attributes
 * but builds each property together with the matching property of a plot-wide Explode, which
 * PiePlot uses for sections without their own settings.
 */
package com.dradanex.uc.data.chart.core.plots.pie;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.data.chart.util.data.I18nBoolean;
import com.dradanex.uc.data.chart.util.data.I18nDouble;
import com.dradanex.uc.file.xml.XmlElement;

public class Explode
{
    private final I18nBoolean m_bExplode;
    private final I18nDouble    m_dPercent;    
    
    private Explode(I18nBoolean pExplode, I18nDouble pPercent)
    {
        m_bExplode = pExplode;
        m_dPercent = pPercent;
    }//end constructor
    
    public boolean explode()
    {
        return m_bExplode.getValue();
    }//end explode()
    
    public double getPercent()
    {
        return m_dPercent.getValue();
    }//end getPercent()
    
    public static Explode create(String pParentI18nKey, String pPrefix, XmlElement pElement)
    {
        boolean wExplode = ParseUtilities.getAttr(pElement, "Exploded", false);
        double wPercent = ParseUtilities.getAttr(pElement, "Percent", 0.3);
        
        I18nBoolean wExplodeProperty = new I18nBoolean(pParentI18nKey, 
                pPrefix + ".explode",
                wExplode);
        I18nDouble wPercentProperty = new I18nDouble(pParentI18nKey,
                pPrefix + ".explode.percent",
                wPercent);
        
        return new Explode(wExplodeProperty, wPercentProperty);
    }//end create()
    
    public static Explode create(String pParentI18nKey, String pPrefix, XmlElement pElement,
            Explode pDefaultExplode)
    {
        // Absent attributes are read as null and NaN rather than false and 0.3, so they stay
        // distinguishable from explicit values; pDefaultExplode must not be null.
        String wExplode = ParseUtilities.getAttr(pElement, "Exploded", null);
        double wPercent = ParseUtilities.getAttr(pElement, "Percent", Double.NaN);
        
        I18nBoolean wExplodeProperty = I18nBoolean.create(pParentI18nKey, 
                pPrefix + ".explode",
                wExplode, pDefaultExplode.m_bExplode);
        I18nDouble wPercentProperty = I18nDouble.create(pParentI18nKey,
                pPrefix + ".explode.percent",
                wPercent, pDefaultExplode.m_dPercent);
        
        return new Explode(wExplodeProperty, wPercentProperty);
    }//end create()
}//end Explode class
