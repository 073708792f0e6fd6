package com.android.dazhihui.network.packet;

/**
 * 响应包接口,要求返回必须继承此接口
 * 
 * 
 */
public interface Response2 {

}
