/*
 * Builds an online-state request; the constructor stamps the time and turns two booleans into the
 * string fields it carries.
 */
package com.welnonia.bean;

public class OnlineRequest {
    private long generatedTime;
    public String action;//push pull
    public String online;
    public String fromuser;

    public OnlineRequest(String fromuser , boolean isPush , boolean isOnline){
        this.generatedTime = System.currentTimeMillis();
        this.fromuser = fromuser;
        setAction(isPush);
        setOnline(isOnline);
    }

    public void setAction(boolean isPush) {
        // true gives "push" and false gives "pull"; no other value can be set here.
        if(isPush) {
            this.action = "push";
        }else{
            this.action = "pull";
        }
    }

    public void setOnline(boolean isOnline) {
        // Encodes the flag as "1" or "0", never null after construction.
        if(isOnline){
            this.online = "1";
        }else{
            this.online = "0";
        }
    }
}
