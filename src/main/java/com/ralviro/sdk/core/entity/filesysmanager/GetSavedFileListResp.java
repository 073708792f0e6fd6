/*
 * Reply listing saved files. fileList starts as an empty ArrayList, so a reply with no files holds
 * an empty list rather than null, unless setFileList is given null.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import java.util.ArrayList;
import java.util.List;

public class GetSavedFileListResp {

    private List<FF> fileList = new ArrayList<>();

    public List<FF> getFileList() {
        return fileList;
    }

    /**
     * Keeps the passed list itself rather than copying its entries, so later changes to that list
     * show through here.
     */
    public void setFileList(List<FF> fileList) {
        this.fileList = fileList;
    }

    /**
     * One saved file: its wxfile:// path, size and time in seconds.
     */
    public static class FF {
        private String filePath;
        private long size;
        /**
         * Defaults to 0 like size, so an entry whose time was never set cannot be told from one
         * with a time of zero.
         */
        private long createTime;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
