package com.tencent.imsdk;

public class TIMVideo {
}
