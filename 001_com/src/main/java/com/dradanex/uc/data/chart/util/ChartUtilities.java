package com.dradanex.uc.data.chart.util;

import com.dradanex.uc.data.chart.IFileProvider;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A collection of chart utilities.
 *
 */
public class ChartUtilities
{

    //
    // Private Statics
    //
    private static final Logger m_cLog = LoggerFactory.getLogger(ChartUtilities.class);
    private static final String DEFAULT_ERROR_MESSAGE = "Error Occurred";

    /**
     * One shared instance, used for every error image.
     */
    public static final Font DEFAULT_ERROR_FONT = new Font("TimesRoman", Font.BOLD, 12);
    /**
     * Creates an error image. Does not write this image out to the response object.
     *
     * @param szMessage
     *          Message to display in the error image.
     * @param iHeight
     *          Height of the image
     * @param iWidth
     *          Width of the image
     * @return Byte array of generated image.
     */
    public static byte[] createErrorImage(final String szMessage, final int iHeight, final int iWidth)
    {
        // A null message falls back to the default text. The parameters arrive height first, but
        // BufferedImage takes width first.
        final String szError = (szMessage == null ? DEFAULT_ERROR_MESSAGE : szMessage);

        //
        // Create an RGB buffered image
        //
        final BufferedImage cBImage = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB);

        //
        // Write the error message to the buffered image
        //
        final Graphics cGFX = cBImage.createGraphics();
        cGFX.setFont(DEFAULT_ERROR_FONT);
        // The baseline at y = 13 keeps the 12-point text just inside the top edge, 3 pixels in
        // from the left. Text wider than the image is cut off.
        cGFX.drawString(szError, 3, 13);

        //
        // Write the error image to an output stream
        //
        final ByteArrayOutputStream cOutputStream = new ByteArrayOutputStream();
        try
        {
            // If writing fails, the bytes written so far are still returned, possibly an empty
            // array but never null.
            ImageIO.write(cBImage, "png", cOutputStream);
        }
        catch (final Exception cException)
        {
            m_cLog.warn("createErrorImage(String,int,int): Could not create the error image - " + cException.getMessage(), cException);
        }
        finally
        {
            try
            {
                // Closing a ByteArrayOutputStream has no effect, so toByteArray below still works.
                cOutputStream.close();
            }
            catch (final Exception cException)
            {
                m_cLog.warn("createErrorImage(String,int,int): Error closing output stream - " + cException.getMessage(), cException);
            }
        }

        return cOutputStream.toByteArray();
    }


    /**
     * Reads an image file.
     *
     * @param szFileName
     *          The file to read from.
     * @param cFileProvider
     *          The IFileProvider that will return a File object.
     * @return The Image, or if the image was not found or cannot be retrieved, null.
     */
    public static Image readImage(final String szFileName, final IFileProvider cFileProvider)
    {
        Image cImage = null;

        // A null name returns null without consulting the provider.
        if (szFileName == null)
        {
            m_cLog.warn("readImage(String,IFileProvider): Specified file name is null. Returning null image.");
            cImage = null;
        }
        else
        {
            try
            {
                if (cFileProvider == null)
                {
                    // Thrown into the catch below, so a missing provider is logged like any other
                    // read failure.
                    throw new Exception("Supplied IFileProvider is null.");
                }

                final File cImageFile = cFileProvider.getFile(szFileName);

                if (cImageFile == null)
                {
                    m_cLog.warn("readImage(String,IFileProvider): Specified file (value = " + szFileName +
                                  ") could not be found. Returning null image.");
                    cImage = null;
                }
                else
                {
                    // ImageIO.read returns null when no installed reader can decode the file, so
                    // null can also mean an unsupported format.
                    cImage = ImageIO.read(cImageFile);
                }
            }
            catch (final Exception cException)
            {
                m_cLog.warn("readImage(String,IFileProvider): Specified file (value = " + szFileName +
                              ") could not be read due to the following error : " + cException.getMessage(), cException);
            }
        }

        return cImage;
    }

} // End class ChartUtilities
