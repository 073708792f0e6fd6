/*
 * Wraps a short-video message, either received or built from a local file whose path and size go
 * into a new video element. The attachment takes path and size from the local file when there is
 * one, and otherwise from the first element. Save downloads the video to the attachment's save
 * path.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.tencent.im.attachment.VideoAttachment;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

import java.io.File;

/**
 * 小视频消息数据
 */
public class VideoMessage extends Message {

    /** 本地发出的视频文件，收到的消息为 null */
    private File file;

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    public VideoMessage(File file) {
        this.file = file;
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(file.getPath());
        TIMVideo video = new TIMVideo();
        video.setSize(file.length());
        elem.setVideo(video);
        message.addElement(elem);
    }

    private TIMVideoElem getElem() {
        return (TIMVideoElem) message.getElement(0);
    }

    @Override
    public VideoAttachment getAttachment() {
        String path = file != null ? file.getPath() : getElem().getVideoPath();
        // For a message built locally, the length is read from disk again on every call rather
        // than taken from the element.
        long size = file != null ? file.length() : getElem().getVideoInfo().getSize();
        return new VideoAttachment(MediaAttach.json(path, size, path == null ? null : new File(path).getName(), String.valueOf(message.getMsgUniqueId())));
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public String getSummary() {
        return "[视频]";
    }

    @Override
    public void save() {
        getElem().getVideoInfo().getVideo(getAttachment().getPathForSave(), null);
    }
}
