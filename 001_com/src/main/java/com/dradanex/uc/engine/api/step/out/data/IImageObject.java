package com.dradanex.uc.engine.api.step.out.data;

/**
 * An image data object.
 * <ul>
 * <li><b>{@code getImageType()}</b>
 *  <br/> The Type of this image (i.e. dynamic).
 * <li><b>{@code getAltText()}</b>
 *  <br/> The alternate text for the image (if the image is not found).
 * </ul>
 * 
 *
 * @see ISimpleObject
 */
public interface IImageObject extends ISimpleObject
{
   /**
    * Within IImageObject, an unqualified Type refers to this enum, not to IStep.Type. Ordinals
    * follow declaration order (DYNAMIC = 0, IMAGE = 1, CHART = 2), so reordering the constants
    * changes them.
    */
   public enum Type {
      /** The image doesn't really exist, it's based on dynamic values on the server and may take a while to return. */
      DYNAMIC,
      
      /** The image is a real static item. */
      IMAGE,
      
      /** The image is a charting element. */
      CHART
   }

   /**
    * Gets the type of this image.
    * @return The type of this image.
    */
   public Type getImageType();
   
   /**
    * Gets the alternate text for the image (if the image is not found).
    * @return The alternate text for the image (if the image is not found).
    */
   public String getAltText();

   /**
    * Gets the height of this image.  Blank string if none.
    * @return The height of this image.  Blank string if none.
    */
   public String getHeight();

   /**
    * Gets the width of this image.  Blank string if none.
    * @return The width of this image.  Blank string if none.
    */
   public String getWidth();
}
