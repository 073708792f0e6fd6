// Stands in for the LiteAV on-demand player's configuration (its cache folder and size).
package com.tencent.rtmp;

public class TXVodPlayConfig {

    String cacheFolderPath;
    int maxCacheItems;

    public void setCacheFolderPath(String path) {
        cacheFolderPath = path;
    }

    public void setMaxCacheItems(int count) {
        maxCacheItems = count;
    }
}
