/* Stand-in for the lzy image picker: one picked image, by its file path. */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
}
