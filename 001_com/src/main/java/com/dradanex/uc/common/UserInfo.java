package com.dradanex.uc.common;

import com.dradanex.persona.DataStore;

import java.io.Serializable;

/**
 * This is a class used to hold user information...
 *    - Client IP
 *    - Session ID
 *    - Settings
 */
public class UserInfo
  extends  DataStore
  implements Serializable
{
  private static final long serialVersionUID = 1L;

  public final static String CLIENT_IP    = "client.ip";
  public final static String SESSION_ID   = "session.id";
  
  private boolean m_bLock = false;
  
  /**
   * Not re-entrant, so a thread calling lock() twice waits forever. Any thread may call unlock().
   * The 500 ms timeout re-checks the flag even without a notify, and interrupts are ignored while
   * waiting.
   */
  public void lock(){
    synchronized (this){
      while(m_bLock == true) {
        try {
          this.wait(500);
        } catch (InterruptedException cEx) {
        }        
      }
      m_bLock = true;
    }
  }
  
  public void unlock(){
    synchronized(this){
      if(m_bLock == true){
        m_bLock = false;
        this.notify();
      }      
    }    
  }
  
  // Not synchronized and should not be! It should be called inside a lock/unlock block.
  public boolean aquiredLock(){
    return m_bLock;
  }
}
