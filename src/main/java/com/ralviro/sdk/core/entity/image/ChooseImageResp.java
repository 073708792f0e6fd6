/*
 * Reply with two collections: plain paths, and TempFiles entries holding a path and a byte size.
 * Both start as empty lists. Nothing here keeps them the same length or order, so code filling one
 * must fill the other to match.
 */
package com.ralviro.sdk.core.entity.image;

import java.util.ArrayList;
import java.util.List;

public class ChooseImageResp {

    private List<String> tempFilePaths = new ArrayList<>();
    private List<TempFiles> tempFiles = new ArrayList<>();

    public List<String> getTempFilePaths() {
        return tempFilePaths;
    }

    public void setTempFilePaths(List<String> tempFilePaths) {
        this.tempFilePaths = tempFilePaths;
    }

    public List<TempFiles> getTempFiles() {
        return tempFiles;
    }

    public void setTempFiles(List<TempFiles> tempFiles) {
        this.tempFiles = tempFiles;
    }

    /**
     * A chosen picture: its wxfile path and its size in bytes.
     */
    public static class TempFiles {
        private String path;
        private long size;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }
}
