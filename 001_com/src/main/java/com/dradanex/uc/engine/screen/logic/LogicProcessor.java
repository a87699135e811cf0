/*
 * Evaluates screen logic written as XML If and Switch blocks and collects the names that their
 * actions produce for one screen element. getLogicArray takes the logic elements, or fetches them
 * from the screen action, and passes each to processUiLogic. processUiLogic sends If blocks to the
 * recursive boolean test evaluator and Switch blocks to the switch matcher. A chosen branch runs
 * doLogicActions, which goes back into processUiLogic for nested blocks, so every level writes
 * into one caller-owned set. Compared values are either literal element text or data objects
 * looked up for the session user and the active use case, which must exist.
 */
package com.dradanex.uc.engine.screen.logic;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.site.api.reader.action.IScreenAction;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StopAppXml;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static methods; the logger is the sole shared state, and results travel through the
 * set passed down the call chain.
 */
public class LogicProcessor
{
    //******************************************************************************************************************
    // Variables.
    //******************************************************************************************************************
    /** The global logger to use */
    private static final Logger m_cLog = LoggerFactory.getLogger(LogicProcessor.class) ;    

    //******************************************************************************************************************
    // Public methods
    //******************************************************************************************************************
    static public Set<String> getLogicArray (String sId, int iType, IScreenAction cInput, 
                                             ICorePersonaRequest cReq, ICorePersonaResponse cRsp)
    {
        // Asks the screen action for the logic elements tied to this element type and ID, then
        // evaluates them the same way the set overload does.
        return getLogicArray (sId, cInput.getLogicForElement (iType, sId), iType, cReq, cRsp) ;
    }
    
    static public Set<String> getLogicArray (String sId, Set<XmlElement> setElement, int iType,
                                             ICorePersonaRequest cReq, ICorePersonaResponse cRsp)
    {
        // A fresh accumulator for each call: an empty element set gives an empty result, and a
        // name produced by several blocks appears once in no particular order.
        Set<String>    setReturn = new HashSet<> () ;
        
        for (XmlElement cInput : setElement)
        {
            // Every block writes into the same set, so later blocks add to earlier results and
            // never remove from them.
            processUiLogic (sId, iType, cInput, setReturn, cReq, cRsp) ;
        }
        
        return (setReturn) ;
    }
    
    //******************************************************************************************************************
    // Protected, friend methods
    //******************************************************************************************************************
    static protected void processUiLogic (String sId, int iType, XmlElement cInput, Set<String> setReturn,
                                          ICorePersonaRequest cReq, ICorePersonaResponse cRsp)
    {
        XmlElement cTest ;
        
        // Dispatches on the element's base name; only If and Switch are handled, and any other
        // name adds nothing.
        String     sName    = cInput.getBaseName () ;
        if (sName.equals ("If"))
        {
            // Test and Actions are each required exactly once inside If, and
            // getUniqueElementByNameV2 enforces this.
            cTest = AppXmlUtils.getUniqueElementByNameV2 (cInput, "Test", m_cLog, "Screens", 4);
            XmlElement cAction = AppXmlUtils.getUniqueElementByNameV2 (cInput, "Actions", m_cLog, "Screens", 4);
            List<XmlElement> listTest = cTest.getChildren () ;
            XmlElement         cTestChild = null ;
            // Only a Test with exactly one child, such as an And or Equal element, supplies a
            // condition; otherwise cTestChild stays null.
            if (listTest.size () == 1)
            {
                cTestChild = listTest.get (0) ;
            }

            // The actions run only when the test is true; there is no else branch, so a false test
            // contributes no names.
            if (executeLogicTest (cTestChild, cReq, cRsp))
            {
                doLogicActions (cAction, sId, iType, setReturn, cReq, cRsp) ;
            }
        }
        else if (sName.equals ("Switch"))
        {
            executeLogicSwitch (cInput, sId, iType, setReturn, cReq, cRsp) ;
        }
    }
    
    //******************************************************************************************************************
    // Private methods
    //******************************************************************************************************************
    static private void executeLogicSwitch (XmlElement cInput, String sId, int iType, Set<String> setReturn,
                                            ICorePersonaRequest cReq, ICorePersonaResponse cRsp)
    {
        String     sData     = null ;        
        // Compares one switch value against each condition key in document order. It runs the
        // actions of the first equal condition, or else those of the condition marked
        // Default="true". Type and ID are required attributes.
        String     sType     = AppXmlUtils.getRequiredAttrV2 (cInput, "Type", m_cLog, "Screens", 4);
        String     sName     = AppXmlUtils.getRequiredAttrV2 (cInput, "ID", m_cLog, "Screens", 4);
        String     sValue    = null ;        
        UserInfo            cUser     = Session.getUser () ;
        ActiveUsecase cActive   = ActiveUsecase.activeInstance () ;

        // Data lookups need an active use case, so a null one is rejected before the repository is
        // touched.
        ObjectValidator.notNull ("cActive", cActive) ;
        
        // The repository locker is read from application info under a fixed key and serves both
        // the switch value and any data-typed condition keys.
        DataRepositoryLocker   cData  = (DataRepositoryLocker) cReq.getAppInfo ().
                    retrieveObject ("data.repository.locker") ;
            
        // With Type "data", ID names a data object whose string value becomes the switch value;
        // any other Type uses the ID text itself.
        if ((sType != null) && (sType.equals ("data")))
        {
            BaseObject cDataValue = cData.getData (cUser, cActive.getUsecase (), sName) ;
            // A data object that is not found is reported through FatalError with its name, so the
            // switch has no value to compare.
            if (cDataValue == null)
            {
                FatalError.throwError (m_cLog, "processCommand(DataRepository,EngineUserInfo," +
                                       "XmlElement)", "BaseObject with the specified name \"" + 
                                       sName + "\" not found.") ;
            }            
            else
            {
                sValue = cDataValue.getStringValue () ;
                if (m_cLog.isDebugEnabled ())
                {
                    m_cLog.debug ("processCommand(DataRepository,EngineUserInfo,XmlElement): " +
                                  "Got value of the data object \"" + sName + "\" = " + sValue) ;
                }
            }
        }
        else
        {
            // A missing literal is treated as the empty string, so an absent ID matches a
            // condition whose Key is also absent.
            if (sName == null)
            {
                sName = "" ;
            }
            sValue = sName ;
            if (m_cLog.isDebugEnabled ())
            {
                m_cLog.debug ("processCommand(DataRepository,EngineUserInfo,XmlElement): Got " +
                              "static value to compare : " + sValue) ;
            }
        }
        
        XmlElement cConditions = AppXmlUtils.getUniqueElementByNameV2 (cInput, "Conditions", m_cLog, "Screens", 4);
        
        List<XmlElement> setConditions = cConditions.getChildren () ;
        
        // Index of the default condition in setConditions; -1 means no default has been seen yet.
        int        iDefaultNum  = -1 ;
        boolean     bFoundMatch  = false ;
        // The loop ends after the first match, so later conditions are never read and their
        // Default flags are never checked. Example: value "B" with keys A, B and C (default): A
        // fails, B matches and its actions run, and C is not scanned.
        for (int iItr = 0 ; (iItr < setConditions.size ()) && (bFoundMatch == false) ; iItr++)
        {
            XmlElement cCondition = setConditions.get(iItr) ;
            
            String   sCondType    = cCondition.getBaseAttrValue ("Type") ;            
            String   sCondName    = cCondition.getBaseAttrValue ("Key") ;
            String   sCondDefault = cCondition.getBaseAttrValue ("Default") ;
            
            // Only the exact text "true" marks a default; any other Default value is ignored.
            if (sCondDefault != null)
            {
                if (sCondDefault.equals ("true"))
                {
                    // A second Default="true" among the scanned conditions is reported through
                    // StopAppXml as a file format error citing the Conditions element and the
                    // condition tag.
                    if (iDefaultNum > -1)
                    {
                        StopAppXml.throwError ("common.xml.fileformaterror_too_many_with_attribute",
                                               StopAppXml.getTooManyWithAttributeMap
                                                       (cConditions, cCondition.getBaseName(), "Default"),
                                               m_cLog) ;
                    }
                    else
                    {
                        iDefaultNum = iItr ;
                    }
                }                
            }
            
            // Reset for each condition so that a value from a previous condition is never compared
            // again.
            sData     = null ;
            // Conditions follow the same rules as the switch value, but the name or literal comes
            // from the Key attribute.
            if ((sCondType != null) && (sCondType.equals ("data")))
            {
                BaseObject cDataValue = cData.getData (cUser, cActive.getUsecase (), sCondName) ;
                if (cDataValue == null)
                {
                    FatalError.throwError (m_cLog, "processCommand(DataRepository,EngineUserInfo," +
                                           "XmlElement)", "BaseObject with the specified name \"" + 
                                           sCondName + "\" not found.") ;
                }            
                else
                {
                    sData = cDataValue.getStringValue () ;                    
                }
            }
            else
            {
                if (sCondName == null)
                {
                    sCondName = "" ;
                }
                sData  = sCondName ;
                if (m_cLog.isDebugEnabled ())
                {
                    m_cLog.debug ("processCommand(DataRepository,EngineUserInfo,XmlElement): Got " +
                                  "static value to compare : " + sData) ;
                }
            }
            // The comparison is an exact, case-sensitive string match, so "1" and "1.0" do not
            // match.
            if (sData.equals (sValue))
            {
                bFoundMatch = true ;
                XmlElement cActions = AppXmlUtils.getUniqueElementByNameV2 (cCondition, "Actions", m_cLog, "Screens", 4);
                doLogicActions (cActions, sId, iType, setReturn, cReq, cRsp) ;                
            }
        }
        // The default is used only when no key matched. A default whose own key matched has
        // already run as a normal match, so its actions never run twice.
        if ((iDefaultNum >= 0) && (bFoundMatch == false))
        {
            XmlElement cDefault = setConditions.get (iDefaultNum) ;
            bFoundMatch = true ;
            XmlElement cActions = AppXmlUtils.getUniqueElementByNameV2 (cDefault, "Actions", m_cLog, "Screens", 4);
            doLogicActions (cActions, sId, iType, setReturn, cReq, cRsp) ;                
        }
        
    }
    
    /**
     * Recursively reduces a test element to a boolean according to its base name; an unrecognised
     * name leaves bReturn false.
     */
    static private boolean executeLogicTest (XmlElement cInput,
                                             ICorePersonaRequest cReq, ICorePersonaResponse cRsp)
    {
        String      sName   = null ;
        XmlElement cChild  = null ;
        boolean       bReturn = false ;
        
        sName   = cInput.getBaseName () ;
        // Not takes the result of a single child and negates it.
        if (sName.equals ("Not"))
        {
            List<XmlElement>     listChild = cInput.getChildren () ;
            XmlElement             cChild1   = null ;
            if (listChild.size () == 1)
            {
                cChild1 = listChild.get (0) ;
            }
            return (!executeLogicTest (cChild1, cReq, cRsp)) ;
        }
        else if (sName.equals ("And"))
        {
            List<XmlElement> listChild = cInput.getChildren () ;
            Iterator<XmlElement> itrChild = listChild.iterator () ;
            // And starts true and stops at the first false child, so an And with no children is
            // true.
            bReturn = true ;
            while ((itrChild.hasNext ()) && (bReturn))
            {
                cChild = itrChild.next () ;
                bReturn = (bReturn && executeLogicTest (cChild, cReq, cRsp)) ;
            }
            return (bReturn) ;
        }
        else if (sName.equals ("Or"))
        {
            List<XmlElement> listChild = cInput.getChildren () ;
            Iterator<XmlElement> itrChild = listChild.iterator () ;
            // Or starts false and stops at the first true child, so an Or with no children is
            // false.
            bReturn = false ;
            while ((itrChild.hasNext ()) && (!bReturn))
            {
                cChild = itrChild.next () ;
                bReturn = (bReturn || executeLogicTest (cChild, cReq, cRsp)) ;
            }
            return (bReturn) ;
        }
        else if (sName.equals ("Equal"))
        {
            // Equal is true only when every child's value is identical to the first child's value;
            // with one child or none it stays true.
            List<XmlElement> listChild = cInput.getChildren () ;
            String        sData      = null ;
            String        sData1     = null ;
            String        sValue     = null ;
            String        sValueData = null ;            
            String        sValue1 = null ;            
            
            bReturn = true ;
            int        iItr = 0 ;
            
            // The active use case and the locker are resolved even when no child uses Data, so
            // Equal always needs an active use case.
            ActiveUsecase cActive   = ActiveUsecase.activeInstance () ;
            
            ObjectValidator.notNull ("cActive", cActive) ;
            
            DataRepositoryLocker   cData  = (DataRepositoryLocker) cReq.getAppInfo ().
                        retrieveObject ("data.repository.locker") ;
                
            while (iItr < listChild.size ())
            {
                cChild  = listChild.get (iItr) ;
                sValue1 = cChild.getValue () ;
                
                sValueData = cChild.getBaseAttrValue ("Data") ;
                sValue     = sValue1 ;
                // Data="true" makes the element text the name of a data object; otherwise the text
                // is the literal value, and null text becomes "".
                if ((sValueData != null) && (sValueData.equals ("true")))
                {
                    BaseObject cDataValue = cData.getData (Session.getUser (), cActive.getUsecase (), sValue1) ;
                    if (cDataValue == null)
                    {
                        FatalError.throwError (m_cLog, "processCommand(DataRepository,EngineUserInfo," +
                                               "XmlElement)", "BaseObject with the specified name \"" + 
                                               sValue1 + "\" not found.") ;
                    }            
                    else
                    {
                        sData = cDataValue.getStringValue () ;
                        // The first value becomes the reference sData1, and each later value is
                        // compared against it. Example: "5", "5", "6" sets the reference to "5",
                        // and the third value makes the result false.
                        if (sData1 == null)
                        {
                            sData1 = sData ;
                        }
                        else if (sData1.equals (sData) == false)
                        {
                            // A mismatch does not end the loop, so the remaining children are
                            // still read and their data lookups still run; a missing object is
                            // still reported even though the result is already false.
                            bReturn = false ;
                        }
                        if (m_cLog.isDebugEnabled ())
                        {
                            m_cLog.debug ("processCommand(DataRepository,EngineUserInfo,XmlElement): " +
                                          "Got value of the data object \"" + sValue1 + "\" = " + sData1) ;
                        }
                    }
                }
                else
                {
                    if (sValue == null)
                    {
                        sValue = "" ;
                    }
                    if (sData1 == null)
                    {
                        sData1 = sValue ;
                    }
                    else if (sData1.equals (sValue) == false)
                    {
                        bReturn = false ;
                    }
                    if (m_cLog.isDebugEnabled ())
                    {
                        m_cLog.debug ("processCommand(DataRepository,EngineUserInfo,XmlElement): Got " +
                                      "static value to compare : " + sData1) ;
                    }
                }
                iItr++ ;
            }
        }
        else if (sName.equals ("GreaterThan"))
        {
            // GreaterThan requires exactly one GreaterElement and one LesserElement, and converts
            // each to a BigDecimal before comparing.
            int        iItr      = 0 ;
            String        sValue    = null ;
            BigDecimal        cData     = null ;
            BigDecimal        cGreater  = null ;
            BigDecimal        cLesser   = null ;
            XmlElement[]  arrData   = new XmlElement[2] ;
            
            bReturn = true ;
            
            ActiveUsecase cActive   = ActiveUsecase.activeInstance () ;
            
            ObjectValidator.notNull ("cActive", cActive) ;
            
            DataRepositoryLocker   cDataLocker  = (DataRepositoryLocker) cReq.getAppInfo ().
                        retrieveObject ("data.repository.locker") ;            
            
            XmlElement cGreaterElement = AppXmlUtils.getUniqueElementByNameV2 (cInput, "GreaterElement", m_cLog, "Screens", 4);
            XmlElement cLesserElement = AppXmlUtils.getUniqueElementByNameV2 (cInput, "LesserElement", m_cLog, "Screens", 4);
            
            arrData [0] = cGreaterElement ;
            arrData [1] = cLesserElement ;
            
            // A fixed two-slot array, so the greater operand is always resolved before the lesser.
            for (XmlElement element : arrData)
            {
                cChild   = element;
                cData    = null ;
                String sValue1 = cChild.getValue () ;
                sName = cChild.getBaseName () ;
                String sValueData = cChild.getBaseAttrValue ("Data") ;
                sValue     = sValue1 ;
                if ((sValueData != null) && (sValueData.equals ("true")))
                {
                    BaseObject cDataObject = cDataLocker.getData (Session.getUser (), cActive.getUsecase (), sValue1) ;
                    if (cDataObject == null)
                    {
                        FatalError.throwError (m_cLog, "processCommand(DataRepository,EngineUserInfo," +
                                               "XmlElement)", "BaseObject with the specified name \"" + 
                                               sValue1 + "\" not found.") ;
                    }            
                    else
                    {
                        String sData = cDataObject.getStringValue () ;
                        if (m_cLog.isDebugEnabled ())
                        {
                            m_cLog.debug ("processCommand(DataRepository,EngineUserInfo,XmlElement): " +
                                          "Got value of the data object \"" + sValue1 + "\" = " + sData) ;
                        }
                        // The data object's string value must parse as a BigDecimal; anything else
                        // is reported through FatalError.
                        try
                        {
                            cData = new BigDecimal (sData) ;
                        }
                        catch (NumberFormatException e)
                        {
                            FatalError.throwError (m_cLog, "processCommand(DataRepository,EngineUserInfo," +
                                                   "XmlElement)", "Static value for \"" + sName + "\" (" +
                                                   sValue1 + ") was not a number.") ;
                        }
                    }
                }
                else
                {
                    // A literal operand must be present and numeric; an absent or non-numeric text
                    // is reported through FatalError.
                    if (sValue == null)
                    {
                        FatalError.throwError (m_cLog, "processCommand(DataRepository,EngineUserInfo," +
                                               "XmlElement)", "Static value for \"" + sName + 
                                               "\" was null.") ;
                    }
                    try
                    {
                        cData = new BigDecimal (sValue) ;
                    }
                    catch (NumberFormatException e)
                    {
                        FatalError.throwError (m_cLog, "processCommand(DataRepository,EngineUserInfo," +
                                               "XmlElement)", "Static value for \"" + sName + "\" (" +
                                               sValue1 + ") was not a number.") ;
                    }
                    if (m_cLog.isDebugEnabled ())
                    {
                        m_cLog.debug ("processCommand(DataRepository,EngineUserInfo,XmlElement): " +
                                      "Got static value to compare : " + sValue) ;
                    }
                }
                // The element's base name decides which operand receives the parsed value.
                if (sName.equals ("GreaterElement"))
                {
                    cGreater = cData ;
                }
                if (sName.equals ("LesserElement"))
                {
                    cLesser = cData ;
                }                                
                iItr++ ;
            }
            // compareTo ignores scale, so a greater value of "2.0" and a lesser value of "2"
            // compare equal and the result is false; "10" against "9.5" gives true.
            bReturn = (cGreater.compareTo (cLesser) > 0) ;
        }
        return (bReturn) ;
    }
    
    /**
     * Walks the Actions children in order. Nested If and Switch blocks go back into processUiLogic
     * with the same set, which allows any depth of nesting. Action elements emit names, and any
     * other tag is ignored.
     */
    static private void doLogicActions (XmlElement cActions, String sId, int iType, Set<String> setReturn,
                                        ICorePersonaRequest cReq, ICorePersonaResponse cRsp)
    {
        String sName ;
        List<XmlElement>  listChild  = cActions.getChildren () ;
        Iterator<XmlElement>  itrChild   = listChild.iterator () ;
        while (itrChild.hasNext ())
        {
            XmlElement cChild   = itrChild.next () ;
            sName          = cChild.getBaseName () ;
            if ((sName.equals ("If")) ||
                (sName.equals ("Switch")))
            {
                processUiLogic (sId, iType, cChild, setReturn, cReq, cRsp) ;
            }
            else if (sName.equals ("Action"))
            {
                // Each child of an Action element is a target filter with required Type and ID
                // attributes.
                List<XmlElement> listAction = cChild.getChildren () ;
                Iterator<XmlElement> itrAction = listAction.iterator () ;
                while (itrAction.hasNext ())
                {
                    XmlElement     cAction  = itrAction.next () ;
                    String     sType    = AppXmlUtils.getRequiredAttrV2 (cAction, "Type", m_cLog, "Screens", 4);
                    String     sActId   = AppXmlUtils.getRequiredAttrV2 (cAction, "ID", m_cLog, "Screens", 4);
                    
                    // iType is used as an index into LOGIC_TYPE_NAMES, so it must be a valid
                    // index. A target matches when its Type equals that name and its ID equals
                    // sId.
                    if ((sType.equals (IScreenAction.LOGIC_TYPE_NAMES [iType])) &&
                        (sActId.equals (sId)))
                    {
                        // The value added is the enclosing Action's own Type, not the target's.
                        // Several matching targets under one Action add it only once because the
                        // result is a Set. Example: an Action of Type "hide" with a target for
                        // this type and sId adds "hide".
                        setReturn.add (AppXmlUtils.getRequiredAttrV2 (cChild, "Type", m_cLog, "Screens", 4)) ;                        
                    }
                }
            }
        }
    }
}
