/*
 * Wraps a voice message, received or built from a file path and a duration in seconds, and exposes
 * its first element as an audio attachment.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.tencent.im.attachment.AudioAttachment;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 语音消息数据
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * 语音消息构造方法
     *
     * @param duration 时长（秒）
     * @param filePath 语音文件路径
     */
    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    private TIMSoundElem getElem() {
        return (TIMSoundElem) message.getElement(0);
    }

    @Override
    public AudioAttachment getAttachment() {
        TIMSoundElem elem = getElem();
        // No name is passed, so the JSON carries no name or ext. The size is the element's data
        // size, not the size of the file on disk, and a 5 second clip ends with duration 5000.
        AudioAttachment attachment = new AudioAttachment(MediaAttach.json(elem.getPath(), elem.getDataSize(), null, String.valueOf(message.getMsgUniqueId())));
        // 附件时长以毫秒计
        attachment.setDuration(elem.getDuration() * 1000);
        return attachment;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.systemMessage.setText(getSummary());
    }

    @Override
    public String getSummary() {
        return "[语音]";
    }

    /**
     * Voice has no save step here.
     */
    @Override
    public void save() {
    }
}
