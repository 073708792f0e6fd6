package com.tencent.imsdk;

public enum TIMElemType {
    Custom, GroupSystem, Sound, Text
}
