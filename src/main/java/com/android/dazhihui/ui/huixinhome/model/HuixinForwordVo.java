package com.android.dazhihui.ui.huixinhome.model;

/**
 * 转发到慧友圈的聊天记录：来源群、发送者、时间、消息类型(0 文字 1 图片 ...)及内容
 */
public class HuixinForwordVo {

    private String teami;
    private String teamname;
    private String uid;
    private String uname;
    private long time;
    private int msgtype;
    private String text;
    private String url;

    public String getTeami() {
        return teami;
    }

    public void setTeami(String teami) {
        this.teami = teami;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
