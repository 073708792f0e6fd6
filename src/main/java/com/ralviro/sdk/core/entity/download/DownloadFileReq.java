/*
 * Request for one download: a task id, a source URL, an optional target file path, and a header
 * map that starts empty rather than null.
 */
package com.ralviro.sdk.core.entity.download;

import com.ralviro.sdk.core.entity.BaseEntity;
import java.util.HashMap;
import java.util.Map;

public class DownloadFileReq extends BaseEntity<DownloadFileReq> {

    private String nid;
    private String url;
    private String filePath;
    private Map<String, String> header = new HashMap<>();

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    /**
     * True only for a non-null, non-empty filePath; for example null and "" both give false while
     * "a.txt" gives true, so callers can tell whether a target path was given.
     */
    public boolean isHasFilePath() {
        return filePath != null && filePath.length() > 0;
    }
}
