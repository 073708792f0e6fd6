/*
 * Collects the constants the app shares in one interface: string keys, numeric screen identifiers,
 * numeric command codes, market and instrument type codes, drawing and menu indices, separators,
 * and fixed endpoint strings. It has no methods and no behaviour. Code reaches the values either
 * by qualifying them with GameConst or by implementing the interface, which brings every name into
 * scope unqualified. The values are plain ints, bytes and strings, so any comparison sees only the
 * value and never the name. Distinct names that share a value therefore cannot be told apart at
 * runtime; such pairs are noted where they occur.
 */
package com.android.dazhihui;

/**
 * Every field declared here is implicitly public, static and final, whether or not it spells out
 * those modifiers. The bare declarations near the top and the URL strings are therefore constants,
 * just like the ones marked public static final further down.
 */
public interface GameConst {
	/**
	 * Connection modes take 1 to 3. The hexadecimal literals are ordinary ints, so 0x01 compares
	 * equal to 1. Zero is not among these modes.
	 */
	int CONNECT_CMNET = 0x01;
	int CONNECT_CMWAP = 0x02;
	int CONNECT_CTWAP = 0x03;
	String SHORTCUT_CHOICE = "SHORTCUT_CHOICE";
	
	/**
	 * Most key strings from here on hold exactly their own constant's name; for example, USER_NAME
	 * is "USER_NAME". The spelling in CONNCET_SUCCESS is part of its value, so renaming the
	 * constant keeps the key, while editing the string creates a different key.
	 */
	String CONNCET_SUCCESS="CONNCET_SUCCESS";
	String COMPANY_ID = "COMPANY_ID";
	String USER_NAME = "USER_NAME";
	String PHONE_NUMBER = "PHONE_NUMBER";
	String USER_PASSWORD = "USER_PASSWORD";
	String USER_ID = "USER_ID";
	String IS_VIP = "IS_VIP";
	String SYSTEM_ID = "SYSTEM_ID";
	String USER_RANID = "USER_RANID";
	/**
	 * These two break the name-equals-value pattern. Each carries its own string, so searching the
	 * text for the constant's name will not find its value.
	 */
	String RMS_NAME = "DAZHIHUI";
	String SECURITIES_RMS = "GTJA";
	String WIDGET_STOCK = "WIDGET_STOCK";
	/**
	 * Host and port are joined by a colon in one string. Splitting at the last ':' gives "7777",
	 * which is still text and must be parsed before it can be used as an int.
	 */
	String HTTP_TRADE_HOST = "203.0.113.10:7777";
	String WEIBO_LOGIN_INFO = "WEIBO_LOGIN_INFO";
	String AUTO_LOGIN = "AUTO_LOGIN";
	String TIME_KLINE = "TIME_KLINE";
	String TIME_MINUTE = "TIME_MINUTE";
	String TIME_RANK = "TIME_RANK";
	String TABLE_F10 ="TABLE_F10";
	String TABLE_STRETCH ="TABLE_STRETCH";
	/**
	 * These values are lowercase, unlike the keys above. TRADE_TYPE's "type" is the same string as
	 * BUNDLE_KEY_TYPE further down, so if both keys are used in one map they address the same
	 * entry.
	 */
	String TRADE_ACCOUNT = "account";
	String TRADE_DEPART = "depart";
	String TRADE_TYPE = "type";
	/**
	 * There are three parallel sets of check, id and title keys, distinguished by no suffix, _2
	 * and _3. Adding a set means adding all three keys with the same suffix.
	 */
	String HOTKEY_CHECK = "HOTKEY_CHECK";
	String HOTKEY_CHECK_2 = "HOTKEY_CHECK_2";
	String HOTKEY_CHECK_3 = "HOTKEY_CHECK_3";
	String HOTKEY_ID = "HOTKEY_ID";
	String HOTKEY_ID_2 = "HOTKEY_ID_2";
	String HOTKEY_ID_3 = "HOTKEY_ID_3";
	String HOTKEY_TITLE = "HOTKEY_TITLE";
	String HOTKEY_TITLE_2 = "HOTKEY_TITLE_2";
	String HOTKEY_TITLE_3 = "HOTKEY_TITLE_3";
	int KEYCODE_TV_CHANGE = 18;
	int KEYCODE_TV_CHANNEL_ADD = 166;
	int KEYCODE_TV_CHANNEL_DEL = 167;
	int GZQH_INDEX = 65533;
	int USER_ACTION_MINUTE_DDJK = 1075;
	/**
	 * WAP page ids run from 1 to 31, but no constant has 17 or 29. A loop over 1 to 31 therefore
	 * meets two values that match no name here.
	 */
	int WAP_BKJC = 1;
	int WAP_JDTJ = 2;
	int WAP_TOP = 3;
	int WAP_LAST = 4;
	int WAP_RANK = 5;
	int WAP_INDEX = 6;
	int WAP_FUND = 7;
	int WAP_MINE = 8;
	int WAP_INEX=9;
	int WAP_PING=10;
	int WAP_WAIHUI=11;
	int WAP_HONGKONG=12;
	int WAP_RMB=13;
	int WAP_TRADE=14;
	int WAP_ACCOUNT=15;
	int WAP_SETTING=16;
	int WAP_TOLDF=18;
	int WAP_REGISTER=19;
	int WAP_GWQH=20;
	int WAP_CYB=21;
	int WAP_HELP=22;
	int WAP_JSKF=23;
	int WAP_GZQH=24;
	int WAP_LOGIN=25;
	int WAP_LOGIN_2=26;
	int WAP_GUESS = 27;
	int WAP_BIND = 28;
	int WAP_DDE = 30;
	int WAP_STOCKLATER_KLINE = 31;
	/**
	 * KIND_ONE to KIND_SIX take 0 to 5, even though KIND_SIX is declared first. KIND_SUM is 6,
	 * their count, so an array of length KIND_SUM can be indexed by any KIND_ value, and index 5
	 * is KIND_SIX.
	 */
	public static final int KIND_SIX = 5;
	public static final int KIND_ONE = 0;
	public static final int KIND_TWO = 1;
	public static final int KIND_THREE = 2;
	public static final int KIND_FOUR = 3;
    public static final int KIND_FIVE = 4;
    public static final int KIND_SUM = 6;
	/**
	 * Zero means shown and one means not shown, the reverse of reading the value as a flag where 1
	 * is on.
	 */
	public static final int INFO_IS_SHOW = 0;
	public static final int INFO_NOT_SHOW = 1;
	public static final String PHONE_TYPE_MOTO_A1680 = "A1680";
	/**
	 * These URL strings carry no modifiers but are still public static final. Baseurl ends in '/',
	 * so a page path can be appended to it without adding a separator.
	 */
	public String Baseurl = "http://news.example/wap/html/1/";
	public String infoUrl = "http://news.example/wap/news/news/gaoduan/index.html";
	public String mainMenuUrl = "http://news.example/staticize/index_android.html";
	public String changePwdUrl = "http://portal.example/market/changepwd";
	public String registerUrl = "http://portal.example/market/register";
	public String roadShowUrl = "http://portal.example/market/";
	public String ztjkUrl = "http://news.example/wap/news/ztjk/index.html";
	/**
	 * The array has four host:port entries at indices 0 to 3, all with the same port. The implicit
	 * final fixes only the array reference, not its elements.
	 */
	public String[] HTTP_SERVER = new String[]{"203.0.113.1:12346","203.0.113.2:12346","203.0.113.3:12346","203.0.113.4:12346"};
    /**
     * These keys equal their own names, like those at the top.
     */
    public String SERIP= "SERIP";
    public String SERVER_CHOICE="SERVER_CHOICE";
	public final static String URL_JSON_NEWS="http://news.example/wap/news/news/gaoduan/zindex.json";
	public String phoneDefault = "400-12345678";
	/**
	 * The value ends in '=', so text appended directly after it becomes the value half of a
	 * name=value pair.
	 */
	public static final String YDUI_TAG = "dzhyduiname=";
	/**
	 * The value is a name=value pair ending in '&', so another pair can follow without an extra
	 * separator. 8192 equals 1 << 13, and 13 is the value of LIMIT_FXJ.
	 */
	public static final String LIMIT_FXJ_TAG = "l=8192&";
	public static final String GPRS_CHOICE = "GPRS_CHOICE";
	public static final String LIMITS = "LIMITS";
	public static final String MESSAGEBOX_CHOICE="MESSAGEBOX_CHOICE";
	public static final String SMSMESSAGEBOX_CHOICE="SMSMESSAGEBOX_CHOICE";
	public static final String STOCK_LATER = "STOCK_LATER";
	public static final String STOCK_FREE = "STOCK_FREE";
	public static final String AD_IMAGE = "AD_IMAGE";
	public static final String AD_IMAGE_ID = "AD_IMAGE_ID";
	/**
	 * The LIMIT_ indices are declared out of order, but together they use each value from 0
	 * through 13 exactly once, fourteen in all. An array of length 14 can therefore be indexed by
	 * all of them with no slot shared.
	 */
	public static final int LIMIT_QQZS = 0;
	public static final int LIMIT_WHSC = 1;
	public static final int LIMIT_GGSC = 2;
	public static final int LIMIT_GSZB = 3;
	public static final int LIMIT_JDTJ = 4;
	public static final int LIMIT_ZJJG = 5;
	public static final int LIMIT_DZHYJ = 6;
	public static final int LIMIT_LEVEL2_SH = 8;
	public static final int LIMIT_LEVEL2_SZ = 7;
	public static final int LIMIT_LEVEL2_GOLD = 10;
	public static final int LIMIT_BS = 9;
	public static final int LIMIT_DDE = 12;
	public static final int LIMIT_STOCK_POND = 11;
	public static final int LIMIT_FXJ = 13;
	/**
	 * This has the same pair form as LIMIT_FXJ_TAG. 1024 equals 1 << 10, and 10 is the value of
	 * LIMIT_LEVEL2_GOLD.
	 */
	public static final String LIMIT_LEVEL2_GOLD_TAG = "l=1024&";
	public static final String FIRST_WARN = "FIRST_WARN";
	public static final String STOCKPOND_WARN = "STOCKPOND_WARN";
	public static final String INFO_AUTO_SHOW = "INFO_AUTO_SHOW";
	
	/**
	 * These are single-character strings. If one is passed to String.split or another regex
	 * method, '*' and '+' are regex operators and must be quoted, while ' ', ':' and '%' match
	 * literally.
	 */
	public static final String SIGN_XINGHAO = "*";
	public static final String SIGN_ADDGHAO = "+";
	public static final String SIGN_KONGGEHAO=" ";
	public static final String SIGN_EN_MAOHAO=":";
	public static final String SIGN_BAIFENHAO="%";
	/**
	 * Screen ids share one int space, spread over value ranges. The ids 700 to 703 sit apart from
	 * the numbered menu groups below.
	 */
	public static final int SCREEN_HKS = 700;
	public static final int SCREEN_TABLEF10 = 701;
	public static final int SCREEN_FISRTVIEW_SET = 702;
	public static final int SCREEN_INFOSHOW_SET = 703;
	
	/**
	 * SCREEN_BULL (101), declared further down, lies between SCREEN_LOGIN (100) and SCREEN_UPDATE
	 * (102). Ids are not grouped by declaration order, so check values across the whole file
	 * before taking a new one.
	 */
	public static final int SCREEN_LOGIN = 100;
	public static final int SCREEN_SEARCH = 200;
	public static final int SCREEN_UPDATE = 102;
	/**
	 * The main menu is 1000 and its submenus take 1001 to 1005. Each submenu differs from
	 * SCREEN_MAINMENU by 1 to 5; for example, 1003 - 1000 = 3.
	 */
	public static final int SCREEN_MAINMENU = 1000;
	public static final int SCREEN_SUBMENU01 = 1001;
	public static final int SCREEN_SUBMENU02 = 1002;
	public static final int SCREEN_SUBMENU03 = 1003;
	public static final int SCREEN_SUBMENU04 = 1004;
	public static final int SCREEN_SUBMENU05 = 1005;
	/**
	 * The info screens step by 100, from 2200 to 2500. They share the 2000s with the minute and
	 * K-line screens.
	 */
	public static final int SCREEN_INFO_TIME = 2200;
	public static final int SCREEN_INFO_LANDMINE = 2300;
	public static final int SCREEN_INFO_BASE = 2400;
	public static final int SCREEN_INFO_IMPORT = 2500;
	/**
	 * The minute screens use 2000 to 2005 plus 2010, and the K-line screens use 2100 and 2101. The
	 * stock and index detail ids, 2030 and 2040, appear further down in the same range.
	 */
	public static final int SCREEN_MINUTE  = 2000;
	public static final int SCREEN_MINUTE_MENU  = 2001;
	public static final int SCREEN_MINUTE_DETAIL  = 2002;
	public static final int SCREEN_MINUTE_FRIEND = 2003;
	public static final int SCREEN_MINUTE_NEWS = 2004;
	public static final int SCREEN_MINUTE_SHOW = 2005;
	public static final int SCREEN_STOCK_PAY = 2010;
	public static final int SCREEN_KLINE  = 2100;
	public static final int SCREEN_KLINE_MENU  = 2101;
	public static final int SCREEN_MINE_STOCK_LIST = 1100;
	public static final int SCREEN_MINE_SET_LIST = 1101;
	public static final int SCREEN_LATER_STOCK_LIST = 1110;
	/**
	 * Trading screens share the 3000 block but are not declared in value order; for example, 3012
	 * comes before 3004. A free id must be checked by value against this group, against the
	 * SCREEN_ ids from 3045 to 3091, and against 3100.
	 */
	public static final int SCREEN_MOBILE_DATA = 3000;
	public static final int SCREEN_MOBILE_LOGIN = 3001;
	public static final int SCREEN_TRADE_LOGIN = 3002;
	public static final int SCREEN_TRADE_HOLDINGTABLE = 3012;
	public static final int SCREEN_TRADE_LUCKYTABLE = 3013;
	public static final int SCREEN_TRADE_REGIONPART = 3004;
	public static final int SCREEN_TRADE_REGIONTABLE = 3003;
	public static final int SCREEN_TRADE_REMOVEACCOUNT = 3005;
	public static final int SCREEN_TRADE_BARGAINTABLEH = 3011;
	public static final int SCREEN_TRADE_BARGAINTABLE = 3010;
	public static final int SCREEN_TRADE_ENTRUSTTABLE = 3009;
	public static final int SCREEN_TRADE_ENTRUST = 3007;
	public static final int SCREEN_TRADE_CANCEL = 3008;
	public static final int SCREEN_TRADE_CAPITAL = 3006;
	public static final int SCREEN_TRADE_FUNDENTRUST = 3014;
	public static final int SCREEN_TRADE_FUNDATONE = 3015;
	public static final int SCREEN_TRADE_IFUNDENTRUST = 3016;
	public static final int SCREEN_TRADE_IFUNDATONE = 3017;
	public static final int SCREEN_TRADE_FUNDCANCEL = 3018;
	public static final int SCREEN_TRADE_FUNDENTRUSTTABLE = 3019;
	public static final int SCREEN_TRADE_FUNDBARGAINTABLE = 3020;
	/**
	 * SCREEN_TRADE_FUNDHOLDINGTABLE and SCREEN_TRADE_FUNDOPENTABLE both equal 3021. A comparison
	 * against one also matches the other, and Java rejects the two as case labels in the same
	 * switch.
	 */
	public static final int SCREEN_TRADE_FUNDHOLDINGTABLE = 3021;
	public static final int SCREEN_TRADE_FUNDOPENTABLE = 3021;
	public static final int SCREEN_TRADE_TRANSFER = 3022;
	public static final int SCREEN_TRADE_FUNDTRANSFER = 3085;
	public static final int SCREEN_TRADE_FUNDDIVIDEND = 3084;
	public static final int SCREEN_TRADE_TRANSFERTABLE = 3023;
	public static final int SCREEN_TRADE_FUNDCOMPANYTABLE = 3024;
	public static final int SCREEN_TRADE_FUNDOPENFORM = 3025;
	public static final int SCREEN_TRADE_FUNDMENU = 3026;
	public static final int SCREEN_TRADE_IFUNDMENU = 3027;
	public static final int SCREEN_TRADE_TRANSFERMENU = 3028;
	public static final int SCREEN_TRADE_EXITPROMPT = 3029;
	public static final int SCREEN_TRADE_REGISTERPROMPT = 3030;
	public static final int SCREEN_FUND_REGISTERPROMPT = 3031;
	public static final int SCREEN_TRADE_LUCKYFORM = 3033;
	public static final int SCREEN_TRADE_ACCOUNTLIST = 3034;
	public static final int SCREEN_TRADE_BARGAINFORM = 3032;
	/**
	 * Together with SCREEN_TRADE_FUNDDIVIDEND (3084) and SCREEN_TRADE_FUNDTRANSFER (3085),
	 * declared earlier, these take every id from 3072 through 3086.
	 */
	public static final int SCREEN_TRADE_ENTRUST_BUY = 3072;
	public static final int SCREEN_TRADE_ENTRUST_SELL = 3073;
	public static final int SCREEN_TRADE_ENTRUST_B2T = 3074;
	public static final int SCREEN_TRADE_ENTRUST_T2B = 3075;
	public static final int SCREEN_FUND_ENTRUST_RG = 3076;
	public static final int SCREEN_FUND_ENTRUST_SG = 3077;
	public static final int SCREEN_FUND_ATONE = 3078;
	public static final int SCREEN_IFUND_ENTRUST_SG = 3079;
	public static final int SCREEN_IFUND_ATONE = 3080;
	public static final int SCREEN_IFUND_ENTRUST_RG = 3081;
	public static final int SCREEN_TRADE_SYNCHCODES = 3082;
	public static final int SCREEN_TRADE_SERVICEINFO = 3083;
	public static final int SCREEN_TRADE_ACCOUNTPASS = 3086;
	public static final int SCREEN_TRADE_ENTRUST_B2T_MONEY = 3100;
	/**
	 * User screens take 500 to 505.
	 */
	public static final int SCREEN_USER = 500;
	public static final int SCREEN_USER_REGISTER = 501;
	public static final int SCREEN_USER_LOGIN = 502;
	public static final int SCREEN_USER_BIND = 503;
	public static final int SCREEN_USER_INFO = 504;
	public static final int SCREEN_USER_RELOGIN = 505;
	
	public static final int SCREEN_TRADE_LIST = 5500;
	public static final int SCREEN_TRADE_ITEM = 5501;
	
	/**
	 * These ids, 3045 to 3071, lack the TRADE prefix but sit in the same block. They stay distinct
	 * from the SCREEN_TRADE_ ids only by value.
	 */
	public static final int SCREEN_MESSAGE = 3045;
	public static final int SCREEN_PROTECTORFORM = 3046;
	public static final int SCREEN_CANCEL = 3047;
	public static final int SCREEN_SERVICEINFO = 3048;
	public static final int SCREEN_AUTHENTICATION_REGISTERED = 3049;
	public static final int SCREEN_TRADEMENU = 3050;
	public static final int SCREEN_IFUNDMENU = 3052;
	public static final int SCREEN_TRANSFERMENU = 3053;
	public static final int SCREEN_CANCELTABLE = 3054;
	public static final int SCREEN_ENTRUSTTABLE = 3055;

	public static final int SCREEN_FUNINFO_TABLE = 3110;
	
	
	/**
	 * Fund screens use 2601, 2602 and 2611 to 2616. The matching COMM_FUND_ codes are not a fixed
	 * offset away: JZZS is 2311 against 2611, but CGLB is 2312 against 2613. One therefore cannot
	 * be derived from the other by arithmetic.
	 */
	public static final int SCREEN_FUND_QBJJ = 2601;
	public static final int SCREEN_FUND_HBJJ = 2602;
	public static final int SCREEN_FUND_JBGK = 2612;
	public static final int SCREEN_FUND_JZZS = 2611;
	public static final int SCREEN_FUND_CGLB = 2613;
	public static final int SCREEN_FUND_FEBD = 2614;
	public static final int SCREEN_FUND_CYJG = 2615;
	public static final int SCREEN_FUND_XWGG = 2616;
	
	public static final int SCREEN_BARGAINTABLEH = 3058;
	public static final int SCREEN_CAPITALTABLE = 3059;
	public static final int SCREEN_HOLDERTABLE = 3057;
	public static final int SCREEN_LUCKYTABLE = 3060;

	public static final int SCREEN_FUNDMENU = 3051;
	public static final int SCREEN_TRANSFERTABLE = 3066;
	public static final int SCREEN_FUNDHOLDINGTABLE = 3062;
	public static final int SCREEN_FUNDOPENTABLE = 3061;
	public static final int SCREEN_FUNDOPENFORM = 3071;
	public static final int SCREEN_FUNDENTRUSTTABLE = 3064;
	public static final int SCREEN_FUNDENTRUSTFORM = 3087;
	public static final int SCREEN_FUNDCANCELTABLE = 3065;
	public static final int SCREEN_FUNDCOMPANYTABLE = 3067;
	public static final int SCREEN_FUNDBARGAINFORM = 3070;
	public static final int SCREEN_FUNDBARGAINTABLE = 3063;
	public static final int SCREEN_LUCKYFORM = 3069;
	public static final int SCREEN_BARGAINFORM = 3068;
	/**
	 * SCREEN_MONEY_LIST_TABLE (3088), SCREEN_WARRANT (3089) and SCREEN_MONEY_CHECK_TABLE (3091)
	 * leave 3090 without a name.
	 */
	public static final int SCREEN_MONEY_LIST_TABLE = 3088;
	public static final int SCREEN_MONEY_CHECK_TABLE = 3091;

	public static final int SCREEN_WARRANT = 3089;

	/**
	 * Image view indices run from 0 to 14, contiguous in declaration order, so an array of 15
	 * covers them all.
	 */
	public static final int imageView_mineStock = 0;
	public static final int imageView_edit = 1;
	public static final int imageView_addNumStock = 2;
	public static final int imageView_addStock = 3;
	public static final int imageView_delStock = 4;
	public static final int imageView_refresh = 5;
	public static final int imageView_bdg = 6;
	public static final int imageView_qqzs = 7;
	public static final int imageView_gnzs = 8;
	public static final int imageView_kfjj = 9;
	public static final int imageView_fbjj = 10;
	public static final int imageView_shgz = 11;
	public static final int imageView_szgz = 12;
	public static final int imageView_zdsz = 13;
	public static final int imageView_dzh = 14;
	
	/**
	 * World-market screens use 5000 for the group, then 5001, 5002 and 5005, then 5100 to 5105
	 * declared in mixed order. SUB_ACTIVITY_DIALOG_BASE_INDEX is also 5000, so the two match if
	 * values of both kinds are compared.
	 */
	public static final int SCREEN_WORLD_MARKET = 5000;
	public static final int SCREEN_WORLD_MARKET_QQZS = 5001;
	public static final int SCREEN_WORLD_MARKET_WHSC = 5002;
	public static final int SCREEN_WORLD_MARKET_HCG = 5102;
	public static final int SCREEN_WORLD_MARKET_XGZS = 5100;
	public static final int SCREEN_WORLD_MARKET_GQG = 5101;
	public static final int SCREEN_WORLD_MARKET_LCG = 5103;
	public static final int SCREEN_WORLD_MARKET_AHG = 5104;
	public static final int SCREEN_WORLD_MARKET_RMBHL = 5005;
	public static final int SCREEN_WORLD_MARKET_XGZB = 5105;
	public static final int SCREEN_BULL = 101;
	public static final int SCREEN_INDEX_DETAIL = 2040;
	public static final int SCREEN_STOCK_DETAIL = 2030;
	public static final int SCREEN_MARKET_INDEX = 1200;
	public static final int SCREEN_MARKET_IMPORTANT_INDEX = 1300;
	/**
	 * These five screens take 910 to 914, declared out of order.
	 */
	public static final int SCREEN_WARN = 911;
	public static final int SCREEN_DEBUG = 910;
	public static final int SCREEN_QUIT = 913;
	public static final int SCREEN_EXIT = 914;
	public static final int SCREEN_WORDS = 912;
	/**
	 * The cash-ranking screens (4001 to 4015) and the five-minute screens (4051 to 4065) list the
	 * same suffixes in the same order. Each five-minute id is its cash-ranking id plus 50; for
	 * example, SHA is 4003 + 50 = 4053.
	 */
	public static final int SCREEN_CASH_RANKING = 4000;
	public static final int SCREEN_CASH_RANKING_QQZS = 4001;
	public static final int SCREEN_CASH_RANKING_SHSZA = 4002;
	public static final int SCREEN_CASH_RANKING_SHA = 4003;
	public static final int SCREEN_CASH_RANKING_SHB = 4004;
	public static final int SCREEN_CASH_RANKING_SZA = 4005;
	public static final int SCREEN_CASH_RANKING_SZB = 4006;
	public static final int SCREEN_CASH_RANKING_SHGZ = 4007;
	public static final int SCREEN_CASH_RANKING_SZGZ = 4008;
	public static final int SCREEN_CASH_RANKING_SHJJ = 4009;
	public static final int SCREEN_CASH_RANKING_SZJJ = 4010;
	public static final int SCREEN_CASH_RANKING_ZXQY = 4011;
	public static final int SCREEN_CASH_RANKING_CYB = 4012;
	public static final int SCREEN_CASH_RANKING_BDG = 4013;
	public static final int SCREEN_CASH_RANKING_HSZS = 4014;
	public static final int SCREEN_CASH_RANKING_REGION = 4015;
	public static final int SCREEN_FIVE_MINUTE = 4050;
	public static final int SCREEN_FIVE_MINUTE_QQZS = 4051;
	public static final int SCREEN_FIVE_MINUTE_SHSZA = 4052;
	public static final int SCREEN_FIVE_MINUTE_SHA = 4053;
	public static final int SCREEN_FIVE_MINUTE_SHB = 4054;
	public static final int SCREEN_FIVE_MINUTE_SZA = 4055;
	public static final int SCREEN_FIVE_MINUTE_SZB = 4056;
	public static final int SCREEN_FIVE_MINUTE_SHGZ = 4057;
	public static final int SCREEN_FIVE_MINUTE_SZGZ = 4058;
	public static final int SCREEN_FIVE_MINUTE_SHJJ = 4059;
	public static final int SCREEN_FIVE_MINUTE_SZJJ = 4060;
	public static final int SCREEN_FIVE_MINUTE_ZXQY = 4061;
	public static final int SCREEN_FIVE_MINUTE_CYB = 4062;
	public static final int SCREEN_FIVE_MINUTE_BDG = 4063;
	public static final int SCREEN_FIVE_MINUTE_HSZS = 4064;
	public static final int SCREEN_FIVE_MINUTE_REGION = 4065;
	/**
	 * Level-2 ids (4701 to 4710) and statistics ids (4601 to 4609) share several suffixes but not
	 * positions. SHSZA, for example, is 4703 in one group and 4601 in the other, so no fixed
	 * offset maps between them. The statistics group also has no CYB entry.
	 */
	public static final int SCREEN_STOCK_LEVEL2 = 4700;
	public static final int SCREEN_STOCK_LEVEL2_ZXLL = 4701;
	public static final int SCREEN_STOCK_LEVEL2_WDZX = 4702;
	public static final int SCREEN_STOCK_LEVEL2_SHSZA = 4703;
	public static final int SCREEN_STOCK_LEVEL2_SHA = 4704;
	public static final int SCREEN_STOCK_LEVEL2_SHB = 4705;
	public static final int SCREEN_STOCK_LEVEL2_SZA = 4706;
	public static final int SCREEN_STOCK_LEVEL2_SZB = 4707;
	public static final int SCREEN_STOCK_LEVEL2_ZXBK = 4708;
	public static final int SCREEN_STOCK_LEVEL2_CYB = 4709;
	public static final int SCREEN_STOCK_LEVEL2_BKSC = 4710;
	public static final int SCREEN_STOCK_STATIS= 4600;
	public static final int SCREEN_STOCK_STATIS_ZXLL = 4609;
	public static final int SCREEN_STOCK_STATIS_WDZX = 4608;
	public static final int SCREEN_STOCK_STATIS_SHSZA = 4601;
	public static final int SCREEN_STOCK_STATIS_SHA = 4602;
	public static final int SCREEN_STOCK_STATIS_SHB = 4603;
	public static final int SCREEN_STOCK_STATIS_SZA = 4604;
	public static final int SCREEN_STOCK_STATIS_SZB = 4605;
	public static final int SCREEN_STOCK_STATIS_ZXBK = 4606;
	public static final int SCREEN_STOCK_STATIS_BKSC = 4607;
	/**
	 * Region list, SV list and futures screens sit at round values: 4500, 4200 and 4100.
	 */
	public static final int SCREEN_STOCK_REGION_LIST = 4500;
	public static final int SCREEN_STOCK_SV_LIST=4200;
	public static final int SCREEN_FUTRUES_MAIN = 4100;
	public static final int SCREEN_BARGAINTABLE = 3056;
	/**
	 * The browser is 6000, and the related screens take 7001 to 7007.
	 */
	public static final int SCREEN_BROWSER_VIEW = 6000;
	public static final int SCREEN_BROWSER_HXMAIN = 7001;
	public static final int SCREEN_SMS = 600;
	public static final int SCREEN_SMSG = 601;
	public static final int SCREEN_WIDGET_SETTING = 7007;
	/**
	 * Settings take 920 to 929, declared out of order. No constant uses 925 or 926.
	 */
	public static final int SCREEN_SETTING = 920;
	public static final int SCREEN_SETTING_NET = 922;
	public static final int SCREEN_SETTING_SERVER = 921;
	public static final int SCREEN_SETTING_TIME = 923;
	public static final int SCREEN_SETTING_UPDATE = 924;
	public static final int SCREEN_SETTING_CLEANING = 927;
	public static final int SCREEN_SETTING_OPTIONAL = 928;
	public static final int SCREEN_SETTING_OPUPDATE = 929;

	/**
	 * Query screens step by 10, from 1400 to 1420.
	 */
	public static final int SCREEN_NUMBER_QUERY_LIST = 1420;
	public static final int SCREEN_QUERY_LIST = 1410;
	public static final int SCREEN_PINYIN_QUERY = 1400;
	public static final int SCREEN_HX_SUB = 7002;
	public static final int SCREEN_HX_SETTING = 7003;
	public static final int SCREEN_HX_JPWEB = 7004;
	
	public static final int SCREEN_INTEREST_LEVEL = 5600;
	public static final int SCREEN_STOCK_POND = 5200;
	public static final int SCREEN_TV_JPZX_ITEM = 7005;
	/**
	 * SCREEN_TV_GGZX and SCREEN_TV_NEWS are both 7006. No comparison can tell them apart, and both
	 * cannot be case labels in one switch.
	 */
	public static final int SCREEN_TV_GGZX = 7006;
	public static final int SCREEN_TV_NEWS = 7006;
	/**
	 * These are byte-typed screen indices from 0 to 8, a numbering separate from the int SCREEN_
	 * ids. SCREENID_MAINMENU is 0 while SCREEN_MAINMENU is 1000, so a value of one kind cannot
	 * stand in for the other.
	 */
	public static final byte SCREENID_MAINMENU = 0;
	public static final byte SCREENID_MINELIST = 1;
	public static final byte SCREENID_CASHLIST = 2;
	public static final byte SCREENID_LATESTLIST = 3;
	public static final byte SCREENID_GLOBEMARKET = 4;
	public static final byte SCREENID_WORLDMARKET = 5;
	public static final byte SCREENID_MAINMENU_2 = 6;
	public static final byte SCREENID_ROADSHOW = 7;
	public static final byte SCREENID_BROWSER = 8;
	
	/**
	 * Most of these keys are lowercase copies of their suffix. The exceptions are
	 * BUNDLE_KEY_STOCKTYPE, which holds "isStock", and BUNDLE_KEY_LEN, which holds "length".
	 */
	public static final String BUNDLE_KEY_CODE = "code";
	public static final String BUNDLE_KEY_COLOR = "color";
	public static final String BUNDLE_KEY_COMPANY = "company";
	public static final String BUNDLE_KEY_COMPANY2 = "company2";
	public static final String BUNDLE_KEY_LEN = "length";
	public static final String BUNDLE_KEY_TYPE = "type";
	public static final String BUNDLE_KEY_NEXURL = "nexturl";
	public static final String BUNDLE_KEY_BROWSERTITLE = "browsertitle";
	public static final String BUNDLE_KEY_STOCKTYPE = "isStock";
	public static final String BUNDLE_KEY_NAME = "name";
	public static final String BUNDLE_KEY_SCREENID = "screenId";
	public static final String BUNDLE_KEY_SUBMENUID = "submenuid";

	/**
	 * These differ from BUNDLE_KEY_CODE and BUNDLE_KEY_NAME only by a trailing 's', so each is a
	 * different key.
	 */
	public static final String BUNDLE_KEY_CODES = "codes";
	public static final String BUNDLE_KEY_NAMES = "names";
	
	public static final String BUNDLE_KEY_DATA = "data";
	public static final String BUNDLE_KEY_REGION = "region";
	public static final String BUNDLE_KEY_STOCKINFO = "stockinfo";

	public static final String BUNDLE_KEY_TRADEID = "tradeid";

	public static final String FIRST_VIEW = "FIRST_VIEW";
	/**
	 * 0x0000 is simply 0.
	 */
	public static final int BASE_MENU_ITEM_ID = 0x0000;
	
	/**
	 * NONE_INDEX (-1) lies below every TYPE_ value, so a negative check separates it from all of
	 * them. The TYPE_ values are sparse (0 to 3, 6, 7, 8 and 17), so they cannot index a dense
	 * array without gaps.
	 */
	public static final int NONE_INDEX=-1;
	public static final int TYPE_INDEX=0;
	public static final int TYPE_STOCK=1;

	public static final int TYPE_FUND=2;
	public static final int TYPE_DEBT=3;
	public static final int TYPE_MONEY=6;

	public static final int TYPE_COMM=17;
	public static final int TYPE_FUTURE=7;
	public static final int TYPE_FUTUREINDEX=8;

	/**
	 * MARKET_SHENZHEN and MARKET_MONEY are both 1, so a market value of 1 matches both names. The
	 * codes 0 and 3 to 6 are distinct, and 2 has no name.
	 */
	public static final int MARKET_SHANGHAI=0;
	public static final int MARKET_SHENZHEN=1;
	public static final int MARKET_GOLDCOMM=5;
	public static final int MARKET_GOODSFUTURE=3;
	public static final int MARKET_INDEXFUTURE=4;
	public static final int MARKET_MONEY=1;
	public static final int MARKET_OTHER=6;
	
	/**
	 * Server kinds are 0 to 3, in declaration order.
	 */
	public static final int SERVER_KIND_HANG=0;
	public static final int SERVER_KIND_TRADE_HANG=1;
	public static final int SERVER_KIND_TRADE=2;
	public static final int SERVER_KIND_MESSAGE=3;
	
	
	/**
	 * Menu types run from 0 to 8 and are declared out of order. MENU_TYPE_MINUTE_WARN and
	 * MENU_TYPE_STOCK_POND_TABLE share 8, so a value of 8 cannot show which of the two was meant.
	 */
	public static final int MENU_TYPE_KLINE = 1;
	public static final int MENU_TYPE_TABLE = 2;
	public static final int MENU_TYPE_MINUTE = 0;
	public static final int MENU_TYPE_FUTURE_MINUTE = 3;
	public static final int MENU_TYPE_FUTURE_KLINE = 4;
	public static final int MENU_TYPE_GOODS_FUTURE_TABLE = 5;
	public static final int MENU_TYPE_INDEX_FUTURE_TABLE = 6;
	public static final int MENU_TYPE_FUND_MINUTE=7;
	public static final int MENU_TYPE_MINUTE_WARN=8;
	public static final int MENU_TYPE_STOCK_POND_TABLE=8;
	/**
	 * Message codes are 0 and 2 to 6, with no code for 1. Being bytes, they widen when compared
	 * with ints, so MSG_LEFT == 4 holds.
	 */
	public static final byte MSG_COMMON = 0;
	public static final byte MSG_LEFT = 4;
	/**
	 * HEART_ID is an int declared among the byte message codes. 111111 is outside the byte range
	 * of -128 to 127, so it cannot be stored in a byte without a cast that changes its value.
	 */
	public static final int HEART_ID = 111111;
	public static final byte MSG_RIGHT = 5;
	public static final byte MSG_FIRE = 6;
	public static final byte MSG_UP = 2;
	public static final byte MSG_DOWN = 3;
	/**
	 * These are char literals stored as bytes. In ASCII, '{' is 123, '}' is 125 and ':' is 58, all
	 * within byte range, so no cast is needed.
	 */
	public static final byte START_FLAG = '{';
	public static final byte END_FLAG = '}';
	public static final byte OTHER_FLAG = ':';
	public static final byte MINUTEKLINE_MENU_ARRAY_LENS = 5;
	/**
	 * This is the divisor from milliseconds to seconds; for example, 30000 / 1000 = 30. Integer
	 * division drops the remainder, so 1999 gives 1.
	 */
	public static final int MILLISECOND_TO_SECOND=1000;
	/**
	 * Directions run from 1 to 6, so 0 matches none of them.
	 */
	public static final int DIR_UPDOWN=1;
	public static final int DIR_LEFTRIGHT=2;
	public static final int DIR_UP=3;
	public static final int DIR_DOWN=4;
	public static final int DIR_LEFT=5;
	public static final int DIR_RIGHT=6;

	/**
	 * MODE_ONE to MODE_SIX are 0 to 5, the same values as KIND_ONE to KIND_SIX, so a value from
	 * one set also matches a name in the other.
	 */
	public static final int MODE_ONE = 0;
	public static final int MODE_TWO = 1;
	public static final int MODE_THREE = 2;
	public static final int MODE_FOUR = 3;
	public static final int MODE_FIVE = 4;
	public static final int MODE_SIX = 5;

	public static final int SUB_ACTIVITY_DIALOG_BASE_INDEX = 5000;
	/**
	 * SUBMENU_NULL (-1) lies below every SUBMENU_TYPE_ value (0 to 4).
	 */
	public static final int SUBMENU_NULL = -1;
	public static final int SUBMENU_TYPE_INDEX_LV2 = 0;
	public static final int SUBMENU_TYPE_STOCK_LV2 = 1;
	public static final int SUBMENU_TYPE_DDE = 2;
	public static final int SUBMENU_TYPE_ZHIBIAO = 3;
	public static final int SUBMENU_TYPE_ZHOUQI = 4;
	
	/**
	 * These two arrays line up by index, eight entries each; for example, index 2 holds "5分钟涨幅"
	 * and menu_zdf5min. An addition must go at the same position in both. The trailing comma in
	 * the second array adds no element, and its ints are boxed as Integer.
	 */
	public static final String[] popupWin_Table_Names = {"最新浏览","决策系统","5分钟涨幅","股指/期货","基金","外汇市场","港股行情","债券"};
	public static final Integer[] popupWin_Table_Ids = {R.drawable.menu_history,R.drawable.menu_jcxt,R.drawable.menu_zdf5min,
		R.drawable.menu_futures,R.drawable.menu_found,R.drawable.menu_foreigncharge,R.drawable.menu_hkstock,R.drawable.menu_bound,};
	/**
	 * DIVIDER_SIGN_ADDGHAO holds the same "+" as SIGN_ADDGHAO. In a regex method such as
	 * String.split, "+", "|" and "." are operators and must be quoted, while ";", ",", "#" and "="
	 * match literally.
	 */
	public static final String DIVIDER_SIGN_ADDGHAO = "+";
	public static final String DIVIDER_SIGN_FENGHAO = ";";
	public static final String DIVIDER_SIGN_DOUHAO = ",";
	public static final String DIVIDER_SIGN_SHUXIANHAO = "|";
	/**
	 * This is a single ellipsis character, one char long, not three dots.
	 */
	public static final String SIGN_SHENGLUEHAO = "…";
	public static final String DIVIDER_SIGN_JINGHAO = "#";
	public static final String DIVIDER_SIGN_DENGGHAO = "=";
	public static final String DIVIDER_SIGN_DIANHAO = ".";
	/**
	 * At 60, WIFI_HEART_TIME is twice NORMAL_HEART_TIME's 30.
	 */
	public static final int WIFI_HEART_TIME = 60;
	public static final String WIFI_PROXY = "WIFI_PROXY";
	public static final String WIFI_PORT = "WIFI_PORT";
	public static final int NORMAL_HEART_TIME=30;
	public static final int MOVELINE_DELAY_TIME = 15;
	public static final String MINESTOCK_SUM = "MINESTOCK_SUM";
	/**
	 * Command codes are plain ints in one space. They cover parts of the 1000s and 2000s, a dense
	 * 2900s cluster, 900 to 999 for the page and JSON codes, 8000 to 8114 for trade, and 20000 and
	 * 21000. COMM_INIT_DATA shares 1000 with SCREEN_MAINMENU, and COMM_MACH_LIST shares 2000 with
	 * SCREEN_MINUTE.
	 */
	public static final int COMM_FAILED = 2907;
	public static final int COMM_INIT_DATA = 1000;
	public static final int COMM_MACH_LIST = 2000;
	public static final int COMM_KEY_D = 20000;
	public static final int COMM_KEY_C = 21000;
	public static final int COMM_SERVICE_INFO = 1903;
	public static final int COMM_SYNCH_CODES = 1902;
	public static final int COMM_PART_STAT = 2103;
	public static final int COMM_QUOTATION_LIST = 2100;
	public static final int COMM_REGION_LIST = 2101;
	public static final int COMM_FUND_STOCK_DATA = 2300;
	public static final int COMM_FUND_MONEY_DATA = 2301;
	public static final int COMM_STOCK_TRADE_DATA = 2204;
	public static final int COMM_STOCK_PRICE_FLUCTUATION = 2206;
	public static final int COMM_FLASH_INDEX_DATA = 2207;
	public static final int COMM_BASE_DATA = 2200;
	public static final int COMM_CASH_RMB_DATA = 2500;
	public static final int COMM_STOCK_INFO = 2602;
	public static final int COMM_AD_IMG = 2902;
	public static final int COMM_CFG_LIST = 2104;
	/**
	 * COMM_LEVEL2_STOCK_LIST and COMM_LV2_LIST are both 2105, so either name sends or matches the
	 * same code.
	 */
	public static final int COMM_LEVEL2_STOCK_LIST = 2105;
	public static final int COMM_LV2_LIST = 2105;
	public static final int COMM_LEVEL2_TRADE_LIST = 2917;
	public static final int COMM_LEVEL2_STOCK_DDX = 2918;
	public static final int COMM_LEVEL2_STOCK_DDY = 2919;
	public static final int COMM_LEVEL2_STOCK_DDZ = 2920;
	/**
	 * Fund commands take 2310 to 2315 in order of value, except that JJGK (2315) is declared after
	 * CYJG (2314).
	 */
	public static final int COMM_FUND_BASE   = 2310;
	public static final int COMM_FUND_JZZS   = 2311;
	public static final int COMM_FUND_CGLB   = 2312;
	public static final int COMM_FUND_FEBD  = 2313;
	public static final int COMM_FUND_CYJG   = 2314;
	public static final int COMM_FUND_JJGK  = 2315;
	
	/**
	 * The page and JSON codes are 900, 901 and 995 to 999, below every other COMM_ value except
	 * none.
	 */
	public static final int COMM_JSON_NEWS= 901;
	public static final int COMM_XML_PAGE_CATEGORYS = 900;
	public static final int COMM_JSON_GGZX= 995;
	public static final int COMM_JSON_NEWS_ITEM= 996;
	public static final int COMM_JSON_TV_NEWS= 997;
	public static final int COMM_WML_IMG = 998;
	public static final int COMM_WML_PAGE = 999;
	public static final int COMM_LEVEL2_TRADE_DATA = 2915;
	public static final int COMM_LEVEL2_TRADE_DETAIL = 2916;
	public static final int COMM_LEVEL2_STOCK_BUYSELLVOL = 2924;
	public static final int COMM_LEVEL2_STOCK_TRADEVOL = 2923;
	public static final int COMM_LEVEL2_STOCK_MINDDE_DETAIL = 2921;
	public static final int COMM_LEVEL2_STOCK_MINDDX = 2922;
	public static final int COMM_LEVEL2_DDELIST= 2930;
	/**
	 * COMM_LEVLE2_ is part of these three names as written. Their values, 2928, 2929 and 2933, sit
	 * among the COMM_LEVEL2_ codes.
	 */
	public static final int COMM_LEVLE2_SUPL = 2928;
	public static final int COMM_LEVLE2_STOCK_INDEX = 2929;
	public static final int COMM_LEVLE2_BS = 2933;
	public static final int COMM_LEVEL2_INDEX_BIGSTRADE = 2932;
	public static final int COMM_LEVEL2_STOCK_BIGTRADE = 2976;
	
	/**
	 * Stock-pond commands take 2949 to 2953, contiguous in declaration order.
	 */
	public static final int COMM_STOCKPOND_LIST = 2949;
	public static final int COMM_STOCKPOND_NORMALTABLE = 2950;
	public static final int COMM_STOCKPOND_MKTABLE = 2951;
	public static final int COMM_STOCKPOND_WARNING = 2952;
	public static final int COMM_STOCKPOND_SMS_WARNING = 2953;
	
	/**
	 * These run from 2954 to 2965. No constant uses 2956, 2959 or 2961.
	 */
	public static final int COMM_UI_TEXT = 2954;
	public static final int COMM_NEW_QUOTATION_LIST = 2955;
	public static final int COMM_STOCK_BOMB = 2957;
	public static final int COMM_STOCK_EXRIGHTS = 2958;
	public static final int COMM_STOCK_INTEREST = 2960;
	public static final int COMM_REGION_INTEREST = 2962;
	public static final int COMM_TIME = 2963;
	public static final int COMM_IMPORTANT = 2964;
	public static final int COMM_INDEX_UPDOWN= 2965;
	public static final int COMM_ALERT_DATA = 2945;
	public static final int COMM_LIVE_CONNECT = 2925;
	public static final int COMM_MOBILE_DATA = 1904;
	public static final int COMM_UPDATE_MINE_STOCK = 2912;
	public static final int COMM_INFO_LIST = 2700;
	public static final int COMM_INFO_NEXT_LIST = 2701;
	public static final int COMM_INFO_DETAIL_DATA = 2710;
	public static final int COMM_KLINE_DATA = 2944;
	public static final int COMM_NEW_MATCH_DATA = 2943;
	public static final int COMM_MINUTE_DATA = 2942;
	public static final int COMM_MOVE_DATA = 2940;
	public static final int COMM_STATIC_DATA = 2939;
	public static final int COMM_WARNING_DATA = 2946;
	public static final int COMM_TEXTVIEW_DATA = 2947;
	public static final int COMM_PHONENUMBER_DATA = 2948;
	public static final int COMM_FUTURE_LIST= 2937;
	public static final int COMM_FUTURE_TABLE = 2938;
	public static final int COMM_FUTURE_JL_DATA = 2941;
	public static final int COMM_CHECK = 2904;
	public static final int COMM_REGISTER = 2903;
	public static final int COMM_TOLD_FRIEND=2908;
	public static final int COMM_USERINFO=2910;
	/**
	 * Trade commands are declared out of value order: 8000, 8010, 8020 and 8021 are public and
	 * list codes, while 8100 to 8103 and 8114 are session codes. COMM_TRADE_OUTSIDE (2935) sits in
	 * the 2900s instead.
	 */
	public static final int COMM_TRADE_KEY = 8010;
	public static final int COMM_TRADE_PUBLIC = 8000;
	public static final int COMM_TRADE_LOGIN = 8100;
	public static final int COMM_TRADE_HOLDING = 8102;
	public static final int COMM_TRADE_ASSETS = 8101;
	public static final int COMM_TRADE_HISTORY = 8114;
	public static final int COMM_TRADE_BROKER_LIST = 8020;
	public static final int COMM_TRADE_YYBM_LIST = 8021;
	public static final int COMM_TRADE_NEW_STOCK_CHECK = 8103;
	public static final int COMM_TRADE_OUTSIDE = 2935;
	public static final int COMM_LOGIN = 2936;
	public static final String MARK_NAME = "MARK_NAME";
	public static final String STOCKPOND_ID = "STOCKPOND_ID";
	public static final String WARNING_ID = "WARNING_ID";

	/**
	 * Indicator indices run from 0 to 13, contiguous and in declaration order, so an array of
	 * length 14 covers them. The BOLL entry is named KLINE_KIND_BOLL, not KLINE_BOLL.
	 */
	public static final int KLINE_VOL = 0;
	public static final int KLINE_MACD = 1;
	public static final int KLINE_KDJ = 2;
	public static final int KLINE_RSI = 3;
	public static final int KLINE_BIAS = 4;
	public static final int KLINE_CCI = 5;
	public static final int KLINE_WR = 6;
	public static final int KLINE_KIND_BOLL = 7;
	public static final int KLINE_DMA = 8;
	public static final int KLINE_DDX = 9;
	public static final int KLINE_DDY = 10;
	public static final int KLINE_DDZ = 11;
	public static final int KLINE_SUPL= 12;
	public static final int KLINE_BS= 13;
	
	/**
	 * There are five instrument codes, each a two-letter prefix followed by a symbol. "SZ" and
	 * "SH" are among STOCK_TYPE_HAD_STR's prefixes, while "IX" and "HK" are not.
	 */
	public static final String[] STOCK_LIST_FREE= new String[]{"IXDJIA","IXNDX","HKHSI","SZ399001","SH000001"};
	/**
	 * Both caps are 30, below MAX_MINE_STOCK_NUM's 100.
	 */
	public static final int STOCK_MAX_NUM_FREE= 30;
	public static final int STOCK_MAX_NUM_LATER= 30;
	
	/**
	 * Both arrays have seven entries, so any index from 0 to 6 is valid in either.
	 */
	public static final int[] STOCK_TYPE_HADENT_INT = {5,10,11,12,13,14,15};
	public static final String[] STOCK_TYPE_HAD_STR = {"SZ","SH","BI","SC","DC","ZC","SF"};

	public static final int MAX_MINE_STOCK_NUM = 100;



}
