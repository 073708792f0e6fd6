package com.tencent.imsdk.friendship;

public class TIMFriendRequest {
}
