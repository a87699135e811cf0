package com.dradanex.uc.file.xml;

import java.io.Serializable;

/**
 * Class to hold a single attribute from a line in an xml file.
 */
public class XmlAttribute
                implements
                  Serializable
{
  /** For Serialization **/
  private static final long serialVersionUID = 5249741990447491697L;

  // Name of the attribute
  private final String m_szName;

  // the base name of the attribute, equal to Name if no name space.
  private final String m_szBaseName;

  // value of the attribute
  private String m_szValue;

  // The line on which the attribute occurs
  private long   m_lLine;


  /**
   * Constructor for XmlAttribute
   * @param szName  Name of the attribute
   */
  public XmlAttribute ( String szName)
  {
    // The value starts as "" rather than null, and the line is 0.
    m_szName    = szName;
    m_szValue   = "";

    // The name must not be null. Only the first colon splits it, so "a:b:c" gets base name "b:c".
    int nSepIndex = szName.indexOf(':');

    if ( nSepIndex == -1 ) {
      m_szBaseName = m_szName;
    } else {
      m_szBaseName = m_szName.substring( nSepIndex + 1 );
    }

  } // End: XmlAttribute ()




  /**
   * Constructor for XmlAttribute
   * @param szName  Name of the attribute
   * @param szValue Value of the attribute
   */
  public XmlAttribute ( String szName,
                        String szValue)
  {
    // szValue is stored as given, and null is accepted here, unlike setValue(String).
    m_szName  = szName;
    m_szValue = szValue;

    int nSepIndex = szName.indexOf(':');

    if ( nSepIndex == -1 ) {
      m_szBaseName = m_szName;
    } else {
      m_szBaseName = m_szName.substring( nSepIndex + 1 );
    }

  } // End: XmlAttribute ( String, String )


  /**
   * Constructor for XmlAttribute
   * @param szName    Name of the attribute
   * @param szValue   Value of the attribute
   * @param lLine     The line on which the attribute resides
   */
  public XmlAttribute (
                        String szName,
                        String szValue,
                        long lLine     )
  {
    m_szName    = szName;
    m_szValue   = szValue;
    // The line is stored without the clamp that setLine has.
    m_lLine     = lLine;

    int nSepIndex = szName.indexOf(':');

    if ( nSepIndex == -1 ) {
      m_szBaseName = m_szName;
    } else {
      m_szBaseName = m_szName.substring( nSepIndex + 1 );
    }

  } // End: XmlAttribute ( String, String, long )




  /**
   * @return Line number line the attribute resides in in the original xml.
   */
  public long getLine()
  {
    return m_lLine;
  } // End: getLine()



  /**
   * Specifies the line number that the attribute is located at in an xml.
   * @param lLine     The line on which the attribute resides
   */
  public void setLine( long lLine )
  {
    if ( lLine < 0 ) {
      m_lLine = 0;
    }
    m_lLine = lLine;
  } // End: setLine()




  /**
   * @return Name complete name of the attribute
   */
  public String getName()
  {
    return m_szName;
  }



  /**
   * @return baseName base name of the attribute
   */
  public String getBaseName()
  {
    return m_szBaseName;
  }




  /**
   * @return Value of the attribute
   */
  public String getValue()
  {
    return m_szValue;
  }




  /**
   * Sets the value of the attribute
   * @param szValue
   */
  public void setValue(String szValue)
  {
    // Null is rejected so the value stays non-null after this call.
    if ( szValue == null ) {
      throw new NullPointerException();
    }
    m_szValue = szValue;
  }




  /**
   * Sets the value of the attribute
   * @param iValue Value to be set
   */
  public void setValue(int iValue)
  {
    // Stored as decimal text, e.g. -5 becomes "-5".
    m_szValue = String.valueOf(iValue);
  }




  /**
   * Sets the value of attribute
   * @param iValue Value to be set
   */
  public void setValue(long iValue)
  {
    m_szValue = String.valueOf(iValue);
  }




  /**
   * Compares this attribute object to the attribute provided to see if they are
   * the same.
   * @param cAttr
   * @return true if names and values are the same, false otherwise
   */
  public boolean equals ( XmlAttribute cAttr )
  {
    // Compares name and value only; the line is ignored. A null cAttr or a null value throws
    // NullPointerException.
    return (
      (
         ( m_szName.equals( cAttr.getName()       ) )
      &&
         ( m_szValue.equals( cAttr.getValue() ) )
      )
    );
  }

} // End: XmlAttribute
