package com.dradanex.uc.site.validation;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.cmd.processor.scripting.ScriptProcessorFactory;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.site.api.reader.IShortcut;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;
import com.dradanex.uc.site.api.reader.action.IBaseAction;
import com.dradanex.uc.site.api.reader.action.ICaseJump;
import com.dradanex.uc.site.api.reader.action.ICmdsAction;
import com.dradanex.uc.site.api.reader.action.IScreenAction;
import com.dradanex.uc.site.api.reader.action.IScreenChoice;
import com.dradanex.uc.site.api.reader.ci.IActorRule;
import com.dradanex.uc.site.validation.data.IValidatorData;
import com.dradanex.uc.site.validation.data.TableValidator;
import com.dradanex.uc.site.validation.error.CircularReferenceErrorObject;
import com.dradanex.uc.site.validation.error.DataOutOfScopeErrorObject;
import com.dradanex.uc.site.validation.error.IValidationError;
import com.dradanex.uc.site.validation.error.InitialUseCaseNotFound;
import com.dradanex.uc.site.validation.error.InvalidActorErrorObject;
import com.dradanex.uc.site.validation.error.InvalidDataObjectNameErrorObject;
import com.dradanex.uc.site.validation.error.InvalidJumpDestinationErrorObject;
import com.dradanex.uc.site.validation.error.InvalidReferenceObjectError;
import com.dradanex.uc.site.validation.error.InvalidSequenceGotoErrorObject;
import com.dradanex.uc.site.validation.error.InvalidStructurePersistenceErrorObject;
import com.dradanex.uc.site.validation.error.ScriptSyntaxErrorObject;
import com.dradanex.uc.site.validation.error.ValidationErrorObject;
import com.dradanex.uc.site.validation.factory.ValidatorDataFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static validation of the XML use case definitions, followed by the
 * additional per use case validators.
 */
public class XmlValidator extends BaseValidation {

    /*
         * Static Class Data
         */

    private static final Logger m_cLogger = LoggerFactory.getLogger(XmlValidator.class
            .getName());

    
    /**
     * Rebuilt by validateDataObjectNames for all use cases together, then rebuilt per use case by
     * validateDataDependencies, whose dependency walk reads it.
     */
    private Map<String, XmlElement> m_cScope = null;

    /**
     * Created once per validateDataDependencies run and copied into each use case's scope.
     */
    private Map<String, XmlElement> m_cGlobal = null;

    /**
     * Both checked sets are cleared for each use case, since a name proven good in one use case
     * may resolve to a different element in another.
     */
    private Set<String> m_cCheckedBad = null;

    private Set<String> m_cCheckedGood = null;
    
    /**
     * This is a dumb HashMap of Maps, keyed first on the UseCase ID, then on the Name
     * within that UseCase.
     */
    private Map<String, Map<String, XmlElement>> m_cAllDataEltsForReferences = null;

    /**
     * Constructor
     */
    public XmlValidator(IUseCases cAll,
            Collection<IValidationError> cErrors) {
        // parent constructor
        super(cAll, cErrors);
    }

    @Override
    public void process() {

        // These checks run over all use cases before any per-use-case validator. Each one resets
        // the fields it fills, so none relies on state left by another, and all errors are
        // collected in m_cErrors.
        validateShortcuts();
        validateInitialUsecases(m_cAll);
        validateActorRules(m_cAll);
        validateDataObjectNames(m_cAll);
        validateStructurePersistence(m_cAll);
        validateDataDependencies(m_cAll);
        validateTriggerLinks(m_cAll);
        validateDataObjectReferences(m_cAll);
        validateSequenceTargets(m_cAll);
        validateScriptSyntax(m_cAll);

        // Iterate through each undocked
        // use case in the list cAll

        /*
         * Additional Validator Extensions
         */
        BaseValidation[] additionalXmlValidators = {
                new UseCaseValidation(m_cAll,  m_cErrors),
                new ChildrenValidation(m_cAll,  m_cErrors),
                new CommandValidation(m_cAll,  m_cErrors),
                new TableValidator(m_cAll,  m_cErrors),
                new ScreenValidation(m_cAll,  m_cErrors),
                };
      
        for (String sUseCase : m_cAll.getUseCases()) {
           
            IUseCase cCase = m_cAll.getUseCase(sUseCase);
            ObjectValidator.notNull("cCase", cCase);

            // Initialize the DataTypeMap with the current use case
            DataTypeMap cDataTypes = new DataTypeMap(m_cAll, cCase);

            // Run each additional validator against the use case
            for (BaseValidation validator : additionalXmlValidators) {
                // The same validator instances serve every use case, so setUseCase must come
                // before each process call.
                validator.setUseCase(cCase, cDataTypes);
                validator.process();
            }
           
        }
    }


    private void validateShortcuts() {

        Set<String> all = m_cAll.getUseCases();
        Set<String> shortcuts = m_cAll.getAllAliases();

        if (shortcuts != null) {

            for (String shortcut : shortcuts) {

                IShortcut thisShortcut = m_cAll.getShortcut(shortcut);

                // A collision with a use case ID is tested first, and the else-if chain gives each
                // alias at most one error.
                if (all.contains(shortcut)) {
                    addError("v.blade.usecase.info.shortcuts.shortcut.alias.collision",
                            new String[][] {{"usecase", thisShortcut.getUseCase()}, {"shorcut", shortcut}});
                } else if (shortcut.equals("submit.uc")) {
                    addError("v.blade.usecase.info.shortcuts.shortcut.alias.submit",
                            new String[][] {{"usecase", thisShortcut.getUseCase()}, {"shorcut", shortcut}});
                } else if (shortcut.equals("init.uc")) {
                    addError("v.blade.usecase.info.shortcuts.shortcut.alias.init",
                            new String[][] {{"usecase", thisShortcut.getUseCase()}, {"shorcut", shortcut}});
                } else if (shortcut.equals("login.uc")) {
                    addError("v.blade.usecase.info.shortcuts.shortcut.alias.login",
                            new String[][] {{"usecase", thisShortcut.getUseCase()}, {"shorcut", shortcut}});
                } else if (shortcut.equals("refresh.uc")) {
                    addError("v.blade.usecase.info.shortcuts.shortcut.alias.refresh",
                            new String[][] {{"usecase", thisShortcut.getUseCase()}, {"shorcut", shortcut}});
                }
            }
        }
    }

    /**
     * Names of Data Objects must not start with "_"
     * or contain any ".", because that would allow leaf properties of other
     * Data Objects to be mapped by accident.
     * 
     * @param cUndockedUseCases
     * @return true if all names are valid
     */
    private boolean validateDataObjectNames(IUseCases cUndockedUseCases) {
    	
        boolean bValid = true;
        List<XmlElement> cElts = null;
        m_cScope = new HashMap<String, XmlElement>();

        // Generate a list of all data objects currently in scope
        Iterator<String> uc = cUndockedUseCases.getUseCases().iterator();
        
        while (uc.hasNext()) {

            IUseCase cThisCase = cUndockedUseCases.getUseCase(uc.next());
            cElts = cThisCase.getDataElements();

            // Add all elements that are currently in scope
            for (XmlElement cElt: cElts) {

                // Elements without a Name are skipped here, while the dependency check requires
                // one.
                String sName = cElt.getBaseAttrValue("Name");
                if (sName != null) {
                    // Keyed on the name across all use cases, so a name used in several use cases
                    // is checked and reported once.
                    m_cScope.put(sName, cElt);

                    // If it's a Structure, add children to scope
                    if (cElt.getBaseName().equals("Structure")) {
                        // Plain names are needed here. A qualified key like "Addr.Street" always
                        // holds a dot and would always be reported as invalid.
                        addStructureChildrenToScope(sName, cElt, m_cScope, false);
                    }
                }
            }
        }
        
        // Now run through all names checking if they are valid
        for (String sName : m_cScope.keySet()) {
            if (!validateDataObjectName(sName)) {
                bValid = false;
            }
        }
    
        return bValid;
    }

    /**
     * Check if this name is not prohibited -- if it is invalid, return false.
     */
    private boolean validateDataObjectName(String sName) {
        boolean bValidName = true;

        // disallow any names starting with underscore and all names with '.' in them 
        if (sName.startsWith("_") || sName.indexOf('.') > -1) {
            bValidName = false;
        }

        if (!bValidName) {
            try {
                InvalidDataObjectNameErrorObject.throwError(
                    "validator.data.invalid_data_object_name",
                    new String[][] {
                        { "dataObject", sName }
                    }, m_cLogger);
            }
            catch (ValidationErrorObject cError) {
                m_cErrors.add(cError);
            }
        }

        return bValidName;
    }

    /**
     * Checks the data objects of every use case for circular references.
     * 
     * @param cUndockedUseCases
     * @return always false
     */
    private boolean validateDataDependencies(IUseCases cUndockedUseCases) {
        try {
            // Set up all of the Maps that we'll need to determine circular dependencies.
            // Since we're checking for LOOPS, we need a track in BOTH directions -- what
            // elements we already have checked that are good, and what are bad.
            m_cGlobal = new HashMap<String, XmlElement>();
            m_cCheckedGood = new HashSet<String>();
            m_cCheckedBad = new HashSet<String>();
            m_cScope = new HashMap<String, XmlElement>();

            List<XmlElement> cElts = null;

            // Generate a list of all data objects currently in scope
            Iterator<String> uc = cUndockedUseCases.getUseCases().iterator();

            while (uc.hasNext()) {

                // Re-initialize those maps, because none of the scoping ever applies across
                // scopes!
                m_cCheckedBad = new HashSet<String>();
                m_cCheckedGood = new HashSet<String>();

                IUseCase cThisCase = cUndockedUseCases.getUseCase(uc.next());
                cElts = cThisCase.getDataElements();
                Iterator<XmlElement> elts = cElts.iterator();
                m_cScope = new HashMap<String, XmlElement>();

                m_cScope.putAll(m_cGlobal); // always in scope

                while (elts.hasNext()) {

                    XmlElement cElt = elts.next();
                    // A data element without a Name throws FileFormatError, which is caught at the
                    // end of the method. The dependency check then stops for this use case and
                    // every remaining one.
                    String sName = XmlUtils.getRequiredAttrV2(cElt, "Name");

                    // A later element with the same Name replaces the earlier one in the scope.
                    m_cScope.put(sName, cElt);

                    // If it's a Structure, add children to scope
                    if (cElt.getBaseName().equals("Structure")) {
                        // Here children are keyed by qualified name, e.g. "Addr.Street", unlike
                        // the name check, which uses plain names.
                        addStructureChildrenToScope(sName, cElt, m_cScope, true);
                    }
                }

                // Now run through all elements and recurse to determine any circular dependencies
                for (XmlElement cElt: cElts) {

                    // Each root starts with an empty chain and depth 0, so names from a previous
                    // root's walk are not on it.
                    ArrayList<String> cChain = new ArrayList<String>();

                    // We only need to recurse once for each element.  Set the previous
                    // element at null each time
                    validateDataObjectDependencies(cElt, cChain, null, 0);
                }
            }
        }
        catch (FileFormatError fx) {
            m_cLogger.error("File error:", fx);
        }

        return false;
    }

    /**
     * Cycle through all dependencies looking for Circular links.
     * 
     * @param cElt
     * @param cChain
     * @param sParent
     * @param ix depth of the current element in the chain
     * @return true if no circular or out of scope dependency was found
     * @throws FileFormatError
     */
    private boolean validateDataObjectDependencies(XmlElement cElt, ArrayList<String> cChain, String sParent, int ix)
            throws FileFormatError {

        String sObject = XmlUtils.getRequiredAttrV2(cElt, "Name");

        // First, see if the current element is already in the chain, any occurrence
        // is bad
        int iTest = cChain.indexOf(sObject);

        // An element already on the chain closes a loop. It is put in the bad set right after the
        // error, and the bad-set check below then returns false. That return is what stops the
        // recursion from going round the loop forever.
        if (iTest >= 0) {
            try {
                // Build the chain of objects for the error message
                String sChain = "";

                // The reported chain starts at the first occurrence. With cChain [A, B, C],
                // sObject B and ix 3, iTest is 1, the text is "B -> C -> B" and links is 3 - 1 =
                // 2. ix always equals cChain.size(), because each level adds one name and adds one
                // to ix.
                for (int ix2 = iTest; ix2 < cChain.size(); ix2++) {
                    sChain += (cChain.get(ix2)) + " -> ";
                }

                sChain += sObject;

                CircularReferenceErrorObject.throwError("validator.data.circular_reference_to_data",
                    new String[][] {
                        { "dataObject", sObject }, { "chain", sChain }, { "links", "" + (ix - iTest) }
                    }, m_cLogger);
            }
            catch (ValidationErrorObject cError) {
                m_cErrors.add(cError);
            }

            // The object is part of a circular dependency
            m_cCheckedBad.add(sObject);
        }

        /*
         * Time saver: we can use previously checked elements to stop recursion if there
         * were no loops previously.
         */
        if (m_cCheckedGood.contains(sObject)) {
            return true;
        }

        /*
         * Time saver: same as above
         */
        if (m_cCheckedBad.contains(sObject)) {
            return false;
        }

        Collection<String> dependencies = null;
       
        IValidatorData validatorData = null;
    
        try {
            validatorData = ValidatorDataFactory.getValidatorData(cElt);
        } catch (ValidationErrorObject ex) {
            // The element goes into neither checked set, so each later reference to it repeats the
            // lookup and the error.
            m_cErrors.add(ex);
            return false;
        }
         
        
        try {
            // If getDependencies fails, dependencies stays null, so the element is then treated as
            // having no dependencies and recorded as good.
            dependencies = validatorData.getDependencies();
        } catch (ValidationErrorObject cError) {
            m_cErrors.add(cError);
        }

        if (dependencies == null || dependencies.size() == 0) {
            m_cCheckedGood.add(sObject);
            return true; // no dependencies, so no loops
        } else {
            Iterator<String> iter = dependencies.iterator();

            boolean bLegal = true; // legal until a dependency proves otherwise

            ArrayList<String> cNewChain = new ArrayList<String>();
            cNewChain.addAll(cChain);
            cNewChain.add(sObject);

            while (iter.hasNext()) {
                String sDependency = iter.next();
                // Only the part before the first dot is looked up, so "Addr.Street" is checked as
                // "Addr". The qualified child keys in m_cScope are never hit by this lookup.
                int iIndex = sDependency.indexOf('.');

                if (iIndex != -1) {
                    sDependency = sDependency.substring(0, iIndex);
                }

                if (isSystemDataObjectName(sDependency)) {
                    // Always fine!
                    bLegal = true;
                } else {
                    XmlElement cDepRefElt =  m_cScope.get(sDependency);

                    if (cDepRefElt == null) {
                        try {
                            DataOutOfScopeErrorObject.throwError("validator.data.object_out_of_scope_error",
                                new String[][] {
                                    { "object", sObject }, { "dependency", sDependency }, // point of reference!
                                }, m_cLogger);
                        }
                        catch (ValidationErrorObject cError) {
                            m_cErrors.add(cError);
                        }

                        m_cCheckedBad.add(sObject); // just can't reference anything that isn't in scope
                    }

                    try {
                        if (cDepRefElt == null) {
                            DataOutOfScopeErrorObject.throwError("validator.data.object_out_of_scope_error",
                                new String[][] {
                                    { "object", sObject }, { "dependency", sDependency }                     // point of reference!
                                }, m_cLogger);
                        }

                        // & rather than && keeps the recursive call running for every dependency
                        // after one has failed, so every loop and out-of-scope error is reported,
                        // not only the first.
                        bLegal = bLegal & validateDataObjectDependencies(cDepRefElt, cNewChain, sObject, ix + 1);
                    }
                    catch (ValidationErrorObject cError) {
                        m_cErrors.add(cError);
                    }
                }
            }

            // An element that fails only through a dependency is put in neither set, so walks from
            // other roots visit it again.
            if (bLegal) {
                m_cCheckedGood.add(sObject);
            }

            return bLegal;
        }
    }

    /**
     * Special handler method for checking all of our Data Object references.  Data Objects
     * using the "Reference" data type are checked against the referenced UseCase, and Charts
     * using a Table2 data source are checked against the Table2 object.
     * The data elements of each referenced UseCase are cached in a Map so they are only
     * collected once.  Finally, the references between UseCases are checked for loops.
     * 
     * @param cUndockedUseCases
     */
    private void validateDataObjectReferences(IUseCases cUndockedUseCases) {

        try {
        	// We will use the m_cAllDataEltsForReferences structure to cache any
        	// retrieved reference objects as we go through the elements.		
        	
        	m_cAllDataEltsForReferences = new HashMap<String, Map<String, XmlElement>>();

            // We also want a dumb HashMap of UseCase IDs, all of the ones that
            // the key has a reference to, which may include itself (but shouldn't!)
        	Map<String, Set<String>> cToURCs = new HashMap<String, Set<String>>();        	

            // Iterate through all of the use cases
            Iterator<String> uc = cUndockedUseCases.getUseCases().iterator();

            List<XmlElement> cElts;
            while (uc.hasNext()) {

                XmlElement cElt = null;

                String sUseCaseId = uc.next();
                IUseCase cThisCase = cUndockedUseCases.getUseCase(sUseCaseId);
                
                // Set of the UseCases referenced by this UseCase, used to
                // check for referential loops

                Set<String> allReferencedUCs = new HashSet<String>();
                cToURCs.put(cThisCase.getId(), allReferencedUCs);

                // Copied because Structure children are appended to this list during the loop; the
                // use case's own list stays unchanged.
                cElts = new ArrayList<XmlElement>(cThisCase.getDataElements());
                String sElt = null, sType = null, sName = null;

                // size() is read on each pass, so Structure children appended during the loop are
                // visited too. A Reference or Chart nested in a Structure is therefore checked
                // like a top-level one.
                for (int ix = 0; ix < cElts.size(); ix++) {

                    cElt = cElts.get(ix);
                    sType = cElt.getBaseName();
                    sName = XmlUtils.getRequiredAttrV2(cElt, "Name");
                    sElt = null;

                    if (sType.equals("Reference")) {

                        // A missing Name, UseCase or TargetObject throws FileFormatError, which
                        // ends the whole method, including the loop check below.
                        sElt = XmlUtils.getRequiredValue(XmlUtils.getUniqueElementByNameV2(cElt, "UseCase"));

                        checkForValidReference(cUndockedUseCases, sName,
                            sUseCaseId,
                            XmlUtils.getRequiredValue(
                                XmlUtils.getUniqueElementByNameV2(cElt, "TargetObject")),
                            sElt);

                        // Let's add the Referenced Use Case ID to our dumb HashMap,
                        // but don't bother checking for proper references, etc.
                        
                        allReferencedUCs.add(sElt);

                    } else if (sType.equals("Structure")) {
                        // If it's a Structure then add all of the children to the LOCAL list,
                        // so we can check against those as well below.
                        addStructureChildrenToCollection(cElt, cElts);
                    } else if (sType.equals("Chart")) {
                        // If it's a Chart, we need to check for a TABLE2 element in the DATA
                        // SOURCE.
                        
                        String n = getTable2ObjectName(cElt);
                        
                        if (n != null) {
                        	checkForValidReferencedObject(cUndockedUseCases, sName, n, sUseCaseId);
                        }
                    }
                }
            }

            // Run through our Reference Dependencies checking each UseCase for loops, then
            // wipe out its dependencies so it isn't followed again.
            Iterator<String> allRefUCs = cToURCs.keySet().iterator();
            
            while (allRefUCs.hasNext()) {
                // A fresh path set for each start, since a thrown loop error leaves the previous
                // one filled.
                Set<String> deps = new HashSet<String>();
                
                String id = allRefUCs.next();
                
                // After the walk from id, its entry is set to null so later walks treat it as
                // finished. This only replaces the value of an existing key, which is not a
                // structural change and leaves the keySet iterator valid.
                try {
                    checkForReferenceLoops(cToURCs, id, deps, new ArrayList<String>());
                } catch (ValidationErrorObject cError) {
                	m_cErrors.add(cError);
                }
                
                // Just add a Null -- if we ever see one of these as a key, we've 
                // been to it before.
                cToURCs.put(id, null);
            }
        } catch (FileFormatError ex) {
            m_cLogger.error("File error", ex);
        }
    }
    
	private String getTable2ObjectName(XmlElement cElt) throws FileFormatError {
		// we check for the data source being of 'Table2' type, and return
		// null if it isn't.
		String sName = null;
		
		XmlElement cDs = XmlUtils.getUniqueElementByNameV2(cElt, "DataSource");
		
		// The literal goes first so a missing Source attribute gives false. Any Source other than
		// Table2 returns null, and the chart is not checked.
		if ("Table2".equals(cDs.getBaseAttrValue("Source"))) {
        	XmlElement cT2 = XmlUtils.getUniqueElementByNameV2(cDs, "Table2");
        	cT2 = XmlUtils.getUniqueElementByNameV2(cT2, "Name");
        	sName = XmlUtils.getRequiredValue(cT2);
        }
		
		return sName;
	}

    /**
     * Check for the existence of the Target Element name for our indicated Use Case, then ensure that it is
     * Persistent.
     * 
     * @param cUndockedUseCases
     * @param sName
     * @param sUseCaseId
     * @param sTargetName
     * @param sTargetUseCaseId
     */
    private void checkForValidReference(IUseCases cUndockedUseCases, String sName, String sUseCaseId, String sTargetName,
            String sTargetUseCaseId) {

        // A Reference must carry the same Name as the object it points to. A mismatch is reported
        // on its own, without looking up the target.
        if (!sName.equals(sTargetName)) {
            addError("validator.reference.reference_name_invalid",
                new String[][] {
                    { "source", sName }, { "sourceUC", sUseCaseId }, { "target", sTargetName },
                    { "targetUC", sTargetUseCaseId }
                });

            return; // nothing to do -- name isn't even correct so it MUST be invalid
        }

        // First, check if the target id has been seen before (if not, load)
        Map<String, XmlElement> cTarget = m_cAllDataEltsForReferences.get(sTargetUseCaseId);
        
        // The cache is shared with checkForValidReferencedObject and keyed on use case ID. Each
        // use case's elements are collected once, by whichever method reaches it first.
        if (cTarget == null) {

            IUseCase cTargetUC = cUndockedUseCases.getUseCase(sTargetUseCaseId);

            if (cTargetUC == null) {
                // Worst case, the reference points to nothing!
                addError("validator.reference.referenced_uc_not_found",
                    new String[][] {
                        { "source", sName }, { "sourceUC", sUseCaseId }, { "target", sTargetName },
                        { "targetUC", sTargetUseCaseId }
                    });

                return;
            }

            Iterator<XmlElement> allDataFromTarget = cTargetUC.getDataElements().iterator();

            // Collect all elements of the target use case that have a Name, then check the
            // requested name below.
            cTarget = new HashMap<String, XmlElement>();            

            while (allDataFromTarget.hasNext()) {
                XmlElement cTargetElt = allDataFromTarget.next();                
                String sTargetUCName = cTargetElt.getBaseAttrValue("Name");

                // Only top-level named elements are collected. Structure children are not keys, so
                // a qualified target such as "Addr.Street" is never found.
                if (sTargetUCName != null) {
                    cTarget.put(sTargetUCName, cTargetElt);
                }
            }
      
            // Cache the elements, keyed on the Target UseCase ID
            
            m_cAllDataEltsForReferences.put(sTargetUseCaseId, cTarget);
        }

        // Now, if we doesn't exist as the ENTIRE NAME of the object (not a dot, something before the dot,
        // or anything else) then the reference is invalid!
        XmlElement cElt = cTarget.get(sTargetName);

        if (cElt == null) {
            addError("validator.reference.referenced_object_not_found",
                new String[][] {
                    { "source", sName }, { "sourceUC", sUseCaseId }, { "target", sTargetName },
                    { "targetUC", sTargetUseCaseId }
                });
        } else {
            // If the Name is fine, then check for Persistence
            List<XmlElement> cChildNodes = XmlUtils.getByNameV2(cElt, "Persistent", false);

            if (cChildNodes.size() < 1) {
                addError("validator.reference.referenced_object_not_persistent",
                    new String[][] {
                        { "source", sName }, { "sourceUC", sUseCaseId }, { "target", sTargetName },
                        { "targetUC", sTargetUseCaseId }
                    });
            } else {                
                // If the first one has anything but "true", we flag the object
                // as not persistent.
                String sValue = cChildNodes.get(0).getValue();

                // Only the first Persistent child counts. "TRUE" passes, while a missing value,
                // "false" or any other text (for example " true" with a space) fails with the same
                // error as a missing Persistent element.
                if (sValue == null || !sValue.equalsIgnoreCase("true")) {
                    addError("validator.reference.referenced_object_not_persistent",
                        new String[][] {
                            { "source", sName }, { "sourceUC", sUseCaseId }, { "target", sTargetName },
                            { "targetUC", sTargetUseCaseId }
                        });
                }
            }
        }
    }

	/**
	 * Checks that the Table2 object used as a Chart data source exists in the use case
	 * and is of type Table2, using the same cache as the Reference objects above.
	 * 
	 * @param cUndockedUseCases
	 * @param sName
	 * @param sTableName
	 * @param sUseCaseId
	 */
	private void checkForValidReferencedObject(IUseCases cUndockedUseCases, String sName, String sTableName, String sUseCaseId) throws FileFormatError {

		Map<String, XmlElement> cTarget = m_cAllDataEltsForReferences.get(sUseCaseId);

        if (cTarget == null) {

            IUseCase cTargetUC = cUndockedUseCases.getUseCase(sUseCaseId);

            if (cTargetUC == null) {
                // Worst case, the reference points to nothing!
                addError("validator.reference.referenced_uc_not_found",
                    new String[][] {
                        { "target", sName }, { "targetUC", sUseCaseId }
                    });
            } else {

                Iterator<XmlElement> allDataFromTarget = cTargetUC.getDataElements().iterator();

                // Collect all elements of the use case by Name, then check the
                // requested name below.
                cTarget = new HashMap<String, XmlElement>();            

                while (allDataFromTarget.hasNext()) {
                    XmlElement cTargetElt = allDataFromTarget.next();                
                    // Here a missing Name throws FileFormatError out through the caller's loop,
                    // unlike checkForValidReference, which skips unnamed elements.
                    String n = XmlUtils.getRequiredAttrV2(cTargetElt, "Name");

                    cTarget.put(n, cTargetElt);
                }

                // Cache the elements, keyed on the UseCase ID
                m_cAllDataEltsForReferences.put(sUseCaseId, cTarget);
            }
		}

		// Now, if we doesn't exist as the ENTIRE NAME of the object (not a dot, something before the dot,
        // or anything else) then the reference is invalid!
        XmlElement cElt = cTarget.get(sTableName);

        if (cElt == null) {
        	// Not found
            addError("validator.reference.referenced_object_not_found_same_usecase",
                new String[][] {
                    { "source", sName }, { "usecase", sUseCaseId }, { "target", sTableName }
                });
        } else {
        	// Found, but ONLY Table2 elements can be used by this source.
        	
        	String t = cElt.getBaseName();
        	
        	// The name must exist in the chart's own use case, and its element must be a Table2.
        	if (!"Table2".equals(t)) {
                addError("validator.reference.referenced_object_wrong_type",
                    new String[][] {
                        { "source", sName }, { "usecase", sUseCaseId }, { "target", sTableName }, { "type", "Table2" }
                    });        		
        	}
        }
	}

	private void addStructureChildrenToScope(String parentName, XmlElement cElt,
            Map<String, XmlElement> cScope, boolean bRecursive) {

        List<XmlElement> cElts = null;
        XmlElement cChild = null;
        String sName = null;

        try {
            XmlElement children = XmlUtils.getUniqueElementByNameV2(cElt, "Children");
            cElts = children.getChildren();

            for (int ix = 0; ix < cElts.size(); ix++) {
            	
                cChild = cElts.get(ix);
                sName = XmlUtils.getRequiredAttrV2(cChild, "Name");

                // bRecursive only chooses the key form, and both branches descend into nested
                // Structures. For Addr with child Street and nested Geo holding Lat, true gives
                // "Addr.Street", "Addr.Geo", "Addr.Geo.Lat" and false gives "Street", "Geo",
                // "Lat". Plain keys replace any earlier entry with the same name.
                if (bRecursive) {
                    // Use the fully qualified name as the scoped name
                    String sQualifiedName = parentName + "." + sName;
                    cScope.put(sQualifiedName, cChild);

                    if (cChild.getBaseName().equals("Structure")) {
                        addStructureChildrenToScope(sQualifiedName, cChild, cScope, bRecursive);
                    }
                } else {
                    // Otherwise just use the plain name
                    cScope.put(sName, cChild);

                    if (cChild.getBaseName().equals("Structure")) {
                        addStructureChildrenToScope(sName, cChild, cScope, bRecursive);
                    }
                }
            }
        }
        catch (FileFormatError fx) {
            // A missing Children or Name is logged and stops only this Structure; keys already
            // added stay in the scope.
            m_cLogger.error("File error:", fx);
        }
    }

    /**
     * Recursively adds Structure children to a local list so they
     * can be checked against for Data Object Reference errors.
     * 
     * @param cElt
     * @param cScope
     * @throws FileFormatError
     */
    private void addStructureChildrenToCollection(XmlElement cElt, Collection<XmlElement> cScope)
            throws FileFormatError {

        List<XmlElement> cElts = null;
        XmlElement cChild = null;

        XmlElement children = XmlUtils.getUniqueElementByNameV2(cElt, "Children");
        cElts = children.getChildren();

        for (int ix = 0; ix < cElts.size(); ix++) {
            cChild = cElts.get(ix);
            cScope.add(cChild);

            if (cChild.getBaseName().equals("Structure")) {
                addStructureChildrenToCollection(cChild, cScope);
            }
        }
    }

    /**
     * For Persistent Structures, all children must be persistent and nothing else.  This of
     * course rings true all the way down the hierarchy -- if you're in a persistent structure
     * you better be persistent too!
     * 
     * @param cUndockedUseCases
     */
    private boolean validateStructurePersistence(IUseCases cUndockedUseCases) {
        boolean bValid = true;
        List<XmlElement> cElts = null;

        // Run through all elements
        Iterator<String> iterator = cUndockedUseCases.getUseCases().iterator();
        
        while (iterator.hasNext()) {

            IUseCase cThisCase = cUndockedUseCases.getUseCase(iterator.next());

            // Loop through all Data Objects that are Structures
            cElts = cThisCase.getDataElements();
            
            for (XmlElement cElt: cElts) {
                // Only top-level Structures start a walk, and the Structure's own persistence is
                // the state every descendant must match.
                if (cElt.getBaseName().equals("Structure")) {
                    boolean bState = isDataObjectPersistent(cElt);
                    
                    if (!validateStructurePersistence(cElt, bState)) {
                        bValid = false;
                    }
                }
            }
        }

        return bValid;
    }

    /**
     * Method called when recursing down levels of a Data Object and making sure that any
     * node under a Structure has the same persistence as the Parent Structure.
     * 
     * @param cElt
     * @param bState
     * @return true if all children match bState
     */
    private boolean validateStructurePersistence(XmlElement cElt, boolean bState) {
        boolean bValid = true;
        List<XmlElement> cElts = null;

        // Loop through all children and validate:
        // #1: Match with bState
        
        try {
            XmlElement children = XmlUtils.getUniqueElementByNameV2(cElt, "Children");
            cElts = children.getChildren();

            for (int ix = 0; ix < cElts.size(); ix++) {             
                XmlElement cChild = cElts.get(ix);
                // Compared with the top-level Structure's state at every depth, not with the
                // nearest parent. An error is added for each mismatching child.
                boolean bMatches = isDataObjectPersistent(cChild) == bState;
                if (!bMatches) {
                    bValid = false; // one of our children does not match!
                }

                if (!bMatches) {
                    try {
                        String sName = XmlUtils.getRequiredAttrV2(cChild, "Name");
                        InvalidStructurePersistenceErrorObject
                                .throwError("validator.data.invalid_structure_persistence",
                                    new String[][] {
                                        { "dataObject", sName }
                                    }, m_cLogger);
                    }
                    catch (ValidationErrorObject cError) {
                        m_cErrors.add(cError);
                    }
                }

                // If a child itself is a Structure, validate its children as well
                if (cChild.getBaseName().equals("Structure")) {
                    // The same top-level state is passed down. A nested Structure is still walked
                    // when it mismatches itself, so its children are reported too.
                    bValid &= validateStructurePersistence(cChild, bState);
                }
            }
        }
        catch (FileFormatError fx) {
            m_cLogger.error("File error:", fx);
        }

        return bValid;
    }

    /**
     * Use this method to abstract ourselves from the XML structure of defining Value and Structures within
     * Data Objects.
     * 
     * @param cElt
     * @return true if the first Persistent element has the value "true"
     */
	private boolean isDataObjectPersistent(XmlElement cElt) {

		// cElt could be a Structured data object, it could be one of the children inside 
		// the structure.  Either way the call is the same, and the value HAS to be "true".

        boolean bPersistent = false;

        List<XmlElement> lst = XmlUtils.getByNameV2(cElt, "Persistent", false);

        if (lst != null && lst.size() > 0) {

            XmlElement cChild = lst.get(0);

            // The literal goes first so a null value counts as not persistent instead of throwing.
            // No Persistent element also means not persistent.
            if ("true".equalsIgnoreCase(cChild.getValue())) {
                bPersistent = true;
            }
        }

        return bPersistent;
    }

    /**
     * Get the Roles that are associated with the UseCase passed into the method.
     * 
     * @param cCase
     * @return the actors of the use case
     */
    private String[] getUCRoles(IUseCase cCase) {
        Set<String> roles = cCase.getActors();
        Iterator<String> i = roles.iterator();
        // The array follows the Set's iteration order.
        String[] s = new String[roles.size()];
        int n = 0;

        while (i.hasNext()) {
            s[n++] = i.next();
        }

        return s;
    }

    /**
    * This is a helper recursion method for checking the Reference list of a UseCase.
    * cToURCs is a Map of Sets, keyed by the UseCase ID, all referenced Use Cases are the contents
    * of that Set.
    *
    * When a loop is found, the UseCase's value in the Map is set to NULL!
    * 
    * @param cToURCs
    * @param ucid
    * @param allReferencedUCs
    * @param alRefdUCs
    * @throws ValidationErrorObject
    */
    private void checkForReferenceLoops(Map<String, Set<String>> cToURCs, String ucid, Set<String> allReferencedUCs, ArrayList<String> alRefdUCs) throws ValidationErrorObject {

        if (ucid != null) {
        	// allReferencedUCs holds the use cases on the current path, so finding ucid there
        	// closes a loop. Its entry is set to null first so that later walks stop at it and the
        	// loop is reported once rather than once per member. For A -> B -> A, the walk from A
        	// reports "A->B->A" and the walk from B then ends at A.
        	if (allReferencedUCs.contains(ucid)) {

        		// erase our dependency Map once, to eliminate any possibility that 
        		// we'll find it again.
        		
        		cToURCs.put(ucid, null);

        		// Build the chain of use cases for the error message
        		int iIdxOf = alRefdUCs.indexOf(ucid);
        		String sChain = "";
        		
        		// The chain runs from the first occurrence of ucid on the path. For path [A, B, C]
        		// and ucid B it gives "B->C->B".
        		for (int ix=iIdxOf; ix < alRefdUCs.size(); ix++) {
        			sChain += (alRefdUCs.get(ix)) + "->";
        		}
        		
        		sChain += ucid;
        		
        		// The error leaves every level of the recursion and is caught by the caller, which
        		// ends the walk from this start. The path collections left filled here are created
        		// fresh for each start, so they need no cleanup.
        		InvalidReferenceObjectError.throwError("validator.reference.circular_usecase_references",
        			new String [][] { { "case", ucid }, 
        			{"chain", sChain }}, m_cLogger);
        	}
        	       
            // Add the current to the dependencies, then check for loops below
        	allReferencedUCs.add(ucid);
            
            // A null entry means the use case has no recorded references, was already walked from
            // a start of its own, was part of a reported loop, or is not a key at all.
            Set<String> deps = cToURCs.get(ucid);
            
            if (deps != null) {     
            	/*
            	 * Keep the current use case on the chain while its references
            	 * are checked, then remove it again.
            	 */
            	alRefdUCs.add(ucid);
            	Iterator<String> i = deps.iterator();
            	
                while (i.hasNext()) {
                    String s = i.next();
                    checkForReferenceLoops(cToURCs, s, allReferencedUCs, alRefdUCs);
                }
                
                // Backtrack so that sibling branches do not see this id as on the path. A diamond
                // A -> B -> D, A -> C -> D is not a loop.
                alRefdUCs.remove(alRefdUCs.size() - 1);
            }

            allReferencedUCs.remove(ucid);
        }
    }
   
    /**
     * Validate use cases linked together with triggers.  If a jump targets
     * a usecase that does not exist, this is an error.
     * 
     * @param cAll
     * @return always true
     */
    private boolean validateTriggerLinks(IUseCases cAll) {

        Set<String> sUseCases = cAll.getUseCases();
        String[] lspUCs = new String[sUseCases.size()];
        Iterator<String> i = sUseCases.iterator();
        int n = 0;

        while (i.hasNext()) {
            lspUCs[n++] = i.next();
        }

        i = sUseCases.iterator();

        while (i.hasNext()) {
        	
            String sUC = i.next();
            List<ICaseJump> cJumps = cAll.getUseCase(sUC).getJumps(null);

            Iterator<ICaseJump> iter = cJumps.iterator();
            
            while (iter.hasNext()) {
                ICaseJump cJump = iter.next();

                boolean memberOf = false;
                String target = cJump.getTarget();

                // Exact, case-sensitive match against every loaded use case ID. A null target
                // never matches and is reported with a null dest.
                for (int ix = 0; ix < lspUCs.length; ix++) {
                    if (lspUCs[ix].equals(target)) {
                        memberOf = true;
                    }
                }

                if (!memberOf) {
                	try {
                		InvalidJumpDestinationErrorObject.throwError("validator.triggers.invalid_jump_destination_error",
                				new String[][] { 
                				{ "dest", target },{ "usecase", sUC }}, m_cLogger);
                	} catch (ValidationErrorObject cError) {
                		m_cErrors.add(cError);
                	}
                }
            }
        }

        return true;
    }

    /**
     * Check ActorRules with an Add or Remove Actor command.  Confirm each of these use
     * a known Actor; an unknown Actor is reported as an error.
     * 
     * @param cAll
     * @return true if all actors are known
     */
    private boolean validateActorRules(IUseCases cAll) {
        boolean bValid = true;

        // Run through all Use Cases.
        Iterator<String> i = cAll.getUseCases().iterator();

        IActorRule cRule = null;
        List<IActorRule> cActorRules = null;
        Iterator<IActorRule> iter = null;
        List<XmlElement> cCmds = null;
        String sRuleID = null;

        // Check all actors once, upfront!
        Set<String> stActors = cAll.getAllRoles();

        // Walk through all ActorRules
        while (i.hasNext()) {

            IUseCase cThisCase = cAll.getUseCase(i.next());

            // Loop through all ActorRules and validate each referenced Actor
            cActorRules = cThisCase.getActorRules();
            iter = cActorRules.iterator();

            while (iter.hasNext()) {

                cRule = iter.next();
                sRuleID = cRule.getRuleId();

                // Get hold of Rule Operations
                cCmds = cRule.getRuleOperations();

                for (XmlElement ruleOps: cCmds) {
                	
                    String sName = ruleOps.getBaseName();

                    // Only AddActor and RemoveActor operations name an actor. Their text value
                    // must be one of the roles from getAllRoles, gathered once for all use cases.
                    if (sName.equals("AddActor") || sName.equals("RemoveActor")) {
                        String sActor = ruleOps.getValue();
                        if (!stActors.contains(sActor)) {
                            bValid = false;

                            try {
                                InvalidActorErrorObject.throwError("validator.actorrules.invalid_actor_error",
                                    new String[][] {
                                        { "actorrule", sRuleID }, { "actor", sActor }
                                    }, m_cLogger);
                            }
                            catch (ValidationErrorObject cError) {
                                m_cErrors.add(cError);
                            }
                        }
                    }
                }
            }
        }

        return bValid;
    }

    /**
     * Confirm that every Initial Use Case exists.
     * 
     * @param cAll
     * @return true if all start cases were found
     */
    private boolean validateInitialUsecases(IUseCases cAll) {
        boolean bValid = true;
        Set<String> all = cAll.getStartCases();
        
        for (String ss: all) {
        	if (cAll.getUseCase(ss) == null){
        		m_cErrors.add(InitialUseCaseNotFound.create(m_cLogger, ss));
        		bValid = false;
        	}
        }

        return bValid;
    }

    /**
     * Method which takes in a set of all loaded use cases, and then
     * looks for one of two types of invalid sequence issue with them:
     * 
     * 1) Any Choice of a Screen Action with an invalid target
     * 2) Any Commands Action with an invalid target, or no Default target,
     *    no conditions and no command that will navigate out of the Action
     */
    private boolean validateSequenceTargets(IUseCases cAllCases) {

        boolean bValid = true;

          Iterator<String> i = cAllCases.getUseCases().iterator();

          while (i.hasNext()) {

              // Iterate through each use case in AllCases
              // and validate it
              String sUseCase = i.next();
              Map<String, String> invalidTargets = validateSequenceTargets(cAllCases, cAllCases
                  .getUseCase(sUseCase));

              if (invalidTargets != null && !invalidTargets.isEmpty()) {
                  Set<String> s = invalidTargets.keySet();
                  Iterator<String> ii = s.iterator();
                  bValid = false;                  

                  // An action without any next target has a null value here

                  while (ii.hasNext()) {
                      String sActionId = ii.next();

                      try {

                          // A null value marks an action with no way out; a non-null value is the
                          // target that was not found.
                          if (invalidTargets.get(sActionId) == null) {
                              InvalidSequenceGotoErrorObject.throwError(
                                  "validator.sequence.no_next_action_target",
                                  new String[][] {
                                      { "action", sActionId }, { "usecase", sUseCase }
                                  }, m_cLogger);
                          }

                          else {
                              InvalidSequenceGotoErrorObject
                                      .throwError(
                                          "validator.sequence.next_action_target_not_found",
                                          new String[][] {
                                              { "action", sActionId },
                                              { "usecase", sUseCase },
                                              { "nextaction", invalidTargets.get(sActionId) } }, m_cLogger);
                          }
                      } catch (ValidationErrorObject cError) {
                          m_cErrors.add(cError);
                      }
                  }
              }
          }
          return bValid;
      }

      /**
       * This is the actual validator method which takes in a use case and returns a map
       * with keys => The ActionId of any invalid Goto reference, with it's value set to
       * the failed target.
       * 
       * @param cAllCases
       * @param cUseCase
       * @return map of invalid actions to their failed targets
       */
      private Map<String, String> validateSequenceTargets(IUseCases cAllCases, IUseCase cUseCase) {
          // UseCases, Screen Ids and Action Ids
          // are all valid goto targets!
          Set<String> validTargetsList = cAllCases.getUseCases();
          List<String> aList = cUseCase.getScreens();

          Map<String, String> invalidActions = new HashMap<String, String>();

          // Iterate through all Actions for the use case,
          // look for any with no Goto command
          Set<String> cIds = cUseCase.getActionNames();
          Iterator<String> iterCommands = cIds.iterator();
          
          IBaseAction cmd = null;
          Iterator<XmlElement> j = null;

          while (iterCommands.hasNext()) {

              cmd = cUseCase.getAction(iterCommands.next());

              // type 1: commands action
              if (cmd.getType() == IBaseAction.TYPE_CMDS) {

                  // Reset flags
                  boolean bGoToFound = false;

                  // Retrieve all commands, then loop through
                  j = ((ICmdsAction) cmd).getCommands().iterator();

                  // Loop through all commands
                  while (j.hasNext()) {
                      XmlElement cCommand = j.next();

                      // If any of the commands are a Goto type, then
                      // we know there's a sequence target!
                      if (cCommand.getBaseName()
                              .equals("Goto")) {
                    	  bGoToFound = true;
                      }

                      // or if we see a GotoUC
                      if (cCommand.getBaseName()
 							.equals("GotoUc")) {
                    	  bGoToFound = true;
                      }
                      
                      // Or if we've generated a ForeignProcessor -- these 
                      // do not require a Goto as they handle it internally
                      if (cCommand.getBaseName()
  							.equals("ForeignProcessor")) {
                    	  bGoToFound = true;
                      }
                      
                      // Also, the StopUC terminates a flow, so it's an exit trigger
                      if (cCommand.getBaseName()
  							.equals("StopUc")) {

                    	  // Get hold of our stop command ID - only ME is allowed as
                    	  // an exit target!
                    	  
                    	  String id = cCommand.getBaseAttrValue("ID");

                    	  // A StopUc counts as an exit only with ID exactly "ME". No ID, or any
                    	  // other ID, leaves the action without an exit.
                    	  if (id != null) {
                    		  if (id.equals("ME")) {
                                  bGoToFound = true;
                    		  }
                    	  }
                      }
                  }

                  // If none found, and there are no conditions and no default,
                  // add name and a null value (reported as an action
                  // without any next target)
                  if ((bGoToFound == false)
                          && (((ICmdsAction) cmd).getConditions().isEmpty())
                          && (((ICmdsAction) cmd).getDefault() == null)) {
                      // A missing exit is an error only when there are also no conditions and no
                      // default to move on.
                      invalidActions.put(cmd.getName(), null);
                  }

                  // Also see if any targets are wrong in any of the supplied conditions!
                  if (((ICmdsAction) cmd).getConditions().isEmpty() == false) {
                      // Load map of conditions!
                      Map<String, String> m_Conditions = ((ICmdsAction) cmd).getConditions();

                      // loop through valid actions
                      Set<Map.Entry<String, String>> s = m_Conditions.entrySet();
                      Iterator<Map.Entry<String, String>> iter2 = s.iterator();

                      while (iter2.hasNext()) {
                          Map.Entry<String, String> entry = iter2.next();
                          // A target is valid if it is a use case ID, maps through getCaseTarget
                          // to a use case ID, is a screen of this use case, or is an action of
                          // this use case. Only condition values are treated as targets; the keys
                          // are not checked.
                          if ((validTargetsList.contains(entry.getValue()) == false)
                            && (validTargetsList.contains(cUseCase.getCaseTarget((entry.getValue()))) == false)
                            && (aList.contains(entry.getValue()) == false)
                            && (cUseCase.getActionNames().contains(entry.getValue()) == false)) {
                              // One entry per action name, so if several targets of the same
                              // action fail, only the last one checked is reported.
                              invalidActions.put(cmd.getName(), entry.getValue());
                          }
                      }
                  }

                  // Check default condition as well
                  if (((ICmdsAction) cmd).getDefault() != null) {
                      String candidate = ((ICmdsAction) cmd).getDefault();
                      if ((validTargetsList.contains(candidate) == false)
                        && (validTargetsList.contains(cUseCase.getCaseTarget(candidate)) == false)
                        && (aList.contains(candidate) == false)
                        && (cUseCase.getActionNames().contains(candidate) == false)) {
                          invalidActions.put(cmd.getName(), candidate);
                      }
                  }
              }

              // The following code checks ONLY Choices for
              // screen actions, it does not check the default
              // screen action.

              // type 0: screen action
              else if (cmd.getType() == IBaseAction.TYPE_SCREEN) {
            	  
                  // for a screen action, we must iterate all CHOICES
                  // and check their targets!
            	  
            	  IScreenAction x = (IScreenAction)cmd;
            	  
            	  // Get the choices available to all roles of the use case
            	  List<IScreenChoice> choices = x.getChoices(getUCRoles(cUseCase));
                  
                  Iterator<IScreenChoice> iter2 = choices.iterator();

                  while (iter2.hasNext()) {
                      IScreenChoice choice = iter2.next();
                      // Choice targets must be action names of this use case. Use case IDs and
                      // screens, which commands actions accept, fail here. Only choices returned
                      // for the use case's own actors are checked.
                      if ((cUseCase.getActionNames().contains(choice
                              .getTarget()) == false)) {
                          // Choices share this map and are keyed by choice name, not by action
                          // name.
                          invalidActions.put(choice.getName(), choice
                                  .getTarget());
                      }
                  }
              }
          }

          return invalidActions;
      }

    /**
     * This method checks for proper scripting syntax, and that all script
     * argument names are valid variable names for the script language.
     */
    private boolean validateScriptSyntax(IUseCases cUseCases) {

        boolean bRet = true;

        try {         	
          Iterator<String> cI = cUseCases.getUseCases().iterator();

          while (cI.hasNext()) {
              String sUseCase = cI.next();
              IUseCase cUseCase = cUseCases.getUseCase(sUseCase);

              // Load the list of actions
              Set<String> cIds = cUseCase.getActionNames();
              Iterator<String> j = cIds.iterator();

              while (j.hasNext()) {
                  // Get each action and check if it's an instance of CmdsAction
                  String sActionId = j.next();
                  IBaseAction action = cUseCase.getAction(sActionId);

                  // instanceof is false for a null action, so action names without an action are
                  // skipped here.
                  if (action instanceof ICmdsAction) {
                      ICmdsAction cmdsAction = (ICmdsAction) action;
                      List<XmlElement> commands = cmdsAction.getCommands();
                      Iterator<XmlElement> iter = commands.iterator();

                      while (iter.hasNext()) {
                          XmlElement cCommand = iter.next();

                          if (cCommand.getBaseName().equals("Script")) {

                              // Check attributes
                              String sLanguage = XmlUtils.getRequiredAttrV2(cCommand, "Language");
                              
                              // Get hold of the inner Body
                              
                              XmlElement body = XmlUtils.getUniqueElementByNameV2(cCommand, "Body");
                              String sBody = body.getValue();
                              
                              // The processor is looked up by the Language attribute, both for the
                              // body and for each Arg.
                              if (ScriptProcessorFactory.getProcessor(sLanguage).validateScript(sBody) == false) {
                                  
                                  try {
                                      ScriptSyntaxErrorObject
                                              .throwError(
                                                  "validator.sequence.script_compilation_error",
                                                  new String[][] {
                                                      { "usecase", sUseCase }, { "action", sActionId } }, m_cLogger);
                                  } catch (ValidationErrorObject cError) {
                                      m_cErrors.add(cError);
                                  }
                                  
                                  bRet = false;
                              }
                              
                              // Script argument names must be valid variable names
                              List<XmlElement> cParams = XmlUtils.getByNameV2(cCommand, "Arg", false);
                              
                              for (XmlElement param :  cParams) {
                            	  
                            	  // An Arg element without a Name throws FileFormatError.
                            	  String sArg = XmlUtils.getRequiredAttrV2(param, "Name");
                            	                                  	                            	                                                       
                                  if (ScriptProcessorFactory.getProcessor(sLanguage).isValidVariableName(sArg) == false) {
                                      
                                      try {
                                          ScriptSyntaxErrorObject
                                                  .throwError(
                                                      "validator.sequence.invalid_script_arg_name",
                                                      new String[][] {
                                                          { "usecase", sUseCase }, { "action", sActionId },
                                                          { "variable", sArg } }, m_cLogger);
                                      } catch (ValidationErrorObject cError) {
                                          m_cErrors.add(cError);
                                      }
                                      
                                      bRet = false;
                                  }
                              }
                          }
                      }
                  }
              }
          }
        }

        catch (FileFormatError fx) {
            // Any FileFormatError ends the scan of all remaining use cases and makes the result
            // false.
            m_cLogger.error("File format error while iterating actions.", fx);
            bRet = false;
        }

        return bRet;
    }

    /**
     * System Data Object Names are sorrisoCountry and sorrisoLanguage.
     * 
     * @param name
     * @return boolean
     */
    private boolean isSystemDataObjectName(String name) {
        boolean result = false;

        // Exact, case-sensitive match on the two fixed names. Callers pass only the part before
        // the first dot.
        if (name != null) {
        	if (name.equals("sorrisoCountry") || name.equals("sorrisoLanguage")) {
        		result = true;
        	}
        }
        return result;
    }
}
