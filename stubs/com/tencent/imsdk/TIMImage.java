package com.tencent.imsdk;

public class TIMImage {
}
