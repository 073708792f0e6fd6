/*
 * A CacheManager whose files live in "inner_cache" under the app's internal files directory, which
 * the parent creates if it is missing.
 */
package com.android.dazhihui.storage.cache;

import android.content.Context;

import java.io.File;

/**
 * 程序内部存储（files/inner_cache）中的键值缓存
 */
public class InnerCacheManager extends CacheManager {

	public InnerCacheManager(Context context) {
		super(new File(context.getFilesDir(), "inner_cache"));
	}
}
