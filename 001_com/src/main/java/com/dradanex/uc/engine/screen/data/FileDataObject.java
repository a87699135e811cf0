/*
 * File field with no state or behavior beyond the inherited single-value field.
 */
package com.dradanex.uc.engine.screen.data;

import com.dradanex.uc.engine.api.step.out.data.IFileObject;

public class FileDataObject extends SimpleObject implements IFileObject {

    private static final long serialVersionUID = 1L;

    public FileDataObject() {

        super();
    }

}
