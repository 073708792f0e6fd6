package com.tencent.im.model;

import java.util.List;

/**
 * Shared fields of a group-send request; qid is fixed to GROUP_MSG and pushinfo is always present.
 */
public class IMGroupBaseRequest {
    public String qid = "GROUP_MSG";//固定流水号: GROUP_MSG，代表群发消息
    public String fromaccid;//发送 ID

    public String cardid;//未读消息 ID，标识某条群发 ，可为空
    public int cardnum;//未读消息总条数，可为空

    public PushInfo pushinfo = new PushInfo();

    /**
     * The three recipient lists may be null; any combination can be filled.
     */
    public List<IMItemVo> toaccid;// 接收群发消息的用户 ID.可为空
    public List<IMItemVo> toteamid;// 接收群发消息的雪球微群 ID.可为空
    public List<IMItemVo> togroupid;//接收群发消息的自定义分组 ID.可为空
    public String dzhtoken;

    public IMGroupBaseRequest(String token, String accid) {
        this.dzhtoken = token;
        this.fromaccid = accid;
    }


    public static class PushInfo {
        public int PushFlag = 0;//是否开启离线推送：0-接收离线推送、1 不接收离线推送
        public String Desc = "离线推送消息";
        /**
         * Ext must stay valid JSON text, since its key is read by the offline push receiver.
         */
        public String Ext = "{\"TIMOfflinePushInfo\":\"Android\"}";//TIMOfflinePushInfo": (TIM_APNS_IOS、"Desc" 不为空)或 TIMOfflinePushInfo: TIM_APNS_ANDROID 表示安卓用户接收离线推送
    }
}
