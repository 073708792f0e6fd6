package com.tencent.im.helper;

import com.android.dazhihui.HuiXinLoginManager;
import com.tencent.im.attachment.AitAttachment;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.NomalConversation;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the group messages that mention (@) this user, and marks the conversations that hold an
 * unread one.
 */
public class TeamMemberAitHelper {
    private static final Set<String> aitedConversations = new HashSet<>();

    /** A message from someone else whose @ list holds this user's account. */
    public static boolean isAitMessage(Message message) {
        if (!(message instanceof CustomMessage) || ((CustomMessage) message).getType() != CustomMessage.Type.CUSTOM_AIT_USER
                || message.getMessage().isSelf()) {
            return false;
        }
        if (!(message.getAttachment() instanceof AitAttachment)) {
            return false;
        }
        List<String> users = ((AitAttachment) message.getAttachment()).getAtUsers();
        return users != null && users.contains(HuiXinLoginManager.getInstance().getHuiXinAccount());
    }

    public static void setRecentContactAited(NomalConversation conversation, Message message) {
        aitedConversations.add(conversation.getIdentify());
    }

    /** The conversation holds an unread message that mentions this user. */
    public static boolean isRecentContactAited(String conversationId) {
        return aitedConversations.contains(conversationId);
    }
}
