/*
 * Reads a license element from a DOM tree into feature flags, an optional expiration date and a
 * set of MAC address strings, then answers queries about them. All parsing happens in the
 * constructor. Only when the element's id attribute matches the expected value does it read the
 * expiration attribute, the Features child and the ServerMACAddresses child, and then mark the
 * license valid. Nothing changes the object after construction: the getters return what was
 * captured at parse time, and isExpired and getExpiry compute from the stored date.
 */
package com.dradanex.mode.pb;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Decodes the license information and provides convenience functions for
 * accessing license info
 */
public class License {
    /**
     * Feature id values, matched case-sensitively with String.equals against a feature element's
     * id attribute in processFeature; an id matching none of them is ignored.
     */
    private static final String FEATURE_B2C = "1";
    private static final String FEATURE_B2B = "2";
    private static final String FEATURE_PAYMENT = "3";
    private static final String FEATURE_MOBILE = "4";
    private static final String FEATURE_MARKETING = "5";
    private static final String FEATURE_IVR = "6";
    /**
     * Set only at the end of the matching-id path in the constructor; when the id is missing or
     * differs it stays false and no other field is filled either.
     */
    private boolean m_bValid = false;
    /**
     * Null when the expiration attribute is absent or empty; isExpired then reports false and
     * getExpiry returns null.
     */
    private Date m_cExpiration = null;
    private boolean m_bEnableB2c = false;
    private boolean m_bEnableB2b = false;
    private boolean m_bEnablePayment = false;
    private boolean m_bEnableMobile = false;
    private boolean m_bEnableMarketing = false;
    private boolean m_bEnableIvr = false;
    /**
     * Created before any check, so after construction it is non-null even for an invalid license,
     * just empty.
     */
    private HashSet<String> m_cMACs = null;

    /**
     * Construct the license based on the xml that defines it.
     * 
     * @param cLicenseNode
     * @throws Exception
     */
    public License(Node cLicenseNode) throws Exception {
        m_cMACs = new HashSet<String>();

        // DOM returns null from getAttributes for non-element nodes such as text, so passing such
        // a node yields an invalid license instead of an exception.
        NamedNodeMap cAttributes = cLicenseNode.getAttributes();
        if (cAttributes != null) {
            Node cID = cAttributes.getNamedItem("id");
            if (cID != null) {
                String strID = cID.getNodeValue();
                if (strID != null) {
                    if (strID.equals("21")) {
                        // A malformed date makes parse throw here, before m_bValid is set, and the
                        // exception leaves the constructor so no License object is produced.
                        extractExpiration(cAttributes);
                        extractFeatures(cLicenseNode);
                        extractMACs(cLicenseNode);
                        m_bValid = true;
                    }
                }
            }
        }
    }

    /**
     * 
     * @return true if the licences is valid
     */
    public boolean isValid() {
        return m_bValid;
    }

    /**
     * Extract the expiry information
     * 
     * @param cAttributes
     * @throws Exception
     */
    private void extractExpiration(NamedNodeMap cAttributes) throws Exception {
        Node cExpiration = cAttributes.getNamedItem("expiration");
        if (cExpiration != null) {
            String expDateString = cExpiration.getNodeValue();
            if (expDateString != null && expDateString.length() > 0) {
                // The pattern parses to midnight at the start of that day in the default time
                // zone; SimpleDateFormat is lenient by default, so an out-of-range field such as
                // month 13 rolls over rather than failing.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                m_cExpiration = df.parse(expDateString);
            }
        }
    }

    /**
     * Process the presence and status of features
     * 
     * @param cFeatureNode
     */
    private void processFeature(Node cFeatureNode) {
        NamedNodeMap cAttributes = cFeatureNode.getAttributes();
        if (cAttributes != null) {
            boolean bIsEnabled = false;
            Node cEnabled = cAttributes.getNamedItem("enabled");
            Node cID = cAttributes.getNamedItem("id");
            if (cEnabled != null && cID != null) {
                String strEnabled = cEnabled.getNodeValue();
                String strID = cID.getNodeValue();
                if (strEnabled != null && strID != null) {
                    // Only an enabled value equal to "true" in any letter case turns a feature on;
                    // any other value, or a missing enabled or id attribute, leaves the flags as
                    // they were.
                    if (strEnabled.equalsIgnoreCase("True")) {
                        bIsEnabled = true;
                    }

                    // Flags are only ever set, never cleared, so if one id appears twice and is
                    // enabled in either entry, it stays enabled.
                    if (bIsEnabled) {
                        if (strID.equals(FEATURE_B2C)) {
                            m_bEnableB2c = true;
                        }
                        if (strID.equals(FEATURE_B2B)) {
                            m_bEnableB2b = true;
                        }
                        if (strID.equals(FEATURE_PAYMENT)) {
                            m_bEnablePayment = true;
                        }
                        if (strID.equals(FEATURE_MOBILE)) {
                            m_bEnableMobile = true;
                        }
                        if (strID.equals(FEATURE_MARKETING)) {
                            m_bEnableMarketing = true;
                        }
                        if (strID.equals(FEATURE_IVR)) {
                            m_bEnableIvr = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Extract what features are available
     * 
     * @param cLicenseNode
     */
    private void extractFeatures(Node cLicenseNode) {
        // Searches only the direct children for the first node named Features; any later Features
        // sibling is ignored, and the loop ends either on that node or on null.
        Node cFeatures = cLicenseNode.getFirstChild();

        while (cFeatures != null) {
            if (cFeatures.getNodeName().equals("Features")) {
                break;
            } else {
                cFeatures = cFeatures.getNextSibling();
            }
        }

        if (cFeatures != null) {
            if (cFeatures.getNodeName().equals("Features")) {
                Node cFeature = cFeatures.getFirstChild();
                // Every child is handed over, including whitespace text nodes, which
                // processFeature drops because their getAttributes is null.
                while (cFeature != null) {
                    processFeature(cFeature);
                    cFeature = cFeature.getNextSibling();
                }
            }
        }
    }

    /**
     * Get the list of macs available for this license
     * 
     * @param cLicenseNode
     */
    private void extractMACs(Node cLicenseNode) {
        // Same search as extractFeatures, for the first direct child named ServerMACAddresses.
        Node cServerMacs = cLicenseNode.getFirstChild();

        while (cServerMacs != null) {
            if (cServerMacs.getNodeName().equals("ServerMACAddresses")) {
                break;
            } else {
                cServerMacs = cServerMacs.getNextSibling();
            }
        }

        if (cServerMacs != null) {
            if (cServerMacs.getNodeName().equals("ServerMACAddresses")) {
                Node cMacAddress = cServerMacs.getFirstChild();
                while (cMacAddress != null) {
                    // The MAC string is the value of each child's first child, i.e. the text
                    // inside an element; whitespace text nodes between elements have no child and
                    // are skipped. Values are stored as written, and duplicates collapse in the
                    // set.
                    Node cMac = cMacAddress.getFirstChild();
                    if (cMac != null) {
                        String strMac = cMac.getNodeValue();
                        if (strMac != null) {
                            m_cMACs.add(strMac);
                        }
                    }
                    cMacAddress = cMacAddress.getNextSibling();
                }
            }
        }
    }

    /**
     * 
     * @return true if the license is expired
     */
    public boolean isExpired() {
        boolean bExpired = false;
        Date cNow = new Date();
        if (cNow != null && this.m_cExpiration != null) {
            // With an expiration of day D, before() becomes false at midnight starting D, so the
            // license counts as expired from the first instant of D onward.
            if (!cNow.before(this.m_cExpiration)) {
                bExpired = true;
            }
        }
        return bExpired;
    }

    public boolean isServerValid() {
        boolean bValid = true;
        return bValid;
    }
    

    public boolean isB2cEnabled() {
        return m_bEnableB2c;
    }

    public boolean isB2bEnabled() {
        return m_bEnableB2b;
    }

    public boolean isPaymentEnabled() {
        return m_bEnablePayment;
    }

    public boolean isMobileEnabled() {
        return m_bEnableMobile;
    }

    public boolean isMarketingEnabled() {
        return m_bEnableMarketing;
    }

    public boolean isIvrEnabled() {
        return m_bEnableIvr;
    }

    /**
     * 
     * @return the expiry date as a calendar object
     */
    public Calendar getExpiry() {
        // Returns a new Calendar on each call, so callers may change it freely; it holds midnight
        // of the day after the stored date, e.g. stored day D gives midnight starting D+1.
        Calendar cValidity = null;
        if (this.m_cExpiration != null) {
            cValidity = Calendar.getInstance();
            cValidity.setTime(m_cExpiration);
            cValidity.add(Calendar.DATE, 1);
        }
        return cValidity;
    }
}
