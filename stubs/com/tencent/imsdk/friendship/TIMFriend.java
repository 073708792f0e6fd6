// Stands in for the Tencent IM SDK's friend: identifier, remark and profile.
package com.tencent.imsdk.friendship;

import com.tencent.imsdk.TIMUserProfile;

/**
 * The identifier and profile are fixed at construction; the remark starts empty, and setRemark
 * stores null as empty.
 */
public class TIMFriend {

    private final String identifier;
    private final TIMUserProfile profile;
    private String remark = "";

    public TIMFriend(String identifier, TIMUserProfile profile) {
        this.identifier = identifier;
        this.profile = profile;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? "" : remark;
    }

    public TIMUserProfile getTimUserProfile() {
        return profile;
    }
}
