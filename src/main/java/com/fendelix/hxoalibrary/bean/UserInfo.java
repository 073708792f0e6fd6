/*
 * Parcelable bundle of six strings: mobile, channel, ext and three device fields. The Parcel
 * constructor reads them in the same order writeToParcel writes them. Only the device fields have
 * setters, so mobile, childOpenAcctChannel and ext get values only from a Parcel.
 */
package com.fendelix.hxoalibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 开户用户信息：手机号、渠道、扩展参数，以及请求头用的设备信息
 */
public class UserInfo implements Parcelable {

    private String mobile;
    private String childOpenAcctChannel;
    private String ext;
    private String deviceId;
    private String deviceType;
    private String v;

    public UserInfo() {
    }

    /**
     * The read order must match writeToParcel field for field. Because every field is a string, a
     * mismatch silently swaps values instead of failing.
     */
    protected UserInfo(Parcel in) {
        mobile = in.readString();
        childOpenAcctChannel = in.readString();
        ext = in.readString();
        deviceId = in.readString();
        deviceType = in.readString();
        v = in.readString();
    }

    public String getMobile() {
        return mobile;
    }

    public String getChildOpenAcctChannel() {
        return childOpenAcctChannel;
    }

    public String getExt() {
        return ext;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mobile);
        dest.writeString(childOpenAcctChannel);
        dest.writeString(ext);
        dest.writeString(deviceId);
        dest.writeString(deviceType);
        dest.writeString(v);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Looked up by the Parcelable mechanism to rebuild UserInfo objects.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
