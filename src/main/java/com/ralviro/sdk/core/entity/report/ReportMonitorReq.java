/*
 * Monitor report pairing a name with a value typed Object, so numbers, strings or structures all
 * fit; both start null.
 */
package com.ralviro.sdk.core.entity.report;

import com.ralviro.sdk.core.entity.BaseEntity;

public class ReportMonitorReq extends BaseEntity<ReportMonitorReq> {

    private String name;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
