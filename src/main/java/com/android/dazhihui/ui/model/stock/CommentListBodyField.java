/*
 * Holds type, opid and page as strings; the sole constructor converts both ints with
 * String.valueOf, so the "0" default for page is always replaced.
 */
package com.android.dazhihui.ui.model.stock;

public class CommentListBodyField extends FieldBase {
    private String type = "";
    private String opid = "";
    private String page = "0";

    public CommentListBodyField(int type, String opid, int page) {
        this.type = String.valueOf(type);
        this.opid = opid;
        this.page = String.valueOf(page);
    }

    public String getType() {
        return this.type;
    }
}
