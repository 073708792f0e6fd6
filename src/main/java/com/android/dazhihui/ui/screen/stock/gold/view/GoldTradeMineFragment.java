/*
 * Shows a gold trading account's funds summary and a row of shortcut entries. onCreateView
 * inflates the layout, binds the views and registers this fragment as their click listener. When
 * onFragmentChanged reports false after the view exists, initData asks GoldAccountManager for the
 * funds figures, and its callback writes them into the text views. Each tapped entry records a
 * statistics action code and then opens its screen.
 */
package com.android.dazhihui.ui.screen.stock.gold.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.screen.AdvertBaseFragment;
import com.android.dazhihui.ui.screen.stock.gold.request.GoldAccountManager;
import com.android.dazhihui.ui.screen.stock.gold.bean.MoneyInfo;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class GoldTradeMineFragment extends AdvertBaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Set to true in onCreateView and not cleared here; it keeps initData from running before the
     * text views it fills are bound.
     */
    private boolean isOnCreateViewed = false;
    private TextView mTvCustomerEquity;// 客户权益
    private TextView mTvGainAndLoss;// 浮动盈亏
    private TextView mTvDeposit;// 持仓保证金
    private TextView mTvUseable;// 可用金额
    private RelativeLayout mRlComeInAndGoOutMoney;
    private ImageView mIvComeInAndGoOutMoney;
    private TextView mTvComeInAndGoOutMoney;
    private RelativeLayout mRlTradeQuery;
    private ImageView mIvTradeQuery;
    private RelativeLayout mRlDeferredDirection;
    private TextView mTvTradeQuery;
    private ImageView mIvDeferredDirection;
    private RelativeLayout mRlSystemMessage;
    private TextView mTvDeferredDirection;
    private ImageView mIvSystemMessage;
    private RelativeLayout mRlTradeManagement;
    private TextView mTvSystemMessage;
    private ImageView mIvTradeManagement;
    private TextView mTvTradeManagement;
    private TextView mTvCustomerEquityTitle;
    private TextView mTvGainAndLossTitle;
    private TextView mTvDepositTitle;
    private TextView mTvUseableTitle;
    private TextView mTvUseRate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.gold_trade_mine_fragment_layout, container, false);
        isOnCreateViewed = true;

        // initView must run before initListener, because initListener calls setOnClickListener on
        // the layout fields that initView assigns.
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        mTvCustomerEquity = (TextView) rootView.findViewById(R.id.tv_customer_equity);
        mTvUseRate = (TextView) rootView.findViewById(R.id.tv_use_rate);
        mTvCustomerEquityTitle = (TextView) rootView.findViewById(R.id.tv_customer_equity_title);
        mTvGainAndLossTitle = (TextView) rootView.findViewById(R.id.tv_gain_and_loss_title);
        mTvGainAndLoss = (TextView) rootView.findViewById(R.id.tv_gain_and_loss);
        mTvDepositTitle = (TextView) rootView.findViewById(R.id.tv_deposit_title);
        mTvDeposit = (TextView) rootView.findViewById(R.id.tv_deposit);
        mTvUseableTitle = (TextView) rootView.findViewById(R.id.tv_useable_title);
        mTvUseable = (TextView) rootView.findViewById(R.id.tv_useable);

        mRlComeInAndGoOutMoney = (RelativeLayout) rootView.findViewById(R.id.rl_come_in_and_go_out_money);
        mIvComeInAndGoOutMoney = (ImageView) rootView.findViewById(R.id.iv_come_in_and_go_out_money);
        mTvComeInAndGoOutMoney = (TextView) rootView.findViewById(R.id.tv_come_in_and_go_out_money);

        mRlTradeQuery = (RelativeLayout) rootView.findViewById(R.id.rl_trade_query);
        mIvTradeQuery = (ImageView) rootView.findViewById(R.id.iv_trade_query);
        mTvTradeQuery = (TextView) rootView.findViewById(R.id.tv_trade_query);

        mRlDeferredDirection = (RelativeLayout) rootView.findViewById(R.id.rl_deferred_direction);
        mIvDeferredDirection = (ImageView) rootView.findViewById(R.id.iv_deferred_direction);
        mTvDeferredDirection = (TextView) rootView.findViewById(R.id.tv_deferred_direction);

        mRlSystemMessage = (RelativeLayout) rootView.findViewById(R.id.rl_system_message);
        mIvSystemMessage = (ImageView) rootView.findViewById(R.id.iv_system_message);
        mTvSystemMessage = (TextView) rootView.findViewById(R.id.tv_system_message);

        mRlTradeManagement = (RelativeLayout) rootView.findViewById(R.id.rl_trade_management);
        mIvTradeManagement = (ImageView) rootView.findViewById(R.id.iv_trade_management);
        mTvTradeManagement = (TextView) rootView.findViewById(R.id.tv_trade_management);
    }

    private void initData() {
        // Passes the manager's open id and the current account's organ id, so getAccount() must
        // return an account here. A result that casts to null is skipped, leaving the previous
        // figures on screen.
        GoldAccountManager.getInstance().queryMoney(GoldAccountManager.getInstance().getOpenId(), GoldAccountManager.getInstance().getAccount().getOrganId(), new GoldAccountManager.ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                MoneyInfo moneyInfo = (MoneyInfo) result;
                if (moneyInfo != null) {
                    updateData(moneyInfo);
                }
            }

            // Failures are ignored: the code and message are dropped and the views keep whatever
            // they last showed.
            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    @Override
    public void onFragmentChanged(boolean isAdded) {
        super.onFragmentChanged(isAdded);
        // The funds are requeried only for a false flag and only once onCreateView has run. This
        // is not limited to the first time, so each such change fetches fresh figures.
        if (!isAdded && isOnCreateViewed) {
            initData();
        }
    }

    private void updateData(MoneyInfo info) {
        // The usage rate is the only value given a label and suffix; a rate string of "35.2"
        // displays as "资金使用率 35.2%". The other four getters' strings are shown unchanged.
        mTvUseRate.setText("资金使用率 " + info.getUsedRate() + "%");
        mTvCustomerEquity.setText(info.getTotalBalance());
        mTvGainAndLoss.setText(info.getFloatPrice());
        mTvDeposit.setText(info.getHoldCautionMoney());
        mTvUseable.setText(info.getUsableBalance());
    }

    private void initListener() {
        mRlComeInAndGoOutMoney.setOnClickListener(this);
        mRlTradeQuery.setOnClickListener(this);
        mRlDeferredDirection.setOnClickListener(this);
        mRlSystemMessage.setOnClickListener(this);
        mRlTradeManagement.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to the analytics helper before the id switch, so every tap on a
        // registered view is tracked, including ids the switch has no case for.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Dispatches on the tapped layout's id. Each handled case first logs its own numeric
        // action code with an empty first argument, then opens its target with the hosting
        // activity.
        switch (v.getId()) {
            case R.id.rl_come_in_and_go_out_money:// 出入金
                Functions.statisticsUserAction("", 21415);
                GoldOutAnInMoneyActivity.startActivity(getActivity());
                break;
            case R.id.rl_trade_query://交易查询
                Functions.statisticsUserAction("", 21416);
                TradeQueryActivity.startActivity(getActivity());
                break;
            case R.id.rl_deferred_direction://延期申请
                Functions.statisticsUserAction("", 21417);
                // Unlike the other entries, the deferred application is opened through
                // LinkageJumpUtil with a page constant from NetworkConfig rather than a dedicated
                // activity.
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.GOLD_DEFERRED_DIRECTION_PAGE, getActivity(), "", null);
                break;
            case R.id.rl_trade_management://成交处置
                Functions.statisticsUserAction("", 21418);
                DealManageActivity.startActivity(getActivity());

                break;
        }
    }
}
