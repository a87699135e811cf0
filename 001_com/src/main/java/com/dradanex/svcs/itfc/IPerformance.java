package com.dradanex.svcs.itfc;

/**
 * A per-request performance record that accumulates timings and is saved
 * at the end of the request.
 */
public interface IPerformance
{
  void setAppId(String szAppId);
  void setUseCase(String szValue);
  void setScreen(String szValue);
  void setLink(String szValue);
  void setShortcut(String szShortcut);
  void setResource(String szResource);
  void setServlet(String szServlet);
  void setImage(String szImage);
  void setTotalTime(long value);
  void setFrontEnd(long value);
  void addExternalTime(long value);
  void addSqlTime(long lTime);
  String getFlexDesc(int i);
  long getFlexValue(int i);
  void setFlexDesc(int i, String value);
  void setFlexValue(int i, long value);
  void incrementFlexValue(int i, long value);
  void save();
}
