/*
 * Holds type, opid and page as strings, converting the int type with String.valueOf. page stays
 * "1" unless the three-argument constructor sets it, and only type can be read back.
 */
package com.android.dazhihui.ui.model.stock;

public class ComentHideField extends FieldBase {
    private String type = "";
    private String opid = "";
    private String page = "1";

    public ComentHideField(int type, String opid) {
        this.type = String.valueOf(type);
        this.opid = opid;
    }

    public ComentHideField(int type, String opid, String page) {
        this.type = String.valueOf(type);
        this.opid = opid;
        this.page = page;
    }

    public String getType() {
        return this.type;
    }
}
