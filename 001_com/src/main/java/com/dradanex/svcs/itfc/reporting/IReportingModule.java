/*
 * Declares usage reports on top of IReporter: a generic report by type, plus reports of sign-ins,
 * hits and response sizes that mostly carry client IP and session id. Every argument is a string,
 * byte counts included, and setup also takes its switch and directory as strings.
 */
package com.dradanex.svcs.itfc.reporting;

/**
 * Usage reporting of an application.
 */
public interface IReportingModule extends IReporter
{
  void report(String type, String value);
  void report(String type, String[] params);
  void reportEnrollment(String userId, String clientIp, String sessionId);
  void reportLogin(String userId, String clientIp, String sessionId);
  /**
   * Unlike the other sign-in reports, a failure carries no user id.
   */
  void reportLoginFailure(String clientIp, String sessionId);
  void reportUseCaseHit(String userId, String clientIp, String sessionId, String useCase);
  void reportScreenHit(String userId, String clientIp, String sessionId, String useCase, String screen);
  void reportPageResponse(String clientIp, String sessionId, String screenOrResource, String bytes);
  void reportResourceResponse(String clientIp, String sessionId, String resource, String bytes);
  void reportDynamicResourceResponse(String clientIp, String sessionId, String useCase, String staticName, String dynamicId, String bytes);
  void setup(String on, String dir);
}
