package com.dradanex.uc.error;

import com.dradanex.uc.common.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * If the file that was to be read in was not correctly formatted
 * this exception will be thrown
 */
public class FileFormatError extends FatalError
{
  /** for serialization */
  private static final long serialVersionUID = 8456728455101118940L;

  /**
   * Both stay null when the public constructor is used, so getKey and getValues can return null.
   */
  private String m_szKey    = null;
  private Map<String,String> m_cValues = null;

  /**
   * Constructs a new exception with the given detail message and no cause.
   */
  public FileFormatError ( String message )
  {
    // No text key or value map is kept; the message is used as given.
    super( message, null );
  }


  /**
   * The map is stored as passed, so later changes to it show through getValues.
   */
  protected FileFormatError ( String   message,   /* in */
                              String   pszKey,    /* in */
                              Map<String, String> values
                            )
  {
    super( message, null );
    m_szKey    = pszKey;
    m_cValues = values;
  }




  public static void throwError ( String               pszKey,  /* in */
                                  Map<String, String> values   /* in */
                                )
                     throws FileFormatError
  {
    // The same key and map produce the message and are also kept for getKey and getValues.
    throw new FileFormatError( Text.getText( pszKey, values ), pszKey, values );
  }





  /**
   * Throws a FileFormatError whose values are given as key/value pairs.
   */
  public static void throwError ( String                pszKey,  /* in */
                                  String[][]            values   /* in */
                                )
                     throws FileFormatError
  {
    // A null array gives an empty map and still throws.
    HashMap<String,String> hmTmp = new HashMap<String,String>();

    if ( values != null )
    {
      for ( int i=0; i < values.length; i++) {
        // Each row needs at least two entries: index 0 is the key and index 1 the value. A
        // repeated key keeps the last value, so {{"a","1"},{"a","2"}} yields a=2.
        hmTmp.put( values[i][0], values[i][1] );
      }
    }

    throw new FileFormatError( Text.getText( pszKey, hmTmp ), pszKey, hmTmp );
  } // End: throwError()





  /**
   * Throws a FileFormatError indicating too many children with a given name
   */
  public static void throwTooManyNamedChildren (
                       String szName,    /* in */
                       String szChild,   /* in */
                       int    actual,    /* in */
                       int    expected   /* in */
                     )
               throws FileFormatError
  {
    // These map key names are what Text.getText receives with the text key, so renaming one
    // changes that lookup.
    Map<String, String> values = new HashMap<String, String>();
    values.put("kid",       szChild           );
    // actual is reported under "count" and expected under "max".
    values.put("count",     String.valueOf(actual  ));
    values.put("max", String.valueOf(expected));
    values.put("parent",    szName            );
    // Line numbers are not passed in, so firstline and lastline are always "0".
    values.put("firstline", "0"               );
    values.put("lastline",  "0"               );

    FileFormatError.throwError(
      "common.xml.fileformaterror_too_many_child_named_elements",
      values
    );

  } // End: throwTooManyNamedChildren()




  /**
   * Throws a FileFormatError indicating too many children
   */
  public static void throwTooManyChildren (
                       String szName,    /* in */
                       int    actual,    /* in */
                       int    expected   /* in */
                     )
               throws FileFormatError
  {
    Map<String, String> values = new HashMap<String, String>();
    // actual is reported under "count" and expected under "max"; no child name is recorded.
    values.put("count",     String.valueOf(actual  ));
    values.put("max", String.valueOf(expected));
    values.put("parent",    szName            );
    values.put("firstline", "0"               );
    values.put("lastline",  "0"               );

    FileFormatError.throwError(
      "common.xml.fileformaterror_too_many_child_elements",
      values
    );

  } // End: throwTooManyChildren()




  /**
   * Throw a meaningful exception using the parameters supplied.
   * @param   szElement // in The name of the readers owner element
   * @param   szAttr   // in The name of the missing attribute
   */
  public static void throwMissingAttribute (
                       String szElement, /* in */
                       String szAttr     /* in */
                     )
               throws FileFormatError
  {
    Map<String,String> values = new HashMap<String, String>();
    // firstline and lastline are always "0" because no line numbers are passed in.
    values.put( "element",   szElement );
    values.put( "attribute", szAttr    );
    values.put( "firstline", "0"       );
    values.put( "lastline",  "0"       );


    FileFormatError.throwError(
      "common.xml.fileformaterror_missing_attribute",
      values ) ;

  } // throwMissingAttribute()





  /**
   * Throw a meaningful exception using the parameters supplied
   * @param   szElement // in The name of the readers owner element
   * @param   szAttr    // in The attribute which contains the bad boolean
   * @param   szValue   // in The bad boolean
   */
  public static void throwBadBooleanAttr (
                       String szElement, /* in */
                       String szAttr,    /* in */
                       String szValue    /* in */
                     )
               throws FileFormatError
  {
    Map<String,String> values = new HashMap<String,String>();
    // The offending text goes under "value"; the lines are always "0".
    values.put( "element",   szElement );
    values.put( "attribute", szAttr    );
    values.put( "value",     szValue   );
    values.put( "firstline", "0"       );
    values.put( "lastline",  "0"       );

    FileFormatError.throwError(
      "common.xml.fileformaterror_bad_boolean_attribute",
      values
    );

  } // throwBadBooleanAttr()




  /**
   * Throws a FileFormatError indicating an element that was not expected
   * within its parent
   */
  public static void throwUnexpectedElement (
                       String parentName,  /* in */
                       String childName,   /* in */
                       String expectedList /* in */
                     )
               throws FileFormatError
  {
    Map<String,String> values = new HashMap<String,String>();
    // These use parentstart, parentend, childstart and childend, not firstline and lastline; all
    // are "0".
    values.put( "parentname",  parentName  );
    values.put( "childname",   childName   );
    // expectedList is passed through as one string.
    values.put( "expected",    expectedList );
    values.put( "parentstart", "0"         );
    values.put( "parentend",   "0"         );
    values.put( "childstart",  "0"         );
    values.put( "childend",    "0"         );

    FileFormatError.throwError(
      "common.xml.fileformaterror_unexpected_element",
      values
    );

  } // End: throwUnexpectedElement()




  /**
   * Throws a FileFormatError indicating an unknown element
   * @param szParent parent of the unknown element
   * @param szChild the unknow element
   * @throws FileFormatError always
   */
  public static void throwUnknownElement (
                       String szParent, // in parent of the unknown element
                       String szChild   // in the unknown element
                     )
               throws FileFormatError
  {
    Map<String,String> values = new HashMap<String, String>();
    // This is the same key set as throwUnexpectedElement, minus "expected".
    values.put( "parentname",  szParent    );
    values.put( "childname",   szChild     );
    values.put( "parentstart", "0"         );
    values.put( "parentend",   "0"         );
    values.put( "childstart",  "0"         );
    values.put( "childend",    "0"         );

    FileFormatError.throwError(
      "common.xml.fileformaterror_unknown_element",
      values
    );

  } // End: throwUnknownElement()




  /**
   * Throws a FileFormatError indicating that an element has no value
   * @param szElement             the element missing its value
   */
  public static void throwMissingValue (
                       String szElement // in
                     )
               throws FileFormatError
  {

    Map<String,String> values = new HashMap<String, String>();
    // Only the element name and lines are reported; the lines are always "0".
    values.put("element",   szElement );
    values.put("firstline", "0"       );
    values.put("lastline",  "0"       );

    FileFormatError.throwError(
      "common.xml.fileformaterror_missing_value",
      values
    );

  } // End: throwMissingValue()





  /**
   * Throws a FileFormatError indicating that an element has a bad value
   *
   * @param szElem
   * @param szValue
   */
  public static void throwBadValue (
                       String szElem, /* in */
                       String szValue /* in */
                     )
               throws FileFormatError
  {

    Map<String,String> values = new HashMap<String, String>();
    // The line keys are always "0".
    values.put("element",   szElem   );
    values.put("value",     szValue  );
    values.put("firstline", "0"      );
    values.put("lastline",  "0"      );

    FileFormatError.throwError(
      "common.xml.fileformaterror_bad_value",
      values
    );
  }

  /**
   * Throws a FileFormatError indicating an attribute with a bad integer value
   * @param szElement
   * @param szAttr
   * @param szValue
   */
  public static void throwBadIntAttribute (
                        String szElement, // in
                        String szAttr,    // in
                        String szValue    // in
                     )
               throws FileFormatError
  {
    Map<String,String>values = new HashMap<String, String>();
    values.put("element",   szElement);
    // The attribute goes under "name" here, not "attribute" as in the other attribute errors.
    values.put("name",      szAttr   );
    values.put("value",     szValue  );
    values.put("firstline", "0"      );
    values.put("lastline",  "0"      );

    FileFormatError.throwError(
      "common.xml.fileformaterror_bad_int_attribute",
      values
    );

  } // End: throwBadIntAttribute()




  /**
   * Creates a new FileformatError which indicates there are
   * too many children with the attribute within the parent
   * @param szParent
   * @param szChild
   * @param szAttr
   */
  public static void throwTooManyWithAttribute (
                       String szParent, // in
                       String szChild,  // in
                       String szAttr )  // in
               throws FileFormatError
  {
    Map<String,String> values = new HashMap<String,String>();
    // The line keys are always "0".
    values.put( "child",     szChild  );
    values.put( "parent",    szParent );
    values.put( "attribute", szAttr   );
    values.put( "firstline", "0"      );
    values.put( "lastline",  "0"      );

    FileFormatError.throwError(
      "common.xml.fileformaterror_too_many_with_attribute",
      values
    );
  }



  /**
   * Creates new FileFormatError which indicates that child is missing
   * from within parent
   * @param szParent
   * @param szChild
   */
  public static void throwMissingElement (
                       String szParent, // in
                       String szChild )  // in
               throws FileFormatError
  {
    Map<String,String> values = new HashMap<String,String>();
    // The child goes under "element" and the parent under "parent".
    values.put( "element",   szChild  );
    values.put( "parent",    szParent );
    values.put( "firstline", "0"      );
    values.put( "lastline",  "0"      );

    FileFormatError.throwError(
      "common.xml.fileformaterror_missing_element",
      values
    );

  }





  /**
   * Creates a new instance of the FileFormatError indicating
   * that there are not enough children within the parent
   */
  public static void throwTooFewChildren (
                       String szParent,    // in
                       int    actual,      // in
                       int    expected )   // in
               throws FileFormatError
  {

    Map<String,String> values = new HashMap<String,String>();
    values.put("parent",    szParent           );
    // actual is reported under "count" and expected under "min".
    values.put("count",     String.valueOf(actual  ));
    values.put("min", String.valueOf(expected));
    values.put("firstline", "0"                );
    values.put("lastline",  "0"                );

    FileFormatError.throwError(
      "common.xml.fileformaterror_too_few_children",
      values
    );

  }




  /**
   * Creates a new FileFormatError which indicates that there is no child
   * of parent with an attribute whose id equals a value
   *
   * @param szParent
   * @param szChild
   * @param szAttr
   * @param szValue
   */
  public static void throwNoElementWithIdAttribute (
                       String szParent, // in
                       String szChild,  // in
                       String szAttr, // in
                       String szValue )  // in
               throws FileFormatError
  {
    Map<String,String> values =  new HashMap<String, String>();
    // The child goes under "element"; the lines are always "0".
    values.put( "element",   szChild   );
    values.put( "attribute", szAttr    );
    values.put( "value",     szValue   );
    values.put( "parent",    szParent  );
    values.put( "firstline", "0"       );
    values.put( "lastline",  "0"       );

    FileFormatError.throwError(
      "common.xml.fileformaterror_no_element_with_id_attribute",
      values
    );
  } // End: throwNoElementWithIdAttribute()




  /**
   * Creates a new FileFormatError which indicates that the value for the attribute
   * was not known or expected
   * @param szParent
   * @param szAttr
   * @param szValue
   */
  public static void throwUnknownAttrValue (
                       String szParent, // in
                       String szAttr, // in
                       String szValue )  // in
               throws FileFormatError
  {
    HashMap<String,String> cValues =  new HashMap<String, String>();
    // These values are sent under a different text key prefix from the other helpers.
    cValues.put( "attribute", szAttr    );
    cValues.put( "value",     szValue   );
    cValues.put( "firstline", "0"       );
    cValues.put( "lastline",  "0"       );

    FileFormatError.throwError(
      "site.reader.filereadererrors_unknown_attr_value",
      cValues
    );

  } // End: throwUnknownAttrValue()





  /**
   * Creates a new FileFormatError indicating that the the data object had a
   * value which was not within the datas objects set of possible values.
   */
  public static void throwInvalidDataObjectValue  (
                        String rszObjectName, // in
                        String rszValue
                     )
               throws FileFormatError
  {
    Map<String, String> values = new HashMap<String, String>();

    // Only the object name and lines go into the map.
    values.put( "objectname", rszObjectName );
    values.put( "firstline",  "0"           );
    values.put( "lastline",   "0"           );

    FileFormatError.throwError(
      "site.reader.filereadererrors_invalid_data_object",
      values
    );
  } // End: throwInvalidDataObjectValue()





  public String getKey()
  {
    // Null when the instance came from the public constructor.
    return m_szKey;
  } // End: getKey()

  public Map<String,String> getValues()
  {
    // This is the same map that built the message, not a copy; it is null after the public
    // constructor.
    return m_cValues;
  } // End: getValues()

}
