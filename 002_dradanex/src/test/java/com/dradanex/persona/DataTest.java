/*
 * Tests the example application's database features end to end over HTTP against the shared
 * server. Covered are a value read at start, concurrent users, a refused start-up, SQL commands
 * with bound and substituted text, a paged and sortable table, a chart and pictures, and file
 * uploads. Each test opens a shortcut as a new user and presses buttons through the local press.
 * That press routes table movements as _internalMovement and every other button through
 * PersonaServer.press. Two tests launch a separate server over a modified copy of the example
 * apps, so that their changes never reach the shared one.
 */
package com.dradanex.persona;

import static com.dradanex.persona.PersonaServer.find;
import static com.dradanex.persona.PersonaServer.pageKey;
import static com.dradanex.persona.PersonaServer.text;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * The database of jndi.xml, SQL in commands, data objects and tables, charts,
 * dynamic images and uploads, through the use cases of data.xml.
 */
class DataTest extends ExampleServerTest
{
  /**
   * Returns the whole response instead of the body so that callers can still check headers and
   * status.
   */
  private static HttpResponse<String> open(String szAlias) throws Exception
  {
    m_cServer.newUser();
    HttpResponse<String> cPage = m_cServer.get("/example/" + szAlias);
    assertEquals(200, cPage.statusCode(), m_cServer.log());
    return cPage;
  }

  /** presses a button with a label: a table movement as _internalMovement, any other by its name */
  private static String press(String szPage, String szLabel, String... aszFields) throws Exception
  {
    // The button element is located first, because its markup decides which of the two posting
    // routes applies.
    String szButton = find(szPage, "(<button[^>]*>" + Pattern.quote(szLabel) + "</button>)");
    if (!szButton.contains("_internalMovement"))
      return m_cServer.press("example", szPage, szLabel, aszFields).body();
    // A movement button is posted under the fixed name _internalMovement with the button's own
    // value, unlike ordinary buttons that post their name with 1.
    List<String> cPairs = new ArrayList<>(List.of("_pagekey", pageKey(szPage), "_internalMovement",
        find(szButton, "value=\"([^\"]+)\"")));
    cPairs.addAll(List.of(aszFields));
    HttpResponse<String> cResponse = m_cServer.post("/example/submit.uc", cPairs.toArray(new String[0]));
    assertEquals(302, cResponse.statusCode(), m_cServer.log());
    return m_cServer.follow("example", cResponse).body();
  }

  /** the names of the table's rows, in the order shown */
  private static String names(String szPage)
  {
    // Collects each tablelink anchor's text in page order and joins them with commas, for example
    // "Bob,Ann".
    return String.join(",", Pattern.compile("class=\"tablelink\"[^>]*>([^<]*)<").matcher(szPage).results()
        .map(m -> m.group(1)).toList());
  }

  private static String rowId(String szPage, String szName)
  {
    // The tempered group (?!</tr>) keeps the match inside one row, so the digits returned are
    // those of the row whose link shows the name.
    return find(szPage, "<tr id=\"row-(\\d+)\">(?:(?!</tr>).)*>" + szName + "</a>");
  }

  private static HttpResponse<byte[]> image(String szPage, String szKind, String szName) throws Exception
  {
    // The src attribute is HTML-escaped, so &amp; is turned back into & before the query, which
    // carries the page key, is requested.
    String szSrc = find(szPage, "src=\"(dynamic/" + szKind + "/" + szName + "\\?[^\"]*)\"").replace("&amp;", "&");
    return m_cServer.getBytes("/example/" + szSrc);
  }

  @Test
  void screenShowsAValueOfTheDatabase() throws Exception
  {
    assertEquals("Ann", text(open("data").body(), "firstPerson"));
  }

  @Test
  void usersServedAtOnceAllGetTheScreen() throws Exception
  {
    // Three rounds of 40 concurrent requests, each from its own cookieless client and hence its
    // own session; every answer must hold Ann. A final open checks the server still serves
    // afterwards.
    for (int nRound = 0; nRound < 3; nRound++)
    {
      List<CompletableFuture<HttpResponse<String>>> cAnswers = new ArrayList<>();
      for (int i = 0; i < 40; i++)
        cAnswers.add(PersonaServer.newClient().sendAsync(HttpRequest.newBuilder(m_cServer.uri("/example/data")).build(),
            HttpResponse.BodyHandlers.ofString()));
      for (CompletableFuture<HttpResponse<String>> cAnswer : cAnswers)
        assertEquals("Ann", text(cAnswer.get().body(), "firstPerson"), m_cServer.log());
    }
    assertEquals("Ann", text(open("data").body(), "firstPerson"));
  }

  @Test
  void dataSourceWithoutUrlAbortsTheStart() throws Exception
  {
    File cApps = PersonaServer.copyExample();
    // The data source is left without a url element.
    Files.writeString(new File(cApps, "jndi.xml").toPath(),
        "<jndi><datasource name=\"jdbc/applicationDb\"><class>org.h2.Driver</class></datasource></jndi>");
    File cLog = File.createTempFile("persona", ".log");
    // launch is used instead of start because the process is expected to exit; start would fail
    // waiting for a server that never answers.
    Process cProcess = PersonaServer.launch(cApps.getParentFile(), cLog, "apps=" + cApps,
        "port=" + PersonaServer.freePort());
    assertTrue(cProcess.waitFor(60, TimeUnit.SECONDS), "start-up was not aborted");
    String szOut = Files.readString(cLog.toPath());
    assertTrue(szOut.contains("Data source jdbc/applicationDb does not have a <url> element."), szOut);
    assertTrue(szOut.contains("Startup aborted because of previous errors."), szOut);
  }

  @Test
  void sqlCommandGetsSetsAndDeletes() throws Exception
  {
    String szPage = open("data").body();
    // The notes list starts as ids 1 and 2.
    assertTrue(szPage.contains("<option value=\"1\">first</option><option value=\"2\">second</option>"), szPage);

    szPage = press(szPage, "Load", "noteId", "2");
    assertEquals("2", text(szPage, "noteId"));
    assertEquals("second", find(szPage, "value=\"([^\"]*)\" name=\"noteText\""));
    // Load 2, delete it, load 1 and save "one", then load 5, which has no row and shows an empty
    // text.
    szPage = press(press(szPage, "Delete"), "Load", "noteId", "1");
    szPage = press(press(szPage, "Save", "noteText", "one"), "Load", "noteId", "5");
    assertEquals("", find(szPage, "value=\"([^\"]*)\" name=\"noteText\""));
    szPage = press(szPage, "Save", "noteText", "fifth");
    // Saving "fifth" under id 5 adds a row, so the list ends as 1 one and 5 fifth with 2 gone.
    assertTrue(szPage.contains("<option value=\"1\">one</option><option value=\"5\">fifth</option></select>"), szPage);
  }

  @Test
  void sqlSubstitutionsBindTheTextTheUserTyped() throws Exception
  {
    File cApps = PersonaServer.copyExample();
    Path cData = new File(cApps, "example/data.xml").toPath();
    // Rewrites the copied statements to put the typed text into quoted SQL through Substitution
    // elements instead of Args.
    Files.writeString(cData, Files.readString(cData)
        .replace("TEXT = ? where ID = ?</Statement>\n                <Arg type=\"data\">noteText</Arg>",
            "TEXT = '[t]' where ID = ?</Statement><Substitution ID=\"t\">noteText</Substitution>")
        .replace("where ID = 1</Statement>", "where ID = 1 or NAME = '[t]'</Statement><Substitution ID=\"t\">noteText</Substitution>"));
    Path cCommands = new File(cApps, "example/commands.xml").toPath();
    Files.writeString(cCommands, Files.readString(cCommands).replace("NAME = ?</Statement><Arg type=\"data\">inName</Arg>",
        "NAME = '[n]'</Statement><Substitution ID=\"n\">inName</Substitution>"));
    // A separate server runs over the modified copy and is closed by try-with-resources when the
    // block ends.
    try (PersonaServer cServer = PersonaServer.start(cApps))
    {
      // A name containing a quote must leave the user on the Roles screen rather than break the
      // statement, while Ann still unlocks Members.
      String szPage = cServer.press("example", cServer.get("/example/roles").body(), "Check", "inName", "O'Brien").body();
      assertEquals("Roles", text(szPage, "title"), cServer.log());
      szPage = cServer.press("example", cServer.get("/example/roles").body(), "Check", "inName", "Ann").body();
      assertTrue(szPage.contains(">Members<"), szPage);
      szPage = cServer.press("example", cServer.get("/example/data").body(), "Load", "noteId", "2").body();
      // The text Bob's must be stored with its quote intact and the first person still read.
      szPage = cServer.press("example", szPage, "Save", "noteText", "Bob's").body();
      assertEquals("Ann", text(szPage, "firstPerson"), cServer.log());
      assertTrue(szPage.contains("<option value=\"2\">Bob's</option>"), szPage);
    }
  }

  @Test
  void sqlCommandRefusesBadInputAndAnswersDatabaseErrors() throws Exception
  {
    String szPage = open("data").body();
    // Captures the list so a later check can show that the failed save left the data unchanged.
    String szList = find(szPage, "(<select name=\"notes\">.*?</select>)");

    szPage = press(szPage, "Load", "noteId", "x");
    assertTrue(szPage.contains("Id must contain only numeric characters."), szPage);
    assertEquals("Notes", text(szPage, "title"));

    szPage = press(szPage, "Load", "noteId", "7");
    // An 81-character text makes the server answer 500, which is why this post bypasses press and
    // its 302 check.
    HttpResponse<String> cResponse = m_cServer.post("/example/submit.uc", "_pagekey", pageKey(szPage),
        PersonaServer.button(szPage, "Save"), "1", "noteText", "x".repeat(81));
    assertEquals(500, cResponse.statusCode());
    assertTrue(open("data").body().contains(szList));
  }

  @Test
  void tableFromTheDatabasePagesSortsSelectsEditsAndFollowsRows() throws Exception
  {
    // The first page shows Bob and Ann of two pages, with no row checked and no Row 1 button.
    String szPage = open("data-table").body();
    assertEquals("Bob,Ann", names(szPage));
    assertFalse(szPage.contains("checked"), szPage);
    assertFalse(szPage.contains(">Row 1<"), szPage);
    assertEquals("chosen", find(szPage, "<th id=\"people.pick\">.*?<label>([^<]*)<"));
    assertEquals("2", find(szPage, "class=\"pages\">(\\d+)<"));

    // Next Row shifts the window by one to Ann,Cleo; Previous Page returns to Bob,Ann and Next
    // Page shows Cleo alone.
    szPage = press(szPage, "Next Row");
    assertEquals("Ann,Cleo", names(szPage));
    assertTrue(szPage.contains(">Row 1<"), szPage);
    szPage = press(szPage, "Previous Page");
    assertEquals("Bob,Ann", names(szPage));
    szPage = press(szPage, "Next Page");
    assertEquals("Cleo", names(szPage));
    // Sorting by Name gives Ann,Bob, Row 3 jumps to Cleo, and 10 rows fits all three names on one
    // page.
    szPage = press(szPage, "Name");
    assertEquals("Ann,Bob", names(szPage));
    szPage = press(szPage, "Row 3");
    assertEquals("Cleo", names(szPage));
    szPage = press(szPage, "10 rows");
    assertEquals("Ann,Bob,Cleo", names(szPage));
    assertEquals("1", find(szPage, "class=\"pages\">(\\d+)<"));

    // Both chosen checkboxes post their row ids, and the city field named after Ann's row is
    // edited to Zug, so the picked text lists Ann: Zug and Cleo: Chur.
    szPage = press(szPage, "Keep", "chosen", rowId(szPage, "Ann"), "chosen", rowId(szPage, "Cleo"),
        "t2:people:city:" + rowId(szPage, "Ann"), "Zug");
    assertEquals("Ann: Zug, Cleo: Chur", text(szPage, "picked"));
    szPage = press(szPage, "Keep");
    assertEquals("", text(szPage, "picked"));

    // The row link is HTML-escaped in the href, so it is unescaped before the GET that opens Bob's
    // person screen.
    String szLink = find(szPage, "href=\"([^\"]*)\">Bob</a>").replace("&amp;", "&");
    szPage = m_cServer.get("/example/" + szLink).body();
    assertEquals("Person", text(szPage, "title"));
    assertEquals("2", text(szPage, "personId"));
    assertEquals("Bob", text(szPage, "personName"));
    assertEquals("Basel", text(szPage, "personCity"));
  }

  @Test
  void chartAndPictureAreDrawnFromTheDatabase() throws Exception
  {
    String szPage = open("data-chart").body();
    HttpResponse<byte[]> cChart = image(szPage, "ucc", "sales");
    assertEquals("image/png", cChart.headers().firstValue("Content-Type").orElse(""), m_cServer.log());
    BufferedImage cImage = ImageIO.read(new ByteArrayInputStream(cChart.body()));
    assertEquals(300, cImage.getWidth());
    assertEquals(200, cImage.getHeight());
    // only the series of the include list is drawn: red North, never blue South
    int nRed = 0;
    int nBlue = 0;
    for (int x = 0; x < cImage.getWidth(); x++)
      for (int y = 0; y < cImage.getHeight(); y++)
      {
        // Masking with 0xFFFFFF drops the alpha byte, so only exact pure red or pure blue pixels
        // are counted.
        int nRgb = cImage.getRGB(x, y) & 0xFFFFFF;
        nRed += nRgb == 0xFF0000 ? 1 : 0;
        nBlue += nRgb == 0x0000FF ? 1 : 0;
      }
    assertTrue(nRed > 1000, "red pixels: " + nRed);
    assertEquals(0, nBlue);

    HttpResponse<byte[]> cPicture = image(szPage, "uci", "picture");
    assertEquals("image/png", cPicture.headers().firstValue("Content-Type").orElse(""));
    // The default picture must equal this exact byte sequence.
    assertArrayEquals(HexFormat.of().parseHex("89504E470D0A1A0A0000000D4948445200000001000000010802000000907753DE0000000C"
        + "49444154789C63F8CFC0000003010100C9FE92EF0000000049454E44AE426082"), cPicture.body());

    szPage = press(szPage, "Show", "pictureId", "pixel");
    cPicture = image(szPage, "uci", "picture");
    assertEquals("image/gif", cPicture.headers().firstValue("Content-Type").orElse(""));
    // After Show with pixel, the picture is served as a GIF, checked by its first six bytes.
    assertEquals("GIF89a", new String(cPicture.body(), 0, 6, StandardCharsets.US_ASCII));
  }

  @Test
  void imagesOfAnUnknownPageAreNotFound() throws Exception
  {
    String szPage = open("data-chart").body();
    // Only the page text is altered, so both image URLs carry the bogus key and each must answer
    // 404.
    szPage = szPage.replace("_pagekey=" + pageKey(szPage), "_pagekey=bogus");
    assertEquals(404, image(szPage, "ucc", "sales").statusCode());
    assertEquals(404, image(szPage, "uci", "picture").statusCode());

    // a chart the page does not define is a fatal error: the application's error page, not one under dynamic/
    szPage = open("data-chart").body();
    // getBytes does not follow redirects, so the Location header of this answer can be read
    // directly.
    HttpResponse<byte[]> cError = m_cServer.getBytes("/example/dynamic/ucc/bogus?_pagekey=" + pageKey(szPage));
    assertTrue(cError.headers().firstValue("Location").orElse("").endsWith("//localhost:" + m_cServer.m_nPort
        + "/example/fatalerror.html"), m_cServer.log());
  }

  /** posts the page's form as a browser does: multipart, the page key in the query string and in the body */
  private static String upload(String szPage, String szFileName, byte[] aContent) throws Exception
  {
    String szKey = pageKey(szPage);
    ByteArrayOutputStream cBody = new ByteArrayOutputStream();
    String szPart = "--XyZ\r\nContent-Disposition: form-data; name=\"";
    // Three parts under boundary XyZ: the page key, the Send button's name with 1, and the file
    // part with its name and type.
    cBody.write((szPart + "_pagekey\"\r\n\r\n" + szKey + "\r\n" + szPart + PersonaServer.button(szPage, "Send")
        + "\"\r\n\r\n1\r\n" + szPart + "upload\"; filename=\"" + szFileName
        + "\"\r\nContent-Type: text/plain\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    cBody.write(aContent);
    cBody.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
    // The key also goes in the query string, as a browser's form action carries it.
    HttpResponse<String> cResponse = m_cServer.post("/example/submit.uc?_pagekey=" + szKey,
        "multipart/form-data; boundary=XyZ", cBody.toByteArray());
    assertEquals(302, cResponse.statusCode(), m_cServer.log());
    return m_cServer.follow("example", cResponse).body();
  }

  @Test
  void uploadedFileReachesTheApplicationCode() throws Exception
  {
    String szPage = upload(open("data-upload").body(), "hello.txt", "hello world\n".getBytes(StandardCharsets.UTF_8));
    // "hello world\n" is 11 characters plus the newline, hence 12 bytes.
    assertEquals("hello.txt (12 bytes)", text(szPage, "uploadInfo"));
  }

  @Test
  void sendingWithoutAFileIsRefused() throws Exception
  {
    // An empty file name with no content is refused with a message and leaves uploadInfo empty.
    String szPage = upload(open("data-upload").body(), "", new byte[0]);
    assertTrue(szPage.contains("Choose a file first."), szPage);
    assertEquals("", text(szPage, "uploadInfo"));
  }
}
