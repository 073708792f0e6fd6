/*
 * Installs one jslib version from a zip already on disk. It ensures the version folder under local
 * jslib storage, creates a marker file, unpacks jslib.zip inside that folder, deletes the file at
 * jslibZipPath and finally the marker. It then posts this class's own InstallJslibStatus to the
 * listener. Unlike the assets and net installs it has no builtin shortcut, so every version goes
 * through the disk steps.
 */
package com.ralviro.sdk.core.taskn;

import android.content.Context;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.task.BaseTask;
import com.ralviro.sdk.core.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class InstallJslibFromDownloadZip extends BaseTask implements Callable<Boolean> {

    private Context context;

    private String jsLibVersion;

    private String jslibZipPath;

    private InstallJslibFromDownloadZipListener listener;

    public static String POINT = "INSTALL_JSLIB_POINT";

    public InstallJslibFromDownloadZip(Context context, String jsLibVersion, String jslibZipPath, InstallJslibFromDownloadZipListener listener) {
        this.jsLibVersion = jsLibVersion;
        this.listener = listener;
        this.context = context;
        this.jslibZipPath = jslibZipPath;

    }


    @Override
    protected void work() {
        try {
            // 取出jslib存放文件夹
            File file = Storage.getDir("jslib", context);
            String jslibDir = file.getAbsolutePath();
            //取出指定版本的jslib存放文件夹
            String certainJslibvDir = Storage.getLocalDirPath(jslibDir, jsLibVersion);  // jslib/0.1.0

            File file2 = new File(certainJslibvDir);

            // 可能已经存在 就继续
            file2.mkdirs();

            // 创建占位文件
            File pointFile = new File(certainJslibvDir, POINT);

            // An existing marker makes createNewFile return false, which is not treated as a
            // failure; only an IOException ends the task here.
            try {
                pointFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                onSuccess(InstallJslibStatus.INSTALL_FAIL);
                return;
            }

            // Requires jslib.zip to already sit in the version folder, since that is the archive
            // named in the unpack call; a false result or an exception gives INSTALL_FAIL with the
            // marker still present.
            try {
                // 解压
                boolean unpackResult = ZipUtils.unpackZip(Storage.getLocalDirPath(certainJslibvDir), "jslib.zip");
                if (!unpackResult) {
                    onSuccess(InstallJslibStatus.INSTALL_FAIL);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                onSuccess(InstallJslibStatus.INSTALL_FAIL);
                return;
            }

            // 删除zip
            boolean delete1 = new File(jslibZipPath).delete();

            // File.delete returns false when nothing exists at the path, so a jslibZipPath that
            // points at no file reports INSTALL_FAIL after the unpack has already succeeded.
            if (!delete1) {
                onSuccess(InstallJslibStatus.INSTALL_FAIL);
                return;
            }

            // 删除占位文件
            boolean delete2 = pointFile.delete();

            if (!delete2) {
                onSuccess(InstallJslibStatus.INSTALL_FAIL);
                return;
            }

            onSuccess(InstallJslibStatus.ALL_SUCCESS);

        } catch (Exception e) {
            e.printStackTrace();
            onSuccess(InstallJslibStatus.INSTALL_FAIL);
        }
    }


    private void onSuccess(InstallJslibStatus installJslibStatus) {
        getHandler().post(() -> listener.onSuccess(installJslibStatus));
    }

    public interface InstallJslibFromDownloadZipListener {

        void onSuccess(InstallJslibStatus installJslibStatus);

    }


    /**
     * Separate from InstallJslibFromNet.InstallJslibStatus even though the constants match, so
     * listeners of the two tasks cannot share one type.
     */
    public enum InstallJslibStatus {
        ALL_SUCCESS,
        INSTALL_FAIL
    }


}
