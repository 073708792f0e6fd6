/*
 * Holds one avatar upload result: HTTP success plus the count, date and audit fields that Gson
 * parses.
 */
package com.android.dazhihui.util;

public class UserHeaderPushBean {
    //剩余次数信息
    public int UpdateCount = 0;
    //30天内剩余次数
    public int UpdateCountIn30Day = 0;
    //30天内剩余次数计算起始时间
    public String UpdateCountStartDate = "";
    //审核结果
    public String AuditMessage = "";
    //网络请求是否成功
    public boolean isTrue = false;

}
