package com.android.dazhihui.ui.screen.stock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.TabFragmentHolder;
import com.android.dazhihui.ui.widget.DzhBottomLayout;

/**
 * The body of MainScreen: the page of the current bottom tab above the bottom tab bar. Tabs are
 * named by their tab codes (TabFragmentHolder); switching keeps each tab's fragment and only hides
 * the one that leaves.
 */
public class MainContainer extends BaseFragment implements View.OnClickListener {

    private static int sCurrentTab = TabFragmentHolder.TAB_CODE_BOTTOM_HOME;
    private static int sTabIndex = -1;
    private static String sJumpTradeTag;

    private final TabFragmentHolder mFragmentHolder = new TabFragmentHolder();
    private int mTabId;
    private int mTabSubIndex;
    private BaseFragment mCurrentFragment;
    private DzhBottomLayout mBottomLayout;

    public MainContainer() {
        this(TabFragmentHolder.TAB_CODE_BOTTOM_HOME, -1, 0);
    }

    public MainContainer(int tabId, int tabIndex, int tabSubIndex) {
        this.mTabId = tabId;
        sTabIndex = tabIndex;
        this.mTabSubIndex = tabSubIndex;
    }

    /**
     * The tab code of the tab in front.
     */
    public static int getCurrentTab() {
        return sCurrentTab;
    }

    /**
     * Remembers which inner page the tab in front shows, for restoring it.
     */
    public static void setmTabIndex(int tabIndex) {
        sTabIndex = tabIndex;
    }

    /**
     * Remembers the group a stock page jumped to trading from.
     */
    public static void saveJumpTradeTag(String groupId) {
        sJumpTradeTag = groupId;
    }

    public int getTabIndex() {
        return sTabIndex;
    }

    public int getTabSubIndex() {
        return mTabSubIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(getActivity());
        content.setId(R.id.fragment_container);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mBottomLayout = new DzhBottomLayout(getActivity(), null);
        mBottomLayout.setOnBottomClickListener(this);
        root.addView(mBottomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBottomLayout.changeLookFace(getLookFace());
        switchPage(mTabId, null, sTabIndex, mTabSubIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBottomLayout.registRedDotListener();
        mBottomLayout.addListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        mBottomLayout.unRegistRedDotListener();
        mBottomLayout.removeListener();
    }

    @Override
    public void onClick(View v) {
        View[] buttons = mBottomLayout.getButtons();
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] == v) {
                switchPage(TabFragmentHolder.getTabCode(i), null, -1, 0);
                return;
            }
        }
    }

    /**
     * Brings the tab with this code to the front and, when tabIndex is not negative, opens its
     * inner page tabIndex and sub page tabSubIndex. The bundle, when given, goes to the tab's
     * fragment.
     */
    public void switchPage(int tabId, Bundle bundle, int tabIndex, int tabSubIndex) {
        int position = positionOf(tabId);
        mTabId = TabFragmentHolder.getTabCode(position);
        sCurrentTab = mTabId;
        sTabIndex = tabIndex;
        mTabSubIndex = tabSubIndex;
        // Before its view is made (a remade screen restoring its tab) the tab is shown by onActivityCreated.
        if (!isAdded() || getView() == null) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        // After the screen is recreated the fragment manager already holds the tabs' fragments.
        Fragment restored = fm.findFragmentByTag(String.valueOf(mTabId));
        BaseFragment fragment = restored instanceof BaseFragment ? (BaseFragment) restored : mFragmentHolder.getFragment(mTabId);
        if (fragment == null) {
            return;
        }
        Bundle args = bundle != null ? bundle : new Bundle();
        if (tabIndex >= 0) {
            args.putInt("fragment_index", tabIndex);
            args.putInt("fragment_sub_index", tabSubIndex);
        }
        fragment.setBundle(args);

        FragmentTransaction ft = fm.beginTransaction();
        if (mCurrentFragment != null && mCurrentFragment != fragment) {
            mCurrentFragment.beforeHidden();
        }
        for (int i = 0; i < 5; i++) {
            Fragment other = fm.findFragmentByTag(String.valueOf(TabFragmentHolder.getTabCode(i)));
            if (other != null && other != fragment && !other.isHidden()) {
                ft.hide(other);
            }
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fragment_container, fragment, String.valueOf(mTabId));
        }
        ft.commitAllowingStateLoss();
        boolean wasShown = mCurrentFragment == fragment;
        mCurrentFragment = fragment;
        mBottomLayout.selectedIndex(position);
        if (fragment.isAdded()) {
            if (!wasShown) {
                fragment.show();
            }
            if (tabIndex >= 0) {
                fragment.setSubFragmentIndex(tabIndex, tabSubIndex);
            }
        }
    }

    private static int positionOf(int tabId) {
        for (int i = 0; i < 5; i++) {
            if (TabFragmentHolder.getTabCode(i) == tabId) {
                return i;
            }
        }
        return 0;
    }

    public BaseFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public DzhBottomLayout getMBottomLayout() {
        return mBottomLayout;
    }

    /**
     * True when the tab in front has no inner page stacked over its first one.
     */
    public boolean isStackTop() {
        return mCurrentFragment == null || !mCurrentFragment.isAdded()
                || mCurrentFragment.getChildFragmentManager().getBackStackEntryCount() == 0;
    }

    /**
     * Goes back one inner page in the tab in front; true when there was one.
     */
    @Override
    public boolean onBackPressed() {
        if (mCurrentFragment == null || !mCurrentFragment.isAdded()) {
            return false;
        }
        if (mCurrentFragment.onBackPressed()) {
            return true;
        }
        return mCurrentFragment.getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    public void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (mBottomLayout != null) {
            mBottomLayout.changeLookFace(scheme);
        }
        if (mCurrentFragment != null && mCurrentFragment.isAdded()) {
            mCurrentFragment.changeLookFace(scheme);
        }
    }
}
