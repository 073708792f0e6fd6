/*
 * Handles the red-packet button: onClick opens the group or personal red-packet screen for a
 * result, and onActivityResult turns a successful result into a custom red-envelope message sent
 * into the conversation. Rapid repeat taps and a missing Alipay stop the click early. setContainer
 * also builds the RedEnvelopeManager from the container's activity.
 */
package com.tencent.im.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.tencent.im.activity.GroupRedPacketSendActivity;
import com.tencent.im.activity.PersonalRedPacketActivity;
import com.tencent.im.attachment.RedPacketAttachment;
import com.tencent.im.attachment.RedPacketCountdownAttachment;
import com.tencent.im.model.Container;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.CustomMessage;

import java.util.ArrayList;

public class RedPacketAction extends BaseAction {
    private RedEnvelopeManager redEnvelopeManager;
    private String TAG = getClass().getSimpleName();

    public RedPacketAction() {
        super(R.drawable.message_plus_rp_selector, R.string.input_panel_red_packet);
    }

    @Override
    public void onClick() {
        // When CommonUtils reports a fast click, the tap is dropped.
        if (CommonUtils.isFastClick()) {
            return;
        }
        // Without Alipay the flow ends with a toast; the cast requires the container's activity to
        // be a BaseActivity.
        if (!CommonUtils.checkAliPayInstalled(getContainer().activity)) {
            ((BaseActivity) getContainer().activity).showShortToast(R.string.alipay_notinstall);
            return;
        }
        Intent intent = new Intent();
        // Session types other than Group and C2C fall through with no screen and no statistics
        // event.
        if (getContainer().sessionType == TIMConversationType.Group) {
            Functions.statisticsUserAction("", 20626);
            // The result returns through onActivityResult, which acts only on the two red-packet
            // request constants.
            int requestCode = makeRequestCode(CREATE_GROUP_RED_PACKET);
            intent.setClass(getContainer().activity, GroupRedPacketSendActivity.class);
            // The group id goes both into a top-level extra and into the bundle under the same
            // key, alongside Type 0.
            intent.putExtra("GroupId", getContainer().account);
            Bundle bundle = new Bundle();
            bundle.putInt("Type", 0);
            bundle.putString("GroupId", getContainer().account);
            intent.putExtras(bundle);
            getContainer().activity.startActivityForResult(intent, requestCode);
        } else if (getContainer().sessionType == TIMConversationType.C2C) {
            Functions.statisticsUserAction("", 20641);
            // The personal screen gets only Type 0; no account is passed for a one-to-one
            // conversation.
            int requestCode = makeRequestCode(CREATE_SINGLE_RED_PACKET);
            intent.setClass(getContainer().activity, PersonalRedPacketActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("Type", 0);
            intent.putExtras(bundle);
            getContainer().activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void setContainer(Container container) {
        super.setContainer(container);
        redEnvelopeManager = new RedEnvelopeManager(container.activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == CREATE_GROUP_RED_PACKET || requestCode == CREATE_SINGLE_RED_PACKET) {
            DzhLog.debugLog(TAG + "---->判断是红包类型");
            sendRpMessage(data);
        }
    }

    private void sendRpMessage(Intent data) {
        DzhLog.debugLog(TAG + "---->发送红包消息，start");
        // Fields come from the result extras; envelopeType defaults to 22 when absent, and the
        // title is trimmed, which requires envelopeMessage to be set.
        boolean luckyGiftMode = data.getBooleanExtra("luckyGiftMode", false);
        String rpId = data.getStringExtra("envelopesOrderNo");
        String rpReqId = data.getStringExtra("envelopesRequestNo");
        String message = data.getStringExtra("envelopeMessage");
        ArrayList<String> evelopeUsers = data.getStringArrayListExtra("evelopeUsers");
        String evelopeAmount = data.getStringExtra("evelopeAmount");
        int type = data.getIntExtra("envelopeType", 22);

        RedPacketAttachment attachment = new RedPacketAttachment();
        attachment.setLuckyGiftMode(luckyGiftMode);
        attachment.setRpId(rpId);
        attachment.setRpTitle(message.trim());
        attachment.setRpReqNo(rpReqId);
        attachment.setRpType(type);
        attachment.setRpUsers(evelopeUsers);
        attachment.setRpAmount(evelopeAmount);
        // Type 31 carries a gift: its id and URL go into the attachment, the URL as content; every
        // other type gets the fixed label 查看红包.
        if (type == 31) {
            attachment.setGiftId(data.getStringExtra("giftId"));
            attachment.setRpContent(data.getStringExtra("giftUrl"));
        } else {
            attachment.setRpContent("查看红包");
        }

        // A missing or zero timestamp sends the red-envelope message at once; any other value
        // sends a countdown message holding only that timestamp, not the envelope attachment.
        long timestamp = data.getLongExtra("timestamp", 0);
        if (timestamp == 0) {
            sendMessage(new CustomMessage(CustomMessage.Type.RED_ENVELOPE, attachment));
            DzhLog.debugLog(TAG + "---->发送红包消息，end");
        } else {
            RedPacketCountdownAttachment countDownAttach = new RedPacketCountdownAttachment();
            countDownAttach.setTimestamp(timestamp);
            sendMessage(new CustomMessage(CustomMessage.Type.RED_ENVELOPE_COUNTDOWN, countDownAttach));
        }
    }

    private static final int CREATE_SINGLE_RED_PACKET = 10;
    private static final int CREATE_GROUP_RED_PACKET = 51;
}
