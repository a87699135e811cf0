package com.dradanex.svcs.itfc.aaa.api;

import java.util.Collection;

/**
 * An authenticated identity: its credential, its impersonator and its profiles.
 */
public interface IEntity
{
  boolean isAuthorizedOnce();
  void setAuthorized(boolean authorized);
  ICredential getCredential();
  void setCredential(ICredential credential);
  IEntity getImpersonator();
  void setImpersonator(IEntity entity);
  Collection<IEntityProfile> getEntityProfiles();
  void setEntityProfile(IEntityProfile profile);
  void removeEntityProfile(String className);
}
