/*
 * Shows a picked image filling the layout with centre-crop scaling, draws a white outline of the
 * largest centred square or 16:9 box over it, and cuts the matching part out of the full-size
 * bitmap. clipRect is shared by drawing and cutting. clip() maps the on-screen box back to source
 * pixels with the same scale and offset that centre-crop applies, so once the view is laid out the
 * result matches the outline.
 */
package com.tencent.qcloud.xiaoshipin.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片裁剪区：显示图片并标出居中的裁剪框，clip() 取出框内的图片。
 * 类型 1 为正方形（头像），类型 2 为 16:9（封面）
 */
public class ClipViewLayout extends FrameLayout {

    private final ImageView imageView;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap source;
    private int clipType = 1;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /**
     * @param type 1 正方形，2 16:9
     */
    public void setClipType(int type) {
        clipType = type;
        invalidate();
    }

    /**
     * Decodes the whole image at full size. A stream that cannot be opened, or data that cannot be
     * decoded, leaves source null and the view empty, and clip() then returns null.
     */
    public void setImageSrc(Uri uri) {
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            source = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // 已读完
                }
            }
        }
        imageView.setImageBitmap(source);
    }

    /**
     * 源图中与裁剪框比例相同的最大居中区域
     */
    private Rect clipRect(int width, int height) {
        // Any type other than 2 is a square. For 1600x1200 with type 2, h = 900 fits, giving the
        // box (0,150)-(1600,1050); with type 1, h = 1600 is too tall, so the box shrinks to
        // 1200x1200 at left 200.
        float ratio = clipType == 2 ? 16f / 9f : 1f;
        int w = width;
        int h = (int) (w / ratio);
        if (h > height) {
            h = height;
            w = (int) (h * ratio);
        }
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the outline sits on top of the image.
        canvas.drawRect(clipRect(getWidth(), getHeight()), framePaint);
    }

    /**
     * 裁出框内的图片，没有图片时为 null
     */
    public Bitmap clip() {
        if (source == null) {
            return null;
        }
        Rect rect = clipRect(source.getWidth(), source.getHeight());
        int vw = getWidth();
        int vh = getHeight();
        // Before layout the view has no size, so the box is taken straight from the source.
        // Otherwise, a 2000x1000 source in a 1000x1000 square view gives scale 1 and dx -500, so
        // the on-screen box 0..1000 maps to source columns 500..1500.
        if (vw > 0 && vh > 0) {
            float scale = Math.max((float) vw / source.getWidth(), (float) vh / source.getHeight());
            float dx = (vw - source.getWidth() * scale) / 2f;
            float dy = (vh - source.getHeight() * scale) / 2f;
            Rect frame = clipRect(vw, vh);
            int left = Math.max(0, Math.round((frame.left - dx) / scale));
            int top = Math.max(0, Math.round((frame.top - dy) / scale));
            int right = Math.min(source.getWidth(), Math.round((frame.right - dx) / scale));
            int bottom = Math.min(source.getHeight(), Math.round((frame.bottom - dy) / scale));
            rect = new Rect(left, top, right, bottom);
        }
        return Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
    }
}
