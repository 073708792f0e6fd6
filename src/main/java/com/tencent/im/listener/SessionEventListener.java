package com.tencent.im.listener;

import android.content.Context;

import com.tencent.qcloud.timchat.model.Message;

/**
 * Handles taps on the avatars of a chat and on a message's read-receipt notice.
 */
public interface SessionEventListener {
    void onAvatarClicked(Context context, Message message);

    void onAvatarLongClicked(Context context, Message message);

    void onAckMsgClicked(Context context, Message message);
}
