/*
 * Keeps the current live broadcast's state in static fields with plain getters and setters, so all
 * code in the process reads and writes one shared copy. clear() resets every field to an empty or
 * zero default, with the camera set back to front.
 */
package com.tencent.im.live;

/**
 * 一些直播相关信息
 *
 */

public class CurrentLiveInfo {
    /**
     * Scope values for type; none of them is 0, which is the value clear() sets.
     */
    public final static int TYPE_ALL = 1; //全部
    public final static int TYPE_PERSON = 2; //只能自己
    public final static int TYPE_GROUP = 3; //只包含群成员

    /**
     * These strings are null until a setter runs, while clear() sets them to empty strings, so
     * callers can see either null or "".
     */
    private static String roomId;
    private static String title;
    private static String hostId;

    private static String hostName;
    private static String hostAvatar;
    private static String originGroupId;
    private static String label;
    /**
     * Beauty levels and interval are only stored here; no range is checked and each defaults to 0.
     */
    private static int beautyFace;
    private static int beautyWhite;
    private static int interval;

    /**
     * Starts true, meaning the front camera, and clear() restores true as well.
     */
    private static boolean cameraFront = true;
    /**
     * Stored as given by callers; nothing here advances it over time.
     */
    private static int second;  // 开播已过时间

    /**
     * Starts at 1 (private), but clear() sets it to 0 (public), so the value after a clear differs
     * from the initial one.
     */
    private static int isprivate = 1;   //  0=公开聊天厅  1=私有聊天厅
    /**
     * Meant to hold one of the TYPE_ constants, but the setter accepts any int.
     */
    private static int type;                //  TYPE_ALL, TYPE_PERSON, TYPE_GROUP..圈子用到
    /**
     * Both flags start false and clear() resets them to false.
     */
    private static boolean isLiving = false;
    private static boolean isFloatClicked = false;

    public static String getRoomId() {
        return roomId;
    }

    public static void setRoomId(String roomId) {
        CurrentLiveInfo.roomId = roomId;
    }

    public static String getTitle() {
        return title;
    }

    public static void setTitle(String title) {
        CurrentLiveInfo.title = title;
    }

    public static String getHostId() {
        return hostId;
    }

    public static void setHostId(String hostId) {
        CurrentLiveInfo.hostId = hostId;
    }

    public static String getHostName() {
        return hostName;
    }

    public static void setHostName(String hostName) {
        CurrentLiveInfo.hostName = hostName;
    }

    public static String getHostAvatar() {
        return hostAvatar;
    }

    public static void setHostAvatar(String hostAvatar) {
        CurrentLiveInfo.hostAvatar = hostAvatar;
    }

    public static String getOriginGroupId() {
        return originGroupId;
    }

    public static void setOriginGroupId(String originGroupId) {
        CurrentLiveInfo.originGroupId = originGroupId;
    }

    public static String getLabel() {
        return label;
    }

    public static void setLabel(String label) {
        CurrentLiveInfo.label = label;
    }

    public static boolean getCameraFront() {
        return cameraFront;
    }

    public static void setCameraFront(boolean cameraFront) {
        CurrentLiveInfo.cameraFront = cameraFront;
    }

    public static int getBeautyFace() {
        return beautyFace;
    }

    public static void setBeautyFace(int beautyFace) {
        CurrentLiveInfo.beautyFace = beautyFace;
    }

    public static int getBeautyWhite() {
        return beautyWhite;
    }

    public static void setBeautyWhite(int beautyWhite) {
        CurrentLiveInfo.beautyWhite = beautyWhite;
    }

    public static void setSecond(int second) {
        CurrentLiveInfo.second = second;
    }

    public static int getSecond() {
        return second;
    }

    public static int getIsprivate() {
        return isprivate;
    }

    public static void setIsprivate(int isprivate) {
        CurrentLiveInfo.isprivate = isprivate;
    }

    public static int getType() {
        return type;
    }

    public static void setType(int type) {
        CurrentLiveInfo.type = type;
    }


    public static int getInterval() {
        return interval;
    }

    public static void setInterval(int interval) {
        CurrentLiveInfo.interval = interval;
    }

    public static boolean isLiving() {
        return isLiving;
    }

    public static void setIsLiving(boolean isLiving) {
        CurrentLiveInfo.isLiving = isLiving;
    }

    public static boolean isFloatClicked() {
        return isFloatClicked;
    }

    public static void setFloatClicked(boolean floatClicked) {
        isFloatClicked = floatClicked;
    }

    /**
     * Each field is reset through its own setter; afterwards the string getters return "" rather
     * than null, numeric getters return 0, getCameraFront returns true and both flags are false.
     */
    public static void clear() {
        setHostAvatar("");
        setHostName("");
        setTitle("");
        setOriginGroupId("");
        setInterval(0);
        setBeautyFace(0);
        setBeautyWhite(0);
        setCameraFront(true);

        setHostId("");
        setIsprivate(0);
        setLabel("");
        setRoomId("");
        setSecond(0);
        setType(0);

        setIsLiving(false);
        setFloatClicked(false);
    }
}
