package com.tencent.imsdk;

public class TIMFriendshipManager {
}
