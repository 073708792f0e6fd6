/*
 * Hosts three market child fragments in one container, created lazily by getFragment and swapped
 * by switchContent with hide and show on the child fragment manager, so each child keeps its state
 * between tab switches. The first tab is chosen in onCreateView from hour windows in the menu item
 * passed to setShowTimeTab; after that, clicks on the three tab layouts drive switchContent.
 * Refresh, show, hide and theme calls are passed on to the current child only. While visible, the
 * fragment keeps message 4369 scheduled on mHandler; timerTask requests advert 264, and the
 * callback shows an AdvertDialog.
 */
package com.android.dazhihui.ui.screen.stock.market;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.MenuConfigVo;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.dialog.AdvertDialog;
import com.android.dazhihui.ui.widget.adv.AdvertView;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspPostRequest;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MarketUSHKFragment extends MarketBaseFragment implements View.OnClickListener {
    /**
     * getFragment and the hour checks in onCreateView use the literal values 0, 1 and 2 for these
     * tabs, so those values must stay in step with these constants.
     */
    private final int TAB_HK = 0;/** 港股 */
    private final int TAB_US = 1;/** 美股 */
    private final int TAB_UK = 2;/** 英股 */

    private View mRootView;
    private View top_divider;
    private View market_hk_us_tab;
    private View market_hk_layout;
    private View market_us_layout;
    private View market_uk_layout;
    private View market_hk_selected;
    private View market_us_selected;
    private View market_uk_selected;

    private MarketNewUSHKBaseFragment mHKFragment;
    private MarketNewUSHKBaseFragment mUSFragment;
    private MarketBaseFragment mUKFragment;
    /**
     * The child now shown in the container. It is null until the first switchContent, and refresh,
     * show, beforeHidden and changeLookFace are forwarded to it.
     */
    private BaseFragment mCurrentFragment;
    private boolean hasAdvertShown = false;
    /**
     * Holds the per-tab hour windows read in onCreateView. While it is null, the default tab is
     * kept.
     */
    private MenuConfigVo.FirstMenuItem menuItem;

    public MarketUSHKFragment() {
        mMarketType = 9;
    }

    /**
     * With no menu item, or when no window matches the current hour, the first tab opened is
     * TAB_HK.
     */
    private int mCurrentPosition = TAB_HK;
    /**
     * 广告视图
     */
    private AdvertView mAdvertView;
    private View dividerTop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStatisticsPageName("21");
        // Inflates with the hosting activity as the context, instead of the inflater's own
        // context.
        LayoutInflater _inflater = inflater.cloneInContext(getActivity());
        mRootView = _inflater.inflate(R.layout.market_us_hk_fragment,container,false);
        top_divider = mRootView.findViewById(R.id.top_divider);
        market_hk_us_tab = mRootView.findViewById(R.id.market_hk_us_tab);
        market_hk_layout = mRootView.findViewById(R.id.market_hk_layout);
        market_hk_layout.setOnClickListener(this);
        market_us_layout = mRootView.findViewById(R.id.market_us_layout);
        market_us_layout.setOnClickListener(this);
        market_uk_layout = mRootView.findViewById(R.id.market_uk_layout);
        market_uk_layout.setOnClickListener(this);
        market_hk_selected = mRootView.findViewById(R.id.market_hk_selected);
        market_us_selected = mRootView.findViewById(R.id.market_us_selected);
        market_uk_selected = mRootView.findViewById(R.id.market_uk_selected);
        mAdvertView = (AdvertView) mRootView.findViewById(R.id.market_top_advert);
        dividerTop = mRootView.findViewById(R.id.divider_top);
        dividerTop.setVisibility(View.VISIBLE);

        // On first creation this runs before any child exists, so only this fragment's own views
        // and the advert view are themed here.
        changeLookFace(mLookFace);

        int nowTime = Functions.getTimeHours();
        // The checks run in the order 0, 1, 2, and each match overwrites the last, so overlapping
        // windows go to the later tab. For example, at hour 22 with a 9 to 16 window for tab 0 and
        // a 21 to 4 window for tab 1, the first check fails and the second matches, giving tab 1.
        if (menuItem != null) {
            // A start hour greater than the end hour is a window that wraps past midnight, for
            // example 22 to 4. The first half of the test covers from the start hour up to 24. The
            // second half covers from 0 up to the end hour.
            if (menuItem.gshowT > menuItem.gendT){

                if ((nowTime >= menuItem.gshowT && nowTime <= 24) || (nowTime >= 0 && nowTime <= menuItem.gendT)){
                    mCurrentPosition = 0;
                }
            }else {
                if (nowTime >= menuItem.gshowT && nowTime <= menuItem.gendT) {
                    mCurrentPosition = 0;
                }
            }

            // Same wrap-around test as above, for tab 1.
            if (menuItem.mshowT > menuItem.mendT){

                if ((nowTime >= menuItem.mshowT && nowTime <= 24) || (nowTime >= 0 && nowTime <= menuItem.mendT)){
                    mCurrentPosition = 1;
                }
            }else {
                if (nowTime >= menuItem.mshowT && nowTime <= menuItem.mendT) {
                    mCurrentPosition = 1;
                }
            }

            // Same test for tab 2; a match here beats any earlier one.
            if (menuItem.yshowT > menuItem.yendT){

                if ((nowTime >= menuItem.yshowT && nowTime <= 24) || (nowTime >= 0 && nowTime <= menuItem.yendT)){
                    mCurrentPosition = 2;
                }
            }else {
                if (nowTime >= menuItem.yshowT && nowTime <= menuItem.yendT) {
                    mCurrentPosition = 2;
                }
            }

        }
        // Adds the chosen child to the container and shows its tab marker.
        switchContent(mCurrentPosition);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Each child is built at most once and cached in its field, so later switches reuse the same
     * instance. Any rank outside 1 and 2 falls through default to the first tab. The tab-2 child
     * is flagged as contained and gets pcode only once, when it is built.
     */
    private BaseFragment getFragment(int rank){
        switch (rank) {
            default:
            case 0:
                if(mHKFragment == null) {
                    mHKFragment = new MarketNewHKFragment();
                }
                return mHKFragment;
            case 1:
                if(mUSFragment == null) {
                    mUSFragment = new MarketNewUSFragment();
                }
                return mUSFragment;
            case 2:
                if(mUKFragment == null) {
                    mUKFragment = new MarketUKFragment();
                    mUKFragment.setmUSHKContain(true);
                    mUKFragment.setAdsPcode(pcode);
                }
                return mUKFragment;
        }

    }

    /**
     * 根据位置加载内容
     * @param rank
     */
    public void switchContent(int rank) {
        // The position is stored before the lookup, so it is updated even when the fragment does
        // not change.
        mCurrentPosition = rank;
        BaseFragment fragment = getFragment(rank);
        if(fragment == null)
            return;
        BaseFragment lastFragment = mCurrentFragment;
        // Choosing the tab already shown opens no transaction; only the tab markers are reset.
        if (mCurrentFragment != fragment) {
            mCurrentFragment = fragment;
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (lastFragment != null) {
                // The outgoing child gets its beforeHidden call before the transaction hides it.
                lastFragment.beforeHidden();
                transaction.hide(lastFragment);
            }
            // A child seen for the first time is added, with no show() call here. A child added
            // earlier is shown again, and its show() is called.
            if (!fragment.isAdded()) {
                transaction.add(R.id.fragment,fragment);
            } else {
                transaction.show(fragment);
                fragment.show();
            }
            // Commits even after the instance state has been saved, which avoids an exception at
            // the cost of the change possibly not being restored.
            transaction.commitAllowingStateLoss();
        }
        updateCurrentSellectTab(mCurrentPosition);
    }

    /**
     * For 0, 1 or 2, exactly one selection marker is made visible. Any other value leaves the
     * markers as they are.
     */
    private void updateCurrentSellectTab(int mCurrentPosition) {
        switch (mCurrentPosition) {
            case TAB_HK :
                market_hk_selected.setVisibility(View.VISIBLE);
                market_us_selected.setVisibility(View.GONE);
                market_uk_selected.setVisibility(View.GONE);
                break;
            case TAB_US :
                market_hk_selected.setVisibility(View.GONE);
                market_us_selected.setVisibility(View.VISIBLE);
                market_uk_selected.setVisibility(View.GONE);
                break;
            case TAB_UK :
                market_hk_selected.setVisibility(View.GONE);
                market_us_selected.setVisibility(View.GONE);
                market_uk_selected.setVisibility(View.VISIBLE);
                break;
        }
    }
    @Override
    public void refresh() {
        super.refresh();
        if(mCurrentFragment != null) {
            mCurrentFragment.refresh();
        }
    }
    @Override
    public void show() {
        super.show();
        if(mCurrentFragment != null) {
            mCurrentFragment.show();
        }
    }
    @Override
    public void beforeHidden() {
        super.beforeHidden();
        if(mCurrentFragment != null) {
            mCurrentFragment.beforeHidden();
        }
    }
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to the analytics helper before the tab handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.market_hk_layout:
                // Each tab click records a user-action statistic with its own code, then switches.
                Functions.statisticsUserAction("", 1247);
                switchContent(TAB_HK);
                break;
            case R.id.market_us_layout:
                Functions.statisticsUserAction("", 1248);
                switchContent(TAB_US);
                break;
            case R.id.market_uk_layout:
                Functions.statisticsUserAction("", 21193);
                switchContent(TAB_UK);
                break;
            default:
        }
    }

    /**
     * 更新皮肤
     */
    @Override
    public void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        // Returns before any theming when there is no scheme or the fragment is detached, so the
        // child and advert view keep their old look.
        if (lookFace == null || getActivity() == null) {
            return;
        }
        // Only the visible child is themed here; hidden cached children do not get this call.
        if (mCurrentFragment != null) {
            mCurrentFragment.changeLookFace(lookFace);
        }
        if (mAdvertView != null) {
            mAdvertView.changeLookFace();
        }
        switch (lookFace) {
            case WHITE:
                if (dividerTop!=null){
                    dividerTop.setBackgroundResource(R.color.theme_white_market_divider_block);
                }
                // The top divider is themed even before the view exists; the rest needs mRootView.
                if(mRootView == null) {
                    return;
                }
                mRootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_white_market_bg));
                TextView us_text = (TextView)mRootView.findViewById(R.id.market_us_text);
                if(us_text != null) {
                    // The white scheme uses opaque near-black text, 0xff222222, on the three tab
                    // labels; the black scheme below uses opaque white.
                    us_text.setTextColor(0xff222222);
                }
                TextView hk_text = (TextView)mRootView.findViewById(R.id.market_hk_text);
                if(hk_text != null) {
                    hk_text.setTextColor(0xff222222);
                }
                TextView uk_text = (TextView)mRootView.findViewById(R.id.market_uk_text);
                if(uk_text != null) {
                    uk_text.setTextColor(0xff222222);
                }
                market_hk_us_tab.setBackgroundResource(R.drawable.market_hs_footer_bg_white);
                top_divider.setBackgroundColor(getResources().getColor(R.color.theme_white_market_list_label_divider));
                break;
            case BLACK:
                if (dividerTop!=null){
                    dividerTop.setBackgroundResource(R.color.theme_black_market_divider_block);
                }
                if(mRootView == null) {
                    return;
                }
                mRootView.setBackgroundColor(getActivity().getResources().getColor(R.color.theme_black_market_bg));
                TextView us_text_black = (TextView)mRootView.findViewById(R.id.market_us_text);
                if(us_text_black != null) {
                    us_text_black.setTextColor(0xffffffff);
                }
                TextView hk_text_black = (TextView)mRootView.findViewById(R.id.market_hk_text);
                if(hk_text_black != null) {
                    hk_text_black.setTextColor(0xffffffff);
                }
                TextView uk_text_black = (TextView)mRootView.findViewById(R.id.market_uk_text);
                if(uk_text_black != null) {
                    uk_text_black.setTextColor(0xffffffff);
                }
                market_hk_us_tab.setBackgroundResource(R.drawable.market_hs_footer_bg_black);
                top_divider.setBackgroundColor(getResources().getColor(R.color.theme_black_market_list_label_divider));
                break;
        }
    }

    @Override
    public void onFragmentChanged(boolean isHidden) {
        super.onFragmentChanged(isHidden);
        if (!isHidden) {
            try {
                // Whenever the fragment becomes visible, it reapplies the scheme stored in the app
                // settings. Any failure is only printed, so the visibility change still goes on.
                changeLookFace(AppSettings2.getInstance().getLookFace());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The advert timer runs only while the fragment is visible and is cancelled when it is
        // hidden.
        if (!isHidden){
            startLoopter();
        }else {
            endLooper();
        }

    }

    private void startLoopter() {
        // Uses the same advert code, 264, that timerTask requests and the dialog shows.
        int expireTime = SSPManager.getInstance().getCacheExpireTime(264);
        // Clears any pending message first, so at most one is queued after this method.
        mHandler.removeMessages(4369);
        // expireTime is compared in seconds of uptime. If it has passed, the timer fires at
        // once; otherwise a delay is built from expireTime in milliseconds minus the current
        // uptime.
        if (expireTime <= SystemClock.uptimeMillis() / 1000l) {
            mHandler.sendEmptyMessage(4369);
        } else {
            // For example, expireTime 200 at uptime 150000 ms gives a delay of 50000 ms.
            long time = expireTime * 1000l - SystemClock.uptimeMillis();
            mHandler.sendEmptyMessageDelayed(4369, time);
        }
    }

    private void endLooper() {
        // Cancels the pending timer message, so no advert request follows while hidden.
        mHandler.removeMessages(4369);
    }

    @Override
    protected void timerTask() {
        super.timerTask();
        if (sspRefreshTime == 0) {
            sspRefreshTime = DEFAULT_TIME;
        }
        SSPManager.getInstance().requestAdvert(264, callBack);
        mHandler.removeMessages(4369);
        mHandler.sendEmptyMessageDelayed(4369, sspRefreshTime);
    }
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
     */
    private static final int DEFAULT_TIME = 30 * 60 * 1000;
    /**
     * Delay in milliseconds between advert requests, passed straight to sendEmptyMessageDelayed.
     * It is taken from the advert's cacheTime, or the default when that is 0.
     */
    private int sspRefreshTime;
    /**
     * On each advert result this stores the refresh delay and creates the dialog once, then reuses
     * it. It opens the dialog only when it is not already showing and the fragment is attached to
     * an activity, then sets code 272 on it after the show call.
     */
    SspPostRequest.AdvertCallback callBack = new SspPostRequest.AdvertCallback() {

        @Override
        public void onCallBack(AdvertVo.AdvertData advertData) {
            sspRefreshTime = advertData.cacheTime;
            if (sspRefreshTime == 0) {
                sspRefreshTime = DEFAULT_TIME;
            }
            if (advertDialog == null) {
                advertDialog = new AdvertDialog();
            }
            if (!advertDialog.isDialogShowing() && getActivity() != null) {
                advertDialog.showAdvertWithCode(getActivity().getFragmentManager(), 264);
                advertDialog.setAdvertCode(272);
            }
        }

    };
    private AdvertDialog advertDialog;

    /**
     * The menu item is read only in onCreateView, so it must be set before the view is created to
     * affect which tab opens first.
     */
    public void setShowTimeTab(MenuConfigVo.FirstMenuItem menuItem){
        this.menuItem = menuItem;
    }
}
