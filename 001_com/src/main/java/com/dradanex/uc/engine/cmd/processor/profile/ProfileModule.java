package com.dradanex.uc.engine.cmd.processor.profile;

import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.svcs.itfc.exceptions.MargaritaProfileException;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.wrappers.AAAFactoryWrapper;
import com.dradanex.uc.wrappers.aaa.EntityProfileManagerWrapper;
import com.dradanex.uc.wrappers.aaa.EntityProfileWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstraction of user profile operation.
 * 
 */
public class ProfileModule {
	/**
 	* Logging service available to the module class.
 	*/
	private static final Logger m_cLog = LoggerFactory.getLogger(ProfileModule.class);

	/**
	 * Returns the complete set of attributes available with the user profile.
	 * @param szUserName name of the user profile
	 * @return A dictionary (possibly empty) and null, if no profile available 
	 * @throws FatalError is thrown if profile management failures occur
	 */
	protected static Map<String, Object> getProfile(String szUserName)
	throws FatalError
	{
		// Grabbing the profile manager.
		final String METHOD_NAME = "getProfile(...)";
		
		// Merges the user and authentication profiles into one map.
		EntityProfileManagerWrapper pmw = Session.getApp().getServiceFactory().getAaa().createProfileManager();
		
		// Creating our profile and we obtain it.
		EntityProfileWrapper profile = null;
		EntityProfileWrapper authProfile = null;
		try
		{
			profile = pmw.getProfile(szUserName);
			authProfile = pmw.getAuthenticationProfile(szUserName);
		} catch (IllegalArgumentException e)
		{
			FatalError.throwError(m_cLog, METHOD_NAME, "Illegal argument exception occured : " + e.getMessage(), e);
		} catch (MargaritaProfileException e)
		{
			// A profile error means no profile: the caller gets null, not an exception.
			return null;
		}
		// Copying both USER and AUTHENTICATION profiles into one hashmap
		Map<String, Object> attributes = new HashMap<String, Object>();
		attributes.putAll(profile.getAttributes());
		// The later putAll wins, so authentication attributes override user attributes with the
		// same name.
		attributes.putAll(authProfile.getAttributes());
		// "userid" is always set last, overriding any stored attribute of that name with
		// szUserName.
		attributes.put("userid", szUserName);
		return attributes;
	}
	
	
	
	/**
	 * Adds or updates user profile based on the delta between the existing set of attributes and the received one.
	 * 
	 * @param nvps The complete set of received attributes
	 * @param szUserName user profile name
	 */
	protected static void addOrUpdateProfile(List<NameValuePair> nvps, String szUserName)
	throws FatalError
	{
		final String METHOD_NAME = "addOrUpdateProfile(...)";
		// A null existing profile turns every pair into an add.
		Map<String, Object> existing = getProfile(szUserName);
		// building separate sets of added and updated attributes.
		Map<String, String> added = new HashMap<String, String>();
		Map<String, String> updated = new HashMap<String, String>();
		for(int i = 0; i < nvps.size(); i++) {
			NameValuePair nvp = nvps.get(i);
			String name = nvp.getName();
			String value = nvp.getValue();
			// A null value counts as empty, so it matches an existing null or empty value and is
			// not sent.
			if(value == null) {
				value = "";
			}
			String existingValue = null;
			// Names are compared case-sensitively here, unlike the uppercase matching on load;
			// "Email" against a stored "email" becomes an add.
			if(existing != null && existing.containsKey(name))
			{
				// Existing values for submitted names are expected to be Strings.
				existingValue = (String) existing.get(name);
				if(existingValue == null)
				{
					existingValue = "";
				}
				// Unchanged values are left out. A duplicate name keeps the last pair's value in
				// added or updated.
				if(!value.equals(existingValue))
				{
					// updating attribute
					updated.put(name, value);
				}
			}
			else
			{
				// adding attribute
				added.put(name, value);
			}
		}
		
		
		// forming ProfileManager to update attributes
		AAAFactoryWrapper om = Session.getApp().getServiceFactory().getAaa();
		EntityProfileManagerWrapper pmw = om.createProfileManager();
		
		// Adds go before updates, each as one batch; an empty set skips its call.
		if(added.size() > 0)
		{
			EntityProfileWrapper profile = om.createEntityProfile();
			// add attributes
			profile.setId(szUserName);
			profile.setAttributes(added);
			try
			{
				pmw.add(profile.getService());
			} catch (IllegalArgumentException e)
			{
				FatalError.throwError(m_cLog, METHOD_NAME, "Illegal argument exception occured : " + e.getMessage(), e);
			}
			catch (MargaritaProfileException mpe)
			{
				FatalError.throwError(m_cLog, "getProfile" + "(...)", "Margarita Profile Exception occured : " + mpe.getMessage(), mpe);
			}
		}
		if(updated.size() > 0)
		{
			EntityProfileWrapper profile = om.createEntityProfile();
			// update attributes
			profile.setId(szUserName);
			profile.setAttributes(updated);
			try
			{
				pmw.update(profile.getService());
			} catch (IllegalArgumentException e)
			{
				FatalError.throwError(m_cLog, METHOD_NAME, "Illegal argument exception occured : " + e.getMessage(), e);
			}
			catch (MargaritaProfileException mpe)
			{
				FatalError.throwError(m_cLog, "getProfile" + "(...)", "Margarita Profile Exception occured : " + mpe.getMessage(), mpe);
			}
		}
	}
	
	
	
	/**
	 * Delete user profile associated with the username provided in the parameters. 
	 * 
	 *  @param szUserName The username to be deleted.
	 *  @throws MargaritaProfileException is thrown if operation was not successful
	 */
	protected static void deleteProfile(String szUserName) throws MargaritaProfileException
	{
		
		EntityProfileManagerWrapper pmw = Session.getApp().getServiceFactory().getAaa().createProfileManager();
		// MargaritaProfileException propagates; DeleteProfileProcessor maps it to Failure.
		pmw.removeUserProfile(szUserName);
			
		
	}
	
	
}
