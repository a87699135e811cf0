package com.dradanex.uc.engine.ci;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Evaluates the Logic tree of an actor rule to a boolean. Not, And and Or nest recursively.
 * EqualTo and GreaterThan compare two operands, and each operand is Static, Data, Sql or External.
 */
public class ActorRuleLogicProcessor {
   public static final String LOGIC_ELEM = "Logic";
   public static final String AND_LOGIC_ELEM = "And";
   public static final String OR_LOGIC_ELEM = "Or";
   public static final String NOT_LOGIC_ELEM = "Not";
   public static final String EQUALTO_LOGIC_ELEM = "EqualTo";
   public static final String GREATERTHAN_LOGIC_ELEM = "GreaterThan";
   public static final String DATA_COMP_OPERAND_ELEM = "Data";
   public static final String STATIC_COMP_OPERAND_ELEM = "Static";
   public static final String SQL_COMP_OPERAND_ELEM = "Sql";
   public static final String SQL_GET_ELEM = "Get";
   public static final String EXTERNAL_COMP_OPERAND_ELEM = "External";
   /**
    * Log entries are written under the ActorRuleProcessor category.
    */
   private static final Logger m_cLog = LoggerFactory.getLogger(ActorRuleProcessor.class);
   // Constructor Parameters
   private final String m_szUseCaseName;
   private final ICorePersonaRequest m_cRequest;
   private final ICorePersonaResponse m_cResponse;

   // Constructor(s)
   public ActorRuleLogicProcessor(String szUseCaseName, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) {
      m_szUseCaseName = szUseCaseName;
      m_cRequest = cRequest;
      m_cResponse = cResponse;
   }

   // Methods
   protected boolean processLogic(XmlElement cLogic) throws FatalError {
      // Dispatch is on the element's base name, compared case-sensitively. An unknown name stops
      // AppXml processing.
      boolean bResult = false;

      try {
         // Determine which type of logic operation we're dealing with and
         // process appropriately.
         String szElemName = cLogic.getBaseName();

         // Does this logic element indicate a Not operation?
         if (szElemName.equals(NOT_LOGIC_ELEM)) {
            bResult = processNotLogic(cLogic);
         }
         // Does this logic element indicate an And operation?
         else if (szElemName.equals(AND_LOGIC_ELEM)) {
            bResult = processAndLogic(cLogic);
         }
         // Does this logic element indicate an Or operation?
         else if (szElemName.equals(OR_LOGIC_ELEM)) {
            bResult = processOrLogic(cLogic);
         }
         // Does this logic element indicate an EqualTo comparison?
         else if (szElemName.equals(EQUALTO_LOGIC_ELEM)) {
            bResult = processEqualToLogic(cLogic);
         } else if (szElemName.equals(GREATERTHAN_LOGIC_ELEM)) {
            bResult = processGreaterThanLogic(cLogic);
         } else {
            // If we've encountered a logic element that we don't recognize,
            // stop the processing of the AppXml file and report the error.
            StopAppXml.throwError("common.xml.fileformaterror_unknown_element",
                  StopAppXml.getUnknownElementMap(new XmlElement(LOGIC_ELEM, ""), cLogic), m_cLog);

         }

      } catch (FatalError cEx) {
         // A FatalError from a nested level is rethrown as is, so it is not wrapped again at every
         // level of the tree.
         throw cEx;
      } catch (Exception cExc) {
         FatalError.throwError(m_cLog, "processLogic(XmlElement)",
               "An exception occurred while processing the logic for an actor rule.", cExc);
      }
      return bResult;
   }

   // --------------------------------------------------------------
   private boolean processNotLogic(XmlElement cLogic) throws FatalError {
      boolean bResult = false;

      try {
         List<?> cChildElements = cLogic.getChildren();
         XmlElement cElement = null;

         // Only process the logic if an element was found within the Not element
         // tags.
         if (cChildElements.size() == 1) {
            cElement = (XmlElement) cChildElements.get(0);
         }

         // Process the logic element that is enclosed within the Not tags.
         bResult = (!processLogic(cElement));

      } catch (Exception cExc) {
         FatalError.throwError(m_cLog, "processNotLogic(XmlElement)",
               "An exception occurred while processing the 'Not' logic within an actor rule.", cExc);
      }

      return bResult;
   }

   // --------------------------------------------------------------
   private boolean processAndLogic(XmlElement cLogic) throws FatalError {
      // Only the first two children are used and any further ones are ignored. With fewer than two
      // children, the index exception turns into a FatalError.
      boolean bResult = false;

      try {
         List<?> cChildElements = cLogic.getChildren();
         XmlElement cLeft = (XmlElement) cChildElements.get(0);
         XmlElement cRight = (XmlElement) cChildElements.get(1);

         // Process the left-hand side of the comparison only. If it returns true,
         // go ahead and process the right-hand side. If not, just return false.
         bResult = processLogic(cLeft);
         // Short-circuit. The right side can run SQL or an external call, so it is evaluated only
         // when the left side is true.
         if (bResult) {
            bResult = (bResult) && (processLogic(cRight));
         }

      } catch (Exception cExc) {
         FatalError.throwError(m_cLog, "processAndLogic(XmlElement)",
               "An exception occurred while processing the 'Not' logic within an actor rule.", cExc);
      }
      return bResult;
   }

   // --------------------------------------------------------------
   private boolean processOrLogic(XmlElement cLogic) throws FatalError {
      boolean bResult = false;

      try {
         List<?> cChildElements = cLogic.getChildren();
         XmlElement cLeft = (XmlElement) cChildElements.get(0);
         XmlElement cRight = (XmlElement) cChildElements.get(1);

         // Process the left-hand side of the comparison only. If it returns false, go
         // ahead and process the right-hand side. If not, just return true.
         bResult = processLogic(cLeft);
         // Short-circuit. The right side is evaluated only when the left side is false, which
         // avoids needless SQL or external calls.
         if (!bResult) {
            bResult = (bResult) || (processLogic(cRight));
         }

      } catch (Exception cExc) {
         FatalError.throwError(m_cLog, "processOrLogic(XmlElement)",
               "An exception occurred while processing the 'Or' logic within an actor rule.", cExc);
      }
      return bResult;
   }

   // --------------------------------------------------------------
   private boolean processEqualToLogic(XmlElement cLogic) throws FatalError {
      boolean bResult = false;
      String szLeftValue = null;
      String szRightValue = null;

      try {
         List<?> cChildElements = cLogic.getChildren();

         // Cast the first element to be a comparison operand and get the value from it
         XmlElement cLeft = (XmlElement) cChildElements.get(0);
         szLeftValue = getComparisonOperandValue(cLeft);

         // Cast the second element to be a comparison operand and get the value from it
         XmlElement cRight = (XmlElement) cChildElements.get(1);
         szRightValue = getComparisonOperandValue(cRight);

         // If the left and right values are the same then we have a match.
         bResult = (szLeftValue.equals(szRightValue));

      } catch (Exception cExc) {
         FatalError.throwError(m_cLog, "processEqualToLogic(XmlElement)",
               "An exception occurred while processing the logic for an 'EqualTo' comparison within an actor rule",
               cExc);
      }
      return bResult;
   }

   private boolean processGreaterThanLogic(XmlElement cLogic) throws FatalError {
      boolean bResult = false;
      String szLeftValue = null;
      String szRightValue = null;

      try {
         List<?> cChildElements = cLogic.getChildren();

         // Cast the first element to be a comparison operand and get the value from it
         XmlElement cLeft = (XmlElement) cChildElements.get(0);
         szLeftValue = getComparisonOperandValue(cLeft);

         // Cast the second element to be a comparison operand and get the value from it
         XmlElement cRight = (XmlElement) cChildElements.get(1);
         szRightValue = getComparisonOperandValue(cRight);

         // If the left value is greater than the right value, we have a match.
         if (szLeftValue.compareToIgnoreCase(szRightValue) > 0) {
            bResult = true;
         }

      } catch (Exception cExc) {
         FatalError.throwError(m_cLog, "processEqualToLogic(XmlElement)",
               "An exception occurred while processing the logic for an 'GreaterThan' comparison within an actor rule",
               cExc);
      }
      return bResult;
   }

   // --------------------------------------------------------------
   private String getComparisonOperandValue(XmlElement cOperand) throws FatalError {
      // Returns the operand's value as text. An unknown operand name stops AppXml processing, and
      // every failure comes out of this method as a FatalError.
      String szValue = null;
      try {
         // Determine which type of operand we're dealing with and retrieve its value
         // appropriately.
         String szElemName = cOperand.getBaseName();

         // Does this logic element indicate a static operand?
         if (szElemName.equals(STATIC_COMP_OPERAND_ELEM)) {
            szValue = getStaticOperandValue(cOperand);
         }
         // Does this logic element indicate a data operand?
         else if (szElemName.equals(DATA_COMP_OPERAND_ELEM)) {
            szValue = getDataOperandValue(cOperand);
         }
         // Does this logic element indicate a SQL operand?
         else if (szElemName.equals(SQL_COMP_OPERAND_ELEM)) {
            szValue = getSqlOperandValue(cOperand);
         } else if (szElemName.equals(EXTERNAL_COMP_OPERAND_ELEM)) {
            szValue = getExternalOperandValue(cOperand);
         } else {
            // If we've encountered an operand that we don't recognize,
            // stop the processing of the AppXml file and report the error.
            StopAppXml.throwError("common.xml.fileformaterror_unknown_element",
                  StopAppXml.getUnknownElementMap(new XmlElement("UNKNOWN", ""), cOperand), m_cLog);
         }

      } catch (Exception cExc) {
         FatalError.throwError(m_cLog, "getComparisonOperandValue(XmlElement)",
               "An exception occurred while retrieving the value of a comparison operand within an actor rule", cExc);
      }
      return szValue;
   }

   // --------------------------------------------------------------
   private String getStaticOperandValue(XmlElement cOperand) throws FatalError {
      String szValue = cOperand.getValue();

      // Surrounding whitespace is trimmed, and a missing value compares as "".
      try {
         // Trim the data element's value.
         if (szValue != null) {
            szValue = szValue.trim();
         } else {
            szValue = "";
         }

      } catch (Exception cExc) {
         FatalError.throwError(m_cLog, "getStaticOperandValue(XmlElement)",
               "An exception occurred while retrieving the value for a 'Static' operand within an actor rule.", cExc);
      }

      return szValue;
   }

   // --------------------------------------------------------------
   private String getDataOperandValue(XmlElement cOperand) throws FatalError {
      // Looks up the named BaseObject for this use case and the current session user in the data
      // repository locker.
      String szValue = null;
      UserInfo cUser = null;

      try {
         // Retrieve the current user
         cUser = Session.getUser();

         // Retrieve the value of the BaseObject.
         DataRepositoryLocker cLocker = (DataRepositoryLocker) m_cRequest.getAppInfo()
               .retrieveObject("data.repository.locker");
         String szName = cOperand.getValue();
         BaseObject cObject = cLocker.getData(cUser, m_szUseCaseName, szName);
         if (cObject != null) {
            szValue = cObject.getStringValue();
         } else {
            // If we could not find the BaseObject with the specified name, stop the engine
            // session and report the error.
            FatalError.throwError(m_cLog, "getDataOperandValue(XmlElement)",
                  "BaseObject with the specified name \"" + szName + "\" not found.");
         }
      } catch (FatalError cEx) {
         // A missing object, like any other FatalError here, makes the operand null instead of
         // failing at this point.
         szValue = null;
      } catch (Exception cExc) {
         FatalError.throwError(m_cLog, "getDataOperandValue(XmlElement)",
               "An exception occurred while retrieving the value for a 'Data' operand within an actor rule.", cExc);
      }
      return szValue;
   }

   // --------------------------------------------------------------
   private String getSqlOperandValue(XmlElement cOperand) throws FatalError {
      // Hands the Get child to a new ActorRuleSqlProcessor for this use case and returns its
      // result.
      String szValue = null;

      try {
         // Get the "Get" element.
         XmlElement cGet = AppXmlUtils.getUniqueElementByNameV2(cOperand, SQL_GET_ELEM, m_cLog,
               "SQL Processor", 4);

         // Instantiate a SQL processor and process the SQL statement.
         ActorRuleSqlProcessor cSP = new ActorRuleSqlProcessor(m_szUseCaseName);
         szValue = cSP.processSql(cGet);

      } catch (Exception cExc) {
         FatalError.throwError(m_cLog, "getSqlOperandValue(XmlElement)",
               "An exception occurred while retrieving the value for a 'Sql' operand within an actor rule.", cExc);
      }

      return szValue;
   }

   // --------------------------------------------------------------
   private String getExternalOperandValue(XmlElement cOperand) throws FatalError {
      // The external processor already turns call failures into an empty string. Only errors while
      // reading the element or building arguments reach this catch.
      String szValue = null;

      try {
         // Instantiate an External processor.
         ActorRuleExternalProcessor cExt = new ActorRuleExternalProcessor();
         szValue = cExt.processExternal(cOperand, m_szUseCaseName, m_cRequest, m_cResponse);

      } catch (Exception cExc) {
         FatalError.throwError(m_cLog, "getExternalOperandValue(XmlElement)",
               "An exception occurred while retrieving the value for a 'External' operand within an actor rule.", cExc);
      }

      return szValue;
   }
}
