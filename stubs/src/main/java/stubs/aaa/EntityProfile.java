/*
 * Stand-in for the outside per-application service product: its entity profile
 * (IEntityProfile). Written from the callers in this project (ProfileModule,
 * CredentialCreator, AAContext).
 */
package stubs.aaa;

import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A profile: the user id and a map of String attributes. AaaStore hands out
 * copies, so an instance belongs to one caller.
 */
public class EntityProfile
  implements IEntityProfile, Serializable
{
  /** for serialization (attached to the entity in the HTTP session) */
  private static final long serialVersionUID = 1L;

  /** the user id */
  private String m_szId;

  /** the attributes, never null */
  private Map<String, String> m_cAttributes = new HashMap<String, String>();

  /**
   * Creates an empty profile.
   */
  public EntityProfile()
  {
  }

  /**
   * Creates a profile with a copy of the given attributes.
   * @param szId the user id
   * @param cAttributes the attributes
   */
  public EntityProfile(String szId, Map<String, String> cAttributes)
  {
    m_szId = szId;
    setAttributes(cAttributes);
  }

  @Override
  public Map<String, String> getAttributes()
  {
    return m_cAttributes;
  }

  @Override
  public void setAttributes(Map<String, String> cAttributes)
  {
    m_cAttributes = new HashMap<String, String>();
    if (cAttributes != null)
    {
      m_cAttributes.putAll(cAttributes);
    }
  }

  @Override
  public void addAttribute(String szName, Object cValue)
  {
    m_cAttributes.put(szName, cValue == null ? null : cValue.toString());
  }

  @Override
  public Object getAttribute(String szName)
  {
    return m_cAttributes.get(szName);
  }

  @Override
  public Object removeAttribute(String szName)
  {
    return m_cAttributes.remove(szName);
  }

  @Override
  public void removeAll()
  {
    m_cAttributes.clear();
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
}
