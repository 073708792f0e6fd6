/*
 * Push model for point messages, mixing article fields with capitalised names and chat message
 * fields in one flat object. pushtype is a string code, and the three isXPoint checks compare it
 * with "4", "5" and "6". Each check calls equals on the literal, so a null pushtype makes all
 * three return false rather than throw.
 */
package com.welnonia.bean;

import java.util.List;

/**
 * 推送 点数模型
 */
@SuppressWarnings("all")
public class BirdPointVo {
    /** 类型 */
    public String type;
    /*** 推送消息的类型， 4：红点，5：白点， 6：黄点 */
    public String pushtype;
    /*** 子推送消息的类型  */
    public String subpushtype;
    //对应文章id
    public String Id;
    //对应布局参数
    public int Layout;
    //对应文章发表作者
    public String Author;
    public String Username;
    //对应文章发表时间
    public String Pubdate;
    //对应文章类型
    public String Category;
    //对应文章url
    public String Url;
    //对应文章内容
    public String Content;
    //对应文章摘要
    public String Summary;
    //对应文章标签
    public String Tags;
    //对应文章额外数据
    public QueryResult.ExtraData Extra;
    /** 点赞或者点踩 */
    public boolean Feedback;
    /***  消息id  */
    public String mid;

    public String title;
    /** 消息内容 */
    public String content;
    /** 发送者id */
    public String fromuser;
    /** 发送者昵称 */
    public String fromusernm;
    /** 发送者头像 */
    public String fromuserpic;
    /** 问答id */
    public String questionid;
    // 版本号
    String vs;
    /**
     * Per-message sub entries; SubData is a non-static inner class, so each instance is tied to an
     * enclosing BirdPointVo.
     */
    public List<SubData> subpushdata;

    /**
     * vs is package-private, so code outside this package reads and writes it only through these
     * accessors.
     */
    public String getVs() {
        return vs;
    }

    public void setVs(String vs) {
        this.vs = vs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFromuser() {
        return fromuser;
    }

    public void setFromuser(String fromuser) {
        this.fromuser = fromuser;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getPushtype() {
        return pushtype;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    /**
     * True only when pushtype is exactly "4"; values such as "04" or " 4" do not match.
     */
    public boolean isRedPoint() {
        return "4".equals(pushtype);
    }

    public boolean isWhitePoint() {
        return "5".equals(pushtype);
    }

    public boolean isYellowPoint() {
        return "6".equals(pushtype);
    }

    /**
     * Non-static inner class: creating one directly needs an enclosing BirdPointVo instance.
     */
    public class SubData {
        /*** 子消息id */
        public String mid;
        /*** 是否已读 */
        public String readstate;
        /*** sessionId */
        public String sessionId;
        /*会话创建时间 */
        public String currt;
        /*会话结束时间 */
        public long endtime;
        /** 问答评分 */
        public String answerpj;
    }

}
