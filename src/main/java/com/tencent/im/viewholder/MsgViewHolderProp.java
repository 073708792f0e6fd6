/*
 * Shows a prop message as a bare image in a transparent container. The attachment's card id is
 * parsed as an integer and wrapped in a PropInfo, whose image resource is displayed. The image is
 * aligned right for sent messages and left for received ones. Tapping any prop message opens the
 * prop page URL from the network configuration.
 */
package com.tencent.im.viewholder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.PropsAttachment;
import com.tencent.im.bean.PropInfo;
import com.tencent.qcloud.timchat.model.CustomMessage;

/**
 * 道具消息模板
 */
public class MsgViewHolderProp extends MsgViewHolderBase {
    ImageView propImg;

    public MsgViewHolderProp(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }


    @Override
    protected void inflateContentView() {
        propImg = (ImageView) view.findViewById(R.id.iv_prop_type);
    }

    @Override
    protected void bindContentView() {
        // Replaces the bubble background with a transparent colour, so only the image shows.
        contentContainer.setBackgroundResource(exocr.R.color.transparent);
        PropsAttachment attatch = (PropsAttachment) ((CustomMessage) message).getAttachment();
        if(attatch != null){
            String data = attatch.getCardID();
            // New layout params are built on each bind, which replaces the alignment from any
            // earlier bind when a holder is reused for the other side.
            if(!isReceivedMessage()){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                propImg.setLayoutParams(params);
            }else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.LEFT;
                propImg.setLayoutParams(params);
            }
            // An empty card id clears the image a recycled holder last showed; a non-numeric
            // id throws NumberFormatException.
            if(TextUtils.isEmpty(data)){
                propImg.setImageDrawable(null);
                return;
            }
            // Example: a card id of "3" becomes PropInfo(3), and its propImageResId is shown.
            PropInfo info = new PropInfo(Integer.parseInt(data));
            propImg.setImageResource(info.propImageResId);
        }
    }

    @Override
    public void onItemClick() {
        // Every prop opens the same page regardless of its card id; an empty string and null fill
        // the remaining arguments.
        LinkageJumpUtil.gotoPageAdv(NetworkConfig.PROP_PAGE_URL, context, "", null);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_props;
    }
}
