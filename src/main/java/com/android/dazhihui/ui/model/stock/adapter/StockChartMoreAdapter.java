package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.market.StockChartMenuMoreVo;

import java.util.List;

/**
 * The entries of the stock chart page's "more" menu; a tap reports the entry's position.
 */
public class StockChartMoreAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context mContext;
    private final List<StockChartMenuMoreVo.StockChartMoreMenuItem> items;
    private final OnItemClickListener listener;

    public StockChartMoreAdapter(Context context, List<StockChartMenuMoreVo.StockChartMoreMenuItem> items,
                                 OnItemClickListener listener) {
        this.mContext = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public StockChartMenuMoreVo.StockChartMoreMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.gridview_ele, parent, false);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.gridview_ele_img);
        TextView text = (TextView) view.findViewById(R.id.gridview_ele_tx);
        view.findViewById(R.id.gridview_ele_layout).setVisibility(View.GONE);
        icon.setVisibility(View.GONE);
        text.setText(getItem(position).menuname);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return view;
    }
}
