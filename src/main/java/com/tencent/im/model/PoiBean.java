/*
 * Pairs an AMap PoiItem with a checked flag, so a selection state can be kept next to each place
 * result; the two fields start as null and false.
 */
package com.tencent.im.model;

import com.amap.api.services.core.PoiItem;

public class PoiBean {

    private PoiItem poiItem;
    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }


    public PoiItem getPoiItem() {
        return poiItem;
    }

    public void setPoiItem(PoiItem poiItem) {
        this.poiItem = poiItem;
    }

}
