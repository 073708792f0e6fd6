/*
 * Connection states, each tied to a fixed integer code from 0 to 4. getCode and getStatusWithCode
 * convert between state and code, so the constructor codes and the switch cases must stay unique
 * and match each other.
 */
package com.ralviro.sdk.core.net.monitor;

/**
 * Description:网络状态
 *
 */
public enum NetWorkState {

    NONE(0),//无网络

    WIFI(1),//WIFI

    G2(2),//2G

    G3(3),//3G

    G4(4);//4G

    private int code;

    NetWorkState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }


    public static NetWorkState getStatusWithCode(int code) {
        switch (code) {
            case 0:
                return NetWorkState.NONE;
            case 1:
                return NetWorkState.WIFI;
            case 2:
                return NetWorkState.G2;
            case 3:
                return NetWorkState.G3;
            case 4:
                return NetWorkState.G4;
        }
        // Codes outside 0–4, such as -1 or 5, fall back to NONE instead of failing.
        return NetWorkState.NONE;
    }
}
