package com.dradanex.uc.engine.screen;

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
import com.dradanex.uc.data.PersonaStaticString;
import com.dradanex.uc.data.PersonaStructure;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.PersonaTag;
import com.dradanex.uc.data.PersonaURLString;
import com.dradanex.uc.data.StringBase;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.system.CountryCodeString;
import com.dradanex.uc.data.system.LanguageCodeString;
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
import com.dradanex.uc.engine.screen.data.table2.Table2Object;
import com.dradanex.uc.engine.screen.msg.MessageRepository;
import com.dradanex.uc.error.DatabaseError;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.error.ValidationError;
import com.dradanex.uc.site.api.reader.action.IScreenAction;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is responsible for processing a single BaseObject and turning it into
 *  its corresponding IDataObject.
 **/
public class DataProcessor
{
    /** A reference to the logger **/
    private final static Logger m_cLog = LoggerFactory.getLogger(DataProcessor.class);

    /**
     * Responsible for processing a BaseObject.
     * 
     * @param cScreen The IScreenAction
     * @param cInstance The ActiveUsecase
     * @param cObject The BaseObject to process
     * @return The corresponding IDataObject.
     * @throws DatabaseError Error occurred while doing a database operation
     * @throws ValidationError Data validation error
     **/
    public static DataObject process(IScreenAction cScreen,ActiveUsecase cInstance,BaseObject cObject)
        throws DatabaseError, ValidationError
    {
        // Tables, tags and structures are built by their own creators, and tables and structures
        // also need the screen and instance. Every other object goes through createSimpleObject,
        // which yields null for any type it does not recognise.
        DataObject    cResult;
        cResult   = null;
        if (cObject instanceof PersonaTable2) {
            cResult = createTable2Object(cScreen,cInstance,(PersonaTable2)cObject);
        }
        else if (cObject instanceof PersonaTag) {
            cResult = createTagObject((PersonaTag) cObject);
        }
        else if (cObject instanceof PersonaStructure) {
            cResult = createStructureObject(cScreen,cInstance,(PersonaStructure)cObject);
        }
        else {
            cResult = createSimpleObject(cObject);
        }
        
        // A null result means no creator matched the object. The name is read inside a catch so
        // that a failing getName still leads to the fatal error rather than replacing it. Unless
        // throwError throws, null is returned.
        if (cResult == null) {
            String   szName;
            try        { szName = cObject.getName(); }
            catch(Throwable cTh) {
                szName = null;
            }
            if (szName == null) {
                FatalError.throwError(m_cLog,
                                      "process(BaseObject)",
                                      "Could not create IDataObject from a BaseObject with null name/code.");
            }
            else {
                FatalError.throwError(m_cLog,
                                      "process(BaseObject)",
                                      "Could not create IDataObject from a BaseObject with name/code = " + szName);            
            }
        }
        else {
            // Common fields are set here for every kind, including each child of a structure,
            // because createStructureObject calls back into this method. The instance id comes
            // from ActiveUsecase.activeInstanceId(), not from cInstance.
            cResult.setUsecase(cObject.getUsecase());
            cResult.setUcInstance(ActiveUsecase.activeInstanceId());
            cResult.setCode(cObject.getName());
            cResult.setI18nId(cObject.getI18nId());
            cResult.setName(cObject.getDisplay());

            final String szType;
            szType = cObject.getDisplayDataType();
            // Only a non-empty display data type is copied; for null or "" setDisplayDataType is
            // never called.
            if (szType != null && !szType.equals("")) {
                cResult.setDisplayDataType(szType);
            }
            
            // The repository is fetched again for every object. The cast throws ClassCastException
            // if anything else is stored under this key. Messages are keyed by the object's name,
            // the same value set as its code.
            cResult.setMessages(((MessageRepository) Session.getApp().retrieveObject("message.repository"))
                    .getUserMessages().getDataMessages(cObject.getName()));
            if (m_cLog.isDebugEnabled()) {
                m_cLog.debug("process(BaseObject): Created an IDataObject with name = " +
                            cResult.getName() + " and code = " + cResult.getCode());
            }
        }
        return cResult;
    }

    /**
     * Processes a simple BaseObject returning an ISimpleObject.
     * 
     * @param cObject The BaseObject to be processed.
     * @return an ISimpleObject.
     * @throws DatabaseError Error processing list items
     * @throws FileFormatError File format error
     **/
    protected static DataObject createSimpleObject(BaseObject cObject)
        throws DatabaseError, FileFormatError
    {
        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("createSimpleObject(EngineUserInfo,BaseObject): Entering method");
        }
        SimpleObject cResult;
        cResult = null;
        // The date test must stay ahead of the string branch. A date-flagged simple string becomes
        // a DateObject and so gets no regex, no size limits and no password flag.
        if ((cObject instanceof PersonaSimpleString) &&
            ((PersonaSimpleString) cObject).isDate())            { cResult = createDateObject((PersonaSimpleString) cObject);            }
        else if ((cObject instanceof PersonaSimpleString) ||
                 (cObject instanceof CountryCodeString) ||
                 (cObject instanceof LanguageCodeString))      {
            // Country and language codes are handled as plain strings and are cast to StringBase,
            // which they must extend. Only this branch copies the password flag.
            cResult = createStringObject((StringBase) cObject);
            ((StringObject) cResult).setPassword(((StringBase) cObject).isPassword());
        }
        else if (cObject instanceof PersonaComplexString)     { cResult = createComplexStringObject((PersonaComplexString) cObject); }
        else if (cObject instanceof PersonaNumber) 	          { cResult = createNumberObject((PersonaNumber) cObject);               }
        else if (cObject instanceof PersonaList) 			  { cResult = createListObject((PersonaList) cObject);                   }
        else if (cObject instanceof PersonaURLString) 		  { cResult = createUrlObject((PersonaURLString) cObject);               }
        else if (cObject instanceof PersonaDisplayString) 	  { cResult = createDisplayStringObject((PersonaDisplayString) cObject); }
        else if (cObject instanceof PersonaStaticString) 	  { cResult = createStaticString((PersonaStaticString) cObject);         }
        else if (cObject instanceof PersonaChart) 		      { cResult = createChartImageObject((PersonaChart) cObject);            }
        else if (cObject instanceof PersonaImage) 		      { cResult = createImageObject((PersonaImage) cObject);                 }
        else if (cObject instanceof PersonaFileObject)  	  { cResult = createFileObject((PersonaFileObject) cObject);             }

        if (cResult != null) {
            // FileObjects have no value
            if (!(cObject instanceof PersonaFileObject)) {
                // For lists this runs after createListObject, so it replaces any single-selection
                // value set there with getStringValue.
                cResult.setValue(cObject.getStringValue());
            }
            // Read-only always mirrors isDisplayOnly, for file objects too.
            cResult.setReadOnly(cObject.isDisplayOnly());
            if (m_cLog.isDebugEnabled()) {
                m_cLog.debug(
                    "createSimpleObject(EngineUserInfo,BaseObject): Created ISimpleObject from BaseObject with name = " +
                    cObject.getName() + " and value = " + cResult.getValue());
            }
        }
        if (m_cLog.isDebugEnabled()) {
            m_cLog.debug("createSimpleObject(EngineUserInfo,BaseObject): Exiting method");
        }
        return cResult;
    }

    /**
     * Creates a DateObject from the passed in SimpleString.
     * 
     * @param cString the SimpleString to be converted.
     * @return an DateObject
     **/
    public static SimpleObject createDateObject(PersonaSimpleString cString)
    {
        SimpleObject cResult;
        cResult = new DateObject();
        // Each creator sets its own type code: table 2, string 3, number 4, list 5, file 7, URL 8,
        // display string 9, image and chart 10, structure 11, date 12. Images and charts share 10
        // and differ only by image type.
        cResult.setType(12);
        ((DateObject) cResult).setFormat(cString.getDateFormat());
        return cResult;
    }

    /**
     * Creates a StringObject from the passed in SimpleString.
     * 
     * @param cString the SimpleString to be converted.
     * @return an StringObject
     **/
    public static SimpleObject createStringObject(StringBase cString)
    {
        m_cLog.debug("createStringObject(SimpleString): Entering method");
        SimpleObject cResult;
        cResult = new StringObject();
        cResult.setType(3);
        ((StringObject) cResult).setRegex(cString.getRegEx());
        ((StringObject) cResult).setMinSize(cString.getMinSize());
        ((StringObject) cResult).setMaxSize(cString.getMaxSize());
        m_cLog.debug("createStringObject(SimpleString): Exiting method");
        return cResult;
    }

    /**
     * Creates a StringObject from the passed in ComplexString.
     * 
     * @param cString the ComplexString to be converted.
     * @return an StringObject
     **/
    public static SimpleObject createComplexStringObject(PersonaComplexString cString)
    {
        final boolean  bDebugEnabled;
        SimpleObject   cResult;
        bDebugEnabled = m_cLog.isDebugEnabled();
        if (bDebugEnabled) {
            m_cLog.debug("createComplexStringObject(ComplexString): Entering method");
        }
        cResult = new StringObject();
        ((StringObject) cResult).setMultiLine(true);
        cResult.setType(3);
        ((StringObject) cResult).setRegex(cString.getRegEx());
        ((StringObject) cResult).setMinSize(cString.getMinSize());
        ((StringObject) cResult).setMaxSize(cString.getMaxSize());
        if (bDebugEnabled) {
            m_cLog.debug("createComplexStringObject(ComplexString): Exiting method");
        }
        return cResult;
    }

    /**
     * Creates a UrlObject from the passed in URLString.
     * 
     * @param cString the URLString to be converted.
     * @return an UrlObject
     **/
    public static SimpleObject createUrlObject(PersonaURLString cString)
    {
        final boolean  bDebugEnabled;
        SimpleObject   cResult;
        bDebugEnabled = m_cLog.isDebugEnabled();
        if (bDebugEnabled) {
            m_cLog.debug("createUrlObject(URLString): Entering method");
        }
        cResult = new UrlObject();
        cResult.setType(8);
        if (bDebugEnabled) {
            m_cLog.debug("createUrlObject(URLString): Exiting method");
        }
        return cResult;
    }

    /**
     * Creates a DisplayStringObject from the passed in StaticString.
     * 
     * @param cString the StaticString to be converted.
     * @return an DisplayStringObject
     **/
    public static SimpleObject createStaticString(PersonaStaticString cString)
    {
        SimpleObject cResult;
        cResult = new DisplayStringObject();
        cResult.setType(9);
        ((DisplayStringObject) cResult).setInternationalize(false);
        return cResult;
    }

    /**
     * Creates a DisplayStringObject from the passed in DisplayString.
     * 
     * @param cString the DisplayString to be converted.
     * @return an DisplayStringObject
     **/
    public static SimpleObject createDisplayStringObject(PersonaDisplayString cString)
    {
        final boolean  bDebugEnabled;
        SimpleObject   cResult;
        bDebugEnabled = m_cLog.isDebugEnabled();
        if (bDebugEnabled) {
            m_cLog.debug("createDisplayStringObject(DisplayString): Entering method");
        }
        cResult = new DisplayStringObject();
        cResult.setType(9);
        ((DisplayStringObject) cResult).setInternationalize(cString.internationalize());
        if (bDebugEnabled) {
            m_cLog.debug("createDisplayStringObject(DisplayString): Exiting method");
        }
        return cResult;
    }

    /**
     * Creates a ImageObject from the passed in Image.
     * 
     * @param cImage the Image to be converted.
     * @return an IImageObject
     **/
    public static SimpleObject createImageObject(PersonaImage cImage)
    {
        SimpleObject cResult;
        cResult = new ImageObject();
        ((ImageObject)cResult).setImageType((cImage.isDynamic())?IImageObject.Type.DYNAMIC:IImageObject.Type.IMAGE);
        cResult.setType(10);
        ((ImageObject)cResult).setAltText(cImage.getAltText());
        // Now grab the Image attributes
        ((ImageObject)cResult).setWidth(cImage.getWidth());
        ((ImageObject)cResult).setHeight(cImage.getHeight());
        return cResult;
    }

    /**
     * Creates a ImageObject from the passed in Chart.
     * 
     * @param cChart the Chart
     * @return an IImageObject
     **/
    public static SimpleObject createChartImageObject(PersonaChart cChart)
    {
        SimpleObject cResult;
        cResult = new ImageObject();
        ((ImageObject)cResult).setImageType(IImageObject.Type.CHART);
        cResult.setType(10);
        ((ImageObject)cResult).setAltText(cChart.getAltText());
        // Now grab the Image attributes
        ((ImageObject)cResult).setWidth(cChart.getWidth());
        ((ImageObject)cResult).setHeight(cChart.getHeight());
        return cResult;
    }

    /**
     * Creates a IIFileObject from the passed in FileObject.
     * 
     * @param cFile the FileObject
     * @return an IIFileObject
     **/
    public static SimpleObject createFileObject(PersonaFileObject cFile)
    {
        final boolean  bDebugEnabled;
        SimpleObject   cResult;
        bDebugEnabled = m_cLog.isDebugEnabled();
        if (bDebugEnabled) {
            m_cLog.debug("createFileObject(FileObject): Entering method");
        }
        cResult = new FileDataObject();
        cResult.setType(7);
        if (bDebugEnabled) {
            m_cLog.debug("createFileObject(FileObject): Exiting method");
        }
        return cResult;
    }

    /**
     * Converts a Number to a ISimpleObject.
     * 
     * @param cNumber The PersonaNumber to convert.
     * @return An ISimpleObject.
     **/
    public static SimpleObject createNumberObject(PersonaNumber cNumber)
    {
        m_cLog.debug("createNumberObject(Number): Entering method");
        SimpleObject cResult;

        cResult = new NumberObject();
        cResult.setType(4);
        final BigDecimal  cMinValue;
        final BigDecimal  cMaxValue;
        
        cMinValue = cNumber.getMinValue();
        cMaxValue = cNumber.getMaxValue();
        // Bounds are truncated to int by BigDecimal.intValue: 2.9 gives 2, -2.9 gives -2, and a
        // value beyond the int range keeps only its low 32 bits. A null bound leaves the setter
        // uncalled.
        if (cMinValue != null) {
            ((NumberObject) cResult).setMinSpace(cMinValue.intValue());
        }
        
        if (cMaxValue != null) {
            ((NumberObject) cResult).setMaxSpace(cMaxValue.intValue());
        }
        m_cLog.debug("createNumberObject(Number): Exiting method");
        return cResult;
    }

    /**
     * Converts a PersonaList to a ISimpleObject.
     * 
     * @param cList the BaseObject to be processed.
     * @return an ISimpleObject.
     * @throws FileFormatError File format error
     * @throws DatabaseError Error loading list data
     **/
    protected static SimpleObject createListObject(PersonaList cList)
        throws FileFormatError, DatabaseError
    {
        m_cLog.debug("createListObject(List): Entering method");
        SimpleObject  cResult;
        cResult = new ListObject();
        cResult.setType(5);
        final String[][]   aList;

        ((ListObject) cResult).setDisplayFormat(cList.getDisplayFormat());
        ((ListObject) cResult).setSelectMultiple(!cList.isSingleSelection());
        // A null or empty options array is still passed to setList unchanged; the check below only
        // affects logging.
        aList = cList.getOptions();
        if (m_cLog.isDebugEnabled()) {
            if ((aList != null) &&
                (aList.length >= 1)) {
                m_cLog.debug("createListObject(List): Found " + aList.length + " list items.");
            }
            else {
                m_cLog.debug("createListObject(List): No list items found");
            }
        }
        ((ListObject) cResult).setList(aList);
        final ArrayList<String>   cSelected;
        cSelected = new ArrayList<String>();
        final String[]   aSelected;
        int i;
        aSelected = cList.getSelected();
        if ((aSelected != null) &&
            (aSelected.length >= 1)) {
            if (m_cLog.isDebugEnabled()) {
                m_cLog.debug("createListObject(List): Found " + aSelected.length + " selected items.");
            }
            for (i = 0; i < aSelected.length; i++) {
                cSelected.add(aSelected[i]);
            }
        }
        else {
            m_cLog.debug("createListObject(List): No items pre-selected");
        }
        // Single selection takes only the first pre-selected entry, so {"a","b"} gives "a", and
        // nothing is set when none is selected. Multiple selection always receives a list, which
        // is empty when nothing is pre-selected.
        if (cList.isSingleSelection()) {
            if (cSelected.size() > 0) {
                ((ListObject) cResult).setValue(cSelected.get(0));
            }
        }
        else {
            ((ListObject) cResult).setValues(cSelected);
        }
        m_cLog.debug("createListObject(List): Exiting method");
        return cResult;
    }

    /**
     * Converts a Table2 to an IDataObject.
     * 
     * @param cScreen The IScreenAction
     * @param cInstance The ActiveUsecase
     * @param cTable The PersonaTable2 to convert.
     * @return An IDataObject.
     * @throws DatabaseError Error occurred while doing a database hit
     * @throws ValidationError Data validation error
     **/
    protected static DataObject createTable2Object(IScreenAction cScreen,ActiveUsecase cInstance,PersonaTable2 cTable)
        throws DatabaseError, ValidationError
    {
        m_cLog.debug("createTable2Object(Table2): Entering method");
        DataObject  cResult;
        // The declared DatabaseError and ValidationError can only come from this constructor.
        cResult = new Table2Object(cScreen,cTable,cInstance);
        cResult.setType(2);
        m_cLog.debug("createTable2Object(Table2): Exiting method");
        return cResult;
    }
    
    /**
     * Only the inline code is copied here; the common fields are added afterwards by process.
     */
    public static DataObject createTagObject(PersonaTag cTag)
    {
        DataObject  cResult;
        cResult = new TagObject();
        ((TagObject)cResult).setInlineCode(cTag.getInlineCode());
        return cResult;
    }
    
    /**
     * Converts a Structure to a IDataObject.
     * 
     * @param cScreen The IScreenAction
     * @param cInstance The ActiveUsecase
     * @param cStructure The BaseStructure to convert.
     * @return An IDataObject.
     * @throws DatabaseError Error occurred while loading structure data
     * @throws ValidationError Data validation error
     **/
    protected static DataObject createStructureObject(IScreenAction cScreen,ActiveUsecase cInstance,PersonaStructure cStructure)
        throws DatabaseError, ValidationError
    {
        m_cLog.debug("createStructureObject(Structure): Entering method");
        final StructureObject    cResult;
        cResult = new StructureObject();
        cResult.setType(11);

        // Add child objects
        final Collection<BaseObject>          cObjects;
        cObjects  = cStructure.getChildren();
        // Children must be non-null, and an empty collection gives a structure without children.
        // Each child goes through process, so nested structures recurse and a failure in any child
        // aborts the whole structure.
        ObjectValidator.notNull("cChildren",cObjects);
        for(BaseObject  cChild : cObjects) {
            cResult.addChild(process(cScreen,cInstance,cChild));
        }
        m_cLog.debug("createStructureObject(Structure): Exiting method");
        return cResult;
    }
}
