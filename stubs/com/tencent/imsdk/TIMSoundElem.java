package com.tencent.imsdk;

public class TIMSoundElem {
}
