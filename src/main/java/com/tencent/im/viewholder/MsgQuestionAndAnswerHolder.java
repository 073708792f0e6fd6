/*
 * Displays a question-and-answer message in the chat list and lets the current user reply to it.
 * inflateContentView finds the sender, question, answer and reply views and attaches a reply click
 * handler; bindContentView then styles the row by direction and fills it from the
 * QuestionAndAnswerAttachment. The answer block (sender, answer and their divider lines) shows
 * only when the attachment has answer text. The reply button shows only when the attachment's
 * receiver list contains the logged-in account.
 */
package com.tencent.im.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.QuestionAndAnswerAttachment;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.im.util.CustomLinkMovementMethod;
import com.tencent.im.util.ScreenUtil;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.timchat.model.UserInfo;

public class MsgQuestionAndAnswerHolder extends MsgViewHolderBase {

    private View mViewLineQuestion, mViewLineAnswer, mViewLineHuifu;
    private TextView mTvSender, mTvQuestion, mTvAnswer, mTvCommit;

    public MsgQuestionAndAnswerHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mViewLineQuestion = findViewById(R.id.view_line_question);
        mTvSender = (TextView) findViewById(R.id.tv_sender);
        mTvQuestion = (TextView) findViewById(R.id.tv_question);
        mViewLineAnswer = findViewById(R.id.view_line_answer);
        mTvAnswer = (TextView) findViewById(R.id.tv_answer);
        mViewLineHuifu = findViewById(R.id.view_line_huifu);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        // The attachment is captured once, at inflate. The click handler uses this instance, not
        // the one that bind later reads from message.
        final QuestionAndAnswerAttachment attachment = (QuestionAndAnswerAttachment)message.getAttachment();
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // The reply prefill prefers the answer text, then the question. When both are
                // empty it shows a toast and opens no panel. The message sender is passed along
                // with the text.
                if (!TextUtils.isEmpty(attachment.getText())) {
                    getMsgAdapter().getContainer().proxy.showInputPanel(true,attachment.getText(), message.getSender());
                } else if (!TextUtils.isEmpty(attachment.getQuestion())){
                    getMsgAdapter().getContainer().proxy.showInputPanel(true, attachment.getQuestion(), message.getSender());
                } else {
                    Toast.makeText(context, "不能回答空问题哦", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void bindContentView() {
        layoutByDirection();
    }

    private void layoutByDirection() {

        // Sent and received messages differ in sender text colour, divider colour, the right
        // padding of the four text views (15dp when sent, 10dp when received) and the question
        // divider's left margin (5dp when sent, 10dp when received).
        if(!isReceivedMessage()){
            mTvSender.setTextColor(0xff5a5f68);
            mViewLineQuestion.setBackgroundColor(0xffafcfe9);
            mViewLineAnswer.setBackgroundColor(0xffafcfe9);
            mViewLineHuifu.setBackgroundColor(0xffafcfe9);
            mTvSender.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(15), 0);
            mTvAnswer.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(15), 0);
            mTvCommit.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(15), 0);
            mTvQuestion.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(15), 0);
            ViewGroup.LayoutParams questionLp = mViewLineQuestion.getLayoutParams();

            // Layout params that are not margin params are copied into new MarginLayoutParams so
            // that leftMargin can be set; the view is then given that new object.
            ViewGroup.MarginLayoutParams lp = (questionLp instanceof ViewGroup.MarginLayoutParams) ? (ViewGroup.MarginLayoutParams)questionLp : new ViewGroup.MarginLayoutParams(questionLp);
            lp.leftMargin = ScreenUtil.dip2px(5);
            mViewLineQuestion.setLayoutParams(lp);
        }else{
            mTvSender.setTextColor(0xff848487);
            mViewLineQuestion.setBackgroundColor(0xffe5e5e5);
            mViewLineAnswer.setBackgroundColor(0xffe5e5e5);
            mViewLineHuifu.setBackgroundColor(0xffe5e5e5);
            ViewGroup.LayoutParams questionLp = mViewLineQuestion.getLayoutParams();
            ViewGroup.MarginLayoutParams lp = (questionLp instanceof ViewGroup.MarginLayoutParams) ? (ViewGroup.MarginLayoutParams)questionLp : new ViewGroup.MarginLayoutParams(questionLp);

            lp.leftMargin = ScreenUtil.dip2px(10);
            mViewLineQuestion.setLayoutParams(lp);
            mTvSender.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
            mTvAnswer.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
            mTvCommit.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
            mTvQuestion.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
        }

        // 群主发出的消息使用单独的分割线颜色
        if (message.getMessage().getConversation().getType() == TIMConversationType.Group && message.getSender().equals(UserInfo.getInstance().getGroupCreator(getMsgAdapter().getContainer().account))){
            // These colours are set after the direction colours, so they override them for both
            // sent and received messages. The owner is looked up for the container's account.
            mViewLineQuestion.setBackgroundColor(0xfff1edd9);
            mViewLineAnswer.setBackgroundColor(0xfff1edd9);
            mViewLineHuifu.setBackgroundColor(0xfff1edd9);
        }

        if (message == null){
            return;
        }


        QuestionAndAnswerAttachment attachment = (QuestionAndAnswerAttachment)message.getAttachment();
        if (attachment == null){
            return;
        }

        // Only the first receiver is shown. Its name card in this group is used when it is
        // non-empty, otherwise that user's plain name.
        String sender = UserInfo.getInstance().getMemberNameCard((String) attachment.getReceiver().get(0), getMsgAdapter().getContainer().account);
        String nickName = TextUtils.isEmpty(sender) ? UserInfo.getInstance().getName((String) attachment.getReceiver().get(0)) : sender;
        mTvSender.setText(nickName);

        if (!TextUtils.isEmpty(attachment.getQuestion())){
            MoonUtil.identifyFaceExpression(context, mTvQuestion, attachment.getQuestion(), 0);
            mTvQuestion.setMovementMethod(CustomLinkMovementMethod.getInstance());
        } else {
            // Cleared explicitly so text from any earlier bind of this view does not remain.
            mTvQuestion.setText("");
        }

        // Answer text decides the visibility of four views together: the answer, its divider, the
        // question divider and the sender label.
        if (!TextUtils.isEmpty(attachment.getText())){
            mTvAnswer.setVisibility(View.VISIBLE);
            mViewLineAnswer.setVisibility(View.VISIBLE);
            mViewLineQuestion.setVisibility(View.VISIBLE);
            mTvSender.setVisibility(View.VISIBLE);
            MoonUtil.identifyFaceExpression(context, mTvAnswer, attachment.getText(), 0);
            mTvAnswer.setMovementMethod(CustomLinkMovementMethod.getInstance());
        } else {
            mTvAnswer.setVisibility(View.GONE);
            mViewLineAnswer.setVisibility(View.GONE);
            mViewLineQuestion.setVisibility(View.GONE);
            mTvSender.setVisibility(View.GONE);
        }

        // Only users listed as receivers get the reply divider and button.
        if (attachment.getReceiver().contains(HuiXinLoginManager.getInstance().getHuiXinAccount())){
            mViewLineHuifu.setVisibility(View.VISIBLE);
            mTvCommit.setVisibility(View.VISIBLE);
        } else {
            mViewLineHuifu.setVisibility(View.GONE);
            mTvCommit.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_question_and_answer_layout;
    }
}
