package com.tencent.imsdk;

public enum TIMGroupAddOpt {
    TIM_GROUP_ADD_ANY, TIM_GROUP_ADD_AUTH, TIM_GROUP_ADD_FORBID
}
