package com.tencent.imsdk;

public class TIMImageElem {
}
