/*
 * Shows the "more channels" list. The adapter keeps a reference to the list it is given, so
 * addItem and remove change the caller's list too. getView hides the last item while isVisible is
 * false and hides the item at remove_position. Removing takes two calls in order: setRemove marks
 * the item and hides it, then remove deletes that item and clears the mark.
 */
package com.android.dazhihui.ui.huixinhome.view.drag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.market.HomePageChannelsConfigVo;

import java.util.List;

/**
 * "更多频道"表格的适配器
 */
public class OtherAdapter extends BaseAdapter {
    private Context context;
    public List<HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean> channelList;
    boolean isVisible = true;
    /**
     * -1 means no item is marked, so no item is hidden by position.
     */
    public int remove_position = -1;

    public OtherAdapter(Context context, List<HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    public HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean getItem(int position) {
        // A null or empty list gives null here instead of an index error.
        if (channelList == null || channelList.size() == 0) {
            return null;
        }
        return channelList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean item = getItem(position);
        // A new cell is inflated on every call, so the visibility set below never carries over
        // from a recycled view.
        convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        TextView item_text = (TextView) convertView.findViewById(R.id.text_item);
        convertView.findViewById(R.id.icon_new).setVisibility(View.GONE);
        item_text.setText(item.getName());
        ((TextView) convertView.findViewById(R.id.move_text)).setText(item.getName());
        // 新加入的最后一项在动画结束前不显示，待移除的一项也不显示
        if ((!isVisible && position == channelList.size() - 1) || remove_position == position) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public void addItem(HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    public void remove() {
        // Relies on setRemove having stored a real position first; the mark is reset to -1 after
        // the item is deleted.
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        // Does not call notifyDataSetChanged; the new flag shows on the next redraw, for example
        // the one addItem triggers.
        isVisible = visible;
    }
}
