/*
 * Stand-in for the outside per-application service product: its AAA credential
 * collection (ICredentials). Written from the callers in this project
 * (CredentialCreator, AAContext, AuthenticationManager, EnrollmentManager).
 */
package stubs.aaa;

import com.dradanex.svcs.itfc.aaa.api.ICredential;
import com.dradanex.svcs.itfc.aaa.api.ICredentials;
import com.dradanex.svcs.itfc.exceptions.CredentialNotFoundException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An ordered collection of credentials, safe to read while it is changed.
 */
public class Credentials
  implements ICredentials, Serializable
{
  /** for serialization */
  private static final long serialVersionUID = 1L;

  /** the members */
  private final List<ICredential> m_cList = new CopyOnWriteArrayList<ICredential>();

  @Override
  public boolean isEmpty()
  {
    return m_cList.isEmpty();
  }

  @Override
  public boolean empty()
  {
    return m_cList.isEmpty();
  }

  @Override
  public void addCredential(ICredential cCredential)
  {
    if (cCredential != null)
    {
      m_cList.add(cCredential);
    }
  }

  @Override
  public void addCredentials(ICredentials cCredentials)
  {
    if (cCredentials != null)
    {
      for (ICredential cCredential : cCredentials.getCredentials())
      {
        addCredential(cCredential);
      }
    }
  }

  @Override
  public void removeCredential(ICredential cCredential)
  {
    m_cList.remove(cCredential);
  }

  @Override
  public Collection<ICredential> getCredentials()
  {
    return new ArrayList<ICredential>(m_cList);
  }

  /**
   * Returns every member of a type (compared case-insensitively).
   * @param szType the type
   * @return the members, never empty
   * @throws CredentialNotFoundException when there is no member of that type
   */
  @Override
  public ICredential[] getCredentialByType(String szType)
    throws CredentialNotFoundException
  {
    List<ICredential> cFound = new ArrayList<ICredential>();
    for (ICredential cCredential : m_cList)
    {
      if (cCredential.getType() != null && cCredential.getType().equalsIgnoreCase(szType))
      {
        cFound.add(cCredential);
      }
    }
    if (cFound.isEmpty())
    {
      throw new CredentialNotFoundException("No credential of type [" + szType + "]");
    }
    return cFound.toArray(new ICredential[0]);
  }

  @Override
  public String toString()
  {
    return m_cList.toString();
  }
}
