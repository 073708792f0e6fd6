/*
 * Stacks an inflated header above a content area that holds a tab indicator and a view pager of
 * fragments supplied by a TabBuilder. The header is measured with an unspecified height and the
 * content is laid out directly below it, so the whole layout scrolls with scrollBy to hide or
 * reveal the header. As a BaseRefreshView.ScrollableHeader it reports whether the current
 * fragment's scroll view is at its top or bottom, and it forwards content moves to that view.
 * Construction inflates the views, but setTabBuilder must run before any method that touches the
 * pager, the indicator or the current fragment. PageAdapter attaches and detaches fragments by
 * tag, and it tracks the primary fragment that getCurrentFragment returns.
 */
package com.android.dazhihui.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.dzhrefresh.BaseRefreshView;
import com.android.dazhihui.ui.widget.dzhrefresh.LoadAndRefreshView;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.personalhome.PersonalInfoView;

/**
 * 汇信首页 Viewpager Layout view
 */
public class HuixinPageLayout extends FrameLayout implements View.OnClickListener, BaseRefreshView.ScrollableHeader {
    /**
     * Header view inflated in init and laid out at y 0; its laid-out height is what
     * getHeaderHeight reports.
     */
    private View topLayout;
    /**
     * Content view holding the indicator and the pager; onLayout places it just below topLayout.
     */
    private View contentLayout;
    /**
     * The indicator, adapter and pager stay null until setTabBuilder runs initData, so calls that
     * read them fail before then.
     */
    private TabPageIndicator mIndicator;
    private PageAdapter mPageAdapter;
    private MyViewPager mViewPager;
    /**
     * Created lazily from topLayout by getPersonalInfoView; init registers it as the scroll
     * listener.
     */
    private PersonalInfoView personalInfoView;
    private View mEditMenu;
    private TabBuilder tabBuilder;
    /**
     * Notified on every scroll change of this layout; init sets it to the personal info view, and
     * setScrollListener can replace it.
     */
    private OnScrollListener listener;
    private OnTopScrollListener topScrollListener;
    private OnTabChangeListener tabChangeListener;

    /**
     * Kept so that initData can apply a setShowEditMenu call made before the edit menu view was
     * looked up.
     */
    private boolean isShowEditMenu = false;
    /**
     * Direction of the last nonzero RecyclerView move from moveContent, either +1 or -1.
     * onScrollStop uses it for a one-pixel settle and then clears it, and onStartScroll also
     * clears it.
     */
    private int extraDis;

    /**
     * Every constructor calls init, so the header and content views exist as soon as construction
     * finishes.
     */
    public HuixinPageLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public HuixinPageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HuixinPageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HuixinPageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public View getTopColorView() {
        return getPersonalInfoView().getTopColorView();
    }

    /**
     * topLayout is inflated in init before this is first called, so the personal info view always
     * wraps the real header.
     */
    public PersonalInfoView getPersonalInfoView() {
        if (null == personalInfoView) {
            personalInfoView = new PersonalInfoView(topLayout);
        }
        return personalInfoView;
    }

    /**
     * Calling this again rebuilds the adapter, reinstalls the listeners and looks up the edit menu
     * again.
     */
    public void setTabBuilder(@NonNull TabBuilder tabBuilder) {
        this.tabBuilder = tabBuilder;
        initData();
    }

    private void initData() {
        mIndicator = (TabPageIndicator) contentLayout.findViewById(R.id.home_tab);
        mIndicator.setTabDisplayNumber(4);
        mIndicator.setIsOnlyShowWhite(true);
        mIndicator.setChangeSelectedTextSize(true);
        mViewPager = (MyViewPager) contentLayout.findViewById(R.id.huixin_home_pager);
        // The adapter draws its fragments, labels and count from the builder, so the builder must
        // be set before this line.
        mPageAdapter = new PageAdapter((tabBuilder.getCurFragmentManager()));//实例化fragment等相关
        mViewPager.setAdapter(mPageAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setChangeSelectedTextSize(true);
        mIndicator.postInvalidate();
        // Tab selections reach mPageChangListener through the indicator, which logs statistics and
        // reports the tab id.
        mIndicator.setOnPageChangeListener(mPageChangListener);
        // Reselecting the tab that is already selected marks the current fragment for refresh if
        // it is a BrowserFragment.
        mIndicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                setCurrentRefresh();
            }
        });
        // Selects the builder's default tab and logs statistics for it; the adapter must already
        // be attached for setCurrentItem to work.
        viewInit();
        mIndicator.setBackgroundColor(Color.WHITE);
        //编辑菜单
        mEditMenu = contentLayout.findViewById(R.id.edit_menu);
        mEditMenu.setOnClickListener(this);
        // A false flag leaves the edit menu with the visibility its layout gives it.
        if (isShowEditMenu) {
            mEditMenu.setVisibility(View.VISIBLE);
        }
    }

    private void viewInit() {
        // Unlike updateDefSelectIndex, this logs statistics even when the default index is already
        // current. For example, with a default of 0 and the pager at 0, setCurrentItem is skipped
        // but the statistics call still runs.
        int index = tabBuilder.getDefaultSelectIndex();
        if (index != mViewPager.getCurrentItem()) {
            mIndicator.setCurrentItem(index);
        }
        Functions.statisticsUserAction(tabBuilder.getAccid(), tabBuilder.getCountId(index));
    }

    /**
     * Returns the adapter's primary fragment when it is a BaseFragment. It returns null before the
     * pager has set a primary item or after a new adapter is installed.
     */
    public BaseFragment getCurrentFragment() {
        PageAdapter pageAdapter = (PageAdapter) mViewPager.getAdapter();
        Fragment selectFragment = pageAdapter.getCurrentFrament();

        if (selectFragment != null && selectFragment instanceof BaseFragment) {
            return (BaseFragment) selectFragment;
        }
        return null;
    }

    /**
     * Both views are inflated without being attached to this layout, then added with explicit
     * params: the header wraps its height and the content fills the parent. The personal info view
     * can only be built once topLayout exists.
     */
    private void init() {
        LayoutInflater mInflater = LayoutInflater.from(getContext());
        topLayout = mInflater.inflate(R.layout.layout_huixin_person_top, this, false);
        addView(topLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        contentLayout = mInflater.inflate(R.layout.layout_huixin_home_page_view, this, false);
        addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setScrollListener(getPersonalInfoView());
        // mIndicator is still null at this point, so only the content background is painted here.
        changeLookFace(AppSettings2.getScreenInfo().getColorScheme());
    }

    /**
     * Before setTabBuilder mEditMenu is null, so only the flag is stored, and initData applies it
     * later.
     */
    public void setShowEditMenu(boolean isShow) {
        this.isShowEditMenu = isShow;
        if (mEditMenu != null) {
            if (this.isShowEditMenu) {
                mEditMenu.setVisibility(VISIBLE);
            } else {
                mEditMenu.setVisibility(GONE);
            }
        }
    }

    /**
     * viewpager重新加载显示
     */
    public void myNotifyDataSetChanged() {
        // The new adapter starts with no primary fragment, so getCurrentFragment returns null
        // until the pager sets one. Fragments already in the manager under the same tags are
        // attached again rather than built again.
        mPageAdapter = new PageAdapter(tabBuilder.getCurFragmentManager());
        mViewPager.setAdapter(mPageAdapter);
        mIndicator.setViewPager(mViewPager);
        mIndicator.notifyDataSetChanged();
    }

    /**
     * Logs statistics only when the index actually changes the selection.
     */
    public void updateDefSelectIndex() {
        int index = tabBuilder.getDefaultSelectIndex();
        if (index != mViewPager.getCurrentItem()) {
            mIndicator.setCurrentItem(index);
            Functions.statisticsUserAction(tabBuilder.getAccid(), tabBuilder.getCountId(index));
        }
    }

    /**
     * Has no bounds check on index; the index is passed straight to the indicator and to the
     * builder's getCountId.
     */
    public void updateSelectIndex(int index) {
        if (index != mViewPager.getCurrentItem()) {
            mIndicator.setCurrentItem(index);
            Functions.statisticsUserAction(tabBuilder.getAccid(), tabBuilder.getCountId(index));
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // The header is measured with an UNSPECIFIED height so it may be taller than this layout.
        // The parent height minus padding is passed only as a hint, clamped at 0. For example, a
        // parent of 1000 with 20 top and 20 bottom padding gives a hint of 960.
        if (child == topLayout) {
            final ViewGroup.LayoutParams lp = child.getLayoutParams();
            final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                    getPaddingLeft() + getPaddingRight(), lp.width);
            final int usedTotal = getPaddingTop() + getPaddingBottom();
            final int childHeight = Math.max(0, MeasureSpec.getSize(parentHeightMeasureSpec) - usedTotal);
            child.measure(childWidthMeasureSpec, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.UNSPECIFIED));
        } else {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // Same special case as measureChild, but the margins and the already-used height are also
        // taken out of the height hint.
        if (child == topLayout) {
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                            + widthUsed, lp.width);
            final int usedTotal = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed;
            final int childHeight = Math.max(0, MeasureSpec.getSize(parentHeightMeasureSpec) - usedTotal);
            child.measure(childWidthMeasureSpec, MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.UNSPECIFIED));
        } else {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        }
    }


    /**
     * t is this layout's own scrollY, which moveHeader changes, so both listeners follow how far
     * the header is hidden.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != listener) {
            listener.onScroll();
        }
        if (topScrollListener != null) {
            topScrollListener.onScroll(t);
        }

    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        tabChangeListener = listener;
    }

    public void setScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    public void setTopScrollListener(OnTopScrollListener listener) {
        this.topScrollListener = listener;
    }

    public interface OnScrollListener {
        void onScroll();
    }

    public interface OnTopScrollListener {
        void onScroll(int scrollY);
    }

    public OnScrollListener getScrollListener() {
        return listener;
    }

    /**
     * Padding and top margins are ignored and only the left margins are applied. The content is
     * placed at the header's bottom, so with its parent-height measure it runs past the visible
     * bottom by the header height until the layout is scrolled up. For example, a header of 300
     * and a content of 1500 span 0 to 300 and 300 to 1800.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        FrameLayout.LayoutParams topLparams = (LayoutParams) topLayout.getLayoutParams();
        FrameLayout.LayoutParams mainLparams = (LayoutParams) contentLayout.getLayoutParams();
        int top0 = topLayout.getMeasuredHeight();
        int top1 = contentLayout.getMeasuredHeight();
        topLayout.layout(topLparams.leftMargin, 0, topLparams.leftMargin + topLayout.getMeasuredWidth(), top0);
        contentLayout.layout(mainLparams.leftMargin, top0, mainLparams.leftMargin + contentLayout.getMeasuredWidth(), top0 + top1);
    }

    /**
     * Checks the current fragment's scroll view by type; any type not handled below, or a missing
     * fragment or view, counts as not at the top.
     */
    @Override
    public boolean isScrollTop() {
        BaseFragment base_f = getCurrentFragment();
        if (base_f == null) {
            return false;
        }

        View view = getCurrentFragment().getScroolView();
        if (view == null) {
            return false;
        }
        if (view instanceof ScrollView) {
            return view.getScrollY() == 0;
        } else if (view instanceof ListView) {
            ListView listView = (ListView) view;
            // A non-empty list is at the top only when position 0 is the first visible item and
            // its top edge is flush at 0.
            if (listView.getChildCount() > 0) {
                View v = listView.getChildAt(0);
                if (v == null) {
                    return false;
                }
                return listView.getFirstVisiblePosition() == 0 && v.getTop() == 0;
            } else {
                // An empty list counts as at the top when the parent's visible rect is no taller
                // than the parent.
                ViewParent parent = view.getParent();

                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.getGlobalVisibleRect(rect);
                    return rect.height() <= viewGroup.getHeight();
                }
            }
        } else if (view instanceof WebView) {
            // A WebView also needs its top at or below its parent's top edge.
            return view.getScrollY() == 0 && view.getTop() >= 0;
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getChildCount() > 0) {
                View v = recyclerView.getChildAt(0);
                if (v == null) {
                    return false;
                }
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                // With a layout manager other than LinearLayoutManager, the check falls through to
                // false.
                if (manager instanceof LinearLayoutManager) {
                    return ((LinearLayoutManager) manager).findFirstVisibleItemPosition() == 0 && v.getTop() == 0;
                }
            } else {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.getGlobalVisibleRect(rect);
                    return rect.height() <= viewGroup.getHeight();
                }
            }
        }
        return false;
    }

    /**
     * Reports whether the current fragment's scroll view shows its last content; any type not
     * handled below reports false.
     */
    @Override
    public boolean isScrollBottom() {
        BaseFragment base_f = getCurrentFragment();
        if (base_f == null) {
            return false;
        }

        View view = getCurrentFragment().getScroolView();
        if (view == null) {
            return false;
        }

        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            // getChildAt with index -1 on an empty list returns null, which leads into the
            // parent-visibility fallback.
            View v = listView.getChildAt(listView.getChildCount() - 1);
            if (v == null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.getGlobalVisibleRect(rect);
                    return viewGroup.getHeight() == rect.height();
                }
                return false;
            }
            // When the last child does not fit or is not the last item, control falls through to
            // the final false, because a ListView matches neither of the later type checks.
            if (v.getBottom() <= listView.getHeight() && listView.getLastVisiblePosition() == listView.getCount() - 1) {
                return true;
            }
        }
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            // The scaled content height is truncated to whole pixels, as in moveContent, and the
            // bottom counts as reached once the viewport bottom meets or passes it.
            return (int) (webView.getContentHeight() * webView.getScale()) <= webView.getHeight() + webView.getScrollY();
        }
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            View v = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            if (v == null) {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) parent;
                    viewGroup.getGlobalVisibleRect(rect);
                    return viewGroup.getHeight() == rect.height();
                }
                return false;
            }
            // A last child that extends past the bottom edge falls through to false.
            if (v.getBottom() <= recyclerView.getHeight()) {
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    // The last visible adapter position is compared with the item count.
                    return ((LinearLayoutManager) manager).findLastVisibleItemPosition() == manager.getItemCount() - 1;
                }
            }
        }
        return false;
    }

    /**
     * Returns the negative of this layout's scrollY, or 0 with no current fragment. For example, a
     * layout scrolled up by 120 returns -120.
     */
    @Override
    public int getHeaderHidden() {
        if (getCurrentFragment() != null) {
            return -getScrollY();
        }
        return 0;
    }

    /**
     * scrollBy negates delta, so a positive delta scrolls down and reveals more of the header. For
     * example, delta 50 at scrollY 120 leaves scrollY at 70.
     */
    @Override
    public void moveHeader(int delta) {
        if (getCurrentFragment() == null) {
            return;
        }
        scrollBy(0, -delta);
        invalidate();
    }

    /**
     * Passes delta on to the current scroll view by type; a ListView uses smoothScrollBy with a
     * duration of 0, so the move is immediate.
     */
    @Override
    public void moveContent(int delta) {
        if (getCurrentFragment() == null) {
            return;
        }

        View view = getCurrentFragment().getScroolView();
        if (view == null) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.scrollBy(0, delta);
            // A zero delta keeps the direction from the previous move.
            if (delta != 0) {
                extraDis = delta > 0 ? 1 : -1;
            }
            recyclerView.invalidate();
        } else if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            scrollView.scrollBy(0, delta);
            scrollView.invalidate();
        } else if (view instanceof ListView) {
            ListView listView = (ListView) view;
            listView.smoothScrollBy(delta, 0);
            listView.invalidate();
        } else if (view instanceof DzhWebView) {
            DzhWebView webView = (DzhWebView) view;
            if (webView.hasDestory()) {
                return;
            }
            // The target is clamped to the scaled content. For example, scrollY 100 with delta
            // -150 gives -50, so the view is scrolled to 0. With content height 2000 at scale 1.5,
            // which is 3000 pixels, a height of 800, scrollY 2100 and delta 200, the sum 2300 +
            // 800 exceeds 3000, so the view scrolls by 3000 - 800 - 2100 = 100 and ends at 2200.
            int newScrollY = webView.getScrollY() + delta;
            if (newScrollY < 0) {
                webView.scrollTo(0, 0);
            } else if (newScrollY + webView.getHeight() > webView.getContentHeight() * webView.getScale()) {
                webView.scrollBy(0, (int) (webView.getContentHeight() * webView.getScale() - webView.getHeight() - webView.getScrollY()));
            } else {
                webView.scrollBy(0, delta);
            }
            webView.invalidate();
        } else if (view instanceof WebView) {
            WebView webView = (WebView) view;
            int newScrollY = webView.getScrollY() + delta;
            // Same clamping as the DzhWebView branch; any exception from the scroll calls is
            // printed and the move is dropped.
            try {
                if (newScrollY < 0) {
                    webView.scrollTo(0, 0);
                } else if (newScrollY + webView.getHeight() > webView.getContentHeight() * webView.getScale()) {
                    webView.scrollBy(0, (int) (webView.getContentHeight() * webView.getScale() - webView.getHeight() - webView.getScrollY()));
                } else {
                    webView.scrollBy(0, delta);
                }
                webView.invalidate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Nudges a RecyclerView one pixel further in the direction of the last move, then clears the
     * direction so the nudge happens only once per gesture. getCurrentFragment is called here
     * without a null check.
     */
    public void onScrollStop() {
        View view = getCurrentFragment().getScroolView();
        if (view == null) {
            return;
        }
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (extraDis != 0) {
                recyclerView.smoothScrollBy(0, extraDis);
                extraDis = 0;
            }

        }
    }

    /**
     * Clears the direction so that a value left over from an earlier gesture is not applied in
     * onScrollStop.
     */
    public void onStartScroll() {
        extraDis = 0;
    }

    /**
     * Only a ListView whose grandparent is a LoadAndRefreshView takes part; the call is delegated
     * there, and every other case returns 0.
     */
    @Override
    public int upToLoad(int delta, boolean upToHeaderFixed) {
        if (getCurrentFragment() == null) {
            return 0;
        }
        View view = getCurrentFragment().getScroolView();
        if (view == null) {
            return 0;
        }
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            ViewParent parent = listView.getParent();
            if (parent == null) {
                return 0;
            }
            parent = parent.getParent();
            if (parent == null) {
                return 0;
            }
            if (parent instanceof LoadAndRefreshView) {
                LoadAndRefreshView refreshView = (LoadAndRefreshView) parent;
                return refreshView.upToLoad(delta, upToHeaderFixed);
            }
        }
        return 0;
    }

    /**
     * Uses the laid-out height, so it returns 0 before the first layout pass.
     */
    @Override
    public int getHeaderHeight() {
        return topLayout.getHeight();
    }

    /**
     * Estimates the content offset on the assumption that all rows are as tall as the first
     * visible child. For example, a ListView whose first visible position is 3, with a row height
     * of 100 and a first child top of -40, gives 40 + 300 = 340.
     */
    public int getBottomScroll() {
        BaseFragment base_f = getCurrentFragment();
        if (base_f == null) {
            return 0;
        }

        View view = getCurrentFragment().getScroolView();
        if (view == null) {
            return 0;
        }
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            View v = listView.getChildAt(0);
            if (v == null) {
                return 0;
            }
            int firstpos = listView.getFirstVisiblePosition();
            return -v.getTop() + firstpos * v.getHeight();
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            View v = recyclerView.getChildAt(0);
            if (v == null) {
                return 0;
            }
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // GridLayoutManager is tested first because it is also a LinearLayoutManager. The
            // position is divided by the span count to get a row, so position 7 with 3 spans gives
            // row 2 and an offset of 200 plus the first child's hidden part.
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) manager;
                int firstpos = layoutManager.findFirstVisibleItemPosition();
                return -v.getTop() + firstpos / layoutManager.getSpanCount() * v.getHeight();
            } else if (manager instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                int firstpos = layoutManager.findFirstVisibleItemPosition();
                return -v.getTop() + firstpos * v.getHeight();
            }
        }
        // Views other than lists, and RecyclerViews with other layout managers, fall back to the
        // view's own scrollY.
        return view.getScrollY();
    }

    /**
     * Only onPageSelected does anything: for a non-negative position it logs statistics and
     * reports the builder's tab id to tabChangeListener.
     */
    private ViewPager.OnPageChangeListener mPageChangListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            if (arg0 >= 0) {
                Functions.statisticsUserAction(tabBuilder.getAccid(), tabBuilder.getCountId(arg0));
                if (tabChangeListener != null) {
                    tabChangeListener.onTabChange(tabBuilder.getTabId(arg0));
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Marks the primary fragment for refresh only if it is a BrowserFragment; any other fragment,
     * or none, is left alone.
     */
    public void setCurrentRefresh() {
        PageAdapter pAdapter = (PageAdapter) mViewPager.getAdapter();
        Fragment selectFragment = pAdapter.getCurrentFrament();
        if (selectFragment != null && selectFragment instanceof BrowserFragment) {
            ((BrowserFragment) selectFragment).setNeedRefesh(true);
        }
    }


    /**
     * In this layout the listener is registered only on mEditMenu. The click is tracked first and
     * then forwarded to onViewClickListener if one is set.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (onViewClickListener != null) {
            onViewClickListener.OnViewClick(v);
        }
    }


    /**
     * Keeps fragments in the FragmentManager under position-based tags and detaches rather than
     * removes them. A fragment that has left the pager keeps its instance and is attached again
     * when its page returns.
     */
    public class PageAdapter extends PagerAdapter {
        private FragmentManager mFragmentManager;
        /**
         * Begun lazily by instantiateItem or destroyItem, then committed and cleared in
         * finishUpdate, so one pager update batches all of its changes.
         */
        private FragmentTransaction mCurTransaction = null;
        /**
         * The fragment the pager last made primary; getCurrentFragment reads it, and it stays null
         * until the first setPrimaryItem call.
         */
        private Fragment mCurrentPrimaryItem = null;

        public PageAdapter(FragmentManager fragmentManager) {
            super();
            this.mFragmentManager = fragmentManager;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return tabBuilder.getLabel(pos);
        }

        public Fragment getItem(int position) {
            return tabBuilder.build(position);
        }

        public Fragment getCurrentFrament() {
            return mCurrentPrimaryItem;
        }

        @Override
        public int getCount() {
            return tabBuilder.getTabCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }

        /**
         * Reuses a fragment found under this position's tag by attaching it again. Otherwise it
         * builds a new fragment that stays menu-hidden and invisible to the user until
         * setPrimaryItem selects it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            String name = makeFragmentName(position);
            Fragment f = mFragmentManager.findFragmentByTag(name);
            if (f != null) {
                mCurTransaction.attach(f);
                if (f instanceof BrowserFragment) {
                    ((BrowserFragment) f).closeHardAceewareAccelerate();
                }
            } else {
                f = getItem(position);
                if (f != null) {
                    f.setMenuVisibility(false);
                    f.setUserVisibleHint(false);
                }
                // Adds the fragment to the pager's own container, so the pager's view id must be
                // valid.
                mCurTransaction.add(container.getId(), f, name);
            }
            return f;
        }

        /**
         * Detaching destroys the fragment's view but keeps the instance in the manager, where
         * instantiateItem can find it by tag.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            mCurTransaction.detach((Fragment) object);
        }

        /**
         * Menu visibility and the user-visible hint move from the old primary fragment to the new
         * one only when the fragment changes, so repeated calls for the same page do nothing.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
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
                if (mCurrentPrimaryItem instanceof BrowserFragment) {
                    ((BrowserFragment) mCurrentPrimaryItem).openHardAceewareAccelerate();
                }
            }
        }

        /**
         * Executing pending transactions right after the commit creates the fragment views before
         * the pager calls isViewFromObject. State loss is allowed, so a commit after the state is
         * saved does not throw.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        /**
         * No pager state is saved, and restoreState ignores what it receives, so page positions
         * are not restored by the adapter.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Matches a page view to the fragment whose view it is.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return ((Fragment) arg1).getView() == arg0;
        }

        /**
         * The tag joins the position, the builder's accid and the page title with no separators.
         * For example, position 2 with accid a1 and label News gives dzh:huixinHome:2a1News. A
         * change of accid or label yields new tags, so the earlier fragments are not reused.
         */
        private String makeFragmentName(int position) {
            return "dzh:huixinHome:" + position + tabBuilder.getAccid() + getPageTitle(position);
        }
    }


    public interface OnViewClickListener {
        void OnViewClick(View v);
    }

    /**
     * Package-private and set through setOnViewClickListener; while it is null, edit menu clicks
     * are only tracked.
     */
    OnViewClickListener onViewClickListener;

    public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
        this.onViewClickListener = onViewClickListener;
    }

    /**
     * Scratch rect reused by isScrollTop and isScrollBottom for getGlobalVisibleRect, so those
     * checks do not allocate on each call.
     */
    Rect rect = new Rect();

    /**
     * Reads the pager directly, so it fails before setTabBuilder.
     */
    public int getSelectIndex() {
        return mViewPager.getCurrentItem();
    }

    /**
     * Sets white backgrounds whatever scheme is passed; the indicator is painted only once
     * initData has created it.
     */
    public void changeLookFace(ColorScheme colorScheme) {
        contentLayout.setBackgroundColor(Color.WHITE);
        if (null != mIndicator) {
            mIndicator.setBackgroundColor(Color.WHITE);
        }
        ColorScheme scheme = ColorScheme.WHITE;
    }

    public interface OnTabChangeListener {
        void onTabChange(int tabId);
    }

    /**
     * Source of everything the pager shows: labels, tab count, fragments per position, tab ids for
     * listeners, the default index, statistics ids, the accid used in tags and statistics, and the
     * fragment manager.
     */
    public interface TabBuilder {
        String getLabel(int pos);

        int getTabCount();

        BaseFragment build(int pos);

        int getTabId(int position);

        int getDefaultSelectIndex();

        int getCountId(int index);

        String getAccid();

        FragmentManager getCurFragmentManager();
    }

    public View getTopLayout() {
        return topLayout;
    }

    /**
     * 获取当前正显示的可滚动view
     */
    public View getScrollView(){
        // Returns null when there is no current fragment, otherwise that fragment's getScroolView
        // result.
        return getCurrentFragment() != null ? getCurrentFragment().getScroolView() : null;
    }
}
