/*
 * Supplies an IPerformance whose every method discards its input, so a request can be tagged,
 * timed and saved without any data being kept. Reads report an empty description and a zero value
 * for any index.
 */
package com.dradanex.uc.application.web.server;

import com.dradanex.svcs.itfc.IPerformance;

public class NoopPerformance implements IPerformance
{

   @Override
   public void setAppId(String szAppId) {}

   @Override
   public void setUseCase(String szValue) {}

   @Override
   public void setScreen(String szValue) {}

   @Override
   public void setLink(String szValue) {}

   @Override
   public void setShortcut(String szShortcut) {}

   @Override
   public void setResource(String szResource) {}

   @Override
   public void setServlet(String szServlet) {}

   @Override
   public void setImage(String szImage) {}

   @Override
   public void setTotalTime(long value) {}

   @Override
   public void setFrontEnd(long value) {}

   @Override
   public void addExternalTime(long value) {}

   /**
    * Returns an empty string for any index, even a negative one, since no descriptions are stored.
    */
   @Override
   public String getFlexDesc(int i) { return ""; }

   @Override
   public long getFlexValue(int i) { return 0; }

   @Override
   public void setFlexDesc(int i, String value) {}

   @Override
   public void setFlexValue(int i, long value) {}

   @Override
   public void incrementFlexValue(int i, long value) {}

   /**
    * Writes nothing, so setting the total time and then saving has no effect.
    */
   @Override
   public void save() {}

   @Override
   public void addSqlTime(long lTime) {}
   
}
