// Stands in for the Tencent IM SDK's group details, as the local group store holds them.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupAddOpt;

import java.util.HashMap;
import java.util.Map;

/**
 * Getters return the package-visible fields as they are stored: strings default to empty, the add
 * option to any, the counts to zero, and getCustom gives the live map.
 */
public class TIMGroupDetailInfo {

    String groupId = "";
    String groupName = "";
    String groupType = "";
    String groupOwner = "";
    String introduction = "";
    String faceUrl = "";
    TIMGroupAddOpt addOption = TIMGroupAddOpt.TIM_GROUP_ADD_ANY;
    Map<String, byte[]> custom = new HashMap<>();
    long memberNum;
    long maxMemberNum;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupOwner() {
        return groupOwner;
    }

    public String getGroupIntroduction() {
        return introduction;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public TIMGroupAddOpt getAddOption() {
        return addOption;
    }

    public Map<String, byte[]> getCustom() {
        return custom;
    }

    public long getMemberNum() {
        return memberNum;
    }

    public long getMaxMemberNum() {
        return maxMemberNum;
    }
}
