/*
 * Stand-in for the outside per-application service product: its AAA credential
 * (ICredential). Written from the callers in this project (CredentialCreator,
 * AAContext, AuthenticationManager, EnrollmentManager, AttributesManager).
 */
package stubs.aaa;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A credential: a user, password, username, namespace, actor, role, feature or
 * application. Temporary ones are made for the engine, stored ones are kept by
 * AaaStore, which changes them only while holding its lock.
 */
public class Credential
  implements ICredential, Serializable
{
  /** for serialization (the user credential lives in the HTTP session) */
  private static final long serialVersionUID = 1L;

  /** the id, a numeric string for stored credentials */
  private volatile String m_szId;

  /** the type, compared case-insensitively */
  private volatile String m_szType;

  /** the value: the name of the user, namespace, actor, ... */
  private volatile Object m_cValue;

  /** the description */
  private volatile String m_szDescription;

  /** the parents' names */
  private final List<String> m_cParents = new CopyOnWriteArrayList<String>();

  /** the directly enclosed credentials */
  private final Credentials m_cEnclosing = new Credentials();

  /** the attributes */
  private volatile Map<Object, Object> m_cAttributes = Collections.synchronizedMap(new HashMap<Object, Object>());

  /**
   * Creates an empty credential.
   */
  public Credential()
  {
  }

  /**
   * Creates a credential of a type with a value.
   * @param szType the type
   * @param cValue the value
   */
  public Credential(String szType, Object cValue)
  {
    m_szType = szType;
    m_cValue = cValue;
  }

  @Override
  public String getId()
  {
    return m_szId;
  }

  @Override
  public void setId(String szId)
  {
    m_szId = szId;
  }

  @Override
  public String getType()
  {
    return m_szType;
  }

  @Override
  public void setType(String szType)
  {
    m_szType = szType;
  }

  @Override
  public Object getValue()
  {
    return m_cValue;
  }

  @Override
  public void setValue(Object cValue)
  {
    m_cValue = cValue;
  }

  @Override
  public String getDescription()
  {
    return m_szDescription;
  }

  @Override
  public void setDescription(String szDescription)
  {
    m_szDescription = szDescription;
  }

  @Override
  public void addParent(String szParent)
  {
    if (szParent != null && !m_cParents.contains(szParent))
    {
      m_cParents.add(szParent);
    }
  }

  @Override
  public void removeParent(String szParent)
  {
    m_cParents.remove(szParent);
  }

  @Override
  public String[] getParents()
  {
    return m_cParents.toArray(new String[0]);
  }

  @Override
  public void addEnclosingCred(ICredential cCredential)
  {
    m_cEnclosing.addCredential(cCredential);
  }

  @Override
  public void removeEnclosingCred(ICredential cCredential)
  {
    m_cEnclosing.removeCredential(cCredential);
  }

  @Override
  public ICredentials getEnclosingCredentials()
  {
    return m_cEnclosing;
  }

  @Override
  public Map<Object, Object> getAttributes()
  {
    return m_cAttributes;
  }

  @Override
  public void setAttributes(Map<Object, Object> cAttributes)
  {
    Map<Object, Object> cCopy = new HashMap<Object, Object>();
    if (cAttributes != null)
    {
      cCopy.putAll(cAttributes);
    }
    m_cAttributes = Collections.synchronizedMap(cCopy);
  }

  @Override
  public void addAttribute(Object cName, Object cValue)
  {
    m_cAttributes.put(cName, cValue);
  }

  @Override
  public Object removeAttribute(Object cName)
  {
    return m_cAttributes.remove(cName);
  }

  @Override
  public Object getAttribute(Object cName)
  {
    return m_cAttributes.get(cName);
  }

  @Override
  public String toString()
  {
    return m_szType + "[" + m_szId + "]=" + m_cValue;
  }
}
