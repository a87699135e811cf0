/*
 * Drives the example application's shortcuts over HTTP and checks the screens they lead to. Each
 * test starts with open, which gives the shared server a client with an empty cookie store and
 * GETs the shortcut. It then calls press, which posts the page key and the button's name and
 * follows the redirect. The tests read the resulting page through PersonaServer.text and pass the
 * server log as the failure message, so a broken step shows the server's own output.
 */
package com.dradanex.persona;

import static com.dradanex.persona.PersonaServer.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Child use cases, the data commands, a script, the application's own code, a foreign
 * processor, the audit, roles and actor rules, each through a shortcut of the example application.
 */
class CommandTest extends ExampleServerTest
{
  /** a new user opens the shortcut */
  static String open(String szAlias) throws Exception
  {
    // A fresh client has no session cookie, so whatever earlier tests left in a session cannot
    // leak into this shortcut.
    m_cServer.newUser();
    HttpResponse<String> cResponse = m_cServer.get("/example/" + szAlias);
    assertEquals(200, cResponse.statusCode(), m_cServer.log());
    return cResponse.body();
  }

  /**
   * Returns the body of the page the post redirects to; PersonaServer.press fails the test unless
   * the post answers 302.
   */
  static String press(String szPage, String szLabel, String... aszFields) throws Exception
  {
    return m_cServer.press("example", szPage, szLabel, aszFields).body();
  }

  @Test
  void dataCommandsCopyJoinLogAndMatch() throws Exception
  {
    // With inText abc the copy keeps abc, the join wraps it as (abc), the kind is lower, and the
    // use case writes a log line naming the text.
    String szPage = press(open("commands"), "Run", "inText", "abc", "inMode", "");
    assertEquals("Commands ran", text(szPage, "title"), m_cServer.log());
    assertEquals("abc", text(szPage, "outCopy"));
    assertEquals("(abc)", text(szPage, "outJoined"));
    assertEquals("lower", text(szPage, "outKind"));
    assertTrue(m_cServer.log().contains("log.UcExecution - commands ran with abc"));
    // Back runs an action that has no commands, only a Default
    assertEquals("Data commands", text(press(szPage, "Back"), "title"), m_cServer.log());
  }

  @Test
  void dataCommandsRouteByEqualSwitchAndGoto() throws Exception
  {
    // An empty text keeps the user on the same screen with a message; the later presses show how
    // inMode changes the route for the same input.
    String szPage = press(open("commands"), "Run", "inText", "", "inMode", "");
    assertEquals("Data commands", text(szPage, "title"));
    assertTrue(szPage.contains("Please type a text"), szPage);
    // This press reuses the refused page, so ABC with an empty mode leaves outKind empty, while
    // the next line with mode action answers lower even for ABC.
    assertEquals("", text(press(szPage, "Run", "inText", "ABC", "inMode", ""), "outKind"));
    assertEquals("lower", text(press(open("commands"), "Run", "inText", "ABC", "inMode", "action"), "outKind"));
    // Mode case lands on Arrived with tText empty, whereas mode uc below carries the joined "(xy)"
    // into that field.
    szPage = press(open("commands"), "Run", "inText", "xy", "inMode", "case");
    assertEquals("Arrived", text(szPage, "title"));
    assertEquals("", text(szPage, "tText"));
    assertEquals("(xy)", text(press(open("commands"), "Run", "inText", "xy", "inMode", "uc"), "tText"));
  }

  @Test
  void scriptResultChoosesTheNextScreen() throws Exception
  {
    // 42 leads to the Big number screen, 3 only sets outSize to small, and a non-numeric input
    // keeps the Script screen with an error text.
    String szPage = press(open("script"), "Judge", "inNumber", "42");
    assertEquals("Big number", text(szPage, "title"), m_cServer.log());
    assertEquals("big", text(szPage, "outSize"));
    assertEquals("small", text(press(open("script"), "Judge", "inNumber", "3"), "outSize"));
    szPage = press(open("script"), "Judge", "inNumber", "abc");
    assertEquals("Script", text(szPage, "title"));
    assertTrue(szPage.contains("The script failed"), szPage);
  }

  @Test
  void externalCodeGetsDataObjectsAndServices() throws Exception
  {
    String szPage = open("external");
    // The colour list is already filled when the screen first shows, before any button is pressed.
    assertTrue(szPage.contains("<option value=\"green\">Green</option>"), szPage);
    szPage = press(szPage, "Greet", "inName", "Ann", "inTimes", "2", "inColour", "green");
    assertEquals("Greeted", text(szPage, "title"), m_cServer.log());
    // inTimes 2 repeats the greeting twice and appends the chosen colour, and the length line
    // counts the three letters of Ann.
    assertEquals("Hello Ann! Hello Ann! (green)", text(szPage, "outGreeting"));
    assertEquals("3 letters", text(szPage, "outLength"));
    szPage = press(open("external"), "Greet", "inName", "", "inTimes", "1", "inColour", "red");
    assertTrue(szPage.contains("Whom shall I greet?"), szPage);
  }

  @Test
  void foreignProcessorWritesTheResponse() throws Exception
  {
    String szPage = open("foreign");
    // Posted by hand rather than through press, because press asserts a 302 while this processor
    // answers 200 with its own plain-text body.
    HttpResponse<String> cResponse = m_cServer.post("/example/submit.uc", "_pagekey", PersonaServer.pageKey(szPage),
        PersonaServer.button(szPage, "Download"), "1", "inName", "Bob");
    assertEquals(200, cResponse.statusCode(), m_cServer.log());
    assertEquals("text/plain;charset=utf-8", cResponse.headers().firstValue("Content-Type").orElse("").toLowerCase());
    assertEquals("Greetings for Bob", cResponse.body());
    // A later refresh still shows the same screen, so the download did not move the use case to
    // another screen.
    assertEquals("Foreign processor", text(m_cServer.get("/example/refresh.uc").body(), "title"));
  }

  @Test
  void auditStartsAnAssociationAndFollowsItUp() throws Exception
  {
    // the client's own forwarding header does not name the address the audit logs
    String szPage = open("audit");
    // The request builder carries the extra X-Forwarded-For header, which press cannot add; follow
    // then loads the page the redirect names.
    szPage = m_cServer.follow("example", m_cServer.post(HttpRequest.newBuilder(m_cServer.uri("/example/submit.uc"))
        .header("X-Forwarded-For", "203.0.113.9"), "_pagekey", PersonaServer.pageKey(szPage),
        PersonaServer.button(szPage, "Begin"), "1", "inNote", "hello")).body();
    // The log must record some client address, but never the one this client put in its own
    // header.
    assertTrue(m_cServer.log().contains("] From [") && !m_cServer.log().contains("From [203.0.113.9]"), m_cServer.log());
    String szAid = text(szPage, "aid");
    // The association id is numeric; the Follow step must show the same id and append to the trail
    // started with the note.
    assertTrue(szAid.matches("[0-9]+"), szPage);
    szPage = press(szPage, "Follow");
    assertEquals("Audit followed", text(szPage, "title"), m_cServer.log());
    assertEquals(szAid, text(szPage, "aid"));
    assertEquals("hello; followed", text(szPage, "outTrail"));
  }

  @Test
  void childUseCasesStartPauseResumeRestartAndStop() throws Exception
  {
    String szPage = open("children");
    assertEquals("remember me", text(szPage, "nText"), m_cServer.log());
    szPage = press(press(szPage, "Add"), "Add");
    // Splitting on the label marker yields one piece more than there are matches, so two ticks
    // give three pieces and a count of 2.
    assertEquals(2, szPage.split("id=\"cLabel\">tick<").length - 1, szPage);
    assertEquals("2", text(szPage, "outCount"));
    szPage = press(szPage, "Pause");
    assertEquals("Paused", text(szPage, "outState"));
    // Pausing hides the note child, and Resume brings it back with its earlier text, so the
    // child's data outlives the pause.
    assertFalse(szPage.contains("nText"), szPage);
    szPage = press(szPage, "Resume");
    assertEquals("Running", text(szPage, "outState"));
    assertEquals("remember me", text(szPage, "nText"));
    assertEquals("restarted", text(press(szPage, "Restart"), "nText"));
    // The Restart page is not kept, so Stop all is pressed on the page that Resume returned.
    szPage = press(szPage, "Stop all");
    assertEquals("0", text(szPage, "outCount"), m_cServer.log());
    assertFalse(szPage.contains("cLabel"), szPage);
    szPage = press(szPage, "Close note");
    assertEquals("Children", text(szPage, "title"));
    assertFalse(szPage.contains("nText"), szPage);
  }

  @Test
  void actorRulesUnlockRoleRestrictedButtonsActionsAndUseCases() throws Exception
  {
    // Before any check, the Members button is hidden, VIP leads to Denied, and the members
    // shortcut asks who the user is.
    String szPage = open("roles");
    assertFalse(szPage.contains(">Members<"), szPage);
    assertEquals("Denied", text(press(szPage, "VIP"), "title"));
    assertEquals("Who are you?", text(m_cServer.get("/example/members").body(), "title"));
    szPage = press(m_cServer.get("/example/roles").body(), "Check", "inName", "Bob");
    assertEquals("Denied", text(press(szPage, "VIP"), "title"), m_cServer.log());
    // These requests use the same client and session, so the role granted by checking Ann still
    // holds on later GETs of roles and members; checking Cleo hides Members again.
    szPage = press(m_cServer.get("/example/roles").body(), "Check", "inName", "Ann");
    assertEquals("Members only", text(press(szPage, "Members"), "title"));
    assertEquals("VIP room", text(press(m_cServer.get("/example/roles").body(), "VIP"), "title"));
    assertEquals("Members only", text(m_cServer.get("/example/members").body(), "title"));
    szPage = press(m_cServer.get("/example/roles").body(), "Check", "inName", "Cleo");
    assertFalse(szPage.contains(">Members<"), szPage);
  }
}
