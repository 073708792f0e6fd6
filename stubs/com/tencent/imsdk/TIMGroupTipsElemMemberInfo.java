// Stands in for the Tencent IM SDK's member change carried by a group tip (a muted member).
package com.tencent.imsdk;

public class TIMGroupTipsElemMemberInfo {

    private final String identifier;
    private final long shutupTime;

    TIMGroupTipsElemMemberInfo(String identifier, long shutupTime) {
        this.identifier = identifier;
        this.shutupTime = shutupTime;
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getShutupTime() {
        return shutupTime;
    }
}
