/*
 * Screen for moving money into and out of a gold trading account. A header shows the account logo,
 * name, masked electronic account and usable balance. Below it sits a pager that cannot be swiped,
 * with four tabs: deposit, withdrawal, transfer details and fund flow. A custom PageAdapter tags
 * each fragment by position and reuses it through the FragmentManager. onResume reads the current
 * account from GoldAccountManager and queries the balance; the result fills the header and is
 * passed to the deposit fragment. The transfer button fetches a URL and opens it in
 * BrowserActivity, and results from child screens with codes 100 or 101 trigger a balance refresh.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.gold.bean.GoldAccountBean;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.widget.CustomViewPager;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.TabPageIndicator;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 出入金页面
 */
public class GoldOutAnInMoneyActivity extends BaseActivity implements View.OnClickListener, DzhHeader.HeaderCallback {

    /**
     * Handled in onActivityResult, where it refreshes the balance and the withdrawal page and then
     * jumps to the transfer-details tab.
     */
    public static final int REQUEST_CODE_OUT_OR_IN_MONEY = 100;
    /**
     * Handled in onActivityResult, where it only refreshes the balance.
     */
    public static final int REQUEST_CODE_CASH_OUT = 101;

    private DzhHeader mDzhHeader;
    private LinearLayout mLlAccountInfo;
    private ImageView mIvLogo;
    private TextView mTvName;
    private TextView mTvAccount;
    private TextView mTvUseableName;
    private TextView mTvUseableMoney;
    private TextView mTvInvestMoney;
    private TextView mTvCashOut;
    private TabPageIndicator mIndicator;
    private CustomViewPager mViewPager;
    /**
     * Shown only while tab 2 or 3 is the recorded position; hidden at start because tab 0 is
     * first.
     */
    private TextView mTvHistoryDetail; // 历史记录
    /**
     * Sets the page count and tab titles; its order must match the position cases in
     * PageAdapter.getItem.
     */
    private List<String> titleNameList = new ArrayList<>();
    /**
     * Assigned only when PageAdapter.getItem builds page 1; stays null until then and is refreshed
     * after a REQUEST_CODE_OUT_OR_IN_MONEY result.
     */
    private GoldOutOrInMoneyFragment goldOutMoneyFragment; // 出金Fragment
    /**
     * Assigned only when PageAdapter.getItem builds page 0; receives each new balance when it is
     * non-null.
     */
    private GoldOutOrInMoneyFragment goldInMoneyFragment; // 入金Fragment
    /**
     * Starts at 0 and is updated only by the indicator's tab listener; the history link reads it
     * to choose the record type.
     */
    private int currentPosition;
    /**
     * Re-read on every onResume; null when GoldAccountManager has no current account.
     */
    private GoldAccountBean accountInfo;

    /**
     * Page fragment currently marked visible; kept up to date by PageAdapter.setPrimaryItem.
     */
    private Fragment mCurrentPrimaryItem = null;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GoldOutAnInMoneyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle arg0) {
        // Views must exist before initListener uses them, and initData must fill the titles before
        // initListener sets the adapter, because getCount reads that list.
        setContentView(R.layout.activity_gold_out_and_in_layout);
        initViews();
        initData();
        initListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever the resultCode is, so even a cancelled child screen triggers the refresh
        // and the switch to tab 2.
        if (requestCode == REQUEST_CODE_OUT_OR_IN_MONEY) {
            // 刷新余额和转账明细
            requestBalanceQuery();
            if (goldOutMoneyFragment != null) {
                goldOutMoneyFragment.requestMoneyInfo();
            }
            mIndicator.setCurrentItem(2);
        }
        if (requestCode == REQUEST_CODE_CASH_OUT) {
            // 银证转账
            requestBalanceQuery();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the account on each resume lets a changed current account show up when returning
        // to this screen.
        accountInfo = GoldAccountManager.getInstance().getAccount();
        // Without an account the header keeps its previous content and no balance query is sent.
        if (accountInfo != null) {
            // 刷新界面数据和余额
            GlideCacheUtil.getInstance().loadImage(this, accountInfo.getLogo(), mIvLogo);
            mTvName.setText(accountInfo.getName());
            requestBalanceQuery();
        }
    }

    private void initViews() {
        mDzhHeader = (DzhHeader) findViewById(R.id.dzh_header);
        mDzhHeader.create(this, this);
        mLlAccountInfo = (LinearLayout) findViewById(R.id.ll_account_info);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mTvUseableName = (TextView) findViewById(R.id.tv_useable_name);
        mTvUseableMoney = (TextView) findViewById(R.id.tv_useable_money);
        mTvInvestMoney = (TextView) findViewById(R.id.tv_invest_money);
        mTvCashOut = (TextView) findViewById(R.id.tv_cash_out);
        mIndicator = (TabPageIndicator) findViewById(R.id.trade_tab);
        mViewPager = (CustomViewPager) findViewById(R.id.browser_pager);
        mTvHistoryDetail = (TextView) findViewById(R.id.tv_history_detail);
        // Tab 0 is selected first, and the history link has no target for it.
        mTvHistoryDetail.setVisibility(View.GONE);
    }

    private void initData() {
        // Index order fixes the mapping used elsewhere: 0 deposit, 1 withdrawal, 2 transfer
        // details, 3 fund flow.
        titleNameList.add("入金");
        titleNameList.add("出金");
        titleNameList.add("转账明细");
        titleNameList.add("资金流水");
    }

    private void initListener() {
        mTvInvestMoney.setOnClickListener(this);
        mTvHistoryDetail.setOnClickListener(this);
        mTvCashOut.setOnClickListener(this);
        // viewPager
        mIndicator.setTabDisplayNumber(4);
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        // Swiping is off, so pages change only through the tab indicator.
        mViewPager.setScrollable(false);
        mIndicator.setIsOnlyShowWhite(true);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setChangeSelectedTextSize(true);
        mIndicator.postInvalidate();
        mIndicator.setCurrentItem(0);
        mIndicator.setOnPageChangeListener(mPageChangListener);
        mIndicator.setBackgroundColor(Color.WHITE);
        // 埋点
        Functions.statisticsUserAction("", 21420);
        // Records the chosen position, logs a per-tab event and shows the history link only for
        // the two record tabs, 2 and 3.
        mIndicator.setOnTabReselectedListener(currentPosition -> {
            GoldOutAnInMoneyActivity.this.currentPosition = currentPosition;
            switch (currentPosition) {
                case 0: // 入金
                    Functions.statisticsUserAction("", 21420);
                    mTvHistoryDetail.setVisibility(View.GONE);
                    break;
                case 1: // 出金
                    Functions.statisticsUserAction("", 21421);
                    mTvHistoryDetail.setVisibility(View.GONE);
                    break;
                case 2: // 转账明细
                    Functions.statisticsUserAction("", 21424);
                    mTvHistoryDetail.setVisibility(View.VISIBLE);
                    break;
                case 3: // 资金流水
                    Functions.statisticsUserAction("", 21425);
                    mTvHistoryDetail.setVisibility(View.VISIBLE);
                    break;
            }
        });

        mIndicator.setMclickUserAction(true);
    }

    private void requestBalanceQuery() {
        // Uses the open id and the current account's organ id; getAccount() is dereferenced here,
        // so a current account must already be set.
        GoldAccountManager.getInstance().queryBalance(GoldAccountManager.getInstance().getOpenId(), GoldAccountManager.getInstance().getAccount().getOrganId(),
                new GoldAccountManager.BalanceCallback() {
                    @Override
                    public void onBalance(String id, String balance) {
                        // Header first, then the same balance string goes to the deposit page if
                        // that fragment has been created.
                        updateData(id, balance);
                        if (goldInMoneyFragment != null) {
                            goldInMoneyFragment.setUseBalance(balance);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // On failure the header keeps its previous account and balance text.
                        showShortToast("查询余额失败，请返回重试");
                    }
                });
    }

    /**
     * Keeps the last four characters behind "***". For example, "6222021234567890" becomes
     * "***7890". Null, empty or text of four characters or fewer, such as "1234", gives just "***"
     * because the test is length > 4.
     */
    private void updateData(String accountNo, String balance) {
        String accountNoStr = "";
        if (!TextUtils.isEmpty(accountNo) && accountNo.length() > 4) {
            accountNoStr = accountNo.substring(accountNo.length() - 4, accountNo.length());
        }

        accountNoStr = "***" + accountNoStr;

        mTvAccount.setText(String.format("电子账号%s", accountNoStr));
        mTvUseableMoney.setText(balance);
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig title) {
        title.title = "出入金";
        title.flags = 4136;
        title.clickListener = new DzhHeader.OnChildClickListener() {
            @Override
            public boolean OnChildClick(View view) {
                // Only the view tagged 0 finishes the screen, and returning false leaves other
                // taps to the header's default handling.
                if (((Integer) view.getTag()).intValue() == 0) {
                    finish();
                }
                return false;
            }
        };
    }

    @Override
    public void getTitle(DzhHeader header) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.tv_cash_out: // 转账，银证转账
                Functions.statisticsUserAction("", 21419);
                requestBalanceQueryUrl();
                break;
            case R.id.tv_history_detail: // 历史转账
                // Tab 2 opens record type 1 and tab 3 opens type 2; any other position does
                // nothing.
                if (currentPosition == 2) {
                    TransferDetailActivity.startActivity(this, 1);
                } else if (currentPosition == 3) {
                    TransferDetailActivity.startActivity(this, 2);
                }
                break;
        }
    }

    private void requestBalanceQueryUrl() {
        // Uses the accountInfo read in onResume rather than fetching the account again.
        GoldAccountManager.getInstance().queryBalanceUrl(GoldAccountManager.getInstance().getOpenId(),
                accountInfo.getOrganId(), new GoldAccountManager.ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // The success value is cast to String, and an empty or null URL shows a
                        // toast instead of opening the browser.
                        String url = (String) object;
                        if (TextUtils.isEmpty(url)) {
                            showShortToast("跳转失败，请稍后重试");
                            return;
                        }
                        Intent intent = new Intent(GoldOutAnInMoneyActivity.this, BrowserActivity.class);
                        Bundle bundle = new Bundle();
                        // Hands the URL and display options to BrowserActivity under the keys it
                        // reads from its extras.
                        bundle.putString("nexturl", url);
                        bundle.putBoolean("addThemeStyleVs", false);
                        bundle.putBoolean("bundle_key_need_show_refresh", true);
                        intent.putExtras(bundle);
                        GoldOutAnInMoneyActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // The failure toast includes the error code from the callback.
                        showShortToast("跳转失败，请稍后重试 code = " + code);
                    }
                });
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        mDzhHeader.changeLookFace(scheme);
    }

    /**
     * Every callback is empty, so page changes take effect only through the tab-reselected
     * listener.
     */
    private ViewPager.OnPageChangeListener mPageChangListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Manages page fragments by hand. Adds in one pass are batched into a single transaction,
     * which finishUpdate commits. Fragments are never removed, so every page stays in the
     * FragmentManager once created, and no pager state is saved.
     */
    public class PageAdapter extends PagerAdapter {
        private FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;

        /**
         * Constructor.
         *
         * @param fm the fragment manager to be associated with
         */
        public PageAdapter(FragmentManager fm) {
            super();
            this.mFragmentManager = fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleNameList.get(position);
        }

        /**
         * Builds a new fragment for a position with its arguments bundle. It also stores the
         * deposit and withdrawal fragments in the activity fields as a side effect, and positions
         * above 3 get a plain GoldOutOrInMoneyFragment.
         */
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    bundle.putInt("gold_money_type", 2);
                    goldInMoneyFragment = GoldOutOrInMoneyFragment.newInstance(bundle);
                    return goldInMoneyFragment;
                case 1:
                    bundle.putInt("gold_money_type", 1);
                    goldOutMoneyFragment = GoldOutOrInMoneyFragment.newInstance(bundle);
                    return goldOutMoneyFragment;
                case 2:
                    bundle.putInt("fragment_type", 3);
                    bundle.putBoolean("fragment_need_calendar", false);
                    bundle.putBoolean("fragment_use_today_time", true);
                    return TransferDetailFragment.newInstance(bundle);
                case 3:
                    bundle.putBoolean("fragment_use_today_time", true);
                    return GoldCapitalFlowFragment.newInstance(bundle);
                default:
                    return new GoldOutOrInMoneyFragment();
            }
        }

        public Fragment getCurrentFrament() {
            return mCurrentPrimaryItem;
        }


        @Override
        public int getCount() {
            // Yields 0 when the list is null, and 4 after initData.
            return (null == titleNameList) ? 0 : titleNameList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            // Do we already have this fragment?
            String name = makeFragmentName(position);
            // Looking up by the position tag means a fragment already held by the FragmentManager
            // is reused. On that path getItem is not called, so the deposit and withdrawal fields
            // are not assigned.
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                if (fragment instanceof BrowserFragment) {
                    BrowserFragment bf = (BrowserFragment) fragment;
                    // Only applies when the found fragment is a BrowserFragment; setPrimaryItem
                    // reopens acceleration when it becomes current.
                    bf.closeHardAceewareAccelerate();
                }
            } else {
                fragment = getItem(position);
                if (fragment != null) {
                    // New pages start hidden; setPrimaryItem turns on the current one.
                    fragment.setMenuVisibility(false);
                    fragment.setUserVisibleHint(false);
                }
                // Only queued here; the add happens when finishUpdate commits the shared
                // transaction.
                mCurTransaction.add(container.getId(), fragment, name);
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Opens a transaction but removes nothing, so pages leaving the screen stay attached.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Visibility hints change only when the primary page changes, turning the old page off
            // before the new one on.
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

                if (fragment instanceof BrowserFragment) {
                    BrowserFragment bf = (BrowserFragment) fragment;
                    bf.openHardAceewareAccelerate();
                }
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // commitAllowingStateLoss avoids an exception if this runs after state is saved.
                // executePendingTransactions makes the added fragments' views exist before the
                // pager matches them in isViewFromObject.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page view belongs to an item when it is that fragment's root view.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is kept; restoreState ignores its input, and fragments are recovered
            // only through their tags.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        private String makeFragmentName(int index) {
            // Tag is a fixed prefix plus the position; for example, index 2 gives "dzh:zhixuan:2".
            // The same position always maps to the same tag, so findFragmentByTag can find it
            // again.
            return "dzh:zhixuan:" + index;
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }
    }


}
