/*
 * Web view with vertical-only pull-to-refresh. By default a refresh reloads the page, and the
 * refresh ends when the page reports progress 100; every constructor wires both through init. A
 * pull is allowed at the top when scrolled to 0, and at the end once the scroll reaches the bottom
 * of the scaled content. On API 9 and above, an inner web view subclass forwards overscrolls to
 * the pull helper and clears a leftover OVERSCROLLING state after 200 ms.
 */
package com.android.dazhihui.ui.widget.dzhrefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class DzhRefreshWebView extends PullToRefreshBase<DzhWebView> {

	/**
	 * One static listener is shared by all instances. Replacing it through setOnRefreshListener
	 * drops the reload, while completion still comes from the progress listener.
	 */
	private static final OnRefreshListener<DzhWebView> defaultOnRefreshListener = new OnRefreshListener<DzhWebView>() {

		@Override
		public void onRefresh(PullToRefreshBase<DzhWebView> refreshView) {
			refreshView.getRefreshableView().reload();
		}
	};

	public DzhRefreshWebView(Context context) {
		super(context);
		init();
	}

	public DzhRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DzhRefreshWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DzhRefreshWebView(Context context, Mode mode) {
		super(context, mode);
		init();
	}

	public DzhRefreshWebView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		init();
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected DzhWebView createRefreshableView(Context context,
			AttributeSet attrs) {
		DzhWebView webView;
		// GINGERBREAD is API level 9, which matches the @TargetApi(9) on the inner class.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			webView = new InternalWebViewSDK9(context, attrs);
		} else {
			webView = new DzhWebView(context, attrs);
		}
		webView.setId(R.id.webview);
		return webView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// Content height is multiplied by the scale to get screen pixels. For example, 1000 × 1.5
		// = 1500 with a 600 px view is ready for a pull from the end once scrollY reaches 900.
		float exactContentHeight = (float) Math
				.floor((float) mRefreshableView.getContentHeight()
						* mRefreshableView.getScale());
		return mRefreshableView.getScrollY() >= (exactContentHeight - mRefreshableView
				.getHeight());
	}

	@Override
	protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
		super.onPtrRestoreInstanceState(savedInstanceState);
		// The web view's own state is restored after the base state, using the same bundle that
		// onPtrSaveInstanceState filled.
		mRefreshableView.restoreState(savedInstanceState);
	}

	@Override
	protected void onPtrSaveInstanceState(Bundle saveState) {
		super.onPtrSaveInstanceState(saveState);
		mRefreshableView.saveState(saveState);
	}

	private final DzhWebView.OnProgressChangeListener onProgressChangedListener = new DzhWebView.OnProgressChangeListener() {

		@Override
		public void onProgressChanged(WebView webView, int progress) {
			// Progress below 100 is ignored, so the refresh stays active until the page finishes.
			if (progress == 100) {
				onRefreshComplete();
			}
		}
	};

	private void init() {
		setOnRefreshListener(defaultOnRefreshListener);
		// init runs after the base constructor has returned, and it relies on mRefreshableView
		// already being set by then.
		mRefreshableView.addOnProgressChangeListener(onProgressChangedListener);
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode,
			TypedArray attrs) {
		switch (mode) {
		case PULL_FROM_END:
			LoadingLayout footerLayout = new DzhRotateLoadingLayout(context, mode,
					getPullToRefreshScrollDirection(), attrs);
			return footerLayout;

		case PULL_FROM_START:
		default:
			return new DzhLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
		}
	}
	
	@TargetApi(9)
	final class InternalWebViewSDK9 extends DzhWebView {

		static final int OVERSCROLL_FUZZY_THRESHOLD = 2;

		static final float OVERSCROLL_SCALE_FACTOR = 1.5f;

		/**
		 * Non-null while a delayed reset is pending, so at most one is queued at a time.
		 */
		private Runnable reset = null;

		public InternalWebViewSDK9(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
				int scrollY, int scrollRangeX, int scrollRangeY,
				int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

			final boolean returnValue = super.overScrollBy(deltaX, deltaY,
					scrollX, scrollY, scrollRangeX, scrollRangeY,
					maxOverScrollX, maxOverScrollY, isTouchEvent);

			OverscrollHelper.overScrollBy(DzhRefreshWebView.this, deltaX, scrollX, deltaY, scrollY,
					getScrollRange(), OVERSCROLL_FUZZY_THRESHOLD,
					OVERSCROLL_SCALE_FACTOR, isTouchEvent);

			// 过度滚动状态延迟复位
			if (reset == null
					&& DzhRefreshWebView.this.getState() == State.OVERSCROLLING) {
				reset = new Runnable() {

					@Override
					public void run() {
						reset = null;
						// The state is checked again because it may have left OVERSCROLLING during
						// the 200 ms wait.
						if (DzhRefreshWebView.this.getState() == State.OVERSCROLLING) {
							DzhRefreshWebView.this.setState(State.RESET);
						}
					}
				};
				postDelayed(reset, 200);
			}

			return returnValue;
		}

		private int getScrollRange() {
			// The range is the scaled content height minus the view height inside its padding,
			// floored at 0. For example, 1500 px of content in a 600 px view with 20 px of padding
			// gives 1500 - 580 = 920.
			double contentHeight = Math.floor(mRefreshableView
					.getContentHeight() * mRefreshableView.getScale());
			double viewHeight = getHeight() - getPaddingBottom() - getPaddingTop();
			return (int) Math.max(0, contentHeight - viewHeight);
		}
	}

}
