/*
 * Shows a list of associated groups, one row per GroupAssociatedBean, with the group's name and an
 * avatar image. The avatar URL is built from an MD5 hash of the group id. Each row hides its
 * selection mark and member count and shows its arrow. Rows are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.tencent.im.adapter;

import android.content.Context;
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
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.util.MD5;
import com.tencent.im.utils.StringUtil;

import java.util.List;

public class GroupAssociatedShowAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and read on every getCount, getItem and getView call, so changes made by
     * the caller appear after notifyDataSetChanged.
     */
    private List<GroupAssociatedBean> list;
    LayoutInflater layoutInflater;

    public GroupAssociatedShowAdapter(Context mContext, List<GroupAssociatedBean> list) {
        this.mContext = mContext;
        this.list = list;
        layoutInflater = LayoutInflater.from(mContext);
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
    public long getItemId(int i) {
        // The row id is the position, so ids are not stable when the list order changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the layout's root does not get layout params from the
            // list; the holder is made once per new row view.
            convertView= layoutInflater.inflate(R.layout.item_group_associated_select, null);
            holder = new ViewHolder();
            holder.select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
            holder.groupMember = (TextView) convertView.findViewById(R.id.tv_group_member);
            holder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);

            // The holder in the tag lets a recycled row skip the findViewById lookups on the next
            // bind.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind, not only at inflate time, because a recycled row may
        // come from anywhere in the list.
        holder.select.setVisibility(View.GONE);
        holder.arrow.setVisibility(View.VISIBLE);
        String groupName =  list.get(position).getTeamName();
        // An empty name clears the text, so a recycled row does not keep the previous group's
        // name.
        if (!StringUtil.isNullOrEmpty(groupName)) {
            holder.groupName.setText(groupName);
        } else {
            holder.groupName.setText("");
        }
        holder.groupMember.setVisibility(View.GONE);

        String account = list.get(position).getTeamId();
        // The URL is the avatar base, then the MD5 of the team id, then "/100". For team id T it
        // becomes avatarBaseUrl + MD5(T) + "/100".
        String url = NetworkConfig.avatarBaseUrl + MD5.getStringMD5(account) + "/100";
        // The default avatar drawable is shown while loading or if the load fails.
        GlideCacheUtil.getInstance().loadImage(mContext, url, holder.avatar, R.drawable.nim_avatar_default);

        return convertView;
    }

    private final class ViewHolder {
        ImageView select;
        TextView groupName;
        CircleImageView avatar;
        TextView groupMember;
        ImageView arrow;

    }


}
