package com.dradanex.uc.engine.api.step.out.data;

/**
 * A file data object.
 * 
 *
 * @see ISimpleObject
 */
public interface IFileObject extends ISimpleObject
{
}
