/*
 * Binds a mini-app message that shows either a generic card with an image and title or a stock
 * view, chosen by the attachment type. Type 0 selects the card, and any other value selects the
 * stock view. Both bubble backgrounds are transparent, and the content container is tinted with 0
 * whatever the direction. A click opens the attachment URL in either case.
 */
package com.tencent.im.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tencent.avsdk.widget.MyChatStockView;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.SmallAppAttachment;
import com.tencent.qcloud.timchat.model.CustomMessage;

/**
 * 小应用消息
 */
public class MsgViewHolderSmallApp extends MsgViewHolderBase {
    private View rl_parent;
    private MyChatStockView stockview;
    private ImageView general_iv;
    private TextView general_name;
    private View general_view;

    public MsgViewHolderSmallApp(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        stockview = (MyChatStockView) findViewById(R.id.stockview);
        rl_parent = findViewById(R.id.rl_parent);
        general_name = (TextView) findViewById(R.id.general_name);
        general_iv = (ImageView) findViewById(R.id.general_iv);
        general_view = findViewById(R.id.general_view);
    }

    @Override
    protected void bindContentView() {
        layoutByDirection();
        SmallAppAttachment attachment = (SmallAppAttachment) ((CustomMessage) message).getAttachment();
        // Each branch hides the other view, because a reused holder may have shown it for a
        // different type.
        if (attachment.getType() == 0) {
            general_view.setVisibility(View.VISIBLE);
            stockview.setVisibility(View.GONE);
            DzhLruCache.getInstance(context).displayImage(attachment.getImageUrl(), general_iv);
            general_name.setText(attachment.getTitle());
        } else {
            general_view.setVisibility(View.GONE);
            stockview.setVisibility(View.VISIBLE);
            // The stock view receives the attachment's stock through setCodeInfo, with a fixed
            // first argument of 2.
            stockview.setCodeInfo(2, attachment.getStock());
        }
    }

    /**
     * Both sides return the same transparent color, so sent and received items look alike.
     */
    @Override
    protected int leftBackground() {
        return exocr.R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return exocr.R.color.transparent;
    }

    @Override
    public void onItemClick() {
        SmallAppAttachment attachment = (SmallAppAttachment) ((CustomMessage) message).getAttachment();
        // Both branches make the same call, so the type does not change where a click leads.
        if (attachment.getType() == 0) {
            LinkageJumpUtil.gotoPageAdv(attachment.getUrl(),
                    context, "", null);
        } else {
            LinkageJumpUtil.gotoPageAdv(attachment.getUrl(),
                    context, "", null);
        }
    }

    private void layoutByDirection() {
        // Applied on every bind, whether the message was sent or received.
        Functions.tint(contentContainer, 0);

    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_small_app;
    }
}
