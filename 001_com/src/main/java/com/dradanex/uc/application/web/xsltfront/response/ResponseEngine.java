/*
 * Entry points that turn a request parameter map into an IStepResponse. processResponse first
 * stores the submitted page key in the user state and then builds a StepResponse. processShortcut
 * builds a ShortcutResponse directly and leaves the stored page key alone.
 */
package com.dradanex.uc.application.web.xsltfront.response;

import com.dradanex.uc.application.web.xsltfront.common.UserState;
import com.dradanex.uc.application.web.xsltfront.common.WebUserInfo;
import com.dradanex.uc.common.UserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.in.IStepResponse;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseEngine
{
   private static final Logger m_cLog = LoggerFactory.getLogger(ResponseEngine.class);

   /**
    * Returns the first element of _pagekey when it is a String[], otherwise null.
    */
   private static String getPageKey(Map<String, Object> cMap)
   {
      ObjectValidator.notNull("cMap", cMap);
      Object oPageKey = cMap.get("_pagekey");
      String szPageKey = null;

      if (oPageKey != null)
         if ((oPageKey instanceof String[]))
            szPageKey = ((String[]) oPageKey)[0];
      return (szPageKey);
   }

   public static IStepResponse processResponse(WebUserInfo cUser, Map<String, Object> cMap)
   {
      ObjectValidator.notNull("cUser", cUser);
      ObjectValidator.notNull("cMap", cMap);
      setupPageKey(getPageKey(cMap), cUser);
      return (new StepResponse(cUser, cMap));
   }

   public static IStepResponse processShortcut(WebUserInfo cUser, String szShortcut, Map<String, Object> cMap)
   {
      return (new ShortcutResponse(cUser, szShortcut, cMap));
   }

   protected static void setupPageKey(String szPageKey, UserInfo cUser)
   {
      // A null key keeps the page key already held in the user state and only logs it at debug
      // level.
      if (szPageKey == null)
      {
         if (m_cLog.isDebugEnabled())
            m_cLog.debug("setupPageKey(String,UserInfo): Pagekey found to be null. Proceeeding with the currently set pagekey -> " + UserState.getPageKey(cUser));
      }
      else
         UserState.setPageKey(cUser, szPageKey);
   }
}
