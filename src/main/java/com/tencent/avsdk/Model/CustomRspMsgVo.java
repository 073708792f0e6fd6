package com.tencent.avsdk.Model;

/**
 * 直播自定义消息的应答
 */
public class CustomRspMsgVo {

    /**
     * 登录应答：Result 为 "0" 成功，其他为错误码
     */
    public static class LoginRsp {
        public String Result;
    }
}
