package com.tencent.imsdk;

public interface TIMUserStatusListener {
}
