/*
 * Date picker request built on BasePicker: a value, a start bound and an end bound, all strings,
 * plus a fields setting.
 */
package com.ralviro.sdk.core.entity.weiget.picker;

public class DateReq extends BasePicker<DateReq> {

    private String value;
    private String start;
    private String end;
    /**
     * Defaults to "day"; mode still keeps the "selector" default inherited from BasePicker, so
     * callers must set mode themselves.
     */
    private String fields = "day";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getFields() {
        return fields;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }
}
