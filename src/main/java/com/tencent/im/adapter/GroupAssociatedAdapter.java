/*
 * Shows each group that is already associated as a row with its name, its avatar and a checked
 * mark, and hands the bean of a tapped row to the activity's removeSelect. The rows read the list
 * the caller passed in, not a copy, so the activity's changes to it appear once the adapter is
 * notified.
 */
package com.tencent.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.activity.GroupConditionActivity;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.util.MD5;

import java.util.List;

/**
 * The groups associated with a group, each marked as chosen; a tap takes it out of the choice.
 */
public class GroupAssociatedAdapter extends BaseAdapter {
    private final GroupConditionActivity activity;
    private final List<GroupAssociatedBean> list;
    private final LayoutInflater layoutInflater;

    /**
     * The list is kept by reference. The activity also serves as the context for inflating rows,
     * the context for Glide loads and the target of taps.
     */
    public GroupAssociatedAdapter(GroupConditionActivity activity, List<GroupAssociatedBean> list) {
        this.activity = activity;
        this.list = list;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when an entry is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row is inflated with no parent. A recycled row is reused as it is, and every
            // view in it is set again below.
            convertView = layoutInflater.inflate(R.layout.item_group_associated_select, null);
        }
        final GroupAssociatedBean bean = list.get(position);
        ImageView select = (ImageView) convertView.findViewById(R.id.iv_select);
        TextView groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
        CircleImageView avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
        convertView.findViewById(R.id.tv_group_member).setVisibility(View.GONE);
        convertView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        select.setVisibility(View.VISIBLE);
        // The mark is always the chosen icon, since every row here stands for a group that is
        // already chosen.
        select.setImageResource(R.drawable.icon_chat_selected);
        groupName.setText(bean.getTeamName());
        // Avatars are addressed by the MD5 of the team id under the avatar base URL, built the
        // same way as in the other group adapters.
        String url = NetworkConfig.avatarBaseUrl + MD5.getStringMD5(bean.getTeamId()) + "/100";
        GlideCacheUtil.getInstance().loadImage(activity, url, avatar, R.drawable.nim_avatar_default);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not notify here itself. The listener captures the bean of this
                // binding, so a recycled row removes the group it shows now.
                activity.removeSelect(bean);
            }
        });
        return convertView;
    }
}
