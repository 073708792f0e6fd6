package com.android.dazhihui.ui.widget;

/**
 * 下拉刷新帮助接口
 * 
 */
public interface PullHeaderListener {

    /**
     * notify Listener when Header view change
     */
    void notifyHeaderViewChange();

    /**
     * notify Listener if scroll up pull header view.
     */
    void scrollUpPullView();
}
