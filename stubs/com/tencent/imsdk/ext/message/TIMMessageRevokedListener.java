package com.tencent.imsdk.ext.message;

public interface TIMMessageRevokedListener {
}
