package com.tencent.imsdk;

public class TIMVideoElem {
}
