/*
 * Constant log tags for the contact list and for the user, friend, team and robot caches.
 */
package com.tencent.im.model;

public class UIKitLogTag {

    /**
     * 联系人列表
     */
    public final static String CONTACT = "CONTACT";
    public final static String USER_CACHE = "USER_CACHE";
    public final static String FRIEND_CACHE = "FRIEND_CACHE";
    public final static String TEAM_CACHE = "TEAM_CACHE";
    public final static String ROBOT_CACHE = "ROBOT_CACHE";

}
