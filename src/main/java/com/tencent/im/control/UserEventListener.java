/*
 * Actions a call screen asks of the call logic: hanging up, accepting or refusing, toggling
 * camera, mic and speaker, setting beauty, leaving the room and minimizing; quitRoom also returns
 * an int.
 */
package com.tencent.im.control;

public interface UserEventListener {
    /**
     * 挂断电话
     */
    void hangup();

    /**
     * 接受电话
     */
    void accept();

    void endCall(int callId, boolean noEnterRoom);

    /**
     * 改变摄相头
     */
    void changeCamera(boolean isDo);

    void changeMic();

    void switchCamera();

    void changeSpeaker();

    void setBeauty(int beautyType);

    void refuse();

    /**
     * 通话建立
     */
    void onCallEstablish();

    void exitRoom();

    /**
     * 离开房间
     */
    int quitRoom(boolean isInProgress);

    /**
     * 最小化
     */
    void mininum();
}
