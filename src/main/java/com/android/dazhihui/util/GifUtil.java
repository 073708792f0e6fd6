/*
 * Loads an image source through DzhLruCache into an ImageView, first showing a placeholder bitmap
 * (a blank one of a given size or one decoded from a raw resource) and, once loading ends,
 * choosing by the data's first bytes between an animated GifDrawable and a decoded static Bitmap.
 * Placeholders and static bitmaps are shared through one static map of weak references keyed by
 * strings, so a bitmap is reused while still reachable and rebuilt once collected. Every setImage
 * overload funnels into the six-argument form, and the array forms expect url, width and height at
 * indices 0, 1 and 2. The map is a plain HashMap with no locking.
 */
package com.android.dazhihui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.image.DzhLruCache;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@SuppressWarnings("unused")
public class GifUtil {
    // 以弱引用缓存已生成或已解码的Bitmap
    private static final Map<String, WeakReference<Bitmap>> map = new HashMap<>();

    /**
     * Returns true for every scale type except the three centering ones, e.g. FIT_XY or
     * FIT_CENTER.
     */
    private static boolean needScale(ImageView imageView) {
        // 居中类的缩放方式不需要调整边界
        ScaleType scaleType = imageView.getScaleType();
        if (scaleType != ScaleType.CENTER && scaleType != ScaleType.CENTER_CROP
                && scaleType != ScaleType.CENTER_INSIDE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With both width and height positive, a width×height ARGB_8888 placeholder is cached under
     * its size; otherwise a non-zero resource id is decoded and cached under that id. The
     * placeholder is set on the view before loading starts. The listener always
     * fires once loading ends, even with null data or a non-GIF view.
     */
    public static void setImage(String src, int resource, final ImageView imageView, final int width, final int height, final AdvertView.ImageLoadCallback listener) {
        if (imageView == null) {
            return;
        }

        boolean needScale = needScale(imageView);
        if (needScale) {
            // Lets the view size itself to the drawable's aspect ratio; it is never switched back
            // off here.
            imageView.setAdjustViewBounds(true);
        }
        // Size wins over resource: width 300, height 100 with any resource id still builds a
        // 300x100 bitmap under "loadingImage:width=300&height=100", a key shared with
        // setImageWithPureColor.
        if (width > 0 && height > 0) {
            // 按宽高缓存占位Bitmap
            String localGifKey = String.format(Locale.getDefault(), "loadingImage:width=%d&height=%d",
                    width, height);
            WeakReference<Bitmap> l = map.get(localGifKey);
            // A cleared weak reference counts as a miss, so the bitmap is rebuilt and the entry
            // replaced.
            Bitmap b = l != null ? l.get() : null;
            if (b == null) {
                b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                map.put(localGifKey, new WeakReference<Bitmap>(b));
            }
            imageView.setImageBitmap(b);
        } else if (resource != 0) {
            // 按资源id缓存占位Bitmap
            String localGifKey = String.format(Locale.getDefault(), "loadingImage:resourceId=%d", resource);
            WeakReference<Bitmap> l = map.get(localGifKey);
            Bitmap b = l != null ? l.get() : null;
            if (b == null) {
                // An id that does not exist makes openRawResource throw, which leaves setImage
                // before any loading starts.
                InputStream in = DzhApplication.getAppInstance().getResources()
                        .openRawResource(resource);
                try {
                    b = BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed even if decoding throws.
                    IOUtilities.closeStream(in);
                }
                // decodeStream returns null for undecodable data; that result is not cached and
                // the view's current image is left in place.
                if (b != null) {
                    map.put(localGifKey, new WeakReference<Bitmap>(b));
                }
            }
            if (b != null) {
                imageView.setImageBitmap(b);
            }
        } else {
            // Without size or resource the view keeps what it already shows, but the load below
            // still runs.
            Functions.Log("AdvertView", "ImageView has no loading drawable");
        }


        // The callback captures the view, size and listener, so the result lands on the same view
        // that was passed in.
        DzhLruCache.LoadCallback callback = new DzhLruCache.LoadCallback() {
            @Override
            public void loadOver(String url, byte[] data) {
                boolean isGif = false;
                // A plain ImageView never receives the loaded data; only the listener sees it,
                // with isGif false.
                if (data != null && imageView instanceof GifImageView) {
                    // 获取到数据且控件支持GIF时设置图片
                    isGif = setGifImage(data, (GifImageView) imageView, width,
                            height, url);
                }
                if (listener != null) {
                    // isGif is true whenever the private setGifImage applied an image, including a
                    // decoded static bitmap, and data may be null here.
                    listener.onLoad(url, data, isGif, imageView);
                }
            }
        };
        // 这里加载图片或GIF动画
        DzhLruCache.getInstance(DzhApplication.getAppInstance()).loadImage(src, callback);
    }


    /**
     * 相关图片设置为纯色,主要用来占位,宽高必须设置
     */
    public static void setImageWithPureColor(String src, final ImageView imageView, final int width,
                                               final int height, final AdvertView.ImageLoadCallback listener) {
        if (imageView == null) {
            return;
        }
        boolean needScale = needScale(imageView);
        if (needScale) {
            imageView.setAdjustViewBounds(true);
        }
        // Unlike setImage there is no resource fallback: with a non-positive width or height no
        // placeholder is set.
        Bitmap b = null;
        if (width > 0 && height > 0) {
            String localGifKey = String.format(Locale.getDefault(), "loadingImage:width=%d&height=%d",
                    width, height);
            WeakReference<Bitmap> l = map.get(localGifKey);
            b = l != null ? l.get() : null;
            if (b == null) {
                b = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
                // Only a newly made bitmap is erased; one already cached under the same key by
                // setImage is reused as it is.
                b.eraseColor(Color.TRANSPARENT);
                map.put(localGifKey, new WeakReference<Bitmap>(b));
            }
        }
        if(b!=null){
            imageView.setImageBitmap(b);
        }

        DzhLruCache.LoadCallback callback = new DzhLruCache.LoadCallback() {
            @Override
            public void loadOver(String url, byte[] data) {
                boolean isGif = false;
                if (data != null && imageView instanceof GifImageView) {
                    // 获取到数据且控件支持GIF时设置图片
                    isGif  = setGifImage(data, (GifImageView) imageView, width,
                            height, url);
                }
                if (listener != null) {
                    listener.onLoad(url, data, isGif, imageView);
                }
            }
        };
        // 这里加载图片或GIF动画
        DzhLruCache.getInstance(DzhApplication.getAppInstance()).loadImage(src, callback);
    }

    /**
     *
     * @param data 字节数据
     * @param imageView gif控件
     */
    @SuppressWarnings("deprecation")
    public static void setGifImage(final byte[] data, final GifImageView imageView, String url) {
        // Data shorter than six bytes leaves the view unchanged.
        if (data.length < 6) {// 过滤非图片
            return;
        }
        String header = "";
        // Each byte is cast to a char; only the first three are compared, so a header such as
        // "GIF89a" selects the animated path.
        for (int i = 0; i < 6; i++) {
            header += (char) data[i];
        }
        if (header.startsWith( "GIF")) {// 设置GIF图片,判断前6个字节
            try {
                // GifDrawable throws IOException for data it cannot decode; the exception is
                // printed and the view keeps its image.
                GifDrawable g = new GifDrawable(data);
                imageView.setImageDrawable(g);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // 设置静态图片 如果在缓存中存在弱引用图片,使用弱引用的图片,否则使用byte数组刷新图片
            Bitmap b = null;
            if(!TextUtils.isEmpty(url)){
                // This key has no size part, so it never collides with the private variant's keys
                // and the same URL can be cached under both.
                String localGifKey = "image:" + "url=" + url;
                WeakReference<Bitmap> l = map.get(localGifKey);
                b = l != null ? l.get() : null;
                if(b == null){
                    b = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if(b != null){
                        map.put(localGifKey, new WeakReference<Bitmap>(b));
                    }
                }
            }else{
                // With an empty url the data is decoded on every call and nothing is cached.
                b = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            imageView.setImageBitmap(b);
            if (b != null) {
                final Bitmap bmp = b;
                // Posted so the view's width is read later on its message queue rather than during
                // this call.
                imageView.post(new Runnable() {
                    public void run() {
                        if (bmp.getWidth() != 0) {
                            // Height is scaled to keep the bitmap's ratio at the view's width: a
                            // 200x100 bitmap in a 600-wide view gives 100*600/200 = 300, with
                            // integer division truncating.
                            int h = bmp.getHeight() * imageView.getWidth() / bmp.getWidth();
                            // Skipped when the view still has width 0 (h is 0) or the bitmap
                            // already matches the view's width.
                            if (h > 0 && bmp.getWidth() != imageView.getWidth()) {
                                android.view.ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                                if (lp != null) {
                                    lp.height = h;
                                    imageView.setLayoutParams(lp);
                                }
                            }
                        }
                    }

                });
            }
        }
    }


    /**
     *
     * @param data 字节数据
     * @param imageView gif控件
     * @param width
     *            宽
     * @param height
     *            高
     */
    @SuppressWarnings("deprecation")
    private static boolean setGifImage(final byte[] data, final GifImageView imageView,
                                        final int width, final int height, String url) {
        // Same header test as the public variant, but it reports through the return value whether
        // an image was applied.
        if (data.length < 6) {// 过滤非图片
            return false;
        }
        String header = "";
        for (int i = 0; i < 6; i++) {
            header += (char) data[i];
        }
        if (header.startsWith( "GIF")) {// 设置GIF图片,判断前6个字节
            try {
                GifDrawable g = new GifDrawable(data);
                imageView.setImageDrawable(g);
                // True only after the animated drawable is set; an IOException falls through to
                // the final return false.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // 设置静态图片 如果在缓存中存在弱引用图片,使用弱引用的图片,否则使用byte数组刷新图片
            Bitmap b = null;
            if(!TextUtils.isEmpty(url)){
                // The bitmap is decoded at its natural size; width and height only separate cache
                // entries, e.g. "image:url=a.png&height=100&width=300".
                String localGifKey = String.format(Locale.getDefault(),
                        "image:url=%s&height=%d&width=%d", url, height, width);
                WeakReference<Bitmap> l = map.get(localGifKey);
                b = l != null ? l.get() : null;
                if(b == null){
                    b = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if(b != null){
                        map.put(localGifKey, new WeakReference<Bitmap>(b));
                    }
                }
            }else{
                b = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            // No layout-height adjustment is made here, unlike the public variant.
            imageView.setImageBitmap(b);
            // A decoded static bitmap also returns true.
            return b == null ? false : true;
        }
        return false;
    }

    /**
     * 刷新gif图片,判断图片是动图 还是静态图
     */
    public static void setImage(String src, ImageView imageView, int width, int height, AdvertView.ImageLoadCallback listener) {
        // Resource 0 means a placeholder appears only when both sizes are positive.
        setImage(src, 0, imageView, width, height, listener);
    }

    /**
     * 刷新图片
     */
    public static void setImage(String src, ImageView imageView, int width, int height) {
        setImage(src, 0, imageView, width, height, null);
    }

    /**
     * 通过resourceId刷新图片
     */
    public static void setImage(String src, ImageView imageView, int resourceId) {
        // Width and height 0 force the resource branch for the placeholder.
        setImage(src, resourceId, imageView, 0, 0, null);
    }

    /**
     * 通过resourceId刷新图片
     */

    public static void setImage(String src, ImageView imageView, int resourceId, AdvertView.ImageLoadCallback listener) {
        setImage(src, resourceId, imageView, 0, 0, listener);
    }

    /**
     * 刷新图片
     */
    public static void setImage(ImageView imageView, String[] datas, AdvertView.ImageLoadCallback listener) {
        // parseInt throws NumberFormatException on a non-numeric size, and an array shorter than
        // three throws ArrayIndexOutOfBoundsException.
        setImage(datas[0], 0, imageView,
                Integer.parseInt(datas[1]), Integer.parseInt(datas[2]), listener);
    }

    /**
     * 刷新图片
     */
    public static void setImage(ImageView imageView, String[] datas) {
        // Same array layout and failures as the listener variant.
        setImage(datas[0], 0, imageView,
                Integer.parseInt(datas[1]), Integer.parseInt(datas[2]), null);
    }

    /**
     * 刷新宽高设置为参数的图片
     * @param imageView 不能为空
     * @param imgInfo 不能为空，格式为:url,宽,高
     * @param listener 可空
     */
    public static void setImageWithPureColor(ImageView imageView, String[] imgInfo, AdvertView.ImageLoadCallback listener) {
        // Same url, width, height layout; non-numeric sizes throw NumberFormatException.
        setImageWithPureColor(imgInfo[0], imageView,
                Integer.parseInt(imgInfo[1]), Integer.parseInt(imgInfo[2]), listener);
    }

}
