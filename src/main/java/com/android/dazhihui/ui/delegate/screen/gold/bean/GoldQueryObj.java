/*
 * A Parcelable set of query parameters that can be passed between Android components: a style, a
 * start and end date as ints, and table headers. Each setter returns the object, so calls can be
 * chained.
 */
package com.android.dazhihui.ui.delegate.screen.gold.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class GoldQueryObj implements Parcelable {

    public static final Parcelable.Creator<GoldQueryObj> CREATOR = new Parcelable.Creator<GoldQueryObj>() {
        @Override
        public GoldQueryObj createFromParcel(Parcel parcel) {
            return new GoldQueryObj(parcel);
        }

        @Override
        public GoldQueryObj[] newArray(int i) {
            return new GoldQueryObj[i];
        }
    };

    public int style;

    /**
     * Stays 0 when no date is set, as does endDate.
     */
    public int startDate = 0;

    public int endDate = 0;

    public String[] headers = null;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the same order that writeToParcel writes them. Changing one order without
     * the other shifts every value; for example, startDate would land in style.
     */
    protected GoldQueryObj(Parcel in) {
        this.style = in.readInt();
        this.startDate = in.readInt();
        this.endDate = in.readInt();
        this.headers = in.createStringArray();
    }

    public GoldQueryObj() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.style);
        parcel.writeInt(this.startDate);
        parcel.writeInt(this.endDate);
        parcel.writeStringArray(this.headers);
    }

    public GoldQueryObj setStyle(int i) {
        this.style = i;
        return this;
    }

    public GoldQueryObj setHeaders(String[] headers) {
        this.headers = headers;
        return this;
    }

    public GoldQueryObj setStartDate(int i) {
        this.startDate = i;
        return this;
    }

    public GoldQueryObj setEndDate(int i) {
        this.endDate = i;
        return this;
    }
}
