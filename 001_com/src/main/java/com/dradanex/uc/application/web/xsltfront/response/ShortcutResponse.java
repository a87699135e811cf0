/*
 * Builds a SHORTCUT response for the named shortcut, keeping only request entries whose code, or a
 * dotted parent of it, is one of the shortcut's declared parameters.
 */
package com.dradanex.uc.application.web.xsltfront.response;

import com.dradanex.uc.application.web.xsltfront.common.WebUserInfo;
import com.dradanex.uc.engine.api.step.in.IStepResponse;
import com.dradanex.uc.management.api.IApplicationInfo;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ShortcutResponse extends BaseResponse implements Serializable
{
   private static final long serialVersionUID = -2467945590749435770L;

   public ShortcutResponse(WebUserInfo cUser, String szShortcut, Map<String, Object> cResponseMap)
   {
      super(IStepResponse.ResponseType.SHORTCUT);

      this.m_szResponseName = szShortcut;

      IApplicationInfo cAppInfo = cUser.getAppInfo();

      // Parameters come from the shortcut definition in the application's use cases; a null set
      // makes contains reject every entry.
      Set cParams = cAppInfo.getEngine().getUseCases(cAppInfo).getShortcut(szShortcut).getParams();

      Iterator cIterator = cResponseMap.entrySet().iterator();
      while (cIterator.hasNext())
      {
         Map.Entry cEntry = (Map.Entry) cIterator.next();

         String szKey = (String) cEntry.getKey();
         Object oValue = cEntry.getValue();

         if (contains(cParams, szKey))
         {
            Object[] aValues = normalizeValue(szKey, oValue);
            addResponseData(szKey, aValues);
         }
         else
         {
            // Rejected codes are only logged at debug level, never stored.
            logDataDrop(cUser, szKey);
         }
      }
   }
}
