package com.tencent.imsdk;

public enum TIMMessageStatus {
    HasDeleted, HasRevoked, SendFail, Sending
}
