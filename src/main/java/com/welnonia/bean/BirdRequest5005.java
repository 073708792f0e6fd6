package com.welnonia.bean;

/**
 * Function : [撤销转接]
 */
public class BirdRequest5005 {
    /**
     * 发消息者的accid
     */
    public String fromuser;

}
