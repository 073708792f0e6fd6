// Stand-in for the pull-to-refresh library's overscroll helper (com.handmark.pulltorefresh): when a
// fling carries the refreshable view past its start or end, the loading layout is shown by the
// overscrolled distance; the container returns to rest when the view is back in range.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {

	public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
			int scrollY, int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
		final int deltaValue, scrollValue, currentScroll;
		if (view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.HORIZONTAL) {
			deltaValue = deltaX;
			scrollValue = scrollX;
			currentScroll = view.getScrollX();
		} else {
			deltaValue = deltaY;
			scrollValue = scrollY;
			currentScroll = view.getScrollY();
		}
		if (!view.isPullToRefreshEnabled() || view.isRefreshing()) {
			return;
		}
		PullToRefreshBase.Mode mode = view.getMode();
		if (!isTouchEvent && deltaValue != 0) {
			int newScrollValue = deltaValue + scrollValue;
			if (newScrollValue < -fuzzyThreshold) {
				if (mode.showHeaderLoadingLayout()) {
					if (currentScroll == 0) {
						view.setState(PullToRefreshBase.State.OVERSCROLLING);
					}
					view.setHeaderScroll((int) (scaleFactor * (currentScroll + newScrollValue)));
				}
			} else if (newScrollValue > scrollRange + fuzzyThreshold) {
				if (mode.showFooterLoadingLayout()) {
					if (currentScroll == 0) {
						view.setState(PullToRefreshBase.State.OVERSCROLLING);
					}
					view.setHeaderScroll((int) (scaleFactor * (currentScroll + newScrollValue - scrollRange)));
				}
			} else if (view.getState() == PullToRefreshBase.State.OVERSCROLLING
					&& (Math.abs(newScrollValue) <= fuzzyThreshold
					|| Math.abs(newScrollValue - scrollRange) <= fuzzyThreshold)) {
				view.setState(PullToRefreshBase.State.RESET);
			}
		} else if (isTouchEvent && view.getState() == PullToRefreshBase.State.OVERSCROLLING) {
			view.setState(PullToRefreshBase.State.RESET);
		}
	}
}
