/*
 * Storage info result listing keys, a running current size and a size limit.
 */
package com.ralviro.sdk.core.entity.storage;

import java.util.ArrayList;
import java.util.List;

public class GetStorageInfoResp {

    private List<String> keys = new ArrayList<>();

    private long currentSize = 0;

    /**
     * Shifting 20 left by 20 bits multiplies it by 1,048,576, which gives 20,971,520. That is 20
     * MiB if the sizes are in bytes.
     */
    private final long DEFAULT_LIMIT_SIZE = ((long) 20) << 20;

    private long limitSize = DEFAULT_LIMIT_SIZE;

    public List<String> getKeys() {
        return keys;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getLimitSize() {
        return limitSize;
    }

    public void setLimitSize(long limitSize) {
        this.limitSize = limitSize;
    }

    /**
     * Adds to the running total with no bound check, so entry sizes can be summed one at a time
     * starting from zero.
     */
    public void addCurrentSize(long size) {
        this.currentSize += size;
    }
}
