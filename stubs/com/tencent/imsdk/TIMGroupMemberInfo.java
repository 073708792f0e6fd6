// Stands in for the Tencent IM SDK's group member: identifier, name card, role and how long
// the member is muted (its end). Roles: 200 member, 300 admin, 400 owner.
package com.tencent.imsdk;

public class TIMGroupMemberInfo {

    public static final int ROLE_NORMAL = 200;
    public static final int ROLE_ADMIN = 300;
    public static final int ROLE_OWNER = 400;

    private final String user;
    private final String nameCard;
    private final int role;
    private final long silenceSeconds;
    private final long joinTime;

    public TIMGroupMemberInfo(String user, String nameCard, int role, long silenceSeconds, long joinTime) {
        this.user = user;
        this.nameCard = nameCard;
        this.role = role;
        this.silenceSeconds = silenceSeconds;
        this.joinTime = joinTime;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return nameCard;
    }

    public int getRole() {
        return role;
    }

    /** The time (seconds since 1970) up to which the member is muted; 0 when he may speak. */
    public long getSilenceSeconds() {
        return silenceSeconds;
    }

    public long getJoinTime() {
        return joinTime;
    }
}
