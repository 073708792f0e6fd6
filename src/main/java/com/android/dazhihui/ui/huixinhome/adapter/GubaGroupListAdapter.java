/*
 * Shows a list of community groups with a name, last message, avatar and the zhiboLabe badge,
 * coloured by whether the group has been viewed and by the colour scheme. refresh swaps in a new
 * list and redraws. getView reuses or inflates a row, fillData binds the item, and changeLookFace
 * then applies the scheme colours. Passing true to the constructor pins the white scheme;
 * otherwise the app-wide setting is read on every getView call.
 */
package com.android.dazhihui.ui.huixinhome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.DzhGroupInfo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.fragment.RecommendFragment;

import java.util.List;

/**
 * 社区列表adapter
 */
public class GubaGroupListAdapter extends BaseAdapter {
    public static final String TAG = "DebugGuba";

    private List<DzhGroupInfo.GroupInfoItem> userList;

    private boolean hongbaoGroup = false;

    /**
     * When true, rows ignore the app colour setting and use ColorScheme.WHITE.
     */
    private boolean alwaysWhiteLookFace;

    public GubaGroupListAdapter(boolean alwaysWhiteLookFace) {
        this.alwaysWhiteLookFace = alwaysWhiteLookFace;
    }

    /**
     * Keeps the given list by reference; a null list is allowed and shows as empty through
     * getCount.
     */
    public void refresh(List<DzhGroupInfo.GroupInfoItem> userList) {
        this.userList = userList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (userList != null) {
            return userList.size();
        } else {
            return 0;
        }
    }

    @Override
    public DzhGroupInfo.GroupInfoItem getItem(int position) {
        // No bounds or null check, so the position must be below getCount.
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setHongbaoGroup(boolean hongbaoGroup) {
        this.hongbaoGroup = hongbaoGroup;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d(TAG, "getView()");

        // The context comes from the parent on each call, because the adapter keeps none of its
        // own.
        Context context = parent.getContext();

        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.guba_group_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.name);
            holder.zhiboLabe = (ImageView) convertView.findViewById(R.id.zhibo_img);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.lastMessage = (TextView) convertView.findViewById(R.id.last_message);
            holder.unread = (TextView) convertView.findViewById(R.id.unread_num);
            holder.bottom_line = convertView.findViewById(R.id.bottom_line);
            holder.hongbao = (ImageView) convertView.findViewById(R.id.hongbao);
            holder.vip_tag = (ImageView) convertView.findViewById(R.id.vip_tag);
            holder.type_text = (TextView) convertView.findViewById(R.id.type_text);
            convertView.setTag(holder);
        }

        fillData(holder, getItem(position), position, context);

        // Runs after fillData, so the name and last-message colours set here replace the
        // read-state colours set there; the divider colour is set only here.
        changeLookFace(holder, alwaysWhiteLookFace ? ColorScheme.WHITE : AppSettings2.getInstance().getColorScheme());

        return convertView;
    }

    private void fillData(ViewHolder holder, DzhGroupInfo.GroupInfoItem item, int position, Context context) {
        holder.tvName.setText(item.name);

        // The hongbao image is hidden on every bind, so a recycled row does not keep it visible
        // from an earlier item.
        holder.hongbao.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.last_message)) {
            // Non-empty last messages go through HtmlTextViewUtil.mansgeHtml2 before display;
            // empty or null text clears the view so a recycled row shows no old text.
            holder.lastMessage.setText(HtmlTextViewUtil.mansgeHtml2(context, item.last_message, null));
        } else {
            holder.lastMessage.setText("");
        }

        // The zhiboLabe image shows only when av equals 1.
        if (item.av == 1) {
            holder.zhiboLabe.setVisibility(View.VISIBLE);
        } else {
            holder.zhiboLabe.setVisibility(View.GONE);
        }

        holder.avatar.doLoadImage(item.icon, R.drawable.hot_group_default);
        holder.avatar.setShape(1);

        // INVISIBLE rather than GONE keeps the unread view's space in the row layout.
        holder.unread.setVisibility(View.INVISIBLE);


        //已读未读状态 判断
        if (RecommendFragment.isHaveLooked(item.im_id)) {
            // Groups whose im_id RecommendFragment reports as already looked at get the has-look
            // colour on both texts; all others get the normal title and summary colours.
            holder.tvName.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
            holder.lastMessage.setTextColor(context.getResources().getColor(R.color.zixun_title_haslook));
        } else {
            holder.tvName.setTextColor(context.getResources().getColor(R.color.zixun_title));
            holder.lastMessage.setTextColor(context.getResources().getColor(R.color.zixun_summary));
        }
    }

    private void changeLookFace(ViewHolder holder, ColorScheme colorScheme) {
        // WHITE gets dark text and a light divider, and every other scheme gets white text and a
        // dark divider; the last-message colour is the same in both.
        if (colorScheme == ColorScheme.WHITE) {
            holder.tvName.setTextColor(Color.DKGRAY);
            holder.lastMessage.setTextColor(0xffa5a5a5);
            holder.bottom_line.setBackgroundColor(0xffe5e5e5);
        } else {
            holder.tvName.setTextColor(Color.WHITE);
            holder.lastMessage.setTextColor(0xffa5a5a5);
            holder.bottom_line.setBackgroundColor(0xff272f37);
        }
    }

    private class ViewHolder {
        TextView tvName;
        ImageView zhiboLabe;
        CircleImageView avatar;
        TextView lastMessage;
        TextView unread;
        View bottom_line;
        ImageView hongbao;
        ImageView vip_tag;
        TextView type_text;
    }
}
