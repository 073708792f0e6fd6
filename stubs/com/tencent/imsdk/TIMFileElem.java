package com.tencent.imsdk;

public class TIMFileElem {
}
