package com.android.dazhihui.ui.widget.flip;

/**
 * The indicator of a ViewFlow: it hears page switches and the exact scroll offset.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    void setViewFlow(ViewFlow view);

    /** h is the flow's scroll position, oldh the previous one. */
    void onScrolled(int h, int v, int oldh, int oldv);
}
