/*
 * Holds an audio file attachment that adds a duration in milliseconds-agnostic long units and
 * selects audio storage through the FileAttachment hooks. load and save are empty, so duration is
 * neither read from nor written to JSON by them.
 */
package com.tencent.im.attachment;

import com.tencent.im.util.storage.StorageType;

import org.json.JSONObject;

/**
 * 音频附件，属于文件附件的一种，从 {@link FileAttachment} 派生，附加了duration属性。<br>
 */
public class AudioAttachment extends FileAttachment {

    private static final String KEY_DURATION = "dur";

    private long duration;

    public AudioAttachment() {
        super();
    }

    public AudioAttachment(String pathurl) {
        super(pathurl);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Tells the FileAttachment base which storage area holds this file.
     */
    @Override
    protected StorageType storageType() {
        return StorageType.TYPE_AUDIO;
    }

    @Override
    protected void load(JSONObject json) {
    }

    @Override
    protected void save(JSONObject json) {
    }
}
