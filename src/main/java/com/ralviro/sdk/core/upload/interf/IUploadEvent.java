package com.ralviro.sdk.core.upload.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

/**
 * Bridge entry points for starting and aborting uploads, matched to each other by nid.
 */
public interface IUploadEvent {

    /**
     * 上传文件
     *
     * @param req
     * @param result
     */
    void uploadFile(GlobalMethodReq req, IYTWJsPromptResult result);

    /**
     *  中断上传
     * @param req
     * @param result
     */
    void UploadTask_abort(GlobalMethodReq req, IYTWJsPromptResult result);

}
