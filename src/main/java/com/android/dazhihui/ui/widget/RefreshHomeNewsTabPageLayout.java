/*
 * Wraps a HomeNewsTabPageLayout in the pull-to-refresh base, scrolling vertically. Only a pull
 * from the start (top) can begin, and only when the inner layout reports it has reached the top.
 * Pulls from the start use DzhLoadingLayout for their indicator, while pulls from the end keep the
 * library's default. changeLookFace passes a color scheme on to the inner layout.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhLoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class RefreshHomeNewsTabPageLayout extends PullToRefreshBase<HomeNewsTabPageLayout> {
    /**
     * This field has no initializer on purpose: createRefreshableView sets it while the base
     * constructor runs, and a field initializer here would run afterwards and overwrite that
     * value.
     */
    private HomeNewsTabPageLayout scrollLayout;
    private static final String TAG = "StockRefreshViewPager";

    public RefreshHomeNewsTabPageLayout(Context context, Mode mode) {
        super(context, mode);
    }

    public RefreshHomeNewsTabPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshHomeNewsTabPageLayout(Context context, Mode mode, AnimationStyle animationStyle) {
        super(context, mode, animationStyle);
    }

    public RefreshHomeNewsTabPageLayout(Context context) {
        super(context);
    }

    public RefreshHomeNewsTabPageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        // Pulls from the end keep the library's default indicator; every other mode, including
        // BOTH, gets DzhLoadingLayout.
        switch (mode) {
            case PULL_FROM_END:
                return super.createLoadingLayout(context, mode, attrs);
            case PULL_FROM_START:
            case BOTH:
            default:
                return new DzhLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        }
    }

    @Override
    protected HomeNewsTabPageLayout createRefreshableView(Context context, AttributeSet attrs) {
        scrollLayout = new HomeNewsTabPageLayout(context, attrs);
        return scrollLayout;
    }


    @Override
    protected boolean isReadyForPullStart() {
        // The null check covers calls made before createRefreshableView has assigned the inner
        // layout.
        return scrollLayout != null && scrollLayout.isReahTop();
    }

    public void changeLookFace(ColorScheme scheme) {
        scrollLayout.changeLookFace(scheme);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Returning false means a pull from the end never starts, whatever mode is set.
        return false;
    }
}
