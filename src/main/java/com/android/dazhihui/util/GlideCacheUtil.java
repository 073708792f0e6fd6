/*
 * Loads images into ImageViews through Glide, and gives each string URL an integer version that is
 * used as the request signature, so raising the version makes Glide treat the next load as a new
 * cache key. One shared instance holds the version map, and signature and clearCacheByUrlKey both
 * lock on it. Each load method first drops the request when the context is null or a finishing
 * Activity, or the view is null.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.HashMap;
import java.util.Map;

/**
 * 用Glide加载图片。每个地址带一个缓存版本号作为签名，clearCacheByUrlKey使版本号加一，
 * 之后该地址重新下载，不再用旧的缓存。
 */
public class GlideCacheUtil {

	private static GlideCacheUtil instance;

	/**
	 * A URL missing from the map counts as version 0, so the first clear stores 1 and the
	 * signature key changes from 0 to 1.
	 */
	private final Map<String, Integer> versions = new HashMap<String, Integer>();

	/**
	 * Synchronized so that concurrent first calls still share one instance.
	 */
	public static synchronized GlideCacheUtil getInstance() {
		if (instance == null) {
			instance = new GlideCacheUtil();
		}
		return instance;
	}

	private synchronized ObjectKey signature(String url) {
		Integer v = versions.get(url);
		return new ObjectKey(v == null ? 0 : v);
	}

	/** 该地址的缓存作废 */
	public synchronized void clearCacheByUrlKey(String url) {
		if (url == null) {
			return;
		}
		Integer v = versions.get(url);
		versions.put(url, v == null ? 1 : v + 1);
	}

	private static boolean usable(Context context) {
		if (context == null) {
			return false;
		}
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return !activity.isFinishing();
		}
		return true;
	}

	/**
	 * A placeholder of 0 means none; a non-zero resource is shown both while loading and on
	 * failure.
	 */
	private RequestOptions options(String url, int placeholder) {
		RequestOptions options = new RequestOptions().signature(signature(url));
		if (placeholder != 0) {
			options = options.placeholder(placeholder).error(placeholder);
		}
		return options;
	}

	public void loadImage(Context context, String url, ImageView view) {
		loadImage(context, url, view, 0);
	}

	/** 加载图片，placeholder为占位图资源（0表示没有） */
	public void loadImage(Context context, String url, ImageView view, int placeholder) {
		if (!usable(context) || view == null) {
			return;
		}
		Glide.with(context).load(url).apply(options(url, placeholder)).into(view);
	}

	/** 加载图片资源 */
	public void loadImage(Context context, int resId, ImageView view) {
		if (!usable(context) || view == null) {
			return;
		}
		// Resource loads carry no signature, so clearCacheByUrlKey has no effect on them.
		Glide.with(context).load(resId).into(view);
	}

	/** 加载动图 */
	public void loadGif(Context context, String url, ImageView view, int placeholder) {
		if (!usable(context) || view == null) {
			return;
		}
		Glide.with(context).asGif().load(url).apply(options(url, placeholder)).into(view);
	}

	/** 加载圆形图片；borderWidth为圆形边缘留出的像素 */
	public void loadCircularImage(Context context, String url, ImageView view, int placeholder, int borderWidth) {
		if (!usable(context) || view == null) {
			return;
		}
		// The padding is applied before circleCrop, so a borderWidth of 4 leaves 4 pixels of the
		// view empty on each side of the circle.
		view.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
		Glide.with(context).load(url).apply(options(url, placeholder).circleCrop()).into(view);
	}
}
