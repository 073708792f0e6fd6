/*
 * Holds the parsed reply for a user's home page channels: a result code and, under it, the account
 * with its shown and hidden channel lists. No setters exist, so callers only read what the reply
 * filled in. isEffective is the gate to check before using getResData.
 */
package com.android.dazhihui.ui.model.stock.market;

import java.util.List;

/**
 * The user's home page channels (JSON): the shown and the hidden ones, in order.
 */
public class HomePageChannelsConfigVo {

    /**
     * Starts at -1, so a reply that lacks a code never counts as effective.
     */
    private int resCode = -1;
    private ResDataBean resData;

    /** A reply the server answered without error and with data. */
    public boolean isEffective() {
        return resCode == 0 && resData != null;
    }

    public ResDataBean getResData() {
        return resData;
    }

    public static class ResDataBean {
        private String account;
        /**
         * Either list may be null if the reply leaves it out; the getters return it as it is.
         */
        private List<HomePageChannelsBean> showChannels;
        private List<HomePageChannelsBean> hideChannels;

        public String getAccount() {
            return account;
        }

        public List<HomePageChannelsBean> getShowChannels() {
            return showChannels;
        }

        public List<HomePageChannelsBean> getHideChannels() {
            return hideChannels;
        }

        /**
         * One channel entry; every field stays null, 0 or false when the reply omits it.
         */
        public static class HomePageChannelsBean {
            private String id;
            private String code;
            private String name;
            private String countid;
            /** 1 native page, 2 web page */
            private int callType;
            private String androidUrls;
            private boolean priority;

            public String getId() {
                return id;
            }

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            public String getCountid() {
                return countid;
            }

            public int getCallType() {
                return callType;
            }

            public String getAndroidUrls() {
                return androidUrls;
            }

            public boolean isPriority() {
                return priority;
            }
        }
    }
}
