package com.android.dazhihui.ui.widget;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds whether a touch at a screen point lands on something that can still scroll vertically,
 * so a drawer knows whether a drag is its own or the content's.
 */
public class TouchScrollHelper {

    private final Rect mRect = new Rect();

    /**
     * Whether a visible view under (rawX, rawY) in root can scroll: towards its end (up, the
     * content moving up) or towards its start.
     */
    public boolean canScrollAt(View root, boolean up, float rawX, float rawY) {
        if (root == null || root.getVisibility() != View.VISIBLE) return false;
        root.getGlobalVisibleRect(mRect);
        if (!mRect.contains((int) rawX, (int) rawY)) return false;
        if (root.canScrollVertically(up ? 1 : -1)) return true;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (canScrollAt(group.getChildAt(i), up, rawX, rawY)) return true;
            }
        }
        return false;
    }

    public static String actionToString(int action) {
        return MotionEvent.actionToString(action);
    }
}
