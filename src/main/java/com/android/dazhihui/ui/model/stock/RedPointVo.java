package com.android.dazhihui.ui.model.stock;

/**
 * A red dot (小红点) the push server sends (JSON): where it goes (type), how it looks (style) and
 * its version (vs), which tells a seen dot from a new one.
 */
public class RedPointVo {

    private String type;
    private String style;
    private String vs;

    public String getType() {
        return type;
    }

    public String getStyle() {
        return style;
    }

    public String getVs() {
        return vs;
    }
}
