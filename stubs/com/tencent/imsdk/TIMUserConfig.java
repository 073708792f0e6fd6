package com.tencent.imsdk;

public class TIMUserConfig {
}
