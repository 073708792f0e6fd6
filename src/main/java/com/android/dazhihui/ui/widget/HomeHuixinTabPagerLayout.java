/*
 * A vertical layout that stacks a top bar (a tab indicator, three chat-filter labels and a city
 * label) above a ViewPager. The whole layout slides up by the top bar's height to hide the bar,
 * and slides back down to show it. setPagerData must be given a HuixinHomeTabFragment.PageAdapter,
 * because getCurrentFragment casts the pager's adapter to that type. The filter labels and
 * isScrollTop both act on the page's current BaseFragment. The city label is refreshed from
 * UserManager's stored location whenever either of the two location listeners registered in
 * initView fires.
 */
package com.android.dazhihui.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.HuixinHomeTabScrollerManager;
import com.android.dazhihui.ui.huixinhome.screen.CityChooseActivity;
import com.android.dazhihui.ui.model.stock.CityConfigVo;
import com.android.dazhihui.ui.model.stock.LocationCityVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.stock.HuixinHomeTabFragment;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HomeHuixinTabPagerLayout extends LinearLayout implements View.OnClickListener , UserManager.UserLocationListener, AppSettings2.LocationChangeListener, HuixinHomeTabScrollerManager.ScrollerDirectionInter {

    private RelativeLayout layout_recommend;
    private LinearLayout layout_im;

    private View mTopLayout;
    private View mContentLayout;

    private TabPagerDiamondIndicator mIndicator;

    /**
     * Length in milliseconds of both the show and hide slides.
     */
    private static final int ANIM_DURATION = 300;

    /**
     * Recomputed from the top bar's current height at the start of every show or hide, so it
     * follows any change in the bar's size.
     */
    private int mHeaderHeight;
    private int mTouchSlop = 20;
    private enum PanelState {OPEN, CLOSE,}
    /**
     * Starts as OPEN and changes only when a slide ends normally; a cancelled slide leaves the
     * previous state in place.
     */
    private PanelState mCurStatu = PanelState.OPEN;
    /**
     * Set by the animator listeners when a slide starts and cleared when it ends or is cancelled;
     * show and hide return early while it is true, so a call made during a slide is dropped rather
     * than queued.
     */
    private boolean isAnimation = false;

    private ViewPager mViewPager;

    private TextView tv_all;
    private TextView tv_group;
    private TextView tv_private;
    private TextView tv_location;

    //切换时间间隔
    private long mLastSwitchTime = SystemClock.uptimeMillis();

    public HomeHuixinTabPagerLayout(Context context) {
        this(context, null);
    }

    public HomeHuixinTabPagerLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHuixinTabPagerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The two parts are inflated without attaching them, then added with explicit params: the top
     * bar wraps its content and the pager area takes the rest of the height.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mTopLayout = inflater.inflate(R.layout.layout_huixin_tab_pager_top, this, false);
        mIndicator = (TabPagerDiamondIndicator) mTopLayout.findViewById(R.id.tab_indicator);
        layout_im = (LinearLayout) mTopLayout.findViewById(R.id.layout_im);
        tv_all =  (TextView) mTopLayout.findViewById(R.id.tv_all);
        tv_group =  (TextView) mTopLayout.findViewById(R.id.tv_group);
        tv_private =  (TextView) mTopLayout.findViewById(R.id.tv_private);
        tv_location =  (TextView) mTopLayout.findViewById(R.id.tv_location);
        tv_all.setOnClickListener(this);
        tv_group.setOnClickListener(this);
        tv_private.setOnClickListener(this);
        tv_location.setOnClickListener(this);

        layout_recommend = (RelativeLayout) mTopLayout.findViewById(R.id.layout_recommend);
        addView(mTopLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mContentLayout = inflater.inflate(R.layout.layout_huixin_tab_pager_content, this, false);
        mViewPager = (ViewPager) mContentLayout.findViewById(R.id.viewpager);
        addView(mContentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        // These three registrations are undone in onDetachedFromWindow.
        AppSettings2.getScreenInfo().addLocationChangeListener(this);
        UserManager.getInstance().addOnUserLocationChangeListener(this);
        HuixinHomeTabScrollerManager.getInstance().registerScrollerInter(this);

        // Both optional bars begin hidden; showIMTabView and showRecommendTabView also keep them
        // hidden.
        layout_im.setVisibility(GONE);
        layout_recommend.setVisibility(GONE);
    }

    /**
     * @param adapter Pager的适配器
     * @param listener Pager的切换监听器
     */
    public void setPagerData(PagerAdapter adapter, ViewPager.OnPageChangeListener listener) {
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
        // The caller's page-change listener is handed to the indicator, not set on the ViewPager
        // directly.
        mIndicator.setOnPageChangeListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppSettings2.getScreenInfo().removeLocationChangeListener(this);
        UserManager.getInstance().removeOnUserLocationChangeListener(this);
        HuixinHomeTabScrollerManager.getInstance().unregisterScrollerInter(this);
    }

    @Override
    public void onGetLocationCity(LocationCityVo bean) {
        updateLocationShow();
    }
    @Override
    public void onUserLocationChange(LocationCityVo.DataBean location) {
        updateLocationShow();
    }

    /**
     * Reads the location stored in UserManager rather than the callback argument, so both
     * callbacks show the same value. The city is used if it is non-empty, then the province, then
     * "未知". Only the first two characters are shown, e.g. "上海市" becomes "上海". If no location is
     * stored, the label is left as it is.
     */
    private void updateLocationShow(){
        LocationCityVo.DataBean dataBean = UserManager.getInstance().getmLastLocationInfo();
        if(dataBean != null){
            String cityName = "未知";
            if(!TextUtils.isEmpty(dataBean.getCity())){
                cityName = dataBean.getCity();
            } else if (!TextUtils.isEmpty(dataBean.getProvince())){
                cityName = dataBean.getProvince();
            }
            tv_location.setText(cityName.substring(0, 2));
        }
    }
    @Override
    public void onScrollUp() {
    }
    @Override
    public void onScrollDown() {
    }

    /**
     * 改变聊天界面的UI显示
     * type 0、1、2：（0--全部，1--群聊，2--私聊）
     */
    private void changeHuixinIMUI(int type){
        // Passes the filter code on to whichever page fragment is current.
        BaseFragment currentFragment = getCurrentFragment();
        currentFragment.chatUpdate(type);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Each filter label turns itself blue (#3366CC) and the other two grey (#888888), then
        // sends its code: all is 0, group is 1 and private is 2.
        switch (v.getId()) {
            case R.id.tv_group : {
                tv_all.setTextColor(Color.parseColor("#888888"));
                tv_group.setTextColor(Color.parseColor("#3366CC"));
                tv_private.setTextColor(Color.parseColor("#888888"));
                changeHuixinIMUI(1);
                break;
            }
            case R.id.tv_private : {
                tv_all.setTextColor(Color.parseColor("#888888"));
                tv_group.setTextColor(Color.parseColor("#888888"));
                tv_private.setTextColor(Color.parseColor("#3366CC"));
                changeHuixinIMUI(2);
                break;
            }
            case R.id.tv_all : {
                tv_all.setTextColor(Color.parseColor("#3366CC"));
                tv_group.setTextColor(Color.parseColor("#888888"));
                tv_private.setTextColor(Color.parseColor("#888888"));
                changeHuixinIMUI(0);
                break;
            }
            case R.id.tv_location:{
                // A tap that comes within two seconds of the last accepted one does nothing.
                if (!isClickAllow()) {
                    return;
                }
                Functions.statisticsUserAction("", 21089);
                // The selection callback is set on CityChooseActivity before the activity is
                // started. When a city is chosen, it shortens the label to the city's first two
                // characters and stores the city and province in UserManager.
                CityChooseActivity.setmSelectLocationCityListener(new CityChooseActivity.SelectLocationCityListener() {
                    @Override
                    public void onSelectLocationCityChange(CityConfigVo.DataBean.ProvincesBean.CitysBean citysBean) {
                        tv_location.setText(citysBean.getCitysName().substring(0, 2));

                        LocationCityVo.DataBean locationInfo = new LocationCityVo.DataBean(citysBean.getCitysName(), citysBean.getCurProvinceName());
                        UserManager.getInstance().setmLocationInfo(locationInfo);
                    }
                });

                Intent citySelectIntent = new Intent();
                citySelectIntent.setClass(getContext(), CityChooseActivity.class);
                getContext().startActivity(citySelectIntent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Accepts a tap only if more than 2000 ms have passed since the last accepted one, and moves
     * the timestamp only on acceptance, so rejected taps do not extend the wait. Example: accepted
     * at 10000, a tap at 11500 is rejected, and a tap at 12001 is accepted. The timestamp starts
     * at construction time, so taps in the first two seconds after the layout is built are also
     * rejected.
     */
    private boolean isClickAllow() {
        long curTime = SystemClock.uptimeMillis();
        boolean result = Math.abs(curTime - mLastSwitchTime) > 2000;
        if (result) {
            mLastSwitchTime = curTime;
        }
        return result;
    }

    /**
     * Scratch rectangle reused by every isScrollTop call for getGlobalVisibleRect, so no Rect is
     * allocated per check.
     */
    Rect rect = new Rect();
    /**
     * Reports whether the current page's scrollable view is at its top. It returns false when
     * there is no current fragment, no scroll view, or a view type not handled below. For lists
     * and grids, the first adapter position must be visible and its child's top must be exactly 0.
     */
    public boolean isScrollTop() {
        BaseFragment homeFragment = getCurrentFragment();
        if (homeFragment == null)
            return false;
        View childView = getCurrentFragment().getScroolView();
        if (childView == null) {
            return false;
        }

        if (childView instanceof ScrollView) {
            return childView.getScrollY() == 0;
        } else if (childView instanceof ListView) {
            ListView listview = (ListView)childView;
            if (listview.getChildCount() > 0) {
                View firstView = listview.getChildAt(0);
                if (firstView == null)
                    return false;
                return (listview.getFirstVisiblePosition() == 0) && (firstView.getTop() == 0);
            } else {
                // With no children, the list counts as at its top when its parent's on-screen
                // visible height does not exceed the parent's full height.
                ViewParent parent = childView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewParent = (ViewGroup)parent;
                    viewParent.getGlobalVisibleRect(rect);
                    return rect.height() <= viewParent.getHeight();
                }
            }
        } else if (childView instanceof WebView) {
            // A WebView must be scrolled to 0 and not be offset above its parent.
            return (childView.getScrollY() == 0) && (childView.getTop()>=0);
        } else if (childView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView)childView;
            if (rv.getChildCount() > 0) {
                View firstView = rv.getChildAt(0);
                if (firstView == null)
                    return false;
                final RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so grids laid out that way also
                // pass here; any other layout manager with children falls through to false.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    return (linearLayoutManager.findFirstVisibleItemPosition() == 0)
                            && (firstView.getTop() == 0);
                }
            } else {
                ViewParent parent = childView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewParent = (ViewGroup)parent;
                    viewParent.getGlobalVisibleRect(rect);
                    return rect.height() <= viewParent.getHeight();
                }
            }
        } else if (childView instanceof GridView) {
            GridView gridView = (GridView)childView;
            if (gridView.getChildCount() > 0) {
                View firstView = gridView.getChildAt(0);
                if (firstView == null)
                    return false;
                return (gridView.getFirstVisiblePosition() == 0)
                        && (firstView.getTop() == 0);
            } else {
                ViewParent parent = childView.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewParent = (ViewGroup)parent;
                    viewParent.getGlobalVisibleRect(rect);
                    return rect.height() <= viewParent.getHeight();
                }
            }
        }
        return false;
    }

    /**
     * Any adapter other than HuixinHomeTabFragment.PageAdapter makes the cast throw
     * ClassCastException. Returns null when the adapter has no current fragment or that fragment
     * is not a BaseFragment.
     */
    public BaseFragment getCurrentFragment() {
        HuixinHomeTabFragment.PageAdapter pageAdapter = (HuixinHomeTabFragment.PageAdapter)mViewPager.getAdapter();
        Fragment fragment = pageAdapter.getCurrentFrament();
        if (fragment != null) {
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment)fragment;
                return baseFragment;
            }
        }
        return null;
    }

    public boolean isClose() {
        return mCurStatu == PanelState.CLOSE;
    }

    /**显示Top view */
    public void show() {
        if (isAnimation) {
            return;
        }
        ObjectAnimator objectAnimator = new ObjectAnimator();
        // ofFloat is static, so the ObjectAnimator created just above is discarded. mHeaderHeight
        // is taken from the top bar's current height, so the slide covers the whole bar.
        mHeaderHeight = mTopLayout.getHeight();
        objectAnimator = objectAnimator.ofFloat(this, "translationY",-mHeaderHeight, 0f);
        objectAnimator.setDuration(ANIM_DURATION);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimation = false;
                mCurStatu = PanelState.OPEN;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**隐藏Top view */
    public void hide() {
        if (isAnimation) {
            return;
        }
        // ofFloat is static, so this instance is replaced by the one it returns.
        ObjectAnimator objectAnimator = new ObjectAnimator();
        mHeaderHeight = mTopLayout.getHeight();
        objectAnimator = objectAnimator.ofFloat(this, "translationY", 0, -mHeaderHeight);
        objectAnimator.setDuration(ANIM_DURATION);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimation = false;
                mCurStatu = PanelState.CLOSE;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }


    /**
     * 转换聊天模式
     * 隐藏im与recommend布局
     */
    public void showIMTabView(){
        layout_im.setVisibility(GONE);
        layout_recommend.setVisibility(GONE);
    }

    /**
     * 转换投资建议模式
     * 隐藏im与recommend布局
     */
    public void showRecommendTabView(){
        layout_im.setVisibility(GONE);
        layout_recommend.setVisibility(GONE);
    }

    /**
     * @param listener Tab重复点击
     */
    public void setOnTabReselectedListener(TabPagerDiamondIndicator.OnTabReselectedListener listener) {
        mIndicator.setOnTabReselectedListener(listener);
    }

    /**显示第index个Pager */
    public void showPageIndex(int index) {
        // Jumps straight to the page without the smooth-scroll animation; showPageIndexWithAnim
        // uses the pager's default smooth scroll.
        mViewPager.setCurrentItem(index, false);
    }

    /**显示第index个Pager */
    public void showPageIndexWithAnim(int index) {
        mViewPager.setCurrentItem(index);
    }

    public TabPagerDiamondIndicator getmIndicator() {
        return mIndicator;
    }
}
