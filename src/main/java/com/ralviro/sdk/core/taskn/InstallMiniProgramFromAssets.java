/*
 * Installs a mini program whose app.json and app.zip ship inside the APK assets. Both files are
 * copied from assets into a per-app download staging directory under the "mp" storage dir. They
 * are then moved into place, the zip is unpacked into the app subdirectory, and the usr, tmp and
 * store directories are created. A PROCESS_POINT marker is created before any file work and
 * deleted only after cleanup succeeds. Results use the InstallMiniProgramFromNet status and
 * listener types, posted through the task handler, and every failure, including any exception, is
 * reported as INSTALL_FAIL.
 */
package com.ralviro.sdk.core.taskn;

import android.content.Context;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.entity.Program;
import com.ralviro.sdk.core.task.BaseTask;
import com.ralviro.sdk.core.utils.FileUtils;
import com.ralviro.sdk.core.utils.Utils;
import com.ralviro.sdk.core.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * <pre>
 *     Desc : 安装小程序任务（从assets中拷贝并安装）
 * </pre>
 */
public class InstallMiniProgramFromAssets extends BaseTask implements Callable<Boolean> {

    /**
     * The task's field and constructor take InstallMiniProgramFromNet.InstallMiniProgramListener
     * rather than this interface, so callers pass that type.
     */
    public interface InstallMiniProgramListener {
        void onSuccess(InstallMiniProgramFromNet.InstallMiniProgramStatus status, Program program);
    }

    /**
     * Called on every exit from work(); the Program argument is null except with ALL_SUCCESS.
     */
    private InstallMiniProgramFromNet.InstallMiniProgramListener listener;
    private String appId;
    /**
     * Asset folder the app's files are read from; Storage.getAssetsAppZipPath and
     * getAssetsAppJsonPath combine it with appId.
     */
    private String localAssetPath;

    public InstallMiniProgramFromAssets(Context context,
                                        String appId,
                                        String localAssetPath,
                                        InstallMiniProgramFromNet.InstallMiniProgramListener listener) {
        this.context = context;
        this.appId = appId;
        this.localAssetPath = localAssetPath;
        this.listener = listener;
    }

    /**
     * Failure form: it posts a null Program, so the listener's second argument is set only on
     * success.
     */
    private void onSuccess(InstallMiniProgramFromNet.InstallMiniProgramStatus status) {
        getHandler().post(() -> listener.onSuccess(status, null));
    }

    private void onSuccess(InstallMiniProgramFromNet.InstallMiniProgramStatus status, Program program) {
        getHandler().post(() -> listener.onSuccess(status, program));
    }

    /**
     * Order matters: the marker comes before any file is touched, the temp files are moved before
     * unpacking, and the Program is read back only after the zip has been unpacked and deleted.
     */
    @Override
    protected void work() {
        try {
            File dirFiles = Storage.getDir("mp", context);
            dirFiles.mkdirs();
            String localDirPath = Storage.getLocalDirPath(dirFiles.getAbsolutePath(), appId);
            File localDir = new File(localDirPath);
            localDir.mkdirs();

            // createNewFile leaves an existing marker in place; an IOException here ends the
            // install before any copy is made.
            File processPoint = new File(Storage.getLocalFilePath(localDirPath, "PROCESS_POINT"));
            try {
                processPoint.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                onSuccess(InstallMiniProgramFromNet.InstallMiniProgramStatus.INSTALL_FAIL);
                return;
            }

            String localDownloadPath = Storage.getLocalDirPath(localDirPath, "download");
            File localDownloadDir = new File(localDownloadPath);
            localDownloadDir.mkdirs();

            String tempJsonFilePath = Storage.getLocalFilePath(localDownloadPath, Storage.getTempJsonName());
            String tempZipFilePath = Storage.getLocalFilePath(localDownloadPath, Storage.getTempZipName());

            String appZipFilePath = Storage.getAssetsAppZipPath(localAssetPath, appId);
            File fileAppZipFilePath = new File(appZipFilePath).getParentFile();
            fileAppZipFilePath.mkdirs();
            // Copies the bundled zip under the staging temp name; exceptions from the copy fall to
            // the outer catch and report INSTALL_FAIL.
            FileUtils.copyFileFromAssets(context, appZipFilePath, tempZipFilePath);

            String appJsonFilePath = Storage.getAssetsAppJsonPath(localAssetPath, appId);
            File fileAppJsonFilePath = new File(appJsonFilePath).getParentFile();
            fileAppJsonFilePath.mkdirs();
            FileUtils.copyFileFromAssets(context, appJsonFilePath, tempJsonFilePath);

            File tempJsonFile = new File(tempJsonFilePath);
            File tempZipFile = new File(tempZipFilePath);

            File appJsonFile = new File(Storage.getLocalFilePath(localDirPath, "app.json"));
            File appZipFile = new File(Storage.getLocalFilePath(localDirPath, "app", "app.zip"));
            appZipFile.getParentFile().mkdirs();

            // Both moves run before either result is checked, and a false from either one ends in
            // INSTALL_FAIL with the marker left on disk.
            boolean isJsonOk = tempJsonFile.renameTo(appJsonFile);
            boolean isZipOk = tempZipFile.renameTo(appZipFile);

            if (!isJsonOk) {
                onSuccess(InstallMiniProgramFromNet.InstallMiniProgramStatus.INSTALL_FAIL);
                return;
            }

            if (!isZipOk) {
                onSuccess(InstallMiniProgramFromNet.InstallMiniProgramStatus.INSTALL_FAIL);
                return;
            }

            try {
                // Unpacks app/app.zip inside the app directory; a false return and a thrown
                // exception are both reported as INSTALL_FAIL.
                if (!ZipUtils.unpackZip(Storage.getLocalDirPath(localDirPath, "app"), "app.zip")) {
                    onSuccess(InstallMiniProgramFromNet.InstallMiniProgramStatus.INSTALL_FAIL);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                onSuccess(InstallMiniProgramFromNet.InstallMiniProgramStatus.INSTALL_FAIL);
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

            // The staging directory and the zip are removed first and the marker last, so a
            // leftover marker shows a run that stopped before this point.
            Utils.delDir(localDownloadPath);
            appZipFile.delete();
            processPoint.delete();

            // Reads the installed app.json back; a Program whose appid is null counts as a failed
            // install even though the files are in place.
            Program program = Storage.getLocalProgram(context, appId);
            if (program.getAppid() == null) {
                onSuccess(InstallMiniProgramFromNet.InstallMiniProgramStatus.INSTALL_FAIL);
                return;
            }

            onSuccess(InstallMiniProgramFromNet.InstallMiniProgramStatus.ALL_SUCCESS, program);
        } catch (Exception e) {
            e.printStackTrace();
            onSuccess(InstallMiniProgramFromNet.InstallMiniProgramStatus.INSTALL_FAIL);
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
}
