/*
 * Adapts the XmlUtils readers so that a FileFormatError raised while reading an application's XML
 * becomes an error of the kind the caller names by type. Each public method calls the XmlUtils
 * method of the same name. On FileFormatError it hands the error's key and values, together with
 * the application id and logger, to throwError. The caller chooses the severity per call, so the
 * same lookup can be a step error in one place and a fatal error in another.
 */
package com.dradanex.uc.wrappers;

import com.dradanex.uc.error.FatalError;
import com.dradanex.uc.error.FileFormatError;
import com.dradanex.uc.file.xml.XmlElement;
import com.dradanex.uc.file.xml.XmlUtils;
import com.dradanex.uc.wrappers.errors.AppErrorXml;
import com.dradanex.uc.wrappers.errors.FatalErrorXml;
import com.dradanex.uc.wrappers.errors.SessionErrorXml;
import com.dradanex.uc.wrappers.errors.StepErrorXml;
import com.dradanex.uc.wrappers.errors.StopAppXml;
import com.dradanex.uc.wrappers.errors.SuperErrorXml;

import java.util.List;

import org.slf4j.Logger;

public class AppXmlUtils extends XmlUtils
{
  /**
   * Chooses the error class from type, which is compared against the SuperErrorXml constants. A
   * type that matches no case reaches the StepErrorXml call after the switch, so a step error is
   * the default.
   */
  private static void throwError(FileFormatError error, String appId, Logger LOG, int type) throws SuperErrorXml
  {
    switch (type)
    {
      case SuperErrorXml.STEP_ERROR:
        StepErrorXml.throwError(error.getKey(), error.getValues(), appId, LOG);
      case SuperErrorXml.SESSION_ERROR:
        SessionErrorXml.throwError(error.getKey(), error.getValues(), appId, LOG);
      case SuperErrorXml.APP_ERROR:
        AppErrorXml.throwError(error.getKey(), error.getValues(), appId, LOG);
      case SuperErrorXml.STOP_APP:
        StopAppXml.throwError(error.getKey(), error.getValues(), appId, LOG);
      case SuperErrorXml.FATAL_ERROR:
        FatalErrorXml.throwError(error.getKey(), error.getValues(), appId, LOG);
    }
    StepErrorXml.throwError(error.getKey(), error.getValues(), appId, LOG);
  }

  public static List<XmlElement> getElementsOnPathV2(XmlElement p_cElement, String[] p_sPath, int[] p_iMaxOccurs, String p_sLeafNode, Logger LOG, String appId, int type) throws SuperErrorXml, FatalError
  {
    try
    {
      return XmlUtils.getElementsOnPathV2(p_cElement, p_sPath, p_iMaxOccurs, p_sLeafNode);
    }
    catch (FileFormatError e)
    {
      throwError(e, appId, LOG, type);
    }
    // This null is reached only if throwError returns rather than throwing.
    return null;
  }

  public static XmlElement getUniqueByName(XmlElement p_cParent, String p_sName, Logger LOG, String appId, int type)
     throws SuperErrorXml
  {
    XmlElement value = null;
    try
    {
      value = XmlUtils.getUniqueByName(p_cParent, p_sName);
    }
    catch (FileFormatError e)
    {
      throwError(e, appId, LOG, type);
    }

    return value;
  }

  public static XmlElement getUniqueElementByNameV2(XmlElement p_cParent, String p_sName, Logger LOG, String appId, int type)
     throws SuperErrorXml
  {
    XmlElement value = null;
    try
    {
      value = XmlUtils.getUniqueElementByNameV2(p_cParent, p_sName);
    }
    catch (FileFormatError e)
    {
      throwError(e, appId, LOG, type);
    }

    return value;
  }

  
  public static String getRequiredAttrV2(XmlElement p_cElement, String p_sAttr, Logger LOG, String appId, int type) throws SuperErrorXml
  {
    String value = null;
    try
    {
      value = XmlUtils.getRequiredAttrV2(p_cElement, p_sAttr);
    }
    catch (FileFormatError e)
    {
      throwError(e, appId, LOG, type);
    }

    return value;
  }
  
  public static int getRequiredIntAttrV2(XmlElement p_cElement, String p_sAttr, Logger LOG, String appId, int type)
  throws SuperErrorXml
  {
    // The caller gets -1 only when a FileFormatError is caught and throwError returns without
    // throwing; on success the attribute value replaces it.
    int value = -1;
    try
    {
      value = XmlUtils.getRequiredIntAttrV2(p_cElement, p_sAttr);
    }
    catch (FileFormatError e)
    {
      throwError(e, appId, LOG, type);
    }

    return value;
  }
  
  public static int getIntAttrV2(XmlElement p_cElement, String p_sAttr, int p_iDefault, Logger LOG, String appId, int type)
  throws SuperErrorXml
  {
    int value = -1;
    try
    {
      // p_iDefault is passed through to XmlUtils; the -1 here is returned only if a
      // FileFormatError is caught and throwError does not throw.
      value = XmlUtils.getIntAttrV2(p_cElement, p_sAttr, p_iDefault);
    }
    catch (FileFormatError e)
    {
      throwError(e, appId, LOG, type);
    }

    return value;
  }

  public static boolean getBooleantAttr(XmlElement p_cElement, String p_sAttr, boolean p_iDefault, Logger LOG, String appId, int type) throws SuperErrorXml
  {
    // This false is not p_iDefault. It is returned only when a FileFormatError is caught and
    // throwError returns, while p_iDefault is handed to XmlUtils.
    boolean value = false;
    try
    {
      value = XmlUtils.getBooleantAttr(p_cElement, p_sAttr, p_iDefault);
    }
    catch (FileFormatError e)
    {
      throwError(e, appId, LOG, type);
    }

    return value;
  }
  
  public static String getRequiredValue(XmlElement p_cElement, Logger LOG, String appId, int type) throws SuperErrorXml
  {
    String value = null;
    try
    {
      value = XmlUtils.getRequiredValue(p_cElement);
    }
    catch (FileFormatError e)
    {
      throwError(e, appId, LOG, type);
    }

    return value;
  }
}
