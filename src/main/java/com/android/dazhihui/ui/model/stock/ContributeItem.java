package com.android.dazhihui.ui.model.stock;

/**
 * One stock's contribution to an index move: code, name, change rate and points contributed.
 */
public class ContributeItem {

    private String code;
    private String name;
    private String rise;
    private String point;

    public ContributeItem(String code, String name, String rise, String point) {
        this.code = code;
        this.name = name;
        this.rise = rise;
        this.point = point;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getRise() {
        return rise;
    }

    public String getPoint() {
        return point;
    }
}
