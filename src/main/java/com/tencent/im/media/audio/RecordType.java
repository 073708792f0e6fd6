package com.tencent.im.media.audio;

/**
 * The format voice messages are recorded in.
 */
public enum RecordType {
    AAC(".aac"),
    AMR(".amr");

    private final String fileSuffix;

    RecordType(String fileSuffix) {
        this.fileSuffix = fileSuffix;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }
}
