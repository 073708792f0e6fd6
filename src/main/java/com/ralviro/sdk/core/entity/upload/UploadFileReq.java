/*
 * Bundles what an upload needs as a BaseEntity request: an nid, a target url, a local filePath, a
 * name, and two string maps for header and formData.
 */
package com.ralviro.sdk.core.entity.upload;

import com.ralviro.sdk.core.entity.BaseEntity;
import java.util.HashMap;
import java.util.Map;

public class UploadFileReq extends BaseEntity<UploadFileReq> {

    private String nid;
    private String url;
    private String filePath;
    private String name;
    /**
     * Both maps start empty rather than null, so callers can put entries straight away; passing
     * null to setHeader or setFormData replaces the map, and later readers then get null.
     */
    private Map<String, String> header = new HashMap<>();
    private Map<String, String> formData = new HashMap<>();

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public Map<String, String> getFormData() {
        return formData;
    }

    public void setFormData(Map<String, String> formData) {
        this.formData = formData;
    }
}
