// Stands in for the Tencent IM SDK's user account description.
package com.tencent.imsdk;

public class TIMUser {

    private String identifier;
    private String appIdAt3rd;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setAppIdAt3rd(String appIdAt3rd) {
        this.appIdAt3rd = appIdAt3rd;
    }
}
