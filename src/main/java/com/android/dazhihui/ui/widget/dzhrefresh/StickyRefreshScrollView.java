/*
 * Puts a StickyScrollView inside the pull-to-refresh base so it can be pulled from the top or the
 * bottom. The base class builds the scroll view and both loading layouts through the overridden
 * factory methods. The two readiness checks compare the scroll view's offset with its content
 * height.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.StickyScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class StickyRefreshScrollView extends PullToRefreshBase<StickyScrollView> {

	private StickyScrollView stickyScrollView;

	public StickyRefreshScrollView(Context context) {
		super(context);
	}

	public StickyRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyRefreshScrollView(Context context, Mode mode) {
		super(context, mode);
	}

	public StickyRefreshScrollView(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}

	/**
	 * 获取滚动的方向 (non-Javadoc)
	 * 
	 * @see com.handmark.pulltorefresh.library.PullToRefreshBase#getPullToRefreshScrollDirection()
	 */
	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	/**
	 * 添加滚动的控件 (non-Javadoc)
	 * 
	 * @see com.handmark.pulltorefresh.library.PullToRefreshBase#createRefreshableView(android.content.Context,
	 *      android.util.AttributeSet)
	 */
	@Override
	protected StickyScrollView createRefreshableView(Context context,
			AttributeSet attrs) {
		stickyScrollView = new StickyScrollView(context, attrs);
		// Gives the scroll view a fixed id so it can be found by that id and Android can save and
		// restore its state.
		stickyScrollView.setId(R.id.stick_stick_view);
		return stickyScrollView;
	}

	/**
	 * 加载头部/底部刷新视图 (non-Javadoc)
	 * 
	 * @see com.handmark.pulltorefresh.library.PullToRefreshBase#createLoadingLayout(android.content.Context,
	 *      com.handmark.pulltorefresh.library.PullToRefreshBase.Mode,
	 *      android.content.res.TypedArray)
	 */
	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode,
			TypedArray attrs) {
		switch (mode) {
			case PULL_FROM_END: {
				// The footer is a rotating loader whose text takes the wo_news_bg color, while the
				// header is the plain DzhLoadingLayout.
				DzhRotateLoadingLayout flipLoadingLayout = new DzhRotateLoadingLayout(
						context, mode, getPullToRefreshScrollDirection(), attrs);
				flipLoadingLayout.setTextFooterColor(getContext().getResources()
						.getColor(R.color.wo_news_bg));
				return flipLoadingLayout;
			}
			case PULL_FROM_START:
			default:
				return new DzhLoadingLayout(context, mode,
						getPullToRefreshScrollDirection(), attrs);
		}
	}

	/*
	 * 检测是否滚动到顶端
	 */
	@Override
	protected boolean isReadyForPullStart() {
		// An offset of 0 means the top edge of the content is showing.
		return stickyScrollView.getScrollY() == 0;
	}

	/**
	 * 检测是否滚动到底部
	 */
	@Override
	protected boolean isReadyForPullEnd() {
		// The end is reached once the offset covers the content height minus this layout's height.
		// For example, with a 2000 px child in an 800 px layout, an end pull is allowed at a
		// scroll of 1200 or more. With no child there is nothing to scroll and no end pull.
		View viewChild = stickyScrollView.getChildAt(0);
		if (viewChild != null) {
			return stickyScrollView.getScrollY() >= viewChild.getHeight()
					- getHeight();
		}
		return false;
	}

}
