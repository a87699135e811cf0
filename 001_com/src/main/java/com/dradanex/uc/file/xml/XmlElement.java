package com.dradanex.uc.file.xml;

import com.dradanex.uc.common.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents an XML element in memory in both raw and well
 * formed forms
 */
public class XmlElement  implements Serializable
{
  /** For serialisation **/
  private static final long serialVersionUID = -3913981265925028985L;

  static  private Logger m_cLogger = LoggerFactory.getLogger(XmlElement.class);

     // the name of the element
  private String     m_szName;

     // the base name of the element,
     // same as name if it has no namespace prefix
  private String     m_szBaseName = null;

     // the value of the element, as
     // retrieved from the file
  private String     m_szValue;

     // A collection of the attributes with
     // the base name as the key, the attribute as the data
  private Map<String, XmlAttribute> m_cBaseAttrs = new HashMap<>();

  private ArrayList<XmlElement> m_cChildren = new ArrayList<>();

     // The line in the file where the element starts at.
  private long       m_lStartLineNo;

     // The line in the file where the element ends, as described by startLineNo.
  private long       m_lEndLineNo;



  public XmlElement() {

  }

  /**
   * Constructor without attributes and children. Use with care, really need the
   * attributes and children very rarely useful.
   *
   * @param szName
   * @param szValue
   */
  public XmlElement( String szName, String szValue ) {
    this.setName( szName );
    m_szValue = szValue;
  }




  /**
   *
   * @param szName
   * @param szValue
   * @param cAttributes
   * @param cChildren
   */
  public XmlElement (
                String szName,
                String szValue,
                Map<String, XmlAttribute> cAttributes,
                ArrayList<XmlElement> cChildren
              )
  {
    this.setName( szName ) ;

    m_szValue      = szValue;
    this.setAttributes( cAttributes );
    m_cChildren    = cChildren;
  } // End: XmlElement()




  /**
   * Adds an attribute to the "baseAttrs" set
   * @param cXmlAtt           // in  The XMLAttribute to be added
   */
  public void addAttribute( XmlAttribute cXmlAtt )
  {
    m_cBaseAttrs.put( cXmlAtt.getBaseName(), cXmlAtt );
  } // End: addAttribute()




  /**
   * Retrieves a Map containing all of the attributes with the attrib name being the key and the
   * XmlAttribute the value.
   * @return A map containing all of the attributes, or null if there are none.
   */
  public Map<String, XmlAttribute> getBaseAttrs()
  {
    Map<String, XmlAttribute> cReturnValue = this.m_cBaseAttrs;
    if ( m_cBaseAttrs.size() == 0 ) {
      cReturnValue = null;
    }
    return cReturnValue;
  } // getBaseAttrs()




  /**
   * Replaces the attributes of this element with the given ones,
   * keyed by their base name (namespace prefix removed).
   * @param cAttributes map of attribute names to attributes
   */
  public void setAttributes( Map<String, XmlAttribute> cAttributes )
  {

    this.m_cBaseAttrs.clear();

    for ( Map.Entry<String, XmlAttribute> cEntry : cAttributes.entrySet() ) {

      String        szKey   = cEntry.getKey();
      XmlAttribute cXmlAtt = cEntry.getValue();
      int           nSepIndex = szKey.indexOf(':');

      if ( nSepIndex == -1 ) {
        m_cBaseAttrs.put(szKey, cXmlAtt);
      } else {
        m_cBaseAttrs.put(  szKey.substring( nSepIndex + 1 ), cXmlAtt );
      }
    } // End: for each key value pair in map

  } // setAttributes()




  /**
   * @return all of the children of this particular element data.
   */
  public ArrayList<XmlElement> getChildren( )
  {
    return m_cChildren;
  } // End: getChildren()



  /**
   * Sets the children of this XmlElement
   * @param cChildren List<XmlElement> denoting the list of all of the children
   */
  public void setChildren( ArrayList<XmlElement> cChildren )
  {
    this.m_cChildren = cChildren;
  } // End: setChildren()




  /**
   * @return end line number of the Element
   */
  public long getEndLine() {
    return m_lEndLineNo;
  } // End: getEndLine()




  /**
   * Sets the end line number to lEndLine
   * @param lEndLine The desired end line number
   */
  public void setEndLine( long lEndLine ) {
    m_lEndLineNo = lEndLine;
  } // End: setEndLine()




  /**
   * @return the Start line number of the Element
   */
  public long getStartLine() {
    return m_lStartLineNo;
  } // End: getStartLine()




  /**
   * Sets the Start Linee number to lStartLine
   * @param lStartLine The desired Start line number
   */
  public void setStartLine( long lStartLine ) {
    m_lStartLineNo = lStartLine;
  } // End: setStartLine()




  /**
   * Accesses the name of the ElementData object
   * @return the name of the ElementData
   */
  public String getName() {
    return m_szName;
  } // End: getName()



  /**
   * Accesses the base name of the ElementData object
   * @return the base name of the ElementData
   */
  public String getBaseName() {
    return m_szBaseName;
  } // End: getBaseName()




  /**
   * Sets the name of the ElementData object
   * @param szName The desired name
   */
  public void setName( String szName ) {
    m_szName = szName;

    if ( szName.indexOf(':')  != -1 ) {
      m_szBaseName = szName.substring( szName.indexOf(':') + 1 );
    } else {
      m_szBaseName = szName;
    }
  } // End: setName()




  /**
   * @return the value of the element
   */
  public String getValue() {
    return m_szValue;
  } // End: getValue()




  /**
   * Sets the value of the ElementData object
   * @param szValue The desired value
   */
  public void setValue( String szValue ) {
    m_szValue = szValue;
  } // End: setValue()




  /**
   * Converts an XmlElement to an equivilant XML string (recursive)
   * @param  nIndentLevel    //in  The indent level we're currently at.
   * @param  bAttrsOnSameLine //in  Whether or not to place all the attributes on the same line (true = same line).
   * @param  bNoPrettyFormat //in  Whether or not to remove all the pretty format, preferable to leave off when debugging.
   * @return  A string representing the xml contents of the XmlElement.
   */
  public String toXmlString( int nIndentLevel, boolean bAttrsOnSameLine, boolean bNoPrettyFormat ) {

    m_cLogger.debug(
      "Entering toXmlString . . . with the indent level = " +
      nIndentLevel + ", with" +
      ( bNoPrettyFormat ?
          "out " :
          " "
      ) + "pretty formatting, and with the attributes" +
      (
        (
          bAttrsOnSameLine ||
          bNoPrettyFormat
        ) ?
          " on the same line." :
          " each on a new line."
      )
    );


    String szReturnString =
      ( bNoPrettyFormat ?
        "" :
        Utils.repeatString( "  ", nIndentLevel ).toString()  ) +
      "<" + m_szName;

    if ( ( m_cBaseAttrs != null ) && ( m_cBaseAttrs.size() > 0 ) ) {
      String szSpacer =
        ( bAttrsOnSameLine ?
          "" :
          Utils.repeatString( "  ", nIndentLevel ).toString() +
          Utils.repeatString( " ", m_szName.length() + 1 )
        );
      for ( String szName : m_cBaseAttrs.keySet() ) {
        szReturnString =
          szReturnString + " " +
          szName + "=\"" +
          StringEscapeUtils.escapeXml(m_cBaseAttrs.get(szName).getValue()) + "\"" +
          ( bAttrsOnSameLine ?
            "" :
            "\r\n" + szSpacer
          );
      }
      // strip the line break and spacer after the last attribute
      szReturnString =
        szReturnString.substring( 0 ,
          (
            szReturnString.length() -
            ( ( bAttrsOnSameLine )?"" : "\r\n" ).length() -
            szSpacer.length()
          )
        );
    } // End: if there are any attributes

    if (
         ( m_cChildren == null ) ||
         ( m_cChildren.size() == 0 )
       )
    {
      if (
             ( m_szValue == null ) ||
             ( m_szValue.length() == 0 )
         )
      {
        return szReturnString + "/>" + ( bNoPrettyFormat  ? "" : "\r\n" );
      } else if (
                  (
                    m_szValue.length() <
                    (
                      70 -
                      (
                        ( 2 * m_szName.length() ) +
                        5 // "<>" before name + closing tag characters
                      )
                    )
                  )
                )
      {
        return
          szReturnString + ">" +
          StringEscapeUtils.escapeXml(m_szValue) + "</" +
          m_szName + ">" +
          ( bNoPrettyFormat  ? "" : "\r\n" );
      }
    }

    szReturnString = szReturnString + ">" + ( bNoPrettyFormat ? "" : "\r\n" );

    if ( ( m_szValue != null ) && ( m_szValue.length() > 0 ) ) {
      if ( bNoPrettyFormat ) {
        szReturnString = szReturnString + StringEscapeUtils.escapeXml(m_szValue);
      } else {
        String[] arTmp = m_szValue.split( "\r\n" );
        for ( int i = 0; i < arTmp.length; i++  ) {
          szReturnString = szReturnString +
            Utils.repeatString( "  ", nIndentLevel + 1 ).toString();
          szReturnString = szReturnString + StringEscapeUtils.escapeXml(arTmp[i]) + "\r\n";
        }
      }
    }



    if ( m_cChildren != null ) {
      for ( XmlElement cChild : m_cChildren ) {
        szReturnString = szReturnString + cChild.toXmlString( nIndentLevel + 1, bAttrsOnSameLine, bNoPrettyFormat);
      }
    }

    szReturnString = szReturnString +
    ( bNoPrettyFormat ?
      "" :
      Utils.repeatString( "  ", nIndentLevel ).toString()
    ) + "</" + m_szName + ">" + ( bNoPrettyFormat  ? "" : "\r\n" );
    return szReturnString;

  } // End: toXmlString()




  /**
   * @return the value of the attribute with the given base name, or null if there is none
   */
  public String getBaseAttrValue(String szAttrName) {
      String szRValue = null;
      XmlAttribute cXmlAttr = m_cBaseAttrs.get(szAttrName);
      if ( cXmlAttr!= null) {
          szRValue = cXmlAttr.getValue();
      }
      return szRValue;
  }


} // End: XmlElement
