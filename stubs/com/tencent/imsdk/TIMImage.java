// Stands in for the Tencent IM SDK's image of an image element (original or thumbnail). The
// image file stays on this device: its url is the local path.
package com.tencent.imsdk;

public class TIMImage {

    private final TIMImageType type;
    private final String uuid;
    private final String url;

    TIMImage(TIMImageType type, String uuid, String path) {
        this.type = type;
        this.uuid = uuid;
        this.url = path;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    /** Copies the image to path. */
    public void getImage(String path, TIMCallBack callback) {
        LocalFiles.copy(url, path, callback);
    }
}
