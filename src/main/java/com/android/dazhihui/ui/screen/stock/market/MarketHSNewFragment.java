/*
 * Hosts a market page with a top menu grid and advert view, an expandable "more" menu panel, a
 * centered tab strip, and a container that shows one child fragment per tab. onCreate reads a
 * first-level menu index from the arguments. onCreateView uses that index to pick a self-menu
 * entry from MarketManager, whose sub-items become the tabs and decide the first child.
 * onActivityCreated then wires tab selection, loads the top menu from LeftMenuConfigManager and
 * sizes the more-menu panel once layout heights are known. Tab switches go through
 * showFragmentByIndex, which hides the previous child and adds or reshows the next one, reusing
 * children by a tag built from the item id.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.screen.HomeViewMoreFragment;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MarketManager;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CenterIndicatorLayout;
import com.android.dazhihui.ui.widget.HSNewFlingLayout;
import com.android.dazhihui.ui.widget.HSNewTopLayout;
import com.android.dazhihui.ui.widget.MenuPopMoreWidghtView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.SAFunctions;
import com.tencent.im.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketHSNewFragment extends AdvertBaseFragment {
    private HSNewFlingLayout flingLayout;
    private CenterIndicatorLayout indicatorLayout;
    private HSNewTopLayout topLayout;
    private FrameLayout mContanier;
    private MenuPopMoreWidghtView menuPopMoreWidghtView;
    /**
     * Sub-items of the chosen first-level self-menu entry; they are the tabs of the center
     * indicator, and their position here is the tab index used by getTabIndexByMarketId. It stays
     * null while no valid first-level entry has been resolved.
     */
    private List<MenuConfigVo.FirstMenuItem> secondList;

    /**
     * Child fragment now in the container; show, beforeHidden and advert calls are forwarded to
     * it, and showFragmentByIndex hides it before switching.
     */
    BaseFragment currentFragment;
    private PopupWindow mTipsPopupWindow;
    private PopupWindow mTipsJueCePopupWindow;
    private View mRootView;
    /**
     * Tab item last selected; show() reports its countid to statistics again each time this page
     * becomes visible.
     */
    private MenuConfigVo.FirstMenuItem selectMenu;
    /**
     * Both heights stay 0 until layout has run, and setSelfContentHeight needs them to size the
     * more-menu panel.
     */
    private int mRootViewHeight;
    private int mTopMenuHeight;


    public static MarketHSNewFragment newInstance() {
        MarketHSNewFragment fragment = new MarketHSNewFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("50");
        Bundle arguments = getArguments();
        if (arguments != null) {
            // updataTab uses this index into MarketManager's self-menu list; -1, the default when
            // the key is absent, resolves no entry and so gives no tabs.
            mFirstMenuIndex = arguments.getInt("FirstMenuItem", -1);
        }
    }

    @Override
    public void show() {
        super.show();
        if (getActivity() == null) {
            // When show() arrives before attachment, the request is remembered so that
            // onCreateView runs the tip check later.
            isonCreateNeedShow = true;
            return;
        }
        if (currentFragment != null) {
            currentFragment.show();
        }
        if (selectMenu != null) {
            //统计自选市场切换
            Functions.statisticsUserAction("", selectMenu.countid);
        }

        ifNeedShowTip();
    }


    public void ifNeedShowTip() {
    }

    @Override
    public void beforeHidden() {
        if (getActivity() == null) {
            return;
        }
        // The child is hidden first, and the parent's own hide handling runs after it.
        if (currentFragment != null) {
            currentFragment.beforeHidden();
        }
        super.beforeHidden();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.market_hs_new_fragment, container, false);
        // The order matters: initView must find the sub-views before updataTab fills
        // indicatorLayout and puts the first child into the container, and changeLookFace then
        // colors views that already exist.
        initView();
        updataTab();
        changeLookFace(AppSettings2.getInstance().getLookFace());

        if (isonCreateNeedShow) {
            ifNeedShowTip();
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so initView has already found topLayout, indicatorLayout
        // and the more-menu widget.
        initData();
        initMenuPopHeight();
    }
    private MenuConfigVo.FirstMenuItem mFirstMenuItem;

    private int mFirstMenuIndex = -1;

    /**
     * Resolves the first-level entry from mFirstMenuIndex, gives its sub-items to the tab strip,
     * and shows the first sub-item's fragment with first set to true. Example: index 2 with a
     * self-menu list of 3 entries picks entry 2; index 3 fails the bounds check, so secondList
     * keeps its earlier value.
     */
    private void updataTab() {
        mFirstMenuItem = null;
        List<MenuConfigVo.FirstMenuItem> selfMenuList = MarketManager.get().getSelfMenuItemList();
        if (selfMenuList != null && mFirstMenuIndex >= 0 && mFirstMenuIndex <selfMenuList.size() ) {
            mFirstMenuItem = selfMenuList.get(mFirstMenuIndex);
        }
        if(mFirstMenuItem != null){
            secondList = mFirstMenuItem.subnames;
        }

        List<String> name = new ArrayList<>();
        if (secondList != null) {
            for (int i = 0; i < secondList.size(); i++) {
                MenuConfigVo.FirstMenuItem item = secondList.get(i);
                if (item == null) continue;
                name.add(item.fname);
            }
        }
        indicatorLayout.setData(secondList);
        if(secondList!=null&&secondList.size()>0) {
            // The first sub-item is selected by default, so show() reports its countid until
            // another tab is picked.
            selectMenu = secondList.get(0);
            showFragmentByIndex(secondList.get(0), true);
        }
    }


    private void initView() {
        menuPopMoreWidghtView = (MenuPopMoreWidghtView) mRootView.findViewById(R.id.menu_pop);
        mContanier = (FrameLayout) mRootView.findViewById(R.id.container);
        flingLayout = (HSNewFlingLayout) mRootView.findViewById(R.id.flinglayout);
        topLayout = (HSNewTopLayout) mRootView.findViewById(R.id.global_top_layout);
        addAdvert(topLayout.mAdvertView);

        indicatorLayout = (CenterIndicatorLayout) mRootView.findViewById(R.id.center_indicator);

        // When the panel retracts by itself, the top layout is set back to collapsed so the two
        // stay in step.
        menuPopMoreWidghtView.setClickListener(new MenuPopMoreWidghtView.RetractListener() {
            @Override
            public void onRetract() {
                topLayout.setExpandState(false);
            }
        });
    }


    /**
     * The heights read here are 0 if the views have not been laid out yet. In that case a one-shot
     * global layout listener reads them after layout and removes itself, so it does not fire on
     * every later layout pass. Without a top menu grid the method returns before the expand
     * listener is registered.
     */
    private void initMenuPopHeight() {
        mRootViewHeight = mRootView.getHeight();
        final GridView gridView = topLayout.getTopMenuLayout();
        if (gridView == null) {
            return;
        }
        mTopMenuHeight = gridView.getHeight();
        if (mRootViewHeight == 0 || mTopMenuHeight == 0) {
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    mRootViewHeight = mRootView.getHeight();
                    mTopMenuHeight = gridView.getHeight();
                    setSelfContentHeight();
                }
            });
        } else {
            setSelfContentHeight();
        }

        topLayout.setClickMoreInter(new HSNewTopLayout.ExpandListener() {
            @Override
            public void onExpandChanged(boolean isExpand) {
                /**
                 * 如果是动画进行过程中，不尝试创建列表，如果是动画结束状态，这尝试创建列表
                 */
                if (!menuPopMoreWidghtView.inAnimation()) {
                    topLayout.notifyDataSetChanged();
                }
                // Expanding slides the fling layout open and then shows the panel; collapsing only
                // hides the panel and leaves the fling position as it is.
                if (isExpand) {
                    flingLayout.slideToOpen();
                    menuPopMoreWidghtView.show();
                } else {
                    menuPopMoreWidghtView.hide();
                }


            }
        });
    }

    /**
     * The panel height is the root height minus the top menu grid and a fixed 100dp title
     * allowance, and the panel is moved down by the grid height so it starts right under the grid.
     * Example: a root of 1800px, a grid of 300px and 100dp at 3x density (300px) give a content
     * height of 1200px and a translationY of 300px.
     */
    private void setSelfContentHeight() {
        // A zero root height means layout has not happened yet, so nothing is set.
        if (mRootViewHeight == 0) {
            return;
        }
        int menuTitleHeight = 100;
        int selfHeight = mRootViewHeight - mTopMenuHeight - ScreenUtil.dip2px(menuTitleHeight);
        menuPopMoreWidghtView.setContentHeight(selfHeight);
        menuPopMoreWidghtView.setTranslationY(mTopMenuHeight);
    }

    private void initData() {
        // The tab listener is registered first so it is in place even when the method returns
        // early below.
        indicatorLayout.setIndicatorIndexInter(indicatorIndexInter);
        final List<LeftMenuConfigVo.LeftMenuMultiItem> topData = LeftMenuConfigManager.getInstace().getHsMarketMenu();
        if (topData == null || topData.isEmpty()) {
            topLayout.hideTopMenu();
            return;
        }
        // A null or empty topData is handled above by hiding the top menu.
        List<LeftMenuConfigVo.LeftMenuItem> sub = topData.get(0).subnames;
        if (sub == null) {
            topLayout.hideTopMenu();
            return;
        }

        topLayout.setMenuData(sub);
        topLayout.setType(1);
        // With five or fewer top items the grid alone is filled and the panel gets no data; with
        // six or more, the full group list is also passed to the panel.
        if (sub.size() <= 5) {

            return;
        }
        menuPopMoreWidghtView.setData(topData);
        return;
    }

    @Override
    public void onFragmentChanged(boolean visable) {
        super.onFragmentChanged(visable);
        // When visable is false, an advert view with no pcode yet is given code 1320, one that
        // already has a code starts looping with startLooperShow(true), and the current child is
        // asked to set its own advert code. When visable is true, looping is stopped with
        // startLooperShow(false).
        if (visable == false) {
            if (topLayout != null && topLayout.mAdvertView != null && topLayout.mAdvertView.getPcode() == 0) {
                topLayout.mAdvertView.setAdvCode(1320);
            } else if (topLayout != null && topLayout.mAdvertView != null && topLayout.mAdvertView.getPcode() != 0){
                topLayout.mAdvertView.startLooperShow(true);
            }
            showSecondTabAdvertLooper();
        } else {
            topLayout.mAdvertView.startLooperShow(false);
        }
    }

    @Override
    public void setSubFragmentIndex(int tabIndex, int subIndex) {
        // The call is ignored before the view exists or when either index is -1; tabIndex moves
        // the tab strip's selection.
        if (mRootView == null || tabIndex == -1 || subIndex == -1) {
            return;
        }
        if (indicatorLayout != null) {
            indicatorLayout.showSelectionTab(tabIndex);
        }

    }

    @Override
    public void changeLookFace(ColorScheme style) {
        // Sub-views are recolored even when style is null or the fragment is detached; only the
        // backgrounds below need both a style and an Activity for the resource lookup.
        super.changeLookFace(style);

        if (menuPopMoreWidghtView != null) {
            menuPopMoreWidghtView.changeLookFace(style);
        }
        if (topLayout != null) {
            topLayout.changeLookface(style);
        }

        if (indicatorLayout != null) {
            indicatorLayout.changeLookface(style);
        }

        if (style == null || getActivity() == null) {
            return;
        }
        // BLACK uses the theme resource for all three views; any other scheme uses opaque light
        // gray for the root and opaque white for the tab strip and top layout.
        if (style == ColorScheme.BLACK) {
            if (mRootView != null) {
                mRootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg_color));
                if (indicatorLayout != null) {
                    indicatorLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg_color));
                }
                if (topLayout != null) {
                    topLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg_color));
                }
            }
        } else {
            if (mRootView != null) {
                mRootView.setBackgroundColor(0xffe5e5e5);
                if (indicatorLayout != null) {
                    indicatorLayout.setBackgroundColor(0xffffffff);
                }
                if (topLayout != null) {
                    topLayout.setBackgroundColor(0xffffffff);
                }
            }
        }
    }

    /**
     * Runs on each tab selection. It records the item, reports its countid to both statistics
     * helpers and switches child with first set to false, so children created this way do not get
     * the controlAdvertLooper argument.
     */
    CenterIndicatorLayout.TabSelectListener indicatorIndexInter = new CenterIndicatorLayout.TabSelectListener() {
        @Override
        public void onTabSelected(MenuConfigVo.FirstMenuItem item) {
            selectMenu = item;
            //统计切换
            Functions.statisticsUserAction("", item.countid);
            SAFunctions.getInstance().statisticsFunctionClick(""+item.countid,item.fname);
            showFragmentByIndex(item, false);
        }
    };

    private void showSecondTabAdvertLooper() {
        if (currentFragment == null) {
            return;
        }
        // Only children extending AdvertBaseFragment get setAdvertCode; others are left alone.
        if (currentFragment instanceof AdvertBaseFragment) {
            ((AdvertBaseFragment) currentFragment).setAdvertCode();
        }
    }

    /**
     * One transaction hides the previous child and adds or shows the new one. Selecting the tab
     * already shown hides and then shows the same fragment, so it stays visible. If MarketManager
     * returns no fragment, the method returns before commit, so nothing changes on screen but
     * currentFragment is left null.
     */
    private void showFragmentByIndex(MenuConfigVo.FirstMenuItem tab, boolean first) {
        FragmentManager fm;
        FragmentTransaction trans;
        BaseFragment lastFragment = currentFragment;
        fm = getChildFragmentManager();
        if (fm == null) {
            return;
        }

        trans = fm.beginTransaction();
        if (lastFragment != null) {
            trans.hide(lastFragment);
        }

        String tag = makeFragmentName(tab.id);
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            // A child found by tag is reused with the arguments it already has; the Bundle changes
            // below apply only to newly created children.
            currentFragment = (BaseFragment) fragment;
        } else {
            currentFragment = createFragmentByMarket(tab);
            if (currentFragment == null) {
                return;
            }
            // Only the first child created through updataTab gets controlAdvertLooper set to true.
            // The flags are merged into any Bundle the factory already attached rather than
            // replacing it.
            if (first) {//第一加载
                Bundle data = currentFragment.getArguments();
                if (data == null) {
                    data = new Bundle();
                }
                data.putBoolean("controlAdvertLooper", first);
                currentFragment.setArguments(data);
            }
            if (currentFragment instanceof HomeViewMoreFragment) {
                Bundle data = currentFragment.getArguments();
                if (data == null) {
                    data = new Bundle();
                }
                data.putBoolean(HomeViewMoreFragment.NEED_LAZEY, false);
                currentFragment.setArguments(data);
            }

        }
        // The fling layout is pointed at the new child before the transaction is committed.
        flingLayout.setCurrentFragment(currentFragment);
        // A child is added under its tag so a later findFragmentByTag can reuse it; one already
        // added from an earlier switch is only shown again.
        if (!currentFragment.isAdded()) {
            trans.add(R.id.container, currentFragment, tag);
        } else {
            trans.show(currentFragment);
        }

        // commitAllowingStateLoss lets the switch go through even after the Activity's state has
        // been saved, at the cost that this change may be lost if that state is restored.
        trans.commitAllowingStateLoss();

    }

    /**
     * The tag depends only on the item id, so two items with the same id share one child fragment.
     */
    private String makeFragmentName(int id) {
        return "dzh:hs:" + id;
    }

    private BaseFragment createFragmentByMarket(MenuConfigVo.FirstMenuItem item) {

        return MarketManager.get().createFragmentByMarketType(item);
    }

    public void slideToStickStateWithFling() {
        flingLayout.slideToStickWithoutFling();
    }

    public void slideToOpen() {
        flingLayout.slideToOpen();
    }


    private void initTipsPopupWindow() {
        mTipsPopupWindow = new PopupWindow();
        mTipsPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置好背景才能截屏外部
        mTipsPopupWindow.setFocusable(false);
        mTipsPopupWindow.setOutsideTouchable(false);
    }

    private void initTipsJueCePopupWindow() {
        mTipsJueCePopupWindow = new PopupWindow();
        mTipsJueCePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置好背景才能截屏外部
        mTipsJueCePopupWindow.setFocusable(false);
        mTipsJueCePopupWindow.setOutsideTouchable(false);
    }


    /**
     * Returns null when no tab item has the given id.
     */
    private View getTabViewByMarketId(int marketType) {
        int index = getTabIndexByMarketId(marketType);
        View v = null;
        if (index >= 0) {
            v = indicatorLayout.getItemViewByIndex(index);
        }
        return v;
    }

    /**
     * A linear search over secondList in which the first match wins; it returns -1 if secondList
     * is null or no id matches. Example: ids [5, 7, 7] with marketType 7 give 1.
     */
    private int getTabIndexByMarketId(int marketType) {
        int index = -1;
        if(secondList!=null) {
            int tabIndex = 0;
            for (; tabIndex < secondList.size(); tabIndex++) {
                MenuConfigVo.FirstMenuItem item = secondList.get(tabIndex);
                if (item.id == marketType) {
                    index = tabIndex;
                    break;
                }
            }
        }
        return index;
    }


}
