package com.dradanex.uc.data.chart.core.labelgen;

import com.dradanex.uc.data.chart.core.structures.Series;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Abstract label generator is responsible for returning appropriate labels for the series and other data types. The
 * abstract labe lgenerator retains a map of the different series in the dataset and references them when a title is
 * being returned. The series map is a key map of the observation series.
 * </p>
 * <p>
 * The label generator is a basic method of returning series titles through its getLabel method, which is dependent
 * on the series defined by that generator as well as the titles which are present inside that series.
 * </p>
 * 
 */
public abstract class AbstractLabelGenerator {

    /** For storing the series referenced by the generation code */
    private final Map<String, ? extends Series> m_cSeriesProperties;

    /**
     * <p>Constructor. Sets up the internal structures of the abstract label generator.</p>
     * @param cProperties - The properties containing the series information.
     */
    protected AbstractLabelGenerator(Map<String, ? extends Series> cProperties) {
        // A null map is replaced by an empty one so getLabel never has to check the map. With an
        // empty map, every key is shown as itself.
        m_cSeriesProperties = cProperties == null ? new HashMap<String, Series>() : cProperties;
    }

    /**
     * <p>Generates a label of the title for the data segment specified by the segment key. If no
     * corresponding properties exist for the given segment key, or a title has not been defined in those 
     * properties, the segment key is returned.</p>
     * @param szSegmentKey - The key for which to produce the title.
     * @return String - The title for the given key.
     */
    public String getLabel(String szSegmentKey) {
        Series cSeriesProperties = null;
        
        // The key is looked up exactly as given, so it must equal the map key used when the series
        // properties were built.
        cSeriesProperties = m_cSeriesProperties.get(szSegmentKey);
        
        if (cSeriesProperties == null) {
            // If no properties exist for a given key, then the key itself is shown instead.
            return szSegmentKey;
        } else {
            // Attempt to return the defined label. If no label has been defined, return the key
            // value.
            String szLabel = cSeriesProperties.getLabel();
            // A series without a label falls back to its key as well. The result is null only when
            // the key passed in is null.
            if (szLabel == null) {
                return szSegmentKey;
            } else {
                return szLabel;
            }
        }
    }
}
