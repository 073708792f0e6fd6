/*
 * Time picker request on BasePicker with value, start and end strings; unlike DateReq it has no
 * fields setting, and mode keeps its "selector" default.
 */
package com.ralviro.sdk.core.entity.weiget.picker;

public class TimeReq extends BasePicker<TimeReq> {

    private String value;
    private String start;
    private String end;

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
}
