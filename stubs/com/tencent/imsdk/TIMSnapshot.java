// Stands in for the Tencent IM SDK's snapshot (cover image) of a video element. Like the
// video, it is only held by the server, which this stand-in has not.
package com.tencent.imsdk;

public class TIMSnapshot {

    private final String uuid = LocalFiles.newUuid();

    public String getUuid() {
        return uuid;
    }

    public void getImage(String target, TIMCallBack callback) {
        LocalFiles.copy(null, target, callback);
    }
}
