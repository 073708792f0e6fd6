/*
 * Static helpers that simulate account login, logout and change events by passing the matching
 * AccountEventStatus to MPSDK.fireAccountEvent, which forwards it to each numbered action.
 */
package com.ralviro.sdk;

/**
 * 测试方法
 * */
public class MPSDKTestTool {
    /**
     * 账号登陆的模拟
     * */
    public static void loginTest(){
        MPSDK.fireAccountEvent(MPSDK.AccountEventStatus.UA_LOGIN);
    }

    /**
     * 账号登出的模拟
     * */
    public static void logoutTest(){
        MPSDK.fireAccountEvent(MPSDK.AccountEventStatus.UA_LOGOUT);
    }

    /**
     * 账号改变的模拟
     * */
    public static void changeTest(){
        MPSDK.fireAccountEvent(MPSDK.AccountEventStatus.UA_CHANGED);
    }

    public static void setData1(){}



}
