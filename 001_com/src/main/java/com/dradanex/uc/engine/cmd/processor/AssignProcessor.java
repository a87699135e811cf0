package com.dradanex.uc.engine.cmd.processor;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.PersonaFileObject;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.TableRow;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.UcFlowLogger;
import com.dradanex.uc.engine.cmd.CmdResult;
import com.dradanex.uc.engine.cmd.IProcessor;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;
import com.dradanex.uc.wrappers.AppXmlUtils;
import com.dradanex.uc.wrappers.errors.StepErrorXml;

import org.apache.commons.fileupload.FileItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This processor does the assignment from one data object to another or the assign a static value if required.
 * The processor uses three attributes of the command xml element :
 * Data : optional. The value should contain the name of the data object source of the assignation. If not specified then "Static" attribute should be used.
 * Target : the name of the target data object.
 * Static : optional. The value should contain a static value to be assigned to the target data object.
 *
 * <pre>
 * {@code
 * Example of Assign command :
 * <Step Command="Assign" Target="ErrorsList" Data="AuditEventParms" />
 *
 * Example of Assign command that assign the a static value. Note the lack of "Data" attribute and the presence of "Static".
 * <Step Command="Assign" Target="DateOfBirthExt" Static="Static Value" />
 * }
 * </pre>
 *
 * - The processor should be able to assign file type runtime object to another. When dealing with this special type, only the filename and corresponding data are copied over.
 * - The processor should be able to assign Table type runtime object to another. When dealing with this special type, only the data is copied over.
 * - Defaults assignments are allowed between runtime objects with string conversions.
 * - If neither "Data" nor "Static" is given, the target data object is set to an empty value.
 */
public class AssignProcessor implements IProcessor {
    // -------------------------------------------------------------------------
    // PRIVATE CONSTANTS
    // -------------------------------------------------------------------------
    /**
     * Standard java logging logger.
     */
    private static final Logger m_cLog = LoggerFactory.getLogger(AssignProcessor.class);




    // -------------------------------------------------------------------------
    // PRIVATE CONSTANTS
    // -------------------------------------------------------------------------
    /**
     * Name of the attribute that is used to get the target
     */
    private static final String ATTRIBUTE_TARGET = "Target";
    /**
     * Name of the attribute that is used to get the source of the assignment
     */
    private static final String ATTRIBUTE_DATA = "Data";
    /**
     * Name of the attribute that is used to get a static value of the assignment
     */
    private static final String ATTRIBUTE_STATIC = "Static";




    // -------------------------------------------------------------------------
    // PROCESSOR API
    // -------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see com.dradanex.uc.engine.cmd.IProcessor#processCommand(com.dradanex.uc.file.xml.XmlElement, com.dradanex.uc.server.api.ICorePersonaRequest, com.dradanex.uc.server.api.ICorePersonaResponse)
     */
    @Override
    public CmdResult processCommand(XmlElement xmlElement, ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws FileFormatError, ValidationError, DatabaseError {
        // --- INIT ---
        FatalError cFatalError = null;
        // Errors raised during processing are kept in these two variables and thrown only after
        // all steps have run, so the method has a single exit point for failures.
        DatabaseError cDbError = null;
        DataRepositoryLocker cLocker = null;
        BaseObject cAssignee = null;
        ActiveUsecase cActive = null;


        // --- PRE-PROCESSING ---

        // This step gets the Target attribute value from a command
        // in which it says where a result of the Assign operation
        // should be written in.
        // The attribute "Target" HAS to be present in the xml element.
        String szTarget = AppXmlUtils.getRequiredAttrV2(xmlElement, ATTRIBUTE_TARGET, m_cLog, "Assign Processor", 1);

        // Get the stuff required to locate then update a data object:
        // the user, the data repository locker and the active usecase.
        UserInfo cUserInfo = Session.getUser();
        cLocker = (DataRepositoryLocker) cRequest.getAppInfo().retrieveObject("data.repository.locker");
        cActive = ActiveUsecase.activeInstance();

        // Getting the target base object
        // which receives the result of the Assign operation.
        cAssignee = cLocker.getData(cUserInfo, cActive.getUsecase(), szTarget);

        // A missing target is reported through StepErrorXml. The assignment itself runs only in
        // the else branch.
        if (cAssignee == null) {
            if (m_cLog.isDebugEnabled())
                m_cLog.debug("processCommand(...): Error processing command for xmlElement \"" + xmlElement + "\" and target \"" + szTarget + "\"");

            StepErrorXml.throwError("site.reader.filereadererrors_invalid_data_object",
                    StepErrorXml.getInvalidDataObjectValueMap(xmlElement, szTarget), "Assign Processor", m_cLog);
        }
        else {
            if (m_cLog.isDebugEnabled())
                m_cLog.debug("processCommand(...): Assignment target base object \"" + szTarget + "\" successfully located.");


            // --- PROCESSING ---

            // The source of the assignment is given either by the "Data" or the "Static" attribute.
            // If neither is present, the target is assigned an empty value.

            // Here is the place where the value of the data assignment is read out.
            // This will be used later.
            String sValueAssign = null;
            boolean bStatic = false;

            // When both "Data" and "Static" are present, "Data" wins and "Static" is ignored.
            if (xmlElement.getBaseAttrValue(ATTRIBUTE_DATA) != null) {
                // We are dealing with a case when we want to locate a BaseObject and put its value in the "Target".
                sValueAssign = xmlElement.getBaseAttrValue(ATTRIBUTE_DATA);
                bStatic = false;

                if (m_cLog.isDebugEnabled())
                    m_cLog.debug("processCommand(...): Found target base object name \"" + sValueAssign + "\" as assignment source.");
            }
            else if (xmlElement.getBaseAttrValue(ATTRIBUTE_STATIC) != null) {
                // We are dealing with a case when we want to put a static value in the target.
                sValueAssign = xmlElement.getBaseAttrValue(ATTRIBUTE_STATIC);
                bStatic = true;

                if (m_cLog.isDebugEnabled())
                    m_cLog.debug("processCommand(...): Found static value \"" + sValueAssign + "\" as assignment source.");
            }


            // --- VALIDATION ---

            if (sValueAssign == null && bStatic) {
                try {
                    FatalError.throwError(m_cLog, "processCommand(...)", "No static value found to set into the target BaseObject");
                } catch (FatalError fatalErr) {
                    cFatalError = fatalErr;
                }
            }


            // --- EXECUTE AND MAP ---
            else  {
                // A DatabaseError from a lookup or from setValue is kept here and rethrown in
                // post-processing.
                try {

                    if (bStatic) {
                        // If an assign action contains a static value then it is a simple "string to string" assignment. Not need to do the complex stuff below.
                        UcFlowLogger.debugStep(cUserInfo, "Command [Assign]: Target [" + szTarget + "] Value [" + sValueAssign + "]");

                        // The static text is stored as given. It is not resolved as the name of
                        // another data object.
                        cAssignee.setValue(sValueAssign);
                        if (m_cLog.isDebugEnabled())
                            m_cLog.debug("processCommand(...) : Assigned static value \"" + sValueAssign + "\" to the target BaseObject \"" + szTarget + "\"");
                    }
                    else if (sValueAssign == null) {
                        // Neither "Data" nor "Static" is present, so the target is set to an empty
                        // string rather than left unchanged.
                        UcFlowLogger.debugStep(cUserInfo, "Command [Assign]: Target [" + szTarget + "] Value []");

                        // We are dealing with no data and no static values to put the target to, then
                        // An empty string assignation will be actioned.
                        cAssignee.setValue("");
                        if (m_cLog.isDebugEnabled())
                            m_cLog.debug("processCommand(...): Assigned empty to the target base object \"" + szTarget + "\"");

                    }
                    else { // !bStatic
                        // This code will be executed if the Assign was requested to put the value of one BaseObject to the target one.

                        // The source where we get the assignment values from.
                        BaseObject cDataTable = cLocker.getData(cUserInfo, cActive.getUsecase(), sValueAssign) ;

                        if (cDataTable == null) {
                            try {
                                FatalError.throwError(m_cLog, "processCommand(...)", "Source BaseObject named \"" + sValueAssign + "\" could not be found.");
                            } catch (FatalError fatalErr) {
                                cFatalError = fatalErr;
                            }
                        }
                        else {
                            // Assignation of file and tabular data are special cases of assignation.
                            String szDescr = "";
                            // The special copy applies only when both sides are file objects, and
                            // subclasses count. A file object paired with any other type falls
                            // through to the string conversion below.
                            if ( PersonaFileObject.class.isAssignableFrom(cDataTable.getClass())
                                    &&  PersonaFileObject.class.isAssignableFrom(cAssignee.getClass())) {
                                szDescr = assign ( (PersonaFileObject) cDataTable, (PersonaFileObject) cAssignee ) ;
                            }
                            else if ( PersonaTable2.class.isAssignableFrom(cDataTable.getClass())
                                    &&  PersonaTable2.class.isAssignableFrom(cAssignee.getClass())) {
                                // As with files, both sides must be table objects for the row copy
                                // to be used.
                                szDescr = assign ( (PersonaTable2) cDataTable, (PersonaTable2) cAssignee ) ;
                            }
                            else {
                                // Any other pairing copies the source's string value into the
                                // target.
                                szDescr = assignDefault ( cDataTable, cAssignee ) ;
                            }

                            // The description returned by the assign helpers is what appears as
                            // Value in the flow log.
                            UcFlowLogger.debugStep(cUserInfo, "Command [Assign]: Target [" + szTarget + "] Source [" + sValueAssign + "] Value [" + szDescr + "]");
                        }
                    }
                } catch (DatabaseError dbExp) {
                    cDbError = dbExp;
                }
            }
        }



        // --- POST-PROCESSING ---

        if (cFatalError != null)
            throw cFatalError;

        // The fatal error is checked first, so when both errors were recorded, the database error
        // is not thrown.
        if (cDbError != null)
            throw cDbError;


        // --- RESULT ---
        return new CmdResult(CmdResult.TYPE_NO_RESULT, null);
    }

    /**
     * Copies only the filename and the FileItem reference from source to target. Any other state
     * on the target stays as it was.
     */
    private String assign ( PersonaFileObject source, PersonaFileObject target )
    {
        // Copy the filename field and the data over.
        String szFilename = source.getFilename() ;
        FileItem fileItem = source.getData() ;

        target.setFilename(szFilename);
        target.setData(fileItem);

        // The filename is returned because the caller logs it as the assigned value.
        return source.getFilename() ;
    }

    /**
     * The destination is emptied first, so the source rows replace its contents instead of being
     * appended.
     */
    private String assign ( PersonaTable2 source, PersonaTable2 destination )
    {
        // Empty out current data.
        destination.empty() ;

        // Copy the tabular data over.
        TableRow[] rows = source.getTableData(false) ;
        // A null row array leaves the destination empty.
        if ( rows != null )
        {
            for ( TableRow row : rows )
            {
                // Each row is added from its value map, not as the source TableRow object.
                destination.addRow ( row.getValueMap() ) ;
            }
        }

        // A fixed label is returned because the row contents are not written to the flow log.
        return "Tabular data"  ;
    }

    /**
     * Returns the converted string so the caller can log it.
     */
    private String assignDefault ( BaseObject source, BaseObject destination )
    {
        String szValue = source.getStringValue() ;
        destination.setValue(szValue);
        return szValue ;
    }
}
