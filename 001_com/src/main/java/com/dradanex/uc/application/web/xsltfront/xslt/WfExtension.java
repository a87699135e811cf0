package com.dradanex.uc.application.web.xsltfront.xslt;

import com.dradanex.uc.application.web.xsltfront.common.WebUserInfo;
import com.dradanex.uc.application.web.xsltfront.common.WebfrontFiles;
import com.dradanex.uc.application.web.xsltfront.common.WebfrontInfo;

import java.net.URLEncoder;

import javax.xml.transform.TransformerException;

import log.UcScreenXML;

import org.apache.commons.lang.StringUtils;
import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;
import org.apache.xalan.templates.ElemTemplate;
import org.apache.xalan.transformer.TransformerImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Extension functions for XSLT processor callable from XSLT
 */
public class WfExtension {
    private static Logger m_cXmlLog = LoggerFactory.getLogger(UcScreenXML.class);
    
    /**
     * The message attribute is evaluated against the context node. The session id is left-padded
     * to 17 characters so log lines align, and is "NA" when there is no current user.
     */
    public void warn(XSLProcessorContext context, ElemExtensionCall elem)
            throws TransformerException
    {
        TransformerImpl transformer = context.getTransformer();

        String  strMessage = elem.getAttribute("message", context.getContextNode(), transformer);

        WebUserInfo cUser = WebUserInfo.getInstance();
        String strSessionId = (cUser != null) ? cUser.retrieveString("session.id") : "NA";
        strSessionId = StringUtils.leftPad(strSessionId, 17);

        m_cXmlLog.warn("[" + strSessionId + "] " + strMessage);
    }
    
	/**
	 * Static, so the setting is shared by every instance and subclass.
	 */
	public static void setKeyMode(boolean bViewKeyModeOn)
	{
		m_bViewKeyModeOn = bViewKeyModeOn;
	}



	/**
	 * Returns the given string converted to unicode escaped characters. This can be used in a style sheet
	 * to insert encoded characters directly into xml attributes.
	 *
	 * @param unicode The string that needs to be escaped.
	 *
	 * @return Escaped string.
	 */
    public String tounicodeescape(String unicode) {

		StringBuffer	output = new StringBuffer();

		int len = unicode.length();
    	char c;

		for (int i = 0; i < len; i++) {

			c = unicode.charAt(i);

			switch (c) {

				case '\\':
					output.append('\\');
					output.append('\\');
					break;

				case '\t':
					output.append('\\');
					output.append('t');
					break;

				case '\n':
					output.append('\\');
					output.append('n');
					break;

				case '\r':
					output.append('\\');
					output.append('r');
					break;

				default:
					if (c < 32 || c > 127) {
						output.append('\\');
						output.append('u');
						// Four nibbles, high to low, in lowercase hex.
						output.append(toHex((c >> 12) & 0xF));
						output.append(toHex((c >> 8) & 0xF));
						output.append(toHex((c >> 4) & 0xF));
						output.append(toHex((c >> 0) & 0xF));
					}
					else {
						output.append(c);
					}
			}
		}

		return output.toString();
    }

    private static char toHex(int nibble) {

		return hexDigit[nibble & 0xF];
    }

	private static char [] hexDigit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	 /**
	  * Any failure returns the exception's message in place of the encoded text, so the stylesheet
	  * never sees an exception.
	  */
	 public String urlencode(String text,String encode)
	 {
		String rsl=text;
		try {
			rsl=URLEncoder.encode(text,encode);
		}catch (Exception ce) {
			rsl=ce.getMessage();
		}
		return rsl;
	 }

	/**
	 * Returns the label placed inside label child elements of the current usecase.
	 */
    private final static String XML_NAME_ID = "i18n";
    private final static String XML_NAME_LABEL = "label";

	/**
	 * Without an i18n child the key is "unidentifiable.position.error". An empty i18n or label
	 * child gives "". Without a label child the fallback text is "".
	 */
	public String label(XSLProcessorContext context, ElemExtensionCall elem) {

		String	defaultValue = "..";
		String text = "";
		String id_text = "unidentifiable.position.error";

		// Search through the children of this node, to get the value of the 'id' element

		Node contextNode = context.getContextNode();

		NodeList usecaseChildNodes  = contextNode.getChildNodes();

		int listSize = usecaseChildNodes.getLength();

		// The scan runs backwards and each match overwrites the last, so the first matching child
		// in document order is the one that wins.
		if (listSize > 0) {

			// Go through the list in reverse, so as to get the latest 'id' and 'label',
			// (in case they are defined twice (which they shouldn't, but anyway...)
			for (int i = listSize-1; i >= 0; i--) {

				// Get the node in the list (which is any type - comment, whitespace, element etc.)

				Node aChildNode = usecaseChildNodes.item(i);

				if (aChildNode.getNodeName().equals(XML_NAME_ID)) {
					Node grandChild = aChildNode.getFirstChild();
					if (grandChild == null) {
						id_text = "";
					}
					else {
						id_text = grandChild.getNodeValue();
					}
		        }

				if (aChildNode.getNodeName().equals(XML_NAME_LABEL)) {
					Node grandChild = aChildNode.getFirstChild();
					if (grandChild == null) {
						text = "";
					}
					else {
						text = grandChild.getNodeValue();
					}
		        }
			}
		}

		return getKey(id_text, text);
    }

	/**
	 * Returns the text of the usecase element under the enclosing screen element, or null if none is found.
	 */
	private String findUsecaseIdFromContext(XSLProcessorContext context)
	{
		String strBuffer = null;
		// Find the <screen> node by traversing backwards, stopping at the root
		Node currentNode = context.getContextNode();
		// Climbs to the nearest screen element. If there is none, it stops at the root and
		// searches the root's children instead.
		while ( !(currentNode.getNodeType() == Node.ELEMENT_NODE && (currentNode.getNodeName().equals("screen")) ) )  {
			if (currentNode.getParentNode() == null) {
				break;
			}
			currentNode = currentNode.getParentNode();
		}
		// Find the <usecase> element
		NodeList nodesUnderScreen = currentNode.getChildNodes();
		if (nodesUnderScreen == null || nodesUnderScreen.getLength() <= 0) {
			return strBuffer;
		}
		for (int i = 0; i < nodesUnderScreen.getLength() ; i++) {
			Node currentAttribute = nodesUnderScreen.item(i);
			// The first usecase element wins, and its first child's value is the id.
			if (currentAttribute.getNodeType() == Node.ELEMENT_NODE && currentAttribute.getNodeName().equals("usecase")) {
				// use the <usecase> entry as found
				Node firstChild = currentAttribute.getFirstChild();
				strBuffer = firstChild.getNodeValue();
				return strBuffer;
			}
		}
		return strBuffer;
	}
	/**
	 * Same lookup as label, except a leading "<usecase>_" is removed once from the id. With
	 * usecase "UC1", "UC1_name" becomes "name", while "UC2_name" is left unchanged.
	 */
	public String labelWithUsecaseIdPrefixRemoval(XSLProcessorContext context, ElemExtensionCall elem) {
		String usecaseId = findUsecaseIdFromContext(context);
		String text = "";
		String id_text = "unidentifiable.position.error";

		// Search through the children of this node, to get the value of the 'id' element
		Node contextNode = context.getContextNode();

		NodeList usecaseChildNodes  = contextNode.getChildNodes();

		int listSize = usecaseChildNodes.getLength();

		if (listSize > 0) {

			// Go through the list in reverse, so as to get the latest 'id' and 'label',
			// (in case they are defined twice (which they shouldn't, but anyway...)
			for (int i = listSize-1; i >= 0; i--) {

				// Get the node in the list (which is any type - comment, whitespace, element etc.)

				Node aChildNode = usecaseChildNodes.item(i);

				if (aChildNode.getNodeName().equals(XML_NAME_ID)) {
					Node grandChild = aChildNode.getFirstChild();
					if (grandChild == null) {
						id_text = "";
					}
					else {
						id_text = grandChild.getNodeValue();
					}
		        }

				if (aChildNode.getNodeName().equals(XML_NAME_LABEL)) {
					Node grandChild = aChildNode.getFirstChild();
					if (grandChild == null) {
						text = "";
					}
					else {
						text = grandChild.getNodeValue();
					}
		        }
			}
		}
		// With no usecase found, or an empty one, the id is used unchanged.
		if ( usecaseId != null && !usecaseId.isEmpty()) {
			String usecaseIdPlusDelimiter = usecaseId + "_";

			if (id_text.startsWith(usecaseIdPlusDelimiter)) {
				// Ok go ahead and remove
				id_text = StringUtils.replaceOnce(id_text, usecaseIdPlusDelimiter, "");
			}
		}
		return getKey(id_text,text);
    }

	/**
	 * Returns the localized text for the key attribute, or the default attribute if the key is not found.
	 */
	public String intntl(XSLProcessorContext context, ElemExtensionCall elem) throws TransformerException {

		TransformerImpl transformer = context.getTransformer();

		String key = elem.getAttribute("key", context.getContextNode(), transformer);
	  	String defaultValue = elem.getAttribute("default", context.getContextNode(), transformer);

	  	return getKey(key, defaultValue);
    }

	/**
	 * Returns the localized text for the key held in the child element named by the key attribute,
	 * falling back to the child element named by the default attribute.
	 */
	public String dynamicIntntl(XSLProcessorContext context, ElemExtensionCall elem) {

		// Search through the children of the context node for the elements
		// named by the key and default attributes.

        String	XMLkey_name			= elem.getAttribute("key");
        // The key and default attributes give child element names, not the values themselves.
        String	XMLdefaultValue_name= elem.getAttribute("default");
        String key = null;
        String defaultValue = null;

        NodeList children = context.getContextNode().getChildNodes();

		// The scan runs forwards, so the last matching child wins here.
		for (int i = 0; i < children.getLength(); i++) {

			// Get the node in the list (which is any type - comment, whitespace, element etc.)

			Node aChildNode = children.item(i);

			if (aChildNode.getNodeName().equals(XMLkey_name)) {
				key = (aChildNode.getFirstChild() == null) ? "" : aChildNode.getFirstChild().getNodeValue();
			}

			if (aChildNode.getNodeName().equals(XMLdefaultValue_name)) {
				defaultValue = (aChildNode.getFirstChild() == null) ? "" : aChildNode.getFirstChild().getNodeValue();
			}
		}

		// With a missing or empty key element, a marker text is returned and no lookup is done. A
		// missing default element gives a marker that shows only when the key has no translation.
		if (key == null || key.length() == 0) {
			defaultValue = "# Could not find child " + elem.getAttribute("key") + " #";
		}
		else {
			if (defaultValue == null) {
				defaultValue = "# Could not find child " + elem.getAttribute("default") + " #";
			}

			 return getKey(key, defaultValue);
		}

      return (defaultValue);
    }

	//
	// Returns the localized text for the key, or the default if none exists.
	// The key is appended when ui.display.ids is true.
	//
	public String getKey(String strKey, String strDefault) {
      String strSearchBuffer = strDefault;

      WebfrontFiles sdf = (WebfrontFiles)WebfrontInfo.getInstance();
      String newValue = sdf.getI18nResource(WebUserInfo.getInstance()).getProperty(strKey);
      if (newValue == null) {
          strSearchBuffer = strDefault;
      } else {
          strSearchBuffer = newValue;
      }

      String strDisplayIds = sdf.retrieveString("ui.display.ids");
      if (strDisplayIds.equals("true")) {
      	strSearchBuffer = strSearchBuffer + "(key:" + strKey + ")";
      }

      return strSearchBuffer;
	}

	protected static boolean m_bViewKeyModeOn = false; // Static so all sub-classes can access this value.
	
	/**
	 * Returns "systemId | Line #n | pattern" for the template that matched last.
	 */
	public String outputDebugTemplateMatch(XSLProcessorContext context, ElemExtensionCall elem) {
		TransformerImpl transformer = context.getTransformer();
		ElemTemplate lastTemplate = transformer.getMatchedTemplate();
		
		String strMatchValue = lastTemplate.getMatch().getPatternString().replace("[", "\\[").replace("]", "\\]");
		StringBuilder cBuild = new StringBuilder();
		cBuild.append(lastTemplate.getSystemId()).append(" | Line #").append(lastTemplate.getLineNumber()).append(" | ").append(lastTemplate.getMatch().getPatternString());
		
		return cBuild.toString();
	}
	
    /**
     * Gives stylesheets read access to JVM system properties, returning strDef when the property
     * is unset.
     */
    public String getSystemProperty(String strName, String strDef) {
        return System.getProperty(strName, strDef);
    }

}
