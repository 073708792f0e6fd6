/*
 * Listens to the global layout passes of an activity's decor view and compares the root view's
 * height with the height of the visible window frame. When the hidden part goes above, or falls
 * back under, a quarter of the root's height, it flips a stored flag. It then tells every
 * registered listener once for that change.
 */
package com.tencent.im.helper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes, from how much of the screen's root view is
 * covered.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    /**
     * Last reported state: listeners are called only when a layout pass changes it, not on every
     * pass.
     */
    private boolean isSoftKeyboardOpened;

    public SoftKeyboardStateHelper(Activity activity) {
        this.activityRootView = activity.getWindow().getDecorView();
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // Example: a root view 2000 px tall with a 1200 px visible frame gives a heightDiff of
        // 800. That is over 500, so the keyboard counts as open and listeners get 800 as its
        // height.
        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        // more than a quarter of the screen hidden: the keyboard is up
        boolean opened = heightDiff > activityRootView.getRootView().getHeight() / 4;
        if (opened && !isSoftKeyboardOpened) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (!opened && isSoftKeyboardOpened) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : listeners) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }
}
