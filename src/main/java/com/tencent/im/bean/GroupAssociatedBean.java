/*
 * Pairs a group's id with its name; both are plain strings that stay null until set.
 */
package com.tencent.im.bean;

import java.io.Serializable;

public class GroupAssociatedBean implements Serializable {
    private String teamId;
    private String teamName;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }
}
