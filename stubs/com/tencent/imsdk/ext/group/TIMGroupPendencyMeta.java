// Stands in for the Tencent IM SDK's facts about a page of group join requests.
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyMeta {

    private final long nextStartTimestamp;
    private final long unReadCount;

    TIMGroupPendencyMeta(long nextStartTimestamp, long unReadCount) {
        this.nextStartTimestamp = nextStartTimestamp;
        this.unReadCount = unReadCount;
    }

    /** Where the next page starts; 0 when there are no more. */
    public long getNextStartTimestamp() {
        return nextStartTimestamp;
    }

    public long getUnReadCount() {
        return unReadCount;
    }
}
