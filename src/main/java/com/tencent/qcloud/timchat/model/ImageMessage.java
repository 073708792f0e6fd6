/*
 * Wraps an image message, either received or built from a local path with a flag for sending the
 * original. Its first element is taken to be the image element. The attachment is described from
 * that element's path and the file size on disk, and save downloads one image to the attachment's
 * save path.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.tencent.im.attachment.ImageAttachment;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

import java.io.File;

/**
 * 图片消息数据
 */
public class ImageMessage extends Message {

    /**
     * Set only by the path constructor; false for wrapped received messages.
     */
    private boolean isOri;

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param path  图片路径
     * @param isOri 是否发送原图
     */
    public ImageMessage(String path, boolean isOri) {
        this.isOri = isOri;
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        message.addElement(elem);
    }

    public boolean isOri() {
        return isOri;
    }

    private TIMImageElem getElem() {
        return (TIMImageElem) message.getElement(0);
    }

    @Override
    public ImageAttachment getAttachment() {
        TIMImageElem elem = getElem();
        String path = elem.getPath();
        // A null path gives size 0 and no name, so the JSON has no name or ext. A path to a file
        // that does not exist also yields length 0.
        long size = path == null ? 0 : new File(path).length();
        return new ImageAttachment(MediaAttach.json(path, size, path == null ? null : new File(path).getName(), String.valueOf(message.getMsgUniqueId())));
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public String getSummary() {
        return "[图片]";
    }

    /**
     * 保存原图到本地
     */
    @Override
    public void save() {
        TIMImageElem elem = getElem();
        for (TIMImage image : elem.getImageList()) {
            // Because of the return inside the loop, only the first entry of the image list is
            // downloaded, and an empty list downloads nothing.
            image.getImage(getAttachment().getPathForSave(), null);
            return;
        }
    }
}
