/*
 * Adapts a list of TCMessageBean to TextViews. The first line holds the title, the time and the
 * unread count in brackets when it is positive. The content follows on a second line.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qcloud.xiaoshipin.common.bean.TCMessageBean;

import java.util.List;

/**
 * 消息会话列表：标题、内容、时间与未读数
 */
public class TCMessageAdapter extends BaseAdapter {

    /**
     * A null datas list is reported as empty by getCount.
     */
    private final Context context;
    private final List<TCMessageBean> datas;

    public TCMessageAdapter(Context context, List<TCMessageBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public TCMessageBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Convert views that are not TextViews are replaced by a new TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        TCMessageBean bean = getItem(position);
        StringBuilder text = new StringBuilder(bean.getTitle()).append("  ").append(bean.getTime());
        // With unread count 3 the first line reads title, two spaces, time, two spaces, then
        // "(3)"; with 0 or a negative count the bracket is left out.
        if (bean.getUnReadCount() > 0) {
            text.append("  (").append(bean.getUnReadCount()).append(')');
        }
        text.append('\n').append(bean.getContent());
        view.setText(text);
        return view;
    }
}
