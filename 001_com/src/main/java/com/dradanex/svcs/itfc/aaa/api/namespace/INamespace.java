package com.dradanex.svcs.itfc.aaa.api.namespace;

/**
 * A namespace of user names.
 */
public interface INamespace
{
  Long getId();
  String getName();
  Boolean getAllowCaseSensitiveUsernames();
  String getDescription();
}
