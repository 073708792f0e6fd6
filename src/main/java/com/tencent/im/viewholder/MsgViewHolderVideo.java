/*
 * Holder for video messages. It reuses the thumbnail base class for display, sizing and downloads,
 * supplies the video item layout, and opens the video player when the item is tapped. When no
 * thumbnail file exists, it extracts one from the downloaded video into the attachment's save
 * path.
 */
package com.tencent.im.viewholder;

import com.android.dazhihui.R;
import com.tencent.im.activity.WatchVideoActivity;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.GroupVideoAttachment;
import com.tencent.im.attachment.VideoAttachment;
import com.tencent.im.util.BitmapDecoder;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.VideoMessage;

/**
 * 视频消息
 */
public class MsgViewHolderVideo extends MsgViewHolderThumbBase {

    public MsgViewHolderVideo(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void onItemClick() {
        WatchVideoActivity.startWithMessage(context,message);
    }

    @Override
    protected String thumbFromSourceFile(String path) {
        // The save path comes from the attachment type that matches the message class:
        // VideoMessage uses VideoAttachment and CustomMessage uses GroupVideoAttachment. A failed
        // extraction or any other message class returns null, and the base class then loads the
        // default image.
        String dst=null;
        if (message instanceof VideoMessage){
            dst=((VideoAttachment) message.getAttachment()).getThumbPathForSave();
            if(!BitmapDecoder.extractThumbnail(path,dst)){
                dst=null;
            }
        }else if (message instanceof CustomMessage){
            dst=((GroupVideoAttachment) message.getAttachment()).getThumbPathForSave();
            if(!BitmapDecoder.extractThumbnail(path,dst)){
                dst=null;
            }
        }
        return dst;
    }

    @Override
    protected void bindContentView() {
        super.bindContentView();
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_item_video;
    }
}
