/*
 * Resolves an image reference to a local file and posts a single callback, onSuccess or onFail, to
 * the main thread through BaseTask's handler. work runs on whatever thread calls call, typically
 * the pool thread. Every branch ends with the same existence check, so no path is reported unless
 * a file is really there.
 */
package com.ralviro.sdk.core.taskn;

import android.content.Context;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.task.BaseTask;
import com.ralviro.sdk.core.utils.Utils;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Downloads a picture into the program's tmp folder and reports the local path; a wxfile:// or
 * local path is reported as the file it names.
 */
public class DownloadImage extends BaseTask implements Callable<Boolean> {

    private String imageUrl;
    private String appId;
    private INetMain net;
    private DownloadImageListener listener;

    public DownloadImage(String imageUrl, Context context, String appId, INetMain net, DownloadImageListener listener) {
        this.imageUrl = imageUrl;
        // context is the BaseTask field that the Storage lookups below read.
        this.context = context;
        this.appId = appId;
        this.net = net;
        this.listener = listener;
    }

    @Override
    protected void work() {
        try {
            String localPath;
            if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
                String name = UUID.randomUUID().toString();
                int dot = imageUrl.lastIndexOf('.');
                int slash = imageUrl.lastIndexOf('/');
                if (dot > slash && imageUrl.length() - dot <= 5) {
                    name += imageUrl.substring(dot);
                }
                String tmpDir = Storage.getTmpPath(context, appId);
                // The mkdirs result is ignored; a folder that already exists is fine.
                new File(tmpDir).mkdirs();
                localPath = Storage.getLocalFilePath(tmpDir, name);
                net.downloadFile(imageUrl, localPath);
            } else if (imageUrl.startsWith("wxfile://")) {
                localPath = Storage.getAppIdChildFilePath(context, appId, Utils.delSchema(imageUrl));
            } else {
                localPath = Utils.delSchema(imageUrl);
            }
            // Any download that wrote no file is also reported here as a failure.
            if (!new File(localPath).exists()) {
                throw new Exception("image not found: " + imageUrl);
            }
            final String path = localPath;
            getHandler().post(() -> listener.onSuccess(path));
        } catch (Exception e) {
            e.printStackTrace();
            getHandler().post(() -> listener.onFail(e));
        }
    }

    public interface DownloadImageListener {

        void onSuccess(String filePath);

        void onFail(Exception e);
    }
}
