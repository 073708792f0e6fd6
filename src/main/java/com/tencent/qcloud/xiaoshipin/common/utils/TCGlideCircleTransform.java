/*
 * Glide transformation that turns a loaded bitmap into a circular image through
 * TCUtils.createCircleImage. The cache key is the class name alone.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class TCGlideCircleTransform extends BitmapTransformation{


	/**
	 * The context is accepted but never stored or used.
	 */
	public TCGlideCircleTransform(Context context) {
        super();
    }

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth,
							   int outHeight) {
		// The pool and target size are ignored; the result depends only on the source bitmap.
		return TCUtils.createCircleImage(toTransform, 0);
	}

    /**
     * Adds this transformation's class name to the cache key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Every instance writes the same bytes, so all instances share one disk cache key.
        messageDigest.update(getClass().getName().getBytes(CHARSET));
    }
}
