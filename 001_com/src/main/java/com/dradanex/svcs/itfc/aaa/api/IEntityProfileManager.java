/*
 * Stores entity profiles: add, update and remove take whole profiles, removeUserProfile and the
 * two lookups take a user id, and searchProfiles takes name/value criteria; each method reports
 * failure through the checked MargaritaProfileException.
 */
package com.dradanex.svcs.itfc.aaa.api;

import com.dradanex.svcs.itfc.exceptions.MargaritaProfileException;
import java.util.List;

/**
 * Stores, finds and removes entity profiles.
 */
public interface IEntityProfileManager
{
  void add(IEntityProfile profile) throws MargaritaProfileException;
  void update(IEntityProfile profile) throws MargaritaProfileException;
  void remove(IEntityProfile profile) throws MargaritaProfileException;
  void removeUserProfile(String userId) throws MargaritaProfileException;
  IEntityProfile getProfile(String userId) throws MargaritaProfileException;
  IEntityProfile getAuthenticationProfile(String userId) throws MargaritaProfileException;
  String[] searchProfiles(List<NameValuePair> criteria) throws MargaritaProfileException;
}
