/*
 * Array adapter for the conversation list that keeps and displays its own copy of the
 * conversations rather than the array held by the base class. getCount and getItem read that copy,
 * and notifyChat replaces it. Each row shows the name with an unread count capped at 99+, the
 * last-message summary, and an avatar whose source is chosen by the conversation type and
 * identifier. Rows are recycled through a holder stored in the view's tag.
 */
package com.tencent.qcloud.timchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.tencent.qcloud.timchat.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表适配器
 */
public class ConversationAdapter extends ArrayAdapter<Conversation> {

    /**
     * The row layout inflated for each new row.
     */
    private final int resourceId;

    //当前显示的会话
    private List<Conversation> converationList;

    //是否是首页的会话列表
    private boolean homepage;

    /**
     * @param context  上下文
     * @param resource 列表项布局
     * @param objects  会话数据
     */
    public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
        super(context, resource, objects);
        resourceId = resource;
        //自己的一份：调用方先清空再从原列表 addAll
        converationList = new ArrayList<>(objects);
    }

    public List<Conversation> getConverationList() {
        return converationList;
    }

    public void setHomepage(boolean homepage) {
        this.homepage = homepage;
    }

    public boolean isHomepage() {
        return homepage;
    }

    /**
     * 换成新的会话数据并刷新
     */
    public void notifyChat(List<Conversation> list) {
        // A new copy is taken, so later changes to the caller's list do not alter what is shown
        // until the next notifyChat.
        converationList = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero rows while the list is null.
        return converationList == null ? 0 : converationList.size();
    }

    @Override
    public Conversation getItem(int position) {
        return converationList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its holder in its tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            viewHolder.text = (TextView) convertView.findViewById(R.id.name);
            viewHolder.lastMessage = (TextView) convertView.findViewById(R.id.last_message);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads the adapter's own copy, so position must be below getCount.
        Conversation data = getItem(position);
        StringBuilder text = new StringBuilder(data.getName());
        long unread = data.getUnreadNum();
        // For example, 5 unread gives "Name (5)", 150 unread gives "Name (99+)", and 0 leaves only
        // the name.
        if (unread > 0) {
            text.append(" (").append(unread > 99 ? "99+" : String.valueOf(unread)).append(')');
        }
        // a person's row shows his picture from the store of the users' pictures, a system account's or robot's the
        // icon of the server's list (as their messages do), a group's the group mark
        com.tencent.im.helper.IMMessageManager accounts = com.tencent.im.helper.IMMessageManager.getInstance();
        ((com.android.dazhihui.ui.widget.CircleImageView) viewHolder.avatar).doLoadImage(data.getType() != com.tencent.imsdk.TIMConversationType.C2C ? ""
                : accounts.isSpecialAccount(data.getIdentify()) || accounts.isRobot(data.getIdentify()) ? accounts.getAvatorUrl(data.getIdentify())
                : com.android.dazhihui.util.CommonUtils.getAvatar(data.getIdentify()), data.getAvatar());
        viewHolder.text.setText(text);
        viewHolder.lastMessage.setText(data.getLastMessageSummary());
        return convertView;
    }

    /**
     * Caches the three row views, which are looked up once per inflated row.
     */
    private static class ViewHolder {
        ImageView avatar;
        TextView text;
        TextView lastMessage;
    }
}
