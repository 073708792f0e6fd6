/*
 * Page report pairing a path with a stay value held as a long, both read and set through plain
 * accessors.
 */
package com.ralviro.sdk.core.entity.report;

public class PageResponse {

    private String path;

    private long stay;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getStay() {
        return stay;
    }

    public void setStay(long stay) {
        this.stay = stay;
    }
}
