/*
 * Gift message marker with no display or saving. It passes MESSAGE_FLAG to setDesc and returns the
 * same flag as its summary.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 礼物消息
 */

public class PropMessage extends Message {

    public static final String MESSAGE_FLAG = "GiftMeaasge";

    public PropMessage(){
        setDesc(MESSAGE_FLAG);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {

    }

    @Override
    public void save() {
    }

    @Override
    public String getSummary() {
        return MESSAGE_FLAG;
    }


}
