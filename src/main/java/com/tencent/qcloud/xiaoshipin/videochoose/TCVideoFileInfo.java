/*
 * Describes one local video or picture as a plain mutable bean: path, name, duration, size, type
 * and a selected flag. It is Serializable, so it can be passed in bundles and intents.
 */
package com.tencent.qcloud.xiaoshipin.videochoose;

import java.io.Serializable;

/**
 * 本地的视频或图片文件
 */
public class TCVideoFileInfo implements Serializable {

    /**
     * Values for fileType; TCVideoEditerMgr sets one of these on every item it builds.
     */
    public static final int FILE_TYPE_VIDEO = 0;
    public static final int FILE_TYPE_PICTURE = 1;

    private String filePath;
    private String fileName;
    /** 时长（毫秒），图片为 0 */
    private long duration;
    /** 大小（字节） */
    private long size;
    /** 0 视频，1 图片 */
    private int fileType;
    /**
     * Not set by the media query; it starts false.
     */
    private boolean selected;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
