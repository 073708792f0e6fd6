package com.tencent.imsdk;

public class TIMGroupTipsElem {
}
