/*
 * Installs one jslib version from the app's assets. It copies the version's zip out of assets into
 * the version folder under local jslib storage, unpacks it there, then deletes the copied zip and
 * a marker file created at the start. The marker is removed only as the last step, so a version
 * folder still holding it after the task ends had an install that did not finish. Every outcome
 * goes to the listener's onSuccess as an InstallJslibFromNet.InstallJslibStatus.
 */
package com.ralviro.sdk.core.taskn;

import android.content.Context;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.task.BaseTask;
import com.ralviro.sdk.core.utils.FileUtils;
import com.ralviro.sdk.core.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class InstallJslibFromAssets extends BaseTask implements Callable<Boolean> {

    private Context context;

    private String jsLibVersion;

    private InstallJslibFromNet.InstallJslibListener listener;

    private String localAssetPath;

    /**
     * Marker file name; the same value is declared in the other two jslib install tasks, so all
     * three mark an in-progress folder the same way.
     */
    public static String POINT = "INSTALL_JSLIB_POINT";

    public InstallJslibFromAssets(Context context, String jsLibVersion, String localAssetPath, InstallJslibFromNet.InstallJslibListener listener) {
        this.jsLibVersion = jsLibVersion;
        this.localAssetPath = localAssetPath;
        this.listener = listener;
        this.context = context;
    }


    @Override
    protected void work() {
        try {
            // For builtin nothing is copied or unpacked and ALL_SUCCESS is posted at once; a null
            // version throws and ends as INSTALL_FAIL.
            if (jsLibVersion.equals("builtin")) {
                onSuccess(InstallJslibFromNet.InstallJslibStatus.ALL_SUCCESS);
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

            // createNewFile returns false instead of throwing when the marker already exists, so a
            // marker left over from an earlier run does not stop the install; only an IOException
            // does.
            try {
                pointFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                onSuccess(InstallJslibFromNet.InstallJslibStatus.INSTALL_FAIL);
                return;
            }


            // jslib.zip本地存储路径
            String assetsPath = Storage.getLocalFilePath(certainJslibvDir, "jslib.zip");

            // assets中的jslib路径
            String jslibLocalPath = Storage.getAssetsJsLibPath(localAssetPath, jsLibVersion);

            // The copy destination is assetsPath, inside the version folder, and the source inside
            // assets is jslibLocalPath; any exception from the copy falls to the outer catch with
            // the marker left in place.
            File fi = new File(assetsPath);
            fi.getParentFile().mkdirs();

            FileUtils.copyFileFromAssets(context, jslibLocalPath, assetsPath);

            try {
                // 解压
                boolean unpackResult = ZipUtils.unpackZip(Storage.getLocalDirPath(certainJslibvDir), "jslib.zip");
                if (!unpackResult) {
                    onSuccess(InstallJslibFromNet.InstallJslibStatus.INSTALL_FAIL);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                onSuccess(InstallJslibFromNet.InstallJslibStatus.INSTALL_FAIL);
                return;
            }

            // 删除zip
            boolean delete1 = new File(assetsPath).delete();

            // The zip is deleted only after a successful unpack, and a failed delete still counts
            // as INSTALL_FAIL even though the files are already unpacked.
            if (!delete1) {
                onSuccess(InstallJslibFromNet.InstallJslibStatus.INSTALL_FAIL);
                return;
            }

            // 删除占位文件
            boolean delete2 = pointFile.delete();

            if (!delete2) {
                onSuccess(InstallJslibFromNet.InstallJslibStatus.INSTALL_FAIL);
                return;
            }

            onSuccess(InstallJslibFromNet.InstallJslibStatus.ALL_SUCCESS);

        } catch (Exception e) {
            e.printStackTrace();
            onSuccess(InstallJslibFromNet.InstallJslibStatus.INSTALL_FAIL);
        }
    }


    private void onSuccess(InstallJslibFromNet.InstallJslibStatus installJslibStatus) {
        getHandler().post(() -> listener.onSuccess(installJslibStatus));
    }

    public interface InstallJslibListener {

        void onSuccess(InstallJslibFromNet.InstallJslibStatus installJslibStatus);

    }


    public enum InstallJslibStatus {
        ALL_SUCCESS,
        INSTALL_FAIL
    }


}
