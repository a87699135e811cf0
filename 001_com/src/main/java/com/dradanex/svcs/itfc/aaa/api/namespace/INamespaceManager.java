/*
 * Lists namespaces, finds one by name and adds new ones; each method may throw
 * NamespaceManagementException.
 */
package com.dradanex.svcs.itfc.aaa.api.namespace;

import com.dradanex.svcs.itfc.exceptions.NamespaceManagementException;
import java.util.List;

/**
 * Lists, finds and adds namespaces.
 */
public interface INamespaceManager
{
  List<INamespace> getNamespaces() throws NamespaceManagementException;
  INamespace getNamespaceByName(String name) throws NamespaceManagementException;
  /**
   * Reports its outcome both as a boolean and through the exception.
   */
  boolean addNamespace(String name, Boolean enabled, String description) throws NamespaceManagementException;
}
