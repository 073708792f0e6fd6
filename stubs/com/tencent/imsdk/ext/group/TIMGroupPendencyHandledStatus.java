package com.tencent.imsdk.ext.group;

public enum TIMGroupPendencyHandledStatus {
    HANDLED_BY_OTHER, HANDLED_BY_SELF
}
