/*
 * Declares the callbacks for lianmai events on an audience user in a room: invite, accept, reject
 * and close, plus a per-room not-real-name notice.
 */
package com.tencent.im.lianmai.listener;

public interface LianmaiStatusListener {

    void inviteLianmai(String audienceUserId, String roomId, String pushUrl);

    void acceptLianmai(String audienceUserId, String roomId);

    void rejectLianmai(String audienceUserId, String roomId, String pushUrl);

    void closeLianmai(String audienceUserId, String roomId, String pushUrl);

    void onLianmaiUserNotRealName(String roomId);
}
