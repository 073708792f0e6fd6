package com.tencent.im.live.widget;

/**
 * 标记接口：表示该对象是视图
 */
public interface MvpView {

}
