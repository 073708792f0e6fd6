// Stands in for the Tencent IM SDK's file element: a local file and its name.
package com.tencent.imsdk;

import java.io.File;

public class TIMFileElem extends TIMElem {

    private String path;
    private String fileName;

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName != null ? fileName : path == null ? "" : new File(path).getName();
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return LocalFiles.size(path);
    }

    /** Copies the file to target. */
    public void getToFile(String target, TIMCallBack callback) {
        LocalFiles.copy(path, target, callback);
    }
}
