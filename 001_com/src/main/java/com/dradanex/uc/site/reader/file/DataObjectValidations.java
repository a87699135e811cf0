/*
 * Turns the validation settings of one data-object XML element into failure messages, one for each
 * enabled rule. The constructor stores the element and at once runs createObjects. That method
 * reads the required Name attribute as the id, reads the display name, and checks each rule
 * through the protected helpers. Each enabled rule produces a message element through
 * MessageDataObject.create, stored under a key derived from its message id. getMsgs then hands out
 * the finished map.
 */
package com.dradanex.uc.site.reader.file;

import com.dradanex.uc.common.MessageDataUtils;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.reader.MessageDataObject;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataObjectValidations
{


   private static final String TRUE = "true";

   private final XmlElement m_cDataObject;

   /**
    * Maps the message-data id derived from each message id to its message element, and is filled
    * only during construction.
    */
   private final HashMap<String, XmlElement> m_cMsgs = new HashMap<String, XmlElement>();




   public DataObjectValidations(XmlElement cDataObject)
      throws FileFormatError
   {
      ObjectValidator.notNull("cDataObject", cDataObject);

      m_cDataObject = cDataObject;

      // Because createObjects runs here, any subclass override of the protected helpers is called
      // before the subclass's own constructor body runs.
      createObjects();
   } // end DataObjectValidations()




   /**
    * The Name attribute is read again on each call, and createObjects calls this once and reuses
    * the result.
    */
   private String getId() throws FileFormatError
   {
      return AppXmlUtils.getRequiredAttrV2(m_cDataObject, "Name");
   } // end getId()




   private void createObjects() throws FileFormatError
   {

      final String szDataObjId = getId();
      // A missing Display element gives an empty string, so the messages then have no name before
      // their fixed text.
      final String szDisplayName = getDisplay();

      if (isAlpha())
      {
         addMessageDataObject(MessageDataUtils.getAlphaValidationFailureMessageId(szDataObjId), szDisplayName
            + " must contain only alphabetical characters.");
      } // end if()

      if (isNumeric())
      {
         addMessageDataObject(MessageDataUtils.getNumericValidationFailureMessageId(szDataObjId), szDisplayName
            + " must contain only numeric characters.");
      } // end if()

      if (isNoSymbols())
      {
         addMessageDataObject(MessageDataUtils.getSymbolValidationFailureMessageId(szDataObjId), szDisplayName
            + " must not contain symbols.");
      } // end if()

      // The RegEx and Date rules produce the same text but under different message ids, so both
      // messages can exist at once.
      if (isRegEx())
      {
         addMessageDataObject(MessageDataUtils.getRegexValidationFailureMessageId(szDataObjId), szDisplayName
            + " is not formatted correctly.");
      } // end if()

      if (isDate())
      {
         addMessageDataObject(MessageDataUtils.getDateValidationFailureMessageId(szDataObjId), szDisplayName
            + " is not formatted correctly.");
      } // end if()

      if (isRequired())
      {
         addMessageDataObject(MessageDataUtils.getRequiredValidationFailureMessageId(szDataObjId), szDisplayName
            + " must have a non-empty value.");
      } // end if()

      // The character, size and value rules are turned on by any non-empty text, and that text is
      // copied into the message as it is. For example, MinSize 3 gives "Minimum size for <display>
      // is 3 characters."
      final String szInvalidChars = getInvalidChars();
      if (szInvalidChars != null)
      {
         addMessageDataObject(MessageDataUtils.getCharacterValidationFailureMessageId(szDataObjId), szDisplayName
            + " contains invalid characters (characters \"" + szInvalidChars + "\" are not allowed)");
      } // end if()

      String szMinSize = getMinSize();
      if (szMinSize != null)
      {
         addMessageDataObject(MessageDataUtils.getMinSizeValidationFailureMessageId(szDataObjId), "Minimum size for " + szDisplayName
            + " is " + szMinSize + " characters.");
      } // end if()

      String szMaxSize = getMaxSize();
      if (szMaxSize != null)
      {
         addMessageDataObject(MessageDataUtils.getMaxSizeValidationFailureMessageId(szDataObjId), "Maximum size for " + szDisplayName
            + " is " + szMaxSize + " characters.");
      } // end if()

      String szMinValue = getMinValue();
      if (szMinValue != null)
      {
         addMessageDataObject(MessageDataUtils.getMinValueValidationFailureMessageId(szDataObjId), "Minimum value for " + szDisplayName
            + " is " + szMinValue + ".");
      } // end if()

      String szMaxValue = getMaxValue();
      if (szMaxValue != null)
      {
         addMessageDataObject(MessageDataUtils.getMaxValueValidationFailureMessageId(szDataObjId), "Maximum value for " + szDisplayName
            + " is " + szMaxValue + ".");
      } // end if()

      // The not-a-number message depends on the element itself being named exactly Number, not on
      // a child setting.
      if (m_cDataObject.getBaseName().equals("Number"))
      {
         addMessageDataObject(MessageDataUtils.getNaNValidationFailureMessageId(szDataObjId), "You must provide a numeric value for " + szDisplayName + ".");
      } // end if()
   } // end createObjects()




   /**
    * Flag settings such as Alpha count only when the value is true in any letter case. A missing
    * element or any other text, such as yes, leaves the rule off.
    */
   protected boolean isAlpha()
   {
      final String szAlpha = getValue("Alpha");
      return (szAlpha != null && szAlpha.equalsIgnoreCase(TRUE)) ? true : false;
   } // end isAlpha()




   protected boolean isNumeric()
   {
      final String szValue = getValue("Numeric");
      return (szValue != null && szValue.equalsIgnoreCase(TRUE)) ? true : false;
   } // end isNumeric()




   protected boolean isNoSymbols()
   {
      final String szValue = getValue("NoSymbols");
      return (szValue != null && szValue.equalsIgnoreCase(TRUE)) ? true : false;
   } // end isNoSymbols()




   protected String getInvalidChars()
   {
      final String szInvalidChars = getValue("Invalid");
      // An empty Invalid element counts as absent and gives null, so no message is added.
      return (szInvalidChars != null && szInvalidChars.length() > 0) ? szInvalidChars : null;
   } // end getInvalidChars()




   protected boolean isRegEx()
   {
      final String szRegEx = getValue("RegEx");
      return (szRegEx != null && szRegEx.length() > 0) ? true : false;
   } // end isRegEx()




   protected String getMinSize()
   {
      final String szMinSize = getValue("MinSize");
      return (szMinSize != null && szMinSize.length() > 0) ? szMinSize : null;
   } // end getMinSize()




   protected String getMaxValue()
   {
      final String szMaxValue = getValue("MaxValue");
      return (szMaxValue != null && szMaxValue.length() > 0) ? szMaxValue : null;
   } // end getMaxValue()




   protected String getMinValue()
   {
      final String szMinValue = getValue("MinValue");
      return (szMinValue != null && szMinValue.length() > 0) ? szMinValue : null;
   } // end getMinValue()




   protected String getMaxSize()
   {
      final String szMaxSize = getValue("MaxSize");
      return (szMaxSize != null && szMaxSize.length() > 0) ? szMaxSize : null;
   } // end getMaxSize()




   protected boolean isRequired()
   {
      final String szValue = getValue("Required");
      return (szValue != null && szValue.equalsIgnoreCase(TRUE)) ? true : false;
   } // end isRequired()




   protected boolean isDate()
   {
      // any Date child makes a date field (PersonaSimpleString), not only <Date>true</Date>
      return !AppXmlUtils.getByNameV2(m_cDataObject, "Date", false).isEmpty();
   } // end isDate()




   protected String getDisplay()
   {
      final String szDisplay = getValue("Display");
      return (szDisplay == null) ? "" : szDisplay;
   } // end getDisplay()




   /**
    * Returns the value of the first child element with the given name, or null if there is none.
    */
   protected String getValue(String element)
   {
      String value = null;
      // Only the first matching child is read, and any later children with the same name are
      // ignored.
      List valueList = AppXmlUtils.getByNameV2(m_cDataObject, element, false);
      if (valueList.size() > 0)
      {
         XmlElement valueElement = (XmlElement) valueList.get(0);
         value = valueElement.getValue();
      }
      return value;
   } // end getValue()




   protected void addMessageDataObject(String szID, String szMessage)
   {
      // Two ids that map to the same key leave only the later message in the map.
      String szKey = MessageDataUtils.getMessageDataId(szID);

      XmlElement messageData = MessageDataObject.create(szID, szMessage);
      m_cMsgs.put(szKey, messageData);
   } // end addMessageDataObject()




   /**
    * 
    * @return the msgs
    */
   public Map<String, XmlElement> getMsgs()
   {
      // Returns the field itself rather than a copy or read-only view, so changes made by a caller
      // show up here.
      return m_cMsgs;
   }
} // end class DataObjectValidations
