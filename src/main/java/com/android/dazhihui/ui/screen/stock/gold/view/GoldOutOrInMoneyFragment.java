/*
 * Moves money into or out of the gold account. An int in the bundle picks the direction, and the
 * screen shows the matching labels and the largest amount that may be moved. It checks the typed
 * amount and submits it through GoldAccountManager. For an outgoing transfer the limit comes from
 * the manager's cached money info or, when none is cached, from an asynchronous queryMoney call
 * that updates the label later. For an incoming transfer it comes from the manager's balance or
 * from setUseBalance. A successful submission yields a URL, which opens in BrowserActivity, and
 * the amount field is then cleared.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.screen.stock.gold.bean.MoneyInfo;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Serves as the click listener for both the fill-all and the commit text views, and mGoldMoneyType
 * steers every branch they take.
 */
public class GoldOutOrInMoneyFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private LinearLayout mLlMoneyInfo;
    private EditText mEtMoney;
    private TextView mTvOutOrInAll;
    private TextView mTvCommit;
    /**
     * The transfer direction, read from the bundle in initData. It stays 0 when there is no
     * bundle, and then neither label branch in initData runs.
     */
    private int mGoldMoneyType;
    private TextView mTvOutOrInTime;
    private TextView mTvAllMoney;

    /**
     * 黄金入金
     */
    public static final int GOLD_IN_MONEY = 2;

    /**
     * Bundle key whose int value is GOLD_IN_MONEY or GOLD_OUT_MONEY.
     */
    public static final String GOLD_MONEY_TYPE = "gold_money_type";

    /**
     * 黄金出金
     */
    public static final int GOLD_OUT_MONEY = 1;



    /**
     * The limits are kept as the strings shown in the label and are parsed only when a commit is
     * checked. initData and the query callback replace an empty value with "0".
     */
    private String mInUsableBalance="";
    private String mOutUsablebalance = "";
    /**
     * Arguments go in through BaseFragment's setBundle, and initData reads them back with
     * getBundle.
     */
    public static GoldOutOrInMoneyFragment newInstance(Bundle bundle){
        GoldOutOrInMoneyFragment fragment  = new GoldOutOrInMoneyFragment();
        fragment.setBundle(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gold_out_or_in_money_fragment_layout, container, false);
        // initView must run first, because initData writes into the text views that initView looks
        // up.
        initView();
        initData();
        initListener();

        return rootView;
    }

    private void initView() {
        mLlMoneyInfo = (LinearLayout) rootView.findViewById(R.id.ll_money_info);
        mEtMoney = (EditText) rootView.findViewById(R.id.et_money);
        mTvOutOrInAll = (TextView) rootView.findViewById(R.id.tv_out_or_in_all);
        mTvCommit = (TextView) rootView.findViewById(R.id.tv_commit);
        mTvOutOrInTime = (TextView) rootView.findViewById(R.id.tv_out_or_in_time);
        mTvAllMoney = (TextView) rootView.findViewById(R.id.tv_all_money);
        // Shows a numeric keyboard with a decimal point. The commit handler still parses the text
        // and reports a bad format.
        mEtMoney.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    private void initData() {
        Bundle bundle = getBundle();
        if (bundle != null) {
            mGoldMoneyType = bundle.getInt(GOLD_MONEY_TYPE);
        }
        // Only the outgoing path needs account data. If money info is cached, its remain balance
        // is used at once. Otherwise requestMoneyInfo fills the label when its callback arrives,
        // after the switch below has already shown "0".
        if (mGoldMoneyType == GOLD_OUT_MONEY) {
            //如果是出金，提前查账户信息
            if (GoldAccountManager.getInstance().getMoneyInfo() != null){
                mOutUsablebalance = GoldAccountManager.getInstance().getMoneyInfo().getRemainBalance();
            } else {
                requestMoneyInfo();
            }
            
        }
        switch (mGoldMoneyType) {
            case GOLD_OUT_MONEY:
                mTvOutOrInAll.setText("全部转出");
                mTvOutOrInTime.setText("出金时间：交易日9:00-15:30");
                if(TextUtils.isEmpty(mOutUsablebalance)){
                    mOutUsablebalance = "0";
                }
                mTvAllMoney.setText("最多可转"+mOutUsablebalance);
                break;
            case GOLD_IN_MONEY:
                mTvOutOrInAll.setText("全部转入");
                mTvOutOrInTime.setText("入金时间：交易日期除15:30-18:00外的任意时间");
                // A limit set earlier by setUseBalance is kept. Otherwise the manager's balance is
                // used, and an empty result falls back to "0", so the label reads 最多可转0.
                if(TextUtils.isEmpty(mInUsableBalance)){
                    mInUsableBalance = GoldAccountManager.getInstance().getBalance();
                }
                if(TextUtils.isEmpty(mInUsableBalance)){
                    mInUsableBalance = "0";
                }
                mTvAllMoney.setText("最多可转"+mInUsableBalance);
                break;

        }
    }

    /**
     * 查询账户信息接口
     */
    public void requestMoneyInfo() {
        // Queries with the manager's open id and the organ id of its current account. On success
        // the callback replaces the outgoing limit and its label, turning an empty remain balance
        // into "0". On failure it only shows a toast and keeps the earlier value.
        GoldAccountManager.getInstance().queryMoney(GoldAccountManager.getInstance().getOpenId(), GoldAccountManager.getInstance().getAccount()
                        .getOrganId(),
                new GoldAccountManager.ResultCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        MoneyInfo moneyInfo = (MoneyInfo) object;
                        if (moneyInfo != null) {
                            mOutUsablebalance = moneyInfo.getRemainBalance();
                            if(TextUtils.isEmpty(mOutUsablebalance)){
                                mOutUsablebalance = "0";
                            }
                        }
                        // Runs even when the result is null, and then shows the previous limit
                        // again.
                        mTvAllMoney.setText("最多可转"+mOutUsablebalance);

                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showShortToast("请求失败，请稍后重试");
                    }

                });
    }
    private void initListener(){
        mTvOutOrInAll.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Reports the click to the analytics tracker before handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        switch(view.getId()){
            case R.id.tv_commit:
                // The checks run in order: empty text, unparsable number, then a value of zero or
                // less. Each failed check returns with a toast before anything is sent; for
                // example "0.00" parses to 0.0 and is refused by the third check.
                String moneyStr = mEtMoney.getText().toString();
                if(TextUtils.isEmpty(moneyStr)){
                    showShortToast("金额不能为空");
                    return;
                }
                Double money;
                try {
                    money = Double.valueOf(moneyStr);
                } catch (NumberFormatException e) {
                    showShortToast("金额格式不正确");
                    return;
                }
                if(money<=0){
                    showShortToast("金额不能为0");
                    return;
                }
                // Records a user-action statistic whose id depends on the direction. This happens
                // before the limit check, so an amount that is too large is still counted.
                if (mGoldMoneyType==GOLD_IN_MONEY) {
                    Functions.statisticsUserAction("", 21422);
                } else {
                    Functions.statisticsUserAction("", 21423);
                }

                // Compares the parsed amount with the limit for the chosen direction. With a limit
                // of "500", an input of 500.01 is refused and 500 passes. An empty limit skips the
                // check.
                if(mGoldMoneyType==GOLD_OUT_MONEY&& !TextUtils.isEmpty(mOutUsablebalance)){
                    Double usablemoney = Double.valueOf(mOutUsablebalance);
                    if(money>usablemoney){
                        showShortToast("转出金额过大，请重新输入");
                        return;
                    }
                }else if(mGoldMoneyType==GOLD_IN_MONEY&& !TextUtils.isEmpty(mInUsableBalance)){
                    Double usablemoney = Double.valueOf(mInUsableBalance);
                    if(money>usablemoney){
                        showShortToast("转入金额过大，请重新输入");
                        return;
                    }
                }
                // The raw text is sent rather than the parsed Double, so the amount goes out
                // exactly as typed, e.g. "100.50".
                requestAmountEntry(moneyStr);
                break;
            case R.id.tv_out_or_in_all:
                // For an outgoing transfer the field is filled only when the manager holds cached
                // money info. For an incoming transfer the current limit string is always copied.
                if(mGoldMoneyType== GOLD_OUT_MONEY){
                    if(GoldAccountManager.getInstance().getMoneyInfo() != null){
                        mEtMoney.setText(mOutUsablebalance);
                    }

                }else if(mGoldMoneyType==GOLD_IN_MONEY){
                    mEtMoney.setText(mInUsableBalance);
                }
                break;
        }
    }
    /**
     * 金额录入提交
     */
    private void requestAmountEntry(String moneyStr){
        // entryAmount gets 1 for outgoing and 0 for any other type. On success the callback
        // receives a URL as its result object.
        GoldAccountManager.getInstance().entryAmount(GoldAccountManager.getInstance().getOpenId(),mGoldMoneyType==GOLD_OUT_MONEY?1:0,
                moneyStr, GoldAccountManager.getInstance().getAccount()
                        .getOrganId(), new GoldAccountManager.ResultCallback() {

                    @Override
                    public void onSuccess(Object object) {
                        String webUrl = (String) object;
                        if(TextUtils.isEmpty(webUrl)){
                            showShortToast("请求失败，请稍后重试");
                        }else {
                            // The callback can arrive after the fragment is detached. With no
                            // activity there is nothing to launch from, so the URL is dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            Intent intent = new Intent(getActivity(), BrowserActivity.class);
                            Bundle bl = new Bundle();
                            bl.putString("nexturl", webUrl);
                            bl.putBoolean("addThemeStyleVs", false);
                            bl.putBoolean("bundle_key_need_show_refresh", true);
                            intent.putExtras(bl);

                            // Starting through the host activity with request code 100 sends the
                            // result to the activity's onActivityResult, not to this fragment.
                            getActivity().startActivityForResult(intent, 100);
                            mEtMoney.setText("");

                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        showShortToast("请求失败，请稍后重试");
                    }
                });
    }

    /**
     * Lets the host push in the incoming limit. It writes straight to mTvAllMoney, so onCreateView
     * must have run first, and an empty value is not replaced with "0".
     */
    public void setUseBalance(String totalgoldSum){
        mInUsableBalance = totalgoldSum;
        mTvAllMoney.setText("最多可转"+mInUsableBalance);
    }

}
