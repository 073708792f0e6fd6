/*
 * Plain mutable bean holding an account id and a color string; both start null and change only
 * through the setters.
 */
package com.tencent.qcloud.timchat.model;

/**
 * 群管理员（服务端 JSON 数组的一项）：帐号与其消息文字颜色
 */
public class GroupAdminVo {

    private String accid;
    private String color;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    /** 不带 '#' 的十六进制颜色 */
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
