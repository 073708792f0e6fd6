/*
 * Describes one live broadcast event parsed from JSON keys such as liveRequestID, and can be sent
 * in a Parcel. writeToParcel and the Parcel constructor handle the seven fields in the same order
 * (id, host, answerId, type, agree, room, title), so adding a field means changing both in step.
 * isAdminLive derives the kind of invitation from agree and answerId.
 */
package com.tencent.im.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LiveInfo implements Parcelable {

    /**
     * "liveRequestID": "6541515357888626688",
     * "liveReciverID": "host001",
     * "liveSenderID": "member001",
     * "liveType": "1",
     * "liveResult": true,
     * "liveRoomID": -1,
     * "liveRoomTitle": ""
     */

    /**
     * 这个是管理员发起的直播的id
     */
    @SerializedName("liveRequestID")
    public String id;
    /**
     * 接收者，也是直播的主持人(高级认证用户)
     */
    @SerializedName("liveReciverID")
    public String host;
    /**
     * 发送者，收到这条消息后在直播间举手的用户
     */
    @SerializedName("liveSenderID")
    public String answerId;
    /**
     * 1:开始直播 2:结束直播
     */
    @SerializedName("liveType")
    public int type;
    /**
     * true:交互邀请 false:管理员直播邀请
     */
    @SerializedName("liveResult")
    public boolean agree;

    @SerializedName("liveRoomID")
    public int room;
    @SerializedName("liveRoomTitle")
    public String title;

    public boolean isAdminLive(){
        // True only when agree is false and answerId is null or empty. For example, agree=false
        // with answerId="" gives true, while agree=false with answerId="member001" gives false.
        return !agree && TextUtils.isEmpty(answerId);
    }

    public LiveInfo() {

    }

    protected LiveInfo(Parcel in) {
        id = in.readString();
        host = in.readString();
        answerId = in.readString();
        type = in.readInt();
        // Reads back the byte written for agree, so any non-zero value becomes true.
        agree = in.readByte() != 0;
        room = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(host);
        dest.writeString(answerId);
        dest.writeInt(type);
        // The boolean is stored as one byte, 1 for true and 0 for false, and it must stay at this
        // position to match the constructor's reads.
        dest.writeByte((byte) (agree ? 1 : 0));
        dest.writeInt(room);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel in) {
            return new LiveInfo(in);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };
}
