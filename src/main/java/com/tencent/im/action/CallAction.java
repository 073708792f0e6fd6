/*
 * Input-panel action whose click only asks the container's proxy to show the chat popup window; it
 * has no result handling.
 */
package com.tencent.im.action;

import com.android.dazhihui.R;

public class CallAction extends BaseAction {
    public CallAction() {
        super(R.drawable.nim_message_plus_audio_selector, R.string.input_panel_audio_call);
    }

    @Override
    public void onClick() {
        getContainer().proxy.showChatPopupWindow();
    }

}
