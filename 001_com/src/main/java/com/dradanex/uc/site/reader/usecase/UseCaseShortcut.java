/*
 * Parses one shortcut element of a use case into an alias, an optional start value, an internal
 * flag and a set of Param values. Problems are not thrown. They are recorded through the inherited
 * addError, using a message key and name/value pairs, and parsing then continues. Every field is
 * set even when errors were recorded, so a shortcut with a missing alias or bad parameters is
 * still fully built.
 */
package com.dradanex.uc.site.reader.usecase;

import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.site.api.reader.IShortcut;
import com.dradanex.uc.site.reader.ErrorList;

import java.util.HashSet;
import java.util.Set;

/**
 * UseCase shortcut information. Each instance of the class represents a
 * shortcut connecting to this use case.
 * 
 * <p class="dtl_methods">
 * <b>XML Attributes</b><br>
 * <code>
 *  Alias [M]
 *  Start [-]
 *  Internal [-]
 *  </code>
 * <p class="dtl_methods">
 * <b>XML Values</b><br>
 * <code>
 * Param [0-*]
 * </code>
 */
public class UseCaseShortcut
        extends ErrorList
        implements IShortcut
{
    private final String m_szUseCase;
    private final String m_szAlias;
    private final String m_szStarts;

    private final HashSet<String> m_cParams;
    private final boolean m_bInternal;

    public UseCaseShortcut(String szUseCase,
            XmlElement eUseCaseShortcut)
    {
        m_szUseCase = szUseCase;

        // Retrieve the required fields
        m_szAlias = XmlUtils.getCleanAttribute(eUseCaseShortcut, "Alias");
        // An empty alias is reported but still stored, so any later Param errors for this shortcut
        // carry an empty shortcut name.
        if (m_szAlias.length() == 0)
        {
            addError("v.blade.usecase.info.shortcuts.shortcut.alias.missing",
                    new String[][]{{"usecase", szUseCase}});

        }

        // Start is optional and is trimmed. A blank or whitespace-only value becomes null, so
        // getStart returns either null or a non-empty trimmed string. For example, " A1 " becomes
        // "A1" and "  " becomes null.
        String szStarts = eUseCaseShortcut.getBaseAttrValue("Start");
        if (szStarts != null)
        {
            szStarts = szStarts.trim();
            if (szStarts.length() == 0)
            {
                szStarts = null;
            }
        }
        m_szStarts = szStarts;

        // Internal
        String szIntl = XmlUtils.getCleanAttribute(eUseCaseShortcut, "Internal");
        // Only a case-insensitive "true" sets the flag: "TRUE" gives true, while "yes" or an empty
        // value gives false.
        m_bInternal = szIntl.equalsIgnoreCase("true");

        // Retrieve all the parameters for this shortcut
        HashSet<String> cParams = new HashSet<String>();
        // Each child must be a Param element. An empty value, a repeated value or any other
        // element name adds an error and is left out of the set.
        for (XmlElement eUseCaseParam : eUseCaseShortcut.getChildren())
        {
            // This element had better be a Param element
            if (eUseCaseParam.getBaseName().equals("Param"))
            {
                String szParam = XmlUtils.getCleanValue(eUseCaseParam);
                if (szParam.length() == 0)
                {
                    addError("v.blade.usecase.info.shortcuts.shortcut.param.missing",
                            new String[][]{{"usecase", szUseCase},
                            {"shortcut", m_szAlias}});
                }
                else if (cParams.contains(szParam))
                {
                    // The first occurrence is kept. For example, the Params a, b, a give the set
                    // {a, b} and one duplicate error whose data is "a".
                    addError("v.blade.usecase.info.shortcuts.shortcut.param.dup",
                            new String[][]{{"usecase", szUseCase},
                            {"shortcut", m_szAlias},
                            {"data", szParam}});
                }
                else
                {
                    // Remember the found Param
                    cParams.add(szParam);
                }
            }
            else
            {
                // Found an unknown child element
                addError("v.blade.usecase.info.shortcuts.shortcut.param.unknown",
                        new String[][]{{"usecase", szUseCase},
                        {"shortcut", m_szAlias},
                        {"unknown", eUseCaseParam.getBaseName()}});

            }
        }

        // When no valid Param was found, the field is null rather than an empty set, so getParams
        // callers must check for null.
        if (cParams.size() > 0)
        {
            m_cParams = cParams;
        }
        else
        {
            m_cParams = null;
        }

    }

    @Override
    public String getUseCase()
    {
        return (m_szUseCase);
    }

    public String getAlias()
    {
        return (m_szAlias);
    }

    @Override
    public String getStart()
    {
        return (m_szStarts);
    }

    @Override
    public Set<String> getParams()
    {
        // Returns the internal set itself, or null when there are no parameters.
        return (m_cParams);
    }

    @Override
    public boolean isInternal()
    {
        return (m_bInternal);
    }

    /**
     * Bulk up the data about the usecase as a string.
     */
    @Override
    public String toString()
    {
        // A missing start or an absent parameter set is printed as "null".
        StringBuffer cBff = new StringBuffer(1024);

        cBff.append("Internal :").append(m_bInternal).append('\n');
        cBff.append("Alias    : " + m_szAlias + "\n");
        cBff.append("Starts   : " + m_szStarts + "\n");
        cBff.append("Params   : " + m_cParams);
        return (cBff.toString());
    }
}
