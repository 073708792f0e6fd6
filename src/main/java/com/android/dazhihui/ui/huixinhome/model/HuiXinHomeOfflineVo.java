/*
 * Serializable record with public fields imgSrcId, msgTitle, msg, a long time, type and id, plus
 * unreadNum, which starts at 0.
 */
package com.android.dazhihui.ui.huixinhome.model;

import java.io.Serializable;

public class HuiXinHomeOfflineVo implements Serializable{
    private static final long serialVersionUID = 8584392639069175039L;

    public int imgSrcId;
    public String msgTitle;
    public String msg;
    public long time;
    public String type;
    public String id;
    public int unreadNum = 0;
}
