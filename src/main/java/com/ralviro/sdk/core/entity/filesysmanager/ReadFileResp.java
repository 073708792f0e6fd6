/*
 * Result of reading a file: the data as a string and a flag saying whether it stands for an array
 * buffer.
 */
package com.ralviro.sdk.core.entity.filesysmanager;

import com.alibaba.fastjson.annotation.JSONField;

public class ReadFileResp {
    private String data;
    /**
     * Pins the JSON key to isArrayBuffer. Without it, the name derived from the isArrayBuffer()
     * accessor would be arrayBuffer.
     */
    @JSONField(name = "isArrayBuffer")
    private boolean isArrayBuffer = false;

    public boolean isArrayBuffer() {
        return isArrayBuffer;
    }

    public void setArrayBuffer(boolean arrayBuffer) {
        isArrayBuffer = arrayBuffer;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
