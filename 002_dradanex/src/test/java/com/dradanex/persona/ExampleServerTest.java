package com.dradanex.persona;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * A test class that talks to one server, started on a copy of the example apps directory for the whole class.
 */
abstract class ExampleServerTest
{
  /**
   * One server is shared by every test of the class. Users, notes and profiles that one test
   * leaves behind are still there for the next test.
   */
  static PersonaServer m_cServer;

  @BeforeAll
  static void start() throws Exception
  {
    m_cServer = PersonaServer.start(PersonaServer.copyExample());
  }

  @AfterAll
  static void stop() throws Exception
  {
    m_cServer.close();
  }
}
