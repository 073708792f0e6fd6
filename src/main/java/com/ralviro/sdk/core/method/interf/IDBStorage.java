/*
 * Declares five local cache operations: storing, reading and removing one key, describing the
 * storage, and clearing it. Each returns void, so any result reaches the caller through the
 * supplied callback.
 */
package com.ralviro.sdk.core.method.interf;

import com.ralviro.sdk.core.entity.baseentity.GlobalMethodReq;
import com.ralviro.sdk.core.webview.interf.IYTWJsPromptResult;

public interface IDBStorage {

    /**
     * 将 data 存储在本地缓存中指定的 key 中
     */
    void setStorage(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);


    /**
     * 从本地缓存中获取指定 key 的内容。
     */
    void getStorage(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    /**
     * 获取当前storage的信息。
     */
    void getStorageInfo(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    /**
     * 删除本地缓存中指定的 key。
     */
    void removeStorage(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);

    /**
     * 清理本地数据缓存。
     */
    void clearStorage(GlobalMethodReq globalMethodReq, IYTWJsPromptResult cb);
}
