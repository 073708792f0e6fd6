/*
 * Shows a centred notice that a red packet was claimed, drawn without a bubble, avatar or receipt.
 * The wording depends on whether the current user is the sender, the receiver, both or neither.
 * Names longer than four characters are shortened, and the money amount appears only when present.
 * Each message ends in "红包", and those last two characters become a blue, non-underlined clickable
 * span.
 */
package com.tencent.im.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.RedPacketOpenedAttachment;
import com.tencent.qcloud.timchat.model.CustomMessage;

public class MsgViewHolderOpenRedPacket extends MsgViewHolderBase {
    private LinearLayout linearLayout;
    private TextView packetMessageText;
    private RedPacketOpenedAttachment attachment;

    public MsgViewHolderOpenRedPacket(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.red_packet_open_item;
    }

    @Override
    protected void inflateContentView() {
        linearLayout = (LinearLayout) findViewById(R.id.packet_ll);
        packetMessageText = (TextView) findViewById(R.id.packet_message);
    }

    @Override
    protected void bindContentView() {
        // The attachment is stored in a field and replaced on every bind.
        attachment = (RedPacketOpenedAttachment) ((CustomMessage)message).getAttachment();
        if(attachment == null){
            // With no attachment the notice is hidden rather than left showing stale text.
            linearLayout.setVisibility(View.GONE);
            return;
        }
        linearLayout.setVisibility(View.VISIBLE);
        String sendName = attachment.getSenderName();
        String receiveName = attachment.getReceiverName();

        // Example: a seven-character name "ABCDEFG" becomes "ABCD..."; names of four characters or
        // fewer are left as they are.
        if (sendName.length() > 4) {
            sendName = sendName.substring(0, 4) + "...";
        }
        if (receiveName.length() > 4) {
            receiveName = receiveName.substring(0, 4) + "...";
        }
        // Four cases. Sender and receiver both being the current user gives "你领取了自己的红包". If only
        // the sender is the current user: "<receiver>领取了你的[N元]红包". If only the receiver is:
        // "你领取了<sender>的[N元]红包". Otherwise: "<receiver>领取了<sender>的[N元]红包".
        if(UserManager.getInstance().getUserName().equals(attachment.getSender())){
            String messageStr ;

            if (UserManager.getInstance().getUserName().equals(attachment.getReceiver()))
                messageStr = "你领取了自己的红包";
            else {
                if (TextUtils.isEmpty(attachment.getMoney())){
                    messageStr = receiveName + "领取了你的红包";
                }
                else
                    messageStr = receiveName + "领取了你的" + attachment.getMoney() + "元红包";
            }
            // The span covers the last two characters. Example: "你领取了自己的红包" has length 9, so the
            // span runs from 7 to 9 over "红包".
            setSpannableText(messageStr , messageStr.length()-2 , messageStr.length());
        }else{
            String messageStr ;
            if(UserManager.getInstance().getUserName().equals(attachment.getReceiver())){
                if (TextUtils.isEmpty(attachment.getMoney())){
                    messageStr = "你领取了" + sendName + "的红包";
                }
                else
                    messageStr = "你领取了" + sendName + "的" + attachment.getMoney() + "元红包";
                setSpannableText(messageStr , messageStr.length()-2 , messageStr.length());
            }else{
                if (TextUtils.isEmpty(attachment.getMoney())){
                    messageStr = receiveName + "领取了" + sendName + "的红包";
                }
                else
                    messageStr = receiveName + "领取了" + sendName + "的" + attachment.getMoney() + "元红包";
                setSpannableText(messageStr , messageStr.length()-2 , messageStr.length());
            }

        }

    }

    /**
     * LinkMovementMethod is set so the ClickableSpan actually receives taps.
     */
    private void setSpannableText(String messageStr , int start , int end) {
        SpannableString spannableString = new SpannableString(messageStr);
        spannableString.setSpan(new RpDetailClickableSpan(), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        packetMessageText.setMovementMethod(LinkMovementMethod.getInstance());
        packetMessageText.setText(spannableString);
    }



    @Override
    protected boolean isShowBubble() {
        return false;
    }

    /**
     * 是否显示头像
     */
    @Override
    protected boolean isShowHeadImage(){
        return false;
    }

    /**
     * These overrides make the notice a centred row with no bubble or avatar.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    /**
     * Tapping the row does nothing; only the span is interactive.
     */
    @Override
    public void onItemClick() {
        return;
    }

    @Override
    protected boolean onItemLongClick() {
        return true;
    }

    /**
     * 消息状态
     *
     */

    @Override
    protected boolean shouldDisplayReceipt() {
        return false;
    }

    /**
     * The span only styles its text and reports the click to analytics; onClick does nothing else.
     */
    private class RpDetailClickableSpan extends ClickableSpan {
        public RpDetailClickableSpan() {
            super();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The colour is read from resources on each draw, and the underline is turned off.
            ds.setColor(context.getResources().getColor(R.color.point_blue));
            ds.setUnderlineText(false);
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View widget) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }
    }
}
