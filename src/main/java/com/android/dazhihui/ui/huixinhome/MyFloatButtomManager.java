/*
 * Process-wide singleton holding one mutable MyFloatButtomInfo that records what a floating button
 * is bound to, plus a flag for applet search and a share URL. Callers read and edit the shared
 * info object directly and reset it with cleanMyFloatButtomInfo.
 */
package com.android.dazhihui.ui.huixinhome;

public class MyFloatButtomManager {

    private final static String TAG = MyFloatButtomManager.class.getSimpleName();

    private static MyFloatButtomManager s_Instance;

    private MyFloatButtomManager() {}

    public static MyFloatButtomManager getInstance() {
        if (s_Instance == null) {
            synchronized (MyFloatButtomManager.class){
                if (s_Instance == null) {
                    s_Instance = new MyFloatButtomManager();
                }
            }
        }
        return s_Instance;
    }

    /**
     * getValue returns the int given to each constant, from 0 for Bind_Null to 3 for Bind_Stocks.
     */
    public enum FloatButtomClickType {
        // 默认值，未设置，也即没绑定
        Bind_Null(0),

        Bind_SelfStk(1),
        Bind_Plate(2),
        Bind_Stocks(3);

        private int value;

        FloatButtomClickType(int value) {
            this.value = value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * A non-static inner class, so each instance belongs to a manager instance. Its constructor
     * leaves name and stock_name null, while cleanMyFloatButtomInfo sets them to empty strings.
     */
    public class MyFloatButtomInfo {

        public String 		        name;

        public String               stock_name;     // 股票名称

        public FloatButtomClickType type;

        public String               account;

        public String               sub_accounts;

        public int                  id;

        public boolean              isFromAppletes;

        // 构造函数
        public MyFloatButtomInfo() {
            type = FloatButtomClickType.Bind_Null;
            account = "";
            sub_accounts = "";
            id = 0;
            isFromAppletes = false;
        }
    }

    private MyFloatButtomInfo myFloatButtomInfo = new MyFloatButtomInfo();

    /**
     * Returns the same object every time, so a change made through it is seen by every caller
     * until it is cleaned.
     */
    public MyFloatButtomInfo getMyFloatButtomInfo(){
        return myFloatButtomInfo;
    }

    /*
    * 清除floatbuttomInfo
    */
    public void cleanMyFloatButtomInfo() {
        // Fields are reset in place rather than the object being replaced, so references already
        // handed out see the cleared state.
        myFloatButtomInfo.name = "";
        myFloatButtomInfo.stock_name = "";
        myFloatButtomInfo.type = FloatButtomClickType.Bind_Null;
        myFloatButtomInfo.account = "";
        myFloatButtomInfo.sub_accounts = "";
        myFloatButtomInfo.id = 0;
        myFloatButtomInfo.isFromAppletes = false;
    }

    // 标记用户是否在搜索小程序
    private boolean isSearchApplets = false;

    public boolean isSearchApplets() {
        return isSearchApplets;
    }

    public void setSearchApplets(boolean bSearchApplets) {
        isSearchApplets = bSearchApplets;
    }

    /**
     * Null until setShareUrl is called.
     */
    private String share_url = null;
    public void setShareUrl(String url) {
        share_url = url;
    }
    public String getShareUrl(){
        return share_url;
    }

}
