/*
 * Removes one installed jslib version directory under the "jslib" storage dir. It first creates
 * the InstallJslibFromNet.POINT marker inside that directory. It then calls FileUtils.delDir with
 * the marker name, and after that with the whole directory. ALL_SUCCESS or UNINSTALL_FAIL is
 * posted through the task handler.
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
 *     Desc : 卸载jslib任务
 * </pre>
 */
public class UnInstallJslib extends BaseTask implements Callable<Boolean> {

    private String jsLibVersion;
    private UnInstallJslibListener listener;

    public UnInstallJslib(Context context, String jsLibVersion, UnInstallJslibListener listener) {
        this.jsLibVersion = jsLibVersion;
        this.listener = listener;
        this.context = context;
    }

    private void onSuccess(UnInstallJslibStatus status) {
        getHandler().post(() -> listener.onSuccess(status));
    }

    @Override
    protected void work() {
        try {
            String jsdkPath = Storage.getDir("jslib", context).getAbsolutePath();
            String jsdkv = Storage.getLocalDirPath(jsdkPath, jsLibVersion);
            // createNewFile throws IOException when the version directory does not exist, so
            // removing a version that is not installed reports UNINSTALL_FAIL.
            File fileLib = new File(jsdkv, InstallJslibFromNet.POINT);
            try {
                fileLib.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                onSuccess(UnInstallJslibStatus.UNINSTALL_FAIL);
                return;
            }
            // The call given the marker name runs while the marker still exists; only then is the
            // one-argument call given the whole version directory.
            FileUtils.delDir(new File(jsdkv), InstallJslibFromNet.POINT);
            FileUtils.delDir(new File(jsdkv));
            onSuccess(UnInstallJslibStatus.ALL_SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            onSuccess(UnInstallJslibStatus.UNINSTALL_FAIL);
        }
    }

    public enum UnInstallJslibStatus {
        ALL_SUCCESS,
        UNINSTALL_FAIL
    }

    public interface UnInstallJslibListener {
        void onSuccess(UnInstallJslibStatus status);
    }
}
