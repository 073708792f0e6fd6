package com.ralviro.sdk.core.download.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

/**
 * Bridge calls for file downloads; every request answers through the given callback rather than by
 * return value.
 */
public interface IDownloadEvent {
    /**
     * 下载文件
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void downloadFile(GlobalMethodReq req, IYTWJsPromptResult callback);

    /**
     * 中断下载任务
     *
     * @param req      请求参数
     * @param callback 回调
     */
    void DownloadTask_abort(GlobalMethodReq req, IYTWJsPromptResult callback);
}
