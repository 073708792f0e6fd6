/*
 * Hosts a two-page pager over a left panel. Page 1 is the observer's center fragment. Page 0 is a
 * transparent fragment 80% as wide as the pager, so while page 0 is showing, the left panel
 * underneath shows through and the center page still covers the right 20% strip. Every touch is
 * intercepted and routed by hand: on ACTION_DOWN the gesture is classified by current page and x,
 * and it is then forwarded to the pager, turned into a fake drag from that strip, or passed to the
 * left panel. The left panel's content is placed with changeLeft(). The adapter asks mObserver for
 * the center fragment when it builds page 1, so setObserver has to run before the pager first
 * populates.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * SlideableFrame.<br>
 * 可以左右滑动的框架.<br>
 * 中间页由FragmentObserver.getCenterFragment()提供, 左侧区域需要以代码的形式调用changeLeft()进行填充.<br>
 */

public class SlideableFrame extends FrameLayout {

    /**
     * The center fragment becomes pager page 1; a non-null left fragment is placed into the left
     * panel by changeLeft.
     */
    public interface FragmentObserver {
        public Fragment getLeftFragment();
        public Fragment getCenterFragment();
    }

    private MainScreen mParent;
    private FragmentManager mFragmentManager;
    private CustomViewPager mPagerView;
    private CustomAdapter mAdapter;

    private FrameLayout mLeftLayout;

    /**
     * Touch areas returned by isFrontContain and kept in mMarkAction for the rest of the gesture.
     */
    private static final int MARK_UNKNOW = -1;
    private static final int MARK_FRONT = 0;
    private static final int MARK_EDGE = 1;
    private static final int MARK_GROUND_LEFT = 2;

    /**
     * Page indexes matching pager positions 0 and 1.
     */
    public static final int LEFT = 0;
    public static final int MID = 1;

    private FragmentObserver mObserver;

    /**
     * Set only on ACTION_DOWN; every later event of the same gesture is routed by it until the
     * next down.
     */
    private int mMarkAction;
    private float mLastMotionX;

    /**
     * Copy of the edge-drag down event; isDownEvent stays true only while the finger stays within
     * DOWN_LIMIT of it, so the gesture counts as a tap.
     */
    private MotionEvent mDownEvent;
    private boolean isDownEvent = true;

    /**
     * Recomputed on every layout as 20% of the width, e.g. 1080 px wide gives 216 px.
     */
    private int mMarginWidth;
    private int mWidth;
    /**
     * Maximum movement in pixels, on each axis, for an edge gesture to still count as a tap.
     */
    private static final int DOWN_LIMIT = 5;

    public SlideableFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must also be a MainScreen, since it is cast to that type below to reach its
        // support fragment manager.
        if (!(context instanceof FragmentActivity)) {
            throw new RuntimeException("the Activity of SlideableFrame must be a FragmentActivity");
        }
        mParent = (MainScreen) context;
        mFragmentManager = mParent.getSupportFragmentManager();
        // Inflates the pager and the left panel into this frame; init() looks them up by id once
        // inflation finishes.
        LayoutInflater.from(context).inflate(R.layout.frame_slideable, this);
    }

    public void setScrollable(boolean scrollable) {
        // Before onFinishInflate has run there is no pager yet, and the call does nothing.
        if (mPagerView != null) {
            mPagerView.setScrollable(scrollable);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        mPagerView = (CustomViewPager) findViewById(R.id.front_curtain);
        mLeftLayout = (FrameLayout) findViewById(R.id.left_stub);

        mAdapter = new CustomAdapter(mFragmentManager);
        mPagerView.setAdapter(mAdapter);
        // Starts on the center page, so the left panel is hidden at first.
        mPagerView.setCurrentItem(1);
        mPagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // The left panel gets a right margin equal to the strip the center page keeps visible on
        // page 0 (1 − 0.8 = 0.2). It is set before super.onLayout, which reads the margin when it
        // positions children.
        mWidth = right - left;
        mMarginWidth = (int) (mWidth * 0.20f);
        ((LayoutParams) mLeftLayout.getLayoutParams()).rightMargin=mMarginWidth;
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * @return 当前MotionEvent所在的区域.<br>
     */
    private int isFrontContain(float x, float y) {
        // y does not affect the result. On page 1 the center fills the frame, so every touch goes
        // to the pager. On page 0 only the right strip is the center page: with width 1000 and
        // margin 200, x = 850 gives MARK_EDGE and x = 500 gives MARK_GROUND_LEFT.
        int currentItem = mPagerView.getCurrentItem();
        if (currentItem == 1) {
            return MARK_FRONT;
        } else if (currentItem == 0) {             // 左
            if (x > mWidth - mMarginWidth) {       // 偏移位置
                return MARK_EDGE;
            } else {                               // 地面
                return MARK_GROUND_LEFT;
            }
        }
        return MARK_UNKNOW;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Classification happens only on ACTION_DOWN. If no down was seen, the previous gesture's
        // mark is reused.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            mMarkAction = isFrontContain(e.getX(), e.getY());
        }
        switch (mMarkAction) {
            case MARK_FRONT :
                // The pager receives the frame's own events and coordinates; an exception thrown
                // while it handles them is printed and the gesture continues.
                try {
                    mPagerView.dispatchTouchEvent(e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case MARK_EDGE:                                         //处于边缘
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // If a fake drag cannot start, the rest of the gesture is ignored.
                        if (!mPagerView.beginFakeDrag()) {
                            mMarkAction = MARK_UNKNOW;
                            break;
                        }

                        // Starting point for the incremental deltas fed to fakeDragBy on each
                        // move.
                        mLastMotionX = e.getX();
                        isDownEvent = true;
                        mDownEvent = MotionEvent.obtain(e);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For ACTION_MOVE the action index is 0, so this tracks the first pointer.
                        final int activePointerIndex = MotionEventCompat.getActionIndex(e);
                        final float x = MotionEventCompat.getX(e, activePointerIndex);
                        // Example: a last x of 900 and a new x of 880 give −20. fakeDragBy then
                        // scrolls the pager as if the finger moved 20 px left, toward page 1.
                        float deltaX = (float) x - mLastMotionX;
                        mLastMotionX = x;

                        mPagerView.fakeDragBy(deltaX);
                        if (isDownEvent) {
                            // Once the finger strays more than 5 px on either axis, the flag stays
                            // false for the rest of the gesture.
                            isDownEvent = (Math.abs(e.getX() - mDownEvent.getX()) <= DOWN_LIMIT && Math.abs(e.getY() - mDownEvent.getY()) <= DOWN_LIMIT);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Ending the fake drag lets the pager settle on a page from the drag
                        // distance and speed.
                        mPagerView.endFakeDrag();
                        if (isDownEvent) {                                  //点击且处于边缘, 则返回
                            mPagerView.setCurrentItem(1);
                        }
                        // Releases the copy obtained on ACTION_DOWN.
                        mDownEvent.recycle();
                        break;
                }
                break;
            case MARK_GROUND_LEFT:
                // Events on the visible left panel go straight to it, with the frame's
                // coordinates.
                mLeftLayout.dispatchTouchEvent(e);
                break;
        }

        // Consuming every event keeps the rest of each gesture arriving here so that it can be
        // routed.
        return true;
    }
    public void setObserver (FragmentObserver observer) {
        mObserver = observer;
        // The left panel is filled only when the observer already has a left fragment.
        if (mObserver.getLeftFragment() == null) return;
        changeLeft();
    }

    /**
     * Left fragment shown last; the next changeLeft hides it before showing another.
     */
    Fragment mOldFragment;

    /**
     * The tag is the left fragment's simple class name. If a fragment with that tag already exists
     * it is shown again; otherwise the observer's fragment is added under that tag, so each class
     * is added at most once. Committing with state loss allowed lets this run after the activity
     * state is saved, but the change may then be missing after a restore.
     */
    public void changeLeft () {
        FragmentTransaction ft = mFragmentManager.beginTransaction();

        if (mOldFragment != null) {
            ft.hide(mOldFragment);
        }

        Fragment f = null;
        // Requires setObserver to have been called with an observer whose left fragment is
        // non-null.
        String t = mObserver.getLeftFragment().getClass().getSimpleName();
        f = mFragmentManager.findFragmentByTag(t);
        if (f != null) {
            ft.show(f);
        } else {
            f = mObserver.getLeftFragment();
            ft.add(R.id.left_stub, f, f.getClass().getSimpleName());
        }
        mOldFragment = f;
        ft.commitAllowingStateLoss();
    }

    /**
     * Positions equal to getCount() pass the check and go to the pager. This overload also records
     * a user-action statistic with an empty stock code.
     */
    public void setCurrentItem(int item) {
        if (item > mAdapter.getCount()) {
            return;
        }
        mPagerView.setCurrentItem(item);
        String stk = "";
        Functions.statisticsUserAction(stk, 20220);
    }

    /**
     * Same as the overload above, with a choice of animated scroll and no statistic.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (item > mAdapter.getCount()) {
            return;
        }
        mPagerView.setCurrentItem(item, smoothScroll);
    }
    public int getCurrentItem() {
        return mPagerView.getCurrentItem();
    }

    /**
     * Through getItemPosition this rebuilds the center page and keeps the transparent page.
     */
    public void notifyDatasetChanged () {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fragment pager adapter built on attach and detach. Every add, attach and detach in one
     * update pass shares a single transaction, which finishUpdate commits.
     */
    class CustomAdapter extends PagerAdapter {
        private FragmentTransaction mCurTransaction = null;
        private Fragment mCurrentPrimaryItem = null;
        private final FragmentManager mFragmentManager;
        /**
         * Fixed at two pages: the transparent page at 0 and the center page at 1.
         */
        private int count = 2;

        public CustomAdapter(FragmentManager fm) {
            super();
            this.mFragmentManager = fm;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Opened lazily so that all instantiate and destroy calls of one update pass share the
            // transaction.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            final long itemId = getItemId(position);
            makeFragmentName(container.getId(), itemId, position);
            // Position 1 yields the observer's current center fragment; position 0 yields a new
            // transparent fragment.
            Fragment fragment = getItem(position);
            // A fragment already in the manager is re-attached; otherwise it is added to the pager
            // container under the tag from makeFragmentName.
            if (fragment.isAdded()) {
                mCurTransaction.attach(fragment);
            } else {
                mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId, position));
            }
            // Pages that are not the primary item stay out of the menu and are marked not visible
            // until setPrimaryItem picks them.
            if (fragment != mCurrentPrimaryItem) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            // Detaching destroys the view but keeps the fragment in the manager, so
            // instantiateItem can re-attach it.
            mCurTransaction.detach((Fragment)object);
        }
        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            Fragment fragment = (Fragment)object;
            // Only a change of primary page swaps the menu and visibility flags: the old page is
            // cleared and the new one set.
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;
            }
        }
        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // Pending transactions run right away, so the fragments' views exist before the
                // pager matches them with isViewFromObject.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A pager page belongs to a fragment when that fragment's view is the page view.
            return ((Fragment) arg1).getView() == arg0;
        }
        private String makeFragmentName(int viewId, long id, int index) {
            // The center page is tagged with its fragment's simple class name. Other pages use the
            // container id and the item id, which equals the position; a container id of 5 and
            // position 0 give "android:switcher:5:0".
            if (index == 1) return mObserver.getCenterFragment().getClass().getSimpleName();
            else return "android:switcher:" + viewId + ":" + id;
        }
        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
        @Override
        public Parcelable saveState() {
            // No page state is saved, and restoreState ignores anything passed in.
            return null;
        }
        public Fragment getItem(int position) {
            if (position == 1) return mObserver.getCenterFragment();
            return new TransparentFragment(position, SlideableFrame.this);
        }
        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Transparent pages keep their place. Any other page reports POSITION_NONE, so
            // notifyDataSetChanged destroys it and instantiates it again from the observer's
            // current center fragment.
            if (object instanceof TransparentFragment) return PagerAdapter.POSITION_UNCHANGED;
            return PagerAdapter.POSITION_NONE;
        }


        @Override
        public int getCount() {
            return count;
        }

        @Override
        public float getPageWidth(int position) {
            // The center page keeps the default full width; page 0 is 80% wide.
            if(position == 1){
                return super.getPageWidth(position);
            }else {
                return 0.8f;
            }
        }

        public long getItemId(int position) {
            return position;
        }
    }
    /**
     * Page 0 content: an invisible layout with a shadow strip on one side. The no-argument
     * constructor leaves mPos at 0; the frame reference passed to the other constructor is not
     * stored.
     */
    public static class TransparentFragment extends Fragment {
        private int mPos;
        public TransparentFragment() {
        }
        public TransparentFragment(int pos, SlideableFrame frame) {
            this.mPos = pos;
        }
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.frame_ux_invisible, container, false);
            View edge = root.findViewById(R.id.slide_edge);
            LayoutParams layoutParams = (LayoutParams) edge.getLayoutParams();
            // Position 0 puts the shadow on the right, where it meets the center page; any higher
            // position would put it on the left with the mirrored drawable.
            if (mPos > 0) {
                layoutParams.gravity = Gravity.LEFT;
                edge.setBackgroundResource(R.drawable.frame_home_slide_mask_projection_right);
            } else {
                layoutParams.gravity = Gravity.RIGHT;
                edge.setBackgroundResource(R.drawable.frame_home_slide_mask_projection);
            }
            return root;
        }

        /**
         * These lifecycle overrides call super first, then report the event to the analytics
         * auto-track helper.
         */
        @Override
        @SensorsDataInstrumented
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
        }

        @Override
        @SensorsDataInstrumented
        public void onResume() {
            super.onResume();
            SensorsDataAutoTrackHelper.trackFragmentResume(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        }

        @Override
        @SensorsDataInstrumented
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
        }
    }

    /**
     * Every touch is taken from the children and handled in onTouchEvent, which forwards events to
     * the pager or the left panel by hand.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

}
