/*
 * List adapter for group-chat search results. Each row shows the group name, the IM id as the
 * account line and a group icon, with the default group image as fallback. Views are recycled
 * through a Holder kept in the view tag, and the list passed in is kept by reference.
 */
package com.android.dazhihui.ui.model.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.widget.CircleImageView;

import java.util.ArrayList;

public class SearchHuiSouGroupChatAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<HuiXinHotGroupVo.ResultBean> mBeans;

    public SearchHuiSouGroupChatAdapter(Context context, ArrayList<HuiXinHotGroupVo.ResultBean > beans) {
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
    public HuiXinHotGroupVo.ResultBean getItem(int i) {
        // Returns the typed bean, so callers skip the cast.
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
            view = mInflater.inflate(R.layout.search_huisou_groupchart_list_item, null);
            holder = new Holder();
            holder.header = view.findViewById(R.id.header);
            holder.name = view.findViewById(R.id.name);
            holder.account = view.findViewById(R.id.account);
            holder.vip_tag = view.findViewById(R.id.vip_tag);
            holder.group_shop = view.findViewById(R.id.group_shop);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }


        // Indexing assumes i is below getCount.
        HuiXinHotGroupVo.ResultBean bean = mBeans.get(i);
        holder.name.setText(bean.getName());
        holder.account.setText(bean.getIm_id());

        // 头像
        holder.header.setShape(1);
        holder.header.doLoadImage(bean.getIcon(), R.drawable.nim_group_default);
        return view;
    }


    static class Holder{
        CircleImageView header;// 头像
        TextView name;// 群名称
        TextView account;//群号
        ImageView vip_tag;//会友标识
        ImageView group_shop;//店铺图标
    }
}
