package com.dradanex.uc.error;

import java.sql.SQLException;

/**
 * If a part of the database we are doing has returned an error we throw errors of this
 * type. These are fatal errors.
 */
public class DatabaseError
                extends  FatalError
{
  /** for serialization */
  private static final long serialVersionUID = 1L;

  /**
   * private constructor, there exists a factory method throwError
   * @param cause the cause of the failure
   */
  private DatabaseError ( Throwable cause )
  {
    // The message is null, so getMessage() returns null; the detail is only in getCause().
    super( /* msg= */ null, cause );
  }


  /**
   * Creates a new instance of the DatabaseError and throws it.
   * @param cause the cause of the database error
   * @throws DatabaseError always
   */
  public static void throwError ( SQLException cause )
                  throws DatabaseError
  {
    // Declared void but never returns, so the compiler still expects code after the call.
    throw new DatabaseError( cause );
  }



}
