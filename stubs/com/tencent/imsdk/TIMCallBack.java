package com.tencent.imsdk;

public interface TIMCallBack {
}
