package com.dradanex.uc.data.chart.core.labelgen;

import com.dradanex.uc.data.chart.core.structures.Series;

import java.util.Map;

import org.jfree.chart.labels.CategorySeriesLabelGenerator;
import org.jfree.data.category.CategoryDataset;

/**
 * <p>Custom legend label generator used to generate titles for the categories in category charts, such as
 * bar and line charts. The generator provides additional limitations beyond the standard cateogyr legend
 * label in that it ensures that all labels are generated based on the series properties. If one of the 
 * legend series has been removed, then the series key is returned which may not be an acceptable label
 * for the series.</p>
 * 
 */
public class CustomCategoryLegendLabelGenerator extends AbstractLabelGenerator implements CategorySeriesLabelGenerator {

    /**
     * The map is shared with AbstractLabelGenerator. Row keys missing from it are shown as the raw
     * key.
     */
    public CustomCategoryLegendLabelGenerator(Map<String, ? extends Series> cProperties) {
        super(cProperties);
    }

    @Override
    public String generateLabel(CategoryDataset cDataset, int nSeriesIndex) {
        
        // Row keys are cast to String, so a dataset with any other key type throws
        // ClassCastException here.
        String szKey = (String)cDataset.getRowKey(nSeriesIndex);
        
        return getLabel(szKey);
    }
}
