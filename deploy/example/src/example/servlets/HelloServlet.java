package example.servlets;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The example application's own servlet, mapped in servlet-config.xml: answers a greeting with its init parameter.
 */
public class HelloServlet extends HttpServlet
{
  private static final long serialVersionUID = 1L;

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
  {
    response.setContentType("text/plain;charset=UTF-8");
    response.getWriter().print(getInitParameter("greeting") + ", " + request.getParameter("name"));
  }
}
