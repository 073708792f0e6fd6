package com.tencent.imsdk;

public interface TIMMessageListener {
}
