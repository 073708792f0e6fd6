/*
 * Shows a chat message announcing that a user posted a new friends-circle update, as one line of
 * text with two clickable parts. bindContentView styles the bubble for the message direction, then
 * reads a user id from the attachment and looks up that user's name and account. The name part
 * opens the user's home page, and the trailing suffix opens a web page built from the account and
 * the current token.
 */
package com.tencent.im.viewholder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.PengyouAttachment;
import com.tencent.im.attachment.WechatAttachment;
import com.tencent.im.helper.NimUIKitImpl;
import com.tencent.im.util.CustomLinkMovementMethod;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.timchat.model.UserInfo;

/**
 * 朋友圈更新提醒消息
 */

public class MsgViewHolderWeChat extends  MsgViewHolderBase{
    /**
     * Set once in inflateContentView and reused on every bind, so it must be found before
     * bindContentView runs.
     */
    protected TextView bodyTextView;

    public MsgViewHolderWeChat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        // Background, colour and padding are applied again on each bind because a recycled holder
        // may previously have shown a message from the other direction.
        layoutDirection();
        // Stays empty when the attachment is neither type, and the lookups below then run with an
        // empty id.
        String tid = "";
        if (message.getAttachment() instanceof WechatAttachment){
            WechatAttachment poc = (WechatAttachment) message.getAttachment();
            tid = poc.getUserid();
        }else if (message.getAttachment() instanceof PengyouAttachment){
            PengyouAttachment poc = (PengyouAttachment) message.getAttachment();
            tid = poc.getUserid();
        }

        final String dzhAccount = UserInfo.getInstance().getDzhAccount(tid);

        // The anonymous span classes below can only capture effectively final locals, so the id is
        // copied into a final variable.
        final String tid1 = tid;
        String name = UserInfo.getInstance().getName(tid);
        String showText = name + " 更新了一条朋友圈消息 点击查看" ;
        SpannableStringBuilder spannableString = new SpannableStringBuilder(showText);
        // The text starts with the name, so this is normally 0 and the span covers exactly the
        // name.
        int indexOf = showText.indexOf(name);
        ClickableSpan span = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                HuixinPersonalHomePageActivity.startActivity(context, tid1);

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Both spans draw in the same fixed colour with no underline, so they look like
                // links without the default underline.
                ds.setColor(0xff3e6ac5);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(span,indexOf,indexOf + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // This is the first occurrence of the suffix, so the second span covers only the trailing
        // call to action.
        int indexSmall = showText.indexOf(" 点击查看");
        ClickableSpan spanSmall = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View widget) {
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                // The parameters are appended directly to NetworkConfig.baseUrl, and the token is
                // read at click time rather than at bind time.
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.baseUrl + "un="+dzhAccount +"&token=" + TokenManager.getInstance().getToken(),context,"",null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(0xff3e6ac5);
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(spanSmall ,indexSmall,indexSmall + " 点击查看".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);



        bodyTextView.setText(spannableString);
        // Without a movement method the TextView does not pass touches to ClickableSpans, so
        // neither span would respond.
        bodyTextView.setMovementMethod(CustomLinkMovementMethod.getInstance());

        // This is set again after the spans, so long-press still triggers the base holder's
        // message menu.
        bodyTextView.setOnLongClickListener(longClickListener);
    }

    private void layoutDirection() {
        if (isReceivedMessage()) {
            // Received messages use the kit's left bubble and wider left padding. Sent messages
            // mirror this with the right bubble and wider right padding.
            bodyTextView.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            bodyTextView.setBackgroundDrawable(context.getResources().getDrawable(rightBackground()));
            bodyTextView.setTextColor(Color.BLACK);
            bodyTextView.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    protected String getDisplayText() {
        // The message summary is returned rather than the spanned text built in bindContentView.
        return message.getSummary();
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_wechat;
    }
}
