/*
 * Fetches an image in the background through DzhLruCache.downloadWithCache with a chosen fetch
 * mode, decodes it, and puts it into an ImageView only if the view's tag_first tag still equals
 * the url. If the bytes cannot be decoded, the cached file is deleted so that the next fetch is
 * not served from it.
 */
package com.android.dazhihui.ui.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.dazhihui.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Loads an image through the file cache and shows it if the view's tag
 * still matches the url.
 */
class ImageUrlLoadTask extends android.os.AsyncTask<Context, Void, Bitmap> {
	final DzhLruCache owner;
	final String urlString;
	final DzhLruCache.FileFetchMode fetchMode;
	/**
	 * A raw reference, so every use casts the referent to ImageView.
	 */
	final WeakReference imageViewReference;

	ImageUrlLoadTask(DzhLruCache owner, String urlString, DzhLruCache.FileFetchMode fetchMode, WeakReference imageViewRef) {
		this.owner = owner;
		this.urlString = urlString;
		this.fetchMode = fetchMode;
		this.imageViewReference = imageViewRef;
	}

	@Override
	protected Bitmap doInBackground(Context... params) {
		byte[] imageBytes = null;
		try {
			if(!TextUtils.isEmpty(urlString)) {
				imageBytes = DzhLruCache.downloadWithCache(params[0], urlString, fetchMode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(imageBytes != null) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			// Undecodable bytes: the url's file in UnceasingUpdateImageCache, the same path
			// getCacheFile builds, is deleted so the next fetch sends no If-Modified-Since date
			// from it.
			if(bitmap == null) {
				// 无法解码时删除对应的缓存文件
				File cacheDir = DzhLruCache.getDiskCacheDir(params[0], "UnceasingUpdateImageCache");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				String key = DzhLruCache.CacheStore.hashKey(urlString);
				File file = new File(cacheDir, key);
				if (file.exists()) {
					file.delete();
				}
			}
			return bitmap;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			if (imageViewReference.get() != null) {
				// A view reused for another url has a different tag, so a late result for the old
				// url is dropped.
				if (urlString.equals((String) ((ImageView) imageViewReference.get()).getTag(R.id.tag_first))) {
					((ImageView) imageViewReference.get()).setImageBitmap(bitmap);
				}
			}
		}
	}
	
}
