package com.tencent.imsdk;

public class TIMGroupSystemElem {
}
