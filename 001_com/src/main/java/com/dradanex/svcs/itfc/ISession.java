package com.dradanex.svcs.itfc;

/**
 * Session hook of the service factory, told about every successful login.
 */
public interface ISession
{
  void sessionLogin(String appGuid, String userId);
}
