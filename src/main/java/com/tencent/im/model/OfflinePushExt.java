package com.tencent.im.model;

/**
 * Push extension payload; sessionType 0 means one-to-one chat with sessionID an accid, 1 means
 * group with sessionID a group id.
 */
public class OfflinePushExt {
    public  String TIMOfflinePushInfo;
    public  String sessionID;//单聊 accid，群聊 群 id
    public  int    sessionType;//单聊：0，群聊：1 每个群 id 对应不同的推送 session
}
