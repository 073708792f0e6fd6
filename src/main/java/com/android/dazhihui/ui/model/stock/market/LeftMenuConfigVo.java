/*
 * Maps the config server's reply into public fields: a Header of switches, addresses, timings and
 * some menus, a Data block of menus, index marks and module settings, and the date the config was
 * fetched. LeftMenuItem is the shared shape for most menu lists in both blocks, and
 * LeftMenuMultiItem groups such items under a parent name. The only logic is isSameDay and
 * Header's toString; every other member simply holds a value.
 */
package com.android.dazhihui.ui.model.stock.market;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 左侧菜单及各类开关的配置, as the config server sends it (JSON).
 */
public class LeftMenuConfigVo {

    /**
     * Both blocks stay null when the reply omits them, so readers check before use.
     */
    public Header header;
    public Data data;
    /** 取到配置的日期, yyyyMMdd */
    public String time;

    /** Whether the config was fetched today. */
    public boolean isSameDay() {
        // Formats today as yyyyMMdd in the device's default time zone and compares it as text, so
        // a null time or a time kept in any other format never counts as the same day.
        return time != null && time.equals(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    public static class Header {
        public String vs;
        public String error;
        public String shareCode;
        public String authUrl;
        public String unAuthUrl;
        public String accountUrl;
        public String customer;
        public int isAuth;
        /** 1: the search page offers importing stocks */
        public int isUpload;
        public String detailUrl;
        public String simplDetailUrl;
        public String scourUrl;
        public String androidMarketUrl;
        public String huiYenDongUrl;
        public String aiAndroidRobot;
        public String level2Url;
        public String transactionUrl;
        public String zhhAccountUser;
        public String hisData;
        public String inTime;
        public String bdwPurchase;
        public String jzPurchase;
        public String stPurchase;
        public String wpdnPurchase;
        public int backMinute;
        public int backDefTabMinute;
        public int displayModul;
        public int displayModulNext;
        public int exposureTime;
        public long friendTimeDay;
        public int groupSpRem;
        public int groupTopMaxNum;
        public int hqGroupTop;
        public int hxKeepTime;
        public int hysSeconds;
        public int isKcBank;
        public int iskcbshou;
        public int kjSeconds;
        public int lengthTime;
        public int recSeconds;
        public int refreshTime;
        public int videoHspTimeSeconds;
        public int videoNum;
        public int videoSize;
        public int videoTimeSeconds;
        public int wordLength;
        public int wordNum;
        public List<String> KeyWordAlarm;
        public List<AgreementMsg> agreementMsg;
        public List<ImForbiddenTip> imForbiddenTips;
        /**
         * Same key as Data.hsMarket, but here each entry is a flat menu item.
         */
        public List<LeftMenuItem> hsMarket;
        public List<LeftMenuItem> indexMenu;
        public List<LeftMenuItem> leftTop;
        public List<LeftMenuItem> rightRmTop;
        public List<LeftMenuItem> zdpMenu;

        @Override
        public String toString() {
            // Reports only the version, error and three timing fields, leaving out the URLs and
            // lists.
            return "Header{vs=" + vs + ", error=" + error + ", backMinute=" + backMinute
                    + ", backDefTabMinute=" + backDefTabMinute + ", refreshTime=" + refreshTime + "}";
        }
    }

    public static class Data {
        public List<LeftMenuItem> agTradeMenu;
        public List<LeftMenuItem> gmyTradeMenu;
        public List<LeftMenuItem> config;
        public List<LeftMenuItem> cybMarket;
        public List<LeftMenuItem> kcMarket;
        public List<LeftMenuItem> xsbMarket;
        public List<LeftMenuItem> groupMenu;
        /**
         * Unlike Header.hsMarket, each entry here carries sub-items under a parent name.
         */
        public List<LeftMenuMultiItem> hsMarket;
        public List<LeftMenuMultiItem> hjMarket;
        public List<LeftMenuMultiItem> qhMarket;
        public List<LeftMenuMultiItem> qqMarket;
        public List<LeftMenuMultiItem> ownerMenu;
        public List<LeftMenuMultiItem> topMenu;
        /**
         * personalMenu and scIndex share the PersonalItem shape.
         */
        public List<PersonalItem> personalMenu;
        public List<PersonalItem> scIndex;
        public List<PageItem> huihui;
        public List<PageItem> newPersonal;
        public List<AdvSpace> advSpace;
        public List<ButtonConf> buttonConf;
        public List<GroupImItem> groupIm;
        public List<String> cybIndexMark;
        public List<String> engIndexMark;
        public List<String> hjIndexMark;
        public List<String> kcIndexMark;
        public List<String> xsbIndexMark;
        public List<String> indexNum;
        public List<String> selfIndex;
        public DomainUrl domainUrl;
        public StockGroupDisplay gubaModular;
        public HuiYouShuoModular hysModular;
    }

    /** 一个菜单项 */
    public static class LeftMenuItem {
        public String menuname;
        public String menutype;
        public String type;
        public String callurl;
        public int countid;
        public String imagepath;
        public String imagepathBlack;
        /** 是否显示红点, set on the client */
        public boolean isShowRed;
    }

    /** 带子菜单的菜单项 */
    public static class LeftMenuMultiItem {
        public int id;
        public String fname;
        /**
         * The entries shown under fname; null when the reply gives none.
         */
        public List<LeftMenuItem> subnames;
    }

    /** 个人中心的一项 */
    public static class PersonalItem {
        public int id;
        public String type;
        public String menuname;
        public String callurl;
        public int countid;
        public String imagepath;
        public String imagepathBlack;

        /**
         * Written out because the two other constructors would otherwise remove the implicit
         * no-argument one.
         */
        public PersonalItem() {
        }

        /**
         * Builds an item in code; the links, countid and images stay null or 0.
         */
        public PersonalItem(int id, String type, String menuname) {
            this.id = id;
            this.type = type;
            this.menuname = menuname;
        }

        public PersonalItem(int id, String type, String menuname, int countid) {
            // Chains to the three-argument constructor, then adds countid.
            this(id, type, menuname);
            this.countid = countid;
        }
    }

    /** 个人中心新版页面 */
    public static class PageItem {
        /**
         * Unlike the int ids of other items, this id is text.
         */
        public String id;
        public String callurl;
    }

    /** 广告位 */
    public static class AdvSpace {
        public String menuname;
        public String callurl;
        public int countid;
        public String imagepath;
        public String imagepathBlack;
    }

    /** 按钮配置 */
    public static class ButtonConf {
        public int id;
        public String bName;
        public String bUrl;
    }

    /** 禁言提示文案 */
    public static class ImForbiddenTip {
        public String type;
        public String content;
    }

    /** 协议 */
    public static class AgreementMsg {
        public String type;
    }

    /** 慧信默认分组 */
    public static class GroupImItem {
        public String groupName;
    }

    /** 股吧模块在哪些股票上显示 */
    public static class StockGroupDisplay {
        /** 1 所有股票都显示 */
        public int isDisplay;
        public List<String> typeDisplay;
        public List<String> stockDisplay;
    }

    /** 慧友说模块 */
    public static class HuiYouShuoModular {
        /** 0 不显示, 1 除 excludeDisplay 外都显示 */
        public int isDisplay;
        public List<String> excludeDisplay;
        public String hysName;
    }

    /** 各服务的地址 */
    public static class DomainUrl {
        public String KLINE_URL_CONFIG;
        public String KLINE_URL_CONFIG_FUND;
        public String PLATE_NEW_URL_CONFIG;
        public String SEARCH_LOG_URL;
        public String STOCK_US_NEWS_CONFIG;
    }
}
