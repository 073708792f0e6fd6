package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb
}
