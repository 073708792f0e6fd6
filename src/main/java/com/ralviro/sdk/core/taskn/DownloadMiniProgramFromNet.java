/*
 * Downloads a mini program's app.json and the app.zip of one version into a download folder under
 * that app's directory in local mp storage, saving both under temporary names. It then posts both
 * local paths to the listener. Any exception, whether from folder creation or from either
 * download, posts onFail instead.
 */
package com.ralviro.sdk.core.taskn;

import android.content.Context;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.StorageUtils;
import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.task.BaseTask;

import java.io.File;
import java.util.concurrent.Callable;

public class DownloadMiniProgramFromNet extends BaseTask implements Callable<Boolean> {


    private String appId;

    private String appVersion;

    private DownloadMiniProgramFromNetListener listener;

    private INetMain net;

    public DownloadMiniProgramFromNet(Context context, String appId, String appVersion, INetMain net, DownloadMiniProgramFromNetListener listener) {
        this.context = context;
        this.appId = appId;

        this.appVersion = appVersion;
        this.net = net;
        this.listener = listener;
    }

    @Override
    protected void work() {
        try {

            // Folders are created from the top down: mp, then the app folder, then download. The
            // mkdirs results are ignored, so an already existing folder is fine.
            File file = Storage.getDir("mp", context);
            file.mkdirs();
            String appdir = Storage.getLocalDirPath(file.getAbsolutePath(), appId);
            File appdirFile = new File(appdir);
            appdirFile.mkdirs();

            String downloadDir = Storage.getLocalDirPath(appdir, "download");
            File downloadDirFile = new File(downloadDir);
            downloadDirFile.mkdirs();

            String jsonDownloadPath = Storage.getLocalFilePath(downloadDir, Storage.getTempJsonName());
            String zipDownloadPath = Storage.getLocalFilePath(downloadDir, Storage.getTempZipName());
            // app.json is fetched from the appId path without a version, while app.zip also uses
            // appVersion; the json goes first, so if it fails the zip is never requested.
            net.downloadFile(Storage.getNetFilePath(StorageUtils.getNetStoragePath(context), appId, "app.json"), jsonDownloadPath);
            net.downloadFile(Storage.getNetFilePath(StorageUtils.getNetStoragePath(context), appId, appVersion, "app.zip"), zipDownloadPath);
            onSuccess(zipDownloadPath, jsonDownloadPath);
        } catch (Exception e) {
            // Nothing here deletes a file that was already written, so a run that fails on the zip
            // can leave the temp json behind.
            e.printStackTrace();
            onFail();
        }
    }


    private void onSuccess(String zipDownloadPath, String jsonDownloadPath) {
        getHandler().post(() -> listener.onSuccess(zipDownloadPath, jsonDownloadPath));
    }


    private void onFail() {
        getHandler().post(() -> listener.onFail());
    }

    public interface DownloadMiniProgramFromNetListener {

        void onSuccess(String zipDownloadPath, String jsonDownloadPath);

        void onFail();

    }
}
