/*
 * Reply with a file's size as a long and a digest string; size reads 0 and digest null until set.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

public class GetFileInfoResp {

    private long size;
    private String digest;

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
