package com.tencent.imsdk;

public class TIMGroupSettings {
}
