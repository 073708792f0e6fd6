/*
 * Holds background music: name, author, cover URL and audio URL. The accessors keep the underscore
 * in cover_url as the field name has it.
 */
package com.tencent.qcloud.xiaoshipin.common.bean;

/**
 * 背景音乐
 */
public class TCMusicBean {

    private String name;
    private String author;
    private String cover_url;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
