/*
 * Checks three licence cases against a server run as its own process on a fresh copy of the
 * example apps directory: a licence file the server rejects, an expired licence, and an
 * application marked restricted with no licence at all. Each test edits only its own copy before
 * the process starts, so no test sees another's files.
 */
package com.dradanex.persona;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The licence modes refuse what they must. No licence that passes the check is ever written.
 */
class LicenceTest
{
  @Test
  void invalidLicenceRefusesTheStart() throws Exception
  {
    File cApps = PersonaServer.copyExample();
    Files.writeString(new File(cApps, "license.xml").toPath(), "<License id=\"20\" expiration=\"2099-01-01\"/>");
    File cLog = File.createTempFile("persona", ".log");
    // The process is launched directly rather than through PersonaServer.start, which would fail
    // because this server is expected to exit instead of answering; it runs in the parent of the
    // apps directory, as spawn does.
    Process cProcess = PersonaServer.launch(cApps.getParentFile(), cLog, "apps=" + cApps,
        "port=" + PersonaServer.freePort());
    // waitFor returns true only if the process has ended within 60 seconds, and its complete log
    // is then read.
    assertTrue(cProcess.waitFor(60, TimeUnit.SECONDS), "the server started");
    assertTrue(Files.readString(cLog.toPath()).contains("License violation."));
  }

  @Test
  void expiredLicenceAnswersTheExpiryPage() throws Exception
  {
    File cApps = PersonaServer.copyExample();
    Files.writeString(new File(cApps, "license.xml").toPath(), "<License id=\"21\" expiration=\"2000-01-01\"/>");
    try (PersonaServer cServer = PersonaServer.start(cApps))
    {
      assertTrue(cServer.get("/example/").body().contains("Your license has expired."));
    }
  }

  @Test
  void restrictedApplicationIsRefusedWithoutLicence() throws Exception
  {
    File cApps = PersonaServer.copyExample();
    // APPEND keeps every property already in the copied config and adds the restricted flag after
    // them.
    Files.writeString(new File(cApps, "example/config.properties").toPath(), "license.restricted=true\n",
        StandardOpenOption.APPEND);
    try (PersonaServer cServer = PersonaServer.start(cApps))
    {
      assertEquals(500, cServer.get("/example/").statusCode());
      // The whole log is passed as the failure message, so a missing line shows what the server
      // wrote instead.
      assertTrue(cServer.log().contains("FatalError: License violation"), cServer.log());
    }
  }
}
