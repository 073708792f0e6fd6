/*
 * Serializable holder of one show's room id, host id, host avatar and title, so it can travel in
 * an Intent; LiveActivity reads it from "dzhLiveInfo" and uses only the room and host.
 */
package com.tencent.im.live.model;

import java.io.Serializable;

public class DzhLiveInfo implements Serializable {
    private String roomId;
    private String hostId;
    private String hostAvatar;
    private String title;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public String getHostAvatar() {
        return hostAvatar;
    }

    public void setHostAvatar(String hostAvatar) {
        this.hostAvatar = hostAvatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
