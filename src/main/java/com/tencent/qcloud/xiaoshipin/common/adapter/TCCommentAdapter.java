/*
 * Adapts a list of TCCommentBean to plain TextViews that show the commenter's name and the time,
 * separated by two spaces.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qcloud.xiaoshipin.common.bean.TCCommentBean;

import java.util.List;

/**
 * 评论消息列表：评论者与时间
 */
public class TCCommentAdapter extends BaseAdapter {

    private final Context context;
    private final List<TCCommentBean> datas;

    public TCCommentAdapter(Context context, List<TCCommentBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public TCCommentBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; otherwise a new one is made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp in pixels, e.g. 24 px at density 2.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        TCCommentBean bean = getItem(position);
        // String concatenation prints a null name or time as "null".
        view.setText(bean.getName() + "  " + bean.getTime());
        return view;
    }
}
