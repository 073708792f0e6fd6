// Stand-in for the pull-to-refresh container library (com.handmark.pulltorefresh), which no registry
// serves: a LinearLayout that holds a loading layout before and after the refreshable view (which sits
// in a FrameLayout filling the room between them, as the library lays it out), lets the
// user drag them into sight when the view is at its start or end, and calls the refresh listener.
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Holds the refreshable view between two loading layouts. Touches pass from onInterceptTouchEvent
 * and onTouchEvent into pullEvent and setState, and the container animates its own scroll to show
 * or hide the layouts. Unlike the library, it reads no pull-to-refresh attributes from XML, so the
 * mode stays PULL_FROM_START unless code sets it. It also has no manual-refresh mode or state.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** A pull moves the loading layout by this fraction of the finger's travel. */
	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	/**
	 * Indexes 0..18 of the container's styled attributes, which loading layouts read by index. The
	 * app declares no such attributes, so the array names none and every index reads as unset.
	 */
	private static final int[] PULL_TO_REFRESH_ATTRS = new int[19];

	private static final String STATE_STATE = "ptr_state";
	private static final String STATE_MODE = "ptr_mode";
	private static final String STATE_CURRENT_MODE = "ptr_current_mode";
	private static final String STATE_SUPER = "ptr_super";

	/**
	 * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public enum Orientation {
		VERTICAL, HORIZONTAL
	}

	public enum AnimationStyle {
		ROTATE, FLIP
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, OVERSCROLLING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	protected LoadingLayout mHeaderLayout;
	protected LoadingLayout mFooterLayout;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private boolean mScrollingWhileRefreshingEnabled = false;
	private boolean mIsBeingDragged = false;
	private boolean mFilterTouchEvents = true;
	private int mTouchSlop;
	private float mLastMotionX, mLastMotionY;
	private float mInitialMotionX, mInitialMotionY;
	private ValueAnimator mScrollAnimator;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	/**
	 * The animation style is ignored here, unlike the library, which keeps it to choose between a
	 * rotating and a flipping loading layout.
	 */
	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mRefreshableView = createRefreshableView(context, attrs);
		LinearLayout.LayoutParams lp = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
				? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
		FrameLayout wrapper = new FrameLayout(context);
		wrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		super.addView(wrapper, -1, lp);

		TypedArray a = context.obtainStyledAttributes(PULL_TO_REFRESH_ATTRS);
		mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
		mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
		a.recycle();
		ViewGroup.LayoutParams llp = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
				? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
				: new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		super.addView(mHeaderLayout, 0, llp);
		super.addView(mFooterLayout, -1, llp);
		updateUIForMode();
	}

	public abstract Orientation getPullToRefreshScrollDirection();

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** The loading layout shown for the given end; subclasses give their own. */
	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		// The library builds a rotating or flipping layout here according to the animation style,
		// each with its own default drawable; in this stub every layout is the plain default one,
		// whatever the style.
		return new DefaultLoadingLayout(context, mode, getPullToRefreshScrollDirection());
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	public final State getState() {
		return mState;
	}

	public final boolean isPullToRefreshEnabled() {
		return mMode != Mode.DISABLED;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	/** With filtering on, a drag starts only when it goes more along the pull direction than across it. */
	public final void setFilterTouchEvents(boolean filterEvents) {
		mFilterTouchEvents = filterEvents;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Shows the start loading layout as refreshing and calls the listener, as a pull would. */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * The library enters a separate MANUAL_REFRESHING state here, and getState reports it; this
	 * stub has no such state, so a refresh started in code goes through REFRESHING and looks the
	 * same as one started by a pull.
	 */
	public final void setRefreshing(boolean doScroll) {
		if (!isRefreshing()) {
			if (mCurrentMode == Mode.DISABLED || mCurrentMode == Mode.BOTH) {
				mCurrentMode = Mode.PULL_FROM_START;
			}
			setState(State.REFRESHING, doScroll);
		}
	}

	/** Ends a refresh: the loading layouts reset and scroll out of sight. */
	public void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	protected void setState(State state, boolean... params) {
		mState = state;
		switch (state) {
			case RESET:
				onReset();
				break;
			case PULL_TO_REFRESH:
				currentLoadingLayout().pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				currentLoadingLayout().releaseToRefresh();
				break;
			case REFRESHING:
				onRefreshing(params.length == 0 || params[0]);
				break;
			case OVERSCROLLING:
			default:
				break;
		}
	}

	protected void onRefreshing(boolean doScroll) {
		if (mMode.showHeaderLoadingLayout()) {
			mHeaderLayout.refreshing();
		}
		if (mMode.showFooterLoadingLayout()) {
			mFooterLayout.refreshing();
		}
		if (doScroll) {
			int target = mCurrentMode == Mode.PULL_FROM_END ? getFooterSize() : -getHeaderSize();
			smoothScrollTo(target, new Runnable() {
				@Override
				public void run() {
					callRefreshListener();
				}
			});
		} else {
			callRefreshListener();
		}
	}

	protected void onReset() {
		mIsBeingDragged = false;
		mState = State.RESET;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		smoothScrollTo(0, null);
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	protected final int getHeaderSize() {
		return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
				? mHeaderLayout.getWidth() : mHeaderLayout.getHeight();
	}

	protected final int getFooterSize() {
		return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
				? mFooterLayout.getWidth() : mFooterLayout.getHeight();
	}

	/** Scrolls the container so that a negative value shows the start layout, a positive the end one. */
	protected final void setHeaderScroll(int value) {
		int max = Math.round(Math.max(getWidth(), getHeight()) / FRICTION);
		value = Math.max(-max, Math.min(max, value));
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			scrollTo(value, 0);
		} else {
			scrollTo(0, value);
		}
	}

	private int getHeaderScroll() {
		return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
	}

	private void smoothScrollTo(int target, final Runnable onDone) {
		if (mScrollAnimator != null) {
			mScrollAnimator.cancel();
		}
		int from = getHeaderScroll();
		if (from == target) {
			if (onDone != null) {
				onDone.run();
			}
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(from, target);
		mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
		mScrollAnimator.setInterpolator(new DecelerateInterpolator());
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderScroll((Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCancelled && onDone != null) {
					onDone.run();
				}
			}
		});
		mScrollAnimator.start();
	}

	private LoadingLayout currentLoadingLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void updateUIForMode() {
		mHeaderLayout.setVisibility(mMode.showHeaderLoadingLayout() ? View.VISIBLE : View.GONE);
		mFooterLayout.setVisibility(mMode.showFooterLoadingLayout() ? View.VISIBLE : View.GONE);
		mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (refreshLoadingViewsSize()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Hides the loading layouts beyond the container's edges by a negative padding of their size;
	 * true when the padding changed.
	 */
	private boolean refreshLoadingViewsSize() {
		boolean horizontal = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL;
		int header = mHeaderLayout.getVisibility() == View.GONE ? 0
				: horizontal ? mHeaderLayout.getMeasuredWidth() : mHeaderLayout.getMeasuredHeight();
		int footer = mFooterLayout.getVisibility() == View.GONE ? 0
				: horizontal ? mFooterLayout.getMeasuredWidth() : mFooterLayout.getMeasuredHeight();
		if (horizontal) {
			if (getPaddingLeft() == -header && getPaddingRight() == -footer) {
				return false;
			}
			setPadding(-header, getPaddingTop(), -footer, getPaddingBottom());
		} else {
			if (getPaddingTop() == -header && getPaddingBottom() == -footer) {
				return false;
			}
			setPadding(getPaddingLeft(), -header, getPaddingRight(), -footer);
		}
		return true;
	}

	private boolean isReadyForPull() {
		switch (mMode) {
			case PULL_FROM_START:
				return isReadyForPullStart();
			case PULL_FROM_END:
				return isReadyForPullEnd();
			case BOTH:
				return isReadyForPullEnd() || isReadyForPullStart();
			default:
				return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled()) {
			return false;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					mLastMotionX = mInitialMotionX = event.getX();
					mLastMotionY = mInitialMotionY = event.getY();
					mIsBeingDragged = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
					return true;
				}
				if (isReadyForPull()) {
					boolean horizontal = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL;
					float diff = horizontal ? event.getX() - mLastMotionX : event.getY() - mLastMotionY;
					float otherDiff = horizontal ? event.getY() - mLastMotionY : event.getX() - mLastMotionX;
					if (Math.abs(diff) > mTouchSlop && (!mFilterTouchEvents || Math.abs(diff) > Math.abs(otherDiff))) {
						if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
							mIsBeingDragged = true;
							mCurrentMode = Mode.PULL_FROM_START;
						} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
							mIsBeingDragged = true;
							mCurrentMode = Mode.PULL_FROM_END;
						}
						if (mIsBeingDragged) {
							mLastMotionX = event.getX();
							mLastMotionY = event.getY();
						}
					}
				}
				break;
			default:
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled()) {
			return false;
		}
		if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
			return true;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPull()) {
					mLastMotionX = mInitialMotionX = event.getX();
					mLastMotionY = mInitialMotionY = event.getY();
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged) {
					mLastMotionX = event.getX();
					mLastMotionY = event.getY();
					pullEvent();
					return true;
				}
				return false;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH
							&& (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
						setState(State.REFRESHING, true);
					} else if (isRefreshing()) {
						smoothScrollTo(0, null);
					} else {
						setState(State.RESET);
					}
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	/** Moves the loading layout with the finger and switches between pull and release states. */
	private void pullEvent() {
		boolean horizontal = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL;
		float initial = horizontal ? mInitialMotionX : mInitialMotionY;
		float last = horizontal ? mLastMotionX : mLastMotionY;
		int newScroll;
		int itemDimension;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			newScroll = Math.round(Math.max(initial - last, 0) / FRICTION);
			itemDimension = getFooterSize();
		} else {
			newScroll = Math.round(Math.min(initial - last, 0) / FRICTION);
			itemDimension = getHeaderSize();
		}
		setHeaderScroll(newScroll);
		if (newScroll != 0 && !isRefreshing() && itemDimension > 0) {
			currentLoadingLayout().onPull(Math.abs(newScroll) / (float) itemDimension);
			if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	protected void onPtrSaveInstanceState(Bundle saveState) {
	}

	protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		onPtrSaveInstanceState(bundle);
		// The library also saves whether scrolling while refreshing is enabled and restores it;
		// this stub keeps only the state and the two modes, so after a restore that setting is
		// back to false.
		bundle.putInt(STATE_STATE, mState.ordinal());
		bundle.putInt(STATE_MODE, mMode.ordinal());
		bundle.putInt(STATE_CURRENT_MODE, mCurrentMode.ordinal());
		bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			setMode(Mode.values()[bundle.getInt(STATE_MODE, 0)]);
			mCurrentMode = Mode.values()[bundle.getInt(STATE_CURRENT_MODE, 0)];
			super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
			State viewState = State.values()[bundle.getInt(STATE_STATE, 0)];
			if (viewState == State.REFRESHING) {
				setState(viewState, true);
			}
			onPtrRestoreInstanceState(bundle);
			return;
		}
		super.onRestoreInstanceState(state);
	}

	/** The loading layout used where a subclass gives none: a label over an image, built in code. */
	private static final class DefaultLoadingLayout extends LoadingLayout {

		DefaultLoadingLayout(Context context, Mode mode, Orientation scrollDirection) {
			super(context);
			mMode = mode;
			mScrollDirection = scrollDirection;
			mInnerLayout = new FrameLayout(context);
			LinearLayout column = new LinearLayout(context);
			column.setOrientation(LinearLayout.VERTICAL);
			column.setGravity(android.view.Gravity.CENTER);
			mHeaderImage = new ImageView(context);
			mHeaderText = new TextView(context);
			mSubHeaderText = new TextView(context);
			mSubHeaderText.setVisibility(View.GONE);
			column.addView(mHeaderImage);
			column.addView(mHeaderText);
			column.addView(mSubHeaderText);
			int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
			column.setPadding(pad, pad, pad, pad);
			mInnerLayout.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
			addView(mInnerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			boolean end = mode == Mode.PULL_FROM_END;
			mPullLabel = context.getString(end ? com.android.dazhihui.R.string.pull_to_refresh_footer_pull_label
					: com.android.dazhihui.R.string.pull_to_refresh_pull_label);
			mRefreshingLabel = context.getString(end ? com.android.dazhihui.R.string.pull_to_refresh_footer_refreshing_label
					: com.android.dazhihui.R.string.pull_to_refresh_refreshing_label);
			mReleaseLabel = context.getString(end ? com.android.dazhihui.R.string.pull_to_refresh_footer_release_label
					: com.android.dazhihui.R.string.pull_to_refresh_release_label);
			reset();
		}

		@Override
		protected int getDefaultDrawableResId() {
			// Names no drawable resource, where the library's rotating and flipping layouts each
			// name a default image for the pull indicator.
			return 0;
		}

		@Override
		protected void onLoadingDrawableSet(android.graphics.drawable.Drawable imageDrawable) {
		}

		@Override
		protected void onPullImpl(float scaleOfLayout) {
			mHeaderImage.setRotation(Math.min(scaleOfLayout, 1f) * 180f);
		}

		@Override
		protected void pullToRefreshImpl() {
		}

		/**
		 * Shows no motion while refreshing, unlike the library's rotating layout, which spins its
		 * image until reset.
		 */
		@Override
		protected void refreshingImpl() {
		}

		@Override
		protected void releaseToRefreshImpl() {
		}

		@Override
		protected void resetImpl() {
			mHeaderImage.setRotation(0f);
		}
	}
}
