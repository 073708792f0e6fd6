/*
 * A vertical pull-to-refresh wrapper from the handmark library whose refreshable view is an
 * HSNewContainerLayout. The base class calls createRefreshableView and createLoadingLayout while
 * constructing. It then asks isReadyForPullStart and isReadyForPullEnd during touches, so a
 * refresh can only begin from the top, when the inner wrap list reports it is at its top. The
 * start header is a themed DzhLoadingLayout, whose background is set when it is created and again
 * by changeLookFace.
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

public class HSNewContanierRefreshLayout extends PullToRefreshBase<HSNewContainerLayout> {
    private HSNewContainerLayout mContanier;
    private DzhLoadingLayout headerLoadingLayout;

    public HSNewContanierRefreshLayout(Context context) {
        super(context);
    }

    public HSNewContanierRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HSNewContanierRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HSNewContanierRefreshLayout(Context context, Mode mode) {
        super(context, mode);
    }

    public HSNewContanierRefreshLayout(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * Keeps the created container in mContanier. isReadyForPullStart and getContanier depend on
     * this reference.
     */
    @Override
    protected HSNewContainerLayout createRefreshableView(Context context, AttributeSet attrs) {
        mContanier = new HSNewContainerLayout(context, attrs);
        return mContanier;
    }

    /**
     * Pulling from the end gets the library's default loading layout. Pulling from the start, and
     * any other mode, gets the custom header, and only that header is remembered for later
     * re-theming.
     */
    @Override
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout;
        switch (mode) {
            case PULL_FROM_END:
                layout = super.createLoadingLayout(context, mode, attrs);
                break;
            case PULL_FROM_START:
            default:
                headerLoadingLayout = new DzhLoadingLayout(context, mode, getPullToRefreshScrollDirection(),
                        attrs);
                // A white scheme gets a white header; every other scheme gets the dark header
                // background.
                if(AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE){
                    headerLoadingLayout.setBackgroundResource(R.color.white);
                }else{
                    headerLoadingLayout.setBackgroundResource(R.color.theme_black_header_bg);
                }
                layout = headerLoadingLayout;
                break;
        }
        return layout;
    }


    @Override
    protected boolean isReadyForPullStart() {
        return mContanier.isScrollTop();
    }

    /**
     * Always false, so pulling up from the bottom never starts a refresh here.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }
    public HSNewContainerLayout getContanier() {
        return mContanier;
    }
    /**
     * The background is chosen from the scheme currently stored in AppSettings2, not from the
     * colorScheme argument. It relies on createLoadingLayout having already built the header.
     */
    public void changeLookFace(ColorScheme colorScheme) {
        if(AppSettings2.getScreenInfo().getColorScheme() == ColorScheme.WHITE){
            headerLoadingLayout.setBackgroundResource(R.color.white);
        }else{
            headerLoadingLayout.setBackgroundResource(R.color.theme_black_header_bg);
        }
    }
}
