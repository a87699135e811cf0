package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.IUrlObject;

/**
 * The UrlObject is a simple field holding a URL.
 */
public class UrlObject extends SimpleObject implements IUrlObject {

    private static final long serialVersionUID = 1L;

    /**
     * No URL syntax check is done; the value is stored like any other string.
     */
    public UrlObject() {

        super();
    }
}
