package com.tencent.imsdk;

public class TIMUser {
}
