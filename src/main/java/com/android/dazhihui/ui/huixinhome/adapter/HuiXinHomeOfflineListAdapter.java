package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HuiXinHomeOfflineVo;
import com.tencent.im.utils.TimeUtil;

import java.util.ArrayList;

/**
 * 未登录时显示的缓存会话列表
 */
public class HuiXinHomeOfflineListAdapter extends BaseAdapter {

    private Context context;
    private int resourceId;
    private ArrayList<HuiXinHomeOfflineVo> list;

    public HuiXinHomeOfflineListAdapter(Context context, int textViewResourceId, ArrayList<HuiXinHomeOfflineVo> list) {
        this.context = context;
        this.resourceId = textViewResourceId;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public HuiXinHomeOfflineVo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.lastMessage = (TextView) convertView.findViewById(R.id.last_message);
            viewHolder.time = (TextView) convertView.findViewById(R.id.message_time);
            viewHolder.unread = (TextView) convertView.findViewById(R.id.unread_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HuiXinHomeOfflineVo item = getItem(position);
        viewHolder.tvName.setText(item.msgTitle);
        viewHolder.avatar.setImageResource(item.imgSrcId);
        viewHolder.lastMessage.setText(item.msg);
        viewHolder.time.setText(item.time > 0 ? TimeUtil.getTimeStr(item.time / 1000) : "");
        if (item.unreadNum > 0) {
            viewHolder.unread.setVisibility(View.VISIBLE);
            viewHolder.unread.setText(item.unreadNum > 99 ? "99+" : item.unreadNum + "");
        } else {
            viewHolder.unread.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView tvName;
        TextView lastMessage;
        TextView time;
        TextView unread;
    }
}
