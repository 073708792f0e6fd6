/*
 * Holds the views of one chat list row: left and right message panels and a system-message text,
 * which each message type fills itself.
 */
package com.tencent.qcloud.timchat.adapters;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 聊天界面列表项的视图持有者，消息按自身类型填充
 */
public class ChatAdapter {

    public static class ViewHolder {
        public RelativeLayout leftPanel;
        public RelativeLayout rightPanel;
        public TextView systemMessage;
    }
}
