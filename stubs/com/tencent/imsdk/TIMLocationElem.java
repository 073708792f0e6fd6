// Stands in for the Tencent IM SDK's location element.
package com.tencent.imsdk;

/**
 * Keeps the description, empty at first, and both coordinates just as set.
 */
public class TIMLocationElem extends TIMElem {

    private String desc = "";
    private double latitude;
    private double longitude;

    @Override
    public TIMElemType getType() {
        return TIMElemType.Location;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
