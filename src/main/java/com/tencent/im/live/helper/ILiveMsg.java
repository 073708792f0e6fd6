/*
 * Defines the callbacks through which live-room events reach a listener: members and robots
 * entering or leaving, remote audio, video and sub-stream availability, the first video frame, and
 * the results of entering or exiting the room. It also covers forced quits and in-room content
 * such as presents, bullet horns, text, red packets, awards, business banners, a countdown and
 * alerts. Values arrive already split into typed arguments, and the caller decides the order of
 * calls.
 */
package com.tencent.im.live.helper;

import com.tencent.im.attachment.LiveBulletHornAttachment;
import com.tencent.im.attachment.LivePresentPushAttachment;
import com.tencent.im.live.model.LiveMemberModel;

import java.util.ArrayList;

public interface ILiveMsg {
    void onRobotEnter(LiveMemberModel memberModel);
    void onRobotExit(LiveMemberModel memberInfor);
    void onUserAudioAvailable(String userId,boolean isVideoAvailable);
    void onUserVideoAvailable(String userId,boolean isVideoAvailable);
    void onFirstVideoFrame(String userId, int width, int height,int streamType);
    void onUserEnter(LiveMemberModel memberModel);
    void showPresent(LivePresentPushAttachment presentAttachement);
    void showBulletHorn(LiveBulletHornAttachment bulletHornAttachment);
    void refreshText(String name, String content);
    void refreshAllBusinessView(int jumpType, String hits, String price, String bottomStr);
    void refreshBusinessView(int jumpType, String hits, String price, String bottomStr);
    void refreshDialogBusinessView(int jumpType, String hits, String price, String bottomStr, String gzPrice);
    void refreshCountDown();
    void forceQuitRoom(String str, int reason);
    void refreshRedPacket(String envelopeId, String customId, int category, String greetings, String name, String icon, ArrayList<String> cundtiton, String sender, String time, String count, boolean isReceive);
    void refreshAward(String content);
    void onEnterRoom(long errorCode);
    void onExitRoom(int reason);
    void onUserExit(String user, int reason);
    void onUserSubStreamAvailable(String user, boolean available);
    void onRemoteUserLeaveRoom(String user, int reason);
    void showAlert(String message);
}
