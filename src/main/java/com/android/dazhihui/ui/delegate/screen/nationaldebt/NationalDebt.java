/*
 * Shows the reverse-repo home fragment: an available-funds line, four buttons and a nested
 * NationalDebtTradingVarietyFragment kept in a child container under tag "0". The host context
 * must implement PageSwitchListener. The cancel and query buttons call it back with
 * NationalDebtMain's screen constants, while the trading and variety buttons start activities
 * directly. The host calls sendCaptial, which keeps its request in a field so handleResponse can
 * recognise the reply by identity. handleResponse then passes the parsed result to processCaptial,
 * which rewrites the funds text.
 */
package com.android.dazhihui.ui.delegate.screen.nationaldebt;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.network.packet.RequestPacket;
import com.android.dazhihui.network.packet.ResponsePacket2;
import com.android.dazhihui.ui.delegate.model.DelegatePacket;
import com.android.dazhihui.ui.delegate.model.QueryResult2;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.DelegateBaseFragment;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 国债逆回购-main
 */
public class NationalDebt extends DelegateBaseFragment implements View.OnClickListener {
    private View mRootView;
    private BaseFragment mCurrentFragment;
    private FragmentManager mFragManager;
    private TextView tv_money;//可用资金
    private Button btn_cancel;//撤单
    private Button btn_query;//查询
    private Button btn_variety;//国债交易品种
    private Button btn_transactions;//逆回购交易
    /**
     * Funds text from the "money" argument, shown until a capital reply replaces it.
     */
    private String money;

    @Override
    public void initCategory() {
        // getArguments can be null when the fragment was created without a bundle, and money then
        // stays null.
        Bundle bundle = getArguments();
        if (null != bundle) {
            money = bundle.getString("money");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement
        // PageSwitchListener, and the cancel and query buttons depend on clickListener.
        clickListener = (PageSwitchListener) context;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The order below matters: registerListener uses the buttons
        // found by findViews, and initData embeds the child fragment.
        mRootView = inflater.inflate(R.layout.trade_nationaldebt, null);
        findViews();
        registerListener();
        initData();
        return mRootView;
    }

    private void findViews() {
        tv_money = (TextView) mRootView.findViewById(R.id.tv_money);
        btn_cancel = (Button) mRootView.findViewById(R.id.btn_cancel);
        btn_query = (Button) mRootView.findViewById(R.id.btn_query);
        btn_variety = (Button) mRootView.findViewById(R.id.btn_variety);
        btn_transactions = (Button) mRootView.findViewById(R.id.btn_transactions);
        tv_money.setText(money + "元");
    }

    private void initData() {
        // The child manager must be set before showPage, which returns early while it is null.
        mFragManager = getChildFragmentManager();
        showPage(false);
    }

    private void registerListener() {
        btn_query.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_variety.setOnClickListener(this);
        btn_transactions.setOnClickListener(this);
    }

    /**
     * Hides the previously shown child, then adds the variety fragment under tag "0" on first use
     * or shows the existing one, so a restored instance is reused instead of duplicated.
     * isResetPage only adds a left-slide animation.
     */
    private void showPage(boolean isResetPage) {
        BaseFragment from = mCurrentFragment;
        if (mFragManager == null) {
            return;
        }
        BaseFragment to = getMainPage(mFragManager);
        mCurrentFragment = to;
        FragmentTransaction ft = mFragManager.beginTransaction();
        if (isResetPage) {
            ft.setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit);
        }
        if (from != null) {
            from.beforeHidden();
            ft.hide(from);
        }
        if (!to.isAdded()) {
            ft.add(R.id.fl_content, to, "0");
        } else {
            ft.show(to);
        }
        if (mCurrentFragment != null) {
            mCurrentFragment.show();
        }
        // commitAllowingStateLoss lets the switch run even after the state has been saved, though
        // the change can then be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    private BaseFragment getMainPage(FragmentManager mFragManager) {
        BaseFragment f = (BaseFragment) mFragManager.findFragmentByTag("0");
        if (f == null) {
            f = createFragment();
        }
        return f;
    }

    private BaseFragment createFragment() {
        //默认显示国债逆回购交易品种
        BaseFragment fragment = new NationalDebtTradingVarietyFragment();
        return fragment;
    }

    /**
     * Last capital request sent, which handleResponse compares by reference to route the reply.
     */
    private RequestPacket request_captial;

    /**
     * Does nothing while no trade session is logged in. Otherwise it builds request 11104 with
     * fixed field values, adds field 6098 for every broker id except "66", and then registers and
     * sends it.
     */
    public void sendCaptial() {
        if (!TradeHelper.isLoggedIn()) {
            return;
        }
        final QueryResult2 queryResult2 = TradeHelper.createRequest("11104")
                .put("1028", "0")
                .put("1234", "1");
        if (!TradeHelper.getBrokerId().equals("66")) {
            queryResult2.put("6098", "1");
        }
        DelegatePacket[] datas = new DelegatePacket[]{new DelegatePacket(queryResult2.build())};
        request_captial = new RequestPacket(datas);
        registRequestListener(request_captial);
        sendRequest(request_captial, false);
    }

    @Override
    public void handleResponse(Request2 request, Response2 response) {
        super.handleResponse(request, response);
        // Replies that arrive after the fragment is detached are dropped, because processCaptial
        // touches views and the activity.
        if (response == null || isAdded() == false) {
            return;
        }
        if (request == request_captial) {
            ResponsePacket2 packet = (ResponsePacket2) response;
            DelegatePacket delegatePacket = packet.getDelegatePacket();
            // The body is parsed only when checkConnected returns true for this packet.
            if (DelegatePacket.checkConnected(delegatePacket, getActivity())) {
                processCaptial(QueryResult2.parse(delegatePacket.getBody()));
            }
            return;
        }
    }

    /**
     * 处理可用资金
     */
    private void processCaptial(QueryResult2 result2) {
        // On failure the server message appears in a short centered toast, and the funds text
        // stays as it was.
        if (!result2.isSuccess()) {
            Toast toast = Toast.makeText(getActivity(), result2.getMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        int size = result2.getRowCount();
        // Picks the first row whose field 1415 equals "1" and falls back to row 0. With flags
        // "0","1","1" the loop stops at index 1. With no rows the text is not changed.
        if (size > 0) {
            int index = 0;
            for (int i = 0; i < size; i++) {
                String flag = result2.getString(i, "1415");
                if (flag != null && flag.equals("1")) {
                    index = i;
                    break;
                }
            }
            String string = Functions.nonNull(result2.getString(index, "1078"));
            // A null or empty field 1078 shows "--"; otherwise the value is shown with the yuan
            // suffix.
            tv_money.setText(TextUtils.isEmpty(string) ? "--" : string + "元");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to the Sensors Data tracker before dispatching on the view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        if (id == R.id.btn_transactions) {//逆回购交易
            //直接跳转到逆回购交易界面
            Bundle bundle = new Bundle();
            bundle.putInt("inletType", 0);
            startActivity(TransactionLending.class);
        } else if (id == R.id.btn_cancel) {//撤单
            // The host swaps its content to the cancel screen and hides this fragment rather than
            // removing it.
            clickListener.click(NationalDebtMain.CANCEL_SCREEN);
        } else if (id == R.id.btn_query) {//查询
            clickListener.click(NationalDebtMain.QUERY_SCREEN);
        } else if (id == R.id.btn_variety) {//国债交易品种
            //直接跳转到国债交易品种界面
            startActivity(NationalDebtTradingVariety.class);
        }
    }

    private PageSwitchListener clickListener;

    /**
     * Implemented by NationalDebtMain; click receives one of its screen constants.
     */
    public interface PageSwitchListener {
        void click(int type);
    }
}
