/*
 * Holds the application's process-wide state as public static fields, covering screen sizes and
 * scale factors, layout rectangles, loaded bitmaps, refresh intervals, menu and hot-key choices,
 * login and trade settings, and stock lists. None of the fields is final or private, so any class
 * can read or overwrite any of them at any time, and a value reflects whichever code wrote it
 * last. Most reference fields start null or empty and stay that way until other code fills them,
 * so readers must cope with those defaults. Only the Hashtable and Vector containers lock their
 * individual calls; the two HashMaps and all plain fields have no locking.
 */
package com.android.dazhihui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;

import com.android.dazhihui.ctrl.ProgressCtrl;
import com.android.dazhihui.ctrl.StockPondElement;
import com.android.dazhihui.util.UserActionStruct;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class Globe {
    /**
     * Both menu bitmap arrays start null, so indexing either before it is assigned throws
     * NullPointerException, and nothing here ties their lengths together.
     */
    public static Bitmap Menu_Down[] = null;
    public static Bitmap Menu_Up[] = null;
    public static Bitmap MainMenuBg_Down;
    public static Bitmap MainMenuBg_Down2;
    public static Bitmap MainMenu_Bg;
    public static Bitmap MainMenu_Bg2;
    /**
     * Table_Number and Table_Number_ both start at 20 but are separate fields, so changing one
     * leaves the other at its own value.
     */
    public static int Table_Number = 20;
    public static int Table_Number_ = 20;
    public static boolean ShortCutChange = false;
    public static int isTableStretch = 0;
    public static boolean showMenu = false;
    public static boolean isSortUp = false;
    public static boolean isShownMinTip = true;
    public static boolean isShownKlineTip = true;
    public static boolean isFirstMenu = false;
    public static boolean isChangeName = false;
    public static int BottomButton_H = 0;
    public static int Title_H = 0;
    public static int TableHead_H = 0;
    public static int TableCell_H = 0;
    /**
     * StockInfo_Index and StockInfo_Number start at -1, which is below any valid array index, so a
     * read before assignment must be guarded; StockInfo_OldIndex starts at 0 instead.
     */
    public static int StockInfo_Index = -1;
    public static int StockInfo_OldIndex = 0;
    public static int StockInfo_Number = -1;
    public static int StockPond_Table_Number = 0;
    public static int popUpWin_Height = 0;
    public static int MK_Height = 0;
    public static int sTaskHeight = 0;
    public static String version = "";
    public static String qdh = "";
    public static String platform = "AndroidTv";
    public static String phoneType = "";
    public static String apn = "";
    public static int SMSMessageBoxChoice = 1;
    public static int GprsChoice = 0;
    public static int ServerChoice = 0;
    /**
     * SDK has no initializer, so it reads 0 until assigned.
     */
    public static int SDK;
    /**
     * The screen sizes start at 0, so an int division by one of them before it is set throws
     * ArithmeticException.
     */
    public static int fullScreenWidth = 0;
    public static int fullScreenHeight = 0;
    public static int fullScreenWidthPhysical = 0;
    public static int fullScreenHeightPhysical = 0;
    public static int fullScreenWidthDeviceNoRotate = 0;
    public static int fullScreenHeightDeviceNoRotate = 0;
    public static int year = 0;
    public static int month = 0;
    public static int day = 0;
    public static int hour = 0;
    public static int minute = 0;
    public static int second = 0;
    public static int saveScreenId = 0;
    public static int saveDpzsMenuPosition = 0;
    public static int saveHKMarketMenuPosition = 0;
    public static int saveFundListMenuPosition = 0;
    public static int saveFundDetailMenuPosition = 0;
    /**
     * The scale factors start at 0.0f, so any size scaled before they are set comes out as zero,
     * for example 110 * 0.0f = 0.0f.
     */
    public static float scale_w = 0.0f;
    public static float scale_h = 0.0f;
    public static float scale_icon = 0.0f;
    public static float scale_h2 = 0.0f;
    /** 老版的行情与券商列表（HTTP）地址：这台机器上的交易服务器 */
    public static String serHangIP = com.android.dazhihui.network.NetworkConfig.SERVER_HOST + ":"
            + com.android.dazhihui.network.NetworkConfig.TRADE_PORT;
    /**
     * serHangIP is built once, when Globe is initialized, by joining the host and trade port
     * constants with a colon, and it keeps that string until code reassigns it; serHangIP2 starts
     * empty.
     */
    public static String serHangIP2 = "";
    /**
     * Unlike most string fields here, proxy starts null rather than empty, as do ByteUrl,
     * bulletinWords, businessType and depart, so these need a null check before use.
     */
    public static String proxy = null;
    public static int serHangPort = 0;
    public static int serTradePort = 0;
    public static int port = 0;
    public static int wap = 1;
    public static int firstView = 0;
    public static int infoAutoShow = 0;
    public static String phoneNumber = "";
    public static String userId = "";
    public static String userName = "";
    public static String userPassWord = "";
    public static Drawable drawable_gray = null;
    public static Drawable drawable_red = null;
    public static Drawable drawable_green = null;
    public static Drawable drawable_Titlebg = null;
    public static String[] TEXTVIEW_DATA = null;
    public static int regionId = 0;
    public static byte[] ShortCutChoice = null;
    public static String[] CashRanking_HotKeyTitle = null;
    /**
     * The cash-ranking, later and mine hot-key groups each have a title, checked and id array, all
     * null at start; nothing here enforces equal lengths within a group.
     */
    public static boolean CashRanking_isHotkeyChecked[] = null;
    public static byte[] CashRanking_HotKeyId = null;
    public static String[] StockLater_HotKeyTitle = null;
    public static boolean StockLater_isHotkeyChecked[] = null;
    public static byte[] StockLater_HotKeyId = null;
    public static String[] StockMine_HotKeyTitle = null;
    public static boolean StockMine_isHotkeyChecked[] = null;
    public static byte[] StockMine_HotKeyId = null;
    public static byte[] MessageBoxChoice = null;
    public static boolean isPart = false;
    public static int select = 0;
    public static int webSelect = 0;
    public static int subSelect = 0;
    public static int futrueSelect = 0;
    public static boolean isSoft = false;
    public static boolean isPopup = false;
    public static int allCounter = 0;
    public static byte[] ByteArray = null;
    public static String ByteUrl = null;
    public static int maxFrames = 10;
    public static int mTaskHeight = 0;
    public static int dataLength = 0;
    public static String debugWords = "";
    public static long dataTime = 0;
    /**
     * Starts empty; Hashtable locks each call and throws NullPointerException on a null key or
     * value.
     */
    public static Hashtable<String, UserActionStruct> sUserActionStructs = new Hashtable<String, UserActionStruct>();
    public static int zipSign = 0;
    public static String[] region_data = null;
    public static int[] region_colors = null;
    /**
     * These three-dimensional arrays stay null until assigned, so every level must be allocated
     * before indexing.
     */
    public static String svregion_data[][][] = null;
    public static int svregion_colors[][][] = null;
    public static boolean isShownWarnInMin = false;
    public static int isTableF10 = 0;
    public static int isVIP = 0;
    public static int isMarkName = 0;
    public static int MineStockSum = 0;

    /**
     * Returns the debug field, which defaults to false; because debug is public, code can also
     * read or set it directly without this method.
     */
    public static boolean getDebugStatue() {
        return debug;
    }

    /**
     * Replaces setTradeIP with the argument; serHangIP and setTradeIP2 are not touched.
     */
    public static void setSerTradeIP(String setTradeIP) {
        Globe.setTradeIP = setTradeIP;
    }
    /**
     * Every layout rectangle from here to rec_tab starts null and only gains a value when other
     * code assigns one.
     */
    public static Rectangle rec_StockPond_Table = null;//条件预警表
    public static Rectangle rec_Alert = null;//预警列表
    public static Rectangle rec_browserview = null;//浏览器
    public static Rectangle rec_fund = null;//基金
    public static Rectangle recTable = null;//表区域
    public static Rectangle rec_Table_StockPond = null;//股票池区域
    public static Rectangle rec_MinuteList_Big = null;
    public static int beginY = 0;//表体起始坐标
    public static int titlebarH=0;
    public static Rectangle recMinute = null;//分时区域
    public static Rectangle recMinute2 = null;//分时CurrentX轴
    public static Rectangle recMinuteBig = null;//分时大图区域
    public static Rectangle recMinuteBig2 = null;//分时大图CurrentX轴
    public static Rectangle recMinuteWords = null;//分时文字区域
    public static Rectangle recMinuteWords2 = null;//分时文字CurrentX轴
    public static Rectangle recMinuteWords_Big = null;//分时文字大图区域
    public static Rectangle recMinuteTable = null;//分时表格区域
    public static Rectangle recMinuteTable2 = null;//分时表格CurrentX轴
    public static Rectangle recMinuteBrowser = null;//分时浏览器
    public static Rectangle recKline = null;//K线区域
    public static Rectangle recKlineBrowser = null;//K线浏览器
    public static Rectangle recListSmall = null;//小行情列表区域
    public static Rectangle rec_InterestCtrl = null;//自选股 买卖盘大图区域
    public static Rectangle rec_FlipperCtrl = null;//切换控件
    public static Rectangle rec_subMenu01 = null;//子菜单窗口
    public static Rectangle rec_subMenu02 = null;//子菜单选项
    public static Rectangle rec_tab = null;//子菜单选项
    /**
     * Unlike the other rectangles, rec_btn2 is allocated at class load with the fixed numbers 0,
     * 0, 110 and 30, so it ignores the screen size and scale factors unless it is reassigned.
     */
    public static Rectangle rec_btn2 = new Rectangle(0, 0, 110, 30);//分时页面的点击区域
    public static Bitmap non_img = null;//没有股票时的提示语
    public static Bitmap img_flipperbg = null;//Flipper组件背景
    public static Bitmap img_jia = null;//加号
    public static Bitmap img_jian = null;//减号
    public static Bitmap img_jia_onfouse = null;//加号获得焦点
    public static Bitmap img_jian_onfouse = null;//减号获得焦点
    public static Bitmap img_up = null;
    public static Bitmap img_down = null;
    /**
     * gameFontHeight starts at 20 while the other font sizes below start at 0.
     */
    public static int gameFontHeight = 20;//游戏文字高度
    public static int gameFontHeight16 = 0;//游戏文字高度16号字
    public static int subMenuFontWidth = 0;//子菜单字体宽度
    public static int titleFontWidth = 0;//顶部字体宽度
    public static int stockPondFontBig = 0;//大字号
    public static int stockPondFontSmall = 0;//小字号
    public static int stockPondFontNormal = 0;//正常字号
    public static int stockPondFontMini = 0;//最小字号
    public static int gameFontHuge = 0;
    public static String stockCode = "";//股票代码
    public static String stockName = "";//股票名称
    public static String[] stockCodeArray = null;
    public static int stockCodeArrayIndex = 0;
    public static Bitmap img_bPoint = null;//大点
    public static Bitmap img_sPoint = null;//小点
    public static Bitmap img_upArrow = null;//上
    public static Bitmap img_downArrow = null;//下
    public static Bitmap img_leftArrow = null;//左
    public static Bitmap img_rightArrow = null;//右
    public static Bitmap img_leftArrow_onFouse = null;//左
    public static Bitmap img_rightArrow_onFouse = null;//右
    public static Bitmap img_AddStock = null;//添加自选股
    public static Bitmap img_Edit = null;//编辑
    public static Bitmap img_menuBg = null;//菜单背景
    public static Bitmap img_menuBg_down = null;//菜单背景
    public static Bitmap img_menuBg_onfouse = null;//菜单背景
    public static Bitmap img_bxm_bg = null;//鼠标背景
    public static Bitmap zjlx_Bg2 = null;//中间选项图标
    public static Bitmap zjlxBg2_Down = null;//中间选项图标
    public static Bitmap zjlxBg2_Down1 = null;//中间选项图标
    public static Bitmap zjlx_Bg = null;//中间选项
    public static Bitmap zjlxBg_Down = null;//中间选项
    public static Bitmap img_Landmine = null;
    public static Bitmap img_Landmine_down = null;
    public static Bitmap SubMenu_Bg = null;
    public static Bitmap SubMenuBg_Down = null;
    /**
     * The refresh intervals carry no unit here and are not final, so reading them at each use
     * picks up any change made at runtime.
     */
    public static int TIME_BROWSER = 80;//移动表格3的浏览器刷新时间
    public static int TIME_MINUTE = 5;//分时刷新时间
    public static int TIME_KLINE = 15;//K线刷新时间
    public static int TIME_RANK = 15;//排行刷新时间
    public static int TIME_HEART = 30;//心跳时间
    public static int TIME_STOCK_MINE = 15;//表格4的心跳时间

    //sub component
    public static int arg0;
    public static int arg1;
    public static int arg2;
    public static int arg3;

    /**
     * Each Vector locks single calls only, so a contains check followed by add is not atomic and
     * two threads can both add the same code.
     */
    public static Vector<String> vecFreeStock = new Vector<String>();//免费用户提示用过的股票
    public static Vector<String> vecLaterStock = new Vector<String>();//滞后股票
    public static Vector<String> vecWidgetStock = new Vector<String>();//小部件股票

    public static WebView webView = null;

    public static int counter = 0;//计数器

    public static ProgressCtrl progressCtrl = null;//分时、K线等翻页进度

    /**
     * Each old/new timer pair starts at 0, so new minus old is 0 until one of them is set;
     * oldTime_send has no matching newTime field.
     */
    public static long oldTime = 0;//计时器
    public static long newTime = 0;
    public static long oldTime_phoneNumber = 0;//计时器获取手机号码
    public static long newTime_phoneNumber = 0;
    public static long oldTime_info = 0;//信息区自动显示
    public static long newTime_info = 0;
    public static long oldTime_send = 0;

    public static int showTimes = 0 ;//显示不了的数据个数

    public static String systemId = "";//系统Id记录;

    // 条件预警
    public static StockPondElement[] a_stockPond_f;// 预警

    public static int point = 0;//计时器
    /**
     * key starts null, so its length cannot be read before assignment.
     */
    public static byte[] key = null;//key

    // 交易中参数修改
    public static long limits = 0;
    /**
     * limitsTime stays null until assigned, while limitsString is allocated with 14 slots that
     * each start null.
     */
    public static int[] limitsTime;
    public static String[] limitsString = new String[14];

    public static boolean debug = false;//是否是调试状态

    public static boolean hasLaunch = false;

    public static int isLoginAuto = 0;//自动登录
    public static String userRanId = ""; //随机Id
    public static int adImgID = 0;
    public static String bulletinWords = null;
    public static String newVision = ""; // 最新版本信息
    public static String updateUrl = ""; // 最新版本URL

    public static long httpKey = 0;//httpkey;

    public static boolean canShowStockPond = false;
    public static boolean canShowFXJ = false;

    public static int warningId = 0;
    public static int stockpond_wId = 0;

    public static String str_stockpond_warning = ""; //预警内容

    public static int hasShownFirstWarn = 0;

    public static int hasShownStockPondWarn = 0;

    /**
     * accountTypes has no initializer and stays null until assigned.
     */
    public static String accountTypes[][];

    /**
     * base starts null until some code stores an instance.
     */
    public static Base base;
    public static int flashDataLen;

    // 闪动数据
    public static String[][] mFlash_words = null;
    public static int[][] mFlash_color = null;

    /**
     * Starts as an empty Vector of WindowsManager and locks each call.
     */
    public static Vector<WindowsManager> ViewContainer = new Vector<WindowsManager>();
    public static boolean isSwitcherShown = false;

    // 菜单
    public static Vector<int[]> MainMenuIndex = new Vector<int[]>();
    /**
     * The menu vectors start empty, and entries added to MainMenuIndex and SubMenuName are not
     * tied to each other by any code here.
     */
    public static Vector<String[]> SubMenuName = new Vector<String[]>();
    public static Vector<String> SubMenuName2 = new Vector<String>();

    // 交易
    public static String setTradeIP = "";
    public static String setTradeIP2 = "";
    public static boolean isInTrade = true;
    public static String businessType = null;
    public static String depart = null;
    /**
     * entrustIndex starts at -1, which is below any index of traderName and entrustIP, so check it
     * before using it as an index; entrustNum is 14, the entry count of each array.
     */
    public static int entrustIndex = -1;
    public static int entrustNum = 14;
    /**
     * traderName holds 14 entries and entrustIP holds 14 host:port strings, paired by index, so
     * adding, removing or reordering entries in one array without the other shifts every pairing
     * after that point.
     */
    public static String[] traderName = {"\u534e\u5b9d\u8bc1\u5238", "\u5fb7\u90a6\u8bc1\u5238",
            "\u65b0\u65f6\u4ee3\u8bc1\u5238", "\u65b0\u65f6\u4ee3\u8fdc\u4e1c\u8bc1\u5238", "\u7231\u5efa\u8bc1\u5238",
            "\u4f17\u6210\u8bc1\u5238", "\u822a\u5929\u8bc1\u5238", "\u4e2d\u5c71\u8bc1\u5238",
            "\u534e\u946b\u8bc1\u5238", "\u56fd\u6cf0\u541b\u5b89\u8bc1\u5238", "\u4e1c\u65b9\u8bc1\u5238",
            "\u53a6\u95e8\u8bc1\u5238", "\u5929\u98ce\u8bc1\u5238", "\u5b8f\u6e90\u8bc1\u5238"};
    // 与 traderName 一一对应的委托服务器地址
    public static String[] entrustIP = {"203.0.113.1:8843", "203.0.113.2:8843", "203.0.113.3:8843",
            "203.0.113.4:8843", "203.0.113.5:8843", "203.0.113.6:8843", "203.0.113.7:8843",
            "203.0.113.8:8843", "203.0.113.9:8843", "203.0.113.10:8843", "203.0.113.11:8843", "203.0.113.12:8843",
            "203.0.113.13:8843", "203.0.113.14:8843"};
    /**
     * tradeoldTime starts at 0 like the other timers.
     */
    public static long tradeoldTime = 0;

    // 分时、K线菜单位置
    public static Map<String, Integer> saveMinuteMenuPosition = new HashMap<String, Integer>();
    /**
     * A lookup of an absent key returns null, and unboxing that null into an int throws
     * NullPointerException, so use containsKey or a default; HashMap has no locking, unlike the
     * Hashtable above.
     */
    public static Map<String, Integer> saveKlineMenuPosition = new HashMap<String, Integer>();

    public static boolean fromMinuteScreen = false;
    public static boolean fromStockMinelistScreen = false;
    public static boolean fromHaiXinApp = false;
    /**
     * The from-flags start false and fromHaiXinNum starts at 0; nothing here resets them, so once
     * set they hold until other code clears them.
     */
    public static int fromHaiXinNum = 0;
    public static boolean fromHaiXinErrorCode = false;
}
