/*
 * Serializable set of per-session chat window options: background image or color, sticker flag,
 * top-bar buttons and plus-panel actions. It also offers a no-op onActivityResult hook that
 * subclasses override when their custom actions start activities.
 */
package com.tencent.im.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.im.action.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 会话窗口定制化参数。子类可以继承之，可扩展UI，增加扩展按钮
 */
public class SessionCustomization implements Serializable {

    // 背景
    public String backgroundUri;       // 图片路径
    public int backgroundColor;         // 颜色
    public boolean withSticker;         // 贴图表情

    // Action
    public ArrayList<OptionsButton> buttons; // 顶部栏右侧按钮列表
    public ArrayList<BaseAction> actions;   // 加号点开后的按钮列表

    /**
     * Its state is written along with the customization, so subclasses should hold only
     * serializable fields.
     */
    public static abstract class OptionsButton implements Serializable {
        public int iconId;

        public abstract void onClick(Context context, View view, String message);
    }


    /**
     * onActivityResult
     * 在加号中，可以自定义加入的按钮时使用。如果有自定义的按钮加入，需要实现此接口
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
