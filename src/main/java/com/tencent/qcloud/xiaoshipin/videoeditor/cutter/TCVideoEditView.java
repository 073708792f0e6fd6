package com.tencent.qcloud.xiaoshipin.videoeditor.cutter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.qcloud.xiaoshipin.videoeditor.utils.Edit;

/**
 * 视频缩略图条：count 张缩略图铺满宽度，光标标出当前时间，拖动光标改变时间
 */
public class TCVideoEditView extends FrameLayout {

    private final LinearLayout strip;
    private final Paint borderPaint = new Paint();
    private Drawable cursorDrawable;
    private Edit.OnCutChangeListener cutChangeListener;
    private boolean showBorder = true;
    private boolean showCursor = true;
    private int count = 10;
    private long videoDuration;
    private long cursorTimeMs;

    public TCVideoEditView(Context context) {
        this(context, null);
    }

    public TCVideoEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(4);
        setWillNotDraw(false);
    }

    public void setCursorDrawable(Drawable drawable) {
        cursorDrawable = drawable;
        invalidate();
    }

    public void setCutChangeListener(Edit.OnCutChangeListener listener) {
        cutChangeListener = listener;
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
        invalidate();
    }

    public void setShowCursor(boolean show) {
        showCursor = show;
        invalidate();
    }

    /**
     * 缩略图张数
     */
    public void setCount(int count) {
        this.count = Math.max(1, count);
    }

    public void setVideoDuration(long duration) {
        videoDuration = duration;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    /**
     * 在第 index 格放一张缩略图
     */
    public void addBitmap(int index, Bitmap bitmap) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(bitmap);
        strip.addView(image, Math.min(index, strip.getChildCount()),
                new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * 换掉第 index 格的缩略图
     */
    public void changeBitmap(int index, Bitmap bitmap) {
        if (index >= 0 && index < strip.getChildCount()) {
            ((ImageView) strip.getChildAt(index)).setImageBitmap(bitmap);
        }
    }

    /**
     * 全部缩略图的总宽度
     */
    public int getmAllThumbnailWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 播放到 timeMs，光标随之移动
     */
    public void updatePlay(long timeMs) {
        cursorTimeMs = timeMs;
        invalidate();
    }

    private float timeToX(long timeMs) {
        return videoDuration <= 0 ? 0 : getWidth() * (float) timeMs / videoDuration;
    }

    private long xToTime(float x) {
        float ratio = Math.max(0f, Math.min(1f, getWidth() == 0 ? 0 : x / getWidth()));
        return (long) (ratio * videoDuration);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showBorder) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
        if (showCursor && cursorDrawable != null) {
            int x = (int) timeToX(cursorTimeMs);
            int half = Math.max(1, cursorDrawable.getIntrinsicWidth() / 2);
            cursorDrawable.setBounds(x - half, 0, x + half, getHeight());
            cursorDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showCursor || cutChangeListener == null) {
            return super.onTouchEvent(event);
        }
        cursorTimeMs = xToTime(event.getX());
        invalidate();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cutChangeListener.onCutChangeKeyDown();
                break;
            case MotionEvent.ACTION_MOVE:
                cutChangeListener.onCutChangeKeyMove(0, videoDuration, cursorTimeMs, 0);
                break;
            case MotionEvent.ACTION_UP:
                cutChangeListener.onCutChangeKeyUp(0, videoDuration, cursorTimeMs, 0);
                break;
        }
        return true;
    }
}
