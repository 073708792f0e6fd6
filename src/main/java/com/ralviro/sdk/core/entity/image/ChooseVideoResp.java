/*
 * Reply describing one video: its temporary path, duration, size, height and width. Duration,
 * height and width are ints while size is a long, so size can exceed the int range; every number
 * defaults to 0 until set.
 */
package com.ralviro.sdk.core.entity.image;

public class ChooseVideoResp {

    private String tempFilePath;
    private int duration;
    private long size;
    private int height;
    private int width;

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
