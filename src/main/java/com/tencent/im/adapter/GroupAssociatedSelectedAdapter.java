/*
 * Draws each chosen group as a round avatar built in code, with no layout file. The team id of a
 * tapped avatar is passed to the activity's removeGroupSelected.
 */
package com.tencent.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.activity.GroupAssociatedSelectActivity;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.util.MD5;
import com.tencent.im.util.ScreenUtil;

import java.util.List;

/**
 * The strip of the chosen groups' avatars; a tap on one takes it out of the choice.
 */
public class GroupAssociatedSelectedAdapter extends RecyclerView.Adapter<GroupAssociatedSelectedAdapter.Holder> {
    private final GroupAssociatedSelectActivity activity;
    /**
     * This is the activity's list of chosen groups, kept by reference; changes to it show only
     * after this adapter is notified.
     */
    private final List<GroupAssociatedBean> list;

    public GroupAssociatedSelectedAdapter(GroupAssociatedSelectActivity activity, List<GroupAssociatedBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        CircleImageView avatar = new CircleImageView(parent.getContext());
        // Each avatar is 36dp square with 4dp on either side, so it takes 44dp along the strip.
        int size = ScreenUtil.dip2px(36);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.leftMargin = lp.rightMargin = ScreenUtil.dip2px(4);
        avatar.setLayoutParams(lp);
        return new Holder(avatar);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final GroupAssociatedBean bean = list.get(position);
        String url = NetworkConfig.avatarBaseUrl + MD5.getStringMD5(bean.getTeamId()) + "/100";
        GlideCacheUtil.getInstance().loadImage(activity, url, holder.avatar, R.drawable.nim_avatar_default);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal goes by team id, not position, so the tap still names the right group if
                // the list moved since binding. This adapter does not notify itself.
                activity.removeGroupSelected(bean.getTeamId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        /**
         * The holder's whole item view is this avatar.
         */
        final CircleImageView avatar;

        Holder(CircleImageView avatar) {
            super(avatar);
            this.avatar = avatar;
        }
    }
}
