/*
 * Binds one order row per record map: status icons, order fields, and a trailing label. The label
 * is either a disabled "完成" marker or an enabled "可撤" cancel button. The value under "1214"
 * chooses between the two states. Each branch resets the text, colour, background and enabled
 * state, so a recycled row never keeps the look of the other state. Clicks on the label are
 * passed, with the row map as the view's tag, to the context when it is a GoldTradeCommon.
 */
package com.android.dazhihui.ui.delegate.screen.gold.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.gold.GoldTradeCommon;
import com.android.dazhihui.ui.delegate.screen.gold.manage.GoldUtils;
import com.android.dazhihui.ui.delegate.screen.hk.HkAmountCalculator;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collection;
import java.util.HashMap;

/**
 * 委托列表item展示----可撤
 */
public class TradeCancelAdapter extends MyBaseAdapter<HashMap<String, String>> {


    public TradeCancelAdapter(AbsListView listView, Collection<HashMap<String, String>> data, int itemLayoutResId) {
        super(listView, data, itemLayoutResId);
    }

    @Override
    public void convert(AdapterViewHolder helper, HashMap<String, String> item, boolean isScrolling) {
        // iconsForStatus returns two drawable ids, read at index 0 and index 1. Each is -1 when
        // that slot should stay hidden.
        int[] ids = GoldUtils.iconsForStatus(item.get("1026"));
        if (ids[0] == -1)
            helper.findView(R.id.iv_1).setVisibility(View.GONE);
        else {
            helper.setImageRes(R.id.iv_1, ids[0]);
            helper.findView(R.id.iv_1).setVisibility(View.VISIBLE);
        }
        if (ids[1] == -1) helper.findView(R.id.iv_2).setVisibility(View.GONE);
        else {
            helper.setImageRes(R.id.iv_2, ids[1]);
            helper.findView(R.id.iv_2).setVisibility(View.VISIBLE);
        }
        helper.setText2(R.id.tv_1, item.get("1210"));
        // Two fields share one cell on separate lines. A missing one shows as the text null.
        helper.setText2(R.id.tv_2, item.get("1038") + "\n" + item.get("1039"));
        helper.setText2(R.id.tv_3, item.get("1041"));
        helper.findView(R.id.tv_4).setVisibility(View.GONE);
        helper.setText2(R.id.tv_5, item.get("1040"));
        // Under the entrusted quantity (1040), the quantity filled of it (3057).
        helper.setText2(R.id.tv_6, HkAmountCalculator.calculate(item.get("1040"), item.get("3057")).toString());
        // "0" selects the finished state. Any other value, null included, shows the cancel button.
        if ("0".equals(item.get("1214"))) {
            helper.setText2(R.id.tv_7, "完成");
            ((TextView) helper.findView(R.id.tv_7)).setTextColor(mCxt.getResources().getColor(R.color.color_editbackbround));
            // Clearing the background removes the cancel shape that a recycled row may still have.
            helper.findView(R.id.tv_7).setBackgroundDrawable(null);
            helper.findView(R.id.tv_7).setEnabled(false);
        } else {
            helper.setText2(R.id.tv_7, "可撤");
            ((TextView) helper.findView(R.id.tv_7)).setTextColor(mCxt.getResources().getColor(R.color.bule_color_1));
            helper.findView(R.id.tv_7).setBackgroundResource(R.drawable.gold_cancel_shape);
            helper.findView(R.id.tv_7).setEnabled(true);
            helper.findView(R.id.tv_7).setClickable(true);
        }
        // The tag and listener are set in both states. A disabled view does not perform clicks on
        // touch, so only the cancel state reaches the handler.
        helper.findView(R.id.tv_7).setTag(item);
        if (mCxt instanceof GoldTradeCommon)
            helper.findView(R.id.tv_7).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    ((GoldTradeCommon) mCxt).onListChildViewClick(v);
                }
            });
        // Slot 8 is hidden on every bind, whichever state the label is in.
        helper.findView(R.id.tv_8).setVisibility(View.GONE);
    }

}
