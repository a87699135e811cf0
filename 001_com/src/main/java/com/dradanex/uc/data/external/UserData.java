/*
 * Gives external code its per-request way into engine data and user state. It keeps the request
 * and response it was built with, and records the active use case once, at construction. Each
 * typed getter looks up a named object through the data repository locker for the session user and
 * the active use case. It wraps the object in the matching external adapter only when the object
 * has the expected engine type. If the type is wrong, or the lookup fails with FatalError or
 * PageExpiredException, it logs the failure where there is one and returns null. Other calls reach
 * a lazily created per-user object map, the locale, the actors, and Java objects built by the
 * application's external class factory.
 */
package com.dradanex.uc.data.external;

import com.dradanex.persona.IPersonaRequest;
import com.dradanex.persona.IPersonaResponse;
import com.dradanex.svcs.itfc.data.IFileObjectData;
import com.dradanex.svcs.itfc.data.IListData;
import com.dradanex.svcs.itfc.data.INumberData;
import com.dradanex.svcs.itfc.data.IStringData;
import com.dradanex.svcs.itfc.data.IStructureData;
import com.dradanex.svcs.itfc.data.ITable2Data;
import com.dradanex.svcs.itfc.data.IUserData;
import com.dradanex.uc.application.external.IExternalClass;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.data.BaseObject;
import com.dradanex.uc.data.DataRepositoryLocker;
import com.dradanex.uc.data.PersonaFileObject;
import com.dradanex.uc.data.PersonaList;
import com.dradanex.uc.data.PersonaNumber;
import com.dradanex.uc.data.PersonaStructure;
import com.dradanex.uc.data.PersonaTable2;
import com.dradanex.uc.data.StringBase;
import com.dradanex.uc.data.common.ActiveUsecase;
import com.dradanex.uc.data.common.UserStateManagement;
import com.dradanex.uc.engine.Session;
import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.PageExpiredException;
import com.dradanex.uc.management.api.IApplicationInfo;
import com.dradanex.uc.server.api.ICorePersonaRequest;
import com.dradanex.uc.server.api.ICorePersonaResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserData implements IUserData
  {
  private final static Logger m_cLog = LoggerFactory.getLogger(UserData.class);
  private final ICorePersonaRequest m_cRequest;
  private final ICorePersonaResponse m_cResponse;
  /**
   * Captured from ActiveUsecase in the constructor and used by getUseCase and getJavaObj.
   * getDataObject instead reads the active use case again on every lookup, so the two can differ
   * if the active use case changes after construction.
   */
  private final String m_szUseCase;

  public UserData(ICorePersonaRequest cRequest, ICorePersonaResponse cResponse) throws FatalError
    {
    m_cRequest = cRequest;
    m_cResponse = cResponse;
    ActiveUsecase cActive = ActiveUsecase.activeInstance();
    m_szUseCase = cActive.getUsecase();
    }

  /**
   * Returns null both when the object has another type and when the lookup fails, so null alone
   * does not show which case happened. The typed getters below follow the same pattern.
   */
  @Override
  public IListData getListObject(String szName)
    {
    ListData cData = null;
    try
      {
      BaseObject cBase = getDataObject(szName);
      if (cBase instanceof PersonaList)
        {
        cData = new ListData((PersonaList)cBase);
        }
      }
    catch (FatalError cErr)
      {
      // Both lookup exceptions are logged and not rethrown, so no engine exception reaches the
      // caller of any typed getter.
      m_cLog.error(cErr.getMessage(), cErr);
      }
    catch (PageExpiredException cExp)
      {
      m_cLog.error(cExp.getMessage(), cExp);
      }
    return cData;
    }

  @Override
  public IStringData getStringObject(String szName)
    {
    StringData cData = null;
    try
      {
      BaseObject cBase = getDataObject(szName);
      if (cBase instanceof StringBase)
        {
        cData = new StringData((StringBase)cBase);
        }
      }
    catch (FatalError cErr)
      {
      m_cLog.error(cErr.getMessage(), cErr);
      }
    catch (PageExpiredException cExp)
      {
      m_cLog.error(cExp.getMessage(), cExp);
      }
    return cData;
    }

  @Override
  public ITable2Data getTable2Object(String szName)
    {
    Table2Data cData = null;
    try
      {
      BaseObject cBase = getDataObject(szName);
      if (cBase instanceof PersonaTable2)
        {
        cData = new Table2Data((PersonaTable2)cBase);
        }
      }
    catch (FatalError cErr)
      {
      m_cLog.error(cErr.getMessage(), cErr);
      }
    catch (PageExpiredException cExp)
      {
      m_cLog.error(cExp.getMessage(), cExp);
      }
    return cData;
    }

  @Override
  public IFileObjectData getFileObject(String szName)
    {
    FileObjectData cData = null;
    try
      {
      BaseObject cBase = getDataObject(szName);
      if (cBase instanceof PersonaFileObject)
        {
        cData = new FileObjectData((PersonaFileObject)cBase);
        }
      }
    catch (FatalError cErr)
      {
      m_cLog.error(cErr.getMessage(), cErr);
      }
    catch (PageExpiredException cExp)
      {
      m_cLog.error(cExp.getMessage(), cExp);
      }
    return cData;
    }

  @Override
  public INumberData getNumberObject(String szName)
    {
    NumberData cData = null;
    try
      {
      BaseObject cBase = getDataObject(szName);
      if (cBase instanceof PersonaNumber)
        {
        cData = new NumberData((PersonaNumber)cBase);
        }
      }
    catch (PageExpiredException cExp)
      {
      m_cLog.error(cExp.getMessage(), cExp);
      }
    catch (FatalError cErr)
      {
      m_cLog.error(cErr.getMessage(), cErr);
      }
    return cData;
    }

  @Override
  public IStructureData getStructureObject(String szName)
    {
    StructureData cData = null;
    try
      {
      BaseObject cBase = getDataObject(szName);
      if (cBase instanceof PersonaStructure)
        {
        cData = new StructureData((PersonaStructure)cBase);
        }
      }
    catch (PageExpiredException cExp)
      {
      m_cLog.error(cExp.getMessage(), cExp);
      }
    catch (FatalError cErr)
      {
      m_cLog.error(cErr.getMessage(), cErr);
      }
    return cData;
    }

  @Override
  public IPersonaRequest getPersonaRequest()
    {
    return m_cRequest;
    }

  @Override
  public IPersonaResponse getPersonaResponse()
    {
    return m_cResponse;
    }
  
  /**
   * Creates one HashMap on first use and stores it in the request's user info under
   * external.data.store. Later calls that reach the same user info get that same map. If storing
   * fails, the error is logged and the unstored map is still returned, so the next call starts a
   * new one.
   */
  @SuppressWarnings({"rawtypes"})
  @Override
  public Map<?, ?> getExternalObjects()
    {
    Map cMap = (Map)m_cRequest.getUserInfo().retrieveObject("external.data.store");
    if (cMap == null)
      {
      cMap = new HashMap();
      try
        {
        m_cRequest.getUserInfo().store("external.data.store", cMap);
        }
      catch (FatalError e)
        {
        m_cLog.error(e.getMessage(), e);
        }
      }
    return cMap;
    }  

  /**
   * Resolves a name for the session user within the active use case. It uses the
   * DataRepositoryLocker stored in the application info under data.repository.locker.
   * ObjectValidator.notNull is applied to the active use case before the lookup.
   */
  protected BaseObject getDataObject(String szName) throws PageExpiredException, FatalError
    {
    UserInfo cUser = Session.getUser();
    DataRepositoryLocker cLocker = (DataRepositoryLocker)m_cRequest.getAppInfo().retrieveObject("data.repository.locker");
    ActiveUsecase cActive = ActiveUsecase.activeInstance();
    ObjectValidator.notNull("cActive", cActive);
    return cLocker.getData(cUser, cActive.getUsecase(), szName);
    }
  
  /**
   * Checks the class, the application info and its external class factory with
   * ObjectValidator.notNull, in that order. It then asks the factory for an instance tied to this
   * request, this response and the use case captured at construction.
   */
  @Override
  public <T> T getJavaObj(Class<T> cClass) throws ClassNotFoundException
    {
    ObjectValidator.notNull("cClass", cClass);
    IApplicationInfo cApp = m_cRequest.getAppInfo();
    ObjectValidator.notNull("cApp", cApp);
    IExternalClass cExt = cApp.getExtClass();
    ObjectValidator.notNull("cExt", cExt);
    return cExt.get(m_cRequest, m_cResponse, m_szUseCase, cClass);
    }

  @Override
  public String getUseCase()
    {
    return m_szUseCase;
    }

  /**
   * Reads the locale from the session user's engine_language entry, not from the request held
   * here.
   */
  @Override
  public Locale getLocale()
    {
    return (Locale)Session.getUser().retrieveObject("engine_language");
    }

  /**
   * Copies the engine_user_actors array from the user state into a new HashSet sized to the array.
   * Duplicate actors collapse, and changes to the returned set do not reach the stored array.
   */
  @Override
  public Set<String> getActors()
    {
    String[] aActors = (String[])UserStateManagement.retrieveObject(m_cRequest.getUserInfo(), "engine_user_actors");
    HashSet<String> cSet = new HashSet<String>(aActors.length);
    for (int nCtr = 0; nCtr < aActors.length; nCtr++)
      {
      cSet.add(aActors[nCtr]);
      }
    return cSet;
    }
  }
