// Stands in for the Tencent IM SDK's group system notice (removed from a group, group
// dismissed). The stand-in's group manager makes these for its local groups.
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {

    private final String groupId;
    private final String opUser;
    private final TIMGroupSystemElemType subtype;

    TIMGroupSystemElem(String groupId, String opUser, TIMGroupSystemElemType subtype) {
        this.groupId = groupId;
        this.opUser = opUser;
        this.subtype = subtype;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getOpUser() {
        return opUser;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }
}
