/*
 * Holds a short-video comment together with the replies loaded for it. It also keeps local
 * bookkeeping of how many reply pages were fetched and how many replies were added or removed on
 * this device. Being Serializable, it can be passed between components as a whole.
 */
package com.tencent.qcloud.xiaoshipin.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 短视频评论
 */
public class TCVideoCommentBean implements Serializable {

    /**
     * id, love and total are wrapper Integers, so they stay null until set, unlike the int fields,
     * which start at 0.
     */
    private Integer id;
    private int cid;
    private String uid;
    private String nickName;
    /** 头像地址 */
    private String url;
    /** 点赞数 */
    private Integer love;
    /** 自己是否已点赞 */
    private boolean isLove;
    private String content;
    /** 回复总数 */
    private Integer total;
    /** 秒级时间戳 */
    private long addTime;
    /** 与评论者的关注关系 */
    private int attentionType;
    /**
     * The replies held so far; null until set.
     */
    private List<TCVideoReplyBean> child;
    /** 已加载的回复页数 */
    private int childPage;
    /** 本地新增（正）或删除（负）的回复数 */
    private int addOrDeleteNum;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Two setLove overloads exist: an Integer argument sets the like count, and a boolean argument
     * sets the user's own like flag.
     */
    public Integer getLove() {
        return love;
    }

    public void setLove(Integer love) {
        this.love = love;
    }

    public boolean isLove() {
        return isLove;
    }

    /**
     * Writes isLove, not the love count.
     */
    public void setLove(boolean love) {
        isLove = love;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public int getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(int attentionType) {
        this.attentionType = attentionType;
    }

    public List<TCVideoReplyBean> getChild() {
        return child;
    }

    public void setChild(List<TCVideoReplyBean> child) {
        this.child = child;
    }

    public int getChildPage() {
        return childPage;
    }

    public void setChildPage(int childPage) {
        this.childPage = childPage;
    }

    public int getAddOrDeleteNum() {
        return addOrDeleteNum;
    }

    /**
     * A positive value records replies added on this device and a negative value records replies
     * deleted.
     */
    public void setAddOrDeleteNum(int addOrDeleteNum) {
        this.addOrDeleteNum = addOrDeleteNum;
    }


}
