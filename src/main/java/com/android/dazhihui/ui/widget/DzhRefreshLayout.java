/*
 * A frame layout that wraps one content view and adds a header above it and a footer below it, for
 * pull-to-refresh from the top and pull-to-load from the bottom. dispatchTouchEvent classes each
 * gesture as horizontal or vertical and feeds it to a GestureDetector. Its onScroll callback turns
 * vertical drags at an edge into the signed offset mOffset, and adjust moves the three views by
 * it. On release, adjust either snaps back or locks the layout in PULL_DISABLE and calls the
 * LoadListener. Touches stay blocked until complete or completeRefresh posts a reset to idle.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.dzhrefresh.DzhLoading;

public class DzhRefreshLayout extends FrameLayout implements GestureDetector.OnGestureListener, Animation.AnimationListener {
    /**
     * Set while a load is running; dispatchTouchEvent swallows every touch in this mode.
     */
    public static final int PULL_DISABLE = 7;
    public static final int PULL_IDLE = 0;
    public static final int PULL_LOAD_FROM_BOTTOM = 4;
    public static final int PULL_LOAD_FROM_TOP = 2;
    public static final int PULL_SLIDE_FROM_BOTTOM = 3;
    public static final int PULL_SLIDE_FROM_TOP = 1;
    private static final int TOUCH_MODE_DOWN = 0;
    private static final int TOUCH_MODE_UP = 3;
    private static final int TOUCH_MODE_X = 1;
    private static final int TOUCH_MODE_Y = 2;
    /**
     * The content view: the first child from XML, found once the header and footer are appended
     * after it.
     */
    private View mBodyView;
    private int mBottomHeight;
    private int[] mBottomTipIds;
    private View mBottomView;
    private Animation mAnimRDown;
    private Animation mAnimRUp;
    private ImageView ivFArrow;
    private Context mContext;
    /**
     * Built with this layout as its listener, so its scroll callbacks land in onScroll, which
     * computes mOffset.
     */
    private GestureDetector mGDetector = new GestureDetector(this);
    private View mHeaderView;
    private int mHeadHeight;
    /**
     * Height of this layout at the last onLayout; footer placement and snap-back use it as the
     * bottom edge of the content.
     */
    private int mHeight;
    private LoadListener mListener;
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Pull distance in pixels: negative while the header is pulled down, positive while the footer
     * is pulled up, 0 at rest. onLayout places all three views from this value, so it must agree
     * with any offsetTopAndBottom shifts, or a relayout makes them jump.
     */
    private int mOffset;
    /**
     * One of the PULL_ constants; adjust and onScroll move it from idle to slide, then load, then
     * disable, and complete returns it to idle.
     */
    private int mPullMode = PULL_IDLE;
    /**
     * One of the TOUCH_MODE_ constants, set by dispatchTouchEvent to record whether the current
     * gesture is undecided, horizontal, vertical or released.
     */
    private int mTouchMode;
    /**
     * Index 0 is the tip shown while pulling, index 1 the tip shown once release would trigger a
     * load.
     */
    private int[] mTopTipIds;
    /**
     * Extra pixels past the header height that a top pull must travel before it arms a refresh.
     */
    private int showDistance = 5;
    private TextView tvFNotice;
    private TextView tvHNotice;

    /**
     * onLoad receives PULL_LOAD_FROM_TOP or PULL_LOAD_FROM_BOTTOM after a release past the
     * threshold. The layout stays locked until complete or completeRefresh is called.
     */
    public interface LoadListener {
        void onLoad(int pullMode);
    }

    /**
     * Lets a content view that is not a ScrollView report its scroll edges. Because onScroll casts
     * the content to ViewGroup, an implementer must also be a ViewGroup.
     */
    public interface Pullable {
        boolean isAtTop();

        boolean isAtBottom();
    }

    private DzhLoading dzhLoading;
    private boolean isEnablePullFromBottom = false;
    private boolean isEnablePullFromTop = false;

    public DzhRefreshLayout(Context context) {
        this(context, null);
    }

    public DzhRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mAnimRUp = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_up);
        this.mAnimRUp.setAnimationListener(this);
        this.mAnimRDown = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_down);
        this.mAnimRDown.setAnimationListener(this);
        this.mTopTipIds = new int[]{R.string.pull_to_refresh_pull_label, R.string.pull_to_refresh_release_label};
        this.mBottomTipIds = new int[]{R.string.bottom_slide_notice, R.string.release_notice};
        this.mHeaderView = LayoutInflater.from(this.mContext).inflate(R.layout.refresh_top_layout, null);
        this.mBottomView = LayoutInflater.from(this.mContext).inflate(R.layout.refresh_bottom_layout, null);
        // Header and footer are measured here, before any layout pass, so their heights are known
        // for the offset math and the footer's fixed layout height.
        measureView(this.mHeaderView);
        measureView(this.mBottomView);
        this.mHeadHeight = this.mHeaderView.getMeasuredHeight();
        this.mBottomHeight = this.mBottomView.getMeasuredHeight();
        this.tvHNotice = (TextView) this.mHeaderView.findViewById(R.id.tv_notice);
        this.ivFArrow = (ImageView) this.mBottomView.findViewById(R.id.iv_arrow);
        this.tvFNotice = (TextView) this.mBottomView.findViewById(R.id.tv_notice);
        this.ivFArrow.setImageResource(R.drawable.arrow_up);
        this.tvHNotice.setText(this.mTopTipIds[0]);
        this.tvFNotice.setText(this.mBottomTipIds[0]);
        this.dzhLoading = (DzhLoading) this.mHeaderView.findViewById(R.id.dzhLoading);
        // Both edge views start hidden until setEnablePullFromTop or setEnablePullFromBottom turns
        // them on.
        this.mHeaderView.setVisibility(View.INVISIBLE);
        this.mBottomView.setVisibility(View.INVISIBLE);
    }

    public void initAdvertUpPullView(String str) {
    }

    /**
     * The array needs at least two entries, because adjust and onAnimationStart read index 1 when
     * a pull is armed.
     */
    public void setRefreshTopTips(int[] tips) {
        if (this.mTopTipIds != tips) {
            this.mTopTipIds = tips;
        }
        this.tvHNotice.setText(this.mTopTipIds[0]);
    }

    public void setRefreshBottomTips(int[] tips) {
        if (this.mBottomTipIds != tips) {
            this.mBottomTipIds = tips;
        }
        this.tvFNotice.setText(this.mBottomTipIds[0]);
    }

    /**
     * Measures a view that is not yet attached, so its measured height can be read. With no fixed
     * layout height, the height is measured unspecified, which lets the view take its natural
     * content height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        view.measure(childWidthSpec, lpHeight > 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, 0));
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        finishInflate();
    }

    /**
     * The header and footer are appended after the XML content, so getChildAt(0) is still the
     * content view. If no child came from XML, index 0 would be the header itself.
     */
    protected void finishInflate() {
        addView(this.mHeaderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(this.mBottomView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.mBottomHeight));
        this.mBodyView = getChildAt(0);
        // 关闭越界滚动效果和边缘渐隐
        if (this.mBodyView instanceof AdapterView || (this.mBodyView instanceof ScrollView)) {
            this.mBodyView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            this.mBodyView.setHorizontalFadingEdgeEnabled(false);
            this.mBodyView.setVerticalFadingEdgeEnabled(false);
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Stacks header, body and footer from mOffset. With a header 50 tall and mOffset -50, the
        // header spans 0 to 50 and the body starts at 50.
        this.mHeaderView.layout(0, (-this.mHeadHeight) - this.mOffset, getMeasuredWidth(), -this.mOffset);
        this.mBodyView.layout(0, -this.mOffset, getMeasuredWidth(), getMeasuredHeight() - this.mOffset);
        this.mHeight = getMeasuredHeight();
        this.mBottomView.layout(0, this.mHeight - this.mOffset, getMeasuredWidth(), (this.mHeight - this.mOffset) + this.mBottomHeight);
    }

    public void setEnablePullFromBottom(boolean isEnablePullFromBottom) {
        this.isEnablePullFromBottom = isEnablePullFromBottom;
        if (this.isEnablePullFromBottom) {
            this.mBottomView.setVisibility(View.VISIBLE);
        } else {
            this.mBottomView.setVisibility(View.INVISIBLE);
        }
    }

    public void setEnablePullFromTop(boolean isEnablePullFromTop) {
        this.isEnablePullFromTop = isEnablePullFromTop;
        if (this.isEnablePullFromTop) {
            this.mHeaderView.setVisibility(View.VISIBLE);
        } else {
            this.mHeaderView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A touch is never intercepted; this layout decides per event whether children get the real
     * event or an ACTION_CANCEL.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        float newX;
        float newY;
        int deltaX;
        int deltaY;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.mTouchMode = TOUCH_MODE_DOWN;
                this.mLastMotionX = ev.getX();
                this.mLastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                newX = ev.getX(0);
                newY = ev.getY(0);
                deltaX = (int) (this.mLastMotionX - newX);
                deltaY = (int) (this.mLastMotionY - newY);
                this.mLastMotionX = newX;
                this.mLastMotionY = newY;
                // The direction is decided only once per gesture, on the first move that differs
                // in x and y. A move with equal deltas leaves the mode undecided, and the next
                // move tries again.
                if (this.mTouchMode != TOUCH_MODE_DOWN) {
                    break;
                } else if (Math.abs(deltaY) < Math.abs(deltaX)) {
                    this.mTouchMode = TOUCH_MODE_X;
                    break;
                } else if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    this.mTouchMode = TOUCH_MODE_Y;
                    break;
                } else {
                    this.mTouchMode = TOUCH_MODE_DOWN;
                    break;
                }
        }
        // PULL_DISABLE means a load is running; all touches are swallowed until complete() resets the
        // mode to idle.
        if (this.mPullMode == PULL_DISABLE) {
            return true;
        }
        // The detector runs before adjust, so onScroll has already updated mOffset when
        // adjust(ACTION_MOVE) repositions the views.
        this.mGDetector.onTouchEvent(ev);
        // Releasing during a vertical pull either snaps back or starts a load. The release then
        // reaches children as ACTION_CANCEL, so it does not count as a tap or click on the
        // content.
        if (ev.getAction() == MotionEvent.ACTION_UP && !(this.mPullMode == PULL_IDLE || this.mTouchMode == TOUCH_MODE_X)) {
            this.mTouchMode = TOUCH_MODE_UP;
            adjust(ev.getAction());
            ev.setAction(MotionEvent.ACTION_CANCEL);
            return super.dispatchTouchEvent(ev);
        } else if (this.mTouchMode == TOUCH_MODE_X) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                this.mTouchMode = TOUCH_MODE_UP;
            }
            return super.dispatchTouchEvent(ev);
        } else {
            adjust(ev.getAction());
            if (ev.getAction() == MotionEvent.ACTION_UP || this.mPullMode == PULL_IDLE || this.mTouchMode == TOUCH_MODE_X) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    this.mTouchMode = TOUCH_MODE_UP;
                }
                return super.dispatchTouchEvent(ev);
            }
            // While a pull is active, children receive only ACTION_CANCEL and true is returned.
            // The content therefore does not scroll itself while the layout is dragging it.
            ev.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(ev);
            return true;
        }
    }

    /**
     * On ACTION_UP it finishes a pull according to mPullMode. On ACTION_MOVE it repositions the
     * views from mOffset and arms or disarms the load threshold. Any other action only
     * invalidates.
     */
    private void adjust(int action) {
        if (action == MotionEvent.ACTION_UP) {
            int bodyTop = this.mBodyView.getTop();
            int hTop = this.mHeaderView.getTop();
            int fBottom = this.mBottomView.getBottom();
            int bBottom = this.mBodyView.getBottom();
            switch (this.mPullMode) {
                case PULL_SLIDE_FROM_TOP:
                    // Each offsetTopAndBottom delta is target minus current position. Here the
                    // header goes back to -mHeadHeight and the body back to 0.
                    this.mHeaderView.offsetTopAndBottom(((-hTop) - this.mHeadHeight) - 0);
                    this.mBodyView.offsetTopAndBottom((-bodyTop) - 0);
                    this.mPullMode = PULL_IDLE;
                    this.mOffset = 0;
                    break;
                case PULL_LOAD_FROM_TOP:
                    this.mHeaderView.offsetTopAndBottom((-hTop) - 0);
                    // Leaves the header fully visible at top 0 with the body just below it.
                    // mOffset is set to match, so a relayout during loading keeps this position.
                    this.mBodyView.offsetTopAndBottom((-bodyTop) + this.mHeadHeight);
                    this.dzhLoading.startLoading();
                    this.tvHNotice.setText(R.string.load_notice);
                    this.mPullMode = PULL_DISABLE;
                    this.mOffset = -this.mHeadHeight;
                    // With top pulls disabled, the load is not reported and the layout is reset
                    // straight away.
                    if (this.isEnablePullFromTop) {
                        if (this.mListener != null) {
                            this.mListener.onLoad(PULL_LOAD_FROM_TOP);
                        }
                        break;
                    }
                    complete();
                    break;
                case PULL_SLIDE_FROM_BOTTOM:
                    // Puts the footer's top back at mHeight and the body bottom at mHeight, hiding
                    // the footer again.
                    this.mBottomView.offsetTopAndBottom(((0 + this.mHeight) - fBottom) + this.mBottomHeight);
                    this.mBodyView.offsetTopAndBottom((0 + this.mHeight) - bBottom);
                    this.mPullMode = PULL_IDLE;
                    this.mOffset = 0;
                    break;
                case PULL_LOAD_FROM_BOTTOM:
                    if (this.isEnablePullFromBottom) {
                        if (this.mListener != null) {
                            this.mListener.onLoad(PULL_LOAD_FROM_BOTTOM);
                        }
                        // The footer's bottom is pinned to mHeight and the body is raised by
                        // mBottomHeight. The arrow is swapped for the progress view until complete
                        // resets them.
                        this.mBottomView.offsetTopAndBottom((0 + this.mHeight) - fBottom);
                        this.mBodyView.offsetTopAndBottom(((0 + this.mHeight) - bBottom) - this.mBottomHeight);
                        this.mBottomView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
                        this.mBottomView.findViewById(R.id.pb).setVisibility(View.VISIBLE);
                        this.ivFArrow.setImageResource(R.drawable.arrow_up);
                        this.tvFNotice.setText(R.string.load_notice);
                        this.mPullMode = PULL_DISABLE;
                        this.mOffset = this.mBottomHeight;
                        break;
                    }
                    complete();
                    break;
                default:
                    break;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            int y = Math.abs(this.mOffset);
            // Passes the pull as a percentage of the arming threshold. With a header 50 tall, an
            // offset of -33 gives 33*100/55 = 60, and pulling past the threshold gives values
            // above 100.
            this.dzhLoading.refresh((y * 100) / (this.mHeadHeight + this.showDistance));
            if (this.mPullMode == PULL_SLIDE_FROM_TOP || this.mPullMode == PULL_LOAD_FROM_TOP) {
                this.mBodyView.offsetTopAndBottom((-this.mOffset) - this.mBodyView.getTop());
                // complete sets the header GONE, so it is shown again here on the next pull if top
                // pulls are enabled.
                if (this.isEnablePullFromTop && this.mHeaderView != null && this.mHeaderView.getVisibility() != View.VISIBLE) {
                    this.mHeaderView.setVisibility(View.VISIBLE);
                }
                this.mHeaderView.offsetTopAndBottom(((-this.mHeadHeight) - this.mOffset) - this.mHeaderView.getTop());
            } else if (this.mPullMode == PULL_SLIDE_FROM_BOTTOM || this.mPullMode == PULL_LOAD_FROM_BOTTOM) {
                if (!(!this.isEnablePullFromBottom || this.mBottomView == null || this.mBottomView.getVisibility() == View.VISIBLE)) {
                    this.mBottomView.setVisibility(View.VISIBLE);
                }
                if (this.isEnablePullFromBottom) {
                    this.mBodyView.offsetTopAndBottom((-this.mOffset) - this.mBodyView.getTop());
                    this.mBottomView.offsetTopAndBottom(((-this.mOffset) - this.mBottomView.getTop()) + this.mHeight);
                }
            }
            // Threshold for arming a top refresh is the header height plus showDistance; with a
            // header 50 tall the pull must reach 55 pixels before PULL_SLIDE_FROM_TOP becomes
            // PULL_LOAD_FROM_TOP and the release tip shows. Pulling back below it returns to
            // PULL_SLIDE_FROM_TOP.
            if ((-this.mOffset) >= this.mHeadHeight + this.showDistance) {
                if (this.mPullMode == PULL_SLIDE_FROM_TOP) {
                    this.mPullMode = PULL_LOAD_FROM_TOP;
                    this.tvHNotice.setText(this.mTopTipIds[1]);
                }
            } else if (this.mOffset >= this.mBottomHeight) {
                if (this.mPullMode == PULL_SLIDE_FROM_BOTTOM) {
                    this.mPullMode = PULL_LOAD_FROM_BOTTOM;
                    this.mBottomView.findViewById(R.id.iv_arrow).startAnimation(this.mAnimRDown);
                }
            } else if (this.mPullMode == PULL_LOAD_FROM_TOP) {
                this.mPullMode = PULL_SLIDE_FROM_TOP;
                this.tvHNotice.setText(this.mTopTipIds[0]);
            } else if (this.mPullMode == PULL_LOAD_FROM_BOTTOM) {
                this.mPullMode = PULL_SLIDE_FROM_BOTTOM;
                this.mBottomView.findViewById(R.id.iv_arrow).startAnimation(this.mAnimRUp);
            }
        }
        invalidate();
    }

    /**
     * finishState 1 and 2 choose a success or failure notice, and any other value a generic one.
     * The header keeps showing that notice for one second before the posted complete(0) resets
     * everything.
     */
    public void completeRefresh(int finishState) {
        this.dzhLoading.stopLoading();
        this.dzhLoading.refresh(100);
        String notice = "完成刷新";
        if (finishState == 1) {
            notice = "刷新成功";
        } else if (finishState == 2) {
            notice = "刷新失败";
        }
        this.tvHNotice.setText(notice);
        postDelayed(new Runnable() {
            public void run() {
                DzhRefreshLayout.this.complete(0);
            }
        }, 1000);
    }

    /**
     * Does nothing when idle, so calling it without an active pull does not disturb the layout.
     */
    public void complete() {
        if (this.mPullMode != PULL_IDLE) {
            complete(0);
        }
    }

    public void complete(int closeMode) {
        // The reset runs later through post(), so mPullMode stays PULL_DISABLE and touches stay
        // blocked until it runs. It hides both edge views, moves all three views back to their
        // rest positions and restores the first tip of each array.
        post(new Runnable() {
            public void run() {
                final int pPullY = DzhRefreshLayout.this.mOffset;
                final int pPullMode = DzhRefreshLayout.this.mPullMode;
                final int visibility = DzhRefreshLayout.this.mHeaderView.getVisibility();
                DzhRefreshLayout.this.dzhLoading.stopLoading();
                DzhRefreshLayout.this.dzhLoading.refresh(0);
                DzhRefreshLayout.this.mHeaderView.setVisibility(View.GONE);
                DzhRefreshLayout.this.mBottomView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
                DzhRefreshLayout.this.mBottomView.findViewById(R.id.pb).setVisibility(View.GONE);
                DzhRefreshLayout.this.mBottomView.setVisibility(View.GONE);
                DzhRefreshLayout.this.mHeaderView.offsetTopAndBottom((-DzhRefreshLayout.this.mHeaderView.getTop()) - DzhRefreshLayout.this.mHeadHeight);
                DzhRefreshLayout.this.mBodyView.offsetTopAndBottom(-DzhRefreshLayout.this.mBodyView.getTop());
                DzhRefreshLayout.this.mBottomView.offsetTopAndBottom((DzhRefreshLayout.this.mHeight - DzhRefreshLayout.this.mBottomView.getBottom()) + DzhRefreshLayout.this.mBottomHeight);
                DzhRefreshLayout.this.tvHNotice.setText(DzhRefreshLayout.this.mTopTipIds[0]);
                DzhRefreshLayout.this.tvFNotice.setText(DzhRefreshLayout.this.mBottomTipIds[0]);
                DzhRefreshLayout.this.mPullMode = PULL_IDLE;
                DzhRefreshLayout.this.mOffset = 0;
                DzhRefreshLayout.this.invalidate();
            }
        });
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * Applies scroll deltas to mOffset only while the content sits at an enabled edge. It returns
     * false so the detector does not consume anything. distanceY is positive when the finger moves
     * up.
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        View pullableView = getChildAt(0);
        if (pullableView == null) {
            return false;
        }
        // 拖动阻尼
        float ry = (float) (((double) distanceY) * 0.8d);
        boolean isScrollView = pullableView instanceof ScrollView;
        if (isScrollView || (pullableView instanceof Pullable)) {
            ViewGroup pullableContainer = (ViewGroup) pullableView;
            boolean atTop;
            boolean atBottom;
            if (isScrollView) {
                atTop = pullableContainer.getScrollY() == 0;
                // The ScrollView is at the bottom when its single child's bottom, minus the scroll
                // position, equals this layout's height.
                atBottom = (pullableContainer.getChildAt(0).getBottom() - pullableContainer.getScrollY()) - getMeasuredHeight() == 0;
            } else {
                Pullable pullable = (Pullable) pullableView;
                atTop = pullable.isAtTop();
                atBottom = pullable.isAtBottom();
            }
            if (atTop && this.isEnablePullFromTop) {
                // A pull only starts from idle on a gesture already classed as vertical
                // (TOUCH_MODE_Y), so a mostly horizontal swipe never opens the header or footer.
                if (ry < 0.0f && this.mPullMode == PULL_IDLE && this.mTouchMode == TOUCH_MODE_Y) {
                    this.mPullMode = PULL_SLIDE_FROM_TOP;
                }
                if (this.mPullMode != PULL_IDLE) {
                    // Accumulates the damped delta and clamps it at 0. Starting from 0, a drag
                    // with distanceY -10 gives ry -8 and mOffset -8, while pushing back past the
                    // rest position stops at 0 instead of going positive.
                    this.mOffset = (int) (((float) this.mOffset) + ry);
                    if (this.mOffset >= 0) {
                        ry = 0.0f;
                    } else {
                        ry = (float) this.mOffset;
                    }
                    this.mOffset = (int) ry;
                }
            } else if (atBottom && this.isEnablePullFromBottom) {
                if (ry > 0.0f && this.mPullMode == PULL_IDLE && this.mTouchMode == TOUCH_MODE_Y) {
                    this.mPullMode = PULL_SLIDE_FROM_BOTTOM;
                }
                if (this.mPullMode != PULL_IDLE) {
                    this.mOffset = (int) (((float) this.mOffset) + ry);
                    // A bottom pull is clamped the other way, so mOffset never goes below 0 while
                    // the footer is being dragged.
                    this.mOffset = this.mOffset > 0 ? this.mOffset : 0;
                }
            }
        }
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void setOnLoadListener(LoadListener l) {
        this.mListener = l;
    }

    /**
     * Fires when the footer arrow starts rotating, and sets the header or footer tip to match the
     * mode that triggered the rotation.
     */
    public void onAnimationStart(Animation animation) {
        switch (this.mPullMode) {
            case PULL_SLIDE_FROM_TOP:
                this.tvHNotice.setText(this.mTopTipIds[0]);
                break;
            case PULL_LOAD_FROM_TOP:
                this.tvHNotice.setText(this.mTopTipIds[1]);
                break;
            case PULL_SLIDE_FROM_BOTTOM:
                this.tvFNotice.setText(this.mBottomTipIds[0]);
                break;
            case PULL_LOAD_FROM_BOTTOM:
                this.tvFNotice.setText(this.mBottomTipIds[1]);
                break;
            default:
                break;
        }
        invalidate();
    }

    /**
     * Swaps the arrow drawable once the rotation ends, so the arrow keeps its new direction after
     * the animation.
     */
    public void onAnimationEnd(Animation animation) {
        switch (this.mPullMode) {
            case PULL_SLIDE_FROM_BOTTOM:
                this.ivFArrow.setImageResource(R.drawable.arrow_up);
                return;
            case PULL_LOAD_FROM_BOTTOM:
                this.ivFArrow.setImageResource(R.drawable.arrow_down);
                return;
            default:
                return;
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void changeLookFace(ColorScheme colorScheme) {
    }
}
