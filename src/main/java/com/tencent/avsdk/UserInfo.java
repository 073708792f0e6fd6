/*
 * Keeps the current live user's phone, signature, name, avatar path and host flag in one eagerly
 * created shared instance; the values start null or false until set and live only in memory, so
 * they are gone when the process ends.
 */
package com.tencent.avsdk;

/**
 * 直播模块的当前用户信息
 */
public class UserInfo {

    private static final UserInfo INSTANCE = new UserInfo();

    private String userPhone;
    private String usersig;
    private String userName;
    private String headImagePath;
    private boolean isCreater;

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUsersig() {
        return usersig;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImagePath() {
        return headImagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    /** 是否是房间创建者（主播） */
    public boolean isCreater() {
        return isCreater;
    }

    public void setIsCreater(boolean isCreater) {
        this.isCreater = isCreater;
    }
}
