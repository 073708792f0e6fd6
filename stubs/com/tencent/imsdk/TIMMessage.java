package com.tencent.imsdk;

public class TIMMessage {
}
