/*
 * Stand-in for the outside per-application service product: its AAA service
 * (IAAAClassFactory with IAuthenticate, ICredentialManager,
 * IEntityProfileManager and INamespaceManager), kept in memory. Written from the
 * callers in this project (AAContext, CredentialCreator, AuthenticationManager,
 * EnrollmentManager, AttributesManager, ProfileModule).
 */
package stubs.aaa;

import com.dradanex.svcs.itfc.aaa.IAAAClassFactory;
import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.aaa.api.IEntity;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfileManager;
import com.dradanex.svcs.itfc.aaa.api.NameValuePair;
import com.dradanex.svcs.itfc.aaa.api.authenticate.IAuthenticate;
import com.dradanex.svcs.itfc.aaa.api.namespace.INamespace;
import com.dradanex.svcs.itfc.aaa.api.namespace.INamespaceManager;
import com.dradanex.svcs.itfc.aaa.credMgmt.ICredentialManager;
import com.dradanex.svcs.itfc.exceptions.BaseException;
import com.dradanex.svcs.itfc.exceptions.DuplicateCredentialException;
import com.dradanex.svcs.itfc.exceptions.DuplicateEntityException;
import com.dradanex.svcs.itfc.exceptions.MargaritaAuthenticateException;
import com.dradanex.svcs.itfc.exceptions.MargaritaCredentialException;
import com.dradanex.svcs.itfc.exceptions.MargaritaImpersonateException;
import com.dradanex.svcs.itfc.exceptions.MargaritaProfileException;
import com.dradanex.svcs.itfc.exceptions.NamespaceManagementException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The account store of one application and the AAA managers working on it; the
 * create* methods hand out this object itself as authenticator and managers,
 * so all of them share one store. Every method touching the store holds the
 * object's lock.
 * <p>
 * Model: a user is a stored credential of type <code>user</code> whose value is
 * the username and whose id is a numeric string; its enclosing credentials are
 * its <code>namespace</code>, its <code>password</code> and its
 * <code>actor</code>, <code>role</code>, <code>feature</code> and
 * <code>application</code> credentials. Namespaces, actors, roles, features
 * and applications are stored credentials (one object per type and value),
 * created on demand by getByValue. Usernames are unique per namespace, compared
 * ignoring case. Each user has a user profile (String map); the authentication
 * profile is made from the user: <code>{USERNAME: current username}</code>.
 * A subject may impersonate another user when it holds the impersonation actor.
 * <p>
 * Seed data, the optional file <code>&lt;appDir&gt;/aaa.properties</code>
 * (read by stubs.ServiceFactory.startup, see {@link #seed}):
 * <pre>
 * # namespace of the users below that name none; default: application.namespace,
 * # else application.guid of config.properties (the engine's default namespace)
 * namespace=hello-app
 * # actor a user must hold to impersonate other users (default: admin)
 * impersonate.actor=admin
 * # users, numbered 1, 2, 3, ... without gaps; only username is required
 * user.1.username=alice
 * user.1.password=secret
 * user.1.actors=admin,clerk          comma-separated actor names
 * user.1.roles=manager               comma-separated role names
 * user.1.namespace=other             the user's namespace (default: namespace above)
 * user.1.attr.email=a@example.org    credential attribute (read by Authenticate load)
 * user.1.profile.CITY=Bern           user profile attribute
 * </pre>
 */
public class AaaStore
  implements IAAAClassFactory, IAuthenticate, ICredentialManager, IEntityProfileManager, INamespaceManager
{
  private static final Logger m_cLog = LoggerFactory.getLogger(AaaStore.class);

  /** type of stored users */
  private static final String TYPE_USER = "user";

  /** type of temporary usernames */
  private static final String TYPE_USERNAME = "username";

  /** type of passwords */
  private static final String TYPE_PASSWORD = "password";

  /** type of namespaces */
  private static final String TYPE_NAMESPACE = "namespace";

  /** type of actors */
  private static final String TYPE_ACTOR = "actor";

  /** type of roles */
  private static final String TYPE_ROLE = "role";

  /** the types getByValue finds (and creates) */
  private static final List<String> STORED_TYPES = Arrays.asList(TYPE_NAMESPACE, TYPE_ACTOR, TYPE_ROLE, "feature", "application");

  /** the authentication profile's username attribute */
  private static final String USERNAME = "USERNAME";

  /** the last id handed out */
  private long m_nLastId;

  /** users by id */
  private final Map<String, Credential> m_cUsers = new LinkedHashMap<String, Credential>();

  /** namespaces, actors, roles, features and applications by type and value */
  private final Map<String, Credential> m_cStored = new HashMap<String, Credential>();

  /** namespaces by name */
  private final Map<String, Namespace> m_cNamespaces = new LinkedHashMap<String, Namespace>();

  /** user profiles by user id */
  private final Map<String, Map<String, String>> m_cProfiles = new HashMap<String, Map<String, String>>();

  /** the actor a subject must hold to impersonate */
  private String m_szImpersonateActor = "admin";

  // ---------------------------------------------------------------- IAAAClassFactory

  @Override
  public IAuthenticate createAuthenticate()
  {
    return this;
  }

  @Override
  public ICredential createCredential()
  {
    return new Credential();
  }

  @Override
  public ICredentials createCredentials()
  {
    return new Credentials();
  }

  @Override
  public IEntity createEntity()
  {
    return new Entity();
  }

  @Override
  public IEntityProfile createEntityProfile()
  {
    return new EntityProfile();
  }

  @Override
  public ICredentialManager createCredentialManager()
  {
    return this;
  }

  @Override
  public IEntityProfileManager createProfileManager()
  {
    return this;
  }

  @Override
  public INamespaceManager createNamespaceManager()
  {
    return this;
  }

  // ---------------------------------------------------------------- IAuthenticate

  /**
   * Finds the user named by the username credential in the namespace credential
   * and checks the password credential.
   * @param cCredentials username, password and namespace (types in any case)
   * @return the stored user, or null when unknown or the password differs
   * @throws MargaritaAuthenticateException when no credentials are given
   * @throws DuplicateCredentialException when the username is ambiguous
   */
  @Override
  public synchronized ICredential authenticate(ICredentials cCredentials)
    throws MargaritaAuthenticateException, DuplicateCredentialException
  {
    if (cCredentials == null)
    {
      throw new MargaritaAuthenticateException("No credentials to authenticate");
    }
    String szUsername = valueOf(find(cCredentials, TYPE_USERNAME));
    String szPassword = valueOf(find(cCredentials, TYPE_PASSWORD));
    Namespace cNamespace = m_cNamespaces.get(valueOf(find(cCredentials, TYPE_NAMESPACE)));
    if (szUsername == null || szPassword == null || cNamespace == null || !cNamespace.isEnabled())
    {
      return null;
    }
    List<Credential> cFound = findUsers(cNamespace.getName(), szUsername);
    if (cFound.size() > 1)
    {
      throw new DuplicateCredentialException("Username [" + szUsername + "] is ambiguous in [" + cNamespace.getName() + "]");
    }
    Credential cUser = cFound.isEmpty() ? null : cFound.get(0);
    if (cUser == null || !szPassword.equals(valueOf(find(cUser.getEnclosingCredentials(), TYPE_PASSWORD))))
    {
      m_cLog.debug("Authentication of [{}] in [{}] failed", szUsername, cNamespace.getName());
      return null;
    }
    return cUser;
  }

  /**
   * Lets a subject act as a target user when the subject holds the
   * impersonation actor.
   * @param cSubject the impersonating user
   * @param cTarget the user to act as
   * @return the stored target user
   * @throws MargaritaImpersonateException when a user is unknown or the subject may not impersonate
   */
  @Override
  public synchronized ICredential impersonate(ICredential cSubject, ICredential cTarget)
    throws MargaritaImpersonateException
  {
    Credential cImpersonator = cSubject == null ? null : m_cUsers.get(cSubject.getId());
    Credential cUser = cTarget == null ? null : m_cUsers.get(cTarget.getId());
    if (cImpersonator == null || cUser == null)
    {
      throw new MargaritaImpersonateException("Unknown user: " + cSubject + " impersonating " + cTarget);
    }
    boolean bAllowed = false;
    for (ICredential cEnclosed : cImpersonator.getEnclosingCredentials().getCredentials())
    {
      if (TYPE_ACTOR.equalsIgnoreCase(cEnclosed.getType()) && m_szImpersonateActor.equals(valueOf(cEnclosed)))
      {
        bAllowed = true;
      }
    }
    if (!bAllowed)
    {
      throw new MargaritaImpersonateException("User [" + cImpersonator.getValue() + "] lacks actor [" +
        m_szImpersonateActor + "] to impersonate [" + cUser.getValue() + "]");
    }
    return cUser;
  }

  // ---------------------------------------------------------------- ICredentialManager

  /**
   * Stores a new user.
   * @param cCredential type user, value the username; enclosing its namespace
   * (required), password and actor/role/feature/application credentials. Gets
   * the new user id set.
   * @throws MargaritaCredentialException when it is no user or has no namespace
   * @throws DuplicateEntityException when the username is taken in the namespace
   */
  @Override
  public synchronized void addCredential(ICredential cCredential)
    throws MargaritaCredentialException, DuplicateEntityException
  {
    if (cCredential == null || !TYPE_USER.equalsIgnoreCase(cCredential.getType()) || cCredential.getValue() == null)
    {
      throw new MargaritaCredentialException("Only users with a username can be added: " + cCredential);
    }
    String szUsername = cCredential.getValue().toString();
    ICredentials cGiven = cCredential.getEnclosingCredentials();
    String szNamespace = valueOf(find(cGiven, TYPE_NAMESPACE));
    if (szNamespace == null)
    {
      throw new MargaritaCredentialException("User [" + szUsername + "] has no namespace");
    }
    if (!findUsers(szNamespace, szUsername).isEmpty())
    {
      throw new DuplicateEntityException("Username [" + szUsername + "] exists in namespace [" + szNamespace + "]");
    }
    Credential cUser = new Credential(TYPE_USER, szUsername);
    cUser.setId(nextId());
    cUser.setDescription(cCredential.getDescription());
    cUser.setAttributes(cCredential.getAttributes());
    cUser.addEnclosingCred(stored(TYPE_NAMESPACE, szNamespace));
    for (ICredential cEnclosed : cGiven.getCredentials())
    {
      String szKind = kindOf(cEnclosed.getType());
      String szValue = valueOf(cEnclosed);
      if (TYPE_PASSWORD.equals(szKind) && szValue != null && find(cUser.getEnclosingCredentials(), TYPE_PASSWORD) == null)
      {
        cUser.addEnclosingCred(new Credential(TYPE_PASSWORD, szValue));
      }
      else if (STORED_TYPES.contains(szKind) && !TYPE_NAMESPACE.equals(szKind) && szValue != null)
      {
        cUser.addEnclosingCred(stored(szKind, szValue));
      }
    }
    m_cUsers.put(cUser.getId(), cUser);
    m_cProfiles.put(cUser.getId(), new HashMap<String, String>());
    cCredential.setId(cUser.getId());
    m_cLog.debug("Added user [{}] with id [{}] in [{}]", szUsername, cUser.getId(), szNamespace);
  }

  /**
   * Removes a user by id (else by value) with its profile.
   * @param cCredential the user; its attribute namespace, when set, must be the user's
   * @throws MargaritaCredentialException when there is no such user
   */
  @Override
  public synchronized void removeCredential(ICredential cCredential)
    throws MargaritaCredentialException
  {
    String szId = cCredential == null ? null : (cCredential.getId() != null ? cCredential.getId() : valueOf(cCredential));
    Credential cUser = szId == null ? null : m_cUsers.get(szId);
    Object cNamespace = cUser == null ? null : cCredential.getAttribute(TYPE_NAMESPACE);
    if (cUser == null || (cNamespace != null && !cNamespace.toString().equals(namespaceOf(cUser))))
    {
      throw new MargaritaCredentialException("No user with id [" + szId + "] in namespace [" + cNamespace + "]");
    }
    m_cUsers.remove(szId);
    m_cProfiles.remove(szId);
    m_cLog.debug("Removed user [{}] with id [{}]", cUser.getValue(), szId);
  }

  @Override
  public ICredential createTemporary(String szType, Object cValue)
    throws MargaritaCredentialException
  {
    if (szType == null)
    {
      throw new MargaritaCredentialException("A credential needs a type");
    }
    return new Credential(szType, cValue);
  }

  /**
   * Returns the stored credential with an id.
   * @param szId the id
   * @param szType its type (user or username for users), null for any
   * @return the credential
   * @throws MargaritaCredentialException when there is none
   */
  @Override
  public synchronized ICredential getById(String szId, String szType)
    throws MargaritaCredentialException
  {
    Credential cFound = null;
    if (szType == null || isUserType(szType))
    {
      cFound = m_cUsers.get(szId);
    }
    for (Credential cStored : m_cStored.values())
    {
      if (cFound == null && cStored.getId().equals(szId) && (szType == null || cStored.getType().equals(kindOf(szType))))
      {
        cFound = cStored;
      }
    }
    if (cFound == null)
    {
      throw new MargaritaCredentialException("No credential [" + szType + "] with id [" + szId + "]");
    }
    return cFound;
  }

  /**
   * Returns the stored namespace, actor, role, feature or application of that
   * name, creating it when new.
   * @param szType the type (any case)
   * @param cValue the name
   * @return the stored credential, the same object for the same type and name
   * @throws MargaritaCredentialException for another type or a null name
   */
  @Override
  public synchronized ICredential getByValue(String szType, Object cValue)
    throws MargaritaCredentialException
  {
    String szKind = kindOf(szType);
    if (!STORED_TYPES.contains(szKind) || cValue == null)
    {
      throw new MargaritaCredentialException("No credential [" + szType + "] with value [" + cValue + "]");
    }
    return stored(szKind, cValue.toString());
  }

  /**
   * Finds stored credentials. For type user or username: the users with that
   * username whose enclosing credentials contain every filter credential (same
   * type and value; a user filter matches the user with its id). For another
   * type: the stored credential of that type and value, if any.
   * @param szType the type
   * @param cValue the username or name
   * @param cFilter credentials to match, may be null
   * @return the matches, possibly empty
   */
  @Override
  public synchronized List<ICredential> findCredentials(String szType, Object cValue, List<ICredential> cFilter)
    throws MargaritaCredentialException
  {
    List<ICredential> cResult = new ArrayList<ICredential>();
    if (cValue == null)
    {
      return cResult;
    }
    if (isUserType(szType))
    {
      for (Credential cUser : m_cUsers.values())
      {
        if (sameUsername(cUser, cValue.toString()) && matches(cUser, cFilter))
        {
          cResult.add(cUser);
        }
      }
    }
    else if (m_cStored.containsKey(kindOf(szType) + '\n' + cValue))
    {
      cResult.add(m_cStored.get(kindOf(szType) + '\n' + cValue));
    }
    return cResult;
  }

  /**
   * Changes a user: the credential's id is the user id, its value the new
   * username; its enclosing namespace (the user's namespace afterwards),
   * password and role replace the user's.
   * @throws MargaritaCredentialException when there is no such user
   * @throws DuplicateEntityException when another user of the namespace has the username
   */
  @Override
  public synchronized void updateCredential(ICredential cCredential)
    throws MargaritaCredentialException, DuplicateEntityException
  {
    Credential cUser = cCredential == null || cCredential.getId() == null ? null : m_cUsers.get(cCredential.getId());
    if (cUser == null)
    {
      throw new MargaritaCredentialException("No user with id [" + (cCredential == null ? null : cCredential.getId()) + "]");
    }
    ICredentials cChanges = cCredential.getEnclosingCredentials();
    String szNamespace = valueOf(find(cChanges, TYPE_NAMESPACE));
    szNamespace = szNamespace == null ? namespaceOf(cUser) : szNamespace;
    String szUsername = String.valueOf(cCredential.getValue() == null ? cUser.getValue() : cCredential.getValue());
    for (Credential cOther : findUsers(szNamespace, szUsername))
    {
      if (cOther != cUser)
      {
        throw new DuplicateEntityException("Username [" + szUsername + "] exists in namespace [" + szNamespace + "]");
      }
    }
    if (!szNamespace.equals(namespaceOf(cUser)))
    {
      replace(cUser, TYPE_NAMESPACE, stored(TYPE_NAMESPACE, szNamespace));
    }
    cUser.setValue(szUsername);
    String szPassword = valueOf(find(cChanges, TYPE_PASSWORD));
    if (szPassword != null)
    {
      replace(cUser, TYPE_PASSWORD, new Credential(TYPE_PASSWORD, szPassword));
    }
    String szRole = valueOf(find(cChanges, TYPE_ROLE));
    if (szRole != null)
    {
      replace(cUser, TYPE_ROLE, stored(TYPE_ROLE, szRole));
    }
    m_cLog.debug("Updated user [{}] with id [{}]", szUsername, cUser.getId());
  }

  // ---------------------------------------------------------------- IEntityProfileManager

  /**
   * Merges the profile's attributes into the user profile of its id.
   */
  @Override
  public synchronized void add(IEntityProfile cProfile)
    throws MargaritaProfileException
  {
    merge(cProfile);
  }

  /**
   * Merges the profile's attributes into the user profile of its id.
   */
  @Override
  public synchronized void update(IEntityProfile cProfile)
    throws MargaritaProfileException
  {
    merge(cProfile);
  }

  /**
   * Clears the user profile of the profile's id.
   */
  @Override
  public synchronized void remove(IEntityProfile cProfile)
    throws MargaritaProfileException
  {
    profileOf(cProfile == null ? null : cProfile.getId()).clear();
  }

  @Override
  public synchronized void removeUserProfile(String szUserId)
    throws MargaritaProfileException
  {
    profileOf(szUserId).clear();
  }

  /**
   * @return a copy of the user profile, empty when nothing was stored yet
   * @throws MargaritaProfileException for an unknown user id
   */
  @Override
  public synchronized IEntityProfile getProfile(String szUserId)
    throws MargaritaProfileException
  {
    return new EntityProfile(szUserId, profileOf(szUserId));
  }

  /**
   * @return the profile <code>{USERNAME: current username}</code>
   * @throws MargaritaProfileException for an unknown user id
   */
  @Override
  public synchronized IEntityProfile getAuthenticationProfile(String szUserId)
    throws MargaritaProfileException
  {
    profileOf(szUserId);
    EntityProfile cProfile = new EntityProfile();
    cProfile.setId(szUserId);
    cProfile.addAttribute(USERNAME, m_cUsers.get(szUserId).getValue());
    return cProfile;
  }

  /**
   * @return the ids of the users whose profile has every name/value pair
   */
  @Override
  public synchronized String[] searchProfiles(List<NameValuePair> cCriteria)
    throws MargaritaProfileException
  {
    List<String> cIds = new ArrayList<String>();
    for (Map.Entry<String, Map<String, String>> cEntry : m_cProfiles.entrySet())
    {
      boolean bMatch = true;
      for (NameValuePair cPair : cCriteria == null ? new ArrayList<NameValuePair>() : cCriteria)
      {
        bMatch &= Objects.equals(cEntry.getValue().get(cPair.getName()), cPair.getValue());
      }
      if (bMatch)
      {
        cIds.add(cEntry.getKey());
      }
    }
    return cIds.toArray(new String[0]);
  }

  // ---------------------------------------------------------------- INamespaceManager

  @Override
  public synchronized List<INamespace> getNamespaces()
    throws NamespaceManagementException
  {
    return new ArrayList<INamespace>(m_cNamespaces.values());
  }

  /**
   * @return the namespace, null when unknown
   */
  @Override
  public synchronized INamespace getNamespaceByName(String szName)
    throws NamespaceManagementException
  {
    return m_cNamespaces.get(szName);
  }

  /**
   * Adds a namespace; the users of a disabled one cannot authenticate.
   * @return false when it exists already
   */
  @Override
  public synchronized boolean addNamespace(String szName, Boolean bEnabled, String szDescription)
    throws NamespaceManagementException
  {
    if (szName == null)
    {
      throw new NamespaceManagementException("A namespace needs a name");
    }
    if (m_cNamespaces.containsKey(szName))
    {
      return false;
    }
    Credential cCredential = stored(TYPE_NAMESPACE, szName);
    cCredential.setDescription(szDescription);
    m_cNamespaces.put(szName, new Namespace(Long.valueOf(cCredential.getId()), szName, szDescription,
      bEnabled == null || bEnabled.booleanValue()));
    return true;
  }

  // ---------------------------------------------------------------- seed data

  /**
   * Loads the seed data (format in the class comment); a user that cannot be
   * added is logged and skipped.
   * @param cSeed the contents of aaa.properties
   * @param szDefaultNamespace namespace of users naming none when the file names none, may be null
   */
  public synchronized void seed(Properties cSeed, String szDefaultNamespace)
  {
    m_szImpersonateActor = trimmed(cSeed.getProperty("impersonate.actor"), m_szImpersonateActor);
    String szNamespace = trimmed(cSeed.getProperty("namespace"), szDefaultNamespace);
    for (int n = 1; cSeed.getProperty("user." + n + ".username") != null; n++)
    {
      String szPrefix = "user." + n + ".";
      String szUsername = cSeed.getProperty(szPrefix + "username").trim();
      try
      {
        Credential cUser = new Credential(TYPE_USER, szUsername);
        cUser.addEnclosingCred(getByValue(TYPE_NAMESPACE, trimmed(cSeed.getProperty(szPrefix + "namespace"), szNamespace)));
        if (cSeed.getProperty(szPrefix + "password") != null)
        {
          cUser.addEnclosingCred(new Credential(TYPE_PASSWORD, cSeed.getProperty(szPrefix + "password")));
        }
        for (String szKind : new String[] {TYPE_ACTOR, TYPE_ROLE})
        {
          for (String szName : cSeed.getProperty(szPrefix + szKind + "s", "").split(","))
          {
            if (szName.trim().length() > 0)
            {
              cUser.addEnclosingCred(getByValue(szKind, szName.trim()));
            }
          }
        }
        Map<String, String> cProfile = new HashMap<String, String>();
        for (String szKey : cSeed.stringPropertyNames())
        {
          if (szKey.startsWith(szPrefix + "attr."))
          {
            cUser.addAttribute(szKey.substring(szPrefix.length() + 5), cSeed.getProperty(szKey));
          }
          else if (szKey.startsWith(szPrefix + "profile."))
          {
            cProfile.put(szKey.substring(szPrefix.length() + 8), cSeed.getProperty(szKey));
          }
        }
        addCredential(cUser);
        add(new EntityProfile(cUser.getId(), cProfile));
        m_cLog.info("Seeded user [{}] with id [{}] in namespace [{}]", szUsername, cUser.getId(), namespaceOf(cUser));
      }
      catch (BaseException cEx)
      {
        m_cLog.error("Could not seed user [" + szUsername + "]: " + cEx.getMessage());
      }
    }
  }

  // ---------------------------------------------------------------- helpers (caller holds the lock)

  /**
   * @return the next id, a numeric string
   */
  private String nextId()
  {
    m_nLastId++;
    return Long.toString(m_nLastId);
  }

  /**
   * Returns the stored credential of a kind and value, creating it (and, for a
   * namespace, its Namespace) when new.
   */
  private Credential stored(String szKind, String szValue)
  {
    String szKey = szKind + '\n' + szValue;
    Credential cCredential = m_cStored.get(szKey);
    if (cCredential == null)
    {
      cCredential = new Credential(szKind, szValue);
      cCredential.setId(nextId());
      m_cStored.put(szKey, cCredential);
      if (TYPE_NAMESPACE.equals(szKind))
      {
        m_cNamespaces.put(szValue, new Namespace(Long.valueOf(cCredential.getId()), szValue, null, true));
      }
    }
    return cCredential;
  }

  /**
   * @return the users of a namespace with a username
   */
  private List<Credential> findUsers(String szNamespace, String szUsername)
  {
    List<Credential> cFound = new ArrayList<Credential>();
    for (Credential cUser : m_cUsers.values())
    {
      if (szNamespace.equals(namespaceOf(cUser)) && sameUsername(cUser, szUsername))
      {
        cFound.add(cUser);
      }
    }
    return cFound;
  }

  /**
   * @return whether the user's name is that username by its namespace's rule
   */
  private boolean sameUsername(Credential cUser, String szUsername)
  {
    Namespace cNamespace = m_cNamespaces.get(namespaceOf(cUser));
    String szName = String.valueOf(cUser.getValue());
    return cNamespace != null && cNamespace.getAllowCaseSensitiveUsernames().booleanValue()
      ? szName.equals(szUsername) : szName.equalsIgnoreCase(szUsername);
  }

  /**
   * @return whether the user's enclosing credentials hold every filter credential
   */
  private boolean matches(Credential cUser, List<ICredential> cFilter)
  {
    for (ICredential cWanted : cFilter == null ? new ArrayList<ICredential>() : cFilter)
    {
      boolean bFound = false;
      if (cWanted != null && TYPE_USER.equalsIgnoreCase(cWanted.getType()))
      {
        bFound = cUser.getId().equals(cWanted.getId());
      }
      else if (cWanted != null)
      {
        for (ICredential cHeld : cUser.getEnclosingCredentials().getCredentials())
        {
          bFound |= kindOf(cHeld.getType()).equals(kindOf(cWanted.getType())) && valueOf(cHeld) != null &&
            valueOf(cHeld).equals(valueOf(cWanted));
        }
      }
      if (!bFound)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Replaces the user's enclosing credentials of a kind by one credential.
   */
  private static void replace(Credential cUser, String szKind, ICredential cNew)
  {
    for (ICredential cOld : cUser.getEnclosingCredentials().getCredentials())
    {
      if (szKind.equalsIgnoreCase(cOld.getType()))
      {
        cUser.removeEnclosingCred(cOld);
      }
    }
    cUser.addEnclosingCred(cNew);
  }

  /**
   * Merges a profile's attributes into the stored user profile of its id.
   */
  private void merge(IEntityProfile cProfile)
    throws MargaritaProfileException
  {
    Map<String, String> cStored = profileOf(cProfile == null ? null : cProfile.getId());
    if (cProfile.getAttributes() != null)
    {
      cStored.putAll(cProfile.getAttributes());
    }
  }

  /**
   * @return the stored user profile of a user id
   * @throws MargaritaProfileException for an unknown user id
   */
  private Map<String, String> profileOf(String szUserId)
    throws MargaritaProfileException
  {
    Map<String, String> cProfile = szUserId == null ? null : m_cProfiles.get(szUserId);
    if (cProfile == null)
    {
      throw new MargaritaProfileException("No user with id [" + szUserId + "]");
    }
    return cProfile;
  }

  /**
   * @return the name of the user's namespace, null when it has none
   */
  private static String namespaceOf(Credential cUser)
  {
    return valueOf(find(cUser.getEnclosingCredentials(), TYPE_NAMESPACE));
  }

  /**
   * @return the first credential of a type (any case), null when there is none
   */
  private static ICredential find(ICredentials cCredentials, String szType)
  {
    for (ICredential cCredential : cCredentials == null ? new ArrayList<ICredential>() : cCredentials.getCredentials())
    {
      if (szType.equalsIgnoreCase(cCredential.getType()))
      {
        return cCredential;
      }
    }
    return null;
  }

  /**
   * @return the credential's value as a String, null for no credential or value
   */
  private static String valueOf(ICredential cCredential)
  {
    return cCredential == null || cCredential.getValue() == null ? null : cCredential.getValue().toString();
  }

  /**
   * @return the type in lower case ("" for null)
   */
  private static String kindOf(String szType)
  {
    return szType == null ? "" : szType.toLowerCase(Locale.ROOT);
  }

  /**
   * @return whether the type names users (user or username)
   */
  private static boolean isUserType(String szType)
  {
    return TYPE_USER.equals(kindOf(szType)) || TYPE_USERNAME.equals(kindOf(szType));
  }

  /**
   * @return the trimmed text, or the default when it is null or blank
   */
  private static String trimmed(String szText, String szDefault)
  {
    return szText == null || szText.trim().length() == 0 ? szDefault : szText.trim();
  }
}
