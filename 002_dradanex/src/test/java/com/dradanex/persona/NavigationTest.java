package com.dradanex.persona;

import static com.dradanex.persona.PersonaServer.find;
import static com.dradanex.persona.PersonaServer.pageKey;
import static com.dradanex.persona.PersonaServer.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Trigger links, menus, languages, shortcuts, screen logic, JSON screens and
 * fragments, on the use cases of navigation.xml.
 */
class NavigationTest extends ExampleServerTest
{
  private static final String APP = "example";
  /** a new user's first page, then the page the menu item with this label leads to */
  private static String menu(String szLabel) throws Exception
  {
    // Each call starts as a new user, so a language or shortcut from an earlier test does not
    // carry over.
    m_cServer.newUser();
    HttpResponse<String> cFirst = m_cServer.get("/" + APP + "/");
    assertEquals(200, cFirst.statusCode(), m_cServer.log());
    return m_cServer.press(APP, cFirst.body(), szLabel).body();
  }

  private static String press(String szPage, String szLabel, String... aszFields) throws Exception
  {
    return m_cServer.press(APP, szPage, szLabel, aszFields).body();
  }

  @Test
  void followsTriggerLink() throws Exception
  {
    String szPage = press(menu("Navigation"), "Jump to target");
    assertEquals("Target", text(szPage, "title"), m_cServer.log());
    assertEquals("start", text(szPage, "via"));
  }

  @Test
  void navigatesByMenu() throws Exception
  {
    String szPage = menu("Navigation");
    assertEquals("Navigation", text(szPage, "title"), m_cServer.log());
    // Help is a plain link to a static page, not a movement.
    assertEquals("help.html", find(szPage, "<a[^>]*href=\"([^\"]*)\"[^>]*>Help</a>"));
    // the submenu item leads to the first item of its menu
    assertEquals("Target", text(press(szPage, "More"), "title"));
    assertEquals("Logic", text(press(szPage, "Logic"), "title"));
  }

  @Test
  void switchesLanguage() throws Exception
  {
    String szPage = menu("Navigation");
    assertEquals("Welcome", text(szPage, "welcome"));
    assertEquals("Hello from the texts", text(szPage, "navGreeting"));
    assertEquals("Texts of the i18n service", text(szPage, "navNote"));
    // Pressing "de" switches the texts, both the page texts and those of the i18n service.
    szPage = press(szPage, "de");
    assertEquals("Willkommen", text(szPage, "welcome"), m_cServer.log());
    assertEquals("Hallo aus den Texten", text(szPage, "navGreeting"));
    assertEquals("Texte des i18n-Dienstes", text(szPage, "navNote"));
    // the language stays with the session until switched back; a new session starts in the initial one
    szPage = press(szPage, "Target");
    assertEquals("Willkommen", text(szPage, "welcome"));
    assertEquals("Welcome", text(press(szPage, "en"), "welcome"));
    assertEquals("Welcome", text(menu("Target"), "welcome"));
  }

  @Test
  void opensShortcut() throws Exception
  {
    m_cServer.newUser();
    // The query parameter p reaches the screen. "via" shows the screen was entered by link, not by
    // trigger.
    HttpResponse<String> cResponse = m_cServer.get("/" + APP + "/target?p=abc&x=1");
    assertEquals(200, cResponse.statusCode(), m_cServer.log());
    assertEquals("abc", text(cResponse.body(), "p"));
    assertEquals("link", text(cResponse.body(), "via"));
    // GotoLastShortcut runs it again with its parameters
    String szPage = press(press(cResponse.body(), "Navigation"), "Last link");
    assertEquals("Target", text(szPage, "title"), m_cServer.log());
    assertEquals("abc", text(szPage, "p"));
  }

  @Test
  void lastShortcutWithoutOneTakesTheDefault() throws Exception
  {
    // A new user has opened no shortcut yet, so the default screen answers.
    assertEquals("No link yet", text(press(menu("Navigation"), "Last link"), "title"), m_cServer.log());
  }

  @Test
  void screenLogicHidesAndDisables() throws Exception
  {
    String szPage = menu("Logic");
    assertEquals("secret text", text(szPage, "secret"), m_cServer.log());
    assertEquals("boxed text", text(szPage, "boxed"));
    // Before any Apply, Extra is enabled and both texts are shown.
    assertFalse(find(szPage, "<button([^>]*)>Extra</button>").contains("disabled"));

    // Hide removes the secret text, the box and the Extra button from the markup.
    String szHidden = press(szPage, "Apply", "mode", "hide", "note", "n1");
    assertFalse(szHidden.contains("id=\"secret\""), szHidden);
    assertFalse(szHidden.contains("id=\"box\""), szHidden);
    assertFalse(szHidden.contains(">Extra<"), szHidden);

    // Lock shows the note as text instead of an input and disables Extra. The secret returns
    // because the mode is no longer hide.
    String szLocked = press(szHidden, "Apply", "mode", "lock", "note", "n2");
    assertEquals("n2", text(szLocked, "note"));
    assertFalse(szLocked.contains("name=\"note\""), szLocked);
    assertTrue(find(szLocked, "<button([^>]*)>Extra</button>").contains("disabled"), szLocked);
    assertEquals("secret text", text(szLocked, "secret"));
  }

  @Test
  void answersJsonScreensAndFragments() throws Exception
  {
    // JSON screens and fragments answer the requests of a page's scripts: the session starts with a full page
    menu("Navigation");
    HttpResponse<String> cJson = m_cServer.get("/" + APP + "/json");
    assertEquals("application/json;charset=utf-8", cJson.headers().firstValue("Content-Type").orElse("").toLowerCase());
    // The body must match exactly, including the object type of the value.
    assertEquals("{\"answer\":{\"objecttype\":\"displayString\",\"value\":\"42\"}}", cJson.body(), m_cServer.log());

    cJson = m_cServer.get("/" + APP + "/jsonObject");
    // The header tells a page's script which kind of screen answered.
    assertEquals("json", cJson.headers().firstValue("x-persona-screen-type").orElse(""));
    assertEquals("42", find(cJson.body(), "\"answer\":\"(\\d+)\""));
    // The key and the movement for the next post are read from the JSON itself.
    String szKey = find(cJson.body(), "\"_pagekey\":\"([^\"]+)\"");
    String szMovement = find(cJson.body(), "\"_internalMovement\":\"([^\"]+)\"");

    // a movement posted from the JSON screen answers the fragment directly, with the fields it carries
    HttpResponse<String> cPart = m_cServer.post("/" + APP + "/submit.uc", "_pagekey", szKey, "_internalMovement",
        szMovement, "note", "hello", "count", "7");
    assertEquals(200, cPart.statusCode(), m_cServer.log());
    assertEquals("fragment", cPart.headers().firstValue("x-persona-screen-type").orElse(""));
    // A fragment comes with 200 and its own markup, not as a redirect.
    assertTrue(cPart.body().startsWith("<div id=\"part\" class=\"fragment\">"), cPart.body());
    assertEquals("42", text(cPart.body(), "answer"));
    assertEquals("hello", text(cPart.body(), "note"));
    assertEquals("7", text(cPart.body(), "count"));

    // the fragment's button posts under the fragment's own key
    cJson = m_cServer.post("/" + APP + "/submit.uc", "_pagekey", pageKey(cPart.body()),
        PersonaServer.button(cPart.body(), "Next"), "1");
    szKey = find(cJson.body(), "\"_pagekey\":\"([^\"]+)\"");
    szMovement = find(cJson.body(), "\"_internalMovement\":\"([^\"]+)\"");

    // an empty required field of the movement is refused
    cPart = m_cServer.post("/" + APP + "/submit.uc", "_pagekey", szKey, "_internalMovement", szMovement, "note", "");
    // The refusal comes as a redirect. Following it shows the required-field message.
    assertTrue(m_cServer.follow(APP, cPart).body().contains("Note must have a non-empty value."), cPart.body());

    // a movement the JSON page did not offer is refused
    assertEquals(403, m_cServer.post("/" + APP + "/submit.uc", "_pagekey", szKey, "_internalMovement", "bogus")
        .statusCode());
  }
}
