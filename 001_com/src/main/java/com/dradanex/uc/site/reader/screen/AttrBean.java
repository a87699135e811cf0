package com.dradanex.uc.site.reader.screen;

import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.action.IAttrBean;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps the data about a page attribute.
 */
public class AttrBean implements IAttrBean {
    /** Logger object. */
    private static Logger LOG = LoggerFactory.getLogger(AttrBean.class);

    /** The name of the attribute. */
    private final String m_szName;

    /** Whether or not the attribute is static. */
    private final boolean m_bStatic;

    /** The value of the attribute. */
    private final String m_szValue;

    /** The use case for logging. */
    private final String m_szUseCase;

    /**
     * Basic constructor, sets all the data for the object.
     *
     * @param szUseCase The use case,for logging.
     * @param szName    The name of the attribute.
     * @param bStatic   Whether or not the attribute is static or dynamic.
     * @param szValue   The value of the attribute, must be either be a wrapper file
     *                  name or a value.
     */
    public AttrBean(String szUseCase, String szName, boolean bStatic, String szValue) {
        m_szName = szName;
        m_bStatic = bStatic;
        m_szValue = (szValue != null ? szValue : "");
        m_szUseCase = szUseCase;
    }

    @Override
    public String getName() {
        return m_szName;
    }

    @Override
    public boolean isStatic() {
        return m_bStatic;
    }

    @Override
    public String getValue() {
        return m_szValue;
    }

    @Override
    public String getUseCase() {
        return m_szUseCase;
    }

    @Override
    public String toString() {
        return m_szUseCase + ": " + m_szName + "(" + m_bStatic + ") => " + m_szValue;
    }

    /**
     * Processes the element to extract the attribute information.
     * @param szUseCase The name of the use case, for logging.
     * @param cElement  The element to process.
     *
     * @return The collection of AttrBean objects.
     *
     * @throws FileFormatError For issues in reading the file.
     */
    public static Collection<IAttrBean> loadAttributes(String szUseCase, XmlElement cElement)
        throws FileFormatError {
        List<IAttrBean> cAttrs = new ArrayList<IAttrBean>();
        String szName;
        boolean bStatic;
        String szValue;
        if (cElement != null) {
            for (XmlElement cAttr : cElement.getChildren()) {
                /* There should only be 1 type of element: Attr. */
                if (!cAttr.getBaseName().equals("Attribute")) {
                    StopAppXml.throwError("site.reader.filereaderrors_expected_screen_data_attribute",
                        new String[][]{{"name", cAttr.getBaseName()}}, "XML Loader", LOG);
                }

                /* This nugget of XML data to pull the attribute customisation information from. */
                szName = AppXmlUtils.getRequiredAttrV2(cAttr, "Name", LOG, "XML Loader", 4);
                bStatic = AppXmlUtils.getBooleantAttr(cAttr, "Static", true, LOG, "XML Loader", 4);
                /* If this is a dynamic attribute then the file load will need to grab the wrapper. */
                szValue = cAttr.getBaseAttrValue("Value");
                cAttrs.add(new AttrBean(szUseCase, szName, bStatic, szValue));
            }
        }
        return cAttrs;
    }
}
