package com.tencent.imsdk;

public class TIMUserProfile {
}
