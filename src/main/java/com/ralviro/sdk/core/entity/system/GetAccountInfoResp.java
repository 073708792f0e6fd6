package com.ralviro.sdk.core.entity.system;

public class GetAccountInfoResp {

    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
