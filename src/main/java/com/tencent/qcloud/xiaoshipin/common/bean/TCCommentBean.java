/*
 * Holds the name and time of one comment entry, shown by TCCommentAdapter as "name  time".
 */
package com.tencent.qcloud.xiaoshipin.common.bean;

/**
 * 评论列表项
 */
public class TCCommentBean {

    private String name;
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
