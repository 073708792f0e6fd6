/*
 * Base for cached config files: record time, checksum, and a validity test left to subclasses.
 */
package com.android.dazhihui.ui.model.stock;

import com.google.gson.annotations.SerializedName;

public abstract class FileInfo {
    @SerializedName("time")
    public long time;// 软件记录时间

    @SerializedName("crc")
    public int crc;// 校验码

    public abstract boolean isValid();
}
