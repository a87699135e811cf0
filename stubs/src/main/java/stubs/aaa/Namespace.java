/*
 * Stand-in for the outside per-application service product: its namespace of
 * user names (INamespace). Written from the interface; no
 * engine code calls it, AaaStore uses it for the username rule.
 */
package stubs.aaa;

import com.dradanex.svcs.itfc.aaa.api.namespace.INamespace;

import java.io.Serializable;

/**
 * A namespace: id (that of its namespace credential), name, description and
 * whether its users may log in.
 */
public class Namespace
  implements INamespace, Serializable
{
  /** for serialization */
  private static final long serialVersionUID = 1L;

  /** the id */
  private final Long m_nId;

  /** the name */
  private final String m_szName;

  /** the description, may be null */
  private final String m_szDescription;

  /** whether users of this namespace may authenticate */
  private final boolean m_bEnabled;

  /**
   * Creates a namespace.
   * @param nId the id
   * @param szName the name
   * @param szDescription the description, may be null
   * @param bEnabled whether its users may authenticate
   */
  Namespace(Long nId, String szName, String szDescription, boolean bEnabled)
  {
    m_nId = nId;
    m_szName = szName;
    m_szDescription = szDescription;
    m_bEnabled = bEnabled;
  }

  @Override
  public Long getId()
  {
    return m_nId;
  }

  @Override
  public String getName()
  {
    return m_szName;
  }

  /**
   * Usernames are compared ignoring case in every namespace.
   * @return false
   */
  @Override
  public Boolean getAllowCaseSensitiveUsernames()
  {
    return Boolean.FALSE;
  }

  @Override
  public String getDescription()
  {
    return m_szDescription;
  }

  /**
   * @return whether users of this namespace may authenticate
   */
  boolean isEnabled()
  {
    return m_bEnabled;
  }
}
