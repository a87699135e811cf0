/*
 * Carries one uploaded file, its content and its file name, from a navigation request to the
 * repository object named by the inherited code. It is built either from a UI response or from an
 * existing file object. assign() copies both parts onto the target only when that target is a
 * PersonaFileObject; any other target type is reported through UcExecution.error and left
 * unchanged.
 */
package com.dradanex.uc.engine.core.jump;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.PersonaFileObject;
import com.dradanex.uc.engine.api.step.in.IResponseData;

import log.UcExecution;

import org.apache.commons.fileupload.FileItem;

/**
 * Class to handle the binary data type navigation step parameter.
 *
 */
public class BinaryArg extends Arg {
    private final FileItem m_cData;
    private final String m_szFilename;
    
    /**
     * Uses the response code as the target name, the FileItem as content and the response's plain
     * value as the file name.
     */
    public BinaryArg(IResponseData data) {
        super(data.getCode());
        m_cData = data.getFile();
        m_szFilename = data.getValue();
    }

    /**
     * Copies the content and name of an existing file object so they can be written to another
     * target named by code.
     */
    public BinaryArg(String code, PersonaFileObject data) {
        super(code);
        m_cData = data.getData();
        m_szFilename = data.getFilename();
    }
    
    /**
     * Function to assign the binary data to the data repository.
     */
    @Override
    public void assign() {
        BaseObject cTarget = getTarget();
        
        // The lookup must find an object for the code; a missing target fails here instead of
        // being skipped.
        ObjectValidator.notNull("cTarget", cTarget);
        
        // data
        if(PersonaFileObject.class.isAssignableFrom(cTarget.getClass())) {
            PersonaFileObject fileObject = (PersonaFileObject)cTarget;
            fileObject.setData(m_cData);
            fileObject.setFilename(m_szFilename);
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
        // Only the target name is printed, e.g. code "photo" gives "photo => <binary data>", so
        // file bytes never reach debug output.
        StringBuilder sb = new StringBuilder(32);

        sb.append(m_szData);
        sb.append(" => ");
        // binary data is shown as a placeholder only.
        sb.append("<binary data>");

        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(32);
        
        b.append("Target: " + m_szData + "\n");
        // The data itself is not printed.
        
        return b.toString();
    }
}
