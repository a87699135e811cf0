/*
 * Static factories used by table columns to turn one table element of a row into a screen element,
 * applying the row's transforms. Each factory scans the transforms first; a HideObject whose value
 * equals the element id stops creation and yields null, which callers skip. createData hands
 * visible data cells to DataObjectHelper.convertDataObject. createMovement builds a link whose
 * hidden data objects name the table, the element and the parameter values taken from the row.
 * createSelect wraps the element in a Table2SelectElement.
 */
package com.dradanex.uc.engine.screen.data.table2;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.table2.ElementAttribute;
import com.dradanex.uc.data.table2.TableDataElement;
import com.dradanex.uc.data.table2.TableLinkElement;
import com.dradanex.uc.data.table2.TableParameter;
import com.dradanex.uc.data.table2.TableSelectElement;
import com.dradanex.uc.data.table2.transforms.DisableLink;
import com.dradanex.uc.data.table2.transforms.HideObject;
import com.dradanex.uc.data.table2.transforms.ModifyRowValue;
import com.dradanex.uc.data.table2.transforms.RedirectLink;
import com.dradanex.uc.data.table2.transforms.Transform;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.screen.ScreenProcessor;
import com.dradanex.uc.engine.screen.data.DataObject;
import com.dradanex.uc.engine.screen.data.StringObject;
import com.dradanex.uc.engine.screen.movement.ScreenMovement;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Common column creator that can be used by the various screen output table utilities available.
 */
public class Table2ColumnBase
{
    /**
     * Unlike the other two factories, this one accepts a null transform list and treats it as
     * nothing hidden.
     */
    protected static DataObject createData(IScreenAction cScreenAct, ActiveUsecase cActiveUseCase, TableDataElement cInElement, BaseObject cInData, List<Transform> cInTransforms)
    {
        boolean bShowData = true;

        // If a hide transform exists, don't display it.
        if (cInTransforms != null) {
            for (Transform cInTransform: cInTransforms) {
                Class<? extends Transform> zTransform = cInTransform.getClass();

                if (HideObject.class.isAssignableFrom(zTransform)) {
                    if (cInTransform.getValue().equals(cInElement.getId())) {
                        bShowData = false;
                    }
                }
            }
        }

        // Generate the screen data object
        DataObject cNewObject = null;
        if (bShowData) {
            cNewObject = DataObjectHelper.convertDataObject(cScreenAct, cActiveUseCase, cInData);
        }
        return cNewObject;
    }

    /**
     * Create link data for this step-processor.
     */
    protected static ScreenMovement createMovement(IScreenAction cScreenAct, ActiveUsecase cActiveUseCase, String szTableName, Table2Row cInRow, TableLinkElement cInElement, List<Transform> cInTransforms)
    {
        boolean bSkipLink = false;      // True if link is skipped
        boolean bDisabledLink = false;  // True if link is disabled
        String szLinkText = null;       // New name for this link
        String szNewAction = null;      // New action ID to execute if this link is linked to this value.

        // Any DisableLink in the list disables the link, whatever element it names. ModifyRowValue
        // and RedirectLink match on the element's value, not its id. The loop runs to the end, so
        // the last matching transform of each kind wins.
        for (Transform cInTransform: cInTransforms) {
            Class<? extends Transform> zTransform = cInTransform.getClass();
            if (HideObject.class.isAssignableFrom(zTransform)) {
                if (cInTransform.getValue().equals(cInElement.getId())) {
                    bSkipLink = true;
                }
            } else if (DisableLink.class.isAssignableFrom(zTransform)) {
                bDisabledLink = true;
            } else if (ModifyRowValue.class.isAssignableFrom(zTransform)) {
                ModifyRowValue cValuePair = (ModifyRowValue) cInTransform;
                if (cValuePair.getKey().equals(cInElement.getValue())) {
                    szLinkText = cValuePair.getValue();
                }
            } else if (RedirectLink.class.isAssignableFrom(zTransform)) {
                RedirectLink cValuePair = (RedirectLink) cInTransform;
                if (cValuePair.getKey().equals(cInElement.getValue())) {
                    szNewAction = cValuePair.getValue();
                }
            }
        }

        ScreenMovement cNewLink = null;
        if (!bSkipLink) {
            UserInfo cUserInfo = Session.getUser();

            cNewLink = new ScreenMovement(true);
            // Without a ModifyRowValue override, the link text comes from the element's display
            // value for the row object.
            if (szLinkText == null) {
                szLinkText = cInElement.getDisplayValue(cInRow.getRowObject());
            }
            cNewLink.setName(szLinkText);
            cNewLink.setUsecase(cActiveUseCase.getUsecase());
            cNewLink.setUcInstance(cActiveUseCase.getUcInstance());
            // Both the code and the i18n id are the element id.
            cNewLink.setCode(cInElement.getId());
            // Link ID serves as the I18N ID.
            cNewLink.setI18nId(cInElement.getId());
            cNewLink.setActive(!bDisabledLink);

            String szHandler = ScreenProcessor.createChoice(cActiveUseCase, "CHOICE:", cScreenAct.getChoice(null, cInElement.getAction(cUserInfo, cInRow.getRowObject())).isObfuscated(), szNewAction == null ? cInElement.getAction(cUserInfo, cInRow.getRowObject()) : szNewAction);
            cNewLink.setValue(szHandler);

            // The first data object identifies the table cell. For table "orders" and element
            // "view", the code and value are "t2idx:orders:view", the i18n id is "orders_view",
            // and the name is the row object's id.
            ArrayList cData = new ArrayList();
            StringObject cTableField = new StringObject();
            cTableField.setUsecase(cActiveUseCase.getUsecase());
            cTableField.setUcInstance(cActiveUseCase.getUcInstance());
            cTableField.setCode("t2idx:" + szTableName + ":" + cInElement.getId());
            cTableField.setI18nId("" + szTableName + "_" + cInElement.getId());
            cTableField.setName(cInRow.getRowObject().getId());
            cTableField.setValue("t2idx:" + szTableName + ":" + cInElement.getId());
            cData.add(cTableField);
            List<TableParameter> cParams = cInElement.getParameters();
            // Each parameter adds one string object after the table field, in getParameters order.
            // Its code is the use-case object, its name is the row's current string value of the
            // input element, and its value is the input element id.
            for (TableParameter cParam : cParams) {
                String szInputElement = cParam.getInputElement();
                String szUseCaseObj = cParam.getUseCaseObject();
                String szValue = cInRow.getElement(szInputElement).getStringValue();

                StringObject cFieldObj = new StringObject();
                cFieldObj.setUsecase(cActiveUseCase.getUsecase());
                cFieldObj.setUcInstance(cActiveUseCase.getUcInstance());
                cFieldObj.setCode(szUseCaseObj);
                cFieldObj.setName(szValue);
                cFieldObj.setValue(szInputElement);
                cData.add(cFieldObj);
            }
            cNewLink.setDataObjects(cData);
        }

        return cNewLink;
    }

    /**
     * Only HideObject transforms are checked here; the attributes are passed on to the select
     * element unchanged.
     */
    protected static Table2SelectElement createSelect(ActiveUsecase cActiveUseCase, Table2Row cInRow, TableSelectElement cInElement, List<Transform> cInTransforms, List<ElementAttribute> cAttrs)
    {
        boolean bSkipSelect = false;      // True if select is skipped

        for (Transform cInTransform: cInTransforms) {
            Class<? extends Transform> zTransform = cInTransform.getClass();
            if (HideObject.class.isAssignableFrom(zTransform)) {
                if (cInTransform.getValue().equals(cInElement.getId())) {
                    bSkipSelect = true;
                }
            }
        }

        Table2SelectElement cNewSelect = null;
        if (!bSkipSelect) {
            cNewSelect = new Table2SelectElement(cActiveUseCase, cInRow, cInElement, cAttrs);
        }
        return cNewSelect;
    }
}
