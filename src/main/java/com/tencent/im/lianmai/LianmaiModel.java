/*
 * Plain holder for the four fields copied from an attachment.
 */
package com.tencent.im.lianmai;

public class LianmaiModel {
    public int action;
    public String userid;
    //用来指示该消息所属直播间房间号
    public String room_id;
    //用来指示该消息所属直播间对应的群组ID
    public String group_id;
}
