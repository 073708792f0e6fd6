// Stands in for the Tencent IM SDK's friendship system notice (a friend request came, a request
// was agreed to, a friend was deleted, a friend's profile changed). The stand-in's friendship
// manager makes these for the users whose friends changed.
package com.tencent.imsdk;

public class TIMSNSSystemElem extends TIMElem {

    /** A friend request came from the user. */
    public static final int ADD_FRIEND_REQ = 1;
    /** The user became a friend. */
    public static final int ADD_FRIEND = 2;
    /** The user is no longer a friend. */
    public static final int DEL_FRIEND = 3;
    /** The friend's profile (the remark that one gave him) changed. */
    public static final int PROFILE_CHANGE = 8;

    private final int subType;
    private final String identifier;

    TIMSNSSystemElem(int subType, String identifier) {
        this.subType = subType;
        this.identifier = identifier;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.SNSTips;
    }

    public int getSubType() {
        return subType;
    }

    /** The other user of the notice. */
    public String getIdentifier() {
        return identifier;
    }
}
