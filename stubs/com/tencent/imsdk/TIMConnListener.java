package com.tencent.imsdk;

public interface TIMConnListener {
}
