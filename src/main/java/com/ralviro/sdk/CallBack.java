package com.ralviro.sdk;

/**
 * 类描述: 按钮点击回调
 */
public interface CallBack {
    /**
     * 按钮点击回调了
     *
     * @param index 按钮所在的索引
     */
    void onClick(int index);
}
