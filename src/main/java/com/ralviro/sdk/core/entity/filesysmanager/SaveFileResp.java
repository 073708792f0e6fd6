/*
 * Result of saving a file: the local path the file was stored at.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

public class SaveFileResp {
    // 存储后的文件路径 (本地路径)
    private String savedFilePath;
    //返回文件保存的路径
    public String getSavedFilePath() {
        return savedFilePath;
    }
    public void setSavedFilePath(String savedFilePath) {
        this.savedFilePath = savedFilePath;
    }
}
