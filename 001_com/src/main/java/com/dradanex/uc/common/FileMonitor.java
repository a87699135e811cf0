package com.dradanex.uc.common;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used as a singleton to monitor one or more files for content changes.
 * 
 * All threads that want to monitor a file should register a <code>FileMonitorNotify</code> instance
 * using the <code>monitorFile</code> method.  When finished a monitor can be shutdown using the
 * <code>stopMonitor</code> method.  The code requesting the monitor will get a unique monitor ID
 * that can be used to shutdown a particular monitor.
 * 
 * Note, if no monitors are active or <code>shutdown</code> has been called all file monitoring
 * will be terminated.
 */
public class FileMonitor
  extends Thread
{
  private static Logger m_cLog = LoggerFactory.getLogger(FileMonitor.class);

  /**
   * Created when the class loads. The private constructor means this is the only instance.
   */
  private static FileMonitor m_cSingleton = new FileMonitor();

  /**
   * true means no worker thread is running. monitorFile sets it to false and starts the thread.
   * shutdown and stopMonitor set it back to true.
   */
  private boolean m_bQuit = true;

  private long m_lMonitorId = 1;
  /**
   * -1 marks the monitor as shut down. setMonitorInterval and monitorFile both check for it, so
   * after shutdown no interval change or new registration takes effect.
   */
  private long m_lSleep = 60000; // Default to one minute...

  /**
   * The two maps must stay in step. Every id in m_cNotify must also appear in the notify map of
   * its file's FileHashObject, and a file is dropped once it has no ids left.
   */
  private HashMap m_cFiles  = new HashMap(); // Hold an array of (String)file_name -> (FileHashObject)monitor
  private HashMap m_cNotify = new HashMap(); // Hold a lookup table from Long(monitor_id) -> (String)file_name

  /**
   * The <code>FileHashObject</code> is used to hold the list of monitor instances
   * that are registered for a particular file.  When a modification of the file is
   * detected all monitor instances registered for that file will be informed.
   */
  static class FileHashObject
  {
    public File    m_cFile         = null;
    /**
     * Stays -1 if the file is absent at registration. A file that appears later has a timestamp of
     * 0 or more, so it is reported as changed.
     */
    public long    m_lLastModified = -1;
    public HashMap m_cNotify       = new HashMap(); // (Long)monitor_id => (FileMonitorNotify &)notify
    
    public FileHashObject ( String p_szFile )
    {
      m_cFile = new File(p_szFile);
      
      if ( m_cFile.exists() )
        m_lLastModified = m_cFile.lastModified();
    }
  }
  
  private FileMonitor ()
  {
  }

  /**
   * <code>getInstance</code> returns an instance of the file monitor singleton.
   * 
   * @return Singleton object.
   */
  public static FileMonitor getInstance ()
  {
    return m_cSingleton;
  }

  /**
   * <code>setMonitorInterval</code> is used to set the sleep time between checks for
   * file modifications.  If this method is called after the monitor has been shutdown
   * it has no effect.
   * 
   * @param p_lSleep Milliseconds to sleep between modification lookups.
   */
  public void setMonitorInterval ( long p_lSleep )
  {
	if (m_lSleep != -1){
      m_lSleep  = p_lSleep;
	}
  }

  /**
   * <code>shutdown</code> is used to stop file monitor thread.
   */
  public void shutdown (  )
  {
 	  synchronized ( this )
	  {
	    // End the thread
	    if ( m_bQuit == false )
	    {
	      m_cLog.debug("stopMonitor - Stopping file monitor thread.");
	
	      // notifyAll wakes run() out of wait(m_lSleep) so it sees the flag. wait(10000) releases
	      // the lock so run() can finish, and run()'s final notifyAll ends this wait early.
	      m_bQuit = true; // Flag the monitor thread to stop
	      notifyAll();
	
	      try
	      {
	        wait(10000); // Give the monitor up to ten seconds to stop
	      } catch ( InterruptedException e )
	      {
	        m_cLog.error("stopMonitor - InterruptedException", e);
	      }
	
	      m_cLog.debug("stopMonitor - Thread Stopped.");
	    }
	    
	    // Set even when no thread was running, so any later monitorFile call returns null.
	    m_lSleep = -1 ;
	  }
  }
  
  /**
   * Skips ids that are still registered. It reads m_cNotify, so it is only called while holding
   * the lock on this object.
   */
  private Long nextMonitorId(){
    Long lTemp = null;
    do
    {
      lTemp = new Long(m_lMonitorId++);
    } while (m_cNotify.get(lTemp) != null);
    return lTemp;	  
  }

  /**
   * Returns null when the file does not exist. The absolute path is used as the map key, so
   * relative names for the same path share one entry.
   */
  private String getFullName (String p_szFile)
  {
	String szFullName = null;
    File   cFile = new File(p_szFile);
    if (cFile.exists()) {
      szFullName = cFile.getAbsolutePath(); 
      if (m_cLog.isInfoEnabled())
        m_cLog.debug("getFullName - " + p_szFile + " => " + szFullName);

    }
    else{
      m_cLog.error("getFullName - Could not find file: " + p_szFile);
    }
    return szFullName;
  
  }
  
  /**
   * <code>monitorFile</code> is used to register a notify handler for file modifications
   * on a particular file.  When a valid monitor instance is registered the file monitoring
   * thread is started if it is not already running.
   * 
   * @param p_szFileName Filename to watch for modifications.
   * @param p_cNotify Notify handler to call when a file modifications is detected.
   * 
   * @return A <code>Long</code> instance that can be used to identify and shutdown the instance registered.
   */
  public Long monitorFile ( String p_szFileName, FileMonitorNotify p_cNotify )
  {
    Long   lTemp = null;
    // A missing file or a shut-down monitor leaves lTemp null, and nothing is registered.
    String p_szFile = getFullName(p_szFileName);
    if (p_szFile != null && m_lSleep != -1){
      synchronized ( this )
      {
        lTemp = nextMonitorId();
        FileHashObject cHashObject = (FileHashObject)m_cFiles.get(p_szFile);
        if ( cHashObject == null )
        {
          // Doesn't exist, create new file hash object.
          cHashObject = new FileHashObject(p_szFile);
          m_cFiles.put(p_szFile, cHashObject);
        }
  
        m_cNotify.put(lTemp, p_szFile); // Add the monitor id lookup...
        cHashObject.m_cNotify.put(lTemp, p_cNotify); // Add this monitor instance to the files notify list
  
        // If the thread isn't running start it now...
        if ( m_bQuit == true )
        {
          m_cLog.debug("startMonitor - Starting file monitor thread.");
  
          m_bQuit = false;
          // The new thread runs this object's run(), so the worker synchronizes on the singleton
          // itself.
          new Thread(this).start();
        }
      }
    }
      
    return(lTemp);
  }

  /**
   * <code>stopMonitor</code> is used to stop the monitoring of a specific file modification.
   * If the result of the shutdown is that no more monitors are active, the monitoring thread
   * will be shutdown as well.
   * 
   * @param p_lMonitor Monitor ID for the file signaler to shutdown.
   */
  public void stopMonitor ( Long p_lMonitor )
  {
    synchronized ( this )
    {
      FileHashObject cHashObject = null;
      String         szFile      = (String)m_cNotify.remove(p_lMonitor);
  
      if ( szFile != null )
      {
        // Remove the monitor instance from the files list of notify handlers
        cHashObject = (FileHashObject)m_cFiles.get(szFile);
      }
      else
        m_cLog.warn("stopMonitor - Could not find anything for Monitor ID: " + p_lMonitor.longValue());

      if ( cHashObject != null )
      {
        // Remove the instance from the files notify list
        if ( cHashObject.m_cNotify.remove(p_lMonitor) == null )
          m_cLog.warn("stopMonitor - Could not find instance in files's notify list for " + p_lMonitor.longValue() + ".");

        // If there are no more notify handlers for the file remove it from the list.
        if ( cHashObject.m_cNotify.size() == 0 )
          m_cFiles.remove(szFile);
      }
      else if ( szFile != null )
        m_cLog.warn("stopMonitor - Could not find monitor instance for file: " + szFile);

      // Check if there are any more notifiers left for all the files, if not shutdown the monitor thread.
      if ( m_cNotify.size() == 0 && m_bQuit == false )
      {
        // Same stop sequence as shutdown, except the interval is not set to -1, so a later
        // monitorFile starts a new thread.
        m_cLog.debug("stopMonitor - Stopping file monitor thread.");

        m_bQuit = true;
        notifyAll();

        try
        {
          wait(10000); // Give the monitor up to ten seconds to stop
        } catch ( InterruptedException e )
        {
          m_cLog.error("stopMonitor - InterruptedException");
        }
      }
    }
  }
  
  /**
   * Called from checkFiles, so every callback runs on the monitor thread while it holds the lock
   * on this object.
   */
  private void notifyListeners(FileHashObject cHashObject){
    Iterator  iTerator = cHashObject.m_cNotify.entrySet().iterator();
    while ( iTerator.hasNext() )
    {
      Map.Entry     cEntry   = (Map.Entry)iTerator.next();
      FileMonitorNotify cNotify = (FileMonitorNotify)cEntry.getValue();
      cNotify.fileChanged((Long)cEntry.getKey());        
    }    
  }
  
  private void checkFiles(){
    // Check each of file to see if it has been modified.
    Iterator iFiles = m_cFiles.values().iterator();
    while ( iFiles.hasNext() )
    {
      FileHashObject cHashObject = (FileHashObject)iFiles.next();

      // lastModified() returns 0 for an absent file. The exists() check stops a deleted file (0 >
      // -1) from being reported.
      long lCurrentMod = cHashObject.m_cFile.lastModified();

      // If file exists and it has changed since we last checked, notify the listeners
      if ( cHashObject.m_cFile.exists() && lCurrentMod > cHashObject.m_lLastModified )
      {
        // Notify all interested subscribers that the file has changed.
        notifyListeners(cHashObject);
        // Updated only after the listeners return. A file changed again within the same timestamp
        // is not reported a second time.
        cHashObject.m_lLastModified = lCurrentMod;
      }
    }    
  }

  /**
   * Monitor thread's main processing loop.  Checks the timestamp for all files that have been indicated
   * for monitoring and notifies all the listeners that the contents of the file have changed if a more
   * recent timestamp is detected.
   */
  public void run (  )
  {
    m_cLog.debug("run - Worker thread started.");

    // The flag is re-read after each pass. A shutdown wake-up still runs checkFiles once more
    // before the loop ends.
    while ( m_bQuit == false )
    {
      synchronized ( this )
      {
        try
        {
          // Releases the lock while sleeping, so monitorFile and stopMonitor can run between
          // checks. An interval of 0 waits until notified.
          wait(m_lSleep);
        } catch ( InterruptedException e )
        {
          m_cLog.error("run - InterruptedException", e);
        }
        checkFiles();
      }
    }
    
    synchronized ( this )
    {
      // Wakes a shutdown or stopMonitor caller that is still waiting for this thread to end.
      notifyAll();
    }

    m_cLog.debug("run - Terminating worker thread.");
  }
}
