package com.solrador.ztb.video.view;

/**
 * 视频连接回调
 */
public interface VideoEventListener extends BaseVideoListener {
    //失败回调
    void onConnectError(String msg);
    //进入视频界面
    void doEnterVideo();
}
