/*
 * Chat message row for a short-video attachment. inflateContentView caches the cover, duration,
 * coin and container views. bindContentView reads the UgsvAttachment from the current message and
 * stores it in a field. onItemClick later reads that field, so a click before any bind finds it
 * null and does nothing. Binding sizes the card by orientation, loads the cover, and shows or
 * hides the duration and coin labels. Clicking opens either a video-news page or the short-video
 * player with a scene code.
 */
package com.tencent.qcloud.xiaoshipin.common.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.attachment.UgsvAttachment;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.viewholder.MsgViewHolderBase;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;

public class MsgViewHolderUgsv extends MsgViewHolderBase {
    private ImageView iv_cover;
    private RelativeLayout rl_container;
    private TextView tv_duration;
    private TextView tv_coins;
    private UgsvAttachment attachment;

    public MsgViewHolderUgsv(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        iv_cover = view.findViewById(R.id.iv_cover);
        tv_duration = view.findViewById(R.id.tv_duration);
        tv_coins = view.findViewById(R.id.tv_coins);
        rl_container = view.findViewById(R.id.rl_container);
    }

    @Override
    protected void bindContentView() {
        attachment = (UgsvAttachment) message.getAttachment();
        if (attachment != null) {
            int w = attachment.getW();
            int h = attachment.getH();
            RelativeLayout.LayoutParams layoutParams;
            // Portrait or square media (h >= w) gets a 153x217 dp card, and landscape gets
            // 217x153. For example, w=1280 and h=720 is landscape; w=h=0 counts as portrait.
            if (h >= w) {
                layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(153), ScreenUtil.dip2px(217));
            } else {
                layoutParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(217), ScreenUtil.dip2px(153));
            }
            rl_container.setLayoutParams(layoutParams);
            // Glide shows icon_ugsv_cover_default when no cover can be loaded.
            GlideCacheUtil.getInstance().loadImage(context, attachment.getImage(), iv_cover, R.drawable.icon_ugsv_cover_default);
            int dur = attachment.getDur();
            // A duration of 0 hides the label, so a zero value never shows as a formatted time.
            if (dur == 0) {
                tv_duration.setVisibility(View.GONE);
            } else {
                tv_duration.setVisibility(View.VISIBLE);
                tv_duration.setText(CommonUtils.formatSeconds(attachment.getDur()));
            }
            int coins = attachment.getGold();
            // A non-zero gold amount such as 5 shows "5金币/人"; 0 hides the label.
            if (coins != 0) {
                tv_coins.setText(coins + "金币/人");
                tv_coins.setVisibility(View.VISIBLE);
            } else {
                tv_coins.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_item_ugsv;
        
    }

    @Override
    public void onItemClick() {
        if (attachment != null) {
            // A null or empty video id makes the click do nothing.
            if (!TextUtils.isEmpty(attachment.getVideoid())) {
                int sceneType;
                // Type 3 opens video news with the id parsed as an int. A non-numeric id makes
                // parseInt throw a NumberFormatException, which is not caught here.
                if (attachment.getType() == 3) {
                    UgsvManager.getInstance(((IMMsgAdapter) adapter).getContainer().activity).enterVideoNews(Integer.parseInt(attachment.getVideoid()));
                } else {
                    // Live-replay messages use scene 10 when the current user sent the message and
                    // 11 when someone else did; every other message type uses scene 3. This cast
                    // assumes the message is a CustomMessage.
                    if (((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_UGSV_LIVE_BACK) {//直播回放
                        if (UserManager.getInstance().getUserName().equals(message.getSender())) {
                            sceneType = 10;
                        } else {
                            sceneType = 11;
                        }
                    } else {
                        sceneType = 3;
                    }
                    // Both the UgsvManager lookup and the BaseActivity cast assume the adapter is
                    // an IMMsgAdapter whose container activity is a BaseActivity.
                    UgsvManager.getInstance(((IMMsgAdapter) adapter).getContainer().activity).enterShortVideo((BaseActivity) ((IMMsgAdapter) adapter).getContainer().activity, attachment.getVideoid(), sceneType);
                }
            }
        }
    }
}
