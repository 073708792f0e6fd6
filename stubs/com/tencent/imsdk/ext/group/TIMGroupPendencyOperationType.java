// Stands in for the Tencent IM SDK's answers to a group join request.
package com.tencent.imsdk.ext.group;

public enum TIMGroupPendencyOperationType {
    REFUSE, ACCEPT
}
