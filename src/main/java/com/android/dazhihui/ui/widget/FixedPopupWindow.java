package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow whose drop-down placement stays under the anchor on Android 7.0 and later: a
 * MATCH_PARENT height there covers the whole screen from the top, so the height is cut to the
 * room that is left below the anchor.
 */
public class FixedPopupWindow extends PopupWindow {

    /** What the popup shows, for screens that reuse one popup for several tips. */
    private int mType;

    /** Whether the height was last cut by fitBelow, and the height it was cut to. */
    private boolean mFitted;
    private int mFittedHeight;

    public FixedPopupWindow() {
        super();
    }

    public FixedPopupWindow(Context context) {
        super(context);
    }

    public FixedPopupWindow(View contentView) {
        super(contentView);
    }

    public FixedPopupWindow(int width, int height) {
        super(width, height);
    }

    public FixedPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public FixedPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public void showAsDropDown(View anchor) {
        fitBelow(anchor);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        fitBelow(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        fitBelow(anchor);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    private void fitBelow(View anchor) {
        int height = getHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (height == ViewGroup.LayoutParams.MATCH_PARENT
                || (mFitted && height == mFittedHeight))) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            mFittedHeight = screenHeight - visible.bottom;
            setHeight(mFittedHeight);
            mFitted = true;
        }
    }
}
