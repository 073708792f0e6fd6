/*
 * Shows market stock entries as rows of a name and two values, colored by a switchable white or
 * black scheme. The caller's list is kept by reference: setData refills it and redraws, and
 * changeLookFace swaps the scheme and redraws. Tapping a row turns the entries before the first
 * null into StockVo objects. It then opens the chart at the tapped index with that whole sequence.
 */
package com.android.dazhihui.ui.model.stock.market;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Vector;

public class MarketHSListAdapter2 extends BaseAdapter {
    private Context mContext;
    private List<MarketStockVo> dataList;

    /**
     * White is the scheme in use until changeLookFace is called.
     */
    private ColorScheme mLookFace = ColorScheme.WHITE;

    public MarketHSListAdapter2(Context context,
                                List<MarketStockVo> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the list given to the
     * constructor is cleared and refilled in place, so the caller holding that same list sees the
     * change too.
     */
    public void setData(List<MarketStockVo> dataList) {
        if (dataList == null) {
            return;
        }
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 :dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList ==null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change meaning after every setData call.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parnet) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.market_list_item_layout, null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.stock_name);
            holder.zx = (TextView) convertView.findViewById(R.id.stock_zx);
            holder.zf = (TextView) convertView.findViewById(R.id.stock_zf);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Background and name color are set on every call, not only on inflate, because a recycled
        // row may still carry the old scheme or a self-stock highlight.
        if (mLookFace == ColorScheme.WHITE) {
            convertView.setBackgroundResource(R.drawable.theme_white_selfstock_item_bg);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.gray55));
        } else {
            convertView.setBackgroundResource(R.drawable.theme_black_selfstock_item_bg);
            holder.name.setTextColor(mContext.getResources().getColor(R.color.theme_black_market_stock_name));
        }
        if (dataList != null && dataList.size() > 0) {
            holder.name.setText(dataList.get(position).getStockName());
            holder.zx.setText(dataList.get(position).getZx());
            holder.zf.setText(dataList.get(position).getZf());
            holder.zx.setTextColor(dataList.get(position).getColor());
            holder.zf.setTextColor(dataList.get(position).getColor());
            // Self stocks replace the scheme's name color with a fixed highlight color picked per
            // scheme.
            if (dataList.get(position).isSelfStock()) {
                holder.name.setTextColor(mLookFace == ColorScheme.WHITE ?  0xFF286DF7 :  0xFF3B85FE);
            }
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                // Collect stocks up to the first null entry for chart navigation
                Vector<StockVo> mStocks = new Vector<StockVo>();
                // With entries A, B, null, C the sequence is A, B, and tapping position 1 opens B
                // with A and B to page through.
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i) == null) {
                        break;
                    }
                    mStocks.add(new StockVo(dataList.get(i).getStockName(),
                            dataList.get(i).getStockCode(), dataList.get(i).getType(),
                            dataList.get(i).isLoanable(), dataList.get(i).getZx(), dataList.get(i).getZf(), dataList.get(i).getZd()));
                }
                Bundle data = new Bundle();
                // The tapped stock is passed both in the bundle under "stock_vo" and as an index
                // into the sequence, so the position must fall within the entries collected above.
                data.putParcelable("stock_vo", mStocks.get(position));
                LinkageJumpUtil.gotoStockChart(mContext, mStocks, position, data);

            }
        });
        return convertView;
    }

    /**
     * Redraws all rows so each visible row picks up the new background and name color.
     */
    public void changeLookFace(ColorScheme face) {
        this.mLookFace = face;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView name;
        public TextView zx;
        public TextView zf;
    }
}
