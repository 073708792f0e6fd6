/*
 * Plain holder for a video tag's id, name and icon, each a string with a matching getter and
 * setter; unlike the reply bean, it is not Serializable.
 */
package com.tencent.qcloud.xiaoshipin.common.bean;

/**
 * 视频标签
 */
public class VideoTagBean {

    private String id;
    private String name;
    private String icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

}
