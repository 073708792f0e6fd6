/*
 * Composite view showing a masked account label above a capital trend chart. Both constructors
 * inflate the layout and fill the label once from the current trade form data; setData,
 * setDataType and setParentScroll just forward to the embedded MyCaptialTrendView.
 */
package com.android.dazhihui.ui.delegate.newtrade.captialanal.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.config.TradeFormData;
import com.android.dazhihui.ui.delegate.newtrade.captialanal.rank.CapitalDataItem;

import java.util.List;

/**
 * 累计盈亏和总资产的显示控件
 */
public class MyCaptialLjykZzcView extends LinearLayout {
    private TextView mTvAccount;
    private MyCaptialTrendView mMyCaptialTrendView;
    public MyCaptialLjykZzcView(Context context) {
        super(context);
        init(context);

    }

    public MyCaptialLjykZzcView(Context context, AttributeSet set) {
        super(context, set);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.captial_analysis_mycaptial_ljyk_zzc, this);
        findViews();
        initData();
    }

    private void findViews() {
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mMyCaptialTrendView = (MyCaptialTrendView) findViewById(R.id.myCaptialTrendView);
    }

    private void initData(){
        // Read only at construction, so a later account change does not update the label.
        TradeFormData tradeFormData = AccountManager.getInstance().getTradeFormData();
        // Codes longer than three characters show only their last three after a star, e.g. code
        // 12345678 gives the getPrice() value followed by *678; shorter codes appear in full after
        // a dash.
        if(tradeFormData.getStockCode().length() > 3){
            mTvAccount.setText(tradeFormData.getPrice() + "*" + tradeFormData.getStockCode().substring(tradeFormData.getStockCode().length() - 3));
        }else {
            mTvAccount.setText(tradeFormData.getPrice() + "-" + tradeFormData.getStockCode());
        }
    }

    public void setData(List<CapitalDataItem> depositList, int tipIndex) {
        mMyCaptialTrendView.setDataList(depositList,tipIndex);
    }

    public void setDataType(int type){
        mMyCaptialTrendView.setPeriodDate(type);
    }

    public void setParentScroll(ScrollView scrollView){
        mMyCaptialTrendView.setParentScroll(scrollView);
    }
}
