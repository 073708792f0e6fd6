/*
 * Wraps a pull-to-refresh container around an SHGoldContanierLayout so it can be refreshed by
 * pulling down vertically; pulling up to load more is never enabled. A pull only starts when the
 * container reports it is scrolled to its top. The header indicator is a DzhLoadingLayout whose
 * background follows the app's current colour scheme, both when it is created and when
 * changeLookFace is called.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhLoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class SHGoldContanierRefreshLayout extends PullToRefreshBase<SHGoldContanierLayout> {
    private DzhLoadingLayout headerLoadingLayout;
    private SHGoldContanierLayout mContanier;

    public SHGoldContanierRefreshLayout(Context context) {
        super(context);
    }

    public SHGoldContanierRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SHGoldContanierRefreshLayout(Context context, Mode mode) {
        super(context, mode);
    }

    public SHGoldContanierRefreshLayout(Context context, Mode mode, AnimationStyle animationStyle) {
        super(context, mode, animationStyle);
    }

    public SHGoldContanierRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected SHGoldContanierLayout createRefreshableView(Context context, AttributeSet attrs) {
        // mContanier is only assigned here, so isReadyForPullStart, getContanier and
        // changeLookFace depend on the base class having created the refreshable view first.
        this.mContanier = new SHGoldContanierLayout(context, attrs);
        return this.mContanier;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return this.mContanier.isScrollTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Always false, so a pull from the bottom edge never starts, whatever the mode.
        return false;
    }

    public SHGoldContanierLayout getContanier() {
        return this.mContanier;
    }

    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        switch (mode) {
            // The footer keeps the library's default look; every other mode gets the custom
            // header, which is kept for later recolouring.
            case PULL_FROM_END:
                return super.createLoadingLayout(context, mode, attrs);
            default:
                this.headerLoadingLayout = new DzhLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
                if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
                    this.headerLoadingLayout.setBackgroundResource(R.color.white);
                } else {
                    this.headerLoadingLayout.setBackgroundResource(R.color.theme_black_header_bg);
                }
                return this.headerLoadingLayout;
        }
    }

    public void changeLookFace(ColorScheme colorScheme) {
        this.mContanier.changeLookFace(colorScheme);
        // The header colour is read from the global screen settings rather than from the
        // colorScheme argument, which only reaches the container.
        if (AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE) {
            this.headerLoadingLayout.setBackgroundResource(R.color.white);
        } else {
            this.headerLoadingLayout.setBackgroundResource(R.color.theme_black_header_bg);
        }
    }
}
