// Stands in for the Tencent IM SDK's pending friend request.
package com.tencent.imsdk.friendship;

public class TIMFriendPendencyItem {

    private final String identifier;
    private final long addTime;
    private final String addWording;

    public TIMFriendPendencyItem(String identifier, long addTime, String addWording) {
        this.identifier = identifier;
        this.addTime = addTime;
        this.addWording = addWording;
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getAddTime() {
        return addTime;
    }

    /** The asker's words with the request. */
    public String getAddWording() {
        return addWording;
    }
}
