package com.tencent.imsdk;

public class TIMGroupMemberInfo {
}
