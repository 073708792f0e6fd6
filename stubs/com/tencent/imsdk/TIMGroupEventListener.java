package com.tencent.imsdk;

public interface TIMGroupEventListener {
}
