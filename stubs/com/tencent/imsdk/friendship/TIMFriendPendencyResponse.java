// Stands in for the Tencent IM SDK's page of friend requests, with where the next page starts
// and how many requests are unread.
package com.tencent.imsdk.friendship;

import java.util.List;

public class TIMFriendPendencyResponse {

    private final List<TIMFriendPendencyItem> items;
    private final long seq;
    private final long timestamp;
    private final long unreadPendencyCount;

    public TIMFriendPendencyResponse(List<TIMFriendPendencyItem> items, long seq, long timestamp,
            long unreadPendencyCount) {
        this.items = items;
        this.seq = seq;
        this.timestamp = timestamp;
        this.unreadPendencyCount = unreadPendencyCount;
    }

    public List<TIMFriendPendencyItem> getItems() {
        return items;
    }

    public long getSeq() {
        return seq;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUnreadPendencyCount() {
        return unreadPendencyCount;
    }
}
