/*
 * Builds two fixed lists of ChannelItem entries, a user list of seven and an other list of eleven,
 * and hands them out through one shared, lazily created instance. getManage creates the instance
 * on its first call, and the constructor fills both lists through init. getUserChannel runs init
 * again before returning, which replaces both list objects. Any list obtained earlier, including
 * one from getOtherChannel, is then no longer the one the manager holds, and edits made to it are
 * lost.
 */
package com.android.dazhihui.ui.huixinhome;

import com.android.dazhihui.ui.huixinhome.model.ChannelItem;

import java.util.ArrayList;

public class ChannelManage {
    public static ChannelManage channelManage;
    public ArrayList<ChannelItem> defaultOtherChannels;
    public ArrayList<ChannelItem> defaultUserChannels;
    private boolean userExist;

    private ChannelManage() {
        this.userExist = false;
        init();
    }

    /**
     * num stays 0, so each num + k is just k. User entries take k = 1 to 7 as both first and third
     * argument, with last argument 1. Other entries take first arguments 8 to 18, third arguments
     * restarting at 1, and last argument 0.
     */
    private void init() {
        int num = 0;
        this.defaultUserChannels = new ArrayList();
        this.defaultOtherChannels = new ArrayList();
        this.defaultUserChannels.add(new ChannelItem(num + 1, "\u63a8\u8350", num + 1, 1));
        this.defaultUserChannels.add(new ChannelItem(num + 2, "\u70ed\u70b9", num + 2, 1));
        // The third and fourth user entries are the only ones built with a fifth argument, a code
        // string.
        this.defaultUserChannels.add(new ChannelItem(num + 3, "\u4e0a\u8bc1", num + 3, 1, "SH000001"));
        this.defaultUserChannels.add(new ChannelItem(num + 4, "\u6df1\u8bc1", num + 4, 1, "SZ399001"));
        this.defaultUserChannels.add(new ChannelItem(num + 5, "\u79d1\u6280", num + 5, 1));
        this.defaultUserChannels.add(new ChannelItem(num + 6, "\u4f53\u80b2", num + 6, 1));
        this.defaultUserChannels.add(new ChannelItem(num + 7, "\u519b\u4e8b", num + 7, 1));
        this.defaultOtherChannels.add(new ChannelItem(num + 8, "\u8d22\u7ecf", 1, 0));
        this.defaultOtherChannels.add(new ChannelItem(num + 9, "\u6c7d\u8f66", 2, 0));
        this.defaultOtherChannels.add(new ChannelItem(num + 10, "\u623f\u4ea7", 3, 0));
        this.defaultOtherChannels.add(new ChannelItem(num + 11, "\u793e\u4f1a", 4, 0));
        this.defaultOtherChannels.add(new ChannelItem(num + 12, "\u60c5\u611f", 5, 0));
        this.defaultOtherChannels.add(new ChannelItem(num + 13, "\u5973\u4eba", 6, 0));
        this.defaultOtherChannels.add(new ChannelItem(num + 14, "\u65c5\u6e38", 7, 0));
        this.defaultOtherChannels.add(new ChannelItem(num + 15, "\u5065\u5eb7", 8, 0));
        this.defaultOtherChannels.add(new ChannelItem(num + 16, "\u7f8e\u5973", 9, 0));
        this.defaultOtherChannels.add(new ChannelItem(num + 17, "\u6e38\u620f", 10, 0));
        // This last other-channel entry has order 11, continuing after the previous
        // other-channel entry.
        this.defaultOtherChannels.add(new ChannelItem(num + 18, "\u6570\u7801", 11, 0));
    }

    public static ChannelManage getManage() {
        if (channelManage == null) {
            channelManage = new ChannelManage();
        }
        return channelManage;
    }

    public ArrayList<ChannelItem> getUserChannel() {
        init();
        return this.defaultUserChannels;
    }

    public ArrayList<ChannelItem> getOtherChannel() {
        return this.defaultOtherChannels;
    }
}
