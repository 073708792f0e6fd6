package com.ralviro.sdk.core.entity.system;

public class GetClipboardDataResp {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
