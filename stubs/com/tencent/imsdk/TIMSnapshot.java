package com.tencent.imsdk;

public class TIMSnapshot {
}
