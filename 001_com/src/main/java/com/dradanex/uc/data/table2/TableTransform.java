package com.dradanex.uc.data.table2;

import com.dradanex.uc.application.external.IExternalClass;
import com.dradanex.uc.application.external.MethodNotFoundException;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.external.Table2Data;
import com.dradanex.uc.data.external.XmlArgHelper;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.wrappers.AppXmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import log.UcExecution;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p/>
 * Transform that runs a method of an external class on a table.
 */
public class TableTransform implements Serializable {
    /**
     * Serial ID.
     */
    private static final long serialVersionUID = -8807486666846331724L;
    /**
     * Internal logger.
     */
    private static Logger m_cLogger = LoggerFactory.getLogger(TableTransform.class);
    /**
     * Execution logger
     */
    private static Logger EXECUTION = LoggerFactory.getLogger(UcExecution.class);
    /**
     * Name of the class to process.
     */
    private String m_szClass;
    /**
     * Name of the method to process.
     */
    private String m_szMethod;
    /**
     * List of parameters from the script tag.
     */
    private ArrayList<XmlElement> m_cParams;

    /**
     * Creates a table transform.
     *
     * @param elem XML describing the transform
     */
    public TableTransform(XmlElement elem) {
        // get the class
        XmlElement cClass = AppXmlUtils.getUniqueElementByNameV2(elem, "Class", m_cLogger, "Data Management", 4);

        // get the method
        XmlElement cMethod = AppXmlUtils.getUniqueElementByNameV2(elem, "Method", m_cLogger, "Data Management", 4);

        // get the optional param list
        ArrayList<XmlElement> cList = AppXmlUtils.getByNameV2(elem, "Param", false);

        // set local values
        m_szClass = cClass.getValue();
        m_szMethod = cMethod.getValue();
        // Params are stored unresolved and evaluated against the active use case each time the
        // transform runs.
        m_cParams = cList;
    }

    /**
     * Runs the table transform.
     *
     * @param cTable Table to transform
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
	public void runTransform(PersonaTable2 cTable) {
        // A null table is rejected before any external lookup is made.
        ObjectValidator.notNull("cTable", cTable);

        IApplicationInfo cApp = Session.getApp();
        ObjectValidator.notNull("cApp", cApp);

        ActiveUsecase cActive = ActiveUsecase.activeInstance();
        ObjectValidator.notNull("cActive", cActive);

        IExternalClass cTransformClass = cApp.getExtClass();

        try {
            List cTransformParams = XmlArgHelper.getValueList(m_cParams, cActive.getUsecase());

            /* Add table as the first parameter */
            cTransformParams.add(0, new Table2Data(cTable));

            // The table always becomes the first argument, followed by the Param values in order.
            // For example, two Params give the call (table, p1, p2).
            cTransformClass.call(cActive.getUsecase(), m_szClass, m_szMethod, cTransformParams, null, Session.getRequest(), Session.getResponse());
        } catch (ClassNotFoundException e) {
            EXECUTION.error("Could not find external class:" + m_szClass);
        } catch (MethodNotFoundException e) {
            EXECUTION.error("Could not find method " + m_szMethod + " on external " + "class " + m_szClass + ".");
        }
    }

}
