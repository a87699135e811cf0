/*
 * Drives the account use case over HTTP against the shared example server. Each scenario starts by
 * opening the /example/account shortcut as a new user. It then presses buttons with field values
 * and checks the page title and element texts read back from the HTML. Every press takes the page
 * the previous one returned, so the page state carries from step to step. login builds on open and
 * press. pressExpiring posts the submit form itself, because a logging-out action answers at once
 * with status 200.
 */
package com.dradanex.persona;

import static com.dradanex.persona.PersonaServer.button;
import static com.dradanex.persona.PersonaServer.find;
import static com.dradanex.persona.PersonaServer.pageKey;
import static com.dradanex.persona.PersonaServer.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Sign-in, impersonation and profiles through the AAA service of the
 * stubs' service factory, on the use case of the shortcut /example/account (deploy/example/account.xml).
 */
class AccountTest extends ExampleServerTest
{
  /** a new user opens the shortcut */
  private static String open() throws Exception
  {
    // login depends on this fresh start: it asserts that the returned page holds the password
    // input of the sign-in form.
    m_cServer.newUser();
    return m_cServer.get("/example/account").body();
  }

  /**
   * aszFields alternates names and values, e.g. "username", "dave", "password", "d1"; the form is
   * submitted for the application example.
   */
  private static String press(String szPage, String szLabel, String... aszFields) throws Exception
  {
    return m_cServer.press("example", szPage, szLabel, aszFields).body();
  }

  /** signs in as a browser does: the rendered form's own fields, the user's values typed into them */
  private static String login(String szUser, String szPassword) throws Exception
  {
    String szPage = open();
    assertTrue(szPage.contains("<input name=\"password\" type=\"password\">"), szPage);
    // The pairs follow the order in which the inputs appear in the form, so each field the page
    // renders is posted with the matching argument. An input the page lacks is simply not posted.
    List<String> cFields = new ArrayList<>();
    for (MatchResult m : Pattern.compile("<input[^>]*name=\"(username|password)\"").matcher(szPage).results().toList())
      cFields.addAll(List.of(m.group(1), m.group(1).equals("username") ? szUser : szPassword));
    return press(szPage, "Log in", cFields.toArray(new String[0]));
  }

  /**
   * The capture group picks the text inside the page's title element, e.g. "Sign in" or "Account".
   */
  private static String title(String szPage)
  {
    return find(szPage, "<title>([^<]*)</title>");
  }

  /** presses a button whose action logs out: the step expires, so the page comes at once, without a redirect */
  private static String pressExpiring(String szPage, String szLabel) throws Exception
  {
    // Posts the page key and the button's name with value 1, as a browser's form submission does;
    // no other fields are sent.
    HttpResponse<String> cResponse = m_cServer.post("/example/submit.uc", "_pagekey", pageKey(szPage),
        button(szPage, szLabel), "1");
    // A 200 here, rather than a redirect, is what shows that the step expired.
    assertEquals(200, cResponse.statusCode(), cResponse.body());
    return cResponse.body();
  }

  @Test
  void signInEnrolsLogsInUpdatesLogsOutAndDeletes() throws Exception
  {
    // The server log is the failure message, so a failed enrolment shows its cause; the new user
    // id must be all digits.
    String szPage = press(open(), "Enrol", "username", "dave", "password", "d1");
    assertEquals("Success", text(szPage, "outcome"), m_cServer.log());
    String szId = text(szPage, "userId");
    assertTrue(szId.matches("\\d+"), szId);

    // Check password only reports an outcome; the title changes to Account only after Log in.
    szPage = press(szPage, "Check password", "username", "dave", "password", "d1");
    assertEquals("Success", text(szPage, "outcome"));

    szPage = press(szPage, "Log in", "username", "dave", "password", "d1");
    assertEquals("Account", title(szPage));
    assertEquals("dave", text(szPage, "outUser"));
    // The new account has the clerk role, and the id shown after login is the one given at
    // enrolment.
    assertEquals("clerk", text(szPage, "outRole"));
    assertEquals(szId, text(szPage, "userId"));

    // Renames the account to dan with password d2 and sends role senior; only the new name is
    // asserted.
    szPage = press(szPage, "Update account", "username", "dan", "password", "d2", "role", "senior");
    assertEquals("Success", text(szPage, "outcome"));
    assertEquals("dan", text(szPage, "outUser"));

    // the session keeps the login: the shortcut opens the account page again
    assertEquals("dan", text(m_cServer.get("/example/account").body(), "outUser"));
    // After Log out, a fresh GET of the shortcut also shows Sign in, so the login was dropped from
    // the session.
    assertEquals("Sign in", title(pressExpiring(m_cServer.get("/example/account").body(), "Log out")));
    assertEquals("Sign in", title(m_cServer.get("/example/account").body()));

    // The old password d1 fails after the update while d2 works. After Delete account, the same
    // credentials fail, so the account is gone and not just logged out.
    assertEquals("AuthenticationFailure", text(login("dan", "d1"), "outcome"));
    szPage = login("dan", "d2");
    assertEquals("dan", text(szPage, "outUser"));
    assertEquals("Sign in", title(pressExpiring(szPage, "Delete account")));
    assertEquals("AuthenticationFailure", text(login("dan", "d2"), "outcome"));
  }

  @Test
  void impersonatorActsAsTheImpersonatee() throws Exception
  {
    // Before impersonating, the admin has no Serve button. Afterwards the page shows the
    // impersonated user and role, and button is called only to look up Serve on that page.
    String szPage = login("alice", "secret");
    assertEquals("admin", text(szPage, "outRole"));
    assertFalse(szPage.contains(">Serve</button>"), szPage);

    szPage = press(szPage, "Impersonate", "target", "bob");
    assertEquals("Success", text(szPage, "outcome"), m_cServer.log());
    assertEquals("bob", text(szPage, "outUser"));
    assertEquals("clerk", text(szPage, "outRole"));
    button(szPage, "Serve");
  }

  @Test
  void profileIsLoadedUpdatedAndDeleted() throws Exception
  {
    // Save, Load, overwrite with another city, Load, Delete, Load. After the delete, Load still
    // reports Success but shows an empty city.
    String szPage = press(login("bob", "bobpw"), "Save profile", "city", "Bern");
    assertEquals("Success", text(szPage, "outcome"), m_cServer.log());
    szPage = press(szPage, "Load profile");
    assertEquals("Bern", text(szPage, "outCity"));

    szPage = press(press(szPage, "Save profile", "city", "Basel"), "Load profile");
    assertEquals("Basel", text(szPage, "outCity"));

    szPage = press(press(szPage, "Delete profile"), "Load profile");
    assertEquals("Success", text(szPage, "outcome"));
    assertEquals("", text(szPage, "outCity"));
  }

  @Test
  void unlicensedFeatureRoleIsRemovedAtLogin() throws Exception
  {
    // carol holds the actors clerk and payer; payer is <Role feature="3">, disabled in unlicensed mode
    String szPage = login("carol", "carolpw");
    // The login still succeeds with the role removed: the Serve button remains and no Pay button
    // appears.
    assertEquals("carol", text(szPage, "outUser"), m_cServer.log());
    button(szPage, "Serve");
    assertFalse(szPage.contains(">Pay</button>"), szPage);
  }

  @Test
  void wrongCredentialsDuplicatesAndForbiddenImpersonationAreRefused() throws Exception
  {
    // A wrong password keeps the sign-in page with AuthenticationFailure. Check password with that
    // password fails the same way, and so does logging in as an unknown user.
    String szPage = press(open(), "Log in", "username", "alice", "password", "wrong");
    assertEquals("Sign in", title(szPage));
    assertEquals("AuthenticationFailure", text(szPage, "outcome"));
    assertEquals("AuthenticationFailure", text(press(szPage, "Check password", "username", "alice", "password",
        "wrong"), "outcome"));
    assertEquals("AuthenticationFailure", text(press(szPage, "Log in", "username", "nobody", "password", "x"),
        "outcome"));
    // "ALICE" collides with the existing lower-case account, so the duplicate check on enrolment
    // ignores case.
    assertEquals("DuplicateUsername", text(press(szPage, "Enrol", "username", "ALICE", "password", "x"), "outcome"));

    szPage = press(open(), "Enrol", "username", "erin", "password", "e1");
    szPage = press(szPage, "Log in", "username", "erin", "password", "e1");
    // Renaming to an existing username fails with DuplicateUsername, and the session keeps the old
    // name.
    szPage = press(szPage, "Update account", "username", "bob", "password", "e1", "role", "");
    assertEquals("DuplicateUsername", text(szPage, "outcome"));
    assertEquals("erin", text(szPage, "outUser"));

    // erin lacks the actor admin that impersonation needs; alice may, but not an unknown user
    szPage = press(szPage, "Impersonate", "target", "bob");
    assertEquals("Failure", text(szPage, "outcome"));
    assertEquals("erin", text(szPage, "outUser"));
    // An admin impersonating an unknown user gets Failure and remains signed in as themselves.
    szPage = press(login("alice", "secret"), "Impersonate", "target", "nobody");
    assertEquals("Failure", text(szPage, "outcome"));
    assertEquals("alice", text(szPage, "outUser"));
  }
}
