/*
 * Domain-axis settings: the axis properties shared with RangeProperties, plus time-series base
 * properties. create finds each known child of the domain-axis XML element and builds its part
 * under a key prefix derived from the element name. It then hands all the parts to the
 * constructor.
 */
package com.dradanex.uc.data.chart.core.structures;

import com.dradanex.uc.data.chart.factories.xml.ParseUtilities;
import com.dradanex.uc.file.xml.XmlElement;

public class DomainProperties extends RangeProperties
{
    private final TSBaseProperties m_cTSBaseProperties;

    public DomainProperties(
        GridlineProperties pGridlineProperties
        , NumberAxisProperties pNumberAxisProperties
        , Label pLabel
        , Label pTickLabels
        , TickMark pTickMarks
        , TSBaseProperties pTSBaseProperties )
    {
        super( pGridlineProperties, pNumberAxisProperties, pLabel, pTickLabels, pTickMarks );

        this.m_cTSBaseProperties = pTSBaseProperties;
    }

    public TSBaseProperties getTSBaseProperties() { return this.m_cTSBaseProperties; }

    static public DomainProperties create(
        String pDocName
        , String pElementName
        , XmlElement pDomainAxis )
    {
        XmlElement _oGridlines = ParseUtilities.getUniqueChild( pDomainAxis, "Gridlines" );
        XmlElement _oLabel = ParseUtilities.getUniqueChild( pDomainAxis, "AxisLabel" );
        XmlElement _oTickLabels = ParseUtilities.getUniqueChild( pDomainAxis, "TickLabels" );
        XmlElement _oTickMarks = ParseUtilities.getUniqueChild( pDomainAxis, "TickMarks" );
        XmlElement _oNumberAxis = ParseUtilities.getUniqueChild( pDomainAxis, "NumberAxis" );
        XmlElement _oTSBase = ParseUtilities.getUniqueChild( pDomainAxis, "TimeSeriesBase" );

        // GridlineProperties appends ".grid.visible" and ".grid.color", so element "chart" yields
        // the key "chart.domain.grid.visible".
        GridlineProperties _oGridlineProperties =
            GridlineProperties.create( pDocName, pElementName + ".domain", _oGridlines );

        // The axis label and the tick labels are both Label objects, so they need distinct
        // prefixes (".domain.axis" and ".domain.ticks") to keep their keys apart.
        Label _oLabelProperties = Label.create( pDocName, pElementName + ".domain.axis", _oLabel );
        Label _oTickLabelProperties = Label.create( pDocName, pElementName + ".domain.ticks", _oTickLabels );

        TickMark _oTickMarks2 = TickMark.create( pDocName, pElementName + ".domain", _oTickMarks );

        // Shares the ".domain" prefix with gridlines and tick marks; their own classes add the
        // distinguishing suffixes.
        TSBaseProperties _oTSBaseProperties =
            TSBaseProperties.create( pDocName, pElementName + ".domain", _oTSBase );

        // NumberAxisProperties receives only the XML element, with no document name or key prefix.
        NumberAxisProperties _oNumberAxisProperties = NumberAxisProperties.create( _oNumberAxis );

        return new DomainProperties( _oGridlineProperties, _oNumberAxisProperties, _oLabelProperties,
            _oTickLabelProperties, _oTickMarks2, _oTSBaseProperties );
    }
}
