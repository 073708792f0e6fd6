/*
 * Serializable holder of one group member's grade details (account name, display name, icon, level
 * text, star level, role type and a robot flag), each read and written through a plain getter and
 * setter with no checks.
 */
package com.tencent.im.bean;

import java.io.Serializable;

public class GroupMemberGradeBean implements Serializable {
    private String userName;
    private String name;
    private String icon;
    /**
     * The level is kept as text, apart from the numeric starLevel.
     */
    private String level;
    private int starLevel;
    private int roleType;
    /**
     * Written through setIsRobot and read through isRobot; false until set.
     */
    private boolean robot;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public boolean isRobot() {
        return robot;
    }

    public void setIsRobot(boolean robot) {
        this.robot = robot;
    }
}
