// Stands in for the Tencent IM SDK's video of a video element. Video files are only held by
// the server, which this stand-in has not: there is no file to play or fetch.
package com.tencent.imsdk;

public class TIMVideo {

    private final String uuid = LocalFiles.newUuid();
    private long size;

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void getUrl(final TIMValueCallBack<String> callback) {
        Callbacks.post(() -> callback.onError(LocalFiles.ERR_FILE, "no video file on this device"));
    }

    public void getVideo(String target, TIMCallBack callback) {
        LocalFiles.copy(null, target, callback);
    }
}
