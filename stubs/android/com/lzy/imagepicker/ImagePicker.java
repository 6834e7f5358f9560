/*
 * Stand-in for the lzy image picker: the shared settings of ImageGridActivity (select limit, thumbnail
 * loader) and the result it returns. No camera and no cropping here: those setters are accepted and
 * have no effect.
 */
package com.lzy.imagepicker;

import android.content.Context;

import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

public class ImagePicker {
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";

    private static final ImagePicker instance = new ImagePicker();

    private int selectLimit = 1;
    private ImageLoader imageLoader;

    public static ImagePicker getInstance() {
        return instance;
    }

    public void setMultiMode(boolean multiMode) {
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setShowCamera(boolean showCamera) {
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setOutPutX(int outPutX) {
    }

    public void setOutPutY(int outPutY) {
    }

    public void setCrop(boolean crop) {
    }

    public File getCropCacheFolder(Context context) {
        return new File(context.getCacheDir(), "imagepicker_crop");
    }
}
