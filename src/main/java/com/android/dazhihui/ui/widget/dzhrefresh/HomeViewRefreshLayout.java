/*
 * Wraps a HomeView in the pull-to-refresh base so the home screen can be pulled to refresh. The
 * base class calls createRefreshableView and createLoadingLayout while it sets itself up. Those
 * calls fill the list, top layout and header fields that the readiness checks and changeLookFace
 * read later. Whether a pull may start depends on the HomeView's list being at its top or bottom,
 * and the header background follows the app-wide color scheme.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.HomeListView;
import com.android.dazhihui.ui.widget.IndexTopLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class HomeViewRefreshLayout extends PullToRefreshBase<HomeView> {

	private HomeView mHomeView;
	private HomeListView mHomeListView;
	private DzhLoadingLayout headerLoadingLayout;
	private IndexTopLayout mTopLayout;

	public HomeViewRefreshLayout(Context context) {
		super(context);
	}

	public HomeViewRefreshLayout(final Context context,
	                             final AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeViewRefreshLayout(Context context, AttributeSet attrs,
	                             int defStyle) {
		super(context, attrs, defStyle);
	}

	public HomeViewRefreshLayout(Context context, Mode mode) {
		super(context, mode);
	}

	public HomeViewRefreshLayout(Context context, Mode mode,
	                             AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected HomeView createRefreshableView(Context context,
	                                         AttributeSet attrs) {

		// Turns off the base class's touch-event filtering for this layout before the content view
		// is built.
		setFilterTouchEvents(false);
		mHomeView = new HomeView(context, attrs);
		mHomeListView = mHomeView.getHomeListView();
		mHomeListView.setVerticalScrollBarEnabled(false);
		mTopLayout = mHomeView.getTopLayout();

		return mHomeView;
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode,
	                                            TypedArray attrs) {
		// Only the header gets the custom DzhLoadingLayout, and it is kept in a field so
		// changeLookFace can recolor it later; the end mode gets the library default.
		switch (mode) {
			case PULL_FROM_END:
				return super.createLoadingLayout(context, mode, attrs);
			case PULL_FROM_START:
			default:
				headerLoadingLayout = new DzhLoadingLayout(
						context, mode, getPullToRefreshScrollDirection(), attrs);

				if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
					headerLoadingLayout.setBackgroundResource(R.color.white);
				} else {
					headerLoadingLayout.setBackgroundResource(R.color.theme_black_header_bg);
				}
				return headerLoadingLayout;
		}

	}

	@Override
	protected boolean isReadyForPullEnd() {
		// Before the list exists no end pull is allowed; afterwards readiness is whatever the list
		// reports for being scrolled to its bottom.
		if (mHomeListView != null) {
			return mHomeListView.scrollBottom();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullStart() {
		if (mHomeListView != null) {
			return mHomeListView.scrollTop();
		}
		return false;
	}

	/**
	 * Repaints the top and sort layouts with the given scheme, but picks the header background
	 * from the scheme stored in AppSettings2 rather than from the argument. It relies on
	 * createLoadingLayout having already built the header.
	 */
	public void changeLookFace(ColorScheme scheme) {
		mHomeView.getTopLayout().changeLookFace(scheme);
		mHomeView.getSortLayout().changeLookFace(scheme);

		if (AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE) {
			headerLoadingLayout.setBackgroundResource(R.color.white);
		} else {
			headerLoadingLayout.setBackgroundResource(R.color.theme_black_header_bg);
		}
	}

	public HomeView getHomeView() {
		return mHomeView;
	}

}
