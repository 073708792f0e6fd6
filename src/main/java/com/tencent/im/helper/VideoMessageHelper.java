/*
 * Starts the system content picker for any video type. When the activity passes the result back
 * through onGetLocalVideoResult, it resolves the returned URI to a file path and hands the file,
 * if it exists, to the listener.
 */
package com.tencent.im.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.im.utils.FileUtil;

import java.io.File;

/**
 * Lets the user pick a video from the device and hands the file to the listener.
 */
public class VideoMessageHelper {

    public interface VideoMessageHelperListener {
        void onVideoPicked(File file, String filePath);
    }

    private final Activity activity;
    private final VideoMessageHelperListener listener;

    public VideoMessageHelper(Activity activity, VideoMessageHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void pickVideo(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The activity must call this from onActivityResult for the request code it gave to pickVideo.
     * A cancelled pick or missing data is ignored silently; a path that cannot be resolved or a
     * file that does not exist only shows a short toast.
     */
    public void onGetLocalVideoResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String filePath = FileUtil.getFilePath(activity, data.getData());
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            Toast.makeText(activity, "视频文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        listener.onVideoPicked(new File(filePath), filePath);
    }
}
