package com.dradanex.svcs.itfc.aaa.api;

import java.util.Map;

/**
 * A credential: id, type, value, description, parents, enclosing credentials
 * and attributes (users, passwords, namespaces, actors, roles and so on).
 */
public interface ICredential
{
  String getId();
  void setId(String id);
  String getType();
  void setType(String type);
  Object getValue();
  void setValue(Object value);
  String getDescription();
  void setDescription(String description);
  void addParent(String parent);
  void removeParent(String parent);
  String[] getParents();
  void addEnclosingCred(ICredential credential);
  void removeEnclosingCred(ICredential credential);
  ICredentials getEnclosingCredentials();
  Map<Object, Object> getAttributes();
  void setAttributes(Map<Object, Object> attributes);
  void addAttribute(Object name, Object value);
  Object removeAttribute(Object name);
  Object getAttribute(Object name);
}
