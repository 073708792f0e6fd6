/*
 * Serializable holder of one group member's account, name card, role type and silence time, each
 * read and written through a plain getter and setter with no checks.
 */
package com.tencent.im.bean;

import java.io.Serializable;

public class GroupMemberInfo implements Serializable {
    private String user;
    private String nameCard;
    private int roleType;
    /**
     * Held as a long count of seconds, 0 until set.
     */
    private long silenceSeconds;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public long getSilenceSeconds() {
        return silenceSeconds;
    }

    public void setSilenceSeconds(long silenceSeconds) {
        this.silenceSeconds = silenceSeconds;
    }
}
