/*
 * Binds the rows of a short-term signal list, each row showing time, stock name, signal name and
 * formatted value. The signal's name, value format and colour come from the shared
 * ShortThreadSettings instance, which is looked up again on every bind. The colour depends on the
 * signal type and the current colour scheme, and all four texts of a row take it. The list starts
 * null, which shows no rows, until setListDatas supplies one.
 */
package com.android.dazhihui.ui.model.stock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.ui.model.stock.ShortThreadVo;

import java.util.List;

/**
 * The rows of a short-term signal (短线精灵) list: time, stock, signal and its value.
 */
public class ShortThreadListAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Null until setListDatas; getCount returns 0 meanwhile, so getView is never reached.
     */
    private List<ShortThreadVo> datas;

    public ShortThreadListAdapter(Context context) {
        this.mContext = context;
    }

    /** The list is kept by reference; call refresh after changing it. */
    public void setListDatas(List<ShortThreadVo> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // No holder is kept, so each bind looks its four TextViews up again.
            view = LayoutInflater.from(mContext).inflate(R.layout.short_thread_min_list_item, parent, false);
        }
        ShortThreadVo o = datas.get(position);
        // Fetched on every bind, so a change in signal settings or theme shows on the next
        // refresh.
        ShortThreadSettings settings = ShortThreadSettings.getInstance();
        ((TextView) view.findViewById(R.id.title_item_time)).setText(o.time);
        ((TextView) view.findViewById(R.id.title_item_name)).setText(o.name);
        ((TextView) view.findViewById(R.id.title_item_type)).setText(settings.getSignalName(o.type));
        ((TextView) view.findViewById(R.id.title_item_amount)).setText(settings.formatValue(o.vol, o.type));
        // a signal's row takes the colour of its kind in the theme, as under the minute chart
        int color = settings.colorFor(o.type, AppSettings2.getScreenInfo().getColorScheme());
        // Every bind overwrites all four colours, so a recycled row never keeps the colour of a
        // previous signal.
        for (int id : new int[] {R.id.title_item_time, R.id.title_item_name, R.id.title_item_type, R.id.title_item_amount}) {
            ((TextView) view.findViewById(id)).setTextColor(color);
        }
        return view;
    }
}
