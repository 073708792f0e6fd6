package com.solrador.ztb.video.view;

/**
 * 房间操作
 */
public interface RoomActionListener extends BaseVideoListener{
    //离开房间
    void onLeaveRoom();
    //退出登录
    void onLogout();
    //远方用户离开房间
    void onRemoteUserExitRoomMessage();
    //打开远程摄像头
    void onOpenRemoteCamera();
    //打开本地摄像头
    void onOpenLocalCamera();
    //打开本地语音
    void onOpenLocalAudio();
    //打开远程语音
    void onOpenRemoteAudio();
}
