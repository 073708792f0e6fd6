// Stands in for the Tencent IM SDK's voice element: a local sound file and its duration.
package com.tencent.imsdk;

public class TIMSoundElem extends TIMElem {

    private String path;
    private long duration;
    private final String uuid = LocalFiles.newUuid();

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDataSize() {
        return LocalFiles.size(path);
    }

    public String getUuid() {
        return uuid;
    }

    /** Copies the sound file to path. */
    public void getSoundToFile(String target, TIMCallBack callback) {
        LocalFiles.copy(path, target, callback);
    }
}
