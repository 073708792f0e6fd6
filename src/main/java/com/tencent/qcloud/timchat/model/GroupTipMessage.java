/*
 * Renders IM group tip events as a single centered line in the chat list: joins, quits, admin
 * changes, kicks, and changes to group info or member mutes. getSummary takes the first element as
 * a tips element and switches on its tips type. It builds the sentence from changed-member names,
 * the operator's name and app string resources. Both private getName helpers resolve names through
 * the caches of the UserInfo singleton.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsElemMemberInfo;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群提示消息
 */

public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }


    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Hiding both chat bubbles and showing only the system row makes the tip appear as a
        // centered notice rather than as a sent message.
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public void save() {
    }

    @Override
    public String getSummary() {
        TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, TIMGroupMemberInfo> memberInfoMap = elem.getChangedGroupMemberInfo();
        // The iterator is created once before the switch and is used only by the Join and Kick
        // branches.
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iterator = memberInfoMap.entrySet().iterator();
        String name;
        Map.Entry<String, TIMGroupMemberInfo> entry;
        switch (elem.getTipsType()) {
            case Join:
                // Each member with a resolvable name is appended with a trailing space; for
                // example, members named A and B give "A B " followed by the member-added string.
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    if(!TextUtils.isEmpty(getName(entry.getValue()))){
                        stringBuilder.append(getName(entry.getValue()));
                        stringBuilder.append(" ");
                        continue;
                    }
                    // When a member has no usable name, the operator's name and a fixed invite
                    // phrase go after the names gathered so far. The text is returned at once, so
                    // the member-added string is not appended.
                    stringBuilder.append(UserInfo.getInstance().getName(elem.getOpUser()) + " 邀请人入群");
                    return stringBuilder.toString();
                }

                stringBuilder.append(DzhApplication.getAppInstance().getString(R.string.summary_group_mem_add));
                return stringBuilder.toString();
            case Quit:
                stringBuilder.append(UserInfo.getInstance().getName(elem.getOpUser()));
                stringBuilder.append(DzhApplication.getAppInstance().getString(R.string.summary_group_mem_quit));
                return stringBuilder.toString();
            case SetAdmin:
            case CancelAdmin:
                // Setting and cancelling an admin share one generic string that names nobody.
                return DzhApplication.getAppInstance().getString(R.string.summary_group_admin_change);
            case Kick:
                while (iterator.hasNext()) {
                    entry = iterator.next();
                    // Names are appended here without an emptiness check, so a member whose
                    // profile is not cached yet adds only its trailing space.
                    stringBuilder.append(getName(entry.getValue()));
                    stringBuilder.append(" ");
                }
                stringBuilder.append(DzhApplication.getAppInstance().getString(R.string.summary_group_mem_kick));
                return stringBuilder.toString();
            case ModifyGroupInfo:
                List<TIMGroupTipsElemGroupInfo> groupInfoList = elem.getGroupInfoList();
                if (groupInfoList != null && groupInfoList.size() > 0) {
                    // Each changed field appends its sentence with no separator, so two changes in
                    // one tip run together.
                    for (TIMGroupTipsElemGroupInfo info : groupInfoList) {
                        switch (info.getType()) {
                            case ModifyName:
                                stringBuilder.append("群名称已经修改为" + info.getContent());
                                break;
                            case ModifyOwner:
                                stringBuilder.append("当前群主转让了本群");
                                break;
                            case ModifyFaceUrl:
                                stringBuilder.append(getName(elem.getOpUser(), elem.getGroupId()) + "修改群头像");
                                break;
                            case ModifyIntroduction:
                                stringBuilder.append(getName(elem.getOpUser(), elem.getGroupId()) + "修改了群介绍");
                                break;
                            case ModifyNotification:
                                stringBuilder.append(getName(elem.getOpUser(), elem.getGroupId()) + "修改了群公告");
                                break;
                        }
                    }
                }
                // A null or empty info list, or only unlisted change types, gives an empty string.
                return "" + stringBuilder;
            case ModifyMemberInfo:
                List<TIMGroupTipsElemMemberInfo> memberInfoList = elem.getMemberInfoList();
                if (memberInfoList != null && memberInfoList.size() > 0) {
                    for (TIMGroupTipsElemMemberInfo info : memberInfoList) {
                        // The member's card in this group comes first; otherwise the general name
                        // from UserInfo.getName is used.
                        name = UserInfo.getInstance().getMemberNameCard(info.getIdentifier(), elem.getGroupId());
                        if (!TextUtils.isEmpty(name)) {
                            stringBuilder.append(name);
                        } else {
                            stringBuilder.append(UserInfo.getInstance().getName(info.getIdentifier()));
                        }
                        stringBuilder.append(" ");
                        // A mute time of zero means the mute was lifted; any other value reports
                        // the member as muted.
                        if (info.getShutupTime() == 0) {
                            stringBuilder.append("的禁言限制已取消");
                        } else {
                            stringBuilder.append("已被禁言");
                        }
                    }
                }
                return "" + stringBuilder;
        }

        return "";
    }

    /**
     * Prefers the user's cached card in this group and falls back to UserInfo.getName, which ends
     * at the raw user id.
     */
    private String getName(String userId, String groupId) {
        String name = UserInfo.getInstance().getMemberNameCard(userId, groupId);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return UserInfo.getInstance().getName(userId);
    }

    /**
     * Uses the name card carried in the tip itself. Otherwise it uses the cached profile's display
     * name, which is empty until the profile is cached, because getProfile only starts an
     * asynchronous fetch.
     */
    private String getName(TIMGroupMemberInfo item) {
        if (!TextUtils.isEmpty(item.getNameCard())) {
            return item.getNameCard();
        } else {
            TIMUserProfile userProfile = UserInfo.getInstance().getProfile(item.getUser());
            return UserInfo.getInstance().getDisPlayName(userProfile);
        }
    }
}
