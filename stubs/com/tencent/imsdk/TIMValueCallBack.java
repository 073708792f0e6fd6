package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
}
