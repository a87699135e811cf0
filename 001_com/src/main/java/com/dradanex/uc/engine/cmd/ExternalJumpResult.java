package com.dradanex.uc.engine.cmd;

import com.dradanex.uc.engine.core.jump.StartRequest;

/**
 * Information about an external jump target useful for
 * logging. We externalize this as it used when we finish a use case and launch another use case
 * and the web does not know that we have been launching other use cases when it gets the finish
 * indication.
 * 
 * This is different than an internal jump in that an internal jump does not need to finish the 
 * current use case and from a logging perspective all logging with the same session token is together. 
 */
public class ExternalJumpResult extends CmdResult
{
  private final StartRequest m_cStart;

  /**
   * The type is always TYPE_EXTERNAL_JUMP and the result string stays null.
   */
  public ExternalJumpResult( StartRequest p_cStart )
  {
    super( TYPE_EXTERNAL_JUMP );
    m_cStart = p_cStart;
    
  }

  public StartRequest getTarget()
  {
    return m_cStart;
  }

  @Override
  public String toString()
  {
    final StringBuilder cBuilder = new StringBuilder( 1024 );
    cBuilder.append( "Start use case: " );
    // Throws NullPointerException if the instance was built with a null start request.
    cBuilder.append( m_cStart.toString() );
    return cBuilder.toString();
  }

}
