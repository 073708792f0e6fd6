// Stands in for the Tencent IM SDK's kinds of group join request.
package com.tencent.imsdk.ext.group;

public enum TIMGroupPendencyGetType {
    APPLY_BY_SELF, INVITED_BY_OTHER
}
