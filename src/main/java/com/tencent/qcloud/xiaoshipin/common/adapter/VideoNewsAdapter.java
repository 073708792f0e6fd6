/*
 * Adapts a list of video entries to a ListView, handing each row's layout and behaviour to a
 * VideoNewsViewHolder. That holder is created once per inflated row and kept in the view's tag.
 * The type and isShare values give the mode code passed to setData, and live-status entries from
 * setLiveIds are passed only when type is not 3. Rows can remove themselves: the holder's remove
 * callback deletes the entry from the shared list and refreshes the whole adapter.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.holder.VideoNewsViewHolder;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoNewsAdapter extends BaseAdapter {

    private List<TCVideoInfo> items;
    private Activity mContext;
    private VideoPlayHelper videoPlayHelper;
    public boolean isShare;
    private int type;

    public int prePosition = -1;

    /**
     * setLiveIds clears this list and refills it from the argument, so each call replaces the
     * previous entries.
     */
    private List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds = new ArrayList<>();

    public VideoNewsAdapter(Activity context, List<TCVideoInfo> items, VideoPlayHelper helper) {
        this.mContext = context;
        this.items = items;
        this.videoPlayHelper = helper;
    }

    public VideoNewsAdapter(Activity context, List<TCVideoInfo> items, boolean isShare, int type, VideoPlayHelper helper) {
        this.mContext = context;
        this.items = items;
        this.isShare = isShare;
        this.type = type;
        this.videoPlayHelper = helper;
    }

    public void setLiveIds(List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds) {
        this.liveIds.clear();
        this.liveIds.addAll(liveIds);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoNewsViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_news, null);
            // The holder is given this adapter and the same items list, so it works on the data
            // that getView and the remove callback change.
            viewHolder = new VideoNewsViewHolder(mContext, convertView, videoPlayHelper, this, items);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoNewsViewHolder) convertView.getTag();
        }
        // Type 3 maps to mode 4 when sharing and to mode 3 otherwise. Any other type uses mode 0
        // and also passes the live-status list.
        if (type == 3) {
            if (isShare) {
                viewHolder.setData(position, items.get(position), 4);
            } else {
                viewHolder.setData(position, items.get(position), 3);
            }
        } else {
            viewHolder.setData(position, items.get(position), 0, liveIds);
        }

        // The listener is set again on every bind and replaces the one on a recycled holder. It
        // removes the index the holder reports, then notifyDataSetChanged rebinds all rows.
        viewHolder.setRemoveListener(new VideoNewsViewHolder.OnRemoveItemListener() {
            @Override
            public void removeItem(int position) {
                items.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
