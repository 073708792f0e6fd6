package com.tencent.im.util.storage;

/**
 * The kinds of files the chat keeps, each in its own folder under the storage root.
 */
public enum StorageType {
    TYPE_AUDIO("audio/"),
    TYPE_IMAGE("image/"),
    TYPE_THUMB_IMAGE("thumb/"),
    TYPE_VIDEO("video/"),
    TYPE_FILE("file/"),
    TYPE_TEMP("temp/");

    private final String storageDirectoryName;

    StorageType(String storageDirectoryName) {
        this.storageDirectoryName = storageDirectoryName;
    }

    public String getStoragePath() {
        return storageDirectoryName;
    }
}
