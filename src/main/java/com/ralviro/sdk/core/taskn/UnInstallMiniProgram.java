/*
 * Removes an installed mini program's app directory, download staging directory and app.json from
 * its folder under the "mp" storage dir. The removal is bracketed by the same PROCESS_POINT marker
 * the install tasks use. The marker is created if missing and deleted last. The usr, tmp and store
 * directories made at install time are not deleted here. ALL_SUCCESS or UNINSTALL_FAIL is posted
 * to the listener through the task handler.
 */
package com.ralviro.sdk.core.taskn;

import android.content.Context;

import com.ralviro.sdk.core.Storage;
import com.ralviro.sdk.core.task.BaseTask;
import com.ralviro.sdk.core.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * <pre>
 *     Desc :卸载小程序
 * </pre>
 */
public class UnInstallMiniProgram extends BaseTask implements Callable<Boolean> {

    private String appId;
    private UnInstallMiniProgramListener listener;

    public UnInstallMiniProgram(Context context, String appId, UnInstallMiniProgramListener listener) {
        this.context = context;
        this.appId = appId;
        this.listener = listener;
    }

    private void onSuccess(UnInstallMiniProgramStatus status) {
        getHandler().post(() -> listener.onSuccess(status));
    }

    @Override
    protected void work() {
        try {
            File dirFiles = Storage.getDir("mp", context);
            String pointPath = Storage.getLocalFilePath(Storage.getLocalDirPath(
                    dirFiles.getAbsolutePath(), appId), "PROCESS_POINT");
            File file = new File(pointPath);
            try {
                // Parent directories are created first so the marker can be written even for an
                // app that was never installed; an IOException here is only printed, and the
                // uninstall goes on.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileUtils.delDir(new File(Storage.getLocalDirPath(dirFiles.getAbsolutePath(), appId, "app")));
            FileUtils.delDir(new File(Storage.getLocalDirPath(dirFiles.getAbsolutePath(), appId, "download")));

            /*
             * 删除json文件
             * */
            File jsonFile = new File(Storage.getLocalFilePath(dirFiles.getAbsolutePath(), appId, "app.json"));
            // A missing app.json is skipped rather than treated as an error.
            if (jsonFile.exists()) {
                jsonFile.delete();
            }

            /*
             * 删除进度标记文件
             * */
            if (file.exists()) {
                // The marker goes after the other deletions, so one left behind shows a run that
                // stopped partway.
                file.delete();
            }

            onSuccess(UnInstallMiniProgramStatus.ALL_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            onSuccess(UnInstallMiniProgramStatus.UNINSTALL_FAIL);
        }
    }

    /**
     * uninstall result
     * ALL_SUCCESS：UNINSTALL SUCCESS
     * UNINSTALL_FAIL：UNINSTALL FAIL
     */
    public enum UnInstallMiniProgramStatus {
        ALL_SUCCESS,
        UNINSTALL_FAIL
    }

    public interface UnInstallMiniProgramListener {
        void onSuccess(UnInstallMiniProgramStatus status);
    }
}
