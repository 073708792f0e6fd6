/*
 * Minimal contract for a panel that reports its visibility and hides itself.
 */
package com.android.dazhihui.ui.widget.kchart;

public interface Popup {

    boolean isShowing();

    void hide();
}
