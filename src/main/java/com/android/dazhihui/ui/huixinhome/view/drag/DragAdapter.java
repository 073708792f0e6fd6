/*
 * Binds a list of channel entries to cells for drag-to-reorder editing, and rewrites that list in
 * place as items are moved, added or removed. A drag calls exchange, which moves the item and
 * remembers where it landed; removal takes two steps, setRemove followed by remove. When a cell is
 * bound, its label is blanked for the drop slot, for the last item when it is hidden, and for a
 * pending removal, and any cell with a blank label is made invisible. Priority entries are grey
 * and disabled and never show the icon, and the entry whose id matches the selected id is drawn
 * blue.
 */
package com.android.dazhihui.ui.huixinhome.view.drag;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.model.stock.market.HomePageChannelsConfigVo;

import java.util.List;

public class DragAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's own list, stored by reference, so every change made here also changes
     * that list.
     */
    public List<HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean> channelList;
    private boolean isItemShow = false;
    private boolean isChanged = false;
    boolean isVisible = true;
    /**
     * A value of -1 means no removal is pending.
     */
    public int remove_position = -1;
    private boolean showAble = false;
    private String selectindexId = "";

    public DragAdapter(Context context, List<HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    public void setShowFlag(boolean showAble) {
        this.showAble = showAble;
    }

    public int getCount() {
        return channelList == null ? 0 : channelList.size();
    }

    public HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean getItem(int position) {
        if (channelList == null || channelList.size() == 0) {
            return null;
        }
        return channelList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    private TextView item_text;

    public View getView(final int position, View convertView, ViewGroup parent) {
        final HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean item = getItem(position);
        // A new view is inflated on each call and convertView is ignored, so no state from a
        // previously bound row carries over.
        convertView = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        item_text = (TextView) convertView.findViewById(R.id.text_item);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.icon_new);

        item_text.setText(item.getName());
        ((TextView) convertView.findViewById(R.id.move_text)).setText(item.getName());
        if (item.isPriority()){
            item_text.setTextColor(0xFFB9B9B9);
            item_text.setEnabled(false);
        }
        // This runs after the priority check, so a selected priority entry turns blue but stays
        // disabled.
        if (item.getId().equals(selectindexId)) {
            item_text.setTextColor(0xFF3D73FF);
        }

        // The drop slot is blanked once, for a single bind: isChanged is cleared here, and nothing
        // happens while the drop item is set to show.
        if (isChanged && (position == holdPosition) && !isItemShow) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
            isChanged = false;
        }
        if (!isVisible && (position == (channelList.size() - 1))) {
            item_text.setText("");
            item_text.setSelected(true);
            item_text.setEnabled(true);
        }
        if (remove_position == position) {
            item_text.setText("");
        }
        // A blank label, including one with only spaces, hides the cell with INVISIBLE, which
        // keeps its slot in the layout.
        if (TextUtils.isEmpty(item_text.getText().toString().trim())) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
        }
        if (showAble) {
            if (item.isPriority()){
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void addItem(HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean channel) {
        channelList.add(channel);
        notifyDataSetChanged();
    }

    private int holdPosition;

    /**
     * For example, with [A,B,C,D], exchange(1,3) inserts B at index 4 and removes index 1, giving
     * [A,C,D,B]; exchange(3,1) inserts D at 1 and removes index 4, giving [A,D,B,C].
     */
    public void exchange(int dragPosition, int dropPosition) {
        holdPosition = dropPosition;
        HomePageChannelsConfigVo.ResDataBean.HomePageChannelsBean dragItem = getItem(dragPosition);
        if (dragPosition < dropPosition) {
            channelList.add(dropPosition + 1, dragItem);
            channelList.remove(dragPosition);
        } else {
            channelList.add(dropPosition, dragItem);
            channelList.remove(dragPosition + 1);
        }
        isChanged = true;
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        remove_position = position;
        notifyDataSetChanged();
    }

    /**
     * This needs setRemove to have stored a valid index first; it then clears the pending index
     * back to -1.
     */
    public void remove() {
        channelList.remove(remove_position);
        remove_position = -1;
        notifyDataSetChanged();
    }

    /**
     * Like the other setters, this does not call notifyDataSetChanged, so the change appears only
     * on the next refresh.
     */
    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setShowDropItem(boolean show) {
        isItemShow = show;
    }


    public void setSelectindexId(String selectindexId) {
        this.selectindexId = selectindexId;
    }

    public String getSelectindexId() {
        return selectindexId;
    }
}
