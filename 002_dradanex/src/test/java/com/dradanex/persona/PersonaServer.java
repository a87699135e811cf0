package com.dradanex.persona;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Runs the server as a user does, java -cp (class path) com.dradanex.persona.Start apps=... port=..., in a process
 * of its own, and talks HTTP to it: one cookie-keeping client per user, redirects not followed.
 */
final class PersonaServer implements AutoCloseable
{
  final File m_cApps;
  final int m_nPort;
  private final Process m_cProcess;
  private final File m_cLog;
  private HttpClient m_cClient = newClient();

  private PersonaServer(File cApps, int nPort, Process cProcess, File cLog)
  {
    m_cApps = cApps;
    m_nPort = nPort;
    m_cProcess = cProcess;
    m_cLog = cLog;
  }

  /**
   * a temporary copy of the example apps directory, deploy/ at the repository root, as deploy/ of a new directory
   * in which the server runs, as it does from the repository root
   */
  static File copyExample() throws IOException
  {
    Path cSource = Path.of(System.getProperty("user.dir")).resolveSibling("deploy");
    if (!Files.isDirectory(cSource))
      cSource = Path.of("deploy");
    Path cTarget = Files.createTempDirectory("persona").resolve("deploy");
    try (Stream<Path> cPaths = Files.walk(cSource))
    {
      for (Path cPath : (Iterable<Path>) cPaths::iterator)
      {
        String szName = cPath.getFileName().toString();
        if (szName.equals("database.db") || szName.equals("shutdown.txt"))
          continue;
        Path cDest = cTarget.resolve(cSource.relativize(cPath).toString());
        if (Files.isDirectory(cPath))
          Files.createDirectories(cDest);
        else
          Files.copy(cPath, cDest, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    return cTarget.toFile();
  }

  static int freePort() throws IOException
  {
    try (ServerSocket cSocket = new ServerSocket(0))
    {
      return cSocket.getLocalPort();
    }
  }

  /** starts Start in the directory with the arguments as they are given, its output going to the log file */
  static Process launch(File cDir, File cLog, String... aszArgs) throws IOException
  {
    List<String> cCommand = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), Start.class.getName()));
    cCommand.addAll(List.of(aszArgs));
    return new ProcessBuilder(cCommand).directory(cDir).redirectErrorStream(true).redirectOutput(cLog).start();
  }

  /** starts a server on a free port over the apps directory and waits until it answers */
  static PersonaServer start(File cApps, String... aszArgs) throws Exception
  {
    return start(cApps, freePort(), aszArgs);
  }

  static PersonaServer start(File cApps, int nPort, String... aszArgs) throws Exception
  {
    return spawn(cApps, nPort, aszArgs).awaitReady();
  }

  /** starts a server without waiting for it */
  static PersonaServer spawn(File cApps, int nPort, String... aszArgs) throws Exception
  {
    File cLog = File.createTempFile("persona", ".log");
    List<String> cArgs = new ArrayList<>(List.of("apps=" + cApps, "port=" + nPort));
    cArgs.addAll(List.of(aszArgs));
    return new PersonaServer(cApps, nPort, launch(cApps.getParentFile(), cLog, cArgs.toArray(new String[0])), cLog);
  }

  PersonaServer awaitReady() throws Exception
  {
    long lEnd = System.currentTimeMillis() + 60000;
    while (true)
    {
      try
      {
        if (get("/favicon.ico").statusCode() == 200)
          return this;
      }
      catch (IOException e)
      {
        // not listening yet
      }
      if (!m_cProcess.isAlive() || System.currentTimeMillis() > lEnd)
        fail("server did not start:\n" + log());
      Thread.sleep(200);
    }
  }

  static HttpClient newClient()
  {
    return HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).cookieHandler(new CookieManager())
        .followRedirects(HttpClient.Redirect.NEVER).build();
  }

  /** the next requests come from a new user with a session of its own */
  void newUser()
  {
    m_cClient = newClient();
  }

  String log() throws IOException
  {
    return Files.readString(m_cLog.toPath(), StandardCharsets.ISO_8859_1);
  }

  Process process()
  {
    return m_cProcess;
  }

  String secret() throws IOException
  {
    return Files.readString(new File(m_cApps, "shutdown.txt").toPath()).trim();
  }

  URI uri(String szPath)
  {
    return URI.create("http://localhost:" + m_nPort + szPath);
  }

  HttpResponse<String> get(String szPath) throws IOException, InterruptedException
  {
    return m_cClient.send(HttpRequest.newBuilder(uri(szPath)).build(), HttpResponse.BodyHandlers.ofString());
  }

  HttpResponse<byte[]> getBytes(String szPath) throws IOException, InterruptedException
  {
    return m_cClient.send(HttpRequest.newBuilder(uri(szPath)).build(), HttpResponse.BodyHandlers.ofByteArray());
  }

  /** posts the name/value pairs as a form */
  HttpResponse<String> post(String szPath, String... aszPairs) throws IOException, InterruptedException
  {
    return post(HttpRequest.newBuilder(uri(szPath)), aszPairs);
  }

  /** posts the name/value pairs as a form with the request's own headers */
  HttpResponse<String> post(HttpRequest.Builder cRequest, String... aszPairs) throws IOException, InterruptedException
  {
    StringBuilder cBody = new StringBuilder();
    for (int i = 0; i + 1 < aszPairs.length; i += 2)
    {
      if (cBody.length() > 0)
        cBody.append('&');
      cBody.append(URLEncoder.encode(aszPairs[i], StandardCharsets.UTF_8)).append('=')
          .append(URLEncoder.encode(aszPairs[i + 1], StandardCharsets.UTF_8));
    }
    return m_cClient.send(cRequest.header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(cBody.toString())).build(), HttpResponse.BodyHandlers.ofString());
  }

  HttpResponse<String> post(String szPath, String szType, byte[] aBody) throws IOException, InterruptedException
  {
    return m_cClient.send(HttpRequest.newBuilder(uri(szPath)).header("Content-Type", szType)
        .POST(HttpRequest.BodyPublishers.ofByteArray(aBody)).build(), HttpResponse.BodyHandlers.ofString());
  }

  /** GETs the page a redirect points to, relative to the application */
  HttpResponse<String> follow(String szApp, HttpResponse<String> cResponse) throws IOException, InterruptedException
  {
    String szLocation = cResponse.headers().firstValue("Location").orElseThrow();
    return get(szLocation.startsWith("http") ? URI.create(szLocation).getRawPath() + query(szLocation)
        : szLocation.startsWith("/") ? szLocation : "/" + szApp + "/" + szLocation);
  }

  private static String query(String szLocation)
  {
    String szQuery = URI.create(szLocation).getRawQuery();
    return szQuery == null ? "" : "?" + szQuery;
  }

  /** the first group of the pattern in the text, failing when it is not there */
  static String find(String szText, String szRegex)
  {
    Matcher m = Pattern.compile(szRegex, Pattern.DOTALL).matcher(szText);
    assertTrue(m.find(), "no " + szRegex + " in:\n" + szText);
    return m.group(1);
  }

  /** the key the button with this label posts as its name */
  static String button(String szHtml, String szLabel)
  {
    return find(szHtml, "<button[^>]*name=\"([^\"]+)\"[^>]*>" + Pattern.quote(szLabel) + "</button>");
  }

  /** the text of the element with this id: a read-only field, a text */
  static String text(String szHtml, String szId)
  {
    return find(szHtml, "id=\"" + Pattern.quote(szId) + "\"[^>]*>([^<]*)<");
  }

  static String pageKey(String szHtml)
  {
    return find(find(szHtml, "(<input[^>]*name=\"_pagekey\"[^>]*>)"), "value=\"([^\"]*)\"");
  }

  /**
   * presses the button with this label on the page, sending the name/value pairs as the fields, and answers the
   * page the redirect after the post shows
   */
  HttpResponse<String> press(String szApp, String szPage, String szLabel, String... aszFields)
      throws IOException, InterruptedException
  {
    List<String> cPairs = new ArrayList<>(List.of("_pagekey", pageKey(szPage), button(szPage, szLabel), "1"));
    cPairs.addAll(List.of(aszFields));
    HttpResponse<String> cResponse = post("/" + szApp + "/submit.uc", cPairs.toArray(new String[0]));
    assertEquals(302, cResponse.statusCode(), cResponse.body());
    return follow(szApp, cResponse);
  }

  /** asks the server to stop with the secret of shutdown.txt and waits for the process to end */
  @Override
  public void close() throws Exception
  {
    try
    {
      if (m_cProcess.isAlive())
        get("/" + secret());
    }
    catch (IOException e)
    {
      // already gone
    }
    if (!m_cProcess.waitFor(30, TimeUnit.SECONDS))
      m_cProcess.destroyForcibly();
  }
}
