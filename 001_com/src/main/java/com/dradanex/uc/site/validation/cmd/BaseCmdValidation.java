/*
 * Base for validators that check one command element at a time. The constructor binds the current
 * use case and data map, so subclasses can read the inherited fields right away. Callers must use
 * process(Cmd, XmlElement): the no-argument process always throws.
 */
package com.dradanex.uc.site.validation.cmd;

import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.validation.BaseValidation;
import com.dradanex.uc.site.validation.Cmd;
import com.dradanex.uc.site.validation.DataTypeMap;
import com.dradanex.uc.site.validation.error.IValidationError;

import java.util.Collection;

public abstract class BaseCmdValidation extends BaseValidation{
    
    /**
     * The command group name that subclasses put into their error parameters.
     */
    protected final String m_szCmdGroup;
    
    public BaseCmdValidation(final IUseCases cAll, final Collection<IValidationError> cErrors,
                    final IUseCase cCurrentUc, final DataTypeMap cCurrentDm, final String szCmdGroup) {
        super(cAll, cErrors);
        // The use case and data map are set before any process call, so subclasses never see them
        // unset.
        setUseCase(cCurrentUc,cCurrentDm);
        m_szCmdGroup = szCmdGroup;
    }

    @Override
    public void process() {
        throw new RuntimeException("Method not implemented.");
    }

    public abstract void process(final Cmd cCmd,final XmlElement cElement);

}
