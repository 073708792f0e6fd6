// Stands in for the Tencent IM SDK's conversation extension: it hands on to the conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;

/**
 * Each of its four calls is passed unchanged to the TIMConversation given to the constructor.
 */
public class TIMConversationExt {

    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    public void deleteLocalMessage(TIMCallBack callback) {
        conversation.deleteLocalMessage(callback);
    }

    public void setReadMessage(TIMMessage last, TIMCallBack callback) {
        conversation.setReadMessage(last, callback);
    }

    public TIMMessage saveMessage(TIMMessage message, String sender, boolean isRead) {
        return conversation.saveMessage(message, sender, isRead);
    }

    public long getUnreadMessageNum() {
        return conversation.getUnreadMessageNum();
    }
}
