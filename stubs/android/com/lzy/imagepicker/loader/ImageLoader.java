/* Stand-in for the lzy image picker: what the app supplies to draw the picker's thumbnails. */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
