package com.dradanex.svcs.external;

/**
 * Hands the application's services to external classes, looked up by
 * name or by interface.
 */
public interface IServiceLocator2
{
  Object findService(String id);
  <T> T findService(Class<T> id);
}
