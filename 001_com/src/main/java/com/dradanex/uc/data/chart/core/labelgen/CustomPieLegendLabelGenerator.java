package com.dradanex.uc.data.chart.core.labelgen;

import com.dradanex.uc.data.chart.core.structures.Series;

import java.text.AttributedString;
import java.util.Map;

import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.data.general.PieDataset;

/**
 * <p>Custom legend label generator used to generate titles for the different pie wedges in pie charts. The generator
 * checks to ensure that the label is generated fromt he appropriate properties.</p>
 * 
 */
public class CustomPieLegendLabelGenerator extends AbstractLabelGenerator implements PieSectionLabelGenerator {

    public CustomPieLegendLabelGenerator(Map<String, ? extends Series> cProperties) {
        super(cProperties);
    }

    @Override
    public AttributedString generateAttributedSectionLabel(PieDataset cDataset, Comparable cKey) {
        // No attributed label is produced. Only the plain text from generateSectionLabel carries
        // the series label.
        return null;
    }

    @Override
    public String generateSectionLabel(PieDataset cDataset, Comparable cKey) {
        // Section keys are cast to String, so a non-String key throws ClassCastException.
        return getLabel((String)cKey);
    }
}
