package com.android.dazhihui.storage.dirs;

/**
 * 程序的存储目录，见com.android.dazhihui.storage.file.StorageDirs
 */
public class StorageDirs extends com.android.dazhihui.storage.file.StorageDirs {
}
