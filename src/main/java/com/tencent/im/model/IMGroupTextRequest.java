package com.tencent.im.model;

import java.util.ArrayList;
import java.util.List;

/*
{
	"qid": "GROUP_MSG",
	"body": [{
		"MsgType": "TIMCustomElem",
		"MsgContent": {
			"text": "文本消息内容",
			"Desc": "群发消息",
            "Data":"ext"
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
public class IMGroupTextRequest extends IMGroupBaseRequest {

    /**
     * Text sends still use TIMCustomElem, with the text placed inside the custom content.
     */
    public List<MsgBody> body = new ArrayList<MsgBody>();

    public IMGroupTextRequest(String dzhtoken, String fromaccid) {
        super(dzhtoken, fromaccid);
    }

    /**
     * Unlike IMGroupCustomRequest.Content, this also carries a text field beside Desc and Data.
     */
    public static class MsgContent {
        public String text;// 文本
        public String Desc = "群发消息";// 描述
        public String Data;//扩展字段
    }

    public static class MsgBody {
        public String MsgType = "TIMCustomElem";
        public MsgContent MsgContent = new MsgContent();
    }
}
