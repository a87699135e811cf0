package com.dradanex.uc.data.chart.core.labelgen;

import com.dradanex.uc.data.chart.core.structures.Series;

import java.text.AttributedString;
import java.text.NumberFormat;
import java.util.Map;
import java.util.regex.Matcher;

import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.general.PieDataset;

/**
 * <p>
 * Custom legend label generator used to generate titles for the different pie wedges in pie charts. The generator
 * checks to ensure that the label is generated fromt he appropriate properties.
 * </p>
 * <p>
 * The custom pie section label generator provides additional supports beyond that of the standard 
 * such as individual data tags which specify the name, value, and ratio data items. The section
 * label generator also supports custom formatting.
 * </p>
 * 
 */
public class CustomPieSectionLabelGenerator extends AbstractLabelGenerator implements PieSectionLabelGenerator {

    /**
     * The plain forms only detect placeholders in the constructor. The escaped forms are the
     * regular expressions used for replacement, because braces are special in a regex.
     */
    private static final String m_szPercent = "{Percent}";
    private static final String m_szTotal = "{Total}";
    private static final String m_szPercentRegex = "\\{Percent\\}";
    private static final String m_szTotalRegex = "\\{Total\\}";
    private static final String m_szValueRegex = "\\{Value\\}";
    private static final String m_szNameRegex = "\\{Name\\}";
    
    /** For storing the number formatting. */
    private final NumberFormat m_cNumberFormat = NumberFormat.getNumberInstance();
    
    /** For storing the ratio formatting. */
    private final NumberFormat m_cPercentFormat = NumberFormat.getPercentInstance();
    
    /** Stores the parsed template matter */
    private final String m_szTemplate;
    
    /** Determines if the total value of the dataset must be calculated. */
    private final boolean m_bCalculateTotal;
    
    public CustomPieSectionLabelGenerator(String szTemplate, Map<String, ? extends Series> cProperties) {
        super(cProperties);
        
        // A null template gives an empty label for every section.
        if (szTemplate == null) {
            m_szTemplate = "";
            m_bCalculateTotal = false;
        } else {
            m_szTemplate = szTemplate;
            // The dataset total is summed only when the template uses {Total} or {Percent}. Other
            // templates skip that pass over the dataset for each label.
            m_bCalculateTotal = (m_szTemplate.indexOf(m_szTotal) > -1) ||
                    (m_szTemplate.indexOf(m_szPercent) > -1);
        }
    }

    @Override
    public AttributedString generateAttributedSectionLabel(PieDataset cDataset, Comparable cKey) {
        return null;
    }
    
    @Override
    public String generateSectionLabel(PieDataset cDataset, Comparable cKey) {
        
        String szKey = (String)cKey;
        String szLabel = getLabel(szKey);
        
        return createLabel(cDataset, szKey, szLabel);
    }
    
    /**
     * <p>Fills the template with the name, value, total and percent of the given section.</p>
     * @param cDataset - The dataset containing the section.
     * @param szKey - The key of the section.
     * @param szName - The display name of the section.
     * @return String - The filled in label.
     */
    protected String createLabel(PieDataset cDataset, String szKey, String szName) {
        // The name is substituted before the other placeholders. A name that itself contains
        // {Value}, {Total} or {Percent} therefore has that text replaced too.
        String szFinalString = new String(m_szTemplate);
        String szValue;
        double dTotal;
        double dValue;
        
        // Perform a simple replacement on the string. Check if the value is null first because
        // the value could be null.
        szFinalString = szFinalString.replaceAll(m_szNameRegex,
                szName == null ? null : Matcher.quoteReplacement(szName));
        
        Number cNumber = cDataset.getValue(szKey);
        if (cNumber == null) {
            // A missing value is shown as the literal text "null".
            szValue = szFinalString.replaceAll(m_szValueRegex, "null");
        } else {
            szValue = szFinalString.replaceAll(m_szValueRegex, m_cNumberFormat.format(cNumber));
        }
        
        // If the settings are set correctly, than calculate the total and the ratio or percent value.
        if (m_bCalculateTotal) {
            // The total is recomputed for every section label, so each label costs a full pass
            // over the dataset.
            dTotal = DatasetUtilities.calculatePieDatasetTotal(cDataset);
            String szTotal = szValue.replaceAll(m_szTotalRegex, m_cNumberFormat.format(dTotal));
            
            if (cNumber == null) {
                dValue = 0;
            } else {
                dValue = cNumber.doubleValue();
            }
            
            // Example: a value of 50 out of a total of 200 gives 0.25, shown as 25% in an English
            // locale. Zero, negative and missing values all show 0%.
            if (dValue > 0) {
                szValue = szTotal.replaceAll(m_szPercentRegex, m_cPercentFormat.format(dValue / dTotal));
            } else {
                szValue = szTotal.replaceAll(m_szPercentRegex, "0%");
            }
        }
        
        return szValue;
    }
}
