/*
 * Holds the parse result: the item count from the header, the zone count, and the zones with their
 * items. The two counts bound parse's loops. Implements Parcelable so the whole tree can be passed
 * between Android components.
 */
package com.android.dazhihui.ui.delegate.screen.newTrade.regionParser;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class Regions implements Parcelable {

    private int totalNum;
    private int zoneNum;
    private List<RegionZone> regionZones;

    public int getTotalNum() {
        return totalNum;
    }

    /**
     * Returns the first zone, in list order, whose isRegionInZone accepts the code. Returns null
     * when there are no zones, the code is empty, or no zone matches.
     */
    public RegionZone getRegionZoneByCode(String code) {
        if (regionZones != null && !regionZones.isEmpty()) {
            if (TextUtils.isEmpty(code)) {
                return null;
            }

            for (RegionZone regionZone : regionZones) {
                if (regionZone.isRegionInZone(code)) {
                    return regionZone;
                }
            }
        }

        return null;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getZoneNum() {
        return zoneNum;
    }

    public void setZoneNum(int zoneNum) {
        this.zoneNum = zoneNum;
    }

    public List<RegionZone> getRegionZones() {
        return regionZones;
    }

    public void setRegionZones(List<RegionZone> regionZones) {
        this.regionZones = regionZones;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, or the fields are
        // read back shifted.
        dest.writeInt(this.totalNum);
        dest.writeInt(this.zoneNum);
        dest.writeTypedList(this.regionZones);
    }

    public Regions() {
    }

    protected Regions(Parcel in) {
        this.totalNum = in.readInt();
        this.zoneNum = in.readInt();
        // If the zone list was null when written, writeTypedList records that, and this call
        // returns null rather than an empty list.
        this.regionZones = in.createTypedArrayList(RegionZone.CREATOR);
    }

    public static final Parcelable.Creator<Regions> CREATOR = new Parcelable.Creator<Regions>() {
        @Override
        public Regions createFromParcel(Parcel source) {
            return new Regions(source);
        }

        @Override
        public Regions[] newArray(int size) {
            return new Regions[size];
        }
    };
}
