/*
 * Drives the example application end to end through one server process that all the tests share.
 * That process starts once, on a copied apps directory that also gains a second application,
 * broken, whose greeting Goto names a screen that does not exist. firstPage gives each test a new
 * cookie jar and therefore a new session, and submit presses the Submit button and follows the
 * redirect. The log only grows while the tests run, so checks on it compare what one step added
 * rather than the whole text.
 */
package com.dradanex.persona;

import static com.dradanex.persona.PersonaServer.button;
import static com.dradanex.persona.PersonaServer.pageKey;
import static com.dradanex.persona.PersonaServer.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Deploy and validate, show, submit and redisplay screens, recover from stale pages and expired
 * sessions, static files and error pages; the apps directory also holds "broken", the example with a Goto to a
 * missing screen.
 */
class ScreenTest
{
  /**
   * Shared by every test in the class; set in start and closed in stop.
   */
  private static PersonaServer m_cServer;

  @BeforeAll
  static void start() throws Exception
  {
    // copyExample skips files named database.db and shutdown.txt, so the copy starts without them.
    File cApps = PersonaServer.copyExample();
    Path cBroken = cApps.toPath().resolve("broken");
    // Files.walk yields each directory before its contents, so createDirectories has made a folder
    // by the time files are copied into it.
    try (Stream<Path> cPaths = Files.walk(cApps.toPath().resolve("example")))
    {
      for (Path cPath : (Iterable<Path>) cPaths::iterator)
      {
        // The path relative to example is resolved as a string against broken, so each file keeps
        // its place in the new tree.
        Path cDest = cBroken.resolve(cApps.toPath().resolve("example").relativize(cPath).toString());
        if (Files.isDirectory(cPath))
          Files.createDirectories(cDest);
        else
          Files.copy(cPath, cDest);
      }
    }
    Path cConfig = cBroken.resolve("config.properties");
    // Every occurrence of example-app in the copied config becomes broken-app, so the two
    // applications do not share that value.
    Files.writeString(cConfig, Files.readString(cConfig).replace("example-app", "broken-app"));
    Path cHello = cBroken.resolve("hello.xml");
    // hello.xml of the copy now sends its Goto to the screen nowhere, which the validation is
    // expected to report.
    Files.writeString(cHello, Files.readString(cHello).replace("<Goto Screen=\"greet\"/>", "<Goto Screen=\"nowhere\"/>"));
    // All edits to the directory are finished before the server process starts.
    m_cServer = PersonaServer.start(cApps);
  }

  @AfterAll
  static void stop() throws Exception
  {
    m_cServer.close();
  }

  /**
   * A new client means no session cookie, so the GET opens a fresh session at the first screen.
   */
  private HttpResponse<String> firstPage() throws Exception
  {
    m_cServer.newUser();
    HttpResponse<String> cPage = m_cServer.get("/example/");
    assertEquals(200, cPage.statusCode(), m_cServer.log());
    return cPage;
  }

  /**
   * press asserts a 302 after the post and returns the page the redirect leads to.
   */
  private HttpResponse<String> submit(String szPage, String... aszFields) throws Exception
  {
    return m_cServer.press("example", szPage, "Submit", aszFields);
  }

  @Test
  void invalidSiteAnswersTheFileFormatErrorPage() throws Exception
  {
    // The request runs twice. Each time it must redirect to example's file format error page, and
    // the set of UcValidation error lines in the log must be non-empty. On the second pass that
    // set must equal the first, meaning the repeated request logged no new validation errors.
    List<String> cErrors = null;
    for (int i = 0; i < 2; i++)
    {
      HttpResponse<String> cResponse = m_cServer.get("/broken/");
      assertEquals(302, cResponse.statusCode(), m_cServer.log());
      String szLocation = cResponse.headers().firstValue("Location").orElse("");
      // The error page is served from /example/, not from the broken application itself.
      assertTrue(szLocation.endsWith("/example/fileformaterror.html"), szLocation);
      assertEquals(200, m_cServer.follow("broken", cResponse).statusCode());
      List<String> cLogged = m_cServer.log().lines().filter(s -> s.contains("ERROR log.UcValidation"))
          .collect(Collectors.toList());
      // On the first pass cErrors is null, so only the non-empty check applies; on the second pass
      // the lists must also be equal.
      assertFalse(cLogged.isEmpty() || cErrors != null && !cErrors.equals(cLogged), m_cServer.log());
      cErrors = cLogged;
    }
    // Among the logged errors, one must name the missing screen.
    assertTrue(cErrors.stream().anyMatch(s -> s.contains("nowhere")), cErrors.toString());
    // The example application still answers normally while broken fails validation.
    assertEquals(200, firstPage().statusCode());
  }

  @Test
  void showsTheFirstScreen() throws Exception
  {
    // Each of these three entry paths, each with a new user, must produce the same first screen.
    for (String szPath : new String[] {"/example/", "/example/init.uc", "/example/login.uc"})
    {
      m_cServer.newUser();
      HttpResponse<String> cPage = m_cServer.get(szPath);
      assertEquals(200, cPage.statusCode(), m_cServer.log());
      assertTrue(cPage.headers().firstValue("Content-Type").orElse("").equalsIgnoreCase("text/html;charset=UTF-8"));
      assertEquals("page", cPage.headers().firstValue("x-persona-screen-type").orElse(""));
      assertTrue(cPage.headers().firstValue("x-persona-pagekey").isPresent());
      assertTrue(cPage.body().contains("<title>Who are you?</title>"), cPage.body());
      assertTrue(cPage.body().contains("name=\"inName\""), cPage.body());
      assertEquals("Tell us who you are.", text(cPage.body(), "intro"));
      // Called only for its assertion: find fails when no Submit button is on the page.
      button(cPage.body(), "Submit");
    }
  }

  @Test
  void submitsAScreen() throws Exception
  {
    String szPage = firstPage().body();
    // Posted by hand instead of through press, so that the redirect's own headers can be checked
    // before following it; the button is sent under its generated name with the value 1.
    HttpResponse<String> cPost = m_cServer.post("/example/submit.uc", "_pagekey", pageKey(szPage),
        button(szPage, "Submit"), "1", "inName", "Bob", "inAge", "30");
    assertEquals(302, cPost.statusCode(), m_cServer.log());
    // If the header is missing, the default none makes the Location check fail.
    String szKey = cPost.headers().firstValue("x-persona-pagekey").orElse("none");
    assertTrue(cPost.headers().firstValue("Location").orElse("").endsWith("refresh.uc?_pagekey=" + szKey));
    assertEquals("page", cPost.headers().firstValue("x-persona-screen-type").orElse(""));
    String szGreet = m_cServer.follow("example", cPost).body();
    assertTrue(szGreet.contains("<title>Greeting</title>"), szGreet);
    assertEquals("Bob", text(szGreet, "outName"));
    // The greeting page carries the same key that the redirect announced in its header.
    assertEquals(szKey, pageKey(szGreet));
  }

  @Test
  void redisplaysWrongInputWithMessages() throws Exception
  {
    String szPage = firstPage().body();
    // Each row holds a name, an age, a year of birth and the expected message; only the last row
    // has a fifth entry, a day, and the other rows send an empty day.
    String[][] aaszCases = {
        {"", "", "", "Please tell us your name."},
        {"B0b", "", "", "Your name is not formatted correctly."},
        {"Bob", "x", "", "You must provide a numeric value for Your age."},
        {"Bob", "200", "", "Maximum value for Your age is 150."},
        {"Bob", "30", "1990", "Give your age or your year of birth, not both."},
        {"Bob", "", "", "Day is not formatted correctly.", "31.12.2026"}};
    // Each case submits the page that the previous case returned, so the key of the redisplayed
    // page is always the one posted.
    for (String[] aszCase : aaszCases)
    {
      szPage = submit(szPage, "inName", aszCase[0], "inAge", aszCase[1], "inBorn", aszCase[2], "inDay",
          aszCase.length > 4 ? aszCase[4] : "").body();
      assertTrue(szPage.contains("<title>Who are you?</title>"), szPage);
      assertTrue(szPage.contains("<p class=\"message\">" + aszCase[3]), aszCase[3] + " in\n" + szPage);
      assertEquals("Tell us who you are.", text(szPage, "intro"));
    }
    // Once the page has shown these errors, a name with a year of birth and no age passes through
    // to the greeting.
    assertEquals("Bob", text(submit(szPage, "inName", "Bob", "inBorn", "1990").body(), "outName"));
  }

  @Test
  void recoversFromAStalePageAndAnExpiredSession() throws Exception
  {
    String szAsk = firstPage().body();
    // Submitting Bob makes szAsk an older page, which the next line submits again.
    submit(szAsk, "inName", "Bob");
    // the back button: the older page of the same session is still understood
    assertEquals("Ann", text(submit(szAsk, "inName", "Ann").body(), "outName"));

    // a page of a session that init.uc restarted comes back as the last page seen, with the history message
    m_cServer.get("/example/init.uc");
    String szPage = submit(szAsk, "inName", "Eve").body();
    assertTrue(szPage.contains("<title>Who are you?</title>"), szPage);
    assertTrue(szPage.contains("This page is out of date"), szPage);
    assertEquals("Eve", text(submit(szPage, "inName", "Eve").body(), "outName"));

    // a session the server no longer knows goes to timeout.path
    HttpResponse<String> cExpired = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
        m_cServer.uri("/example/submit.uc")).header("Cookie", "JSESSIONID=node0expired.node0")
        .header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString("_pagekey=" + pageKey(szPage))).build(),
        HttpResponse.BodyHandlers.ofString());
    // The post came from a separate client that sends an invented session cookie, so the server
    // cannot match it to any session it knows and redirects.
    assertEquals(302, cExpired.statusCode(), m_cServer.log());
    HttpResponse<String> cTimeout = m_cServer.follow("example", cExpired);
    assertTrue(cTimeout.body().contains("Your session has expired"), cTimeout.body());
  }

  @Test
  void servesStaticFilesAndErrorPages() throws Exception
  {
    HttpResponse<String> cCss = m_cServer.get("/example/style.css");
    assertEquals(200, cCss.statusCode());
    assertEquals("text/css", cCss.headers().firstValue("Content-Type").orElse(""));
    assertTrue(cCss.body().contains("p.message"));
    assertEquals(404, m_cServer.get("/example/missing.css").statusCode());
    // The same file that is served plainly above is refused with 403 when a query string is added.
    assertEquals(403, m_cServer.get("/example/style.css?v=1").statusCode());
    // Each error page must be served as text/html with a heading whose id is the page's own name.
    for (String szPage : new String[] {"fatalerror", "fileformaterror", "help", "redeployed", "timeout"})
    {
      HttpResponse<String> cPage = m_cServer.get("/example/" + szPage + ".html");
      assertEquals("text/html", cPage.headers().firstValue("Content-Type").orElse(""));
      assertTrue(cPage.body().contains("<h1 id=\"" + szPage + "\">"), cPage.body());
    }

    // an action that ends without a route is a fatal error: its page, and the next request starts clean
    String szGreet = submit(firstPage().body(), "inName", "Bob").body();
    // Again is pressed on the greeting page by a direct post, so the 302 can be checked before the
    // redirect is followed.
    HttpResponse<String> cError = m_cServer.post("/example/submit.uc", "_pagekey", pageKey(szGreet),
        button(szGreet, "Again"), "1");
    assertEquals(302, cError.statusCode(), m_cServer.log());
    assertTrue(m_cServer.follow("example", cError).body().contains("<h1 id=\"fatalerror\">"));
    // After the fatal error, refresh.uc no longer finds a screen to show and sends the client to
    // init.uc, whose page no longer contains the name Bob.
    HttpResponse<String> cRefresh = m_cServer.get("/example/refresh.uc");
    assertEquals(302, cRefresh.statusCode());
    assertTrue(cRefresh.headers().firstValue("Location").orElse("").endsWith("init.uc"));
    assertFalse(m_cServer.follow("example", cRefresh).body().contains("Bob"));
  }
}
