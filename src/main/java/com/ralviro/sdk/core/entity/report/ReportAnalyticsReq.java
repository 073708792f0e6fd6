/*
 * Analytics event with a name, a data payload typed Object so any value can be stored, and a long
 * tm that defaults to 0.
 */
package com.ralviro.sdk.core.entity.report;

import com.ralviro.sdk.core.entity.BaseEntity;

public class ReportAnalyticsReq extends BaseEntity<ReportAnalyticsReq> {

    private String name;
    private Object data;
    private long tm;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public long getTm() {
        return tm;
    }

    public void setTm(long tm) {
        this.tm = tm;
    }
}
