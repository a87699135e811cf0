/*
 * Tests that start the server as a separate process and read its log. Runs with bad arguments must
 * exit by themselves and log why start-up was aborted. A server started on the example
 * applications must serve the icon, redirect the application paths and set a session cookie with
 * the path given on the command line. A second server started on the same port must make the first
 * one exit, and a request to its secret path must stop it.
 */
package com.dradanex.persona;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Start the server, stop it, and its small answers.
 */
class StartTest
{
  /**
   * Puts the log in a new temp file and starts the server in that file's directory. It fails
   * unless the process exits within 60 seconds, then returns the whole log.
   */
  private static String runToEnd(String... aszArgs) throws Exception
  {
    File cLog = File.createTempFile("persona", ".log");
    Process cProcess = PersonaServer.launch(cLog.getParentFile(), cLog, aszArgs);
    // waitFor returns false if the process is still running after 60 seconds, so a start-up that
    // does not abort fails here.
    assertTrue(cProcess.waitFor(60, TimeUnit.SECONDS), "start-up was not aborted");
    return Files.readString(cLog.toPath());
  }

  @Test
  void badArgumentsAbortTheStart() throws Exception
  {
    // Each run gets a port from freePort.
    String szOut = runToEnd("port=" + PersonaServer.freePort(), "nonsense");
    assertTrue(szOut.contains("Unrecognized argument: nonsense"), szOut);
    assertTrue(szOut.contains("Startup aborted because of previous errors."), szOut);

    szOut = runToEnd("apps=/does/not/exist", "port=" + PersonaServer.freePort());
    assertTrue(szOut.contains("Application directory \"/does/not/exist\" does not exist."), szOut);
    assertTrue(szOut.contains("Startup aborted because of previous errors."), szOut);
  }

  @Test
  void startsAnswersAndStops() throws Exception
  {
    File cApps = PersonaServer.copyExample();
    try (PersonaServer cServer = PersonaServer.start(cApps, "sessionTimeout=60", "cookiePath=/example"))
    {
      HttpResponse<byte[]> cIcon = cServer.getBytes("/favicon.ico");
      assertEquals("image/x-icon", cIcon.headers().firstValue("Content-Type").orElse(""));
      assertArrayEquals(getClass().getClassLoader().getResourceAsStream("favicon.ico").readAllBytes(), cIcon.body());

      HttpResponse<String> cResponse = cServer.get("/example");
      // The path without its trailing slash answers 302, with a Location ending in "/example/".
      assertEquals(302, cResponse.statusCode());
      assertTrue(cResponse.headers().firstValue("Location").orElse("").endsWith("/example/"));

      cResponse = cServer.get("/personaWeb/example/");
      assertEquals(302, cResponse.statusCode());
      assertTrue(cResponse.headers().firstValue("Location").orElse("").endsWith("/example/"));

      // the session cookie carries the cookie path of the command line
      cResponse = cServer.get("/example/");
      assertTrue(cResponse.headers().firstValue("Set-Cookie").orElse("").contains("Path=/example"),
          cResponse.headers().toString());

      // a second start on the busy port stops the first server, then serves in its place
      try (PersonaServer cSecond = PersonaServer.spawn(cApps, cServer.m_nPort))
      {
        // The first process must exit within 30 seconds before the second server is awaited.
        assertTrue(cServer.process().waitFor(30, TimeUnit.SECONDS), "the old server did not stop");
        cSecond.awaitReady();

        // The request to the secret path answers 204, and the process must then exit, as checked
        // by waitFor and isAlive.
        assertEquals(204, cSecond.get("/" + cSecond.secret()).statusCode());
        assertTrue(cSecond.process().waitFor(30, TimeUnit.SECONDS), "the server did not stop");
        assertFalse(cSecond.process().isAlive());
      }
    }
  }
}
