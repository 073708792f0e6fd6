/*
 * Describes a short-video upload: TXPublishParam is what to send, and TXPublishResult is how it
 * ended. Progress and completion reach the caller through ITXVideoPublishListener, and the int
 * constants give the result codes.
 */
package com.tencent.qcloud.xiaoshipin.videoupload;

/**
 * 短视频上传的参数、结果与回调
 */
public class TXUGCPublishTypeDef {

    /** 上传成功 */
    public static final int PUBLISH_RESULT_OK = 0;
    /** 参数错误（文件不存在等） */
    public static final int PUBLISH_RESULT_PARAM_ERROR = 1;
    /** 上传失败 */
    public static final int PUBLISH_RESULT_UPLOAD_FAILED = 2;

    /**
     * 上传参数
     */
    public static class TXPublishParam {
        /** 上传签名 */
        public String signature;
        /** 视频文件 */
        public String videoPath;
        /** 封面文件，可为空 */
        public String coverPath;
    }

    /**
     * 上传结果
     */
    public static class TXPublishResult {
        /**
         * Matches one of the PUBLISH_RESULT constants, where 0 means the upload succeeded.
         */
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    /**
     * Progress comes as the bytes sent so far out of the file's total.
     */
    public interface ITXVideoPublishListener {
        /**
         * 上传进度
         */
        void onPublishProgress(long uploadBytes, long totalBytes);

        /**
         * 上传完成（成功或失败）
         */
        void onPublishComplete(TXPublishResult result);
    }
}
