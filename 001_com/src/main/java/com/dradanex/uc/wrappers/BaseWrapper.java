package com.dradanex.uc.wrappers;

public class BaseWrapper
{
  protected final ClassLoader m_cLoader;

  private final ThreadLocal<ClassLoader> m_cSave = new ThreadLocal<ClassLoader>();

  public BaseWrapper(ClassLoader p_cLoader)
  {
    m_cLoader = p_cLoader;
  }

  /**
   * Runs when a serializable wrapper is read back: the class loader is not serialized, so the reading thread's
   * context class loader is taken.
   */
  protected BaseWrapper()
  {
    this(Thread.currentThread().getContextClassLoader());
  }

  protected void start()
  {
    Thread thread = Thread.currentThread();
    m_cSave.set(thread.getContextClassLoader());
    thread.setContextClassLoader(m_cLoader);
  }

  protected void finish()
  {
    Thread.currentThread().setContextClassLoader(m_cSave.get());
    m_cSave.remove();
  }
}
