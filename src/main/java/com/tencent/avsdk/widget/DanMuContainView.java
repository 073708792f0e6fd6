/*
 * Shows chat bullets as a vertical stack of DanMuView rows, each flying from right to left.
 * refreshDanMu queues an entry, and showNext starts a row while fewer than maxCount are on screen.
 * When a row's flight ends, it is removed and the next queued entry starts. The style and
 * listeners set beforehand apply only to rows created afterwards.
 */
package com.tencent.avsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.im.model.ChatEntity;

import java.util.LinkedList;

/**
 * 弹幕区：最多同时显示 maxCount 条弹幕，多出的排队等待
 */
public class DanMuContainView extends LinearLayout {

    private int maxCount = 3;
    private int background;
    private boolean highlight;
    /**
     * Number of rows currently in flight; isVisible reports whether it is above zero.
     */
    private int showing;
    private final LinkedList<ChatEntity> waiting = new LinkedList<>();
    private DanMuView.OnAvatarClickListener avatarClickListener;
    private DanMuView.OnAnimationListener animationListener;

    public DanMuContainView(Context context) {
        this(context, null);
    }

    public DanMuContainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @param background 弹幕背景资源，0 为默认
     * @param highlight  是否为醒目样式
     */
    public void setStyle(int background, boolean highlight) {
        this.background = background;
        this.highlight = highlight;
    }

    public void setMaxCount(int maxCount) {
        // Clamped so that a zero or negative value cannot stop every bullet from showing; for
        // example, setMaxCount(0) stores 1.
        this.maxCount = Math.max(1, maxCount);
    }

    public void setOnAvatarClickListener(DanMuView.OnAvatarClickListener listener) {
        avatarClickListener = listener;
    }

    public void setOnAnimationListener(DanMuView.OnAnimationListener listener) {
        animationListener = listener;
    }

    /**
     * 是否有弹幕正在显示
     */
    public boolean isVisible() {
        return showing > 0;
    }

    /**
     * 加入一条弹幕
     */
    public void refreshDanMu(ChatEntity entity) {
        waiting.add(entity);
        showNext();
    }

    private void showNext() {
        if (showing >= maxCount || waiting.isEmpty()) {
            return;
        }
        final DanMuView view = new DanMuView(getContext());
        view.bind(waiting.poll(), background, avatarClickListener);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showing++;
        setVisibility(View.VISIBLE);
        // Before layout the width is 0, so the screen width is used instead; each row starts one
        // width to the right and ends one width to the left.
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        view.fly(width, -width, animationListener, new Runnable() {
            @Override
            public void run() {
                // Freeing the slot and calling showNext chains the queue, so each finished flight
                // lets one waiting entry start.
                removeView(view);
                showing--;
                showNext();
            }
        });
    }
}
