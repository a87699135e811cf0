/*
 * Holds one submitted value keyed by a code: a trimmed scalar value, an optional list of values
 * and an optional uploaded file. It also carries a validity flag that starts true and can only be
 * cleared by invalid(). BaseResponse fills these through the setters when it turns request values
 * into entries.
 */
package com.dradanex.uc.application.web.xsltfront.response;

import com.dradanex.uc.common.validator.ObjectValidator;
import com.dradanex.uc.engine.api.step.in.IResponseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.fileupload.FileItem;

public class ResponseData
   implements IResponseData, Serializable
{
   private static final long serialVersionUID = -5688308934549102501L;

   protected static final String DEFAULT_VALUE = "";

   protected final String m_szCode;

   protected String m_szValue;

   protected List<String> m_cValues;

   private FileItem m_cFile;

   private boolean m_bValid;

   public ResponseData(String szCode)
   {
      ObjectValidator.notNull("szCode", szCode);

      this.m_szCode = szCode;
      this.m_szValue = DEFAULT_VALUE;
      this.m_cValues = new ArrayList<>();
      this.m_cFile = null;
      this.m_bValid = true;
   }

   public void invalid()
   {
      this.m_bValid = false;
   }

   public boolean isValid()
   {
      return (this.m_bValid);
   }

   /**
    * Null resets to DEFAULT_VALUE; anything else is stored trimmed, so surrounding spaces never
    * reach the engine.
    */
   public void setValue(String szValue)
   {
      if (szValue == null)
      {
         this.m_szValue = DEFAULT_VALUE;
      }
      else
      {
         this.m_szValue = szValue.trim();

      }
   }

   public void setFile(FileItem cFile)
   {
      this.m_cFile = cFile;
   }

   /**
    * Null clears the current list; an array replaces it through Arrays.asList, a fixed-size view
    * backed by the caller's array.
    */
   public void setValues(String[] aszValues)
   {
      if (aszValues == null)
         this.m_cValues.clear();
      else
         this.m_cValues = Arrays.asList(aszValues);
   }

   public String getCode()
   {
      return (this.m_szCode);
   }

   public String getValue()
   {
      return (this.m_szValue);
   }

   public FileItem getFile()
   {
      return (this.m_cFile);
   }

   public List<String> getValues()
   {
      return (this.m_cValues);
   }
}
