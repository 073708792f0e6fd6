/*
 * Downloads jslib.zip for one jslib version into that version's folder under the local jslib
 * directory, then posts the local zip path to the listener. The version builtin skips all disk and
 * network work and posts onBuiltin, and any exception posts onFail. Unlike the install tasks, it
 * does not unpack the zip.
 */
package com.ralviro.sdk.core.taskn;

import android.content.Context;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.StorageUtils;
import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.task.BaseTask;

import java.io.File;
import java.util.concurrent.Callable;

public class DownloadJslibFromNet extends BaseTask implements Callable<Boolean> {

    private String jsLibVersion;

    private DownloadJslibFromNetListener listener;

    private INetMain net;

    public DownloadJslibFromNet(Context context, String jsLibVersion, INetMain net, DownloadJslibFromNetListener listener) {
        this.context = context;
        this.jsLibVersion = jsLibVersion;
        this.net = net;
        this.listener = listener;
    }

    @Override
    protected void work() {
        try {
            // A null version throws here and is caught below, so it reports onFail rather than
            // onBuiltin.
            if (jsLibVersion.equals("builtin")) {
                onBuiltin();
                return;
            }

            String jslibDir=	Storage.getDir("jslib", context).getAbsolutePath();
            String certainJslibDir=Storage.getLocalDirPath(jslibDir, jsLibVersion);  // jslib/0.1.0
            File file=new File(certainJslibDir);
            file.mkdirs();
            String jslibZipLocalPath=Storage.getLocalFilePath(certainJslibDir, "jslib.zip");

            // The source path is built from the net jslib storage root, the version and the file
            // name; onSuccess is reached only if downloadFile returns without throwing.
            net.downloadFile(Storage.getNetFilePath(StorageUtils.getNetJSLibStoragePath(context),jsLibVersion, "jslib.zip"), jslibZipLocalPath);
            onSuccess(jslibZipLocalPath);

        } catch (Exception e) {
            e.printStackTrace();
            onFail();
        }
    }


    /**
     * Listener calls are posted through the handler from getHandler, so they run there instead of
     * directly inside work.
     */
    private void onSuccess(String downloadFile) {
        getHandler().post(() -> listener.onSuccess(downloadFile));
    }

    private void onFail() {
        getHandler().post(() -> listener.onFail());
    }

    private void onBuiltin() {
        getHandler().post(() -> listener.onBuiltin());
    }

    public interface DownloadJslibFromNetListener {

        void onSuccess(String downloadFile);

        void onFail();

        void onBuiltin();

    }
}
