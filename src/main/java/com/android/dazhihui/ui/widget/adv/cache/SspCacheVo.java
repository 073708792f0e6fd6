/*
 * Holds one ad's cached monitoring record. AdvCacheManager keys it by advId and drops it once
 * timeStamp is more than seven days old, and Gson writes its fields to ssp.txt by field name.
 */
package com.android.dazhihui.ui.widget.adv.cache;

import java.io.Serializable;

public class SspCacheVo implements Serializable {

    // 广告id
    private int advId;
    private String id;
    //缓存创建日期
    private String cacheDate;
    //存入时间戳
    private long timeStamp;

    public SspCacheVo() {
    }

    public int getAdvId() {
        return advId;
    }

    public void setAdvId(int advId) {
        this.advId = advId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCacheDate() {
        return cacheDate;
    }

    public void setCacheDate(String cacheDate) {
        this.cacheDate = cacheDate;
    }

    /**
     * Compared in milliseconds with System.currentTimeMillis, so a zero value makes the record
     * count as expired.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "SSPCacheVo{" +
                "advId=" + advId +
                ", id='" + id + '\'' +
                ", cacheDate=" + cacheDate +
                ", timeStamp=" + timeStamp +
                '}';
    }
}
