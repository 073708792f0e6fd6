/*
 * List adapter for recommended groups. Each row shows the group name, the last message, a group
 * icon and a relative time. Rows are recycled through a Holder in the view tag, and the list
 * passed in is kept by reference.
 */
package com.android.dazhihui.ui.model.stock;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHotGroupVo;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.tencent.im.utils.TimeUtil;

import java.util.ArrayList;

public class SearchHuiSouGroupRecommendAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<HuiXinHotGroupVo.ResultBean> mBeans;

    public SearchHuiSouGroupRecommendAdapter(Context context, ArrayList<HuiXinHotGroupVo.ResultBean > beans) {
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
            view = mInflater.inflate(R.layout.search_huisou_group_recommend_list_item, null);
            holder = new Holder();
            holder.header = view.findViewById(R.id.header);
            holder.name = view.findViewById(R.id.name);
            holder.last_message = view.findViewById(R.id.last_message);
            holder.time = view.findViewById(R.id.time);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }


        // Indexing assumes i is below getCount.
        HuiXinHotGroupVo.ResultBean bean = mBeans.get(i);
        holder.name.setText(bean.getName());
        holder.last_message.setText(bean.getLast_message());

        // 头像
        holder.header.setShape(1);
        holder.header.doLoadImage(bean.getIcon(), R.drawable.nim_group_default);

        //时间
        if (bean.time == 0){
            holder.time.setText("");
        }else {
            // Divides the time by 1000 before formatting, so TimeUtil gets a value on a scale 1000
            // times coarser.
            holder.time.setText(TimeUtil.getTimeStr(bean.time/1000));
        }
        return view;
    }


    static class Holder{
        CircleImageView header;// 头像
        TextView name;// 群名称
        TextView last_message;//最新消息
        TextView time;//时间
    }
}
