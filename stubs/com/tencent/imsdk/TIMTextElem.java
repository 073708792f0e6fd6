package com.tencent.imsdk;

public class TIMTextElem {
}
