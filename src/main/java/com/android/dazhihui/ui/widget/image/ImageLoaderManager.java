package com.android.dazhihui.ui.widget.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.util.GlideCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.a.g;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.d_2;

/**
 * Singleton wrapper around a Universal Image Loader instance; the loader is configured once per
 * process and every display call re-checks that it is ready.
 */
public class ImageLoaderManager {

    public static String TAG = "ImageLoaderManager";

    private static Drawable defaultDrawable;
    private static int defaultResId;

    /**
     * Lazily created without synchronization, so getInstance is only consistent when called from
     * one thread, such as the UI thread.
     */
    private static ImageLoaderManager instance;
    /**
     * Shared by every int-based displayImage call without explicit options; rebuilt whenever a
     * different placeholder resource id is requested.
     */
    private static c_2 avatarOptions;
    private static c_2 drawableOptions;

    private ImageLoaderManager() {
        // 默认头像的显示配置
        avatarOptions = new c_2.a_2()
                .a(R.drawable.nim_avatar_default)
                .b(R.drawable.nim_avatar_default)
                .c(R.drawable.nim_avatar_default)
                .a(true)
                .b(true)
                .a(Bitmap.Config.RGB_565)
                .a();
        defaultResId = R.drawable.nim_avatar_default;
        initImageLoader();
    }

    public void initImageLoader() {
        // Configures the loader only when it is not yet initialized, so repeated calls from every
        // displayImage are cheap and never reconfigure it.
        if (!d_2.a().b()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(DzhApplication.getAppInstance().getApplicationContext())
                    .a(3)
                    .a()
                    .a(new com.nostra13.universalimageloader.a.a.b.c_2())
                    .a(g.LIFO)
                    .a(new com.nostra13.universalimageloader.a.a.a.b_2(DzhLruCache.getDiskCacheDir(DzhApplication.getAppInstance().getApplicationContext(), "ImageLoaderCache")))
                    .c(200)
                    .b(50 * 1024 * 1024)// 缓存50MB
                    .b()
            ;

            d_2.a().a(config);
        }

    }

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    public void clearCaches() {
        // Skipped before initialization so clearing never touches an unconfigured loader.
        if (d_2.a().b()) {
            d_2.a().c();
            d_2.a().d();
        }
    }

    public void removeCache(String uri) {
        if (d_2.a().b()) {
            d_2.a().a(uri);
            d_2.a().b(uri);
        }
    }

    public void displayImage(String uri, ImageView imageView, int defaultResId) {
        displayImage(uri, imageView, defaultResId, false, null);
    }

    public void displayImage(String uri, ImageView imageView, Drawable drawable) {
        displayImage(uri, imageView, drawable, false, null);
    }

    /**
     * A defaultResId of zero or below shows no placeholder first; isReset evicts the uri from both
     * this loader's caches and Glide's before loading.
     */
    public void displayImage(String uri, ImageView imageView, int defaultResId, boolean isReset, c_2 options) {
        initImageLoader();
        if (defaultResId > 0) {
            imageView.setImageResource(defaultResId);
        }
        if (isReset) {
            removeCache(uri);
            // 清空Glide图片缓存
            GlideCacheUtil.getInstance().clearCacheByUrlKey(uri);
        }
        if (options != null) {
            d_2.a().a(uri, imageView, options);
        } else {
            // The && binds tighter than ||, so options are rebuilt when a non-negative id differs
            // from the cached one, or when no options exist yet. A negative id with existing
            // options keeps the previous placeholder.
            if (defaultResId >= 0 && ImageLoaderManager.defaultResId != defaultResId || avatarOptions == null) {
                // Reached with a negative id only when avatarOptions was null; zero is then used
                // as the placeholder id.
                if (defaultResId < 0) {
                    defaultResId = 0;
                }

                ImageLoaderManager.defaultResId = defaultResId;
                avatarOptions = new c_2.a_2()
                        .a(defaultResId)
                        .b(defaultResId)
                        .c(defaultResId)
                        .a(true)
                        .b(true)
                        .a(Bitmap.Config.RGB_565)
                        .a();
            }
            d_2.a().a(uri, imageView, avatarOptions);
        }
    }

    public void displayImage(String uri, ImageView imageView, Drawable drawable, boolean resetCache, c_2 options) {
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
            d_2.a().a(uri, imageView, options);
        } else {
            // Compared by reference, so an equal but distinct Drawable instance still rebuilds the
            // shared options; a null drawable is cached as the placeholder too.
            if (defaultDrawable != drawable || drawableOptions == null) {
                defaultDrawable = drawable;
                drawableOptions = new c_2.a_2()
                        .a(drawable)
                        .b(drawable)
                        .c(drawable)
                        .a(true)
                        .b(true)
                        .a(Bitmap.Config.RGB_565)
                        .a();
            }
            d_2.a().a(uri, imageView, drawableOptions);
        }
    }

    public void displayImage(String uri, ImageView imageView, com.nostra13.universalimageloader.core.listener.a_2 loadingListener) {
        // Always resets the cache for this uri, so each call reloads the image instead of reusing
        // a cached copy.
        displayImage(uri, imageView, null, true, null, loadingListener);
    }

    /**
     * The options argument is ignored here; only the listener is passed to the loader.
     */
    public void displayImage(String uri, ImageView imageView, Drawable drawable, boolean resetCache, c_2 options, com.nostra13.universalimageloader.core.listener.a_2 loadingListener) {
        initImageLoader();
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        if (resetCache) {
            removeCache(uri);
            // 清空Glide图片缓存
            GlideCacheUtil.getInstance().clearCacheByUrlKey(uri);
        }
        d_2.a().a(uri, imageView, loadingListener);
    }

}
