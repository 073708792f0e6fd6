package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group, Invalid, System
}
