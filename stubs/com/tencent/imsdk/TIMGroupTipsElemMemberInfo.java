package com.tencent.imsdk;

public class TIMGroupTipsElemMemberInfo {
}
