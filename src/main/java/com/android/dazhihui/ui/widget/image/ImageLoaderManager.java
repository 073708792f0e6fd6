/*
 * Wraps the Universal Image Loader singleton. The first getInstance call builds placeholder
 * options for the default avatar and initialises the loader with an LRU disk cache. Each display
 * call checks that initialisation again before loading. The displayImage overloads either pass the
 * caller's options straight through or build placeholder options and keep them in static fields,
 * rebuilding them only when the requested placeholder differs from the last one. A reset request
 * drops the uri from this loader's memory and disk caches and from the Glide cache before loading,
 * so the image has to be fetched again.
 */
package com.android.dazhihui.ui.widget.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.util.GlideCacheUtil;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;

public class ImageLoaderManager {

    public static String TAG = "ImageLoaderManager";

    /**
     * Placeholder behind drawableOptions. It is compared by reference, so a different Drawable
     * object showing the same image still causes a rebuild.
     */
    private static Drawable defaultDrawable;
    /**
     * Placeholder id behind avatarOptions. It starts as the default avatar and then follows the
     * last non-negative id passed without custom options.
     */
    private static int defaultResId;

    private static ImageLoaderManager instance;
    private static DisplayImageOptions avatarOptions;
    private static DisplayImageOptions drawableOptions;

    /**
     * Runs only through getInstance. It uses the default avatar for the loading, empty-uri and
     * failure states, then initialises the loader.
     */
    private ImageLoaderManager() {
        // 默认头像的显示配置
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.nim_avatar_default)
                .showImageForEmptyUri(R.drawable.nim_avatar_default)
                .showImageOnFail(R.drawable.nim_avatar_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        defaultResId = R.drawable.nim_avatar_default;
        initImageLoader();
    }

    public void initImageLoader() {
        // The global loader keeps its first configuration, so this guard turns every call after
        // the first into a no-op.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(DzhApplication.getAppInstance().getApplicationContext())
                    .threadPriority(3)
                    .denyCacheImageMultipleSizesInMemory()
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .diskCache(createDiskCache())
                    .diskCacheFileCount(200)
                    .diskCacheSize(50 * 1024 * 1024)// 缓存50MB
                    .build()
            ;

            ImageLoader.getInstance().init(config);
        }

    }

    /**
     * Tries an LRU cache in the ImageLoaderCache directory, capped at 50 MB and 200 files. If that
     * constructor throws IOException, it falls back to an unbounded cache in the same directory,
     * so images still load but disk use has no cap.
     */
    private static DiskCache createDiskCache() {
        File dir = DzhLruCache.getDiskCacheDir(DzhApplication.getAppInstance().getApplicationContext(), "ImageLoaderCache");
        try {
            return new LruDiskCache(dir, null, new Md5FileNameGenerator(), 50 * 1024 * 1024, 200);
        } catch (IOException e) {
            return new UnlimitedDiskCache(dir);
        }
    }

    public static ImageLoaderManager getInstance() {
        // Created lazily. The constructor also initialises the loader, so the first call does that
        // work.
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    public void clearCaches() {
        // Does nothing before initialisation.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    /**
     * Removes the memory entries for this uri, whatever size they were decoded at, and deletes its
     * disk file. The reset paths call this before a fresh load.
     */
    public void removeCache(String uri) {
        if (ImageLoader.getInstance().isInited()) {
            MemoryCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(uri, ImageLoader.getInstance().getDiskCache());
        }
    }

    /**
     * Shortcut with no reset and no custom options, so the shared placeholder options are reused.
     */
    public void displayImage(String uri, ImageView imageView, int defaultResId) {
        displayImage(uri, imageView, defaultResId, false, null);
    }

    public void displayImage(String uri, ImageView imageView, Drawable drawable) {
        displayImage(uri, imageView, drawable, false, null);
    }

    public void displayImage(String uri, ImageView imageView, int defaultResId, boolean isReset, DisplayImageOptions options) {
        initImageLoader();
        // Shows the placeholder at once when the id is positive, so the view does not keep showing
        // an old image while the load is queued.
        if (defaultResId > 0) {
            imageView.setImageResource(defaultResId);
        }
        if (isReset) {
            removeCache(uri);
            // 清空Glide图片缓存
            GlideCacheUtil.getInstance().clearCacheByUrlKey(uri);
        }
        if (options != null) {
            ImageLoader.getInstance().displayImage(uri, imageView, options);
        } else {
            // && binds tighter than ||. Options are rebuilt when a non-negative id differs from
            // the stored one, or when none exist yet. Example: stored 5, called with 7 → rebuilt
            // for 7; called with -1 → the options for 5 are kept.
            if (defaultResId >= 0 && ImageLoaderManager.defaultResId != defaultResId || avatarOptions == null) {
                // A negative id gets here only when avatarOptions is null. It is clamped to 0,
                // which the library treats as no placeholder image.
                if (defaultResId < 0) {
                    defaultResId = 0;
                }

                ImageLoaderManager.defaultResId = defaultResId;
                avatarOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(defaultResId)
                        .showImageForEmptyUri(defaultResId)
                        .showImageOnFail(defaultResId)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            }
            // a reset load decodes what it fetches, not the disk cache's file, which the next reset of the uri deletes
            ImageLoader.getInstance().displayImage(uri, imageView, isReset ? new DisplayImageOptions.Builder().cloneFrom(avatarOptions).cacheOnDisk(false).build() : avatarOptions);
        }
    }

    /**
     * Drawable variant of the flow above. Here a reset load still writes to the disk cache.
     */
    public void displayImage(String uri, ImageView imageView, Drawable drawable, boolean resetCache, DisplayImageOptions options) {
        initImageLoader();
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        if (resetCache) {
            removeCache(uri);
            // 清空Glide图片缓存
            GlideCacheUtil.getInstance().clearCacheByUrlKey(uri);
        }
        if (options != null) {
            ImageLoader.getInstance().displayImage(uri, imageView, options);
        } else {
            if (defaultDrawable != drawable || drawableOptions == null) {
                defaultDrawable = drawable;
                drawableOptions = new DisplayImageOptions.Builder()
                        .showImageOnLoading(drawable)
                        .showImageForEmptyUri(drawable)
                        .showImageOnFail(drawable)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
            }
            ImageLoader.getInstance().displayImage(uri, imageView, drawableOptions);
        }
    }

    /**
     * Always clears the caches for this uri before loading, and reports loading events to the
     * listener.
     */
    public void displayImage(String uri, ImageView imageView, ImageLoadingListener loadingListener) {
        displayImage(uri, imageView, null, true, null, loadingListener);
    }

    public void displayImage(String uri, ImageView imageView, Drawable drawable, boolean resetCache, DisplayImageOptions options, ImageLoadingListener loadingListener) {
        initImageLoader();
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        if (resetCache) {
            removeCache(uri);
            // 清空Glide图片缓存
            GlideCacheUtil.getInstance().clearCacheByUrlKey(uri);
        }
        // The three-argument library call applies the loader's default display options, not
        // avatarOptions or drawableOptions.
        ImageLoader.getInstance().displayImage(uri, imageView, loadingListener);
    }

}
