/*
 * Builds the NORMAL response for a submitted page. The constructor first runs process, which
 * resolves virtual keys, picks the movement and collects data entries. Next, filterResults drops
 * data the cached WebStep does not allow for that movement, and incorporate adds empty entries for
 * list codes the step expects but the request omitted. The order matters: filtering needs the
 * movement and use case that process chose, and blanks added last are never filtered away. If
 * process rejects the request the type becomes INVALID, yet filtering and incorporation still run.
 */
package com.dradanex.uc.application.web.xsltfront.response;

import com.dradanex.uc.application.web.xsltfront.common.UserState;
import com.dradanex.uc.application.web.xsltfront.common.WebUserInfo;
import com.dradanex.uc.application.web.xsltfront.common.elements.UiObjectRef;
import com.dradanex.uc.application.web.xsltfront.common.elements.VirtualMap;
import com.dradanex.uc.application.web.xsltfront.web.step.WebStep;
import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.in.IResponseData;
import com.dradanex.uc.engine.api.step.in.IStepResponse;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import log.UcScreenXML;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StepResponse
   extends BaseResponse
   implements Serializable
{
   private static final long                               serialVersionUID = -2389416237471777819L;
   private static final Logger                             m_cLog           = LoggerFactory.getLogger(StepResponse.class);
   private static Logger                                   m_cXmlLog        = LoggerFactory.getLogger(UcScreenXML.class);

   /**
    * Codes added by process; incorporate skips these so no code is added twice. Codes removed by
    * filtering stay in this set, so they are not re-added as blanks.
    */
   protected final Set<String>                             m_cResponseCodes;
   
   public StepResponse(WebUserInfo cUser, Map<String, Object> cResponseMap)
   {
      super(IStepResponse.ResponseType.NORMAL);

      m_cResponseCodes = new HashSet<>();

      ObjectValidator.notNull("cUser", cUser);
      ObjectValidator.notNull("cResponseMap", cResponseMap);

      VirtualMap cVirtualMap = (VirtualMap) UserState.retrieveObject(cUser, "xsltfront.virtual.map");
      if (!process(cVirtualMap, cResponseMap))
         this.m_eType = IStepResponse.ResponseType.INVALID;
      WebStep cStep = (WebStep) UserState.retrieveObject(cUser, "webfront.step.cache");
      filterResults(cUser, cStep);
      Object oLists;
      if (cStep == null)
      {
         oLists = new HashSet();
      }
      else if (this.m_szResponseName.startsWith("TABLE."))
      {
         int iEnd = this.m_szResponseName.lastIndexOf("_");
         String szTable = this.m_szResponseName.substring(6, iEnd >= 6 ? iEnd : this.m_szResponseName.length());
         oLists = cStep.getListForTable(this.m_szUsecase, szTable);
      }
      else
      {
         oLists = cStep.getListsForSubmit(this.m_szUsecase,this.m_szResponseName);
      }
      incorporate(cUser, (Set<String>) oLists);
   }

   private void incorporate(WebUserInfo cUser, Set<String> cCodes)
   {
      // A null set adds nothing; each missing code gets one null value, which ResponseData stores
      // as its default.
      if (cCodes != null)
      {
         Iterator<String> cIterator = cCodes.iterator();
         while (cIterator.hasNext())
         {
            String szCode = cIterator.next();
            if (!this.m_cResponseCodes.contains(szCode))
               addResponseData(szCode, new String[]{
                  null
               });
         }
      }
   }
   
   protected boolean process(VirtualMap cVirtualMap, Map<String,    Object> cResponseMap)
   {
      String szCoordMovement = null;
      
      Iterator<Map.Entry<String, Object>> cIterator = cResponseMap.entrySet().iterator();
      while (cIterator.hasNext())
      {
         Map.Entry<String,Object> cEntry = cIterator.next();

         String key = cEntry.getKey();

         UiObjectRef cObjRef = null;
                  
         // Virtual keys are swapped for the real id of the UI object they refer to; unknown ones
         // keep the V: key and a null reference.
         if ((cVirtualMap != null) && (key.startsWith("V:")))
         {
            cObjRef = cVirtualMap.findKey(key);
            if (cObjRef != null)
               key = cObjRef.getId();
         }
         
         Object[] aValues = normalizeValue(key, cEntry.getValue());
         // Control keys start with an underscore, or contain a colon outside the t2idx and t2:
         // table prefixes; they steer the movement and page key and never become data.
         if ((key.charAt(0) == '_') || ((!(key.startsWith("t2idx"))) && (!(key.startsWith("t2:"))) && (key.indexOf(':') != -1)))
         {
            if (key.equals("_pagekey"))
            {
               setPageKey((String) aValues[0]);
            }
            else if ((key.equals("_internalMovement")) && (getResponse().length() == 0))
            {
               String movementKey = null;
               
               Object obj = cEntry.getValue();
               if (cVirtualMap != null)
               {
                  if (obj instanceof String)
                     movementKey =  (String) obj;
                  else if (obj instanceof String[])
                     movementKey = ((String[]) obj)[0];
                  
                  // The value must be V: followed either by uppercase letters, a colon and a name
                  // containing an underscore, or by exactly ten digits. Anything else stops
                  // parsing and makes the whole response invalid.
                  Pattern cPattern = Pattern.compile("^V:(([A-Z]+:[a-zA-Z0-9_]+_[a-zA-Z0-9_]*)|([0-9]{10}))$");
                  Matcher cMatcher = cPattern.matcher(movementKey);
                  if (cMatcher.matches())
                    cObjRef = cVirtualMap.findKey(movementKey);
                  else
                    return false;
               }
               
               // Without a virtual map cObjRef is still null here, so the movement is only logged
               // as unknown.
               if (cObjRef != null)
               {
                  setResponse(cObjRef.getId());
                  setUcInstance(cObjRef.getUcInstance());
                  setUsecase(cObjRef.getUsecase());
               }
               else
               {
                  m_cXmlLog.warn("Unknown movement ["+movementKey+"]");
               }
            }
            else if ((key.indexOf(':') != -1) && (!(key.endsWith(".x"))) && (!(key.endsWith(".y"))))
            {
               // The first colon key that resolved through the virtual map becomes the movement
               // and brings its instance and use case. Later ones are ignored, and unresolved ones
               // are only logged.
               if ((getResponse().length() == 0) && (cObjRef != null))
               {
                  setResponse(key);
                  if (cObjRef != null)
                  {
                     setUcInstance(cObjRef.getUcInstance());
                     setUsecase(cObjRef.getUsecase());
                  }
               }
               else if (cObjRef == null)
               {
                  m_cXmlLog.warn("Unknown movement ["+key+"]");
               }
            }
            else
            {
               // A coordinate key such as "SUBMIT:save.x" yields "SUBMIT:save", and only the first
               // is kept; other underscore keys also end here and are dropped.
               if ((key.indexOf(':') != -1) && ((key.endsWith(".x")) || (key.endsWith(".y"))) && (isUnset(szCoordMovement)))
               {
                  // Remember the movement of a coordinate key in case no other movement is set
                  szCoordMovement = key.substring(0,key.length()-2);
               }
            }
            continue;
         }
         
         addResponseData(key,aValues);

         m_cResponseCodes.add(key);
      }
      
      // A coordinate movement applies only when no other key set a movement.
      if ((getResponse().length() == 0) && (szCoordMovement != null))
      {
         setResponse(szCoordMovement);
      }

      return (true);
   }

   private static boolean isUnset(String szValue)
   {
      return (szValue == null);
   }
   
   protected void setResponse(String szResponseName)
   {
      if (m_cLog.isDebugEnabled())
         m_cLog.debug("setResponse(" + szResponseName + ")");
      this.m_szResponseName = szResponseName;
   }

   protected void setUcInstance(int iInstanceId)
   {
      this.m_iInstanceId = iInstanceId;
   }

   protected void setUsecase(String szUsecase)
   {
      this.m_szUsecase = szUsecase;
   }

   protected void setPageKey(String szPageKey)
   {
      this.m_szPageKey = szPageKey;
   }

   private boolean isTableAction()
   {
      boolean bTableAction = false;

      ListIterator<IResponseData> cIterator = this.m_cResponseData.listIterator();
      while (cIterator.hasNext())
      {
         String szCode = cIterator.next().getCode();
         ObjectValidator.notNull("szCode", szCode);
         // Any table index or table field in the data, or a TABLE. movement, marks a table action.
         if ((szCode.startsWith("t2idx:")) || (szCode.startsWith("t2:")))
         {
            bTableAction = true;
            break;
         }
      }
      if ((!bTableAction) && (getResponse().startsWith("TABLE.")))
         bTableAction = true;
      return (bTableAction);
   }

   private void filterResults(WebUserInfo cUser, WebStep cStep)
   {
      // Table actions and MENU: movements keep all their data; other responses keep only codes
      // that the cached step allows for the movement, directly or through a dotted parent.
      if ((!isTableAction()) && ((this.m_szResponseName == null) || (!this.m_szResponseName.startsWith("MENU:"))))
      {
         // Without a cached step nothing is allowed, so every code except table indexes is
         // dropped; a null result from the step has the same effect.
         HashSet cAllowed = cStep != null ? cStep.getDataFor(m_szUsecase, this.m_szResponseName) : new HashSet();

         ListIterator<IResponseData> cIterator = this.m_cResponseData.listIterator();
         while (cIterator.hasNext())
         {
            String szCode = cIterator.next().getCode();
            ObjectValidator.notNull("szCode", szCode);
            if ((!(szCode.startsWith("t2idx:"))) && ((cAllowed == null) || (!(contains(cAllowed, szCode)))))
            {
               cIterator.remove();
               logDataDrop(cUser, szCode);
            }
         }
      }
   }
}
