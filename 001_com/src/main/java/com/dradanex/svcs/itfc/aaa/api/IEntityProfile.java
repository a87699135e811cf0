package com.dradanex.svcs.itfc.aaa.api;

import java.util.Map;

/**
 * A profile of an entity: an id and a map of profile attributes.
 */
public interface IEntityProfile
{
  Map<String, String> getAttributes();
  void setAttributes(Map<String, String> attributes);
  void addAttribute(String name, Object value);
  Object getAttribute(String name);
  Object removeAttribute(String name);
  void removeAll();
  String getId();
  void setId(String id);
}
