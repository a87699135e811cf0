/*
 * Builds a response of a caller-chosen type and name from a request map, taking only the page key
 * and instance id from it; no other map entry becomes response data.
 */
package com.dradanex.uc.application.web.xsltfront.response;

import com.dradanex.uc.application.web.xsltfront.common.WebUserInfo;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.in.IStepResponse;

import java.io.Serializable;
import java.util.Map;

public class DynamicResponse extends BaseResponse implements Serializable
{
   private static final long serialVersionUID = 1L;

   public DynamicResponse(WebUserInfo cUser, IStepResponse.ResponseType eType, String szResponseName, Map<String, Object> cResponseMap)
   {
      super(eType);
      ObjectValidator.notNull("cUser", cUser);
      ObjectValidator.notNull("cResponseMap", cResponseMap);

      Object oPageKey = cResponseMap.get("_pagekey");
      // Both values are read only when stored as String[], and only the first element is used.
      if ((oPageKey != null) && (String[].class.isAssignableFrom(oPageKey.getClass())))
         this.m_szPageKey = ((String[]) oPageKey)[0];
      Object oInstance = cResponseMap.get("_instance");
      if ((oInstance != null) && (String[].class.isAssignableFrom(oInstance.getClass())))
         try
         {
            this.m_iInstanceId = Integer.parseInt(((String[]) oInstance)[0]);
         }
         catch (Throwable e)
         {
            // keep the default instance id
         }
      this.m_szResponseName = szResponseName;
   }
}
