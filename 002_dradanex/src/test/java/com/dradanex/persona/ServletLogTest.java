/*
 * Runs against the example server that ExampleServerTest shares across the class. One test calls a
 * servlet that the example application serves under /hello/greet; the other makes two requests and
 * then searches the log for the lines they must have left. Earlier tests also write to that log,
 * so the count of performance lines is taken before the requests and compared after them.
 */
package com.dradanex.persona;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * The application's own servlet, and the request, execution, screen and performance logs.
 */
class ServletLogTest extends ExampleServerTest
{
  @Test
  void servletOfServletConfigAnswers() throws Exception
  {
    // The name query parameter must come back inside the servlet's plain answer.
    HttpResponse<String> cResponse = m_cServer.get("/example/hello/greet?name=Ann");
    assertEquals(200, cResponse.statusCode(), m_cServer.log());
    assertEquals("Hello, Ann", cResponse.body());
  }

  @Test
  void eachRequestIsLogged() throws Exception
  {
    // One stubs.Performance line is expected for each request, the screen and the servlet alike,
    // so two requests must raise the count by exactly 2.
    long nBefore = m_cServer.log().lines().filter(s -> s.contains("stubs.Performance")).count();
    // A new user makes the GET of /example/ the first request of a new session, which the request
    // log records as an initial request.
    m_cServer.newUser();
    m_cServer.get("/example/");
    m_cServer.get("/example/hello/greet?name=Bob");
    String szLog = m_cServer.log();
    assertEquals(nBefore + 2, szLog.lines().filter(s -> s.contains("stubs.Performance")).count(), szLog);
    assertTrue(szLog.contains("useCase=hello screen=askName"), szLog);
    assertTrue(szLog.contains("servlet=/hello/greet"), szLog);
    // The thread tag between the logger name and the message varies, so each line is matched by
    // its two ends separately.
    assertTrue(szLog.contains("DEBUG log.Uc_Requests - ") && szLog.contains("] Initial Request."), szLog);
    assertTrue(szLog.contains("INFO log.UcExecution - ") && szLog.contains("] Screen [askName]"), szLog);
    assertTrue(szLog.contains("DEBUG log.UcScreenXML - ") && szLog.contains("<name>askName</name>"), szLog);
    // reportingswitch is off unless an application's settings turn it on: the reporter writes nothing
    assertFalse(szLog.contains("stubs.Reporter"), szLog);
  }
}
