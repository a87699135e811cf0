package com.dradanex.uc.data.common;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.common.PageKeyRecord.PageKeyType;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.PageExpiredException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Of Pages and Users<br>
 * This manager keeps track of each page request's state, driven
 * by use cases, interaction and engine flow
 */
public class UserStateManagement {

	/**
	 * List of cached keys
	 */
	private final static HashSet<String> m_aCachedKeys = new HashSet<>();

	/**
	 * The maximum page history to kick in !
	 */
	public final static int MAX_KEYS = 21;

	static {
		// Keys in this set are stored as a UserStateMap keyed by page key. retrieveObject and
		// storeObject resolve them against the current page, generateKey's cleanup removes them
		// per page, and adding a key here changes how its value is stored.
		m_aCachedKeys.add(EUIKeys.ACTORS);
		m_aCachedKeys.add(EUIKeys.OPTIONS_CACHE);
		m_aCachedKeys.add(EUIKeys.USE_CASE_CACHE);
		m_aCachedKeys.add(EUIKeys.RESPONSE_CACHE);
		m_aCachedKeys.add(EUIKeys.STEP_CACHE);
		m_aCachedKeys.add(EUIKeys.PRIMARY_UC_INSTANCE);
		m_aCachedKeys.add(EUIKeys.PERSISTENT_INSTANCES);
		m_aCachedKeys.add(EUIKeys.GLOBAL_STATE_DATA);
		// This must match the literal used by copyExternalClasses and mergeExternalClasses.
		m_aCachedKeys.add("external_store_current_case");
	}

	/**
	 * Get the users current Page Key, a randomly generated key that is
	 * associated with a screen. Each screen (upon rendering) to a client gets
	 * such a key generate and this key changes everytime a client (via a
	 * browser) changes screen.
	 *
	 * @param cUser
	 *            UserInfo
	 * @return key
	 */
	public static String getPageKey(UserInfo cUser) {
		String szKey = cUser.retrieveString(EUIKeys.CURRENT_KEY);
		// Fallback used until a key is stored, so state read before the first generateKey is filed
		// under it.
		if (szKey == null)
			szKey = "00000000";

		return szKey;
	}

	/**
	 * Set a users current screen key (the key is kept to ensure the validity
	 * over http requests)
	 *
	 * @param cUser
	 * @param szKey
	 * @throws PageExpiredException
	 *             User entered page key is expired
	 */
	public static void setPageKey(UserInfo cUser, String szKey) throws PageExpiredException {
		ObjectValidator.notNull("cUser", cUser);
		ObjectValidator.notNull("szKey", szKey);

		// Only keys PageKeys still knows are accepted: keys with a known parent, or keys confirmed
		// through setPageKeyType. Keys already discarded by age throw.
		if (validKey(cUser, szKey)) {
			cUser.store(EUIKeys.CURRENT_KEY, szKey);
		} else {
			throw new PageExpiredException();
		}
	}

	/**
	 * Get and Create if non exists, an InstanceMap indexed by PageKey
	 * 
	 * @param cUser
	 *            User Info
	 * @return Active Uc Map, or exception
	 * @throws FatalError
	 *             If an error occurred
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static InstanceMap<ActiveUsecase> getActive(UserInfo cUser) throws FatalError {
		ObjectValidator.notNull("cUser", cUser);
		UserStateMap<InstanceMap<ActiveUsecase>> cPrevious = null;
		// Both the per-user map and the per-page map are created on first use. The map returned is
		// the stored one, so changes to it persist.
		cPrevious = (UserStateMap<InstanceMap<ActiveUsecase>>) cUser.retrieveObject(EUIKeys.USE_CASE_CACHE);
		if (cPrevious == null) {
			cPrevious = new UserStateMap<InstanceMap<ActiveUsecase>>();
			cUser.store(EUIKeys.USE_CASE_CACHE, cPrevious);
		}

		InstanceMap<ActiveUsecase> cMap = cPrevious.get(getPageKey(cUser));
		if (cMap == null) {
			cMap = new InstanceMap<ActiveUsecase>();
			cPrevious.put(getPageKey(cUser), cMap);
		}

		return cMap;
	}

	/**
	 * Get the persistent instance map for the current page
	 * 
	 * @param cUser
	 * @return persistent instance map
	 * @throws FatalError
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, ActiveUsecase> getPersistent(UserInfo cUser) throws FatalError {
		ObjectValidator.notNull("cUser", cUser);
		UserStateMap<Map<String, ActiveUsecase>> cPrevious = null;
		cPrevious = (UserStateMap<Map<String, ActiveUsecase>>) cUser.retrieveObject(EUIKeys.PERSISTENT_INSTANCES);
		if (cPrevious == null) {
			cPrevious = new UserStateMap<Map<String, ActiveUsecase>>();
			cUser.store(EUIKeys.PERSISTENT_INSTANCES, cPrevious);
		}

		Map<String, ActiveUsecase> cMap = cPrevious.get(getPageKey(cUser));
		if (cMap == null) {
			cMap = new HashMap<String, ActiveUsecase>();
			cPrevious.put(getPageKey(cUser), cMap);
		}

		return cMap;
	}

	/**
	 * Get the persistent state data map for the current page
	 * 
	 * @param cUser
	 * @return Map<String,Object>
	 * @throws FatalError
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, Object> getPersistentStateData(UserInfo cUser) throws FatalError {
		ObjectValidator.notNull("cUser", cUser);
		UserStateMap<Map<String, Object>> cPrevious = null;
		cPrevious = (UserStateMap<Map<String, Object>>) cUser.retrieveObject(EUIKeys.GLOBAL_STATE_DATA);
		if (cPrevious == null) {
			cPrevious = new UserStateMap<Map<String, Object>>();
			cUser.store(EUIKeys.GLOBAL_STATE_DATA, cPrevious);
		}

		Map<String, Object> cMap = cPrevious.get(getPageKey(cUser));
		if (cMap == null) {
			cMap = new HashMap<String, Object>();
			cPrevious.put(getPageKey(cUser), cMap);
		}

		return cMap;
	}

	/**
	 * Get the global options cache for the given page key
	 * 
	 * @param cUser
	 * @param szKey
	 * @return options map
	 * @throws FatalError
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, Object> getOptions(UserInfo cUser, String szKey) throws FatalError {
		ObjectValidator.notNull("cUser", cUser);
		UserStateMap<Map<String, Object>> cPrevious = null;
		cPrevious = (UserStateMap<Map<String, Object>>) cUser.retrieveObject(EUIKeys.OPTIONS_CACHE);
		if (cPrevious == null) {
			cPrevious = new UserStateMap<Map<String, Object>>();
			cUser.store(EUIKeys.OPTIONS_CACHE, cPrevious);
			// This fills the current page only; if szKey names another page the result can still
			// be null.
			setOptions(cUser, new HashMap<String, Object>());
		}

		return cPrevious.get(szKey);
	}

	/**
	 * Get the global options cache for this users current page
	 * 
	 * @param cUser
	 * @return options map
	 * @throws FatalError
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, Object> getOptions(UserInfo cUser) throws FatalError {
		ObjectValidator.notNull("cUser", cUser);
		UserStateMap<Map<String, Object>> cPrevious = null;
		cPrevious = (UserStateMap<Map<String, Object>>) cUser.retrieveObject(EUIKeys.OPTIONS_CACHE);
		if (cPrevious == null) {
			cPrevious = new UserStateMap<Map<String, Object>>();
			cUser.store(EUIKeys.OPTIONS_CACHE, cPrevious);
			setOptions(cUser, new HashMap<String, Object>());
		}

		return cPrevious.get(getPageKey(cUser));
	}

	/**
	 * Set the options cache for this users current page
	 * 
	 * @param cUser
	 * @param cOptions
	 * @throws FatalError
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setOptions(UserInfo cUser, Map<String, Object> cOptions) throws FatalError {
		ObjectValidator.notNull("cUser", cUser);
		ObjectValidator.notNull("cOptions", cOptions);
		UserStateMap<Map<String, Object>> cPrevious = null;

		cPrevious = (UserStateMap<Map<String, Object>>) cUser.retrieveObject(EUIKeys.OPTIONS_CACHE);
		if (cPrevious == null) {
			cPrevious = new UserStateMap<Map<String, Object>>();
			cUser.store(EUIKeys.OPTIONS_CACHE, cPrevious);
		}

		cPrevious.put(getPageKey(cUser), cOptions);
	}

	/**
	 * Add a new object to the global options cache. (i.e save it for the life of
	 * only this users current page. Reset when redrawn)
	 *
	 * @param cUser
	 * @param szObjectKey
	 * @param cElement
	 * @throws FatalError
	 *             on error
	 */
	public static void addElement(UserInfo cUser, String szObjectKey, Object cElement) throws FatalError {
		ObjectValidator.notNull("cUser", cUser);
		ObjectValidator.notNull("cElementKey", szObjectKey);
		ObjectValidator.notNull("cElement", cElement);
		// This can be null when the cache exists but the current page has no entry yet.
		Map<String, Object> cOptions = getOptions(cUser);
		if (cOptions == null) {
			cOptions = new HashMap<String, Object>();
			setOptions(cUser, cOptions);
		}

		/*
		 * Only create if does not exist
		 */
		if (cOptions.get(szObjectKey) == null) {
			cOptions.put(szObjectKey, cElement);
		}
	}

	/**
	 * Generate a new key that a screen can be identified by, it replaces the
	 * last page key generated. The only requirement from a security point of
	 * view is that the key reused from an old session (browser session cookie)
	 * does not coincide with new key used by stopping replays.
	 *
	 * @param cUser
	 *            User Info
	 * @return szKey A new unique identifier for this screen. The use cases
	 *         cached from the last invocation are carried into the new key
	 * @throws FatalError
	 *             If an error occurred
	 */
	public static String generateKey(UserInfo cUser) throws FatalError {
	    ObjectValidator.notNull("cUser", cUser);
		PageKeys cKeys = (PageKeys) cUser.retrieveObject(EUIKeys.KEY_QUEUE);

		if (cKeys == null) {
			cKeys = new PageKeys();
			cUser.store(EUIKeys.KEY_QUEUE, cKeys);
		}

		// ---------------------------------------------------------------
		// Get Previous User Key and create a freshly generated new one
		// ---------------------------------------------------------------
		String szLast = cUser.retrieveString(EUIKeys.LATEST_KEY);
		// CURRENT_KEY may have been moved by setPageKey or setPageKeyType, so the copy source is
		// the current page, not necessarily the latest one.
		String szPrevious = cUser.retrieveString(EUIKeys.CURRENT_KEY);
		// This must run before CURRENT_KEY is overwritten, because newKey links the new record to
		// the previous key.
		String szNewKey = cKeys.newKey(szPrevious);

		cUser.store(EUIKeys.CURRENT_KEY, szNewKey);
		cUser.store(EUIKeys.LATEST_KEY, szNewKey);

		// ---------------------------------------------------------------
		// We copy forward previous use case instances
		// ---------------------------------------------------------------
		if (szLast != null) {
			// copyUsecaseCache and copyPrimaryUc fail if their per-user map exists but has no
			// entry for szPrevious. The other copies skip missing entries.
			copyUsecaseCache(cUser, szPrevious, szNewKey);
			copyPrimaryUc(cUser, szPrevious, szNewKey);
			copyPersitentInstances(cUser, szPrevious, szNewKey);
			copyActors(cUser, szPrevious, szNewKey);
			copyExternalClasses(cUser, szPrevious, szNewKey);
			copyPersistentStateData(cUser, szPrevious, szNewKey);
		}
		
		/*
		 * Clean up keys older than the maximum page history
		 */
		List<String> cDiscardedKeys = cKeys.clearOlderThan(MAX_KEYS);
		for(String szDeadKey : cDiscardedKeys)	{
			cleanKey(cUser, szDeadKey);
		}
		
		/*
		 * Return the key
		 */
		return szNewKey;
	}

	/**
	 * Sets the type of the current page key.<br>
	 * If any 'subtle' screen type is set, then the use cases of the current
	 * page are merged into the pages back to the last full screen.
	 *
	 * @param cUser the User
	 * @param ePageType The page type
	 */
	@SuppressWarnings("unchecked")
	public static void setPageKeyType(UserInfo cUser, PageKeyType ePageType) {
	    ObjectValidator.notNull("cUser", cUser);

	    PageKeys cKeys = (PageKeys) cUser.retrieveObject(EUIKeys.KEY_QUEUE);
	    ObjectValidator.notNull("cKeyQueue", cKeys);
	    // update() types the newest generated key, so this must follow generateKey for the same
	    // page.
	    cKeys.update(ePageType);
		
		if(ePageType == PageKeyType.FRAGMENT || ePageType == PageKeyType.JSON || ePageType == PageKeyType.FOREIGN_PROCESSOR)	{
			/*
			 * Instances cached in the current (key) instance cache are merged
			 * into the caches of the previous pages
			 */
			InstanceMap<ActiveUsecase> cTarget;
			UserStateMap<InstanceMap<ActiveUsecase>> cHistory = (UserStateMap<InstanceMap<ActiveUsecase>>)cUser.retrieveObject(EUIKeys.USE_CASE_CACHE);
			ObjectValidator.notNull("cHistory", cHistory);

			/*
			 * Loop through the list of previous use cases executed
			 */
			List<String> cScreens = cKeys.getKeysTillFullScreen();
			// The first entry is the current page; the loop then walks back toward the full
			// screen.
			String szSource = cScreens.get(0);
			InstanceMap<ActiveUsecase> cSource = cHistory.get(szSource);
			ObjectValidator.notNull("cSource", cSource);
			
			/*
			 * Loop through each page generated
			 */
			for(int i = 1; i < cScreens.size(); i++)	{
				
				// Grab this screen stuff
				String szCurrent = cScreens.get(i);
				cTarget = cHistory.get(szCurrent);
				// Every page back to the full screen must have a use case map, or the validator
				// fails.
				ObjectValidator.notNull("cTarget", cTarget);
				
				// Merge from the current page into this screen
				for(ActiveUsecase cUsecase:cSource)	{
					int nInstance = cUsecase.getUcInstance();
					ActiveUsecase cExisting = cTarget.get(nInstance);
					
					if(cExisting == null)	{
						// When the target has no such instance, the source object itself is shared
						// rather than copied.
						cTarget.put(nInstance, cUsecase);
					}
					else	{
						cExisting.merge(cUsecase);
					}

					/*
					 * External Classes
					 */
					mergeExternalClasses(cUser, szCurrent, szSource);
					mergePersitentInstances(cUser, szCurrent, szSource);
				}
			}
			
			/*
			 * Current transaction key becomes the key up to the full screen
			 */
			String szKey = cScreens.get(cScreens.size()-1);
			// The full-screen page becomes current again, so the next generateKey uses it as the
			// parent.
			cUser.store( EUIKeys.CURRENT_KEY, szKey );
			cUser.store( EUIKeys.LATEST_KEY, szKey );
		}
	}

	/**
	 * Copy the use case instances of the old page to the new page key
	 *
	 * @param cUser
	 * @param szOld
	 * @param szNew
	 */
	private static void copyUsecaseCache(UserInfo cUser, String szOld, String szNew) {
		ObjectValidator.notNull("cUser", cUser);
		ObjectValidator.notNull("szOld", szOld);
		ObjectValidator.notNull("szNew", szNew);

		@SuppressWarnings("unchecked")
		UserStateMap<InstanceMap<ActiveUsecase>> cUseCaseMap = (UserStateMap<InstanceMap<ActiveUsecase>>)cUser.retrieveObject(EUIKeys.USE_CASE_CACHE);
		
		if( cUseCaseMap != null )
		{
			/*
			 * Previous map
			 */
			InstanceMap<ActiveUsecase> cPrevious = cUseCaseMap.get(szOld);
			ObjectValidator.notNull("cPrevious", cPrevious);
			
			/*
			 * Create a new with copies from previous
			 */
			InstanceMap<ActiveUsecase> cNew = new InstanceMap<ActiveUsecase>();
			Iterator<ActiveUsecase> cAllActive = cPrevious.iterator();
			
			while( cAllActive.hasNext() ) {
				ActiveUsecase cActive = cAllActive.next();
				// Each instance goes through ActiveUsecase's copy constructor rather than being
				// shared between the old and the new page map.
				cNew.put( cActive.getUcInstance(), new ActiveUsecase(cActive) );
			}
			
			cUseCaseMap.put( szNew, cNew );
		}
	}

	
	/**
	 * Copy the primary use case instance of the old page to the new page key
	 *
	 * @param cUser
	 * @param szOld
	 * @param szNew
	 */
	private static void copyPrimaryUc(UserInfo cUser, String szOld, String szNew)	{
	    ObjectValidator.notNull("cUser", cUser);
	    ObjectValidator.notNull("szOld", szOld);
	    ObjectValidator.notNull("szNew", szNew);

		@SuppressWarnings("unchecked")
		UserStateMap<Integer> cPrimaryCacheMap = (UserStateMap<Integer>)cUser.retrieveObject(EUIKeys.PRIMARY_UC_INSTANCE);
		
		if( cPrimaryCacheMap != null )
		{
		    Integer cPreviousIctance = cPrimaryCacheMap.get(szOld);
		    ObjectValidator.notNull("cPrevious", cPreviousIctance);

		    // The same Integer is shared by both keys.
		    cPrimaryCacheMap.put(szNew, cPreviousIctance);
		}
	}

	
	/**
	 * Copy the persistent state data of the old page to the new page key
	 *
	 * @param cUser
	 * @param szOld
	 * @param szNew
	 * @throws FatalError
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void copyPersistentStateData(UserInfo cUser, String szOld, String szNew) throws FatalError {
		ObjectValidator.notNull("cUser", cUser);
		ObjectValidator.notNull("szOld", szOld);
		ObjectValidator.notNull("szNew", szNew);
		
		// ---------------------------------------------------------------------
		// Get list of previous user state transfer data objects and copy
		// ---------------------------------------------------------------------
		UserStateMap cPrevious = null;
		cPrevious = (UserStateMap) cUser.retrieveObject(EUIKeys.GLOBAL_STATE_DATA);
		if (cPrevious == null) {
			cPrevious = new UserStateMap<HashMap<String, Object>>();
			cUser.store(EUIKeys.GLOBAL_STATE_DATA, cPrevious);
		}

		Map<String, Object> cStateDataOld = (Map<String, Object>) cPrevious.get(szOld);
		// Empty maps are not copied, so getPersistentStateData later creates a fresh one for the
		// new page.
		if (cStateDataOld != null && cStateDataOld.size() > 0) {
			cPrevious.put(szNew, new HashMap<String, Object>(cStateDataOld));
		}
	}

	
	/**
	 * Copy the persistent instances of the old page to the new page key
	 *
	 * @param cUser
	 * @param szOld
	 * @param szNew
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void copyPersitentInstances(UserInfo cUser, String szOld, String szNew) {
		ObjectValidator.notNull("cUser", cUser);
		ObjectValidator.notNull("szOld", szOld);
		ObjectValidator.notNull("szNew", szNew);

		/*
		 * Grab a users PERSISTENT_INSTANCES list from Page Cache
		 */
		UserStateMap<Map<String, ActiveUsecase>> cPersistenMap = null;

		cPersistenMap = (UserStateMap) cUser.retrieveObject(EUIKeys.PERSISTENT_INSTANCES);
		if (cPersistenMap != null) {
			Map<String, ActiveUsecase> cMap = cPersistenMap.get(szOld);
			if (cMap != null && cMap.size() > 0) {
				// Only the map is new; the ActiveUsecase values are shared between both pages,
				// unlike in copyUsecaseCache.
				cPersistenMap.put(szNew, new HashMap<String, ActiveUsecase>(cMap));
			}
		}
	}

	/**
	 * A merge of persistent instances due to fragment changes
	 * 
	 * @param cUser
	 * @param szScreen target page key
	 * @param szOld source page key
	 */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void mergePersitentInstances(UserInfo cUser, String szScreen, String szOld) {
		ObjectValidator.notNull("cUser", cUser);
		ObjectValidator.notNull("szTarget", szScreen);
		ObjectValidator.notNull("szSource", szOld);
		
		/*
		 * Grab a users PERSISTENT_INSTANCES list from Page Cache
		 */
		UserStateMap<Map<String, ActiveUsecase>> cPersistenMap = null;

		cPersistenMap = (UserStateMap) cUser.retrieveObject(EUIKeys.PERSISTENT_INSTANCES);
		if (cPersistenMap != null) {
			Map<String, ActiveUsecase> cNew = cPersistenMap.get(szOld);
			Map<String, ActiveUsecase> cOld = cPersistenMap.get(szScreen);
		
			/*
			 * None old values, so just replace map set on new screen
			 */
			if(cOld == null && cNew != null)	{
				// The source map object itself is installed, so both keys share one map
				// afterwards.
				cPersistenMap.put(szScreen, cNew);
			}
			/*
			 * Both present, so the new values are added to the old
			 */
			else if( cOld != null && cNew != null )	{
				// Source entries overwrite target entries that have the same key.
				cOld.putAll(cNew);
			}
		}
		
    }


	/**
	 * Copy the actors of the old page to the new page key
	 *
	 * @param cUser
	 * @param szOld
	 * @param szNew
	 */

	@SuppressWarnings({ "unchecked" })
	private static void copyActors(UserInfo cUser, String szOld, String szNew) {
		ObjectValidator.notNull("cUser", cUser);
		ObjectValidator.notNull("szOld", szOld);
		ObjectValidator.notNull("szNew", szNew);

		// ----------------------------------------------------------
		// Grab a users current actors from Page Cache
		// ----------------------------------------------------------
		UserStateMap<String[]> cActorMap = null;
		cActorMap = (UserStateMap<String[]>) cUser.retrieveObject(EUIKeys.ACTORS);
		if (cActorMap != null) {

			String szaOld[] = cActorMap.get(szOld);
			if (szaOld != null) {
				// The array is new, but the strings in it are shared.
				String szaNew[] = new String[szaOld.length];
				for (int i = 0; i < szaOld.length; i++)
					szaNew[i] = szaOld[i];

				cActorMap.put(szNew, szaNew);
			}
		}
	}

	/**
	 * Copy the external classes of the old page to the new page key
	 *
	 * @param cUser
	 * @param szOld
	 * @param szNew
	 */

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void copyExternalClasses(UserInfo cUser, String szOld, String szNew) {
		ObjectValidator.notNull("cUser", cUser);
		ObjectValidator.notNull("szOld", szOld);
		ObjectValidator.notNull("szNew", szNew);

		// ----------------------------------------------------------
		// Grab a users external class list from Page Cache
		// ----------------------------------------------------------
		UserStateMap<Map<String, Object>> cPersistenMap = null;

		cPersistenMap = (UserStateMap) cUser.retrieveObject("external_store_current_case");
		if (cPersistenMap != null) {
			Map<String, Object> cMap = cPersistenMap.get(szOld);
			if (cMap != null && cMap.size() > 0) {
				cPersistenMap.put(szNew, new HashMap<String, Object>(cMap));
			}
		}
	}

	/**
	 * Same as copy but allows for the non-altered stash to persist
	 * 
	 * @param cUser
	 * @param szTarget
	 * @param szCurrent
	 */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void mergeExternalClasses(UserInfo cUser, String szTarget, String szCurrent) {
		ObjectValidator.notNull("cUser", cUser);
		ObjectValidator.notNull("szTarget", szTarget);
		ObjectValidator.notNull("szSource", szCurrent);
		
		/*
		 * Grab a users external class list from Page Cache
		 */
		UserStateMap<Map<String, Object>> cPersistenMap = null;

		cPersistenMap = (UserStateMap) cUser.retrieveObject("external_store_current_case");
		if (cPersistenMap != null) {
			Map<String, Object> cNew = cPersistenMap.get(szCurrent);
			Map<String, Object> cOld = cPersistenMap.get(szTarget);

			/*
			 * None old values, so just replace map set on new screen
			 */
			if (cOld == null && cNew != null) {
				cPersistenMap.put(szTarget, cNew);
			}
			/*
			 * Both present, so the new values are added to the old
			 */
			else if (cOld != null && cNew != null) {
				cOld.putAll(cNew);
			}
		}
	}
    
	/**
	 * Clean up all instances stored under a given key
	 *
	 * @param cUser
	 * @param szKey
	 */
	private static void cleanKey(UserInfo cUser, String szKey) {
        ObjectValidator.notNull("cUser", cUser);
        ObjectValidator.notNull("szKey", szKey);

        for(String szStoredKey:m_aCachedKeys)
        {
            @SuppressWarnings("rawtypes")
            UserStateMap cMap = (UserStateMap)cUser.retrieveObject(szStoredKey);

            if(cMap != null)
            {
                // Every value stored under a key in m_aCachedKeys must be a UserStateMap, or this
                // cast throws.
                cMap.remove(szKey);
            }
        }
	}
	
	/**
	 * Get an object from the cache of session data. Cached keys are
	 * resolved against the current page key.
	 *
	 * @param cUser
	 *            User Info
	 * @param szKey
	 *            szKey of object EuiConstants
	 * @return Object
	 */
	@SuppressWarnings("unchecked")
	public static Object retrieveObject(UserInfo cUser, String szKey) {
		ObjectValidator.notNull("cUser", cUser);
		ObjectValidator.notNull("szKey", szKey);

		// Keys outside m_aCachedKeys are read straight from the user, with no page involved.
		if (m_aCachedKeys.contains(szKey)) {
			UserStateMap<Object> cMap = (UserStateMap<Object>) cUser.retrieveObject(szKey);
			if (cMap != null) {
				return cMap.get(getPageKey(cUser));
			}

			return null;
		} else
			return cUser.retrieveObject(szKey);
	}

	/**
	 * Stores a data object in the cache. Cached keys are stored under the
	 * current page key.
	 *
	 * @param cUser
	 *            User INFO
	 * @param szKey
	 *            szKey of<br>
	 *            object EUIKeys
	 * @param cObject
	 *            Object to store
	 * @throws FatalError
	 */
	@SuppressWarnings("unchecked")
	public static void storeObject(UserInfo cUser, String szKey, Object cObject) throws FatalError {
		if (m_aCachedKeys.contains(szKey)) {
			UserStateMap<Object> cMap;
			// The map comes from Session.getUser(), while the page key comes from cUser.
			// retrieveObject only finds the entry when both are the same user.
			cMap = (UserStateMap<Object>) Session.getUser().retrieveObject(szKey);
			if (cMap == null) {
				cMap = new UserStateMap<Object>();
				Session.getUser().store(szKey, cMap);
			}

			cMap.put(getPageKey(cUser), cObject);
		} else
			cUser.store(szKey, cObject);
	}

	/**
	 * Validate the input key against the history of successful keys handed to
	 * this user (user session)
	 *
	 * @param cUser
	 *            User
	 * @param szKey
	 *            User entered key
	 * @return True if valid Key
	 */
	private static boolean validKey(UserInfo cUser, String szKey) {
		boolean bValid = false;

		PageKeys cKeyQueue = (PageKeys) cUser.retrieveObject(EUIKeys.KEY_QUEUE);
		// Without a key queue, no key is valid.
		if (cKeyQueue != null && cKeyQueue.exists(szKey))
			bValid = true;

		return bValid;
	}
}
