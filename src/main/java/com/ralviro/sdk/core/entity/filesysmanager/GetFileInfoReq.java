/*
 * Request for file information, filled through BaseEntity.getParams. When a request omits
 * digestAlgorithm, it stays "md5". filePath has no default and stays null if absent.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import com.ralviro.sdk.core.entity.BaseEntity;

public class GetFileInfoReq extends BaseEntity<GetFileInfoReq> {
    // 文件路径
    private String filePath;
    // 计算文件摘要的算法 默认 md5
    private String digestAlgorithm = "md5";

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }
}
