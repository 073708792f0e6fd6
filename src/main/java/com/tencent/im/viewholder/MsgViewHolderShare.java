/*
 * Binds a shared-link card: title and subtitle are converted by HtmlTextViewUtil, and the
 * thumbnail is loaded from the attachment's image URL or falls back to a default card drawable.
 * The image's maximum width is set once when the view is inflated. On click, a share URL built
 * from the attachment is stored in the MyWebViewShareManager singleton before the holder navigates
 * to the attachment's URL.
 */
package com.tencent.im.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.huixinhome.MyWebViewShareManager;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.ShareAttachment;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.timchat.model.CustomMessage;

public class MsgViewHolderShare extends MsgViewHolderBase {

    private View rl_parent;
    private ImageView imageView;
    private TextView titleView;
    private TextView subTitleView;

    public MsgViewHolderShare(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        rl_parent = findViewById(R.id.rl_parent);
        imageView = (ImageView) findViewById(R.id.message_item_share_image);
        // Set at inflate time rather than at bind, since the limit does not depend on the message.
        imageView.setMaxWidth(MsgViewHolderThumbBase.getImageMaxEdge());
        titleView = (TextView) findViewById(R.id.message_item_share_title);
        subTitleView = (TextView) findViewById(R.id.message_item_share_subtitle);
    }

    @Override
    protected void bindContentView() {
        layoutByDirection();
        ShareAttachment attachment = (ShareAttachment) ((CustomMessage) message).getAttachment();
        if (attachment == null) {
            return;
        }
        titleView.setText(HtmlTextViewUtil.mansgeHtml(context, attachment.getTitle(), null));
        subTitleView.setText(HtmlTextViewUtil.mansgeHtml(context, attachment.getSubTitle(), null));
        // Both branches make the image visible. The fallback sets the drawable explicitly so a
        // reused holder does not keep the previous message's picture. The loading branch uses the
        // same drawable as its placeholder.
        if (!TextUtils.isEmpty(attachment.getImage())) {
            DzhLruCache.getInstance(
                    DzhApplication.getAppInstance())
                    .displayResourceImageSized(attachment.getImage(), imageView,
                            R.drawable.link_card, 0, 0);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.link_card);
        }
    }

    /**
     * Received cards get wider left padding. Sent cards get wider right padding and a white tint
     * on the content container.
     */
    private void layoutByDirection() {
        if (isReceivedMessage()) {
            rl_parent.setPadding(ScreenUtil.dip2px(15), ScreenUtil.dip2px(8), ScreenUtil.dip2px(10), ScreenUtil.dip2px(8));
        } else {
            Functions.tint(contentContainer, Color.WHITE);
            rl_parent.setPadding(ScreenUtil.dip2px(10), ScreenUtil.dip2px(8), ScreenUtil.dip2px(15), ScreenUtil.dip2px(8));
        }
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_share;
    }

    @Override
    public void onItemClick() {
        ShareAttachment attachment = (ShareAttachment) ((CustomMessage) message).getAttachment();
        if (attachment == null) {
            return;
        }
        // The share URL is built from the title, subtitle, URL and image and stored before the
        // jump, so it is in place when navigation starts.
        MyWebViewShareManager.getInstance().setShare_url(
                MyWebViewShareManager.getInstance().shareUrlFactory(attachment.getTitle(), attachment.getSubTitle(), attachment.getUrl(), attachment.getImage()));
        // Navigation errors are logged and do not propagate out of the click.
        try {
            LinkageJumpUtil.gotoPageAdv(attachment.getUrl(), context, "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
