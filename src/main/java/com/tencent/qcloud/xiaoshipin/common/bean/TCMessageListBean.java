/*
 * Holds one short-video message. TCMessageListActivity fills it from the server's JSON array with
 * Gson, which matches JSON keys to these field names. So renaming a field changes which key it
 * reads.
 */
package com.tencent.qcloud.xiaoshipin.common.bean;

/**
 * 短视频消息（点赞、评论、@ 等），type 0 点赞，1 评论；pid 为 0 表示评论作品，否则为回复评论
 */
public class TCMessageListBean {

    private int type;
    private int pid;
    /**
     * The user id and the add time are kept as strings, as received.
     */
    private String uid;
    private String nickname;
    private String img;
    private String content;
    private String addTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

}
