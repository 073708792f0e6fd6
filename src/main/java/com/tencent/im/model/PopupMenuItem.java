package com.tencent.im.model;

import android.content.Context;
import com.tencent.imsdk.TIMConversationType;

/**
 * The constructor stores all five values and nothing reads them back; it also holds on to the
 * Context it is given.
 */
public class PopupMenuItem {
    private Context context;
    private int tag;
    private String sessionId;
    private TIMConversationType sessionTypeEnum;
    private String title;

    public PopupMenuItem(Context context, int tag, String sessionId, TIMConversationType sessionTypeEnum, String title) {
        this.context = context;
        this.tag = tag;
        this.sessionId = sessionId;
        this.sessionTypeEnum = sessionTypeEnum;
        this.title = title;
    }
}
