/*
 * Shows an ad's download state as centred text over a background whose ClipDrawable layer, if the
 * background has one, is clipped to the download progress. initAds binds the view to an Ads item,
 * resets progress and registers the view with DownloadDispatcher. Progress arrives through
 * onUpdateProgress as written/total and is turned into a level from 0 to 10000, the range
 * ClipDrawable uses. That same level then drives the clip width and the percentage label.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;
import com.android.dazhihui.ui.widget.adv.ssp.control.DownloadDispatcher;

public class ProgressTextView extends TextView implements DownloadDispatcher.DownloadListener2 {

    private String SPACE = " ";
    /**
     * Progress on ClipDrawable's 0–10000 scale, where 10000 means 100%; kept between updates when
     * a call carries no usable written/total.
     */
    private long level;
    private ClipDrawable clipDrawable;
    private Ads ads;

    public ProgressTextView(Context context) {
        super(context);
        init();
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by every constructor, so each inflation path starts with the same background and
     * start-download label.
     */
    private void init() {
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.rectange_round_blue);
        setText("开始下载");
    }

    /**
     * Call this whenever the view is bound to a new ad, as when it is reused. It clears the old
     * level and label so they do not carry over. A null ad still resets the view but registers
     * nothing.
     */
    public void initAds(Ads ads) {
        this.ads = ads;
        this.level = 0;
        setText("开始下载");
        if (ads != null)
            DownloadDispatcher.getInstance().addListener(ads, this);
        findClipDrawable();
        // The clip layer is only pushed back to 0 when it holds another level, which clears any
        // progress shown for a previous ad.
        if (clipDrawable != null) {
            if (clipDrawable.getLevel() != level)
                clipDrawable.setLevel((int) level);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the dispatcher again each time the view is attached, but only once an ad
        // has been set through initAds.
        if (ads != null)
            DownloadDispatcher.getInstance().addListener(ads, this);
    }

    @Override
    public void onDownloadStart() {
        // Only a view with no progress yet is reset, so a start event for a download already under
        // way does not wipe its shown progress.
        if (level != 0)
            return;
        findClipDrawable();
        // Passing 0 of 10000 sets level 0 and the label to "downloading  0%".
        onUpdateProgress(0, 10000, false);
    }

    /**
     * Searches the background layers once and caches the first ClipDrawable found. A plain,
     * non-layered background leaves the field null, and clipping is then skipped.
     */
    private void findClipDrawable() {
        if (clipDrawable == null) {
            Drawable drawable = getBackground();
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) drawable;
                int num = layerDrawable.getNumberOfLayers();
                for (int i = 0; i < num; i++) {
                    drawable = layerDrawable.getDrawable(i);
                    if (drawable instanceof ClipDrawable) {
                        clipDrawable = (ClipDrawable) drawable;
                        break;
                    }
                }
            }
        }
    }

    public void onDownloadEnd() {
        setText("下载完成");
    }

    @Override
    public void onUpdateProgress(int written, int total, boolean cancel) {
        // The multiply is done in long to avoid int overflow. For example, 523 of 1000 bytes gives
        // 523*10000/1000 = 5230, which is 52%. A negative written or a total of 0 or less leaves
        // the level unchanged.
        if (written >= 0 && total > 0)
            level = written * 10000L / total;
        if (clipDrawable == null)
            findClipDrawable();
        if (clipDrawable != null)
            clipDrawable.setLevel((int) level);
        // Cancel shows the paused label at any level. Below 10% (level < 1000) the percentage gets
        // an extra space, and at 10000 the finished label replaces the percentage.
        if (cancel)
            setText("下载暂停");
        else if (level < 1000) {
            setText("下载中" + SPACE + SPACE + level / 100 + "%");
        } else if (level < 10000) {
            setText("下载中" + SPACE + level / 100 + "%");
        } else {
            onDownloadEnd();
        }
    }

}
