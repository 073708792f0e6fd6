/*
 * Shows a sport-ranking champion notice without a bubble or head image: the rank, the step count,
 * a day label built from the attachment's date and the champion's avatar. bindContentView stores
 * the attachment in a field, and onItemClick reads that field to log action 21174 and open the
 * URL. Long clicks are consumed with no action.
 */
package com.tencent.im.viewholder;

import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.welnonia.utils.TimeFormatUtil;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.SportRankAttachment;
import com.tencent.qcloud.timchat.model.CustomMessage;

public class MsgViewHolderSportRank extends MsgViewHolderBase {

    private TextView tv_rank, tv_step, tv_desc;
    private CircleImageView message_avatar;
    /**
     * Set on each bind and read by onItemClick, so a click uses the most recently bound message.
     */
    private SportRankAttachment attachement;

    public MsgViewHolderSportRank(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.item_message_sport_step;
    }

    @Override
    protected void inflateContentView() {
        tv_rank = (TextView) findViewById(R.id.tv_rank);
        tv_step = (TextView) findViewById(R.id.tv_step);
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
        attachement = (SportRankAttachment) ((CustomMessage) message).getAttachment();
        // Concatenating with "" passes text to setText. Any int overload of setText would treat a
        // number as a resource id.
        tv_rank.setText(attachement.getRank() + "");
        tv_step.setText(attachement.getWalkNumber() + "");
        // The date is in seconds and is turned into milliseconds with a long multiplier. For
        // example, 1,700,000,000 * 1000 exceeds the int range, so an int product would wrap.
        tv_desc.setText("夺得" + TimeFormatUtil.formatDayLabel(attachement.getDate() * 1000L) + "排行榜冠军");
        GlideCacheUtil.getInstance().loadImage(context, attachement.getChampion(), message_avatar);
    }

    @Override
    public void onItemClick() {
        Functions.statisticsUserAction("", 21174);
        LinkageJumpUtil.gotoPageAdv(attachement.getUrl(), context, null, null);
    }

    @Override
    protected boolean onItemLongClick() {
        // Returns true without doing anything, which marks the long click as handled.
        return true;
    }
}
