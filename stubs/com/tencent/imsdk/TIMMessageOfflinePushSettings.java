package com.tencent.imsdk;

public class TIMMessageOfflinePushSettings {
}
