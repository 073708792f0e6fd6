/*
 * Holds a check response: an error code plus a nested record with author, icon, message and an
 * integer New field.
 */
package com.android.dazhihui.ui.model.stock;

public class HuiYouShuoCheckVo {
    public int ErrCode;

    public Data Data;

    public class Data {
        public String Author;
        public String Icon;
        public String ErrMessage;
        public int New;
    }
}
