/*
 * Validates authentication command elements; IMPERSONATE is the only command it checks. validate
 * dispatches to validateImpersonate, which counts the Impersonator, Impersonatee, Add and Remove
 * children. Impersonator and Impersonatee go through validateCreds, then validateAttr for each
 * Attribute child, then isDataAttr on each Name and Value child. Add and Remove go through
 * validateActors. Every problem is appended to the caller's error collection, tagged with the use
 * case id and command group held in the fields.
 */
package com.dradanex.uc.site.validation.cmd;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.file.xml.XmlAttribute;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.validation.Cmd;
import com.dradanex.uc.site.validation.DataTypeMap;
import com.dradanex.uc.site.validation.error.AaaError;
import com.dradanex.uc.site.validation.error.CommandError;
import com.dradanex.uc.site.validation.error.IValidationError;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthenticateCmds
{
    /**
     * The logger is handed to each error factory, not used here directly, except for unknown
     * commands in validate.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AuthenticateCmds.class);

    private final IUseCase m_cUsecase;
    /**
     * The command group name is copied into every error this class reports.
     */
    private final String m_szCmdGroup;
    private final DataTypeMap m_cData;
    /**
     * The collection is shared with the caller and only ever appended to, so errors from several
     * validators accumulate in one place.
     */
    private final Collection<IValidationError> m_cErrors;

    public AuthenticateCmds(
            final IUseCase cUsecase, final String szCmdGroup, final DataTypeMap cData,
            final Collection<IValidationError> cErrors)
    {
        // Every argument goes through ObjectValidator.notNull before any field is assigned, so
        // later methods use the fields without their own null checks.
        ObjectValidator.notNull("cUsecase", cUsecase);
        ObjectValidator.notNull("szCmdGroup", szCmdGroup);
        ObjectValidator.notNull("cData", cData);
        ObjectValidator.notNull("cErrors", cErrors);

        m_cUsecase = cUsecase;
        m_szCmdGroup = szCmdGroup;
        m_cData = cData;
        m_cErrors = cErrors;
    }

    /**
     * Reports an attribute that is not allowed, naming the element that carries it and the
     * attribute's base name.
     */
    private void errorUnknownAttr(final String szCommand, final XmlElement cElement, final XmlAttribute cParentAttr)
    {
        final String szUsecase = m_cUsecase.getId();
        final String szParent = cElement.getBaseName();
        final String szAttr = cParentAttr.getBaseName();

        final CommandError cError = CommandError.unknownAttribute(LOGGER, szUsecase, m_szCmdGroup,
                szCommand, szParent, szAttr);
        m_cErrors.add(cError);
    }

    /**
     * Reports a child element that is not allowed under the given parent. Both names are taken
     * from the elements' base names.
     */
    private void errorUnknownChild(final String szCommand, final XmlElement cElement, final XmlElement cChild)
    {
        final String szUsecase = m_cUsecase.getId();
        final String szParent = cElement.getBaseName();
        final String szChild = cChild.getBaseName();

        final CommandError cError = CommandError.unknownElement(LOGGER, szUsecase, m_szCmdGroup, szCommand,
                szParent, szChild);
        m_cErrors.add(cError);
    }

    /**
     * Reports a data name that has no entry in the data type map.
     */
    private void errorUnknownData(final String szCommand, final String szData)
    {
        final String szUsecase = m_cUsecase.getId();

        final CommandError cError = CommandError.unknownData(LOGGER, szUsecase, m_szCmdGroup, szCommand, szData);
        m_cErrors.add(cError);
    }

    /**
     * Reports an Actor element whose text is null or empty.
     */
    private void errorEmptyActor(final String szCommand)
    {
        final String szUsecase = m_cUsecase.getId();

        final AaaError cError = AaaError.emptyActor(LOGGER, szUsecase, m_szCmdGroup, szCommand);
        m_cErrors.add(cError);
    }

    /**
     * Returns true only when the element has a Data attribute whose value Boolean.parseBoolean
     * reads as true. For example, Data="TRUE" gives true and Data="yes" gives false. With no
     * attributes the result is false. Any attribute other than Data is reported as unknown, and
     * the loop carries on with the remaining attributes.
     */
    private boolean isDataAttr(final String szCommand, final XmlElement cAttr)
    {
        boolean fData = false;

        ObjectValidator.notNull("cAttr", cAttr);
        final Map<String, XmlAttribute> cAttrs = cAttr.getBaseAttrs();
        ObjectValidator.notNull("cAttr", cAttr);
        if (cAttrs != null)
        {
            for (final XmlAttribute cXmlAttr : cAttrs.values())
            {
                final String szName = cXmlAttr.getBaseName();
                final String szValue = cXmlAttr.getValue();

                ObjectValidator.notNull("szName", szName);
                ObjectValidator.notNull("szValue", szValue);

                if (szName.equals("Data"))
                {
                    fData = Boolean.parseBoolean(szValue);
                }
                else
                {
                    errorUnknownAttr(szCommand, cAttr, cXmlAttr);
                }
            }
        }

        return fData;
    }

    /**
     * Requires exactly one Name child and exactly one Value child. Other children are reported as
     * unknown. For example, two Names and no Value give a multiple-names error followed by a
     * missing-value error.
     */
    private void validateAttr(final String szCommand, final XmlElement cAttr)
    {
        final String szUsecase = m_cUsecase.getId();
        int nNames = 0;
        int nValues = 0;

        ObjectValidator.notNull("cAttr", cAttr);
        final List<XmlElement> cChildren = cAttr.getChildren();
        if (cChildren != null)
        {
            for (final XmlElement cChild : cChildren)
            {
                final String szName = cChild.getBaseName();

                ObjectValidator.notNull("szName", szName);

                if (szName.equals("Name"))
                {
                    nNames++;
                    // When the child is flagged as data, its text must name an existing data
                    // entry. Without the flag the text is a literal and is not checked.
                    if (isDataAttr(szCommand, cChild) == true)
                    {
                        final String szData = cChild.getValue();
                        if (m_cData.exists(szData) == false)
                        {
                            errorUnknownData(szCommand, szData);
                        }
                    }
                }
                else if (szName.equals("Value"))
                {
                    nValues++;
                    if (isDataAttr(szCommand, cChild) == true)
                    {
                        final String szData = cChild.getValue();
                        if (m_cData.exists(szData) == false)
                        {
                            errorUnknownData(szCommand, szData);
                        }
                    }
                }
                else
                {
                    errorUnknownChild(szCommand, cAttr, cChild);
                }
            }
        }

        // The counts are checked only after the loop, so every per-child error for this Attribute
        // is added before the count errors.
        if (nNames == 0)
        {
            final AaaError cError = AaaError.missingNameElement(LOGGER, szUsecase, m_szCmdGroup, szCommand);
            m_cErrors.add(cError);
        }
        else if (nNames > 1)
        {
            final AaaError cError = AaaError.multipleNameElements(LOGGER, szUsecase, m_szCmdGroup, szCommand);
            m_cErrors.add(cError);
        }

        if (nValues == 0)
        {
            final AaaError cError = AaaError.missingValueElement(LOGGER, szUsecase, m_szCmdGroup, szCommand);
            m_cErrors.add(cError);
        }
        else if (nValues > 1)
        {
            final AaaError cError = AaaError.multipleValueElements(LOGGER, szUsecase, m_szCmdGroup, szCommand);
            m_cErrors.add(cError);
        }
    }

    /**
     * Every child of an Impersonator or Impersonatee must be an Attribute element. Any other child
     * gives an unknown-element error under the Impersonate command.
     */
    private void validateCreds(final String szCommand, final XmlElement cCmd)
    {
        final String szParent = cCmd.getBaseName();

        final List<XmlElement> cChildren = cCmd.getChildren();
        if (cChildren != null)
        {
            for (final XmlElement cAttr : cChildren)
            {
                final String szName = cAttr.getBaseName();

                ObjectValidator.notNull("szName", szName);

                if (szName.equals("Attribute"))
                {
                    validateAttr(szCommand, cAttr);
                }
                else
                {
                    final CommandError cError = CommandError.unknownElement(LOGGER, m_cUsecase.getId(),
                            m_szCmdGroup, "Impersonate", szParent, szName);
                    m_cErrors.add(cError);
                }
            }
        }
    }

    /**
     * Commands other than IMPERSONATE are only logged and add no validation error.
     */
    public void validate(final Cmd cCommand, final XmlElement cCmd)
    {
        ObjectValidator.notNull("cCmd", cCmd);

        switch (cCommand)
        {
            case IMPERSONATE:
                validateImpersonate(cCmd);
                break;

            default:
                LOGGER.error("validate - Unknown command [" + cCommand + "] passed in.");
                break;
        }
    }

    /**
     * Every child must be an Actor with non-empty text. An Add or Remove element with no children
     * passes without error.
     */
    private void validateActors(final String szCommand, final XmlElement cElement)
    {
        ObjectValidator.notNull("szCommand", szCommand);
        ObjectValidator.notNull("cElement", cElement);

        final List<XmlElement> cChildren = cElement.getChildren();
        if (cChildren != null)
        {
            for (final XmlElement cChild : cChildren)
            {
                final String szName = cChild.getBaseName();
                if (szName.equals("Actor"))
                {
                    final String szActor = cChild.getValue();
                    if (szActor == null || szActor.length() == 0)
                    {
                        errorEmptyActor(szCommand);
                    }
                }
                else
                {
                    errorUnknownChild(szCommand, cElement, cChild);
                }
            }
        }
    }

    /**
     * Requires exactly one Impersonator and exactly one Impersonatee, while Add and Remove are
     * optional with at most one of each. Every matching child is validated even when it is a
     * duplicate. For example, two Add elements both go through validateActors, and one
     * multiple-elements error is then added for Add.
     */
    private void validateImpersonate(final XmlElement cCmd)
    {
        final String szUsecase = m_cUsecase.getId();

        ObjectValidator.notNull("cCmd", cCmd);
        int nImpersonator = 0;
        int nImpersonatee = 0;
        int nAdd = 0;
        int nRemove = 0;

        final List<XmlElement> cChildren = cCmd.getChildren();
        if (cChildren != null)
        {
            for (final XmlElement cAttr : cChildren)
            {
                final String szName = cAttr.getBaseName();

                ObjectValidator.notNull("szName", szName);

                if (szName.equals("Impersonator"))
                {
                    nImpersonator++;
                    validateCreds("Impersonate", cAttr);
                }
                else if (szName.equals("Impersonatee"))
                {
                    nImpersonatee++;
                    validateCreds("Impersonate", cAttr);
                }
                else if (szName.equals("Add"))
                {
                    nAdd++;
                    validateActors("Impersonate", cAttr);
                }
                else if (szName.equals("Remove"))
                {
                    nRemove++;
                    validateActors("Impersonate", cAttr);
                }
                else
                {
                    errorUnknownChild("Impersonate", cCmd, cAttr);
                }
            }
        }

        // A missing element is reported through AaaError, while a repeated one uses the generic
        // CommandError.multipleElements.
        if (nImpersonator == 0)
        {
            final AaaError cError = AaaError.missingImpersonator(LOGGER, szUsecase, m_szCmdGroup);
            m_cErrors.add(cError);
        }
        else if (nImpersonator > 1)
        {
            final CommandError cError = CommandError.multipleElements(LOGGER, szUsecase,
                    m_szCmdGroup, "Impersonate", "Impersonate", "Impersonator");
            m_cErrors.add(cError);
        }

        if (nImpersonatee == 0)
        {
            final AaaError cError = AaaError.missingImpersonatee(LOGGER, szUsecase, m_szCmdGroup);
            m_cErrors.add(cError);
        }
        else if (nImpersonatee > 1)
        {
            final CommandError cError = CommandError.multipleElements(LOGGER, szUsecase,
                    m_szCmdGroup, "Impersonate", "Impersonate", "Impersonatee");
            m_cErrors.add(cError);
        }

        if (nAdd > 1)
        {
            final CommandError cError = CommandError.multipleElements(LOGGER, szUsecase,
                    m_szCmdGroup, "Impersonate", "Impersonate", "Add");
            m_cErrors.add(cError);
        }

        if (nRemove > 1)
        {
            final CommandError cError = CommandError.multipleElements(LOGGER, szUsecase,
                    m_szCmdGroup, "Impersonate", "Impersonate", "Remove");
            m_cErrors.add(cError);
        }
    }

    /**
     * Returns the fixed group label, independent of the command group passed to the constructor.
     */
    @Override
    public String toString()
    {
        return "Authenticate";
    }

}
