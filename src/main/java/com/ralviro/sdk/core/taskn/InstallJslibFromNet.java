/*
 * Downloads jslib.zip for one jslib version into that version's folder under local jslib storage,
 * unpacks it, then deletes the zip and the marker file created before the download. It posts
 * ALL_SUCCESS or INSTALL_FAIL to the listener. The listener and status types declared here are
 * also used by InstallJslibFromAssets, and by TaskManager for both of those install paths. Every
 * outcome is delivered through onSuccess; there is no separate failure callback.
 */
package com.ralviro.sdk.core.taskn;

import android.content.Context;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.StorageUtils;
import com.ralviro.sdk.core.net.INetMain;
import com.ralviro.sdk.core.task.BaseTask;
import com.ralviro.sdk.core.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class InstallJslibFromNet extends BaseTask implements Callable<Boolean> {

    private Context context;

    private String jsLibVersion;

    private InstallJslibListener listener;

    private INetMain net;

    public static String POINT = "INSTALL_JSLIB_POINT";

    public InstallJslibFromNet(Context context, String jsLibVersion, INetMain net, InstallJslibListener listener) {
        this.jsLibVersion = jsLibVersion;
        this.listener = listener;
        this.net = net;
        this.context = context;
    }


    @Override
    protected void work() {
        try {
            // builtin needs no download and succeeds immediately; a null version throws and the
            // outer catch reports INSTALL_FAIL.
            if (jsLibVersion.equals("builtin")) {
                onSuccess(InstallJslibStatus.ALL_SUCCESS);
                return;
            }

            // 取出jslib存放文件夹
            File file = Storage.getDir("jslib", context);
            String jslibDir = file.getAbsolutePath();
            //取出指定版本的jslib存放文件夹
            String certainJslibvDir = Storage.getLocalDirPath(jslibDir, jsLibVersion);  // jslib/0.1.0

            File file2 = new File(certainJslibvDir);
            file2.mkdirs();

            // 创建占位文件
            File pointFile = new File(certainJslibvDir, POINT);

            // createNewFile only returns false for an existing marker, which is allowed; an
            // IOException makes the install fail before any download.
            try {
                pointFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                onSuccess(InstallJslibStatus.INSTALL_FAIL);
                return;
            }


            // jslib.zip本地存储路径
            String jslibLocalPath = Storage.getLocalFilePath(certainJslibvDir, "jslib.zip");

            // jslib.zip网络路径
            String jslibNetPath = Storage.getNetFilePath(StorageUtils.getNetJSLibStoragePath(context), jsLibVersion, "jslib.zip");
            // A download exception jumps to the outer catch and reports INSTALL_FAIL, leaving the
            // marker and any zip already written in place.
            net.downloadFile(jslibNetPath, jslibLocalPath);

            try {
                // 解压
                boolean unpackResult = ZipUtils.unpackZip(Storage.getLocalDirPath(certainJslibvDir), "jslib.zip");
                // Unpacking reads the jslib.zip just downloaded into the version folder; a false
                // result and an exception both give INSTALL_FAIL.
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
            boolean delete1 = new File(jslibLocalPath).delete();

            // Deletion removes the zip first and the marker last, so the marker disappears only
            // when every earlier step worked.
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


    /**
     * Posted through the handler from getHandler rather than called directly inside work.
     */
    private void onSuccess(InstallJslibStatus installJslibStatus) {
        getHandler().post(() -> listener.onSuccess(installJslibStatus));
    }

    public interface InstallJslibListener {

        void onSuccess(InstallJslibStatus installJslibStatus);

    }


    public enum InstallJslibStatus {
        ALL_SUCCESS,
        INSTALL_FAIL
    }


}
