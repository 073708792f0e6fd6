/*
 * Shows service-account search results in a list, drawing one row per MenuItem with its logo,
 * username and organisation name. Rows are built once per recycled view, and a Holder cached in
 * the view's tag avoids repeated lookups.
 */
package com.android.dazhihui.ui.model.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HuiXinFWHVo;
import com.android.dazhihui.ui.widget.CircleImageView;

import java.util.ArrayList;

/**
 * Search results of service accounts (服务号): logo, name and organisation.
 */
public class SearchAppletsAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<HuiXinFWHVo.MenuItem> mBeans;

    public SearchAppletsAdapter(Context context, ArrayList<HuiXinFWHVo.MenuItem> beans) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBeans = beans;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mBeans == null ? 0 : mBeans.size();
    }

    @Override
    public HuiXinFWHVo.MenuItem getItem(int i) {
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids are not stable when the list's order changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            // With a null parent, the root element's layout parameters in the row layout are not
            // applied.
            view = mInflater.inflate(R.layout.search_huisou_groupchart_list_item, null);
            holder = new Holder();
            holder.header = view.findViewById(R.id.header);
            holder.name = view.findViewById(R.id.name);
            holder.account = view.findViewById(R.id.account);
            // The VIP tag and group-shop views are hidden only when a row is first inflated, since
            // recycled rows come from this adapter and keep that state.
            view.findViewById(R.id.vip_tag).setVisibility(View.GONE);
            view.findViewById(R.id.group_shop).setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The bean is read again for each call, so a recycled row always shows the item at its
        // current position.
        HuiXinFWHVo.MenuItem bean = mBeans.get(i);
        holder.name.setText(bean.username);
        holder.account.setText(bean.org_name);
        holder.header.setShape(1);
        // The logo address is passed together with nim_group_default, so a row whose logo is
        // missing still gets an image.
        holder.header.doLoadImage(bean.logo, R.drawable.nim_group_default);
        return view;
    }

    static class Holder {
        CircleImageView header;
        TextView name;
        TextView account;
    }
}
