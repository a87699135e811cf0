/*
 * Read-only view of a message: use case, numeric category, type and id.
 */
package com.dradanex.uc.error;

public
  interface IMessage
  {

    public String getUseCase();

    public int getCategory();

    public String getType();

    public String getId();

  }
