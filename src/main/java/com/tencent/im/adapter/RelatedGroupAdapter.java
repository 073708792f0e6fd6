/*
 * Binds a list of related groups to rows that show the group name, the last message through
 * MoonUtil, an avatar loaded from a URL built from the group id, and a formatted time. getView
 * reads the list directly by position, and setList swaps the list and refreshes the rows.
 */
package com.tencent.im.adapter;

import android.content.Context;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.tencent.im.bean.RelatedGroupBean;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.im.util.MD5;
import com.tencent.im.utils.TimeUtil;

import java.util.List;

/**
 * 相关群组的适配器
 */
public class RelatedGroupAdapter extends BaseAdapter {

    private List<RelatedGroupBean> mList;
    private Context context;

    public RelatedGroupAdapter(Context context, List<RelatedGroupBean> list) {
        this.context = context;
        this.mList = list;
    }

    /**
     * Replaces the reference rather than copying the list, then notifies so the list view redraws
     * at the new size.
     */
    public void setList(List<RelatedGroupBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows, so getView is not asked for any
        // row in either case.
        if (mList != null && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0 for every position; row data reaches the view
        // only through mList in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.correlation_group_item_layout, null);

            viewHolder.mTopLine = convertView.findViewById(R.id.top_line);
            viewHolder.mIvGroupHeaderView = (CircleImageView) convertView.findViewById(R.id.iv_group_header_view);
            viewHolder.mTvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            viewHolder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.mTvMessage = (TextView) convertView.findViewById(R.id.tv_message);
            viewHolder.mBottomLine = convertView.findViewById(R.id.bottom_line);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.mTvGroupName.setText(mList.get(position).getName());
        // The message is passed to MoonUtil with the bottom alignment constant for image spans,
        // rather than set directly on the view.
        MoonUtil.identifyFaceExpression(context, viewHolder.mTvMessage, mList.get(position).getMsg(), ImageSpan.ALIGN_BOTTOM);

        // The avatar URL is the group head prefix, then the MD5 of the group id, then "/100", so
        // the same id always gives the same URL.
        String mUrl = NetworkConfig.GROUP_HEAD_URL_PREFIX + MD5.getStringMD5(mList.get(position).getId()) + "/100";
        viewHolder.mIvGroupHeaderView.doLoadImage(mUrl, R.drawable.nim_avatar_default);
        viewHolder.mTvTime.setText(TimeUtil.getTimeStr(mList.get(position).getTime()));
        return convertView;
    }

    /**
     * Holds the row's child views; it is filled once when the row is inflated and then stored as
     * the row's tag.
     */
    class ViewHolder {
        private View mTopLine;
        private View mBottomLine;
        private CircleImageView mIvGroupHeaderView;
        private TextView mTvGroupName;
        private TextView mTvTime;
        private TextView mTvMessage;

    }
}
