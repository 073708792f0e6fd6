/*
 * Draws an ImageView clipped to a rounded rectangle whose corner radius setMask sets; the clip
 * path is rebuilt on each draw from the view's current size.
 */
package com.tencent.avsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片按钮：按 setMask 的圆角半径裁剪内容
 */
public class CircularImageButton extends ImageView {

    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public CircularImageButton(Context context) {
        this(context, null);
    }

    public CircularImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param radius 圆角半径（像素），0 不裁剪
     */
    public void setMask(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (radius > 0) {
            // Bounds are taken at draw time, so a resize needs no extra call; a radius of half the
            // side of a square view gives a circle.
            bounds.set(0, 0, getWidth(), getHeight());
            clip.reset();
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            // Clipping before super.onDraw shapes the image content; the background is drawn
            // before onDraw and is not clipped.
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
