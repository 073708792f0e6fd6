/*
 * Shows a sticker message as a bare image without a bubble. It borrows the video thumbnail layout
 * and hides that layout's progress bar. On each bind it loads the sticker picture from the app's
 * asset folder into the thumbnail view through GlideCacheUtil.
 */
package com.tencent.im.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.android.dazhihui.R;
import com.android.dazhihui.util.GlideCacheUtil;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.StickerAttachment;
import com.tencent.im.attachment.MsgAttachment;

/**
 * A sticker message: the sticker's picture from the app's sticker assets
 * (sticker/catalog/chartlet.png), without a bubble.
 */
public class MsgViewHolderSticker extends MsgViewHolderBase {
    private ImageView baseView;

    public MsgViewHolderSticker(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_item_video;
    }

    @Override
    protected void inflateContentView() {
        baseView = (ImageView) findViewById(R.id.message_item_thumb_thumbnail);
        View progress = findViewById(R.id.message_item_thumb_progress_bar);
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindContentView() {
        MsgAttachment attachment = message.getAttachment();
        // A null or non-sticker attachment returns here and leaves baseView untouched.
        if (!(attachment instanceof StickerAttachment)) {
            return;
        }
        StickerAttachment sticker = (StickerAttachment) attachment;
        String uri = "file:///android_asset/sticker/" + sticker.getCatalog() + "/" + sticker.getChartlet() + ".png";
        GlideCacheUtil.getInstance().loadImage(context, uri, baseView, R.drawable.news_default_img);
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }
}
