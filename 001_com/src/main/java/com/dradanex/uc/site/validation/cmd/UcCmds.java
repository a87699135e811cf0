/*
 * Checks use-case control commands read from XML (start, stop, restart, pause, and the count and
 * state checks) against the current use case, its data map and the full set of use cases. process
 * picks one validate method per command value. Each of those combines shared checks on the ID,
 * InstanceId and Count attributes with checks of its own. Content problems are not thrown; each is
 * recorded through the private addError overloads. These tag it with the use case id, the command
 * group and the command name before passing it to the base class's two-argument addError.
 */
package com.dradanex.uc.site.validation.cmd;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.IChildUsecase;
import com.dradanex.uc.site.api.reader.IShortcut;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.validation.Cmd;
import com.dradanex.uc.site.validation.DataType;
import com.dradanex.uc.site.validation.DataTypeMap;
import com.dradanex.uc.site.validation.error.IValidationError;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UcCmds extends BaseCmdValidation {
    private static final Logger LOGGER = LoggerFactory.getLogger(UcCmds.class); 

    /**
     * All arguments go straight to the base class; this class adds no instance state of its own.
     */
    public UcCmds(final IUseCases cAll, final Collection<IValidationError> cErrors, 
            final IUseCase cUc, final DataTypeMap cDm, final String szCmdGroup) {
        super(cAll, cErrors, cUc, cDm, szCmdGroup);
    }

    @Override
    public void process(final Cmd eCmd, final XmlElement xCmd) {
        // Only the XML element is checked here; a null eCmd would make the enum switch throw a
        // NullPointerException.
        ObjectValidator.notNull("cCmd", xCmd);
        Cmd eType = eCmd;

        switch(eType) {
        case START_UC:
            validateStart(xCmd);
            break;
        case STOP_UC:
            validateStop(xCmd);
            break;
        case RESTART_UC:
            validateRestart(xCmd);
            break;
        case PAUSE_UC:
            validatePause(xCmd);
            break;
        case CHECK_UC_COUNT:
            validateCheckUcCount(xCmd);
            break;
        case CHECK_UC_STATE:
            this.validateCheckUcState(xCmd);
            break;
        // Other command values are only logged and add no validation error, so they pass silently.
        default:
            LOGGER.error("validate - Unknown command [" + eType + "] passed in.");
        }
    }

    /**
     * ID is required. The literal "ME" is accepted as is; any other value must name a child of the
     * current use case. For example, ID="X" with no child "X" gives childuc.id.invalid with data
     * "X".
     */
    private void validateID(final String szCmd, final XmlElement cCmd) {
        ObjectValidator.notNull(szCmd, szCmd);
        ObjectValidator.notNull("cCmd", cCmd);
        String szID = cCmd.getBaseAttrValue("ID");

        if (szID == null) {
            addError("v.blade.usecase.cmds.id.missing", szCmd);
        } else if (!szID.equals("ME") && m_cCurrentUc.getChild(szID) == null) {
            addError("v.blade.usecase.cmds.childuc.id.invalid", szCmd, szID);
        }
    }

    /**
     * Does nothing when ID is absent or names no known child, since validateID already reports
     * those. With ID "ME", any InstanceId is an error. For a known child, a given InstanceId is
     * either "ALL" (any case) or the name of a data entry of one of four string or number types. A
     * List_single entry, for example, yields childuc.instanceid.invalid carrying that type's
     * string form.
     */
    private void validateInstanceId(final String szCmd, final XmlElement cCmd) {
        ObjectValidator.notNull(szCmd, szCmd);
        ObjectValidator.notNull("cCmd", cCmd);
        String szID = cCmd.getBaseAttrValue("ID");
        String szInstanceId = cCmd.getBaseAttrValue("InstanceId");

        if (szID != null) {
            if (szID.equals("ME") && szInstanceId != null) {
                addError("v.blade.usecase.cmds.childuc.instanceid.invalid_me", szCmd);
            } else if (!szID.equals("ME") && m_cCurrentUc.getChild(szID) != null) {
                IChildUsecase cChild = m_cCurrentUc.getChild(szID);
                ObjectValidator.notNull("cChild", cChild);
                // Only non-StartUc commands must name an instance of a child that allows multiple
                // instances; StartUc may omit it.
                if (!szCmd.equals("StartUc") && cChild.isMultiple() && szInstanceId == null) {                                
                    addError("v.blade.usecase.cmds.childuc.instanceid.missing", szCmd);
                } else if (szInstanceId != null && szInstanceId.equalsIgnoreCase("ALL")) {
                    // every running instance: no data object to check
                } else if (szInstanceId != null && !m_cCurrentDm.exists(szInstanceId)) {
                    addError("v.blade.usecase.cmds.childuc.instanceid.unknown", szCmd, szInstanceId);
                } else if (szInstanceId != null) {
                    DataType eType = m_cCurrentDm.get(szInstanceId);
                    if (eType != DataType.SimpleString && eType != DataType.ComplexString
                            && eType != DataType.Number && eType != DataType.DisplayString) {
                        addError("v.blade.usecase.cmds.childuc.instanceid.invalid", szCmd, eType.toString());
                    }
                }
            }
        } 
    }

    /**
     * Count is optional. When present it must name an existing data entry of the same four types
     * accepted for InstanceId. exists is tested first, so get only sees known names.
     */
    private void validateCount(final String szCmd, final XmlElement cCmd) {
        ObjectValidator.notNull("cCmd", cCmd);
        String szCount = cCmd.getBaseAttrValue("Count");
        if (szCount != null && !m_cCurrentDm.exists(szCount)) {
            addError("v.blade.usecase.cmds.childuc.count.unknown", szCmd, szCount);
        } else if (szCount != null) {
            DataType eType = m_cCurrentDm.get(szCount);
            if (eType != DataType.SimpleString && eType != DataType.ComplexString && eType != DataType.Number
                    && eType != DataType.DisplayString) {
                addError("v.blade.usecase.cmds.childuc.count.invalid", szCmd, eType.toString());
            }
        }


    }

    /**
     * After the shared checks, and only for a known child, an optional Shortcut must exist and
     * belong to the child's use case. The command's Arg children are then checked against the
     * shortcut's parameters. Without a Shortcut they are checked against the parameters of the
     * child's own use case. If that use case id is null or not found, the arguments go unchecked.
     */
    private void validateStart(final XmlElement cCmd) {
        ObjectValidator.notNull("cCmd", cCmd);
        validateID("StartUc", cCmd);
        validateInstanceId("StartUc", cCmd);
        validateCount("StartUc", cCmd);

        String szID = cCmd.getBaseAttrValue("ID");

        if (szID != null) {
            IChildUsecase cChild = m_cCurrentUc.getChild(szID);
            if(cChild != null) {
                String szShortcut = cCmd.getBaseAttrValue("Shortcut");
                if (szShortcut != null) {
                    IShortcut cShortcut = m_cAll.getShortcut(szShortcut);
                    if (cShortcut == null) {
                        addError("v.blade.usecase.cmds.childuc.shortcut.missing", "StartUc", szShortcut);
                    } else if (!cShortcut.getUseCase().equals(cChild.getUsecaseId())) {
                        addError("v.blade.usecase.cmds.childuc.shortcut.invalid", "StartUc", szShortcut);
                    } else {
                        validateParams("StartUc", cCmd, cShortcut.getParams());
                    }
                } else {
                    String szUcID = cChild.getUsecaseId();
                    if (szUcID != null) {
                        IUseCase cUc = m_cAll.getUseCase(szUcID);
                        if (cUc != null) {
                            validateParams("StartUc", cCmd, cUc.getParameters());
                        }
                    }
                }
            }
        }


    }

    /**
     * A null accepted set means the command takes no arguments, so any children give one
     * not_accepted error in total. No children means nothing to check. An empty but non-null set
     * makes every Arg's Target invalid.
     */
    private void validateParams(final String szCmd, final XmlElement cCmd, final Set<String> cAccepted) {
        List<XmlElement> cChildren = cCmd.getChildren();
        if (cAccepted == null || cChildren == null || cChildren.size() <= 0) {
            if (cAccepted == null && cChildren != null && cChildren.size() > 0) {
                addError("v.blade.usecase.cmds.childuc.arg.not_accepted", szCmd);
            }
            return;
        }

        // One child can raise several errors: <Arg Target="t"/> with t not accepted gives
        // target.invalid and also no_value.
        for (XmlElement cArg : cChildren) {
            final String szChild = cArg.getBaseName();
            final String szArgTarget = cArg.getBaseAttrValue("Target");
            final String szArgStatic = cArg.getBaseAttrValue("Static");
            final String szArgData = cArg.getBaseAttrValue("Data");

            // A child not named Arg gets only arg.invalid and is skipped; getBaseName must not
            // return null here.
            if (!szChild.equals("Arg")) {
                addError("v.blade.usecase.cmds.childuc.arg.invalid", szCmd);
                continue;
            }

            if (szArgTarget == null) {
                addError("v.blade.usecase.cmds.childuc.arg.target.missing", szCmd);
            } else if (!cAccepted.contains(szArgTarget)) {
                addError("v.blade.usecase.cmds.childuc.arg.target.invalid", szCmd, szArgTarget);
            }

            // Exactly one of Static and Data must be set.
            if (szArgStatic == null && szArgData == null) {
                addError("v.blade.usecase.cmds.childuc.arg.no_value", szCmd);
            } else if (szArgStatic != null && szArgData != null) {
                addError("v.blade.usecase.cmds.childuc.arg.static.data", szCmd);
            }

            if (szArgData != null) {
                // Here a missing entry is detected by get returning null, not by exists. Six types
                // are allowed, wider than for InstanceId and Count, including List_single and
                // URLString.
                DataType eType = m_cCurrentDm.get(szArgData); 
                if (eType == null) {
                    addError("v.blade.usecase.cmds.childuc.arg.data.missing", szCmd, szArgData);
                } else if (eType != DataType.ComplexString && eType != DataType.DisplayString && eType != DataType.List_single
                        && eType != DataType.Number && eType != DataType.SimpleString && eType != DataType.URLString) {
                    addError("v.blade.usecase.cmds.childuc.arg.data.invalid", szCmd, eType.toString());
                }
            }
        }
    }

    /**
     * Runs only the three shared checks; no Shortcut or argument checks apply.
     */
    private void validateStop(final XmlElement cCmd) {
        ObjectValidator.notNull("cCmd", cCmd);
        validateID("UcStart", cCmd);
        validateInstanceId("UcStart", cCmd);
        validateCount("UcStart", cCmd);
    }

    /**
     * Runs the shared checks plus an optional newInstanceId. That must be a data entry of the same
     * four types as InstanceId; both failure cases use the newInstanceId.unknown code. The
     * Shortcut and argument checks then mirror validateStart, with arguments reported under
     * "RestartUc".
     */
    private void validateRestart(final XmlElement cCmd) {
        ObjectValidator.notNull("cCmd", cCmd);
        validateID("UcRestart", cCmd);
        validateInstanceId("UcRestart", cCmd);
        validateCount("UcRestart", cCmd);

        String szNewId = cCmd.getBaseAttrValue("newInstanceId");

        if (szNewId != null && !m_cCurrentDm.exists(szNewId)) {
            addError("v.blade.usecase.cmds.restartuc.newInstanceId.unknown", "UcRestart", szNewId);   
        } else if (szNewId != null) {
            DataType eType = m_cCurrentDm.get(szNewId);

            if (eType != DataType.SimpleString && eType != DataType.ComplexString
                    && eType != DataType.Number && eType != DataType.DisplayString) {
                addError("v.blade.usecase.cmds.restartuc.newInstanceId.unknown", "UcRestart", eType.toString());
            }
        }

        String szID = cCmd.getBaseAttrValue("ID");

        if (szID != null) {
            IChildUsecase cChild = m_cCurrentUc.getChild(szID);
            if(cChild != null) {
                String szUcID = cChild.getUsecaseId();
                String szShortcut = cCmd.getBaseAttrValue("Shortcut");
                if (szShortcut != null) {
                    IShortcut cShortcut = m_cAll.getShortcut(szShortcut);
                    if (cShortcut == null) {
                        addError("v.blade.usecase.cmds.childuc.shortcut.missing", "StartUc", szShortcut);
                    } else if (!cShortcut.getUseCase().equals(szUcID)) {
                        addError("v.blade.usecase.cmds.childuc.shortcut.invalid", "StartUc", szShortcut);
                    } else {
                        validateParams("RestartUc", cCmd, cShortcut.getParams());
                    }
                } else {
                    String sUcID = cChild.getUsecaseId();
                    if (sUcID != null) {
                        IUseCase cUc = m_cAll.getUseCase(sUcID);
                        if (cUc != null) {
                            validateParams("RestartUc", cCmd, cUc.getParameters());
                        }
                    }
                }
            }
        }
    }

    /**
     * Count is not checked here. With ID "ME", Resume is required and must name an action of the
     * current use case; with a child ID, Resume is refused.
     */
    private void validatePause(final XmlElement cCmd) {
        ObjectValidator.notNull("cCmd", cCmd);
        validateID("UcPause", cCmd);
        validateInstanceId("UcPause", cCmd);

        String szID = cCmd.getBaseAttrValue("ID");
        String szResume = cCmd.getBaseAttrValue("Resume");

        // a missing ID has already been reported by validateID
        if (szID != null) {
            if (szID.equals("ME") && szResume == null) {
                addError("v.blade.usecase.cmds.pauseuc.resume.missing", "PauseUc");
            } else if (szID.equals("ME") && m_cCurrentUc.getAction(szResume) == null) {
                addError("v.blade.usecase.cmds.pauseuc.resume.invalid", "PauseUc", szResume);
            } else if(!szID.equals("ME") && szResume != null) {
                addError("v.blade.usecase.cmds.pauseuc.resume.not_needed", "PauseUc", szResume);
            }
        }
    }

    /**
     * Only ID and Count are checked; InstanceId is not examined for this command.
     */
    private void validateCheckUcCount(final XmlElement cCmd) {
        ObjectValidator.notNull("cCmd", cCmd);
        validateID("CheckUcCount", cCmd);
        validateCount("CheckUcCount", cCmd);
    }

    /**
     * Besides ID and InstanceId, an optional Output must name a data entry of a string type.
     * Unlike Count and InstanceId, Number is not accepted.
     */
    private void validateCheckUcState(final XmlElement cCmd) {
        ObjectValidator.notNull("cCmd", cCmd);
        validateID("CheckUcState", cCmd);
        validateInstanceId("CheckUcState", cCmd);

        String szOutput = cCmd.getBaseAttrValue("Output");

        if (szOutput != null && !m_cCurrentDm.exists(szOutput)) {
            addError("v.blade.usecase.cmds.childuc.output.unknown", "CheckUcState", szOutput);
        } else if (szOutput != null) {
            DataType eType = m_cCurrentDm.get(szOutput);
            if (eType != DataType.SimpleString && eType != DataType.ComplexString
                    && eType != DataType.DisplayString) {
                addError("v.blade.usecase.cmds.childuc.output.invalid", "CheckUcState", eType.toString());
            }
        }
    }

    /**
     * Builds name/value pairs for the error. For example, use case "U1", group "G" and command
     * "StartUc" become {usecase,U1}, {group,G} and {command,StartUc}.
     */
    private void addError(final String szCode, final String szCmd) {
        addError(szCode, new String[][] { {"usecase", m_cCurrentUc.getId()}, {"group", m_szCmdGroup}, {"command", szCmd} });
    }

    /**
     * The same pairs as above, plus {data, szData}, which carries the offending attribute value or
     * data type.
     */
    private void addError(final String szCode, final String szCmd, final String szData) {
        addError(szCode, new String[][] { {"usecase", m_cCurrentUc.getId()}, {"group", m_szCmdGroup}, 
            {"command", szCmd}, {"data", szData} });
    }

}
