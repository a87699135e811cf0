package com.dradanex.uc.engine.api.step.out.data;

/**
 * A tag data object.
 * 
 *
 * @see IDataObject
 */
public interface ITagObject extends IDataObject
{
   /**
    * Document text of the tag.
    * @return Document text of the tag
    */
   public String getInlineCode();
}
