/*
 * List adapter for person search results. Each row shows the name, the gw_user account and an
 * avatar, with the default avatar as fallback. Rows are recycled through a Holder stored in the
 * view tag. The list is kept by reference, and a null list gives an empty adapter.
 */
package com.android.dazhihui.ui.model.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;

import java.util.ArrayList;

public class SearchHuiSouPersonAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<SearchHuiSouPersonVo.ResultBean> mBeans;

    public SearchHuiSouPersonAdapter(Context context, ArrayList<SearchHuiSouPersonVo.ResultBean > beans) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBeans = beans;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        if (mBeans != null){
            return mBeans.size();
        }
        return 0;
    }

    @Override
    public SearchHuiSouPersonVo.ResultBean getItem(int i) {
        // Returns the typed bean; indexing assumes i is below getCount.
        return mBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null){
            // Inflating with a null parent drops the XML root layout params.
            view = mInflater.inflate(R.layout.search_huisou_person_list_item, null);
            holder = new Holder();
            holder.header = view.findViewById(R.id.header);
            holder.name = view.findViewById(R.id.name);
            holder.account = view.findViewById(R.id.account);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }

        SearchHuiSouPersonVo.ResultBean bean = mBeans.get(i);
        holder.name.setText(bean.getName());
        // The account line shows gw_user, not the IM id.
        holder.account.setText(bean.getGw_user());
        // 头像
        holder.header.doLoadImage(bean.getIcon(), R.drawable.nim_avatar_default);
        return view;
    }


    static class Holder{
        CircleImageView header;// 个人头像
        TextView name;// 名称
        TextView account;//账号
    }
}
