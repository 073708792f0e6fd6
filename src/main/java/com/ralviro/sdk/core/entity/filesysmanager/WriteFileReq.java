/*
 * Request to write data to a file: a target path, the data as a string, an encoding name and an
 * arrayBuffer flag that defaults to false. The fields match AppendFileReq one for one in a
 * separate type.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import com.ralviro.sdk.core.entity.BaseEntity;

public class WriteFileReq extends BaseEntity<WriteFileReq> {

    private String filePath;
    private String data;
    private String encoding;
    private boolean arrayBuffer;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public boolean isArrayBuffer() {
        return arrayBuffer;
    }

    public void setArrayBuffer(boolean arrayBuffer) {
        this.arrayBuffer = arrayBuffer;
    }
}
