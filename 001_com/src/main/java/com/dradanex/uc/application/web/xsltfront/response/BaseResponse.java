/*
 * Holds a parsed form submission for the step engine: response type, chosen movement or shortcut
 * name, use case, instance id, page key and an ordered list of ResponseData entries. Subclass
 * constructors fill these fields, turning raw request values into arrays with normalizeValue and
 * storing them through addResponseData. They use contains to accept a code when it or a dotted
 * parent is allowed, and logDataDrop to record what they discard.
 */
package com.dradanex.uc.application.web.xsltfront.response;

import com.dradanex.uc.application.web.xsltfront.common.WebUserInfo;
import com.dradanex.uc.engine.api.step.in.IResponseData;
import com.dradanex.uc.engine.api.step.in.IStepResponse;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import log.UcScreenXML;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseResponse
   implements IStepResponse
{
   private static final Logger LOG = LoggerFactory.getLogger(BaseResponse.class);

   private static Logger XML = LoggerFactory.getLogger(UcScreenXML.class);

   protected IStepResponse.ResponseType m_eType;

   protected String m_szResponseName;

   protected String m_szUsecase;

   protected int m_iInstanceId;

   protected String m_szPageKey;

   /**
    * Keeps the order in which entries are added; getData returns this same list, so later changes
    * are visible to callers.
    */
   protected final LinkedList<IResponseData> m_cResponseData;


   /**
    * Starts with no name, use case or page key and instance 0; subclasses overwrite whatever the
    * request supplies.
    */
   protected BaseResponse(IStepResponse.ResponseType eType)
   {
      this.m_szResponseName = "";
      this.m_szUsecase = "";
      this.m_iInstanceId = 0;
      this.m_szPageKey = null;
      this.m_cResponseData = new LinkedList<>();
      this.m_eType = eType;
   }

   @SuppressWarnings({"unchecked"})
   protected Object[] normalizeValue(String szCode, Object oValue)
   {
      Object[] aValues = null;

      if (oValue instanceof String)
         aValues = new String[]{
            (String) oValue
         };
      else if (oValue instanceof String[])
         aValues = (String[]) oValue;
      else if (oValue instanceof ArrayList)
         aValues = ((ArrayList) oValue).toArray(new String[((ArrayList) oValue).size()]);
      else if (oValue instanceof FileItem)
      {
         if (((FileItem) oValue).isFormField())
            aValues = new String[]{
               ((FileItem) oValue).getString()
            };
         else
            aValues = new Object[]{
               (FileItem) oValue
            };
      }
      else
         LOG.error("normalizeValue - Unknown parameter type: " + szCode);

      return (aValues);
   }

   protected void addResponseData(String szCode, Object[] aValues)
   {
      ResponseData cData = new ResponseData(szCode);

      // A single element becomes the scalar value; an upload also keeps the FileItem and uses its
      // file name as the value. Zero or several elements go to the value list instead.
      if (aValues.length == 1)
      {
         if (aValues[0] instanceof FileItem)
         {
            cData.setFile((FileItem) aValues[0]);
            cData.setValue(((FileItem) aValues[0]).getName());
         }
         else
         {
            cData.setValue((String) aValues[0]);
         }
      }
      else
         cData.setValues((String[]) aValues);

      this.m_cResponseData.add(cData);
   }

   /**
    * Checks the code and each of its dot-separated parent prefixes against the set.
    */
   protected boolean contains(Set<String> cSet, String szCode)
   {
      String szCurrent = szCode;
      boolean bFound = false;

      // For "a.b.c" it tries "a.b.c", then "a.b", then "a"; a null set gives false.
      while ((cSet != null) && (!bFound))
      {
         if (cSet.contains(szCurrent))
         {
            bFound = true;
         }
         else
         {
            int iDot = szCurrent.lastIndexOf('.');

            // Stops when no dot remains or the dot is the first character, so a prefix is never
            // shortened to nothing.
            if (iDot <= 0)
               break;
            szCurrent = szCurrent.substring(0, iDot);
         }
      }
      return (bFound);
   }

   protected void logDataDrop(WebUserInfo cUser, String szCode)
   {
      if (XML.isDebugEnabled())
      {
         // Uses the user's session id, or NA without a user, left-padded to 17 characters.
         String szSessionId = StringUtils.leftPad(cUser != null ? cUser.retrieveString("session.id") : "NA", 17);
         // NORMAL responses name a movement in the message, any other type a shortcut.
         if (this.m_eType == IStepResponse.ResponseType.NORMAL)
         {
            if (this.m_szResponseName != null)
               XML.debug("[" + szSessionId + "] Ignoring data " + szCode + " not associated with movement " + this.m_szResponseName);
            else
               XML.debug("[" + szSessionId + "] Ignoring data " + szCode + " not associated with movement.");
         }
         else
         {
            XML.debug("[" + szSessionId + "] Ignoring data " + szCode + " not associated with shortcut " + this.m_szResponseName);
         }
      }
   }

   public IStepResponse.ResponseType getResponseType()
   {
      return (this.m_eType);
   }

   public String getResponse()
   {
      return (this.m_szResponseName);
   }

   public String getPageKey()
   {
      return (this.m_szPageKey);
   }

   public String getUsecase()
   {
      return (this.m_szUsecase);
   }

   public int getUcInstance()
   {
      return (this.m_iInstanceId);
   }

   public List<IResponseData> getData()
   {
      return (this.m_cResponseData);
   }
}
