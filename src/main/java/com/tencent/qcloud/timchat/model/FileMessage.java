/*
 * Wraps a file message built either from an existing SDK message or from a local path. The path
 * form adds one file element named after the path's last segment. Every other method reads element
 * 0 as that file element, and both the attachment description and save are derived from it.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.tencent.im.attachment.FileAttachment;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

import java.io.File;

/**
 * 文件消息
 */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String filePath) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        elem.setFileName(new File(filePath).getName());
        message.addElement(elem);
    }

    private TIMFileElem getElem() {
        // Assumes the first element is a TIMFileElem; any other element type throws
        // ClassCastException.
        return (TIMFileElem) message.getElement(0);
    }

    @Override
    public FileAttachment getAttachment() {
        TIMFileElem elem = getElem();
        // The message's unique id is passed as a string along with the path, size and name.
        return new FileAttachment(MediaAttach.json(elem.getPath(), elem.getFileSize(), elem.getFileName(), String.valueOf(message.getMsgUniqueId())));
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Only the summary text is shown, in the system-message view.
        viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public String getSummary() {
        return "[文件]";
    }

    /**
     * 将文件保存到本地下载目录
     */
    @Override
    public void save() {
        TIMFileElem elem = getElem();
        // Downloads into the path chosen by the attachment, with no completion callback.
        elem.getToFile(getAttachment().getPathForSave(), null);
    }
}
