/*
 * Holds an id/name pair that can be sent in an Android Parcel. writeToParcel writes id and then
 * name, and the Parcel constructor reads them back in that same order, so the two methods must
 * change together.
 */
package com.tencent.im.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IMItemVo implements Parcelable {
    public String id;
    public String name;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    public IMItemVo() {
    }

    protected IMItemVo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances. newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<IMItemVo> CREATOR = new Creator<IMItemVo>() {
        @Override
        public IMItemVo createFromParcel(Parcel source) {
            return new IMItemVo(source);
        }

        @Override
        public IMItemVo[] newArray(int size) {
            return new IMItemVo[size];
        }
    };
}
