package example.commands;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * The example's foreign processor: it answers the step itself with a plain-text greeting.
 */
public class Download
{
  public static void send(String szName, HttpServletResponse cResponse) throws IOException
  {
    cResponse.setContentType("text/plain;charset=UTF-8");
    cResponse.getWriter().write("Greetings for " + szName);
  }
}
