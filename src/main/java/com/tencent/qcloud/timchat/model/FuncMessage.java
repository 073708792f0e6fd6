/*
 * Builds an outgoing message holding one custom element whose description is the fixed summary
 * [功能], and shows that same text in the chat row.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 功能消息：输入面板“功能”按钮发出的消息
 */
public class FuncMessage extends Message {

    private static final String SUMMARY = "[功能]";

    public FuncMessage() {
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        elem.setDesc(SUMMARY);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public String getSummary() {
        return SUMMARY;
    }

    /**
     * There is nothing to save, since the message carries no file.
     */
    @Override
    public void save() {
    }
}
