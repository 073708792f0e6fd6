/*
 * Renders a notice that a named member will send a random-amount red packet at a scheduled time.
 * bindContentView resolves the sender's nickname for this conversation and formats the
 * attachment's timestamp into the text. The left and right backgrounds come from the shared UI kit
 * options.
 */
package com.tencent.im.viewholder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CommonUtils;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.RedPacketCountdownAttachment;
import com.tencent.im.helper.NimUIKitImpl;
import com.tencent.qcloud.timchat.model.CustomMessage;

public class MsgViewHolderRedpacketCountdown extends MsgViewHolderBase {
    private LinearLayout ll_container;
    private TextView tv_content;

    public MsgViewHolderRedpacketCountdown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.red_packet_countdonw_item;
    }

    @Override
    protected void inflateContentView() {
        ll_container = view.findViewById(R.id.ll_container);
        tv_content = view.findViewById(R.id.tv_content);
    }

    @Override
    protected void bindContentView() {
        String sender = message.getMessage().getSender();
        String peerId = message.getMessage().getConversation().getPeer();
        // The nickname is resolved with the conversation peer, so a name specific to that
        // conversation can be used.
        String name = CommonUtils.getNickname(sender,peerId);
        RedPacketCountdownAttachment payAttachment = (RedPacketCountdownAttachment) ((CustomMessage) message).getAttachment();
        if (payAttachment != null) {
            // The attachment timestamp is in seconds. Multiplying by 1000L gives milliseconds in
            // long arithmetic, which is then formatted as month, day, hour and minute.
            String dateToString = CommonUtils.getDateToString(payAttachment.getTimestamp() * 1000L, "MM月dd日 HH:mm");
            tv_content.setText(name+"将在"+dateToString+"发送一个拼手气红包");
        }
    }

    @Override
    protected int leftBackground() {
        return NimUIKitImpl.getOptions().messageLeftBackground;
    }

    @Override
    protected int rightBackground() {
        return NimUIKitImpl.getOptions().messageRightWhiteBackground;
    }

}
