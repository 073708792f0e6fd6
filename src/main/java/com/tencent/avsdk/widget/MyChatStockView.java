/*
 * Stock quote view for chat messages that also remembers which kind of message it sits in;
 * setCodeInfo(type, code) stores the type, then passes the code to the inherited
 * setCodeInfo(code).
 */
package com.tencent.avsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天消息中的股票行情（股票消息、小程序消息共用）
 */
public class MyChatStockView extends RobotStockView {

    /** 显示场景：1 股票消息，2 小程序消息 */
    private int type;

    public MyChatStockView(Context context) {
        super(context);
    }

    public MyChatStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChatStockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param type 显示场景：1 股票消息，2 小程序消息
     * @param code 股票代码
     */
    public void setCodeInfo(int type, String code) {
        this.type = type;
        setCodeInfo(code);
    }

    /**
     * Returns 0 until setCodeInfo(type, code) has been called.
     */
    public int getType() {
        return type;
    }
}
