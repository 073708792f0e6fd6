/*
 * Turns an IM group system notification into a single Chinese sentence shown centered in the chat
 * list. getSummary reads the wrapped message's first element as a group system element and picks a
 * sentence by its subtype, prefixed with the operator's id. showMessage hides both chat bubbles
 * and puts that sentence in the system row.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.dazhihui.HuiXinLoginManager;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 群系统消息
 */

public class GroupSystemMessage extends Message {

    public GroupSystemMessage(TIMMessage message) {
        Log.d("GroupSystemMessage", message.toString());
        this.message = message;
    }


    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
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
        // Element 0 must be a group system element; any other element type makes this cast throw
        // ClassCastException.
        TIMGroupSystemElem elem = (TIMGroupSystemElem) message.getElement(0);
        switch (elem.getSubtype()) {
            case TIM_GROUP_SYSTEM_ADD_GROUP_ACCEPT_TYPE:
                return elem.getOpUser() + "同意你加入群";
            case TIM_GROUP_SYSTEM_ADD_GROUP_REFUSE_TYPE:
                return elem.getOpUser() + "拒绝你加入群";
            case TIM_GROUP_SYSTEM_CREATE_GROUP_TYPE:
                // When the creator is the logged-in account, the text reads "you created the
                // group" instead of naming the creator.
                if (HuiXinLoginManager.getInstance().getHuiXinAccount().equals(elem.getOpUser()))
                    return "你创建了群";
                return elem.getOpUser() + "创建了群";
            case TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE:
                return elem.getOpUser() + "解散了群";
            case TIM_GROUP_SYSTEM_INVITATION_ACCEPTED_TYPE:
                return elem.getOpUser() + "同意你的邀请入群";
            case TIM_GROUP_SYSTEM_INVITATION_REFUSED_TYPE:
                return elem.getOpUser() + "拒绝你的邀请";
            case TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE:
                return elem.getOpUser() + "邀请你入群";
            case TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE:
                return elem.getOpUser() + "踢你出群";
        }
        // Subtypes not listed above give an empty summary, so the system row shows blank text.
        return "";
    }


    /**
     * Reads the group id from the same first element that getSummary uses.
     */
    public String getGroupID() {
        TIMGroupSystemElem elem = (TIMGroupSystemElem) message.getElement(0);
        return elem.getGroupId();
    }
}
