/*
 * Step of type IMAGE whose content is a map from string keys to image data, null until
 * setDynamicImageMap is called.
 */
package com.dradanex.uc.engine.io.out;

import com.dradanex.uc.engine.api.step.out.IStepImage;

import java.util.Map;

/**
 * Step Class to represent binary image.
 * 
 */
public class StepImage extends Step implements IStepImage {
    /** Serial ID. */
    private static final long serialVersionUID = 1L;

    private Map<String, Object> m_cDynamicImage;

    public StepImage() {
        m_cDynamicImage = null;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStep#getType()
     */
    @Override
    public Type getType() {
        return Type.IMAGE;
    }

    /**
     * @see com.dradanex.uc.engine.api.step.out.IStepImage#getImage()
     */
    @Override
    public Map<String, Object> getImage() {
        return m_cDynamicImage;
    }

    /**
     * Stores the map itself, so later changes to it show through getImage.
     */
    public void setDynamicImageMap(Map<String, Object> cDynamicImage) {
        this.m_cDynamicImage = cDynamicImage;
    }
}
