package com.dradanex.uc.common.db;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Prepares statement parameters for national-character binding.
 * One instance is shared by all threads, so it holds no state.
 */
public class I18nHelper
{
  public I18nHelper()
  {
  }

  /**
   * Prepare the parameter at the given index before a string is bound to it.
   * Nothing is needed for H2 (or PostgreSQL): their VARCHAR columns are
   * Unicode already and <code>setString</code> binds the text unchanged.
   *
   * @param cStatement the statement
   * @param nIndex     the parameter index
   * @throws SQLException never with the supported databases
   */
  public void prepare(PreparedStatement cStatement, int nIndex)
    throws SQLException
  {
  }
}
