/*
 * Hosts the two tabs of the account clearing screen in one container: an
 * OneKeyClearingStockEntrustFragment page and a query page chosen by account type. init builds the
 * header and fetches the support FragmentManager before showing tab 0, because showPage returns
 * early while the manager is null. showPage looks up each fragment by its tag, which is the
 * position as text, and creates it only when absent. It then hides the old fragment and adds or
 * shows the new one, so each tab keeps its state. A header action reopens OneKeyClearingIntroduce.
 */
package com.android.dazhihui.ui.delegate.screen.onkeyclearing;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseActivity;
import com.android.dazhihui.ui.delegate.screen.margin.MarginQueryFragment;
import com.android.dazhihui.ui.delegate.screen.trade.TradeQueryFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * @desc 一键清仓页
 */
public class OneKeyClearingStock extends DelegateBaseActivity implements View.OnClickListener, DzhHeader.OnChildClickListener, DzhHeader.HeaderCallback {


    /**
     * Tab positions that also serve as fragment tags "0" and "1" in showPage and getMainPage.
     */
    private final int SCREEN_PLMC = 0;
    private final int SCREEN_WTCX = 1;

    private Button mBtnWtcx;
    private Button mBtnPlmc;

    private FragmentManager mFragManager;
    private BaseFragment mCurrentFragment;
    /**
     * Starts at 0, equal to SCREEN_PLMC, so before any switch a click on btn_plmc does nothing.
     */
    private int currentTab;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setContentView(R.layout.onekeyclearing_layout);
        findViews();
        initData();
        registerListener();
        showPage(SCREEN_PLMC,false);

    }

    private void findViews(){
        mTitleView = (DzhHeader) findViewById(R.id.mainmenu_upbar);
        mBtnWtcx = (Button) findViewById(R.id.btn_wtcx);
        mBtnPlmc = (Button) findViewById(R.id.btn_plmc);
    }

    private void initData(){
        mTitleView.create(this,this);
        mFragManager = getSupportFragmentManager();
    }

    private void registerListener() {
        mBtnPlmc.setOnClickListener(this);
        mBtnWtcx.setOnClickListener(this);
    }

    private BaseFragment createFragment(int position) {
        BaseFragment frag = null;
        switch (position) {
            case SCREEN_PLMC:
                frag = new OneKeyClearingStockEntrustFragment();
                break;
            case SCREEN_WTCX:
                Bundle bundel = new Bundle();
                // Margin accounts get MarginQueryFragment and others get TradeQueryFragment; both
                // carry the "onclickactionspecialdeal" flag and differ only in the "category"
                // number. Any position other than the two constants yields null.
                if(TradeHelper.accountType == TradeHelper.TYPE_MARGIN) {
                    frag = new MarginQueryFragment();
                    bundel.putInt("category", 12138);
                    bundel.putBoolean("onclickactionspecialdeal",true);
                }else {
                    frag = new TradeQueryFragment();
                    bundel.putInt("category", 11134);
                    bundel.putBoolean("onclickactionspecialdeal",true);
                }
                frag.setArguments(bundel);
                break;
            default:
                break;
        }
        return frag;
    }

    /**
     * Unlike onClick, this switches the page without restyling the tab buttons.
     */
    public void gotoPage(final int position) {
        showPage(position,false);
    }

    private void showPage(int position, boolean refresh) {
        // The previous fragment is captured before mCurrentFragment is overwritten so it can be
        // hidden in the same transaction.
        BaseFragment oldFragment = mCurrentFragment;
        if (mFragManager == null) {
            return;
        }
        BaseFragment newFragment = getMainPage(mFragManager, position);
        mCurrentFragment = newFragment;
        FragmentTransaction fragTans = mFragManager.beginTransaction();
        // init, gotoPage and onClick all pass false, so no slide animation is set on these paths.
        // With true, going from tab 1 to tab 0 slides right and going from 0 to 1 slides left.
        if (refresh) {
            if (currentTab > position) {// 左移入右移出
                fragTans.setCustomAnimations(R.anim.slide_right_enter, R.anim.slide_right_exit);
            } else {// 右移入左移出
                fragTans.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
            }
        }
        if (oldFragment != null) {
            oldFragment.beforeHidden();
            fragTans.hide(oldFragment);
        } else {
            // After the activity is recreated, a restored fragment of the other tab may still be visible.
            BaseFragment otherFragment = (BaseFragment) mFragManager.findFragmentByTag("" + (position == SCREEN_PLMC ? SCREEN_WTCX : SCREEN_PLMC));
            if (otherFragment != null && otherFragment != newFragment) {
                fragTans.hide(otherFragment);
            }
        }
        // A fragment found by tag is already added and only needs showing; a newly created one is
        // added under its position tag so later lookups reuse it.
        if (!newFragment.isAdded()) {
            fragTans.add(R.id.fl_content, newFragment, "" + position);
        } else {
            fragTans.show(newFragment);
        }
        currentTab = position;
        if (mCurrentFragment != null) {
            mCurrentFragment.show();
        }
        // Lets the switch go through even after the activity state has been saved, at the cost
        // that this change may be missing from the saved state.
        fragTans.commitAllowingStateLoss();
    }

    private BaseFragment getMainPage(FragmentManager fragmentManager, int position) {
        BaseFragment frag = (BaseFragment) fragmentManager.findFragmentByTag("" + position);
        if (frag == null) {
            frag = createFragment(position);
        }
        return frag;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_plmc:
                // The pressed button turns blue with the bottom-line frame, and the other turns
                // grey on white; this restyling is skipped when the tab is already current.
                if (currentTab != SCREEN_PLMC) {
                    showPage(SCREEN_PLMC, false);
                    mBtnPlmc.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                    mBtnPlmc.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                    mBtnWtcx.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtnWtcx.setBackgroundResource(R.color.white_color);
                }
                break;
            case R.id.btn_wtcx:
                if (SCREEN_WTCX != currentTab) {
                    showPage(SCREEN_WTCX, false);
                    mBtnPlmc.setTextColor(getResources().getColor(R.color.captial_stock_gray));
                    mBtnPlmc.setBackgroundResource(R.color.white_color);
                    mBtnWtcx.setTextColor(getResources().getColor(R.color.captial_stock_blue));
                    mBtnWtcx.setBackgroundResource(R.drawable.blue_frame_bottom_line_shape);
                }
                break;
        }
    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 closes the screen and tag 3 opens the agreement. This call supplies no first-read
        // flag, so OneKeyClearingIntroduce falls back to false and hides its checkbox and buttons.
        int tag = (Integer) v.getTag();
        switch (tag) {
            case 0:
                finish();
                break;
            case 3:
                startActivity(OneKeyClearingIntroduce.class);
                break;
        }
        return false;
    }
    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig config) {
        config.style = 0x2028;
        config.title = "账户清仓";
        config.rightDrawable = getResources().getDrawable(R.drawable.wenhao2);
        config.listener = this;
    }

    @Override
    protected void changeLookFace(ColorScheme colorManager) {
        super.changeLookFace(colorManager);
        mTitleView.changeLookFace(colorManager);
    }

    @Override
    public void getTitle(DzhHeader dzhHeader) {

    }
}
