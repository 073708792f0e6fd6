package com.ralviro.sdk.core.entity.system;

public class GetRequestedOrientationResp {

    private String orientation;

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
