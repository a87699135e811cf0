/*
 * Image field that adds image type, alternative text, width and height to the single-value field
 * and always reports itself read-only.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.IImageObject;

public class ImageObject extends SimpleObject implements IImageObject {

    private static final long serialVersionUID = 1L;

    private String m_szAltText = null;

    /**
     * Width and height are kept as strings and handed back unchanged; nothing here parses or
     * checks them.
     */
    private String m_szWidth = null;

    private String m_szHeight = null;

    /**
     * Null until setImageType, so getImageType can return null.
     */
    private ImageObject.Type m_eType = null;

    public ImageObject() {

        super();
    }

    public void setImageType( ImageObject.Type p_eType ) {

        m_eType = p_eType;
    }

    @Override
    public ImageObject.Type getImageType() {

        return m_eType;
    }

    /**
     * Always true, overriding the inherited flag, so setReadOnly has no effect on this answer.
     */
    @Override
    public boolean isReadOnly() {

        return true;
    }

    @Override
    public String getAltText() {

        return m_szAltText;
    }

    public void setAltText( String p_szAltText ) {

        m_szAltText = p_szAltText;
    }

    @Override
    public String getHeight() {

        return m_szHeight;

    }

    public void setHeight( String p_szHeight ) {

        m_szHeight = p_szHeight;
    }

    @Override
    public String getWidth() {

        return m_szWidth;
    }

    public void setWidth( String p_szWidth ) {

        m_szWidth = p_szWidth;
    }

}
