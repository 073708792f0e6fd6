/*
 * Result carrying the network type as free text, which stays null until set.
 */
package com.ralviro.sdk.core.entity.system;

public class GetNetworkTypeResp {


    private String networkType;

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

}
