/*
 * Binds order records and deal records to rows of one shared item layout. The type passed to the
 * constructor picks the record kind: the cancel, entrust and history-entrust types cast each item
 * to WTDataHolder, and any other type casts it to CJDataHolder, so callers must supply a list of
 * the matching class. Entrust rows show order price, order amount, deal amount and a status text.
 * Deal rows hide the order columns and put the deal value, amount times price, in the status
 * field. Both paths colour the row by buy or sell direction and pick a TimeUtils format by type.
 */
package com.android.dazhihui.ui.delegate.screen.xc.simulation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.CJDataHolder;
import com.android.dazhihui.ui.delegate.screen.xc.simulation.bean.WTDataHolder;
import com.android.dazhihui.ui.widget.AutofitTextView;
import com.tencent.qcloud.xiaoshipin.common.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.List;

public class SimulationTradeAdapter extends BaseAdapter {
    private Context mContext;
    private List<Object> mDataList;
    /**
     * Fixed at construction; decides both the item class cast in getView and the time format.
     */
    private int mType;

    /**
     * Any value outside the three entrust types, including TYPE_TRADE_HISTORY_DEAL, takes the deal
     * path in getView.
     */
    public static final int TYPE_TRADE_CANCEL = 1;
    public static final int TYPE_TRADE_TODAY_DEAL = 11140;
    public static final int TYPE_TRADE_HISTORY_DEAL = 11142;
    public static final int TYPE_TRADE_ENTRUST = 11134;
    public static final int TYPE_TRADE_HISTORY_ENTRUST = 11136;

    public SimulationTradeAdapter(Context context, List<Object> dataList, int type) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mType = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList == null ? 0 : mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Rows have no stable id; every position reports 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = null;
        // Child views are looked up only for a new row. A recycled convertView carries its
        // ViewHolder in its tag, so the findViewById calls are skipped.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.simulation_trade_cancel_item_layout, parent, false);
            viewHolder.name = view.findViewById(R.id.tv_name);
            viewHolder.type = view.findViewById(R.id.tv_type);
            viewHolder.time = view.findViewById(R.id.tv_time);
            viewHolder.entrustPrice = view.findViewById(R.id.tv_entrust_price);
            viewHolder.avgPrice = view.findViewById(R.id.tv_avg_price);
            viewHolder.entrust = view.findViewById(R.id.tv_entrust);
            viewHolder.deal = view.findViewById(R.id.tv_deal);
            viewHolder.buyOrSellType = view.findViewById(R.id.tv_buy_or_sell_type);
            viewHolder.status = view.findViewById(R.id.tv_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // The cast throws ClassCastException if the list holds the other record class.
        if (mType == TYPE_TRADE_CANCEL || mType == TYPE_TRADE_ENTRUST || mType == TYPE_TRADE_HISTORY_ENTRUST) {
            WTDataHolder dataHolder = (WTDataHolder) mDataList.get(position);
            bindEntrustData(viewHolder, dataHolder);
        } else {
            CJDataHolder dataHolder = (CJDataHolder) mDataList.get(position);
            bindDealData(viewHolder, dataHolder);
        }
        return view;
    }

    private void bindEntrustData(ViewHolder viewHolder, WTDataHolder dataHolder) {
        viewHolder.name.setText(dataHolder.getProductName());
        // Values other than B or S leave the recycled row's previous labels and colours in place.
        setColor(viewHolder, dataHolder.getBuyOrSell());
        viewHolder.avgPrice.setText(dataHolder.getDealPrice());
        viewHolder.entrust.setText(dataHolder.getOrderAmount());
        viewHolder.deal.setText(dataHolder.getDealAmount());
        // History entrust rows use getMmDdHourDate, and the cancel and current entrust rows use
        // getHourDate.
        if (mType == TYPE_TRADE_HISTORY_ENTRUST) {
            viewHolder.time.setText(TimeUtils.getMmDdHourDate(dataHolder.getOrderTime()));
        } else {
            viewHolder.time.setText(TimeUtils.getHourDate(dataHolder.getOrderTime()));
        }
        viewHolder.entrustPrice.setText(dataHolder.getOrderPrice());
        // The deal path reuses this same status field for the computed amount.
        viewHolder.status.setText(dataHolder.statusConvert(false));
    }

    private void bindDealData(ViewHolder viewHolder, CJDataHolder dataHolder) {
        viewHolder.name.setText(dataHolder.getProductName());
        setColor(viewHolder, dataHolder.getBuyOrSell());
        // mType is fixed per adapter, so every row of one adapter takes this path. Recycled views
        // therefore never need these hidden columns restored.
        viewHolder.entrustPrice.setVisibility(View.GONE);
        viewHolder.avgPrice.setText(dataHolder.getDealPrice());
        viewHolder.entrust.setVisibility(View.GONE);
        viewHolder.deal.setText(dataHolder.getDealAmount());
        viewHolder.buyOrSellType.setVisibility(View.GONE);
        // A parse failure such as a non-numeric amount is caught and only logged, leaving status
        // with the recycled row's old text.
        try {
            String strNum = dataHolder.getDealAmount();
            double number = 0D;
            if (!TextUtils.isEmpty(strNum)) {
                // The amount may carry a decimal part, such as "100.0". An empty string counts as
                // 0.
                number = Double.valueOf(strNum);
            }

            String strPrice = dataHolder.getDealPrice();
            double price = 0D;
            if (!TextUtils.isEmpty(strPrice)) {
                price = Double.valueOf(strPrice);
            }
            // Example: amount "100.0" and price "12.5" give 1250.0, which "#.00" formats as
            // "1250.00". A value under 1, such as 0.5, becomes ".50" because the pattern has no
            // required integer digit.
            double money = number * price;
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String strmoney = decimalFormat.format(money);
            viewHolder.status.setText(strmoney);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Today's deals use getHourDate; history deals, and any other non-entrust type, use
        // getMmDdHourDate.
        if (mType == TYPE_TRADE_TODAY_DEAL) {
            viewHolder.time.setText(TimeUtils.getHourDate(dataHolder.getDealTime()));
        } else {
            viewHolder.time.setText(TimeUtils.getMmDdHourDate(dataHolder.getDealTime()));
        }
    }


    /**
     * Stored as the row view's tag so recycled rows skip the view lookups.
     */
    class ViewHolder {
        TextView name;//名称
        TextView type;//买卖方向
        AutofitTextView time;//时间
        TextView entrustPrice;//委托价格
        TextView avgPrice;//成交价格
        TextView entrust;//委托数量
        TextView deal;//成交数量
        TextView buyOrSellType;//买卖类型

        AutofitTextView status;//委托状态
    }

    /**
     * Replaces the backing list without notifying, so the caller must call notifyDataSetChanged
     * for the list to redraw.
     */
    public void setData(List<Object> dataList) {
        this.mDataList = dataList;
    }

    /**
     * For B and S, sets the short and long direction labels and applies one colour to every text
     * field. The type label's background uses the same RGB at 0x1A alpha. Any other value changes
     * nothing.
     */
    private void setColor(ViewHolder viewHolder, String buyOrSell) {
        if ("B".equals(buyOrSell)) {
            viewHolder.type.setText("买");
            viewHolder.buyOrSellType.setText("买入");
            viewHolder.name.setTextColor(0xffef3939);
            viewHolder.type.setTextColor(0xffef3939);
            viewHolder.time.setTextColor(0xffef3939);
            viewHolder.entrustPrice.setTextColor(0xffef3939);
            viewHolder.avgPrice.setTextColor(0xffef3939);
            viewHolder.entrust.setTextColor(0xffef3939);
            viewHolder.deal.setTextColor(0xffef3939);
            viewHolder.buyOrSellType.setTextColor(0xffef3939);
            viewHolder.status.setTextColor(0xffef3939);
            viewHolder.type.setBackgroundColor(0x1AEF3939);
        } else if ("S".equals(buyOrSell)) {
            viewHolder.type.setText("卖");
            viewHolder.buyOrSellType.setText("卖出");
            viewHolder.name.setTextColor(0xff0baf80);
            viewHolder.type.setTextColor(0xff0baf80);
            viewHolder.time.setTextColor(0xff0baf80);
            viewHolder.entrustPrice.setTextColor(0xff0baf80);
            viewHolder.avgPrice.setTextColor(0xff0baf80);
            viewHolder.entrust.setTextColor(0xff0baf80);
            viewHolder.deal.setTextColor(0xff0baf80);
            viewHolder.buyOrSellType.setTextColor(0xff0baf80);
            viewHolder.status.setTextColor(0xff0baf80);
            viewHolder.type.setBackgroundColor(0x1A0BAF80);
        }
    }
}
