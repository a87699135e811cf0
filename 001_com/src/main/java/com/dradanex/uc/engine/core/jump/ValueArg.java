/*
 * Carries one string value from a navigation request and writes it through setValue into the
 * repository object named by the inherited code, whatever that object's type. The value can come
 * from a UI response, from a literal string, or from the string form of another repository object.
 */
package com.dradanex.uc.engine.core.jump;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.engine.api.step.in.IResponseData;

/**
 * Class to handle navigation parameters that are just simple values.
 *
 */
public class ValueArg extends Arg {
    private final String m_szValue;

    public ValueArg(IResponseData data) {
        super(data.getCode());

        // A one-entry value list takes priority over the plain value; any other case, an empty or
        // longer list included, uses getValue().
        if (data.getValues() != null && data.getValues().size() == 1) {
            m_szValue = data.getValues().get(0);
        } else {
            m_szValue = data.getValue();
        }
    }

    public ValueArg(String code, String value) {
        super(code);
        m_szValue = value;
    }

    public ValueArg(String code, BaseObject data) {
        super(code);
        // note this does not store underlying dataobject type.
        m_szValue = data.getStringValue();
    }

    /**
     * Function to assign the string value to the proper data object.
     */
    @Override
    public void assign() {
        BaseObject cTarget = getTarget();
        
        ObjectValidator.notNull("cTarget", cTarget);
        
        // The lookup must have found a target; the value is then applied with no type check,
        // unlike the binary and list arguments.
        cTarget.setValue(m_szValue);
    }
    
    /**
     * @see com.dradanex.uc.engine.core.jump.Arg#debugArgs()
     */
    @Override
    public String debugArgs() {
        StringBuilder sb = new StringBuilder(128);

        sb.append(m_szData);
        sb.append(" => ");
        sb.append(m_szValue);

        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(1024);
        
        b.append("Target: " + m_szData + "\n");
        b.append("Value:  " + m_szValue + "\n");
        
        return b.toString();
    }
}
