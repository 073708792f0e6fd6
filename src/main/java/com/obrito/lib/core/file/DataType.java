package com.obrito.lib.core.file;

/**
 * Storage area kind; FileDirFactory maps each value to one directory implementation.
 */
public enum DataType {
    Public,  //公有区，App和用户都可以可见
    Private, //私有区，不能在文件管理器里直接可见，却可以由应用程序直接访问
    Cache,   //缓存区
    Temp     //临时的，app关闭后就可以直接删除的
}
