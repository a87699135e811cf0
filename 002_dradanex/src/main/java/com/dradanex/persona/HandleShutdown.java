/*
 * Thread that stops the given Jetty server when run, printing any failure to standard error
 * instead of throwing it.
 */
package com.dradanex.persona;

import org.eclipse.jetty.server.Server;

public class HandleShutdown extends Thread
{
  private final Server m_cJetty;

  public HandleShutdown(Server cJetty)
  {
    m_cJetty = cJetty;
  }

  @Override
  public void run()
  {
    try
    {
      m_cJetty.stop();
    }
    catch (Exception e)
    {
      e.printStackTrace(System.err);
    }
  }
}
