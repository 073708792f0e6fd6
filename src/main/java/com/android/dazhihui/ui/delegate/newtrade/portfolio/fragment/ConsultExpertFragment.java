/*
 * Shows an advisor web page inside the portfolio screens. onCreateView inflates the layout and
 * finds the header and DzhWebView. initData then sets up the header and loads a fixed address
 * whose query carries the value of TradeHelper.getAppSign(). The header's tag-0 child works as
 * back navigation: it steps through the web view's history first and finishes the activity only
 * when no history remains.
 */
package com.android.dazhihui.ui.delegate.newtrade.portfolio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.newtrade.screen.NewTradeBaseFragment;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.ui.widget.webview.DzhWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/** 投顾专家
 *
 */
public class ConsultExpertFragment extends NewTradeBaseFragment implements DzhHeader.OnChildClickListener ,DzhHeader.HeaderCallback{

    private View mRootView;
    private DzhWebView myWebView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.consult_expert_fragment,container,false);
        // findViews runs first because initData uses both mTitleView and myWebView.
        findViews();
        registerListener();
        initData();
        return mRootView;
    }

    private void findViews() {
        mTitleView= (DzhHeader) mRootView.findViewById(R.id.main_header);
        myWebView = (DzhWebView) mRootView.findViewById(R.id.myWeb);
    }

    private void registerListener() {

    }

    private void initData() {
        mTitleView.create(getActivity(), this);
        // The app sign is read on every onCreateView, so a recreated view loads the address with
        // the value current at that time.
        SensorsDataAutoTrackHelper.loadUrl(myWebView, "http://advisor.example:8412/index?appSign=" + TradeHelper.getAppSign());

    }

    @Override
    public boolean OnChildClick(View v) {
        // Tag 0 goes back one page while history exists. For example, after following two links,
        // two taps return to the first page and a third finishes the activity. Other tags do
        // nothing but still return true.
        int id = (Integer) v.getTag();
        switch (id) {
            case 0: {
                if (myWebView.canGoBack()) {
                    myWebView.goBack();
                } else {
                    getActivity().finish();
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleConfig titleObj) {
        titleObj.style = 16424;
        titleObj.title = "投顾专家";
        // The title is the only thing that differs from the other header setups that use this
        // style.
        titleObj.listener = this;
    }

    @Override
    public void getTitle(DzhHeader head) {

    }
}
