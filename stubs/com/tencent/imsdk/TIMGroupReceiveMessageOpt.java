package com.tencent.imsdk;

public enum TIMGroupReceiveMessageOpt {
    NotReceive, ReceiveAndNotify, ReceiveNotNotify
}
