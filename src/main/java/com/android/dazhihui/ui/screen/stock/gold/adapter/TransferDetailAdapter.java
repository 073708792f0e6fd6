/*
 * Lists transfer history rows, each showing date, time, amount and type text from an
 * OutOrInMoneyBean. The constructor keeps the caller's list itself, and setData appends to that
 * same list, so the caller's list grows as well. Row views are reused through a ViewHolder stored
 * in each view's tag, which skips repeated lookups.
 */
package com.android.dazhihui.ui.screen.stock.gold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.stock.gold.bean.OutOrInMoneyBean;

import java.util.ArrayList;
import java.util.List;

public class TransferDetailAdapter extends BaseAdapter {

    private Context mContext;
    private int mFragmentType;
    private List<Object> mListData = new ArrayList<>();

    public TransferDetailAdapter(Context context, int fragmentType, List<Object> list) {
        mContext = context;
        mFragmentType = fragmentType;
        // Replaces the initial empty list with the caller's list, which must not be null because
        // getCount calls size() on it.
        mListData = list;
    }

    public void setData(List<Object> list) {
        // Appends rather than replaces, and sends no change notification, so the caller must
        // refresh the list view afterwards.
        this.mListData.addAll(list);
    }

    @Override
    public int getCount() {
        // Gives the list size, or 0 when the list is empty.
        return mListData.size() > 0 ? mListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder pHolder;
        if (convertView == null) {
            pHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_deal_item_layout, null);
            pHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_1);
            pHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_2);
            pHolder.tvAmount = (TextView) convertView.findViewById(R.id.tv_3);
            pHolder.tvType = (TextView) convertView.findViewById(R.id.tv_4);
            // Caching the holder in the tag lets recycled rows skip findViewById.
            convertView.setTag(pHolder);
        } else {
            pHolder = (ViewHolder) convertView.getTag();
        }

        // Each element must be an OutOrInMoneyBean even though the list is typed Object; any other
        // type throws ClassCastException here.
        OutOrInMoneyBean bean = (OutOrInMoneyBean) mListData.get(position);
        pHolder.tvDate.setText(bean.getDate());
        pHolder.tvTime.setText(bean.getTime());
        pHolder.tvAmount.setText(bean.getAmount());
        // The type label comes from passing the bean's own type code back to its getTypeStr.
        pHolder.tvType.setText(bean.getTypeStr(bean.getType()));

        return convertView;
    }

    class ViewHolder {
        private TextView tvDate;
        private TextView tvTime;
        private TextView tvAmount;
        private TextView tvType;
    }

}
