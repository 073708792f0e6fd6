/*
 * Holds the starting child view ID that hybrid web view types inherit.
 */
package com.ralviro.sdk.core.ui.interf;

public interface IHybirdViewConstant {
    /** 在不同的webview中相同的nativeview需要设置相同的id,
     * 获取view之后用view.getId()的方法获取实质ID*/
    int CHILD_ID = 4096; //起始 4096
}
