package com.tencent.imsdk;

public class TIMFaceElem {
}
