// Stands in for the Tencent IM SDK's group system notice types.
package com.tencent.imsdk;

public enum TIMGroupSystemElemType {
    TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE, TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
}
