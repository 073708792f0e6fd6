/*
 * Holds the connection parameters for a video session (stream server host and port, login name and
 * password, room number and password, and remote user id) and carries them between Android
 * components as a Parcelable. Apart from getters and setters, the class only writes and reads
 * these seven fields, and writeToParcel and the Parcel constructor must use the same fields in the
 * same order.
 */
package com.solrador.ztb.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频见证的连接参数：流媒体服务地址和端口、登录账号、房间和坐席（远端用户）编号
 */
public class VideoInfo implements Parcelable {

    private String anyChatStreamIpOut;
    private int anyChatStreamPort;
    private String userName;
    private String loginPwd;
    private int roomId;
    private String roomPwd;
    private int remoteId;

    public VideoInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; a new field must go at the
     * same place in both, or later values land in the wrong fields.
     */
    protected VideoInfo(Parcel in) {
        anyChatStreamIpOut = in.readString();
        anyChatStreamPort = in.readInt();
        userName = in.readString();
        loginPwd = in.readString();
        roomId = in.readInt();
        roomPwd = in.readString();
        remoteId = in.readInt();
    }

    public String getAnyChatStreamIpOut() {
        return anyChatStreamIpOut;
    }

    public void setAnyChatStreamIpOut(String anyChatStreamIpOut) {
        this.anyChatStreamIpOut = anyChatStreamIpOut;
    }

    public int getAnyChatStreamPort() {
        return anyChatStreamPort;
    }

    public void setAnyChatStreamPort(int anyChatStreamPort) {
        this.anyChatStreamPort = anyChatStreamPort;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public int getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(int remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // String fields may be null; writeString and readString carry null through unchanged.
        dest.writeString(anyChatStreamIpOut);
        dest.writeInt(anyChatStreamPort);
        dest.writeString(userName);
        dest.writeString(loginPwd);
        dest.writeInt(roomId);
        dest.writeString(roomPwd);
        dest.writeInt(remoteId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a Parcel through this field, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
