/*
 * Top-level request object that groups the ad slot, media, location, device, network and client
 * sections, each held in a public field.
 */
package com.android.dazhihui.ui.widget.adv.ssp.bean;

public class RequestJSON {
    /**
     * 广告位相关信息
     */
    public Adslot adslot;

    /**
     * 媒介相关参数，是发起竞价请求的媒体APP程序介绍以及播放设备和系统细节。
     * 该参数可以帮助应该在竞标前了解广告适用的用户。
     */
    public Media media;

    /**
     * 地理位置信息
     */
    public Location location;

    /**
     * 终端信息
     */
    public Device device;

    /**
     * 网络相关信息
     */
    public Network network;

    /**
     * 客户端信息
     */
    public Client client;
}
