/*
 * Turns a use-case BaseObject into the screen DataObject the UI renders. convertDataObject picks a
 * factory by the object's runtime type: table, tag, structure, or otherwise a simple value. It
 * then copies the shared fields onto the result: code, i18n id, name, display data type, use case
 * and use-case instance. It also attaches the user messages filed under the object's name.
 * Structures call convertDataObject again for each child, so nested structures become nested
 * StructureObjects. Each simple factory sets a numeric type code plus its own constraints, and
 * createSimpleObject then fills in the value and the read-only flag.
 */
package com.dradanex.uc.engine.screen.data.table2;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.PersonaChart;
import com.dradanex.uc.data.PersonaComplexString;
import com.dradanex.uc.data.PersonaDisplayString;
import com.dradanex.uc.data.PersonaFileObject;
import com.dradanex.uc.data.PersonaImage;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.data.PersonaNumber;
import com.dradanex.uc.data.PersonaSimpleString;
import com.dradanex.uc.data.PersonaStructure;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.PersonaTag;
import com.dradanex.uc.data.PersonaURLString;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.engine.api.step.out.data.IImageObject;
import com.dradanex.uc.engine.screen.data.DataObject;
import com.dradanex.uc.engine.screen.data.DateObject;
import com.dradanex.uc.engine.screen.data.DisplayStringObject;
import com.dradanex.uc.engine.screen.data.FileDataObject;
import com.dradanex.uc.engine.screen.data.ImageObject;
import com.dradanex.uc.engine.screen.data.ListObject;
import com.dradanex.uc.engine.screen.data.NumberObject;
import com.dradanex.uc.engine.screen.data.SimpleObject;
import com.dradanex.uc.engine.screen.data.StringObject;
import com.dradanex.uc.engine.screen.data.StructureObject;
import com.dradanex.uc.engine.screen.data.TagObject;
import com.dradanex.uc.engine.screen.data.UrlObject;
import com.dradanex.uc.engine.screen.msg.MessageRepository;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataObjectHelper
{
    /**
     * Shared by every static method here; most debug calls are guarded by isDebugEnabled, though
     * some entry and exit messages are logged unguarded.
     */
    private static final Logger m_cLog = LoggerFactory.getLogger(DataObjectHelper.class);

    /**
     * The first matching instanceof branch wins, so an object that is both a PersonaTable2 and a
     * PersonaStructure is built as a table. Only a non-null result gets the shared fields and
     * messages; a null result is reported through FatalError.throwError, and it is returned as
     * null if that call returns.
     */
    public static DataObject convertDataObject(IScreenAction cScreenAct, ActiveUsecase cActUc, BaseObject cInObj)
    {
        //Create an appropriate IDataObject for this BaseObject
        DataObject cObj = null;
        if (cInObj instanceof PersonaTable2) {
            // Each branch builds a new empty set, so no actions start disabled and no two objects
            // share one set.
            cObj = createTable2Object(cScreenAct, cActUc, (PersonaTable2) cInObj, new HashSet<String>());
        } else if (cInObj instanceof PersonaTag) {
            cObj = createTagObject((PersonaTag) cInObj, new HashSet<String>());
        } else if (cInObj instanceof PersonaStructure) {
            cObj = createStructureObject(cScreenAct, cActUc, (PersonaStructure) cInObj, new HashSet<String>());
        } else {
            // createSimpleObject yields null for any type it does not list, which leads into the
            // fatal-error branch below.
            cObj = createSimpleObject(cInObj, new HashSet<String>());
        }

        if (cObj == null) {
            //No data object was created, fatal error.
            String szErrorCode = null;
            // Any Throwable from getName is swallowed so that the fatal error is still reported,
            // falling back to the null-name message.
            try {
                szErrorCode = cInObj.getName();
            } catch (Throwable T) {
                // There was an error reading the base object's data.
            }
            if (szErrorCode == null) {
                FatalError.throwError(m_cLog, "convertDataObject(BaseObject, EngineUserInfo)", "Could not create IDataObject from a BaseObject with null name/code.");
            } else {
                FatalError.throwError(m_cLog, "convertDataObject(BaseObject, EngineUserInfo)", "Could not create IDataObject from a BaseObject with name/code = " + szErrorCode);
            }
        } else {
            //Populate the IDataObject's general parameters.
            cObj.setCode(cInObj.getName());
            cObj.setI18nId(cInObj.getI18nId());
	    cObj.setName(cInObj.getDisplay());
            cObj.setDisplayDataType(cInObj.getDisplayDataType());
            cObj.setUsecase(cInObj.getUsecase());
            // The instance comes from the active use case, not the input object, while the use
            // case itself comes from the input.
            cObj.setUcInstance(cActUc.getUcInstance());

            String szDisplayDataType = cInObj.getDisplayDataType();
            if (szDisplayDataType != null && !szDisplayDataType.equals("")) {
                cObj.setDisplayDataType(szDisplayDataType);
            }

            // Pull messages from the repository
            MessageRepository cMsgRepo = (MessageRepository) Session.getApp().retrieveObject("message.repository");
            // The repository is fetched from the application under the key "message.repository"
            // and cast; messages are matched by the object's name, the same value used as its
            // code.
            cObj.setMessages(cMsgRepo.getUserMessages().getDataMessages(cInObj.getName()));

            if (m_cLog.isDebugEnabled()) {
                m_cLog.debug("process(BaseObject): Created an IDataObject with name = " + cObj.getName() + " and code = " + cObj.getCode());
            }
        }

        m_cLog.debug("process(BaseObject): Exiting method");
        return cObj;
    }

    /**
     * Both the date test and the plain-string test match PersonaSimpleString, so isDate() decides
     * between them. A date string becomes a DateObject and never gets the password flag.
     * PersonaChart is tested before PersonaImage, so an object that is both becomes a chart.
     */
    protected static DataObject createSimpleObject(BaseObject cInObject, Set<String> cInDisabledActions) throws DatabaseError, FileFormatError {
        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("createSimpleObject(EngineUserInfo,BaseObject): Entering method");
        }

        //Create an appropriate ISimpleObject for this BaseObject
        SimpleObject cSimpleObject = null;
        if ((cInObject instanceof PersonaSimpleString) && ((PersonaSimpleString) cInObject).isDate()) {
            cSimpleObject = createDateObject((PersonaSimpleString) cInObject);
        } else if (cInObject instanceof PersonaSimpleString) {
            cSimpleObject = createStringObject((PersonaSimpleString) cInObject);
            // Only plain strings carry the password flag; the debug log below uses it to mask the
            // value.
            cSimpleObject.setPassword(((PersonaSimpleString) cInObject).isPassword());
        }
        else if (cInObject instanceof PersonaComplexString) {
            cSimpleObject = createComplexStringObject((PersonaComplexString) cInObject);
        }
        else if (cInObject instanceof PersonaNumber) {
            cSimpleObject = createNumberObject((PersonaNumber) cInObject);
        }
        else if (cInObject instanceof PersonaList) {
            cSimpleObject = createListObject((PersonaList) cInObject);
        }
        else if (cInObject instanceof PersonaURLString) {
            cSimpleObject = createUrlObject((PersonaURLString) cInObject);
        }
        else if (cInObject instanceof PersonaDisplayString) {
            cSimpleObject = createDisplayStringObject((PersonaDisplayString) cInObject);
        }
        else if (cInObject instanceof PersonaChart) {
            cSimpleObject = createChartImageObject((PersonaChart) cInObject);
        }
        else if (cInObject instanceof PersonaImage) {
            cSimpleObject = createImageObject((PersonaImage) cInObject);
        }
        else if (cInObject instanceof PersonaFileObject) {
            cSimpleObject = createFileObject((PersonaFileObject) cInObject);
        }

        if (cSimpleObject != null) {
            // File objects are the only kind whose value is not copied from getStringValue. For a
            // single-selection list, this line runs after createListObject, so the value taken
            // from the first selected item is replaced here.
            if (!(cInObject instanceof PersonaFileObject)) {
                cSimpleObject.setValue(cInObject.getStringValue());
            }
            // A display-only input becomes read-only on screen.
            cSimpleObject.setReadOnly(cInObject.isDisplayOnly());
            cSimpleObject.setActions(cInDisabledActions);

            if (m_cLog.isDebugEnabled()) {
                m_cLog.debug("createSimpleObject(EngineUserInfo,BaseObject): Created ISimpleObject from BaseObject with name = " + cInObject.getName() + " and value = " + (cSimpleObject.isPassword() ? "******" : cSimpleObject.getValue()));
            }
        }

        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("createSimpleObject(EngineUserInfo,BaseObject): Exiting method");
        }
        return cSimpleObject;
    }

    /**
     * Type code 3, with the regex and the minimum and maximum size copied unchanged from the
     * input.
     */
    protected static SimpleObject createStringObject(PersonaSimpleString cInString) {
        m_cLog.debug("createStringObject(SimpleString): Entering method");

        StringObject cNewString = new StringObject();
        cNewString.setType(3);
        cNewString.setRegex(cInString.getRegEx());
        cNewString.setMinSize(cInString.getMinSize());
        cNewString.setMaxSize(cInString.getMaxSize());


        m_cLog.debug("createStringObject(SimpleString): Exiting method");
        return cNewString;
    }

    /**
     * Type code 12; only the date format is carried over, and there are no size or regex limits.
     */
    protected static SimpleObject createDateObject(PersonaSimpleString cInString) {
        DateObject cDate = new DateObject();
        cDate.setType(12);
        cDate.setFormat(cInString.getDateFormat());
        return cDate;
    }

    /**
     * Shares type code 3 with plain strings; only the multi-line flag sets the two apart here.
     */
    protected static SimpleObject createComplexStringObject(PersonaComplexString cInString) {
        boolean bDebug = m_cLog.isDebugEnabled();
        if (bDebug) {
            m_cLog.debug("createComplexStringObject(ComplexString): Entering method");
        }

        StringObject cNewString = new StringObject();
        cNewString.setMultiLine(true);
        cNewString.setType(3);
        cNewString.setRegex(cInString.getRegEx());
        cNewString.setMinSize(cInString.getMinSize());
        cNewString.setMaxSize(cInString.getMaxSize());

        if (bDebug) {
            m_cLog.debug("createComplexStringObject(ComplexString): Exiting method");
        }
        return cNewString;
    }

    /**
     * Type code 8; nothing is read from the input here, and the URL text arrives later through
     * setValue.
     */
    protected static SimpleObject createUrlObject(PersonaURLString cInURL) {
        boolean bDebug = m_cLog.isDebugEnabled();
        if (bDebug) {
            m_cLog.debug("createUrlObject(URLString): Entering method");
        }

        UrlObject cNewString = new UrlObject();
        cNewString.setType(8);

        if (bDebug) {
            m_cLog.debug("createUrlObject(URLString): Exiting method");
        }
        return cNewString;
    }

    /**
     * Type code 9; the internationalize flag is copied so the value can be handled as translatable
     * text.
     */
    protected static SimpleObject createDisplayStringObject(PersonaDisplayString cInString) {
        boolean bDebug = m_cLog.isDebugEnabled();
        if (bDebug) {
            m_cLog.debug("createDisplayStringObject(DisplayString): Entering method");
        }

        DisplayStringObject cNewString = new DisplayStringObject();
        cNewString.setType(9);
        cNewString.setInternationalize(cInString.internationalize());

        if (bDebug) {
            m_cLog.debug("createDisplayStringObject(DisplayString): Exiting method");
        }
        return cNewString;
    }

    /**
     * Type code 10, shared with charts; the image type is DYNAMIC when isDynamic() is true,
     * otherwise IMAGE.
     */
    protected static SimpleObject createImageObject(PersonaImage cInImage) {
        ImageObject cNewImage = new ImageObject();

        cNewImage.setImageType(cInImage.isDynamic()? IImageObject.Type.DYNAMIC : IImageObject.Type.IMAGE);
        cNewImage.setType(10);

        // Set the data we have from the persona image as well as the meta-data.
        cNewImage.setAltText(cInImage.getAltText());
        cNewImage.setWidth(cInImage.getWidth());
        cNewImage.setHeight(cInImage.getHeight());

        return cNewImage;
    }

    /**
     * Also type code 10; the CHART image type is what separates a chart from a plain image.
     */
    protected static SimpleObject createChartImageObject(PersonaChart cInImage) {
        ImageObject cNewImage = new ImageObject();
        cNewImage.setImageType(IImageObject.Type.CHART);
        cNewImage.setType(10);

        // Set the data we have from the persona chart as well as the meta-data.
        cNewImage.setAltText(cInImage.getAltText());
        cNewImage.setWidth(cInImage.getWidth());
        cNewImage.setHeight(cInImage.getHeight());

        return cNewImage;
    }

    /**
     * Type code 7; no value is set here or later in createSimpleObject.
     */
    protected static SimpleObject createFileObject(PersonaFileObject cInFile)
    {
        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("createFileObject(FileObject): Entering method");
        }

        FileDataObject cNewFile = new FileDataObject();
        cNewFile.setType(7);

        m_cLog.debug("createFileObject(FileObject): Exiting method");
        return cNewFile;
    }

    /**
     * Type code 4. Each bound is set only when present and is cut to an int by
     * BigDecimal.intValue, which drops the fraction toward zero: 9.75 gives 9 and -2.5 gives -2.
     */
    protected static SimpleObject createNumberObject(PersonaNumber cInNumber) {
        m_cLog.debug("createNumberObject(Number): Entering method");

        NumberObject cNewNumber = new NumberObject();
        cNewNumber.setType(4);

        BigDecimal cMinValue = cInNumber.getMinValue();
        BigDecimal cMaxValue = cInNumber.getMaxValue();
        if (cMinValue != null) {
            cNewNumber.setMinSpace(cMinValue.intValue());
        }
        if (cMaxValue != null) {
            cNewNumber.setMaxSpace(cMaxValue.intValue());
        }

        m_cLog.debug("createNumberObject(Number): Exiting method");
        return cNewNumber;
    }

    /**
     * Type code 5; multiple selection is allowed exactly when the list is not single-selection,
     * and the option rows are passed on as given, even when null or empty.
     */
    protected static SimpleObject createListObject(PersonaList cInList) throws FileFormatError, DatabaseError {
        m_cLog.debug("createListObject(List): Entering method");

        ListObject cNewList = new ListObject();
        cNewList.setType(5);
        cNewList.setDisplayFormat(cInList.getDisplayFormat());
        cNewList.setSelectMultiple(!cInList.isSingleSelection());

        String[][] aListItems = cInList.getOptions();
        if (m_cLog.isDebugEnabled()) {
            if (aListItems == null || aListItems.length < 1) {
                m_cLog.debug("createListObject(List): No list items found");
            } else {
                m_cLog.debug("createListObject(List): Found " + aListItems.length + " list items.");
            }
        }
        cNewList.setList(aListItems);

        // A null or empty selection leaves this list empty.
        ArrayList cSelected = new ArrayList();
        String[] aSelected = cInList.getSelected();
        if (aSelected == null || aSelected.length < 1) {
            m_cLog.debug("createListObject(List): No items pre-selected");
        } else {
            if (m_cLog.isDebugEnabled()) {
                m_cLog.debug("createListObject(List): Found " + aSelected.length + " selected items.");
            }
            for (int i = 0; i < aSelected.length; i++) {
                cSelected.add(aSelected[i]);
            }
        }

        // A single-selection list keeps only the first selected item as its value, so {"b","c"}
        // gives "b", and an empty selection sets no value. A multi-selection list gets the whole
        // list.
        if (cInList.isSingleSelection()) {
            if (cSelected.size() > 0) {
                cNewList.setValue((String) cSelected.get(0));
            }
        } else {
            cNewList.setValues(cSelected);
        }

        m_cLog.debug("createListObject(List): Exiting method");
        return cNewList;
    }

    /**
     * Type code 2; rows and columns are built by the Table2Object constructor from the screen
     * action, the table and the active use case.
     */
    protected static DataObject createTable2Object(IScreenAction cScreenAct, ActiveUsecase cActUc, PersonaTable2 cInObject, Set<String> cInDisabledActions) {
        m_cLog.debug("createTable2Object(Table2): Entering method");

        Table2Object cNewTable = new Table2Object(cScreenAct, cInObject, cActUc);
        cNewTable.setType(2);
        cNewTable.setActions(cInDisabledActions);

        m_cLog.debug("createTable2Object(Table2): Exiting method");
        return cNewTable;
    }

    /**
     * Type code 6; only the inline code is taken from the input tag.
     */
    protected static DataObject createTagObject(PersonaTag cInTag, Set<String> cInDisabledActions) {
        // Populate the tag with its inline code.
        TagObject cNewTag = new TagObject();
        String szInlineCode = cInTag.getInlineCode();
        cNewTag.setType(6);
        cNewTag.setInlineCode(szInlineCode);
        cNewTag.setActions(cInDisabledActions);

        return cNewTag;
    }

    /**
     * Validates the structure, its child collection, each child and each converted child as
     * non-null. Each child goes through convertDataObject, so it gets the shared fields and
     * messages before being added in the collection's iteration order. Type code 11 is set after
     * all children are added.
     */
    protected static DataObject createStructureObject(IScreenAction cScreenAct, ActiveUsecase cActUc, PersonaStructure cInStructObject, Set<String> cInDisabledActions) {
        ObjectValidator.notNull("cInStructObject", cInStructObject);

        StructureObject cStructureObject = new StructureObject();
        Collection<BaseObject> cKids = cInStructObject.getChildren();
        ObjectValidator.notNull("cKids", cKids);
        for (BaseObject cChild : cKids) {
            ObjectValidator.notNull("cChild", cChild);
            DataObject cChildData = convertDataObject(cScreenAct, cActUc, cChild);
            ObjectValidator.notNull("cChildData", cChildData);
            cStructureObject.addChild(cChildData);
        }
        cStructureObject.setActions(cInDisabledActions);
        cStructureObject.setType(11);

        return cStructureObject;
    }
}
