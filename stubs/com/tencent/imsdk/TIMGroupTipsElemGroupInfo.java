package com.tencent.imsdk;

public class TIMGroupTipsElemGroupInfo {
}
