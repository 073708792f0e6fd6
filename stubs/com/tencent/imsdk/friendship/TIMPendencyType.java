// Stands in for the Tencent IM SDK's kinds of friend request list: the requests that came in.
package com.tencent.imsdk.friendship;

public enum TIMPendencyType {
    TIM_PENDENCY_COME_IN
}
