/*
 * Action codes carried in a lianmai attachment; handleLianmaiModel has no branch for
 * ACTION_LIANMAI_TIMEOUT, so that code is ignored on receipt.
 */
package com.tencent.im.lianmai;

public class LianmaiConstants {
    public static final int ACTION_LIANMAI_INVITE = 1;// 1: 邀请连麦 2:
    // 接受连麦 3: 拒绝连麦 4：断开连麦
    // 5:检测连麦用户是否已经实名注册
    public static final int ACTION_LIANMAI_ACCEPT = 2;
    public static final int ACTION_LIANMAI_REJECT = 3;
    public static final int ACTION_LIANMAI_CLOSE = 4;
    public static final int ACTION_LIANMAI_CHECK_NOT_REALNAME = 5;
    public static final int ACTION_LIANMAI_TIMEOUT = 6;

}
