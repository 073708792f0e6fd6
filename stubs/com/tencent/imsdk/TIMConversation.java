package com.tencent.imsdk;

public class TIMConversation {
}
