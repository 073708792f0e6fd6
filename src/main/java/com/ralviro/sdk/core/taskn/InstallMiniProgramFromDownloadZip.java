/*
 * Installs a mini program from an app.json and an app.zip that were already fetched to the given
 * paths, using the same steps as the other install tasks but with no copy or download. The two
 * files are moved into the per-app directory under the "mp" storage dir, the zip is unpacked into
 * its app subdirectory, and the usr, tmp and store directories are created. A PROCESS_POINT marker
 * is created first and removed only after cleanup, so it remains on any failure. The listener is
 * called through the task handler with this class's own status enum, and it receives a Program
 * only with ALL_SUCCESS.
 */
package com.ralviro.sdk.core.taskn;

import android.content.Context;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.task.BaseTask;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * <pre>
 *     Desc : 安装小程序任务（从下载的ZIP和JSON文件安装小程序）
 * </pre>
 */
public class InstallMiniProgramFromDownloadZip extends BaseTask implements Callable<Boolean> {

    private String appId;
    /**
     * Source path of the downloaded zip. renameTo moves the file, so after a successful move it no
     * longer exists at this path.
     */
    private String appZipPath;
    private String appJsonPath;
    private InstallMiniProgramFromDownloadZipListener listener;

    public InstallMiniProgramFromDownloadZip(Context context,
                                             String appId,
                                             String appZipPath,
                                             String appJsonPath,
                                             InstallMiniProgramFromDownloadZipListener listener) {
        this.context = context;
        this.appId = appId;
        this.appJsonPath = appJsonPath;
        this.appZipPath = appZipPath;
        this.listener = listener;
    }

    private void onSuccess(InstallMiniProgramStatus status) {
        getHandler().post(() -> listener.onSuccess(status, null));
    }

    private void onSuccess(InstallMiniProgramStatus status, Program program) {
        getHandler().post(() -> listener.onSuccess(status, program));
    }

    @Override
    protected void work() {
        try {
            File dirFiles = Storage.getDir("mp", context);
            dirFiles.mkdirs();
            String localDirPath = Storage.getLocalDirPath(dirFiles.getAbsolutePath(), appId);
            File localDir = new File(localDirPath);
            localDir.mkdirs();

            // An IOException while creating the marker stops the install before the caller's files
            // are moved.
            File processPoint = new File(Storage.getLocalFilePath(localDirPath, "PROCESS_POINT"));
            try {
                processPoint.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                onSuccess(InstallMiniProgramStatus.INSTALL_FAIL);
                return;
            }

            File appJsonFile = new File(Storage.getLocalFilePath(localDirPath, "app.json"));
            File appZipFile = new File(Storage.getLocalFilePath(localDirPath, "app", "app.zip"));
            appZipFile.getParentFile().mkdirs();

            File jsonFile = new File(appJsonPath);
            File zipFile = new File(appZipPath);

            // renameTo can return false when the source is missing or the target is on another
            // file system; either false results in INSTALL_FAIL after both moves have been
            // attempted.
            boolean isJsonOk = jsonFile.renameTo(appJsonFile);
            boolean isZipOk = zipFile.renameTo(appZipFile);

            if (!isJsonOk) {
                onSuccess(InstallMiniProgramStatus.INSTALL_FAIL);
                return;
            }

            if (!isZipOk) {
                onSuccess(InstallMiniProgramStatus.INSTALL_FAIL);
                return;
            }

            try {
                // Unpacks app/app.zip in the app directory; a false return or an exception is
                // reported as INSTALL_FAIL.
                if (!ZipUtils.unpackZip(Storage.getLocalDirPath(localDirPath, "app"), "app.zip")) {
                    onSuccess(InstallMiniProgramStatus.INSTALL_FAIL);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                onSuccess(InstallMiniProgramStatus.INSTALL_FAIL);
                return;
            }

            String usrSourcePath = Storage.getLocalDirPath(localDirPath, "usr");
            File usrSource = new File(usrSourcePath);
            usrSource.mkdirs();

            String tmpPath = Storage.getLocalDirPath(localDirPath, "tmp");
            File tmp = new File(tmpPath);
            tmp.mkdirs();

            String storePath = Storage.getLocalDirPath(localDirPath, "store");
            File store = new File(storePath);
            store.mkdirs();

            // The zip and the marker are removed before the "download" directory. This task does
            // not create that directory itself, so only a staging directory left by another
            // install task is deleted here.
            appZipFile.delete();
            processPoint.delete();
            Utils.delDir(Storage.getLocalDirPath(localDirPath, "download"));
            // A Program with a null appid after install is reported as INSTALL_FAIL.
            Program program = Storage.getLocalProgram(context, appId);
            if (program.getAppid() == null) {
                onSuccess(InstallMiniProgramStatus.INSTALL_FAIL);
                return;
            }

            onSuccess(InstallMiniProgramStatus.ALL_SUCCESS, program);
        } catch (Exception e) {
            e.printStackTrace();
            onSuccess(InstallMiniProgramStatus.INSTALL_FAIL);
        }
    }

    /**
     * 安装结果
     * ALL_SUCCESS:安装成功
     * INSTALL_FAIL:安装失败
     */
    public enum InstallMiniProgramStatus {
        ALL_SUCCESS,
        INSTALL_FAIL
    }

    public interface InstallMiniProgramFromDownloadZipListener {
        void onSuccess(InstallMiniProgramStatus status, Program program);
    }
}
