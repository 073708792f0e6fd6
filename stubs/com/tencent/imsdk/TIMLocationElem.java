package com.tencent.imsdk;

public class TIMLocationElem {
}
