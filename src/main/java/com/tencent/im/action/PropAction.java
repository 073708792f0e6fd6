/*
 * Handles the gift button of the chat input panel: a click records a statistics event whose code
 * depends on whether the conversation is one-to-one or group, then sends a newly constructed
 * PropMessage through the container's proxy.
 */
package com.tencent.im.action;

import com.android.dazhihui.R;
import com.android.dazhihui.util.Functions;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.PropMessage;

public class PropAction extends BaseAction {

    public PropAction() {
        super(R.drawable.nim_message_plus_gift_selector, R.string.input_panel_gift);
    }

    @Override
    public void onClick() {
        if (TIMConversationType.C2C == getContainer().sessionType){
            Functions.statisticsUserAction("", 20904);
        } else if (TIMConversationType.Group == getContainer().sessionType){
            Functions.statisticsUserAction("", 20891);
        }
        PropMessage propMessage = new PropMessage();
        getContainer().proxy.sendMessage(propMessage);
    }
}
