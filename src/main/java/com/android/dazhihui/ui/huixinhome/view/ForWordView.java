/*
 * Shows a preview card for one instant message that is about to be forwarded. setData converts a
 * TIMMessage through MessageFactory, copies the conversation, sender, time and content into a
 * HuixinForwordVo, picks a content kind, and passes the object to updateView, which fills the
 * inflated layout. Text, question-and-answer and image messages render once, synchronously. Video
 * messages render immediately and again when their URL arrives. Callers then read
 * getAttachmentType, getExtra and getImageOrVideoUrl, which return the state setData left behind,
 * so setData has to run first.
 */
package com.android.dazhihui.ui.huixinhome.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.model.HuixinForwordVo;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.attachment.QuestionAndAnswerAttachment;
import com.tencent.im.utils.TimeUtil;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.VideoMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForWordView extends LinearLayout {
    private Context mContext;
    private ImageView mIvImage, mIvPlay;
    private TextView mTvGroupName;
    private TextView mTvNickname;
    private TextView mTvTime;
    private TextView mTvContent;
    private RelativeLayout mRlImage;
    private View view;
    private HuixinForwordVo vo;
    /**
     * Media URL for the current message, taken from the first image of an image message or from
     * the asynchronous video URL callback; it is not cleared when a later message has no URL.
     */
    private String mUrl;
    private int attachmentType;//0,文本，1图片，2视频

    public ForWordView(Context context) {
        this(context, null);
    }

    public ForWordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        //inflate view
        initView();
    }


    /**
     * 初始化view
     */
    private void initView() {
        // Because this view is passed as root, the layout is attached and the returned view is
        // this one, so the lookups below search the inflated children.
        view = LayoutInflater.from(mContext).inflate(R.layout.publish_forword_item_layout, this);
        mTvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
        mTvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        // Lets long forwarded text scroll inside the content TextView instead of being cut off.
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mRlImage = (RelativeLayout) view.findViewById(R.id.rl_image);
        mIvImage = (ImageView) view.findViewById(R.id.iv_image);
        mIvPlay = (ImageView) view.findViewById(R.id.iv_play);


    }

    /**
     * set data
     */
    public void setData(TIMMessage msg) {
        // A null message leaves vo unset, so getExtra must not be called before a setData with a
        // non-null message.
        if (msg == null) {
            return;
        }
        vo = new HuixinForwordVo();
        // Every header field comes from the wrapped TIMMessage and its conversation, whatever the
        // content kind.
        Message message = MessageFactory.getMessage(msg);
        String groupName = message.getMessage().getConversation().getGroupName();
        vo.setTeami(message.getMessage().getConversation().getPeer());
        vo.setTeamname(groupName);
        vo.setUid(message.getMessage().getSender());
        // Falls back to the sender id when the nickname is null or empty.
        vo.setUname(TextUtils.isEmpty(message.getMessage().getSenderNickname()) ? message.getMessage().getSender() : message.getMessage().getSenderNickname());
        vo.setTime(message.getMessage().timestamp());

        // Plain text and the two custom text types share the text path. Each handled branch
        // returns after its own updateView, so only the video path and unmatched types reach the
        // final updateView call.
        if (message instanceof TextMessage || ((message instanceof CustomMessage) && ((CustomMessage) message).getType() == CustomMessage.Type.GROUP_MESSAGE_TEXT) || ((message instanceof CustomMessage) && ((CustomMessage) message).getType() == CustomMessage.Type.RobotMsgDefineText)) {
            attachmentType = 0;
            vo.setMsgtype(attachmentType);
            // Stock markup tags are stripped from the summary, e.g. "<stock>600000</stock> rises"
            // becomes "600000 rises".
            String text = message.getSummary().replaceAll("<stock>", "").replaceAll("</stock>", "");
            vo.setText(text);
            updateView(vo);
            return;
        } else if (message instanceof ImageMessage) {
            attachmentType = 1;
            vo.setMsgtype(attachmentType);
            // Assumes the first element is an image element. Only the first TIMImage in its list
            // supplies the URL, and an empty URL leaves mUrl as it was.
            TIMImageElem image  = (TIMImageElem) message.getMessage().getElement(0);
            if (image!= null) {
                ArrayList<TIMImage> images = image.getImageList();
                if (images != null && images.size() > 0) {
                    String originUrl = images.get(0).getUrl();
                    if (!TextUtils.isEmpty(originUrl)) {
                        mUrl = originUrl;
                        vo.setUrl(mUrl);
                    }

                }
            }
            updateView(vo);
            return;
        } else if ((message instanceof CustomMessage) && (((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_QUESTION_AND_ANSWER)) {
            QuestionAndAnswerAttachment attachment = (QuestionAndAnswerAttachment) ((CustomMessage) message).getAttachment();
            // Joins summary and question with "//", e.g. summary "Q&A" and question "Why?" give
            // "Q&A//Why?"; with no attachment the text ends in "//". The result is shown as
            // ordinary text (type 0).
            String txt = message.getSummary() + "//";
            if (attachment != null) {
                txt += attachment.getQuestion();
            }
            txt= txt.replaceAll("<stock>", "").replaceAll("</stock>", "");
            vo.setText(txt);
            attachmentType = 0;
            vo.setMsgtype(attachmentType);
            updateView(vo);
            return;
        } else if (message instanceof VideoMessage) {
            attachmentType = 2;
            vo.setMsgtype(attachmentType);
            if (message.getMessage().getElementCount() > 0) {
                TIMVideo video = ((TIMVideoElem) message.getMessage().getElement(0)).getVideoInfo();
                if (video != null) {
                    // An oversized video only triggers a warning toast; processing continues and
                    // the URL is still requested.
                    if (video.getSize() > videoMasSize) {
                        Toast.makeText(mContext, "视频文件太大了", Toast.LENGTH_SHORT).show();
                    }
                    // The URL arrives asynchronously. updateView below runs first with the earlier
                    // URL and runs again in onSuccess, and getImageOrVideoUrl stays null
                    // until onSuccess. Errors are ignored.
                    video.getUrl(new TIMValueCallBack<String>() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            mUrl = s;
                            vo.setUrl(mUrl);
                            updateView(vo);
                        }
                    });
                }
            } else {
                // A video message with no elements shows a toast and closes the host screen, which
                // requires mContext to be an Activity.
                Toast.makeText(mContext, "转发内容为空", Toast.LENGTH_SHORT).show();
                ((Activity) mContext).finish();
            }

        }
        // Reached by the video path and by message types that no branch handles; for the latter,
        // attachmentType keeps whatever the previous call set.
        updateView(vo);
    }
    /**
     * Size threshold for the video warning: 50 × 1024 × 1024 = 52,428,800, compared with
     * TIMVideo.getSize().
     */
    int  videoMasSize= 50 * 1024 * 1024;
    /**
     * update content
     */
    public void updateView(HuixinForwordVo vo) {
        mTvGroupName.setText("来自" + vo.getTeamname() + "的聊天记录");
        mTvNickname.setText(vo.getUname());
        // The stored time is multiplied by 1000 before formatting, e.g. 1500 becomes 1,500,000.
        // The long literal keeps the product in long arithmetic.
        mTvTime.setText(TimeUtil.getTimeShowString(vo.getTime() * 1000L, false));
        // Only types 0, 1 and 2 are handled; any other value updates the header text but leaves
        // the content visibility as it was.
        switch (vo.getMsgtype()) {
            case 0:
                mRlImage.setVisibility(View.GONE);
                mTvContent.setVisibility(View.VISIBLE);
                mTvContent.setText(vo.getText());
                break;
            case 1:
                mRlImage.setVisibility(View.VISIBLE);
                mTvContent.setVisibility(View.GONE);
                mIvPlay.setVisibility(View.GONE);
                GlideCacheUtil.getInstance().loadImage(mContext, vo.getUrl(), mIvImage);
                break;
            case 2:
                mRlImage.setVisibility(View.VISIBLE);
                mTvContent.setVisibility(View.GONE);
                // Video cards load the shared ImageView from vo's URL, which can still be null
                // until the video URL callback calls this method again; only the play overlay
                // tells a video card from an image card.
                mIvPlay.setVisibility(View.VISIBLE);
                GlideCacheUtil.getInstance().loadImage(mContext, vo.getUrl(), mIvImage);
                break;
        }
    }

    /**
     * 获取消息类型
     */
    public int getAttachmentType() {

        return attachmentType;
    }

    /**
     * 获取expandjson
     */
    public Map<String, String> getExtra() {
        // Builds a new map from vo on each call and turns the numeric fields into strings. Only
        // the text and question-and-answer branches of setData set text.
        Map<String, String> map = new HashMap<>();
        map.put("teami", vo.getTeami());
        map.put("teamname", vo.getTeamname());
        map.put("uid", vo.getUid());
        map.put("uname", vo.getUname());
        map.put("time", vo.getTime() + "");
        map.put("msgtype", vo.getMsgtype() + "");
        map.put("text", vo.getText());
        map.toString();
        return map;
    }


    /**
     * 获取图片或者视频的url
     */
    public String getImageOrVideoUrl() {
        // Returns the image URL or the latest video URL delivered so far; for a video this can lag
        // behind setData until its callback fires.
        return mUrl;
    }

}
