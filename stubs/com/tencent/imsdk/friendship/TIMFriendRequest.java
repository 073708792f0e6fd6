// Stands in for the Tencent IM SDK's friend request: whom to add, with remark, wording and source.
package com.tencent.imsdk.friendship;

/**
 * The identifier comes from the constructor and the other three strings start empty; the setters
 * store whatever they are given, null included.
 */
public class TIMFriendRequest {

    private String identifier;
    private String remark = "";
    private String addWording = "";
    private String addSource = "";

    public TIMFriendRequest(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAddWording() {
        return addWording;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }
}
