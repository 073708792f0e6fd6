package com.tencent.im.viewholder;

import com.android.dazhihui.R;
import com.tencent.im.activity.WatchMessagePictureActivity;
import com.tencent.im.adapter.BaseMultiItemFetchLoadAdapter;
import com.tencent.im.attachment.FileAttachment;
import com.tencent.im.attachment.MsgAttachment;

import java.util.ArrayList;

/**
 * A picture message: its thumbnail in the bubble; a tap shows the picture full screen.
 */
public class MsgViewHolderPicture extends MsgViewHolderThumbBase {

    public MsgViewHolderPicture(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.im_message_item_video;
    }

    /** A picture on the device serves as its own thumbnail. */
    @Override
    protected String thumbFromSourceFile(String path) {
        return path;
    }

    @Override
    public void onItemClick() {
        MsgAttachment attachment = message.getAttachment();
        if (!(attachment instanceof FileAttachment)) {
            return;
        }
        FileAttachment file = (FileAttachment) attachment;
        String source = file.getPath() != null ? file.getPath() : file.getUrl();
        if (source != null) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(source);
            WatchMessagePictureActivity.start2(context, urls);
        }
    }
}
