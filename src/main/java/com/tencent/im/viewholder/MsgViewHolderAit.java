/*
 * Shows an @-mention message. The message summary is rendered as the answer text, and a reply
 * button appears only when the logged-in account is among the attachment's mentioned users.
 * Tapping reply opens the container's input panel prefilled with that same summary and addressed
 * to the message sender. Padding and divider colour depend on whether the message was sent or
 * received.
 */
package com.tencent.im.viewholder;

import android.view.View;
import android.widget.TextView;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.AitAttachment;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.im.util.CustomLinkMovementMethod;
import com.tencent.im.util.ScreenUtil;

public class MsgViewHolderAit extends MsgViewHolderBase {

    private TextView mTvAnswer,mTvCommit;
    private View mViewLineHuifu;

    public MsgViewHolderAit(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mTvAnswer = (TextView) findViewById(R.id.tv_answer);
        mViewLineHuifu = findViewById(R.id.view_line_huifu);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        AitAttachment attachment = (AitAttachment)message.getAttachment();
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // getDisplayText is called when the button is clicked, so the text comes from the
                // message the holder has at that moment.
                getMsgAdapter().getContainer().proxy.showInputPanel(true,getDisplayText(), message.getSender());
            }
        });
    }

    @Override
    protected void bindContentView() {
        layoutDirection();
    }

    private void layoutDirection() {
        // Sent messages pad the answer 10dp left and 15dp right, and received ones mirror this to
        // 15dp and 10dp.
        if(!isReceivedMessage()){
            mViewLineHuifu.setBackgroundColor(0xffafcfe9);
            mTvAnswer.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(15), 0);
        }else{
            mViewLineHuifu.setBackgroundColor(0xffe5e5e5);
            mTvAnswer.setPadding(ScreenUtil.dip2px(15), 0, ScreenUtil.dip2px(10), 0);
        }

        if (message == null){
            return;
        }
        AitAttachment attachment = (AitAttachment)message.getAttachment();

        if (attachment == null){
            return;
        }
        MoonUtil.identifyFaceExpression(context, mTvAnswer, getDisplayText(), 0);
        mTvAnswer.setMovementMethod(CustomLinkMovementMethod.getInstance());
        mTvAnswer.setVisibility(View.VISIBLE);

        // Whether the current account is in the mentioned-user list toggles the reply divider and
        // button together.
        if (attachment.getAtUsers().contains(HuiXinLoginManager.getInstance().getHuiXinAccount())){
            mViewLineHuifu.setVisibility(View.VISIBLE);
            mTvCommit.setVisibility(View.VISIBLE);
        } else {
            mViewLineHuifu.setVisibility(View.GONE);
            mTvCommit.setVisibility(View.GONE);
        }
    }

    protected String getDisplayText() {
        // Both the shown text and the reply prefill read this method, so a subclass overriding it
        // changes both at once.
        return message.getSummary();
    }

    @Override
    protected int getContentResId() {
        return R.layout.ait_user_text_layout;
    }
}
