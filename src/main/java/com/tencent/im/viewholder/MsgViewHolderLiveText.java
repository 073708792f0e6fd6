/*
 * Renders a live-room invitation card. The title is the message summary, a fixed line is the
 * subtitle, and the avatar is derived from the attachment's host id. Background and padding are
 * set by direction before the attachment is read. Tapping the card enters the room, unless a
 * floating video window service is already running, in which case a toast asks the user to leave
 * the current live first.
 */
package com.tencent.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.LiveInfoAttachment;
import com.tencent.im.helper.NimUIKitImpl;
import com.tencent.im.live.FloatVideoWindowService;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.model.DzhLiveInfo;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.timchat.model.CustomMessage;

public class MsgViewHolderLiveText extends MsgViewHolderBase {

    private ImageView mImage;
    private TextView mTitle, mSubtitle;
    private RelativeLayout mRlLiveParent;

    public MsgViewHolderLiveText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        mRlLiveParent = (RelativeLayout) findViewById(R.id.rl_live_parent);
        mTitle = (TextView) findViewById(R.id.message_item_live_title);
        mSubtitle = (TextView) findViewById(R.id.message_item_live_subtitle);
        mImage = (ImageView) findViewById(R.id.message_item_live_image);
    }

    @Override
    protected void bindContentView() {
        // Placed before the attachment check so the bubble is styled even when the method returns
        // early.
        layoutDirection();
        // A null attachment returns after the background is set, with the title, image and
        // click listener reset so nothing from the last bind remains.
        final LiveInfoAttachment attachement = (LiveInfoAttachment) ((CustomMessage) message).getAttachment();
        if(attachement==null) {
            mTitle.setText(getDisplayText());
            mImage.setImageResource(R.drawable.ugsv_comment_avatar);
            mRlLiveParent.setOnClickListener(null);
            return;
        }
        final DzhLiveInfo bean = new DzhLiveInfo();
        bean.setRoomId(attachement.getLiveRoomID());
        bean.setHostId(attachement.getLiveHost());
        bean.setHostAvatar(attachement.getLiveHostName());
        bean.setTitle(attachement.getLiveRoomTitle());

        // Both the normal and the null-attachment paths take the title from the message summary,
        // not from the attachment.
        mTitle.setText(getDisplayText());
        mSubtitle.setText("聪明投资者都爱上示例财经观看直播！");
        // The avatar URL is built from the host id; the default avatar drawable is handed to the
        // loader as its fallback image.
        GlideCacheUtil.getInstance().loadImage(context, CommonUtils.getAvatar(attachement.getLiveHost()), mImage, R.drawable.ugsv_comment_avatar);

        // The listener captures this bind's final attachment, so every rebind installs one that
        // targets its own message's room.
        mRlLiveParent.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // Only one live session is allowed at a time. While FloatVideoWindowService
                // exists, the tap shows a toast and returns without entering.
                if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), context)) {
                    CommonUtils.showToast(context,"请先退出当前直播");
                    return;
                }
                LiveEnterManager.getInstance().enterLiveRoom(context, attachement.getLiveRoomID(), attachement.getLiveHost(), 12);
            }
        });
    }

    /**
     * Received cards use the UI kit's left background with 15dp left padding; sent cards use
     * rightBackground() with 15dp right padding.
     */
    private void layoutDirection() {
        if (isReceivedMessage()) {
            mRlLiveParent.setBackgroundResource(NimUIKitImpl.getOptions().messageLeftBackground);
            mRlLiveParent.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            mRlLiveParent.setBackgroundDrawable(context.getResources().getDrawable(rightBackground()));
            mRlLiveParent.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    protected String getDisplayText() {
        return message.getSummary();
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_text;
    }
}
