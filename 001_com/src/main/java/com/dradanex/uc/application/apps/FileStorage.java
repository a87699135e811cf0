package com.dradanex.uc.application.apps;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class stores data values used by the app manager.  
 */
public class FileStorage
{
  private static Logger LOG = LoggerFactory.getLogger(FileStorage.class);
  private static String m_szFileName = null;
  private static long m_lVersion = 0;
  private static long m_lFileTime = 0;
  
  private static Map<String, Map<String, String>> m_cData = new HashMap<String, Map<String, String>>();
  private static Lock m_cLock = null;

  /**
   * Initializes the application storage library.
   *
   * @param szRootDir defines the directory where the database is stored.
   */
  public static void init(String szRootDir)
  {
    // Only the first call sets the path; later calls are ignored.
    if (m_szFileName == null)
    {
      m_szFileName = szRootDir  + File.separator + "database.db";
    }
  }

  /**
   * Reads from the database, returns null on a non-existent section/key pair
   *
   * @param szSection is the section the key is stored in
   * @param szKey is the key whose value we wish to retrieve.
   *
   * @return the value for the specific key.
   */
  public static String read(String szSection, String szKey)
  {
    String szValue = null;
    Map<String, String> cValues;

    check();

    cValues = m_cData.get(szSection);

    if (cValues != null)
    {
      szValue = cValues.get(szKey);
    }

    return szValue;
  }

  /**
   * Reads the keys of a section, returns an empty set on a non-existent section
   *
   */
  public static Set<String> read(String szSection)
  {
    // A fresh set is returned, so callers can change it without touching the cache.
    Set<String> cResult = new HashSet<String>();
    Map<String, String> cValues;

    check();

    cValues = m_cData.get(szSection);

    if (cValues != null)
    {
      cResult.addAll(cValues.keySet());
    }

    return cResult;
  }

  /**
   * The first thread to write creates the Lock and owns it until save() clears it or check() drops
   * it after two minutes. Writes from other threads return false meanwhile.
   */
  private static boolean acquireLock()
  {
    // Create the write lock if nobody holds it, then check that this thread owns it.
    boolean blResult;

    synchronized (FileStorage.class)
    {
      if (m_cLock == null)
      {
        m_cLock = new Lock();
      }

      blResult = m_cLock.hasLock();
    }

    if (!blResult)
    {
      LOG.warn("acquireLock - Write blocked, another thread has the write lock.");
    }

    return blResult;
  }

  /**
   * Writes the value into the in-memory cache.  Changes need to be flushed to disk with save().
   *
   * @param szSection is the section the key is stored in
   * @param szKey is the key whose value we wish to set.
   * @param szValue is the value to store.
   */
  public static boolean write(String szSection, String szKey, String szValue)
  {
    boolean blResult = false;
    Map<String, String> cValues;

    if (acquireLock())
    {
      cValues = m_cData.get(szSection);

      if (cValues == null)
      {
        cValues = new HashMap<String, String>();
        m_cData.put(szSection, cValues);
      }
      if (szValue == null)
      {
        // A null value is the same as a missing key, which the file format cannot hold.
        cValues.remove(szKey);
      }
      else
      {
        cValues.put(szKey, szValue);
      }
      blResult = true;
    }

    return blResult;
  }

  public static boolean delete(String szSection)
  {
    boolean blResult = false;

    if (acquireLock())
    {
      m_cData.remove(szSection);
      blResult = true;
    }

    return blResult;
  }

  public static boolean delete(String szSection, String szKey)
  {
    boolean blResult = false;
    Map<String, String> cValues;

    if (acquireLock())
    {
      cValues = m_cData.get(szSection);

      if (cValues != null)
      {
        cValues.remove(szKey);
      }

      blResult = true;
    }

    return blResult;
  }

  /**
   * After the leading version long the file holds the section count, then for each section its UTF
   * name, its entry count and its UTF key/value pairs. A truncated file throws EOFException.
   */
  private static Map<String, Map<String, String>> load(RandomAccessFile cFh) throws IOException
  {
    int iMapSize;
    int iSize;
    Map<String, Map<String, String>> cResult;
    Map<String, String> cMap;
    String szName;

    iMapSize = cFh.readInt();
    cResult = new HashMap<String, Map<String, String>>(iMapSize);

    for (int iLoop = 0; iLoop < iMapSize; iLoop++)
    {
      String szSection = cFh.readUTF();
      iSize = cFh.readInt();
      cMap = new HashMap<String, String>(iSize);
      
      for (int index = 0; index < iSize; ++index)
      {
        // Read the key
        szName = cFh.readUTF();
        // Read the value
        cMap.put(szName, cFh.readUTF());
      }
      
      cResult.put(szSection, cMap);
    }

    return cResult;
  }

  /**
   * writeUTF throws UTFDataFormatException for strings over 65535 encoded bytes. The file is never
   * truncated, but load stops after the counted entries, so older bytes past the new end are never
   * read.
   */
  private static void save(RandomAccessFile cFh)
  throws IOException
  {
    cFh.writeInt(m_cData.size());
    
    for (Map.Entry<String, Map<String, String>> cSection : m_cData.entrySet())
    {
      cFh.writeUTF(cSection.getKey());
      cFh.writeInt(cSection.getValue().size());
      
      for (Map.Entry<String, String> cEntry : cSection.getValue().entrySet())
      {
        cFh.writeUTF(cEntry.getKey());
        cFh.writeUTF(cEntry.getValue());
      }
    }
  }

  private static void load(File cFile)
  {
    synchronized (FileStorage.class)
    {
      // While a write lock exists the cache holds unsaved edits, so it is not replaced from disk.
      if (m_cLock == null)
      {
        if (m_lFileTime < cFile.lastModified())
        {
          // Fill out the cache.
          RandomAccessFile cFh = null;

          try
          {
            // The file is opened read-write because FileChannel.lock() needs a writable channel.
            // The lock is released when the handle closes.
            cFh = new RandomAccessFile(cFile, "rw");
            
            // Lock the file while we read it.
            cFh.getChannel().lock();

            // Read at the head of the file since we are loading.
            cFh.seek(0);

            // Save the  version of the file
            m_lVersion = cFh.readLong();
            
            // Read the file properties.
            m_cData = load(cFh);
            
            //Close the file handle
            cFh.close();
            cFh = null;
            
            // Record the file time.
            m_lFileTime = cFile.lastModified();
          }
          catch (IOException excp)
          {
            // The file time is not updated after a failure, so the next check tries the load
            // again.
            LOG.error("Could not load the database file", excp);
          }
          finally
          {
            try
            {
              if (cFh != null)
              {
                cFh.close();
              }
            }
            catch (Throwable excp)
            {
              LOG.error("load - Could not close the file.", excp);
            }
          }
        }
      }
    }
  }

  private static void check()
  {
    if (m_cLock != null)
    {
      synchronized (FileStorage.class)
      {
        // An owner that has not called save() within two minutes loses the lock, and the stack
        // where the lock was taken is logged.
        if (m_cLock != null && m_cLock.hasExpired())
        {
          LOG.error("load - Write lock abandoned", m_cLock.getStack());
          m_cLock = null;
        }
      }
    }
    
    File cFile = new File(m_szFileName);

    boolean blExists = cFile.exists();
    long lFileTime = cFile.lastModified();
    
    if (m_szFileName != null && m_cLock == null && blExists && m_lFileTime < lFileTime)
    {
      load(cFile);
    }
  }

  public static boolean save()
  {
    boolean blResult = false;

    if (acquireLock())
    {
      RandomAccessFile cFh = null;

      try
      {
        File cFile = new File(m_szFileName);
        cFh = new RandomAccessFile(cFile, "rw");

        // The version at the start of the file detects a save by another process since this cache
        // was loaded. On a mismatch nothing is written and save returns false. A file under 8
        // bytes counts as new; with nothing loaded it gets version 1.
        cFh.getChannel().lock();

        // Read the version number.
        cFh.seek(0);

        // Only save if the file is brand new or its version matches the cached one.
        if (cFile.length() < 8 || m_lVersion == cFh.readLong())
        {
          // Seek back to the beginning for writing
          cFh.seek(0);

          // Set the new version number into the cache
          cFh.writeLong(++m_lVersion);

          save(cFh);

          // Close the handle.
          cFh.close();
          cFh = null;

          // Record the last modified time
          m_lFileTime = cFile.lastModified();
          blResult = true;
        }
      }
      catch (IOException excp)
      {
        LOG.error("Could not load the database file", excp);
      }
      finally
      {
        try
        {
          // close the handle if it wasn't closed in error.
          if (cFh != null)
          {
            cFh.close();
          }
        }
        catch (Throwable excp)
        {
          LOG.error("load - Could not release the file lock.", excp);
        }
      }
    }

    // The lock is released whether or not the write succeeded, so the next check() can reload the
    // file and discard edits that failed to save.
    synchronized (FileStorage.class)
    {
      if (m_cLock != null && m_cLock.hasLock())
      {
        m_cLock = null;
      }
    }

    return blResult;
  }

  private static class Lock
  {
    private Calendar m_cTime = null;
    private Thread m_cThread = null;
    private Throwable m_cStack = null;

    /**
     * The Throwable only records where the lock was taken, for the abandoned-lock log.
     */
    public Lock()
    {
      m_cTime = Calendar.getInstance();
      m_cThread = Thread.currentThread();
      m_cStack = new Throwable();
    }

    public boolean hasLock()
    {
      return (m_cThread == Thread.currentThread()) ? true : false;
    }

    /**
     * The lock expires once it was created more than two minutes ago. A lock taken 121 seconds ago
     * has expired; one taken 119 seconds ago has not.
     */
    public boolean hasExpired()
    {
      Calendar cExpiration = Calendar.getInstance();
      cExpiration.add(Calendar.MINUTE, -2);
      return m_cTime.before(cExpiration);
    }

    public Throwable getStack()
    {
      return m_cStack;
    }

    public String toString()
    {
      StringBuilder cStr = new StringBuilder(32);
      SimpleDateFormat cFormat = new SimpleDateFormat();

      cStr.append("Lock aquired: ");
      cStr.append(cFormat.format(m_cTime.getTime()));

      return cStr.toString();
    }
  }
}
