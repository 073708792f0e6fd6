/*
 * Shows a "liked you" notice without a bubble or head image: the sender's name followed by "刚刚赞了你"
 * and an avatar loaded from the attachment's sender value. bindContentView keeps the attachment in
 * a field, and onItemClick reads that field to log action 21175 and open the attachment URL.
 */
package com.tencent.im.viewholder;

import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.SportZanAttachment;
import com.tencent.qcloud.timchat.model.CustomMessage;

public class MsgViewHolderSportZan extends MsgViewHolderBase {

    private TextView tv_desc;
    private CircleImageView message_avatar;
    /**
     * Holds the attachment of the latest bind so that onItemClick can read its URL.
     */
    private SportZanAttachment attachement;

    public MsgViewHolderSportZan(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_message_sport_zan;
    }

    @Override
    protected void inflateContentView() {
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        message_avatar = (CircleImageView) findViewById(R.id.message_avatar);
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected void bindContentView() {
        attachement = (SportZanAttachment) ((CustomMessage) message).getAttachment();
        tv_desc.setText(attachement.getSenderName() + "刚刚赞了你");
        // GlideCacheUtil loads the avatar into the circular view from the attachment's sender
        // value.
        GlideCacheUtil.getInstance().loadImage(context, attachement.getSender(), message_avatar);
    }

    @Override
    public void onItemClick() {
        Functions.statisticsUserAction("", 21175);
        LinkageJumpUtil.gotoPageAdv(attachement.getUrl(), context, null, null);
    }

    @Override
    protected boolean onItemLongClick() {
        // Consumes the long click with no action.
        return true;
    }
}
