/*
 * Builds a pull-to-load list: a FrameLayout that stacks an optional header view, a ListView and an
 * optional footer view, all shifted vertically by mOffsetY in onLayout. Each touch goes through
 * dispatchTouchEvent into a VelocityTracker and a GestureDetector. onScroll turns slow vertical
 * drags at the list's top or bottom edge into offset changes, and adjust then moves the views and
 * advances the state NOR → SLIDE_* → LOAD_* → DISABLE. LoadingListener is told of each step. In
 * DISABLE all touches are swallowed until completed() posts processCompleted to the UI thread,
 * which restores the layout and returns to NOR.
 */
package com.android.dazhihui.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * mCurrentState holds one of NOR, DISABLE, SLIDE_TOP, LOAD_TOP, SLIDE_BOTTOM or LOAD_BOTTOM; the
 * ACTION_* values go to animationOver and the TYPE_* values to completed.
 */
public class AppendList extends FrameLayout implements GestureDetector.OnGestureListener,
		Animation.AnimationListener, AbsListView.OnScrollListener {
	// / 正常状态
	private static final int NOR = 1000;
	// / 加载中状态，触摸不交给列表处理
	private static final int DISABLE = 1001;
	// / 头部拉出中的标志
	private static final int SLIDE_TOP = 2001;
	// / 向上载入模式
	private static final int LOAD_TOP = 2002;
	// / 尾部拉出中的标志
	private static final int SLIDE_BOTTOM = 2003;
	// / 向下载入模式
	private static final int LOAD_BOTTOM = 2004;
	// / 载入状态下的消息响应模式
	public static final int ACTION_LOAD = 4000;
	// / 取消载入的标志
	public static final int ACTION_CANCEL = 4001;
	// / 插入到尾部的模式
	public static final int TYPE_APPEND = 3000;
	// / 直接替换的模式
	public static final int TYPE_REPLACE = 3001;

	/**
	 * Passed to the listener with the header for a top pull (DIRECTION_UP) and with the footer for
	 * a bottom pull (DIRECTION_DOWN).
	 */
	public static final int DIRECTION_UP = 2100;
	public static final int DIRECTION_DOWN = 2200;

	// / 上推模式需要的header布局
	private int mHeadId;
	// / 下推模式需要的footer布局
	private int mFootId;

	// / 响应聆听事件
	private LoadingListener mLoadingListener;

	// / 手势句柄
	private GestureDetector mGDetector;
	// / 速度句柄
	private VelocityTracker mVelocityTracker;
	// / 当前状态
	private int mCurrentState;

	// / 头部高度和尾部高度
	private int mHeadHeight, mFootHeight;

	// / 内部列表，以及头部与尾部视图
	private ListView mListView;
	private View mHeadView, mFootView;
	/**
	 * Cached normal selector, restored after drags and loading, because a transparent or empty
	 * selector is swapped in while the list is being pulled.
	 */
	private Drawable mSelector;

	// / 允许拖动的向下速度上限
	private final int mMaxActionNum = 2500;

	// / 前进的动画效果
	private Animation mTopRunAnim;
	// / 回退的动画效果
	private Animation mTopBackAnim;
	// / 底部进行的动画效果
	private Animation mBottomRunAnim;
	// / 底部回退的动画效果
	private Animation mBottomBackAnim;

	// / 前进的动画效果View
	private View mTopAnimView;
	// / 底部进行的动画效果View
	private View mBottomAnimView;

	/**
	 * The two public callbacks set by users; mClickListener and mLongClickListener are the inner
	 * adapters registered on the ListView that decide whether to forward to them.
	 */
	private ItemClickListener mItemClickListener;
	private MyItemClickListener mClickListener;
	private ItemLongClickListener mLongListener;
	private MyItemLongListener mLongClickListener;

	/**
	 * Cleared as soon as a drag becomes a pull; reset on every ACTION_DOWN and in
	 * processCompleted, so a finger lifted after pulling does not also click an item.
	 */
	private boolean canClick = true;

	// / 上下的偏移量
	private int mOffsetY;
	// / 控件的高度
	private int mHeight;
	// / 按下时的坐标
	private int mDownY = 0;
	private int mDownX = 0;
	// / 加载前适配器中的数据条数
	private int mOldCount;

	// /数据到达情况
	private int mDataTotal;
	/**
	 * Copies of the ListView's last onScroll values, used by the gesture onScroll to tell when the
	 * last row touches the bottom edge.
	 */
	private int mDataFirstIndex;
	private int mDataViewCount;

	/**
	 * completed casts this context to Activity, so it must be an Activity for completed to work,
	 * and unbind sets it to null.
	 */
	private Context mApp;

	public AppendList(Context context) {
		this(context, null);
	}

	/**
	 * The styled attributes are obtained and recycled without being read, so this constructor
	 * always uses the default header and footer layouts.
	 */
	public AppendList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mApp = context;
		initialize();
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.List);
		a.recycle();
		initData();
	}

	/**
	 * A layout id of 0 for topId or downId means no header or no footer; initialize sets the
	 * defaults first and these arguments then replace them.
	 */
	public AppendList(Context context, int topId, int downId) {
		super(context, null);
		mApp = context;
		initialize();
		mHeadId = topId;
		mFootId = downId;
		initData();
	}

	/**
	 * Must run before initData, which reads mHeadId and mFootId and registers mClickListener and
	 * mLongClickListener.
	 */
	private void initialize() {
		mHeadId = R.layout.hj_ui_top;
		mFootId = R.layout.hj_ui_bottom;
		mGDetector = new GestureDetector(this);
		mCurrentState = NOR;
		mOffsetY = 0;
		canClick = true;
		mOldCount = 0;
		mClickListener = new MyItemClickListener();
		mLongClickListener = new MyItemLongListener();
	}

	/**
	 * Children are added in the order header, list, footer. Header and footer are measured right
	 * away so their heights are known before the first layout; any exception is printed and
	 * construction continues.
	 */
	private void initData() {
		try {
			if (mHeadId != 0) {
				mHeadView = LayoutInflater.from(mApp).inflate(mHeadId, null);
				addView(mHeadView);
				measureView(mHeadView);
				mHeadHeight = mHeadView.getMeasuredHeight();
			} else {
				mHeadView = null;
			}

			mListView = new ListView(mApp);
			mListView.setDivider(getResources()
					.getDrawable(R.drawable.main_list_divide));
			addView(mListView);

			// The selector is set to a transparent color and then read back, so mSelector holds
			// the drawable the list really uses.
			mListView.setSelector(R.color.transparent);
			mSelector = mListView.getSelector();
			mListView.setCacheColorHint(0);
			if (mFootId != 0) {
				mFootView = LayoutInflater.from(mApp).inflate(mFootId, null);
				addView(mFootView);
				measureView(mFootView);
				mFootHeight = mFootView.getMeasuredHeight();
			} else {
				mFootView = null;
			}
			mListView.setOnScrollListener(this);
			mListView.setOnItemClickListener(mClickListener);
			mListView.setOnItemLongClickListener(mLongClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Measures a view that has not been laid out yet. The width comes from an unspecified parent
	 * of size 0. The height is exact when the layout params give a positive height, otherwise
	 * unspecified, so the view reports its natural height.
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * The header sits just above the list and the footer just below it, all moved up by mOffsetY.
	 * Negative offsets show the header, positive ones show the footer. With h=800, header and
	 * footer 100 and mOffsetY=-100: header 0..100, list 100..900, footer 900..1000.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int h = b - t;
		try {
			mHeight = h;
			if (mHeadView != null)
				mHeadView.layout(0, -mHeadHeight - mOffsetY, getWidth(),
						-mOffsetY);
			mListView.layout(0, -mOffsetY, getWidth(), -mOffsetY + h);
			if (mFootView != null) {
				mFootView.layout(0, -mOffsetY + h, getWidth(), -mOffsetY + h
						+ mFootHeight);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The adapter count at touch-down becomes mOldCount, which processCompleted later uses as
		// the index of the first appended row.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (mListView.getAdapter() != null)
				mOldCount = mListView.getAdapter().getCount();
			canClick = true;
			if (mCurrentState == NOR) {
				if (mLoadingListener != null)
					mLoadingListener.prepareAnimation(mHeadView, mFootView);
			}
		}
		// While loading, every event is consumed here and never reaches the list.
		if (mCurrentState == DISABLE) {
			return true;
		} else if (mCurrentState == NOR) {
			// During a move the highlight is hidden with a transparent selector; any other action
			// restores the cached one.
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			} else {
				mListView.setSelector(mSelector);
			}
			if (mTopAnimView != null) {
				mTopAnimView.clearAnimation();
			}

			if (mBottomAnimView != null) {
				mBottomAnimView.clearAnimation();
			}

			// The tracker is obtained lazily and recycled on ACTION_UP in adjust. It gets the
			// event before the gesture detector because onScroll reads its velocity.
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(ev);
			// The detector runs first so onScroll can update mOffsetY and the state before adjust
			// positions the views from them.
			mGDetector.onTouchEvent(ev);
			adjust(ev.getAction());
			return super.dispatchTouchEvent(ev);
		} else {
			mListView.setSelector(new BitmapDrawable());
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			}
			mVelocityTracker.addMovement(ev);
			mGDetector.onTouchEvent(ev);
			adjust(ev.getAction());
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				return true;
			} else {
				return true;
			}
		}
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	public boolean onFling(MotionEvent velocityX, MotionEvent velocityY,
			float arg2, float arg3) {
		return false;
	}

	/**
	 * Returns false in every case, so the detector never consumes the event. Mostly horizontal
	 * drags are ignored, and the offset only changes while the vertical velocity is between -2000
	 * and 2500 px/s.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (mListView == null)
			return false;
		if (Math.abs(e2.getX() - e1.getX()) > Math
				.abs(e2.getY() - e1.getY())) {
			return false;
		}
		VelocityTracker velocityTracker = mVelocityTracker;
		// Velocity in pixels per second, capped at 10000.
		velocityTracker.computeCurrentVelocity(1000, 10000);
		int velocityY = (int) velocityTracker.getYVelocity();
		if (velocityY > -2000 && velocityY < mMaxActionNum) {
			// The view moves half as far as the finger. GestureDetector gives distanceY as
			// previous minus current y, so a 40 px drag downward gives -40, adjustY -20, and
			// mOffsetY drops by 20, showing 20 px of header.
			float adjustY = (float) (distanceY * 0.5);
			if (mListView != null){
				// With no items or no child views there is no edge to pull from.
				if (mListView.getCount() == 0 || mListView.getChildCount() == 0){
					return false;
				}
			} else {
				return false;
			}
			// 当前第一项可见，并且top是0的时候，活动上拉
			if (mListView.getFirstVisiblePosition() == 0
					&& mListView.getChildAt(0).getTop() == 0 && mHeadView != null) {
				if (adjustY < 0 && mCurrentState == NOR) {
					mListView.setPressed(false);
					canClick = false;
					mCurrentState = SLIDE_TOP;
				}
				if (mCurrentState != NOR) {
					mListView.setPressed(false);
					mOffsetY += adjustY;
					if (mOffsetY > 0)
						mOffsetY = 0;
				}
			} // 当前项在最后一项可见，并且底部刚好触底的时候
			// At the bottom edge the first visible index equals total minus visible count and the
			// last child's bottom equals this view's height. An upward pull starts SLIDE_BOTTOM
			// and mOffsetY is clamped to at least 0.
			if (mDataFirstIndex == mDataTotal - mDataViewCount
					&& mListView.getChildAt(mDataViewCount - 1).getBottom() == getMeasuredHeight()
					&& mFootView != null) {
				if (adjustY > 0 && mCurrentState == NOR) {
					mListView.setPressed(false);
					canClick = false;
					mCurrentState = SLIDE_BOTTOM;
				}
				if (mCurrentState != NOR) {
					mListView.setPressed(false);
					mOffsetY += adjustY;
					if (mOffsetY < 0)
						mOffsetY = 0;
				}
			}
		}
		return false;
	}

	public void onLongPress(MotionEvent arg0) {

	}

	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	public void onShowPress(MotionEvent arg0) {

	}

	// 根据触摸动作调整头部、列表与尾部的位置及状态
	private void adjust(int action) {
		// 当button发生up时，修正header部位
		if (action == MotionEvent.ACTION_UP) {
			// On release, the current positions are read because offsetTopAndBottom moves by a
			// delta, so each snap is computed from where the views are now.
			int top = mListView.getTop();
			int hTop = mHeadView != null ? mHeadView.getTop() : 0;
			int fBot = mFootView != null ? mFootView.getBottom() : 0;
			int lBot = mListView.getBottom();
			switch (mCurrentState) {
			// Released before the threshold. With mHeight 800, footer height 100 and footer at
			// 750..850, the shift is 800-850+100=50, putting the footer back at 800..900 just
			// below the view.
			case SLIDE_BOTTOM:
				if (mFootView != null) {
					mFootView.offsetTopAndBottom(mHeight - fBot + mFootHeight);
					mListView.offsetTopAndBottom(mHeight - lBot);
					mCurrentState = NOR;
					mOffsetY = 0;
					recoverAnimationView();
				}
				break;
			// Released before the threshold: the header goes back to top -mHeadHeight and the list
			// back to top 0.
			case SLIDE_TOP:
				if (mHeadView != null) {
					mHeadView.offsetTopAndBottom(-hTop - mHeadHeight);
					mListView.offsetTopAndBottom(-top);
					mCurrentState = NOR;
					mOffsetY = 0;
					recoverAnimationView();
				}
				break;
			// Released past the threshold. The header snaps to top 0, the list is pushed down by
			// one header height, and mOffsetY is set so onLayout keeps that position. The state
			// becomes DISABLE before loading is called.
			case LOAD_TOP:
				if (mHeadView != null) {
					mHeadView.offsetTopAndBottom(-hTop);
					mListView.offsetTopAndBottom(-top + mHeadHeight);
					mOffsetY = -mHeadHeight;

					mCurrentState = DISABLE;
					if (mLoadingListener != null && mHeadView != null)
						mLoadingListener.loading(this, DIRECTION_UP);
					if (mTopAnimView != null) {
						mTopAnimView.setVisibility(View.INVISIBLE);
						mTopAnimView.clearAnimation();
					}
				}
				break;
			// Mirror of the top case: the footer is fully shown at the bottom, the list is raised
			// by one footer height, and touches are blocked until completed.
			case LOAD_BOTTOM:
				if (mFootView != null) {
					mFootView.offsetTopAndBottom(mHeight - fBot);
					mListView.offsetTopAndBottom(mHeight - lBot - mFootHeight);
					mCurrentState = DISABLE;
					mOffsetY = mFootHeight;
					if (mLoadingListener != null)
						mLoadingListener.loading(this, DIRECTION_DOWN);
					if (mBottomAnimView != null) {
						mBottomAnimView.setVisibility(View.INVISIBLE);
						mBottomAnimView.clearAnimation();
					}
				}
				break;
			}
			// A new tracker is obtained on the next gesture.
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
		} else {
			// For moves and downs the views are realigned to the mOffsetY that onScroll just set,
			// using the same velocity window; cancel does nothing here.
			if (action != MotionEvent.ACTION_CANCEL) {
				VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(1000, 10000);
				int velocityY = (int) velocityTracker.getYVelocity();
				if (velocityY > -2000 && velocityY < mMaxActionNum) {
					// Puts the list's top at -mOffsetY.
					mListView.offsetTopAndBottom(-mOffsetY - mListView.getTop());
					if (mCurrentState == SLIDE_TOP
							|| mCurrentState == LOAD_TOP) {
						if (mHeadView != null) {
							mHeadView.setVisibility(VISIBLE);
							mHeadView.offsetTopAndBottom(-mHeadHeight
									- mOffsetY - mHeadView.getTop());
						}
					} else if (mCurrentState == SLIDE_BOTTOM
							|| mCurrentState == LOAD_BOTTOM) {
						if (mFootView != null) {
							mFootView.setVisibility(VISIBLE);
							mFootView.offsetTopAndBottom(
									0 - mOffsetY - mFootView.getTop() + mHeight);
						}
					}

					// The threshold is a full header or footer height. With a header of 120 and
					// mOffsetY -130 the state moves to LOAD_TOP. prepareLoading fires only on that
					// change, and falling back under the threshold in a load state returns to the
					// slide state with cancelLoading.
					if (-mOffsetY >= mHeadHeight && mHeadView != null) {
						canClick = false;
						if (mCurrentState == SLIDE_TOP) {
							mCurrentState = LOAD_TOP;
							if (mTopAnimView != null) {
								mTopAnimView.startAnimation(mTopRunAnim);
							}
							if (mLoadingListener != null)
								mLoadingListener.prepareLoading(this, mHeadView, DIRECTION_UP);
						}
					} else if (mOffsetY >= mFootHeight && mFootView != null) {
						canClick = false;
						if (mCurrentState == SLIDE_BOTTOM) {
							mCurrentState = LOAD_BOTTOM;
							if (mBottomAnimView != null) {
								mBottomAnimView.startAnimation(mBottomRunAnim);
							}
							if (mLoadingListener != null)
								mLoadingListener.prepareLoading(this, mFootView, DIRECTION_DOWN);
						}
					} else if (mCurrentState == LOAD_TOP && mHeadView != null) {
						mCurrentState = SLIDE_TOP;
						if (mLoadingListener != null)
							mLoadingListener.cancelLoading(this, mHeadView, DIRECTION_UP);
						if (mTopAnimView != null) {
							mTopAnimView.startAnimation(mTopBackAnim);
						}
					} else if (mCurrentState == LOAD_BOTTOM
							&& mFootView != null) {
						mCurrentState = SLIDE_BOTTOM;
						if (mLoadingListener != null)
							mLoadingListener.cancelLoading(this, mFootView, DIRECTION_DOWN);
						if (mBottomAnimView != null) {
							mBottomAnimView.startAnimation(mBottomBackAnim);
						}
					}
				}
			}
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	/**
	 * Records the visible window for the bottom-edge test in the gesture onScroll.
	 */
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mDataTotal = totalItemCount;
		mDataFirstIndex = firstVisibleItem;
		mDataViewCount = visibleItemCount;
	}

	/**
	 * Reports by the current state, not by which animation ended: load states send ACTION_LOAD,
	 * slide states send ACTION_CANCEL, and NOR or DISABLE send nothing.
	 */
	public void onAnimationEnd(Animation arg0) {
		switch (mCurrentState) {
		case LOAD_BOTTOM:
			if (mLoadingListener != null)
				mLoadingListener.animationOver(mBottomAnimView, ACTION_LOAD);
			break;
		case SLIDE_BOTTOM:
			if (mLoadingListener != null)
				mLoadingListener.animationOver(mBottomAnimView, ACTION_CANCEL);
			break;
		case SLIDE_TOP:
			if (mLoadingListener != null)
				mLoadingListener.animationOver(mTopAnimView, ACTION_CANCEL);
			break;
		case LOAD_TOP:
			if (mLoadingListener != null)
				mLoadingListener.animationOver(mTopAnimView, ACTION_LOAD);
			break;
		}
	}

	public void onAnimationRepeat(Animation arg0) {

	}

	public void onAnimationStart(Animation arg0) {

	}

	/**
	 * Can be called from any thread; the work is posted to the UI thread through the Activity that
	 * mApp must be.
	 */
	public void completed(final int direction, final int type, final boolean scrollToFirst) {
		((Activity) mApp).runOnUiThread(new Runnable() {
			public void run() {
				processCompleted(direction, type, scrollToFirst);
			}
		});
	}

	/**
	 * The header goes with DIRECTION_UP when it exists; any other case reports the footer if there
	 * is one.
	 */
	private void processCompleted(int direction, int type, boolean scrollToFirst) {
		if (mLoadingListener != null) {
			if (direction == DIRECTION_UP && null != mHeadView)
				mLoadingListener.overLoading(this, mHeadView, direction);
			else if (null != mFootView)
				mLoadingListener.overLoading(this, mFootView, direction);
		}
		canClick = true;
		invalidate();
		recoverAnimationView();
		mOffsetY = 0;
		if (mHeadView != null) {
			mHeadView.offsetTopAndBottom(-mHeadHeight);
		}
		if (mFootView != null) {
			mFootView.offsetTopAndBottom(mHeight + mFootHeight);
		}
		// Moves the list by minus its current top, so its top is back at 0.
		mListView.offsetTopAndBottom(-mListView.getTop());
		// For TYPE_APPEND downward with more rows than before, row mOldCount is placed one item
		// height above the bottom: with mHeight 800, item 76 and mOldCount 20, row 20's top lands
		// at 724. Upward appends and any other type go to row 0.
		if (scrollToFirst) {
			if (type == TYPE_APPEND) {
				if (direction == DIRECTION_UP) {
					mListView.setSelection(0);
				} else {
					if (mListView.getAdapter() != null) {
						int height = getLastItemHeight();
						if (mListView.getAdapter().getCount() > mOldCount) {
							mListView.setSelectionFromTop(mOldCount, mHeight
									- height);
						} else {
							mListView.setSelection(mOldCount);
						}
					}
				}
			} else {
				mListView.setSelection(0);
			}
		}
		// Refreshed so the next load counts new rows from here.
		if (mListView.getAdapter() != null) {
			mOldCount = mListView.getAdapter().getCount();
		}
		// NOR lets touches reach the list again and re-enables item clicks.
		mCurrentState = NOR;
		mListView.setSelector(mSelector);
	}

	/**
	 * A null selector is ignored; mSelector is re-read so later restores use the new one.
	 */
	public void setSelector(Drawable selector) {
		if (mListView != null && selector != null) {
			mListView.setSelector(selector);
			mSelector = mListView.getSelector();
		}
	}

	/**
	 * True only between a release past the threshold and the matching completed.
	 */
	public boolean isLoading(){
		return mCurrentState == DISABLE;
	}

	public void setSelector(int selector) {
		if (mListView != null) {
			mListView.setSelector(selector);
			mSelector = mListView.getSelector();
		}
	}

	public void setSelection(int position) {
		if (mListView != null) {
			mListView.setSelection(position);
		}
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnItemLongClickListener(ItemLongClickListener listener) {
		mLongListener = listener;
	}

	public void setCacheColorHint(int cacheColorHint) {
		if (mListView != null) {
			mListView.setCacheColorHint(cacheColorHint);
		}
	}

	public void setScrollingCacheEnabled(boolean enabled) {
		if (mListView != null) {
			mListView.setScrollingCacheEnabled(enabled);
		}
	}

	public void setDivider(int res) {
		if (mListView != null) {
			mListView.setDivider(getResources().getDrawable(res));
		}
	}

	public void setDivider(Drawable drawable) {
		if (mListView != null) {
			mListView.setDivider(drawable);
		}
	}

	public void setDividerHeight(int height) {
		if (mListView != null) {
			mListView.setDividerHeight(height);
		}
	}

	public void scrollPosition(int position) {
		if (mListView != null) {
			mListView.setSelection(position);
		}
	}

	public void addListHeaderView(View v) {
		if (mListView != null) {
			mListView.addHeaderView(v);
		}
	}

	public void addListBottomView(View v) {
		if (mListView != null) {
			mListView.addFooterView(v);
		}
	}

	public void removeListHeaderView(View v) {
		if (mListView != null) {
			mListView.removeHeaderView(v);
		}
	}

	public void removeListBottomView(View v) {
		if (mListView != null) {
			mListView.removeFooterView(v);
		}
	}

	public int getHeaderViewsCount() {
		if (mListView != null)
			return mListView.getHeaderViewsCount();
		return 0;
	}

	public int getBottomViewsCount() {
		if (mListView != null)
			return mListView.getFooterViewsCount();
		return 0;
	}

	/**
	 * A null adapter is ignored; mOldCount starts at the new adapter's count.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (mListView != null && adapter != null) {
			mListView.setAdapter(adapter);
			mOldCount = adapter.getCount();
		}
	}

	public void addHeaderView(View v) {
		if (mListView != null) {
			mListView.addHeaderView(v);
		}
	}

	/**
	 * Casts the list's current adapter to BaseAdapter in order to notify it.
	 */
	public void notifyDataSetChanged() {
		if (mListView != null && mListView.getAdapter() != null)
			((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * layoutId is looked up among this view's descendants, such as views inside the header. This
	 * object becomes the listener of both animations, so onAnimationEnd reports their ends.
	 */
	public void setTopLoadingAnimation(Animation run, Animation back,
			int layoutId) {
		mTopRunAnim = run;
		mTopBackAnim = back;
		mTopAnimView = findViewById(layoutId);
		if (mTopRunAnim != null)
			mTopRunAnim.setAnimationListener(this);
		if (mTopBackAnim != null)
			mTopBackAnim.setAnimationListener(this);
	}

	/**
	 * Same as the top setter, for the footer's run and back animations.
	 */
	public void setBotLoadingAnimation(Animation run, Animation back,
			int layoutId) {
		mBottomRunAnim = run;
		mBottomBackAnim = back;
		mBottomAnimView = findViewById(layoutId);
		if (mBottomRunAnim != null)
			mBottomRunAnim.setAnimationListener(this);
		if (mBottomBackAnim != null)
			mBottomBackAnim.setAnimationListener(this);
	}

	/**
	 * getLastItemHeight 获取一项的高度（含分隔线），用于定位新追加的数据
	 * 
	 * @return int
	 */
	private int getLastItemHeight() {
		// Measures the child at index 1 of the visible children and adds the divider, for example
		// 75 + 1 = 76. If that child is missing, the footer height is used. Fewer than two items,
		// or no adapter, gives 0.
		ListAdapter adapter = mListView.getAdapter();
		if (adapter != null) {
			if (adapter.getCount() > 1) {
				View view = mListView.getChildAt(1);
				if (view != null) {
					measureView(view);
					return view.getMeasuredHeight()
							+ mListView.getDividerHeight();
				} else if (mFootView != null) {
					return mFootHeight;
				}
			}
			return 0;
		} else {
			return 0;
		}
	}

	/**
	 * recoverAnimationView 恢复动画item
	 */
	private void recoverAnimationView() {
		// Undoes the INVISIBLE state set when loading begins and stops any running animation on
		// both views.
		if (mTopAnimView != null) {
			mTopAnimView.clearAnimation();
			mTopAnimView.setVisibility(View.VISIBLE);
		}

		if (mBottomAnimView != null) {
			mBottomAnimView.clearAnimation();
			mBottomAnimView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The tracking call runs for every click, and the user callback only in NOR with canClick set,
	 * with this AppendList passed as the parent.
	 */
	class MyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		@SensorsDataInstrumented
		public void onItemClick(AdapterView<?> adapterView, View view, int arg2,
				long arg3) {
			SensorsDataAutoTrackHelper.trackListView(adapterView, view, arg2);

			if (mItemClickListener != null && mCurrentState == NOR
					&& canClick) {
				mItemClickListener.onItemClick2(AppendList.this, view, arg2, arg3);
			}
		}
	}

	/**
	 * Returns false when the press is blocked, so the ListView treats it as not handled.
	 */
	class MyItemLongListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i,
				long l) {
			if (mLongListener != null && mCurrentState == NOR && canClick) {
				boolean result = mLongListener.onItemLongClick2(AppendList.this, view, i, l);
				return result;
			}
			return false;
		}
	}

	public ListAdapter getAdapter() {
		try {
			if (mListView != null) {
				return mListView.getAdapter();
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * setOnLoadingListener设置加载相关事件的监听，传入null时忽略
	 *
	 * @param listener
	 */
	public void setOnLoadingListener(LoadingListener listener) {
		if (listener != null) {
			this.mLoadingListener = listener;
		}
	}

	/**
	 * Drops the listeners and context and detaches this from the four animations; completed must
	 * not be called after this because it casts mApp.
	 */
	public void unbind() {
		mApp = null;
		mLoadingListener = null;
		mClickListener = null;
		mItemClickListener = null;
		mLongClickListener = null;
		mLongListener = null;
		if (mTopRunAnim != null) {
			mTopRunAnim.setAnimationListener(null);
		}

		if (mTopBackAnim != null) {
			mTopBackAnim.setAnimationListener(null);
		}

		if (mBottomRunAnim != null) {
			mBottomRunAnim.setAnimationListener(null);
		}

		if (mBottomBackAnim != null) {
			mBottomBackAnim.setAnimationListener(null);
		}
	}

	/**
	 * ItemClickListener item点击事件响应
	 */
	public interface ItemClickListener {
		/**
		 * position and id come straight from the ListView, so header views added with
		 * addListHeaderView count toward position.
		 */
		public void onItemClick2(View parent, View v, int position, long id);
	}

	/**
	 * ItemLongClickListener item长按事件响应
	 */
	public interface ItemLongClickListener {
		/**
		 * The returned value is passed back to the ListView as the long-click result.
		 */
		public boolean onItemLongClick2(View parent, View v, int position, long id);
	}

	/**
	 * LoadingListener加载相关事件响应 当prepareLoading方法执行后，松手时loading方法执行。当调用AppendList的completed方法后，执行overLoading方法
	 *
	 */
	public interface LoadingListener {
		// 头部或底部动画结束时调用，action为ACTION_LOAD或ACTION_CANCEL
		public void animationOver(View anim, int action);

		// 拖动超过头部或底部高度、进入载入模式时触发
		public void prepareLoading(View parent, View anim, int direction);

		// completed调用后执行
		public void overLoading(View parent, View anim, int direction);

		// 在载入模式下松手、进入加载过程时执行
		public void loading(View parent, int direction);

		// 载入模式下拖回到头部或底部高度以内时触发
		public void cancelLoading(View parent, View anim, int direction);

		// 响应dispatchTouchEvent被解释为按下动作后执行
		public void prepareAnimation(View top, View bot);
	}
}
