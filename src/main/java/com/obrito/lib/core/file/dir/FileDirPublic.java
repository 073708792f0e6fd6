/*
 * Places the root directory in a folder named after the app's package, directly under the shared
 * external storage root.
 */
package com.obrito.lib.core.file.dir;

import android.os.Environment;

import com.obrito.lib.core.CRHAppCore;

import java.io.File;

/**
 * 外存公共区域中以应用包名命名的目录
 */
class FileDirPublic extends FileDirPrivate {

    @Override
    public String getRootDir() {
        File file = new File(Environment.getExternalStorageDirectory(), CRHAppCore.get().getPackageName());
        return createIfNotExist(file);
    }
}
