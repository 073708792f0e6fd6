/*
 * Loads picker thumbnails through Glide as square bitmaps with no disk cache, rotated by a
 * RotateTransformation built from uriString; because nothing is cached, initCache and clearCache
 * are empty.
 */
package com.tencent.im.helper;

import android.widget.ImageView;

import com.android.dazhihui.DzhApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class PickerImageLoader {

    public static void initCache() {
        // 无缓存
    }

    public static void clearCache() {
        // 无缓存
    }

    public static void display(String path, String uriString, final ImageView imageView, int targetSize) {

        // path is what gets loaded, while uriString only feeds the rotation; override sizes the
        // bitmap to targetSize by targetSize pixels.
        RequestOptions options = new RequestOptions()
                .override(targetSize, targetSize)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new RotateTransformation(DzhApplication.getAppInstance(), uriString));
        // Binding Glide to the application context means the load follows the application
        // lifecycle, not the ImageView's screen.
        Glide.with(DzhApplication.getAppInstance())
                .asBitmap()
                .load(path)
                .apply(options)
                .into(imageView);
    }
}
