/*
 * Serializable holder of one member's receipt: account, nickname, face image, paid amount and paid
 * flag.
 */
package com.tencent.im.bean;

import java.io.Serializable;

public class GroupReceiptsBean implements Serializable {
    private String accid;
    private String nickname;
    private String faceurl;
    /**
     * Stored as a double, 0.0 until set.
     */
    private double payCount;
    private boolean paid;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    /**
     * Nickname and face image can be set but not read back, since this class has no getters for
     * them.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFaceurl(String faceurl) {
        this.faceurl = faceurl;
    }

    public double getPayCount() {
        return payCount;
    }

    public void setPayCount(double payCount) {
        this.payCount = payCount;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
