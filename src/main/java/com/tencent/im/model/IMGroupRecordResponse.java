package com.tencent.im.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/*
{
"err": "1",
"qid": "GROUP_MSG",
"Data": {
"List": [
{
"body": [
{
"MsgType": "TIMTextElem",
"MsgContent": {
"text": "文本消息内容"
}
}
],
"cardid": "xxx",
"toGroup": [
{
"id": "319OIIABW",//ID或者 name 至少有一个
"name": "自定义分组名称"
}
],
"toAcc": [
{
"id": "dzh1_dzh",//ID或者 name 至少有一个
"name": "联系人姓名"
}
],
"toTeam": [
{
"id": "319OIIABW",//ID或者 name 至少有一个
"name": "雪球微群名称"
}
],
"ctime": "xxx，时间戳"
}
]
},
}
*/
public class IMGroupRecordResponse {

    /**
     * These names differ in case from the sample's "qid" and "err"; Gson matching is
     * case-sensitive by default, so the annotations bind both the sample keys and the capitalised keys.
     */
    @SerializedName(value = "qid", alternate = {"Qid"})
    public String Qid;
    @SerializedName(value = "err", alternate = {"Err"})
    public int Err;

    public DataBody Data;

    /**
     * Inner non-static class, which Gson can still instantiate when deserializing.
     */
    public class DataBody {
        public List<Item> List;
    }

    public class Item {
        @SerializedName(value = "cardid", alternate = {"cardId"})
        public String cardId;//群发标示，供判断已读未读使用
        public String ctime;//发送时间

        public List<BodyItem> body;
        public List<IMItemVo> toGroup;
        public List<IMItemVo> toAcc;
        public List<IMItemVo> toTeam;
    }

    public static class BodyItem {
        public String MsgType;
        /**
         * Kept as Object because content shape varies by MsgType; callers convert it per type.
         */
        public Object MsgContent;//历史记录特殊处理
    }
}
