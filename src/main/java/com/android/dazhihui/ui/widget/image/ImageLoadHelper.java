package com.android.dazhihui.ui.widget.image;

import android.widget.ImageView;

/**
 * Loads an image URL into a view with a placeholder (see {@link ImageLoaderManager}).
 */
public class ImageLoadHelper {

    private static final ImageLoadHelper INSTANCE = new ImageLoadHelper();

    private ImageLoadHelper() {
    }

    public static ImageLoadHelper getInstance() {
        return INSTANCE;
    }

    public void loadImage(String url, ImageView imageView, int defaultResId) {
        ImageLoaderManager.getInstance().displayImage(url, imageView, defaultResId);
    }
}
