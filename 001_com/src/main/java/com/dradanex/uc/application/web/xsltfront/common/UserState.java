package com.dradanex.uc.application.web.xsltfront.common;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/** Utility class for manipulating the UserInfo to be appropriate for the Portlet processing.
 */
public class UserState {
	/**
	 * Values stored under these keys are maps from page key to object, so each page keeps its own
	 * entry.
	 */
	private static final String PAGEKEY_CACHED_KEYS[] = new String[] { WebUserInfo.STEP_CACHE, WebUserInfo.VIRTUAL_MAP };

	/** Set up a blank user.
	 * @param cUser The user to set up.
	 * @throws FatalError
	 */
	@SuppressWarnings("unchecked")
	public static void setup( UserInfo cUser ) throws FatalError {
		ObjectValidator.notNull( "cUser", cUser );
		cUser.store( WebUserInfo.KEY_SET, new LinkedList< String >());
		for( int i = 0; i < PAGEKEY_CACHED_KEYS.length; i += 1 ) {
			cUser.store( PAGEKEY_CACHED_KEYS[ i ], new HashMap<String,Object>());
		}
		
	}
	
	/** Set the current Key for the user.
	 * @param cUser The user to perform the action on.
	 * @param szKey The new key value.
	 */
	@SuppressWarnings("unchecked")
	public static void setPageKey( UserInfo cUser, String szKey ) {
		ObjectValidator.notNull( "cUser", cUser );
		ObjectValidator.notNull( "szKey", szKey );
		
		// Every call appends, even for a repeated key, so the list records the order of use,
		// oldest first.
		cUser.store( WebUserInfo.CURRENT_KEY, szKey );
		LinkedList< String > cString = (LinkedList< String >)cUser.retrieveObject( WebUserInfo.KEY_SET );
		cString.add( szKey );
	}
	
	/** Get the current PageKey.
	 * @param cUser User to get the page key for.
	 * @return The PageKey.
	 */
	public static String getPageKey( UserInfo cUser ) {
		ObjectValidator.notNull( "cUser", cUser );
		return cUser.retrieveString( WebUserInfo.CURRENT_KEY );
	}
	
	public static Object retrieveObject( UserInfo cUser, String szKey ) {
		Object cRet = null;
		ObjectValidator.notNull( "cUser", cUser );
		ObjectValidator.notNull( "szKey", szKey );
		// Page-cached keys resolve through the current page key. The map itself must already
		// exist.
		if( isPagekeyCached( szKey )) {
			@SuppressWarnings("unchecked")
			Map<String,Object> cQueue = (Map<String,Object>)cUser.retrieveObject( szKey );
			ObjectValidator.notNull( "cQueue", cQueue );
			cRet = cQueue.get( getPageKey( cUser ));
		} else {
			cRet = cUser.retrieveObject( szKey );
		}
		return cRet;
	}

	@SuppressWarnings("unchecked")
	public static void storeObject( UserInfo cUser, String szKey, Object cObject ) {
		ObjectValidator.notNull( "cUser", cUser );
		ObjectValidator.notNull( "szKey", szKey );
		if( isPagekeyCached( szKey )) {
			Map<String,Object> cQueue = (Map<String,Object>)cUser.retrieveObject( szKey );
			// Unlike retrieveObject, storing creates the per-page map if it is absent.
			if( null == cQueue ) {
				cQueue = new HashMap<String,Object>();
				cUser.store( szKey, cQueue );
			}
			cQueue.put( getPageKey( cUser ), cObject );
		} else {
			cUser.store( szKey, cObject );			
		}
		
	}

	
	/** Clean up any old local data in the user.
	 * @param cUser User to clean.
	 * @param cSet Set of keys to keep.
	 */
	@SuppressWarnings("unchecked")
	public static void cleanOlderThan( UserInfo cUser, Set<String> cSet ) {
		// Drops keys from the oldest end until it reaches one in cSet. Later keys stay even if
		// they are not in cSet. For [p1,p2,p3] with {p2}, only p1 goes. The entries of each
		// dropped key are also removed from every page-cached map.
		LinkedList<String> cKeyList = (LinkedList<String>)cUser.retrieveObject( WebUserInfo.KEY_SET );
		while( cKeyList.size() > 0 ) {
			if( cSet.contains( cKeyList.getFirst() )) {
				break;
			} else {
				String szKey = cKeyList.removeFirst();
				for( int i = 0; i < PAGEKEY_CACHED_KEYS.length; i += 1 ) {
					Map<String,Object> m = null;
					m = (Map< String, java.lang.Object >)cUser.retrieveObject( PAGEKEY_CACHED_KEYS[ i ]);
					m.remove( szKey );
				}
			}
		}
	}

	private static boolean isPagekeyCached( String szName ) {
		boolean boRet = false;
		for( int i = 0; i < PAGEKEY_CACHED_KEYS.length; i += 1 ) {
			if( PAGEKEY_CACHED_KEYS[ i ].equals( szName )) {
				boRet = true;
				break;
			}
		}
		return boRet;
	}

}
