/*
 * Shared string keys for Intent extras and broadcast actions, plus int codes for engine init state
 * and request codes.
 */
package com.ralviro.sdk.core;

/**
 * Bundle Key 常量
 */
public class AppConstant {

    /**
     * These two keys are not final, so any code can reassign them at runtime.
     */
    public static String CLASS_NAME_KEY="CLASS_NAME_KEY";
    public static String FILTER_KEY="FILTER_KEY";
    /**
     * BoxBoardCastReciver reads this extra from every broadcast it receives.
     */
    public static final String DO_WHAT="DO_WHAT";
    public static final String HIDE="HIDE";
    public static final String CLOSE="CLOSE";
    public static final String QUERY_KEY="QUERY_KEY";
    public static final String PATH_KEY="PATH_KEY";
    public static final String PROGRAM_KEY="PROGRAM_KEY";
    public static final String TASK_ID_KEY="TASK_ID_KEY";
    public static final String ACTION_KEY="ACTION_KEY";
    /**
     * Prefix of the per-box actions; for example, slot 5 uses "open.box5".
     */
    public static final String GAction="open.box";
    public static final String LANDSCAPE="landscape";
    public static final String ISJUMP_FROM_OTHER_KEY="ISJUMP_FROM_OTHER_KEY";
    public static final String ISMAIN_KEY="ISMAIN_KEY";
    public static final String EXTRADATA_KEY="EXTRADATA_KEY";
    public static final String MINIGAME="minigame";
    public static final String IS_PROGRAM_FROM_ASSETS="IS_PROGRAM_FROM_ASSETS";


   //当前进程关闭，是否后台打开上一个进程
    public static final String IS_BACK_PROCESS_KEEP_ALIVE = "IS_BACK_PROCESS_KEEP_ALIVE";

    /**
     * Init states run 0 to 3: not started, running, succeeded, failed.
     */
    public static final String ON_X5INIT = "ON_X5INIT";
    public static final int X5_NOINIT = 0;
    public static final int X5_RUNNING_INIT = 1;
    public static final int X5_INIT_SUCCESS = 2;
    public static final int X5_INIT_FAIL = 3;

    public static final String URL_KEY="URL_KEY";
    public static final String FROMAPPID_KEY="FROMAPPID_KEY";
    public static final int CHOOSE_IMAGE = 100;
    public static final int CHOOSE_VIDEO = 101;

    /**
     * Equals CHOOSE_VIDEO (101), so code must tell the two apart by context, not by value.
     */
    public static final int CONFIGURATION_CHANGED = 101;

}
