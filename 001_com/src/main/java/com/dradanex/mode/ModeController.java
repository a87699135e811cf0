package com.dradanex.mode;

import com.dradanex.mode.pb.License;
import com.dradanex.uc.common.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides the mode the server runs in from license.xml in the applications
 * directory: without the file the server runs unlicensed (only applications
 * that are not license restricted, no licensed features); with it, the license
 * must be valid for the server to start.
 */
public class ModeController {
    private static final Logger m_cLog = LoggerFactory.getLogger(ModeController.class);
    private static final String LICENSE_FILE = "license.xml";
    private static boolean m_bLicenseFile = false;
    private static License m_cLicense = null;

    /**
     * Reads the license of the applications directory, once at start-up.
     */
    public static synchronized void initialize() {
        m_cLicense = null;
        File cFile = new File(Config.getAppPath(), LICENSE_FILE);
        m_bLicenseFile = cFile.isFile();
        if (m_bLicenseFile) {
            try {
                DocumentBuilderFactory cFactory = DocumentBuilderFactory.newInstance();
                cFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
                cFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                cFactory.setExpandEntityReferences(false);
                m_cLicense = new License(cFactory.newDocumentBuilder().parse(cFile).getDocumentElement());
            } catch (Exception e) {
                m_cLog.error("initialize(): the license could not be read", e);
            }
        } else {
            m_cLog.info("initialize(): no " + LICENSE_FILE + " found, running in unlicensed mode");
        }
    }

    /**
     * @return true when there is no license, or a license that is valid for this server
     */
    public static boolean okayToStart() {
        return !m_bLicenseFile || isLicensed();
    }

    /**
     * @return the license, or null in unlicensed mode
     */
    public static License getLicense() {
        return m_cLicense;
    }

    /**
     * @return true if the license has expired
     */
    public static boolean hasExpired() {
        return m_cLicense != null && m_cLicense.isExpired();
    }

    /**
     * An application that is not license restricted may always start,
     * a restricted one only with a license that is valid and not expired.
     * 
     * @param strAppDir the absolute directory of the application
     * @return true if the application may start
     */
    public static boolean okayToStartApp(String strAppDir) {
        boolean bRestricted = false;
        try (InputStream cIn = new FileInputStream(new File(strAppDir, "config.properties"))) {
            Properties cConfig = new Properties();
            cConfig.load(cIn);
            String strRestricted = cConfig.getProperty("license.restricted");
            // By default, the app is not license restricted, as in ApplicationInfo.
            bRestricted = strRestricted != null && !strRestricted.equalsIgnoreCase("false");
        } catch (Exception e) {
            m_cLog.warn("okayToStartApp(String): cannot read the configuration of " + strAppDir, e);
        }
        return !bRestricted || (isLicensed() && !m_cLicense.isExpired());
    }

    /**
     * @return the ids of the features the license does not enable, all of
     *         them in unlicensed mode, null when every feature is enabled
     */
    public static Set<String> getDisabledFeatures() {
        Set<String> cDisabled = new HashSet<String>();
        License cLicense = isLicensed() ? m_cLicense : null;
        if (cLicense == null || !cLicense.isB2cEnabled())
            cDisabled.add("1");
        if (cLicense == null || !cLicense.isB2bEnabled())
            cDisabled.add("2");
        if (cLicense == null || !cLicense.isPaymentEnabled())
            cDisabled.add("3");
        if (cLicense == null || !cLicense.isMobileEnabled())
            cDisabled.add("4");
        if (cLicense == null || !cLicense.isMarketingEnabled())
            cDisabled.add("5");
        if (cLicense == null || !cLicense.isIvrEnabled())
            cDisabled.add("6");
        return cDisabled.isEmpty() ? null : cDisabled;
    }

    private static boolean isLicensed() {
        return m_cLicense != null && m_cLicense.isValid() && m_cLicense.isServerValid();
    }
}
