package com.tencent.imsdk.ext.group;

public enum TIMGroupPendencyOperationType {
    ACCEPT, REFUSE
}
