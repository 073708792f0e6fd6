/*
 * Renders a shared profile card from a share attachment: name, label, avatar, and a tag reading
 * "智慧号" for a public account or "个人主页" otherwise. Tapping the card strips the URL up to and
 * including "//". The remainder opens either the public account page or the personal home page.
 * Sent cards have their content container tinted white, and both sides use the UI kit's message
 * backgrounds.
 */
package com.tencent.im.viewholder;

import android.graphics.Color;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.Functions;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.activity.PublicAccountHomeActivity;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.ShareAttachment;
import com.tencent.im.helper.NimUIKitImpl;
import com.tencent.qcloud.timchat.model.CustomMessage;

/**
 * 个人名片消息模板
 */
public class MsgViewHolderPersonalCard extends MsgViewHolderBase {
    private CircleImageView mIvHeaderView;
    private TextView mTvName, mTvLabel;
    private TextView mMessageItemShareTitle;
    private TextView mCardType;  //用以区分是不是个人主页

    public MsgViewHolderPersonalCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mIvHeaderView = (CircleImageView) findViewById(R.id.iv_header_view);
        mTvName = (TextView) findViewById(com.torvora.app.sjkh.R.id.tv_name);
        mTvLabel = (TextView) findViewById(R.id.tv_label);
        mMessageItemShareTitle = (TextView) findViewById(R.id.message_item_share_title);
        mCardType = (TextView) findViewById(R.id.card_type);
    }

    @Override
    protected void bindContentView() {
        // Runs before the attachment check, so the tint is applied even when the attachment is
        // missing.
        layoutByDirection();

        ShareAttachment attachment = (ShareAttachment) ((CustomMessage)message).getAttachment();
        if(attachment == null)
            return;

        mTvName.setText(attachment.getTitle());
        mTvLabel.setText(attachment.getSubTitle());
        mIvHeaderView.doLoadImage(attachment.getImage() , R.drawable.nim_avatar_default);
        if(attachment.isPublicAccount()){
            mCardType.setText("智慧号");
        }else{
            mCardType.setText("个人主页");
        }
    }

    private void layoutByDirection() {
        if (!isReceivedMessage()) {
            Functions.tint(contentContainer,Color.WHITE);
        }
    }


    @Override
    public void onItemClick() {
        ShareAttachment attachment = (ShareAttachment) ((CustomMessage)message).getAttachment();
        if(attachment == null)
            return;
        String url = attachment.getUrl();
        url = url.substring(url.indexOf("//")+2 , url.length());

        // The same public-account flag that chose the tag in bindContentView decides which home
        // page opens.
        if(attachment.isPublicAccount()){
            PublicAccountHomeActivity.startActivity(context, url);
        }else
            HuixinPersonalHomePageActivity.startActivity(context, url);
    }

    /**
     * Both sides take their background from the UI kit options, not from any holder-specific
     * drawable.
     */
    @Override
    protected int leftBackground() {
        return NimUIKitImpl.getOptions().messageLeftBackground;
    }

    @Override
    protected int rightBackground() {
        return NimUIKitImpl.getOptions().messageRightBackground;
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_personal_card;
    }
}
