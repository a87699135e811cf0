/*
 * Stand-in for the outside per-application service product: its authenticated
 * identity (IEntity). Written from the callers in this project (AAContext,
 * AuthenticationManager, AttributesManager, AuditProcessor).
 */
package stubs.aaa;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.IEntity;
import com.dradanex.svcs.itfc.aaa.api.IEntityProfile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A logged-in identity: its user credential, the entity impersonating it (if
 * any) and its attached profiles, one per profile class.
 */
public class Entity
  implements IEntity, Serializable
{
  /** for serialization (kept in the HTTP session) */
  private static final long serialVersionUID = 1L;

  /** whether it has been authorised */
  private volatile boolean m_bAuthorized;

  /** the user credential, null after logout */
  private volatile ICredential m_cCredential;

  /** the impersonating entity, null without impersonation */
  private volatile IEntity m_cImpersonator;

  /** the attached profiles */
  private final List<IEntityProfile> m_cProfiles = new CopyOnWriteArrayList<IEntityProfile>();

  @Override
  public boolean isAuthorizedOnce()
  {
    return m_bAuthorized;
  }

  @Override
  public void setAuthorized(boolean bAuthorized)
  {
    m_bAuthorized = bAuthorized;
  }

  @Override
  public ICredential getCredential()
  {
    return m_cCredential;
  }

  @Override
  public void setCredential(ICredential cCredential)
  {
    m_cCredential = cCredential;
  }

  @Override
  public IEntity getImpersonator()
  {
    return m_cImpersonator;
  }

  @Override
  public void setImpersonator(IEntity cEntity)
  {
    m_cImpersonator = cEntity;
  }

  @Override
  public Collection<IEntityProfile> getEntityProfiles()
  {
    return new ArrayList<IEntityProfile>(m_cProfiles);
  }

  /**
   * Attaches a profile, replacing one of the same class.
   * @param cProfile the profile
   */
  @Override
  public void setEntityProfile(IEntityProfile cProfile)
  {
    if (cProfile != null)
    {
      removeEntityProfile(cProfile.getClass().getName());
      m_cProfiles.add(cProfile);
    }
  }

  @Override
  public void removeEntityProfile(String szClassName)
  {
    m_cProfiles.removeIf(cProfile -> cProfile.getClass().getName().equals(szClassName));
  }
}
