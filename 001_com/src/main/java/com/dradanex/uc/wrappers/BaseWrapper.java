package com.dradanex.uc.wrappers;

public class BaseWrapper
{
  protected final ClassLoader m_cLoader;

  private ClassLoader m_cSave = null;

  public BaseWrapper(ClassLoader p_cLoader)
  {
    m_cLoader = p_cLoader;
  }

  protected void start()
  {
    Thread thread = Thread.currentThread();
    m_cSave = thread.getContextClassLoader();
    thread.setContextClassLoader(m_cLoader);
  }

  protected void finish()
  {
    Thread.currentThread().setContextClassLoader(m_cSave);
    m_cSave = null;
  }
}
