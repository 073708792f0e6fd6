/*
 * Five int values about a group, allow flags, is_live and liveid, each 0 unless set.
 */
package com.tencent.im.bean;

public class GroupValid {
    public int allow_speak;
    public int allow_invite;
    public int allow_recommend;
    public int is_live;
    public int liveid;
}
