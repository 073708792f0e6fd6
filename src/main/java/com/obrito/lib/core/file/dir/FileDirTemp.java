/*
 * Puts the temp root in a Temp folder under the private files root and passes it to
 * createIfNotExist.
 */
package com.obrito.lib.core.file.dir;

import java.io.File;

class FileDirTemp extends FileDirPrivate {

    @Override
    public String getRootDir() {
        String rootDir = super.getRootDir();
        File file = new File(rootDir + File.separator + "Temp");
        return createIfNotExist(file);
    }
}
