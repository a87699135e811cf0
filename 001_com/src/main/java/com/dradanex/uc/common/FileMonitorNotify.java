package com.dradanex.uc.common;

/**
 * This methods is the call back for the file monitoring system.
 * Registering classes can implement this method to be notified
 * when a watched file changes.
 */
public interface FileMonitorNotify
{
  /**
   * Thie method is called when the monitored file is modified
   * 
   * @param p_lSignalerId Internal monitor ID for the call back
   */
  public void fileChanged ( Long p_lSignalerId );
}
