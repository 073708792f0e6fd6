package com.tencent.imsdk;

public class TIMGroupManager {
}
