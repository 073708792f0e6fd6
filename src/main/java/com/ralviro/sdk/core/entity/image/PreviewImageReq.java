/*
 * Request with a current entry and a list of urls that starts empty; nothing here checks that
 * current appears in urls.
 */
package com.ralviro.sdk.core.entity.image;

import com.ralviro.sdk.core.entity.BaseEntity;
import java.util.ArrayList;
import java.util.List;

public class PreviewImageReq extends BaseEntity<PreviewImageReq> {

    private String current;
    private List<String> urls = new ArrayList<>();

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
