/*
 * Holds the data of one short video plus a few local UI flags. It is Serializable, so a whole
 * instance can travel in an intent or a bundle. Most members are plain accessors. The two extra
 * overloads convert input: setPubdate(String) turns a digit string or a date text into
 * milliseconds, and setTags(String[]) turns an array into a list. liveEnd and paused are kept only
 * on this device.
 */
package com.tencent.qcloud.xiaoshipin.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 短视频信息（列表、播放页、评论页共用，字段与服务端 JSON 同名）
 */
public class TCVideoInfo implements Serializable {

    /**
     * Numeric fields start at 0 and strings and lists at null until set.
     */
    private int id;
    private int cid;
    private String uid;
    private String nickname;
    private String avatar;
    private String title;
    private String url;
    private String coverUrl;
    /**
     * createTime and crtTime are both strings; crtTime holds milliseconds as text.
     */
    private String createTime;
    /** 毫秒时间戳 */
    private String crtTime;
    /** 发布时间（毫秒），0 为未知 */
    private long pubdate;
    private int duration;
    /**
     * The comment and like counts are kept as text, as received.
     */
    private String commentCount;
    private String likeCount;
    /** "1" 已点赞，"0" 未点赞 */
    private String loveStatus;
    private int type;
    /** 审核状态："1" 审核中，"2" 已通过，"3" 未通过 */
    private String status;
    /** "1" 已删除 */
    private String isDeleted;
    /**
     * checkStatus is an int, separate from the string status above.
     */
    private int checkStatus;
    private int views;
    private int red;
    /** 是否已付费（1 已付费） */
    private int isPay;
    /** 查看需打赏的金币数 */
    private int coin;
    private String cateId;
    private String categoryName;
    private List<String> tags;
    private List<String> stocks;
    private List<String> stocksName;
    /**
     * stockList holds Stock objects, while stocks and stocksName hold plain strings.
     */
    private List<Stock> stockList;
    private String logo;
    private String postId;
    /** 与作者的关注关系：-1 未知，1 已关注，2 互相关注，其他为未关注 */
    private int attentionType;
    /**
     * following is kept separately from attentionType; neither is derived from the other here.
     */
    private boolean following;
    /** 是否置顶 */
    private boolean sticky;
    /** 是否选中（精选） */
    private boolean sel;
    private boolean dynamicTop;
    /** 直播是否已结束（本地状态） */
    private boolean liveEnd;
    /** 播放是否暂停（本地状态） */
    private boolean paused;

    public int getId() {
        return id;
    }

    public void setId(int id) {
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    /**
     * Returns milliseconds, or 0 if no value could be parsed.
     */
    public long getPubdate() {
        return pubdate;
    }

    /**
     * Stores the number as given, with no unit check.
     */
    public void setPubdate(long pubdate) {
        this.pubdate = pubdate;
    }

    /**
     * @param pubdate 形如 2020-01-02 09:30[:00] 的时间或毫秒数，无法解析时记为 0
     */
    public void setPubdate(String pubdate) {
        // The value is reset first, so any input that fails every format leaves 0.
        this.pubdate = 0;
        if (pubdate == null || pubdate.trim().isEmpty()) {
            return;
        }
        String text = pubdate.trim();
        // A pure digit string is taken as milliseconds, e.g. "1577928600000" is stored as is; a
        // leading sign does not match and falls through to the date patterns.
        if (text.matches("\\d+")) {
            this.pubdate = Long.parseLong(text);
            return;
        }
        // Tries the longest pattern first. For "2020-01-02 09:30", "yyyy-MM-dd HH:mm:ss" fails on
        // the missing seconds and "yyyy-MM-dd HH:mm" succeeds. If "yyyy-MM-dd" came first, it
        // would accept the same text and drop the time.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                // SimpleDateFormat uses the device's default time zone, so the same text can yield
                // different milliseconds on devices in different zones.
                this.pubdate = new java.text.SimpleDateFormat(pattern, java.util.Locale.CHINA).parse(text).getTime();
                return;
            } catch (java.text.ParseException e) {
                // 试下一种格式
            }
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getLoveStatus() {
        return loveStatus;
    }

    public void setLoveStatus(String loveStatus) {
        this.loveStatus = loveStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Arrays.asList returns a fixed-size list backed by the array, so adding to the result throws;
     * a null array stores null.
     */
    public void setTags(String[] tags) {
        this.tags = tags == null ? null : java.util.Arrays.asList(tags);
    }

    public List<String> getStocks() {
        return stocks;
    }

    public void setStocks(List<String> stocks) {
        this.stocks = stocks;
    }

    public List<String> getStocksName() {
        return stocksName;
    }

    public void setStocksName(List<String> stocksName) {
        this.stocksName = stocksName;
    }

    public List<Stock> getStockList() {
        return stockList;
    }

    public void setStockList(List<Stock> stockList) {
        this.stockList = stockList;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public int getAttentionType() {
        return attentionType;
    }

    public void setAttentionType(int attentionType) {
        this.attentionType = attentionType;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    public boolean isDynamicTop() {
        return dynamicTop;
    }

    public void setDynamicTop(boolean dynamicTop) {
        this.dynamicTop = dynamicTop;
    }

    public boolean isLiveEnd() {
        return liveEnd;
    }

    public void setLiveEnd(boolean liveEnd) {
        this.liveEnd = liveEnd;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 视频关联的股票
     */
    public static class Stock implements Serializable {
        private String stock;
        private String stockname;

        public String getStock() {
            return stock;
        }

        public String getStockname() {
            return stockname;
        }
    }
}
