package com.solrador.ztb.video.view;

/**
 * 视频基础回调
 */

public interface BaseVideoListener {
    //连接被关闭
    void onLinkCloseMessage();
}
