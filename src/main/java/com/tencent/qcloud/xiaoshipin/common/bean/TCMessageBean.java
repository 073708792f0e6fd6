/*
 * Holds one message category row: title, content, time and unread count, which TCMessageAdapter
 * combines into two lines of text.
 */
package com.tencent.qcloud.xiaoshipin.common.bean;

/**
 * 消息分类列表项
 */
public class TCMessageBean {

    private String title;
    private String content;
    private String time;
    /**
     * TCMessageAdapter shows it only when it is greater than zero.
     */
    private int unReadCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

}
