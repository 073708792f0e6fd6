/*
 * Fluent builder for one recording session. The setters fill package-private fields that
 * SingleVideoActivity reads directly, and launcher publishes the builder through a static field
 * before starting the activity.
 */
package com.obrito.module.video;

import android.content.Context;
import android.content.Intent;

/**
 * 单向视频录制：设置朗读文字、时长、上传地址及其 cookie 后 launcher() 打开录制页，
 * 录完上传，结果交给 UploadCallback
 */
public class SingleVideoLauncher {

    /**
     * Holds the most recently launched builder. Each call to launcher replaces it, and
     * SingleVideoActivity copies it in onCreate.
     */
    static SingleVideoLauncher sCurrent;

    private final Context context;
    String cookieDomain;
    String cookieStr;
    String record;
    /**
     * In seconds; SingleVideoActivity multiplies it by 1000 for its stop timer.
     */
    int recordTime = 15;
    String videoUploadUrl;
    UploadCallback uploadCallback;

    private SingleVideoLauncher(Context context) {
        this.context = context;
    }

    public static SingleVideoLauncher start(Context context) {
        return new SingleVideoLauncher(context);
    }

    public SingleVideoLauncher setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
        return this;
    }

    public SingleVideoLauncher setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
        return this;
    }

    /** 录制时显示、由用户朗读的文字 */
    public SingleVideoLauncher setRecord(String record) {
        this.record = record;
        return this;
    }

    /** 录制秒数；null 或不大于 0 时为 15 秒 */
    public SingleVideoLauncher setRecordTime(Integer recordTime) {
        if (recordTime != null && recordTime > 0) {
            this.recordTime = recordTime;
        }
        return this;
    }

    public SingleVideoLauncher setVideoUploadUrl(String videoUploadUrl) {
        this.videoUploadUrl = videoUploadUrl;
        return this;
    }

    public SingleVideoLauncher setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
        return this;
    }

    public void launcher() {
        // Must be set before startActivity, because the activity reads it in onCreate.
        sCurrent = this;
        Intent intent = new Intent(context, SingleVideoActivity.class);
        // Starting an activity from a context that is not an Activity, such as a Service or the
        // Application, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
