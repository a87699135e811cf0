package com.dradanex.uc.site.validation.data;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlAttribute;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.validation.BaseValidation;
import com.dradanex.uc.site.validation.data.table.TableLink;
import com.dradanex.uc.site.validation.error.DataError;
import com.dradanex.uc.site.validation.error.DataTableError;
import com.dradanex.uc.site.validation.error.IValidationError;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks every "Table2" data element of the current use case. Problems are added to m_cErrors
 * rather than thrown, so one bad table does not stop the others being checked.
 */
public class TableValidator extends BaseValidation {

    private static final Logger LOGGER = LoggerFactory.getLogger(TableValidator.class);

    /**
     * Holds the table currently being processed. Both fields are overwritten for each table, so
     * they are only meaningful during one pass of process().
     */
    private String m_szData = null;
    private HashSet<String> m_cElements = null;

    public TableValidator(IUseCases cCaseFile, Collection<IValidationError> cErrors) {
        super(cCaseFile, cErrors);
    }
    
    /**
     * Get a list of the elements in the table.
     * 
     * @param cTable
     *          The table to look through.
     */
    private void createElementSet(XmlElement cTable) {
        ObjectValidator.notNull("cTable", cTable);
        
        // Create the element set.
        m_cElements = new HashSet<>();
        
        // If a FatalError stops this loop part way, m_cElements keeps the IDs gathered so far and
        // is still handed to TableLink.
        try {
            // Get the elements element.
            XmlElement cElements = XmlUtils.getUniqueElementByNameV2(cTable, "Elements");
            ObjectValidator.notNull("cElements", cElements);
            
            // Get a list of the elements.
            Collection<XmlElement> cElementList = cElements.getChildren();
            ObjectValidator.notNull("cElementList", cElementList);
            
            for (XmlElement cElement : cElementList) {
                // Get its ID
                String szId = XmlUtils.getRequiredAttrV2(cElement, "id");
                
                // Make sure it isn't already in the list.
                if (m_cElements.contains(szId)) {
                    // Report the duplicate.
                    m_cErrors.add(DataTableError.duplicateElementId(LOGGER, m_cCurrentUc.getId(), m_szData, szId));
                }
                else {
                    // Add it to the list.
                    m_cElements.add(szId);
                }
            }
        } catch (FatalError ex) {
            // Ignored; the remaining elements are skipped.
        }        
    }

    @Override
    public void process() {
        // createElementSet must run before process(cData) because TableLink is built with
        // m_cElements. This way the set already holds every element ID of the table before any
        // Link is processed.
        for (XmlElement cData : m_cCurrentUc.getDataElements()) {
            // Is this data element a table?
            if (cData.getBaseName().equals("Table2")) {
                // Yes
                m_szData = cData.getBaseAttrValue("Name");
                
                // Create a list of the elements.
                createElementSet(cData);
                
                // Process data element.
                process(cData);
            }
        }
    }

    /**
     * Process a table.
     * 
     * @param cData  - Data element to process.
     */
    private void process(XmlElement cData) {
        ObjectValidator.notNull("cData", cData);
        
        // One TableLink serves every element of this table and shares the table name and ID set.
        TableLink cTableLinks = new TableLink(m_cErrors, m_cCurrentUc, m_cCurrentDm, m_szData, m_cElements);
        
        try {
            // Get the elements element.
            XmlElement cElements = XmlUtils.getUniqueElementByNameV2(cData, "Elements");
            ObjectValidator.notNull("cElements", cElements);

            // Get a list of the elements and process them.
            Collection<XmlElement> cElementList = cElements.getChildren();
            ObjectValidator.notNull("cElementList", cElementList);
            
            // Elements after a FatalError in this pass are skipped. Page size options are still
            // validated, because that call sits outside the try.
            for (XmlElement cElement : cElementList) {
                // Process the element.
                String szElementId = XmlUtils.getRequiredAttrV2(cElement, "id");

                // Get the binding and process it.
                List<XmlElement> cDataObjList = cElement.getChildren();
                ObjectValidator.notNull("cDataObjList", cDataObjList);

                // Each element must have exactly one child. Zero children and several children are
                // each reported. A single child that is not a Link is accepted without further
                // checks.
                if (cDataObjList.size() == 0) {
                    // Element has no bindings so add error to errors.
                    DataTableError cError = DataTableError.elementWithNoChildren(LOGGER, m_cCurrentUc.getId(), m_szData, szElementId);
                    m_cErrors.add(cError);
                }
                else if (cDataObjList.size() > 1) {
                    // Element has more than one binding so add error to errors.
                    DataTableError cError = DataTableError.elementWithManyChildren(LOGGER, m_cCurrentUc.getId(), m_szData, szElementId);
                    m_cErrors.add(cError);
                }
                else {
                    XmlElement cDataObj = cDataObjList.get(0);

                    if (cDataObj.getBaseName().equals("Link")) {
                        // Render the different links.
                        cTableLinks.process(szElementId, cDataObj);
                    }
                }
            }
        } catch (FatalError ex) {
            // Ignored; the remaining elements are skipped.
        }
        
        // Validate the page size options.
        validatePageSizeOptions(cData);
    }
    
    /**
     * Check if the page sizes options are ok.
     * 
     * @param cTable        - Table to validate.
     */
    private void validatePageSizeOptions(XmlElement cTable) {
        ObjectValidator.notNull("cTable", cTable);
        
        List<XmlElement> cList = XmlUtils.getByNameV2(cTable, "PageSizeOptions", false);
        // PageSizeOptions is optional; having none is not an error. With more than one, only the
        // "multiple" error is reported and none of them is validated.
        if (cList.size() == 1) {
            // Get the page size options.
            XmlElement cPageSizeOptions = cList.get(0);
            
            // Validate the details.
            List<XmlElement> cElements = cPageSizeOptions.getChildren();
            // A PageSizeOptions element without children passes silently.
            if (cElements != null) {
                for (XmlElement cElement : cElements) {
                    String szName = cElement.getBaseName();
                    if (szName.equals("PageSizeOption")) {
                        // It's a page size option.
                        validatePageSizeOption(cElement);
                    }
                    else {
                        // Not allowed.
                        m_cErrors.add(DataError.unknownElement(LOGGER, m_cCurrentUc.getId(), m_szData, cPageSizeOptions.getBaseName(), szName));
                    }
                }
            }
        }
        else if (cList.size() > 1) {
            // More than one page size options
            m_cErrors.add(DataError.multipleElements(LOGGER, m_cCurrentUc.getId(), m_szData, m_szData, "PageSizeOptions"));
        }
    }
    
    /**
     * Check that the page size option is ok.
     * 
     * @param cData        - Data to validate.
     */
    private void validatePageSizeOption(XmlElement cData) {
        ObjectValidator.notNull("cPageSizeOption", cData);

        // Check if the required attributes are there.
        validateRequiredAttribute(cData, "id");
        validateRequiredAttribute(cData, "value");
    }
    
    /**
     * Check for required attributes.
     * 
     * @param cData     - Data to check in.
     * @param szId      - ID which is required.
     */
    private void validateRequiredAttribute(XmlElement cData, String szId) {
        // An attribute counts as present only when it exists and has a non-empty value, so id=""
        // is reported as missing. A whitespace-only value counts as present.
        boolean bExists = false;
        
        // Get the attributes.
        Map<String, XmlAttribute> cAttrs = cData.getBaseAttrs();
        if (cAttrs != null) {
            // Get the given attribute.
            XmlAttribute cAttr = cAttrs.get(szId);
            
            // Check if it is valid.
            bExists = (cAttr != null) && (cAttr.getValue() != null) && (cAttr.getValue().length() > 0);
        }
        
        if (!bExists) {
            // Attribute does not exist.
            m_cErrors.add(DataError.missingAttribute(LOGGER, m_cCurrentUc.getId(), m_szData, cData.getBaseName(), szId));
        }
    }
}
