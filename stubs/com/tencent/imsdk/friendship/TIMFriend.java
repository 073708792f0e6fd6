package com.tencent.imsdk.friendship;

public class TIMFriend {
}
