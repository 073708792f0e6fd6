// Stands in for the Tencent IM SDK's offline push token (push service id and device token).
package com.tencent.imsdk;

public class TIMOfflinePushToken {

    private long bussid;
    private String token;

    public TIMOfflinePushToken(long bussid, String token) {
        this.bussid = bussid;
        this.token = token;
    }

    public void setBussid(long bussid) {
        this.bussid = bussid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
