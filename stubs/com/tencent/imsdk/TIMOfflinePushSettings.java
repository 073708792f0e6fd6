package com.tencent.imsdk;

public class TIMOfflinePushSettings {
}
