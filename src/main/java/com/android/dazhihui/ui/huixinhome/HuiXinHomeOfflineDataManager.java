package com.android.dazhihui.ui.huixinhome;

/**
 * 未登录时慧信首页的离线条目(公告、智能推荐、7*24快讯)及其未读数
 */
public class HuiXinHomeOfflineDataManager {
    public static final String IM_DZH_PUBLIC_MESSAGE = "im_dzh_public_message";
    public static final String IM_INTELLIGENT_RECOMMEND_MESSAGE = "im_intelligent_recommend_message";
    public static final String IM_SEVEN_TWENTY_FOUR = "im_seven_twenty_four";

    private static HuiXinHomeOfflineDataManager s_Instance = null;

    private int messageUnreadNum = 0;
    private int intelligentRecommendUnreadNum = 0;
    private int sevenTwentyUnreadNum = 0;

    private HuiXinHomeOfflineDataManager() {
    }

    public static HuiXinHomeOfflineDataManager getInstance() {
        if (s_Instance == null) {
            synchronized (HuiXinHomeOfflineDataManager.class) {
                if (s_Instance == null) {
                    s_Instance = new HuiXinHomeOfflineDataManager();
                }
            }
        }
        return s_Instance;
    }

    public void clearMessageUnreadNum() {
        messageUnreadNum = 0;
    }

    public void clearIntelltgentRecommendUnreadNum() {
        intelligentRecommendUnreadNum = 0;
    }

    public void clearSevenTwentyUnreadNum() {
        sevenTwentyUnreadNum = 0;
    }

    /**
     * 登录后离线数据不再使用，释放单例
     */
    public void exitHuiXinHomeOfflineDataManager() {
        synchronized (HuiXinHomeOfflineDataManager.class) {
            s_Instance = null;
        }
    }
}
