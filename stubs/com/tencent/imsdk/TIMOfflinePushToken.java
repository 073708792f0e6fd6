package com.tencent.imsdk;

public class TIMOfflinePushToken {
}
