/*
 * Called on the main thread, at most once per session, just before the recording page finishes.
 */
package com.obrito.module.video;

/**
 * 视频上传结果：成功时为服务端应答的 JSON，失败时为错误码和说明
 */
public interface UploadCallback {
    void onUploadSuccess(String json);

    void onUploadFail(int code, String message);
}
