/*
 * Opens the applets picker screen and sends the chosen applet as a custom small-app message. A
 * click that comes too soon after the previous one is dropped. Otherwise it logs a statistics
 * event whose id depends on whether the conversation is one-to-one or a group, then starts the
 * picker with the request code makeRequestCode(9). The picker's answer comes back through
 * onActivityResult.
 */
package com.tencent.im.action;

import android.app.Activity;
import android.content.Intent;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.screen.AppletsActionActivity;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.tencent.im.attachment.SmallAppAttachment;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.CustomMessage;

public class AppletsAction extends BaseAction {
    private static final String TAG = "AppletsAction";

    public AppletsAction() {
        super(R.drawable.nim_message_plus_applets_selector, R.string.input_panel_applets);
    }

    @Override
    public void onClick() {
        if (CommonUtils.isFastClick())
            return;
        if(getContainer().sessionType == TIMConversationType.C2C){
            Functions.statisticsUserAction("",20643);
        }else{
            Functions.statisticsUserAction("",20627);
        }
        AppletsActionActivity.start(getActivity(), makeRequestCode(9));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with a non-null intent leads to a send; cancels and other result codes
        // are ignored.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (data != null)
                    sendMsg(data);
                break;
        }
    }

    private void sendMsg(Intent data) {
        // The picker hands the applet back under the "attachment" key, and it is cast to
        // SmallAppAttachment before being wrapped.
        SmallAppAttachment appletsAttachment = (SmallAppAttachment) data.getSerializableExtra("attachment");
        sendMessage(new CustomMessage(CustomMessage.Type.CUSTOM_SMALL_APP, appletsAttachment));
    }
}
