/*
 * Parcelable bundle of chat-screen arguments: peer and own ids, role, call type, expert details,
 * session id and remaining text-chat time. Booleans are stored as 1/0 ints, so only strings and
 * ints are written and read. The Parcel constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package com.welnonia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Function : [chatActivity使用的自定义bean类]
 */
@SuppressWarnings("all")
public class ChatActivityData implements Parcelable {

    public String mToUserId;
    public String mToUserName;
    public String mFromUserId;
    public int mRoleType;
    public int isGlobal;
    public int callType = 1;

    public int callTeacher;
    public String teacherAccid;
    public String currentSessionid;
    // 专家头像
    public String teacherImage;
    // 文字聊天剩余时间
    public int textChatTimeLeft;

    /**
     * Reads in write order. teacherImage comes before currentSessionid here, which differs from
     * the field declarations; reordering one side without the other would swap those strings or
     * misread the ints that follow.
     */
    protected ChatActivityData(Parcel in) {
        mToUserId = in.readString();
        mToUserName = in.readString();
        mFromUserId = in.readString();
        mRoleType = in.readInt();
        isGlobal = in.readInt();
        callType = in.readInt();
        callTeacher = in.readInt();
        teacherAccid = in.readString();
        teacherImage = in.readString();
        currentSessionid = in.readString();
        textChatTimeLeft = in.readInt();
    }

    public ChatActivityData(String fromUserId, String toUserId, String toUserName,
                            int roleType, int callType, boolean isGlobal, boolean callTeacher, String teacherAccid, String currentSessionid, String teacherImage,
                            int textChatTimeLeft) {
        mFromUserId = fromUserId;
        mToUserId = toUserId;
        mToUserName = toUserName;
        mRoleType = roleType;
        this.callType = callType;
        // Converted to 1 or 0 so the value can be written with writeInt.
        this.isGlobal = isGlobal ? 1 : 0;
        this.callTeacher = callTeacher ? 1 : 0;
        this.teacherAccid = teacherAccid;
        this.currentSessionid = currentSessionid;
        this.teacherImage = teacherImage;
        this.textChatTimeLeft = textChatTimeLeft;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mToUserId);
        dest.writeString(mToUserName);
        dest.writeString(mFromUserId);
        dest.writeInt(mRoleType);
        dest.writeInt(isGlobal);
        dest.writeInt(callType);
        dest.writeInt(callTeacher);
        dest.writeString(teacherAccid);
        dest.writeString(teacherImage);
        dest.writeString(currentSessionid);
        dest.writeInt(textChatTimeLeft);
    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; Android uses it to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<ChatActivityData> CREATOR = new Creator<ChatActivityData>() {
        @Override
        public ChatActivityData createFromParcel(Parcel in) {
            return new ChatActivityData(in);
        }

        @Override
        public ChatActivityData[] newArray(int size) {
            return new ChatActivityData[size];
        }
    };
}
