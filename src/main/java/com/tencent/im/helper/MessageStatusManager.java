/*
 * Gives out one shared instance through getInstance, created when the class loads; the private
 * constructor prevents any other instance.
 */
package com.tencent.im.helper;

import com.tencent.qcloud.timchat.model.Message;

public class MessageStatusManager {

    private static final MessageStatusManager ourInstance = new MessageStatusManager();

    public static MessageStatusManager getInstance() {
        return ourInstance;
    }

    private MessageStatusManager() {
    }

   public void updateIMMessageStatus(Message msg) {

   }


}
