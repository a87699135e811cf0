package com.dradanex.persona;

import com.dradanex.persona.jndi.JndiXml;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.xml.stream.XMLInputFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Entry point for the server.
 * This class parses the command line for parameters and orchestrates all of the entities necessary to start up the server.
 */
public class Start
{
  /**
   * Each argument must be key=value, split at the first '=' so values may contain '='; a repeated
   * key keeps its last value. One malformed argument makes the whole result null.
   */
  private static HashMap<String, String> parseArgs(String[] aszArgs)
  {
    boolean bSuccess = true;
    HashMap<String, String> cArgs = new HashMap<>(aszArgs.length);

    for (String szArg : aszArgs)
    {
      int n = szArg.indexOf('=');

      if (n != -1)
        cArgs.put(szArg.substring(0, n), szArg.substring(n + 1));
      else
      {
        System.err.println("Unrecognized argument: " + szArg);
        bSuccess = false;
      }
    }
    // return args if it was parsed successfully otherwise error was already printed
    return bSuccess ? cArgs : null;
  }

  /**
   * The margarita.apps.dir property overrides apps=, and the "deploy" directory under the working
   * directory is used only when neither is given. Returns null when the chosen directory is
   * missing or not a directory, which makes main abort.
   */
  private static String getDeployDir(HashMap<String, String> cArgs)
  {
    String szDeployDir = null;

    // apps directory can be specified on the command line or as a property
    String szDeployDirProp = System.getProperty("margarita.apps.dir");
    if (szDeployDirProp != null && szDeployDirProp.trim().length() != 0)
    {
      File cDeployDir = new File(szDeployDirProp);
      if (cDeployDir.exists() && cDeployDir.isDirectory())
        szDeployDir = szDeployDirProp;
      else if (!cDeployDir.exists())
        System.err.println("Application directory \"" + szDeployDirProp + "\" does not exist.");
      else if (cDeployDir.isFile())
        System.err.println("Application directory \"" + szDeployDirProp + "\" is a file.");
    }
    else if (cArgs.containsKey("apps"))
    {
      // the property isn't set, so validate the parameter the same way as the property
      File cDeployDir = new File(cArgs.get("apps"));
      if (cDeployDir.exists() && cDeployDir.isDirectory())
        szDeployDir = cArgs.get("apps");
      else if (!cDeployDir.exists())
      {
        System.err.println("Application directory \"" + cArgs.get("apps") + "\" does not exist.");
      }
      else if (cDeployDir.isFile())
        System.err.println("Application directory \"" + cArgs.get("apps") + "\" is a file.");
    }
    else
    {
      // neither the apps parameter nor margarita.apps.dir is set -> implicitly use deploy
      // if the directory exists, simply print a debug message telling the user how to set a different value
      // otherwise print a helpful error message
      File cDeployDir = new File("deploy");
      if (cDeployDir.exists() && cDeployDir.isDirectory())
      {
        szDeployDir = cDeployDir.getAbsolutePath();
        System.out.println("No application directory defined, using \"" + szDeployDir
            + "\".  This can be changed by adding apps=<dir> on the command line.");
      }
      else if (!cDeployDir.exists() || cDeployDir.isFile())
      {
        System.out
            .println("Cannot find the application directory, please specify it by adding apps=<dir> on the command line.");
      }
    }
    return szDeployDir;
  }

  private static int getPort(HashMap<String, String> cArgs)
  {
    // An invalid port falls back to 8080.
    int nPort = 8080;
    if (cArgs.containsKey("port"))
    {
      String szPort = cArgs.get("port");
      try
      {
        nPort = Integer.parseInt(szPort);
      }
      catch (NumberFormatException e)
      {
        System.err.println("\"" + szPort + "\" is not a valid number, using port 8080.");
      }
    }
    else
      System.out
      .println("No port defined, using 8080.  This can be changed by adding port=<port> on the command line.");
    return nPort;
  }

  private static int getSessionTimeout(HashMap<String, String> cArgs)
  {
    // In seconds: 900 is 15 minutes, also the value kept when parsing fails.
    int nSessionTimeout = 900;
    if (cArgs.containsKey("sessionTimeout"))
    {
      String sAge = cArgs.get("sessionTimeout");
      try
      {
        nSessionTimeout = Integer.parseInt(sAge);
      }
      catch (NumberFormatException e)
      {
        System.err.println("\"" + sAge + "\" is not a valid number, using a session timeout of " + nSessionTimeout + " seconds.");
      }
    }
    else
  	  System.out.println("No session timeout defined defined, using "
  	      + nSessionTimeout
  	      + " (15 minutes)."
  	      + "  This can be changed by adding sessionTimeout=<seconds> on the command line.");
    return nSessionTimeout;
  }

  private static void prepareAppDir(String szDeployDir)
  {
    // publish the deploy directory as a system property
    System.setProperty("margarita.apps.dir", szDeployDir);
  }

  private static void initUrlHandler()
  {
    // set java.protocol.handler.pkgs so that the JVM will look for our custom URL handlers
    // search for existing values and append ours if need be, if we just set it it will overwrite values set externally
    String szPkgs = "com.dradanex.persona";

    // Entries in this property are '|'-separated; appending keeps any packages set externally.
    String szHandlers = System.getProperty("java.protocol.handler.pkgs");
    if (szHandlers != null)
      szHandlers = szHandlers + "|" + szPkgs;
    else
      szHandlers = szPkgs;

    System.setProperty("java.protocol.handler.pkgs", szHandlers);
  }

  /**
   * The secret is kept in the deploy directory, so a second start finds the same key and can shut
   * down the running server. If saving fails, the new secret still applies to this run only.
   */
  private static String prepareShutdown(String szDeployDir)
  {
    // for shutting down the server we need a magic key
    // load an existing key from a file or generate a new one and save it
    // the user can communicate with the server to safely shut down the server
    // by sending it a message with the magic key
    File f = new File(szDeployDir, "shutdown.txt");
    String szSecret = "";
    if (!f.exists())
    {
      // we don't have a saved secret, so we generate a new one
      SecureRandom r = new SecureRandom();
      StringBuilder sb = new StringBuilder(32);

      // 1024 random characters made of digits, lower case and upper case letters
      for (int i = 0; i < 1024; ++i)
      {
        double x = r.nextDouble();
        // About 16% digits and 42% each of lower and upper case letters.
        if (x < 0.16)
          sb.append((char) ('0' + r.nextInt(10)));
        else if (x < 0.58)
          sb.append((char) ('a' + r.nextInt(26)));
        else
          sb.append((char) ('A' + r.nextInt(26)));
      }
      szSecret = sb.toString();

      FileOutputStream out;
      try
      {
        out = new FileOutputStream(f);
        out.write(szSecret.getBytes());
        out.close();
      }
      catch (IOException e)
      {
        e.printStackTrace(System.err);
      }
    }
    else
    {
      // we've got a saved secret, so we load it up
      try
      {
        FileInputStream in = new FileInputStream(f);
        byte[] buffer = new byte[(int) f.length()];
        in.read(buffer);
        in.close();
        // Trimmed so a trailing newline added by hand does not become part of the key.
        szSecret = (new String(buffer)).trim();
      }
      catch (IOException e)
      {
        e.printStackTrace(System.err);
      }
    }
    return szSecret;
  }

  /**
   * Returns null if jndi.xml is absent or fails to load; startup then goes on without it.
   */
  private static JndiXml initJndi(String szDeployDir)
  {
    File f = new File(szDeployDir, "jndi.xml");
    JndiXml cJndiXml = null;

    if (f.exists())
    {
      try
      {
        JAXBContext cJaxbContext = JAXBContext.newInstance(JndiXml.class);
        Unmarshaller u = cJaxbContext.createUnmarshaller();
        // don't resolve external entities while reading the file
        XMLInputFactory cInputFactory = XMLInputFactory.newFactory();
        // External entities are off, so the file cannot pull in other files or URLs.
        cInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        cJndiXml = (JndiXml) u.unmarshal(cInputFactory.createXMLStreamReader(new StreamSource(f)));
      }
      catch (Throwable e)
      {
        e.printStackTrace(System.err);

        System.err.println("jndi.xml found, but there was a problem loading it.");
      }
    }
    return cJndiXml;
  }

  private static String getCookiePath(HashMap<String, String> cArgs)
  {
    String szCookiePath = "/";
    if (cArgs.containsKey("cookiePath"))
      szCookiePath = cArgs.get("cookiePath");
    return szCookiePath;
  }

  public static void main(String[] aszArgs)
  {
    HashMap<String, String> cArgs = parseArgs(aszArgs); // parse the command line arguments into the args map
    if (cArgs == null)
    {
      System.err.println("Startup aborted because of previous errors.");
      return;
    }
    String szDeployDir = getDeployDir(cArgs); // figure out the directory where applications and global configuration will be deployed
    int nPort = getPort(cArgs); // the port the server will listen on
    int nSessionTimeout = getSessionTimeout(cArgs); // the session inactivity timeout in seconds
    String szCookiePath = getCookiePath(cArgs); // the session cookie path that all applications use

    try
    {
      JndiXml cJndiXml = initJndi(szDeployDir);
      // A loaded jndi.xml whose startup() returns false stops the launch.
      if (szDeployDir != null && (cJndiXml == null || cJndiXml.startup()))
      {
        String szSecret = prepareShutdown(szDeployDir);
        prepareAppDir(szDeployDir);
        // Must run before the server is created, since the servlet may load "classpath:" resources
        // through PersonaContext.
        initUrlHandler();

        // Blocks until the server stops.
        JettyServer.start(szSecret, nPort, nSessionTimeout, szCookiePath);
      }
      else
        System.err.println("Startup aborted because of previous errors.");
      // Runs after the server has stopped, or right away when startup was aborted.
      if (cJndiXml != null) cJndiXml.shutdown();
    }
    catch (Throwable e)
    {
      e.printStackTrace(System.err);
    }
  }
}
