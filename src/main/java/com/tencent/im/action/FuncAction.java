/*
 * Input-panel action that logs a statistics event chosen by conversation type and then sends a new
 * FuncMessage through the container's proxy.
 */
package com.tencent.im.action;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.FuncMessage;

public class FuncAction extends BaseAction {
    public FuncAction() {
        super(R.drawable.nim_message_plus_func_selector, R.string.input_panel_func);
    }

    @Override
    public void onClick() {
        // Conversation types other than C2C and Group log nothing but still send the message.
        if (TIMConversationType.C2C == getContainer().sessionType) {
            Functions.statisticsUserAction("", 20907);
        } else if (TIMConversationType.Group == getContainer().sessionType) {
            Functions.statisticsUserAction("", 20895);
        }
        FuncMessage funcMessage = new FuncMessage();
        getContainer().proxy.sendMessage(funcMessage);

    }
}
