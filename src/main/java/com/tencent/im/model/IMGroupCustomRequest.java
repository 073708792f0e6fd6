package com.tencent.im.model;

import java.util.ArrayList;
import java.util.List;

/*
{
	"qid": "GROUP_MSG",
	"body": [{
		"MsgType": "TIMCustomElem",
		"MsgContent": {
			"Data": "xxx",
			"Desc": "群发消息"
		}
	}],
	"cardid": "xxx",
	"cardnum": 1,
	"dzhtoken": "hadfasd",
	"pushinfo": {
		"PushFlag": 0,
		"Desc": "手Q",
		"Ext": "hahahatest--andoird"
	},
	"fromaccid": "dzh_dzh#",
	"toaccid":[{"id":"dzh_dzh1","name":"张三"}]
	"toteamid":[{"id":"@TGS#318WPIAEO","name":"雪球名称"}]
	"togroupid":[{"id":"319OIIABW","name":"自定义分组"}]
	//搜索全用
}
 */
public class IMGroupCustomRequest extends IMGroupBaseRequest {

    /**
     * Starts empty; at least one MsgBody must be added before sending, matching the body array in
     * the sample.
     */
    public List<MsgBody> body = new ArrayList<MsgBody>();

    public IMGroupCustomRequest(String dzhtoken, String fromaccid) {
        super(dzhtoken, fromaccid);
    }

    /**
     * Desc defaults to a fixed label; Data holds the custom payload and stays null unless set.
     */
    public static class Content {
        public String Desc = "群发消息";
        public String Data;
    }

    /**
     * MsgType is fixed to TIMCustomElem and MsgContent is created eagerly, so callers only fill
     * Data.
     */
    public static class MsgBody {
        public String MsgType = "TIMCustomElem";
        public Content MsgContent = new Content();
    }
}
