/*
 * Base of site actions; getType separates screen actions from command actions.
 */
package com.dradanex.uc.site.api.reader.action;

public interface IBaseAction
{
    public static final int TYPE_SCREEN = 0;

    public static final int TYPE_CMDS = 1;

    public String getName();

    public int getType();
}
