package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A panel that slides up from the bottom of the screen with an optional title over the content
 * view that is set.
 */
public class SelfPopwindow extends PopupWindow {

    private final LinearLayout mRoot;
    private final TextView mTitle;

    public SelfPopwindow(Context context) {
        super(context);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setBackgroundColor(Color.WHITE);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mTitle.setPadding(pad, pad, pad, pad);
        mTitle.setVisibility(View.GONE);
        mRoot.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(mRoot);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** An empty title hides the title row. */
    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setView(View content) {
        if (mRoot.getChildCount() > 1) mRoot.removeViewAt(1);
        if (content.getParent() instanceof ViewGroup) ((ViewGroup) content.getParent()).removeView(content);
        mRoot.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Opens the panel, or closes it when it shows; a parent that is not on screen (its page left) opens none. */
    public void showPopupWindow(View parent) {
        if (isShowing()) {
            dismiss();
        } else if (parent.isShown()) {
            // a tab left at the tap is hidden a looper turn later (MainContainer.switchPage's commit): look again after it
            parent.post(() -> {
                if (parent.isShown()) {
                    showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                }
            });
        }
    }
}
