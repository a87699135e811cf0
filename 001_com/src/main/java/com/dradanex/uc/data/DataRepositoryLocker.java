package com.dradanex.uc.data;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.site.SiteReader;
import com.dradanex.uc.site.api.reader.IUseCase;
import com.dradanex.uc.site.api.reader.IUseCases;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This object is responsible for loading all of the data elements for all of the applicable use cases
 * as well as providing a single interface that can be used to retrieve any element.
 */
public class DataRepositoryLocker implements Serializable {
	private static final long serialVersionUID = -1759051497705675703L;

	/**
	 * The member variable represents the logger for the class.
	 */
	private final static Logger	 m_cLog = LoggerFactory.getLogger(DataRepositoryLocker.class);
	
	/**
	 * This variable stores a hash map that maps the use case name to the actual DataRepository object.
	 */
	private final Map<String, DataRepository>	m_cData = new HashMap<String, DataRepository>();
	
	/**
	 * This method loads all of the data elements for all of the use cases.
	 * @param cSiteReader The reader that supplies the use cases.
	 * @param app An object that represents the application.
	 * @throws FatalError
	 * @throws FileFormatError
	 */
	public void loadRepositories(SiteReader cSiteReader, IApplicationInfo app) throws FatalError, FileFormatError {
		if (m_cLog.isDebugEnabled()) {
			m_cLog.debug("loadRepositories(SiteReader,IApplicationInfo): Entering method");
		}
		
		ObjectValidator.notNull("cSiteReader", cSiteReader);
		IUseCases cUseCases = cSiteReader.getUseCases();
		// One repository per use case name. A repeated call replaces repositories by name and
		// keeps any not named again.
		for (String szUseCase : cUseCases.getUseCases()) {
			IUseCase cUseCase = cUseCases.getUseCase(szUseCase);
			
			// A failure in one use case's data stops loading. Use cases already loaded stay in the
			// map.
			DataRepository cRepo = new DataRepository(szUseCase, cUseCase.getDataElements());
			
			m_cData.put(szUseCase, cRepo);
		}
		
		if (m_cLog.isDebugEnabled()) {
			m_cLog.debug("loadRepositories(SiteReader,IApplicationInfo): Exiting method");
		}
	}
	
	/**
	 * This method retrieves the data element for the supplied use case and that is represented by the 
	 * supplied name. The name may contain a dot (.) to denote a variable that belongs to the data element.
	 * This method returns the actual variable even if the name
	 * represents a PersonaReference data element. If for example, the name was equal to a reference element
	 * that pointed to a simple String called stringvar, the value that is returned would be a simple String object
	 * that represents stringvar.
	 * @param szUseCase The name of the use case to which the variable belongs.
	 * @param szName The name of the data portion being requested.
	 * @return A data object that represents the data data, null if it is not found.
	 */
	public BaseObject getData(UserInfo user, String szUseCase, String szName) {
		ObjectValidator.notNull("cUser", user);
		ObjectValidator.notNull("szUseCase", szUseCase);
		ObjectValidator.notNull("szName", szName);
		DataRepository cRepo = m_cData.get(szUseCase);
		// An unknown use case fails validation instead of returning null.
		ObjectValidator.notNull("cRepo", cRepo);
		BaseObject cRetVal = cRepo.getData(szName);
		// For a dotted name not found as a whole, the part before the first dot is looked up. If
		// it is a reference, the remainder, dot included, is appended to the reference's target
		// and looked up in the target's use case. For example, "ref.field", where ref points to
		// "obj" in use case B, resolves to "obj.field" in B.
		if (cRetVal == null) {
			int iIndex = szName.indexOf('.');
			if (iIndex != -1) {
				String szShortName = szName.substring(0, iIndex);
				BaseObject cTemp = cRepo.getData(szShortName);
				if (cTemp != null && PersonaReference.class.isAssignableFrom(cTemp.getClass())) {
					cRetVal = getData(user, ((PersonaReference)cTemp).getUseCase(), 
							((PersonaReference)cTemp).getTargetObject() + szName.substring(iIndex));
				}
			}
		}

		// Reference chains are followed, each in its own use case, until a non-reference element
		// or null is reached.
		if (cRetVal != null && PersonaReference.class.isAssignableFrom(cRetVal.getClass())) {
			cRetVal = getData(user, ((PersonaReference)cRetVal).getUseCase(), ((PersonaReference)cRetVal).getTargetObject());
		}
		
		return(cRetVal);
	}
	
	/**
	 * This method retrieves the data element for the supplied use case and that is represented by the 
	 * supplied name. The name may contain a dot (.) to denote a variable that belongs to the data element.
	 * This method returns the actual variable even if the name
	 * represents a PersonaReference data element. If for example, the name was equal to a reference element
	 * that pointed to a simple String called stringvar, the value that is returned would be a simple String object
	 * that represents stringvar.
	 * @param cApp The object that represents the entire running application.
	 * @param szUseCase The name of the use case to which the variable belongs.
	 * @param szName The name of the data portion being requested.
	 * @return A data object that represents the data data, null if it is not found.
	 */
	public static BaseObject getData(IApplicationInfo cApp, UserInfo user, String szUseCase, String szName) {
		ObjectValidator.notNull("cApp", cApp);
		ObjectValidator.notNull("cUser", user);
		ObjectValidator.notNull("szUseCase", szUseCase);
		ObjectValidator.notNull("szName", szName);
		// The locker must have been stored in the application object under this key before any
		// lookup.
		DataRepositoryLocker cLocker = (DataRepositoryLocker)cApp.retrieveObject("data.repository.locker");
		ObjectValidator.notNull("cLocker", cLocker);
		
		return(cLocker.getData(user, szUseCase, szName));
	}
	
}
