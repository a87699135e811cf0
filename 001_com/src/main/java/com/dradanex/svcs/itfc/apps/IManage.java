package com.dradanex.svcs.itfc.apps;

import java.util.List;

/**
 * Manages the installed applications: scans for them and lists them.
 */
public interface IManage
{
  void scan();
  List<IApplication> getApps();
}
