package com.dradanex.uc.engine.api.step.out.data;

/**
 * An URL data object.
 * 
 *
 * @see ISimpleObject
 */
public interface IUrlObject extends ISimpleObject
{
}
