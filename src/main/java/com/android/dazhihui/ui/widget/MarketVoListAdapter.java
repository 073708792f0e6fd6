/*
 * A BaseAdapter over a list of MarketVo that inflates one row layout per item and sets its title
 * text to the item's name, reusing recycled rows.
 */
package com.android.dazhihui.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.MarketVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the drop-down list of sub-markets shown when a market header is tapped: one row
 * per {@link MarketVo}, showing its name (layout {@code ui_popup_list_item}).
 */
public class MarketVoListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<MarketVo> mData;

    public MarketVoListAdapter(Context context, List<MarketVo> data) {
        mInflater = LayoutInflater.from(context);
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        mData = data != null ? data : new ArrayList<MarketVo>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MarketVo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since rows carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        // The title TextView is kept as the row's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.ui_popup_list_item, parent, false);
            title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(title);
        } else {
            title = (TextView) convertView.getTag();
        }
        MarketVo vo = mData.get(position);
        // A null entry in the list shows an empty title instead of failing.
        title.setText(vo != null ? vo.getName() : "");
        return convertView;
    }
}
