package com.welnonia.bean;

import com.android.dazhihui.util.encrypt.EncryptTools;

/**
 * @description:发送消息报文签名:
 * MD5(action_id=...biz_id=...from_deviceid=...from_uid=...from_user=...method=...msg_id=...
 * msg_subid=...platform=...
 * time=...<salt>)
 */
public class StatisticsVo {
    /**
     * Defaults to "1", which says the key fields below are filled.
     */
    public String action_id = "1";//1  表示后面重要字段有传值，置为 1。 可为空：否->必传
    public int biz_id;//功能 id  可为空：否->必传
    public String msg_id;//消息 id  可为空：否->必传
    /**
     * Must be "" rather than null, otherwise getMD5 hashes the text "null".
     */
    public String msg_subid = "";//消息子 id 在自己分享的朋友圈列表中存放 msg_id。 消息子id 空值：否->必传，空值传“”，不能为null
    public int method;//操作方式  可为空：否->必传 1：发送朋友圈 2：转发朋友圈 3：发送微信/空间 4：转发微信/空间 5:发送至微信好友 6:转发至微信好友 7:weibo 8:诊股分享 。。。。。。必填信息，随着业务变更扩展
    public String from_user; //发送方用户  可为空：否->必传nickname
    public int from_uid;//发送方 uid 可为空：否->必传agoramatchno
    public String from_deviceid;//发送方 device_id  可为空：否->必传用户唯一标识
    /**
     * Defaults to the phone platform value.
     */
    public String platform = "gphone";//操作平台  可为空：否->必传 android：安卓 / gphone：电话安卓 / gpad：安卓 pad / ios ：苹果 / iphone：电话苹果 / ipad：苹果 pad
    /**
     * Set when the object is built; the same value goes into the signature, so build, sign and
     * send together.
     */
    public long time = System.currentTimeMillis();//当前时间戳  可为空：否->必传伴有时间戳只为增加校验的唯一性
    public String sign;//可为空：否->必传加密值，加密方式见 getMD5

    /**
     * Keys are joined in fixed alphabetical order with no separators, then the salt is appended.
     * For example, action_id=1biz_id=5... ends with time=<ms> followed by the salt. Changing the
     * order changes the hash.
     */
    public String getMD5() {
        // Null fields are turned into the text "null".
        String str = "action_id=" + action_id + "biz_id=" + biz_id + "from_deviceid=" + from_deviceid + "from_uid=" + from_uid + "from_user=" + from_user + "method=" + method + "msg_id=" + msg_id + "msg_subid=" + msg_subid + "platform=" + platform + "time=" + time + "SIGN_SALT_PLACEHOLDER";
        return EncryptTools.genMD5DigestInHex(str);
    }
}
