package com.dradanex.uc.data.common;

import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.error.FatalError;

import java.util.Map;

/***********************************************************************************************************************
 * @Class: DataCache
 * 
 * <p>This allows external modules to save data against a name. This can be done multiple times for each
 * use case so that they can be accessed over subsequent responses.<p>
 * 
 **********************************************************************************************************************/
public class DataCache
{
   /**
    * Code prefixed to every cache key; two caches built with the same code share entries.
    */
   private final String m_szDataObject;

   /*************************************************************************************************

      <p>This allocates a new instance of the data cache. The cached data is stored in the user.</p>
      @param szData (String) code used internally to uniquely identify this information.
      
     ************************************************************************************************/
   public DataCache(final String szData)
      {
      ObjectValidator.notNull("szData", szData);
      m_szDataObject = szData;
      }

   
   /*************************************************************************************************

      <p>This builds the cache key from the data code, the active use case instance and the given key.</p>

     ************************************************************************************************/
   private String getCode(final UserInfo cUser, final String szKey) throws FatalError
      {
      // Entries are scoped by the session's active use case, so a value set under one active
      // instance is not found after switching to another. With no active id stored, this fails
      // inside activeInstance.
      final ActiveUsecase cActive = ActiveUsecase.activeInstance();
      ObjectValidator.notNull("cActive", cActive);
      
      final int iInstance = cActive.getUcInstance();
      
      StringBuilder sbKey = new StringBuilder(64);
      // e.g. code "chart", instance 12 and key "series" give "chart_12_series".
      sbKey.append(m_szDataObject).append('_').append(iInstance).append('_').append(szKey);
      
      return sbKey.toString();
      }
   
   
   /*************************************************************************************************

      <p>This returns the data associated with the given cached key. The cache is scoped to the active
      use case and key.</p>
      @param cUser (UserInfo) holds the information about the current user.
      @param szKey (String) the key used to retrieve the information.
      @return (Object) the information. This might be null if there has not been information stored 
      anywhere for that user.
      @throws FatalError if there is any recoverable implementation error.

     ************************************************************************************************/
   public Object get(final UserInfo cUser, final String szKey) throws FatalError
      {
      ObjectValidator.notNull("cUser", cUser);
      ObjectValidator.notNull("szKey", szKey);
      
      @SuppressWarnings("unchecked")
      final Map<Object, Object> cCache = (Map<Object, Object>) cUser.retrieveObject("engine_data_cache");
      ObjectValidator.notNull("cCache", cCache);
      
      // null means either that nothing was stored or that null was stored; the two cannot be told
      // apart.
      return cCache.get(getCode(cUser, szKey));
      }

   
   /*************************************************************************************************

      <p>This stores the given object data against the current active use case and the specified key.</p>
      @param cUser (UserInfo) holds the information about the current user.
      @param szKey (String) the key used to retrieve the information.
      @param cValue (Object) the information. This can be null.
      @throws FatalError if there is any recoverable error.

     ************************************************************************************************/
   public void set(final UserInfo cUser, final String szKey, final Object cValue) throws FatalError
      {
      ObjectValidator.notNull("cUser", cUser);
      ObjectValidator.notNull("szKey", szKey);
      
      @SuppressWarnings("unchecked")
      final Map<Object, Object> cCache = (Map<Object, Object>) cUser.retrieveObject("engine_data_cache");
      ObjectValidator.notNull("cCache", cCache);
      
      // Any earlier value for the same key and instance is replaced.
      cCache.put(getCode(cUser, szKey), cValue);
      }

   
   /*************************************************************************************************

      <p>This removes the data associated with the given cached key. The cache is scoped to the active
      use case and key.</p>
      @param cUser (UserInfo) holds the information about the current user.
      @param szKey (String) the key used to retrieve the information.
      @throws FatalError if there is any recoverable implementation error.

     ************************************************************************************************/
   public void remove(final UserInfo cUser, final String szKey) throws FatalError
      {
      ObjectValidator.notNull("cUser", cUser);
      ObjectValidator.notNull("szKey", szKey);
      
      @SuppressWarnings("unchecked")
      final Map<Object, Object> cCache = (Map<Object, Object>) cUser.retrieveObject("engine_data_cache");
      ObjectValidator.notNull("cCache", cCache);
      
      // Removing a key that was never set has no effect.
      cCache.remove(getCode(cUser, szKey));
      }

   }
