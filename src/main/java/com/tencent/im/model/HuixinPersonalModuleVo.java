/*
 * Getter/setter model for one entry of a personal module list, holding a display name, a link, a
 * count, a label type string, an auth type and a list of shield IDs. The fields are private and
 * carry no annotations, so a JSON mapper must match the field names exactly as in the sample
 * above.
 */
package com.tencent.im.model;

import java.util.List;

public class HuixinPersonalModuleVo {

    /**
     * {
     * "count": 0,
     * "name": "邀请好友",
     * "link": "http://203.0.113.10/wap/36065/im/invitefriends?from=2",
     * "labelType": "0"
     * "authType":1,
     * "shieldList":["model001","model003"],
     * }
     */
    private int count;
    private String name;
    private String link;
    private String labelType;
    private int authType;
    private List<String> shieldList;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLabelType() {
        return labelType;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so a caller that edits it also changes this object's state.
     */
    public List<String> getShieldList() {
        return shieldList;
    }

    public void setShieldList(List<String> shieldList) {
        this.shieldList = shieldList;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }
}
