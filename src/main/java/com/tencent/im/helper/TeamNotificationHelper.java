/*
 * Wraps a message's summary in square brackets to make its reminder text.
 */
package com.tencent.im.helper;

import com.tencent.qcloud.timchat.model.Message;

/**
 * 群消息提醒辅助类
 */
public class TeamNotificationHelper {
    /**
     * 获取消息提醒文本显示
     */
    public static String getMsgShowText(Message message) {
        StringBuilder showText = new StringBuilder();

        String tip = message.getSummary();

        // An empty summary gives an empty string; hello becomes [hello].
        if(tip.length()>0){
            showText.append("[" + tip + "]");
        }

        return showText.toString();
    }
}
