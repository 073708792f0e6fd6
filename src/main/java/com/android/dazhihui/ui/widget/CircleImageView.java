/*
 * Draws the view's current drawable through a bitmap shader, scaled to cover a centred square and
 * cut to a circle or a rounded square, with an optional stroked border and an optional white outer
 * ring. Each setter stores one style field and calls invalidate, so onDraw reads the latest values
 * on the next frame. getBitmap turns any drawable into a bitmap the shader can use. Images arrive
 * through Glide in doLoadImage, which loads into this view so onDraw then paints them, and the
 * buddy-avatar methods feed it a URL and a thumbnail size.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.im.model.IContact;

/**
 * 头像控件: draws its image clipped to a circle (shape 0) or a rounded square (shape 1), with an
 * optional border, and loads avatars from a URL with a default image.
 */
public class CircleImageView extends ImageView {

    /** 头像缩略图大小 (px) */
    public static final int DEFAULT_AVATAR_THUMB_SIZE = (int) (Resources.getSystem().getDisplayMetrics().density * 64);

    /**
     * Values for mShape. onDraw tests only for SHAPE_ROUND_RECT, so any other value is drawn as a
     * circle.
     */
    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_ROUND_RECT = 1;

    private int mShape = SHAPE_CIRCLE;
    /**
     * Border stroke width in px. At 0 no border is drawn, and the image rect shrinks by this much
     * on every side either way.
     */
    private int mBorderWidth;
    private int mBorderColor = Color.WHITE;
    private boolean mOuterBorderCircle;
    /**
     * Records whether the pulse is running, so setAnimate can ignore a repeated call.
     */
    private boolean mAnimate;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every frame to map the bitmap into mRect; setScale resets it before each use.
     */
    private final Matrix mShaderMatrix = new Matrix();
    private final RectF mRect = new RectF();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The border and the outer ring are both strokes; onDraw changes only this paint's colour
        // and width.
        mBorderPaint.setStyle(Paint.Style.STROKE);
    }

    /** 0 圆形, 1 圆角方形 */
    public void setShape(int shape) {
        mShape = shape;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    /** Draws a thin white ring outside the border, as used on the main header's avatar. */
    public void setOuterBorderCircle(boolean outerBorderCircle) {
        mOuterBorderCircle = outerBorderCircle;
        invalidate();
    }

    /** 动画: a slow pulse of the avatar while set (for example while its owner is live). */
    public void setAnimate(boolean animate) {
        // Returning early keeps a repeated true from restarting the pulse at full size.
        if (mAnimate == animate) return;
        mAnimate = animate;
        if (animate) {
            // Scales from 100% to 90% about the view centre. With REVERSE and INFINITE it shrinks
            // over 600 ms and grows back over 600 ms, until clearAnimation stops it.
            ScaleAnimation pulse = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulse.setDuration(600);
            pulse.setRepeatCount(Animation.INFINITE);
            pulse.setRepeatMode(Animation.REVERSE);
            startAnimation(pulse);
        } else {
            clearAnimation();
        }
    }

    public void doLoadImage(String url, int defaultResId) {
        doLoadImage(url, defaultResId, 0);
    }

    /**
     * Loads url into this view; a blank url shows defaultResId, which is also the placeholder and
     * the error image. A size above 0 loads a thumbnail of that many pixels.
     */
    public void doLoadImage(String url, int defaultResId, int size) {
        if (TextUtils.isEmpty(url)) {
            // Cancels any pending Glide request for this view first, so an older load that
            // finishes later cannot replace the default image.
            Glide.with(getContext()).clear(this);
            setImageResource(defaultResId);
            return;
        }
        // dontAnimate stops Glide from cross-fading, so the new drawable replaces the placeholder
        // in one step.
        RequestOptions options = new RequestOptions().placeholder(defaultResId).error(defaultResId).dontAnimate();
        if (size > 0) {
            // For example, size 128 asks Glide for a 128×128 result instead of one sized to the
            // view.
            options = options.override(size, size);
        }
        Glide.with(getContext()).load(url).apply(options).into(this);
    }

    /** 加载好友头像：由账号得到头像地址 */
    public void loadBuddyAvatar(String account) {
        // The thumbnail edge is 64 dp in px, for example 192 px at density 3.
        doLoadImage(CommonUtils.getAvatar(account), R.drawable.nim_avatar_default, DEFAULT_AVATAR_THUMB_SIZE);
    }

    /** 加载联系人头像 */
    public void loadBuddyAvatar(IContact contact) {
        loadBuddyAvatar(contact.getContactId());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every drawable, placeholders included, is painted through the shader. Only a missing
        // drawable or an empty content box falls back to ImageView's own drawing.
        Bitmap bitmap = getBitmap(getDrawable());
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Worked example: a 100×80 content box with no padding gives size 80, left 10 and top 0.
        // With border 4 and the outer ring on, ring = max(2, 2) = 2, so mRect spans 16..84 across
        // and 6..74 down.
        float size = Math.min(w, h);
        float left = getPaddingLeft() + (w - size) / 2f;
        float top = getPaddingTop() + (h - size) / 2f;
        float ring = mOuterBorderCircle ? Math.max(2f, mBorderWidth / 2f) : 0f;
        mRect.set(left + mBorderWidth + ring, top + mBorderWidth + ring,
                left + size - mBorderWidth - ring, top + size - mBorderWidth - ring);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Centre-crop: the larger of the two scales makes the bitmap cover mRect on both axes, and
        // the translate centres the overflow. A 200×100 bitmap in a 68×68 rect scales by 0.68 to
        // 136 px wide and shifts 34 px left of mRect.left.
        float scale = Math.max(mRect.width() / bitmap.getWidth(), mRect.height() / bitmap.getHeight());
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(mRect.left + (mRect.width() - bitmap.getWidth() * scale) / 2f,
                mRect.top + (mRect.height() - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);

        // The corner radius is a sixth of the image width, and the image and its border share it.
        float corner = mRect.width() / 6f;
        if (mShape == SHAPE_ROUND_RECT) {
            canvas.drawRoundRect(mRect, corner, corner, mBitmapPaint);
        } else {
            canvas.drawOval(mRect, mBitmapPaint);
        }
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            RectF border = new RectF(mRect);
            // Grows the rect by half the stroke width, so the stroke lies wholly in the margin
            // left around mRect and does not cover the image.
            border.inset(-mBorderWidth / 2f, -mBorderWidth / 2f);
            if (mShape == SHAPE_ROUND_RECT) {
                canvas.drawRoundRect(border, corner, corner, mBorderPaint);
            } else {
                canvas.drawOval(border, mBorderPaint);
            }
        }
        if (mOuterBorderCircle) {
            mBorderPaint.setColor(Color.WHITE);
            mBorderPaint.setStrokeWidth(ring);
            // The white ring sits in the outer band of the square, ring wide, and is inset by half
            // its stroke so the edges do not clip it. It is always an oval, even for the
            // rounded-square shape.
            RectF outer = new RectF(left + ring / 2f, top + ring / 2f, left + size - ring / 2f, top + size - ring / 2f);
            canvas.drawOval(outer, mBorderPaint);
        }
    }

    private static Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable gives its own bitmap. Any other drawable is rendered into a new
            // bitmap on every onDraw call.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Colour drawables and drawables with no intrinsic size are rendered into a 2×2 bitmap,
        // which the shader then scales up to fill the rect.
        if (drawable instanceof ColorDrawable || w <= 0 || h <= 0) {
            w = 2;
            h = 2;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
