// Stands in for the Tencent IM SDK's video element: a video and its snapshot. Video elements
// only come from the server, which this stand-in has not.
package com.tencent.imsdk;

public class TIMVideoElem extends TIMElem {

    private TIMVideo video = new TIMVideo();
    private String path = "";
    private final TIMSnapshot snapshot = new TIMSnapshot();

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public void setVideo(TIMVideo video) {
        this.video = video;
    }

    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }

    public String getVideoPath() {
        return path;
    }

    public void setVideoPath(String path) {
        this.path = path;
    }
}
