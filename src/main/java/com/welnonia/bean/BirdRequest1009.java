/*
 * Request comparing one user account with one expert account.
 */
package com.welnonia.bean;

public class BirdRequest1009 {

    /** 用户账号 */
    public String useract;
    /** 专家账号 */
    public String expertact;
    /**
     * chattype, comparetype and vip default to 1; the no-argument constructor keeps all three, and
     * the full one overrides only the first two.
     */
    public int chattype = 1;
    public int comparetype = 1;

    public int vip = 1;

    public BirdRequest1009() {

    }

    public BirdRequest1009(String useract, String expertact, int chattype, int comparetype) {
        this.useract = useract;
        this.expertact = expertact;
        this.chattype = chattype;
        this.comparetype = comparetype;
    }
}
