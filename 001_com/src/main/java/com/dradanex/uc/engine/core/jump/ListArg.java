/*
 * Carries a multi-value selection from a navigation request and writes it into the repository list
 * named by the inherited code. The values come either from the UI response's value list or from
 * the current selection of an existing PersonaList. assign() passes them to setSelected only when
 * the target is a PersonaList; any other target is reported through UcExecution.error.
 */
package com.dradanex.uc.engine.core.jump;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.engine.api.step.in.IResponseData;

import java.util.Arrays;
import java.util.List;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to handle list data field navigation step parameter.
 *
 */
public class ListArg extends Arg {
    private static Logger LOG = LoggerFactory.getLogger(ListArg.class);
    private final List<String> m_cValues;

    public ListArg(IResponseData data) {
        super(data.getCode());
        m_cValues = data.getValues();
    }

    public ListArg(String code, PersonaList data) {
        super(code);
        // Arrays.asList wraps the result of getSelected as a fixed-size list, so values cannot be
        // added to or removed from m_cValues later.
        m_cValues = Arrays.asList(data.getSelected());
    }

    /**
     * Function to assign the selected values to the proper list object.
     */
    @Override
    public void assign() {
        BaseObject cTarget = getTarget();
        
        ObjectValidator.notNull("cTarget", cTarget);
        
        // data
        if(PersonaList.class.isAssignableFrom(cTarget.getClass())) {
            PersonaList cData = (PersonaList)cTarget;
            
            // Any failure inside setSelected, errors included, is logged and swallowed, so
            // StartRequest.assign goes on to the remaining arguments instead of stopping here.
            try {
                cData.setSelected(m_cValues);
            }
            catch(Throwable e) {
                LOG.error("exception setting selected values.", e);
            }
        }
        else {
            UcExecution.error("Binary data passed in for data object " + m_szData);
        }
    }
    
    /**
     * @see com.dradanex.uc.engine.core.jump.Arg#debugArgs()
     */
    @Override
    public String debugArgs() {
        // Example: code "colors" with values [red, blue] gives "colors => ([red, blue])".
        StringBuilder sb = new StringBuilder(128);

        sb.append(m_szData);
        sb.append(" => ");
        sb.append("(");
        sb.append(m_cValues.toString());
        sb.append(")");

        return sb.toString();
    }

    public String toString() {
        StringBuilder b = new StringBuilder(1024);
        
        b.append("Target: " + m_szData + "\n");
        b.append("Values: " + m_cValues.toString() + "\n");
        
        return b.toString();
    }
}
