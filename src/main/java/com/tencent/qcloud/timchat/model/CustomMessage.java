/*
 * Converts between the IM SDK's custom message element and an app-level message kind with an
 * attachment, and builds a one-line conversation summary for each kind. Incoming messages enter
 * through the TIMMessage constructor, which runs parse on the bytes of each custom element. parse
 * reads the numeric action code from the JSON, picks a Type and asks CustomAttachParser to build
 * the matching attachment. Outgoing messages take the reverse path: the Type-and-attachment
 * constructor calls initCustomMessage, which writes the action code and the attachment's JSON into
 * a new TIMMessage. The type and msgAttachment fields are shared by these paths, and getSummary
 * casts msgAttachment according to type.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.dazhihui.UserManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.tencent.im.attachment.CallTipsAttachment;
import com.tencent.im.attachment.CustomAttachParser;
import com.tencent.im.attachment.CustomAttachment;
import com.tencent.im.attachment.GongzhongAttachment;
import com.tencent.im.attachment.GroupTextAttachment;
import com.tencent.im.attachment.HightLightAttachment;
import com.tencent.im.attachment.LiveInfoAttachment;
import com.tencent.im.attachment.PropsTipsAttachment;
import com.tencent.im.attachment.QuestionAndAnswerAttachment;
import com.tencent.im.attachment.RedPacketAttachment;
import com.tencent.im.attachment.RedPacketOpenedAttachment;
import com.tencent.im.attachment.RobotDefineTextAttachment;
import com.tencent.im.attachment.ShareAttachment;
import com.tencent.im.attachment.SmallAppAttachment;
import com.tencent.im.attachment.UgsvAttachment;
import com.tencent.im.attachment.UpdateGroupLabelAttachment;
import com.tencent.im.attachment.WordAndSoundAttachment;
import com.tencent.im.bean.GzArticle;
import com.tencent.im.bean.PropInfo;
import com.tencent.im.model.LiveInfo;
import com.tencent.im.util.storage.StorageType;
import com.tencent.im.util.storage.StorageUtil;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息，继承Message，用于自定义消息的解析及显示
 */
public class CustomMessage extends Message {

    /**自定义消息类型*/
    public enum Type {
        /**
         * Each constant is matched by its exact name in isContains and mapped to a numeric action
         * code in initCustomMessage and parse. INVALID, CALL and CUSTOM_LIVE_ENTER_EXIT have no
         * outgoing code, so initCustomMessage writes no userAction for them.
         * CUSTOM_LIVE_ENTER_EXIT is set only by parse, for action codes 1, 2 and 6.
         */
        TYPING,//typing消息类型
        INVALID,//无效消息
        CUSTOM_EMOJI_CHARTLET,//表情贴图
        CUSTOM_TIETU,//贴图
        RED_ENVELOPE,//红包消息
        OPEN_RED_ENVELOPE,//领取红包消息
        GROUP_MESSAGE_IMAGE,//群组图片消息
        GROUP_MESSAGE_AUDIO,//群组音频消息
        GROUP_MESSAGE_VIDEO,//群组视频消息
        GROUP_MESSAGE_TEXT,//群组文本消息
        CUSTOM_SHARE_WEBVIEW,//分享webview
        CUSTOM_STOCK,//股票消息
        CUSTOM_WECHAT,//朋友圈消息
        CUSTOM_TIP,//贴士内容
        CUSTOM_SMALL_APP,//小程序
        CUSTOM_AIT_USER,//实现@的
        CUSTOM_LOCATION,//地址分享
        CUSTOM_PERSON_CARD,//个人名片
        CALL,//通话消息
        CALL_TIPS,//通话状态消息
        GROUP_INFO_UPDATE,//群组资料更新消息
        CUSTOM_LIVE,//分享直播间消息
        CUSTOM_MESSAGE_MIX_WORD_AND_SOUND,//语音转文字
        PROPS,//使用道具
        PROPS_TIPS,//道具提示
        RED_ENVELOPE_COUNTDOWN,//红包倒计时
        CloseLiveRoom,//关闭直播，然后更新列表
        UpdateLiveList,//更新列表
        GroupTypeUpdate,//群品种
        GroupLabelNoticeUpdate, //群公告，群禁言处理
        ServerYaoyuePush,
        RobotMsgStock,//机器人股票消息
        RobotMsgTable,//机器人推荐表格消息
        CloseLiveRoomByAdmin,    //群聊界面强制关闭直播间
        GroupFrozen,   // 群聊冻结
        CUSTOM_QUESTION_AND_ANSWER,   //好学问答回答问题的文字内容
        CUSTOM_UGSV_VIDEO,
        CUSTOM_UGSV_LIVE_BACK, //直播回放
        RobotMsgTextImg, //机器人通知分享到群
        RobotMsgDefineText, //机器人自定义文本消息
        CUSTOM_LIVE_ENTER_EXIT, //直播间进入退出
        CUSTOM_LIVE_ALERT, //直播间提醒
        CUSTOM_LIVE_BUSINESS, //直播间业务提醒
        CUSTOM_LIVE_BUSINESS_ALL,//直播间业务提醒（全屏）
        CUSTOM_LIVE_BUSINESS_DIALOG,
        CUSTOM_LIVE_SHARE,//转发直播
        CUSTOM_LIVE_HOST_AWARD,//主播奖励
        SYSTEM_DIALOG,//系统消息(公告等)
        GROUP_PRIVATE_TEXT,//文本私密消息
        GROUP_SHOW_TEXT, //文本展示消息
        SPORT_ZAN,//点赞
        SPORT_RANK,//上榜
        CUSTOM_LIVE_PRESENT_PUSH,//礼品推荐
        CUSTOM_LIVE_HOST_ATTENTION,//主播关注
        CUSTOM_LIVE_HOST_ATTENTION_CANCEL,//主播关注取消
        CUSTOM_LIVE_BULLET_HORN,
        CUSTOM_LIVE_ROBOT_ENTER,//机器人入群
        CUSTOM_LIVE_ROBOT_EXIT,//机器人退群
        CUSTOM_PENGYOU, //朋友圈相关
        CUSTOM_GROUP_PAGE,//群属性改变消息
        CUSTOM_GONGZHONG, //公众号
        CUSTOM_NEW_HYQ_RED_DOT, //红点提醒
        CUSTOM_LIANMAI; //连麦相关

        /**
         * Compares the argument with each constant's name exactly and case-sensitively, stopping
         * at the first match. For example, "TYPING" gives true and "typing" gives false. A null
         * argument gives false, because equals(null) is false for every name.
         */
        public static boolean isContains(String actionType) {
            Type t[] = values();
            boolean isContains = false;

            for (Type type : t) {
                if (type.name().equals(actionType)) {
                    isContains = true;
                    break;
                }
            }

            return isContains;
        }

    }

    /**UserAction_自定义消息类型*/
    public static final int TYPE_TYPING = 1009;
    /**UserAction_Key*/
    public static final int ACTITION_TYPE_TIETU = 1004;
    /**
     * These codes are the values of the userAction key in the custom element's JSON.
     * initCustomMessage writes them and parse switches on them, so a code used as a case label in
     * parse must not repeat another label in that switch.
     */
    public static final int ACTITION_TYPE_REDPACKET = 1005;
    public static final int ACTITION_TYPE_PERSON_CARD = 1011;//个人名片
    public static final int ACTITION_TYPE_GONGZHONG = 1051;//公众号

    public static final int ACTITION_TYPE_OPENREDPACKET = 1022;
    public static final int ACTITION_TYPE_GROUP_MESSAGE_IMAGE = 1014;
    public static final int ACTITION_TYPE_GROUP_MESSAGE_AUDIO = 1015;
    public static final int ACTITION_TYPE_GROUP_MESSAGE_VIDEO = 1016;
    public static final int ACTITION_TYPE_STOCK = 1013;
    public static final int ACTITION_TYPE_WE_CHAT = 1018;
    public static final int ACTITION_TYPE_GROUP_MESSAGE_TEXT = 1017;
    /**
     * Shares the value 1004 with ACTITION_TYPE_TIETU. Both sticker kinds therefore go out as 1004,
     * and parse always reads 1004 back as CUSTOM_EMOJI_CHARTLET.
     */
    public static final int ACTITION_TYPE_CHARTLET = 1004;
    public static final int ACTITION_TYPE_WEBVIEW = 1007;
    public static final int ACTITION_TYPE_CUSTOMTIP = 1006;//商业贴士
    public static final int ACTITION_TYPE_SMALL_APP = 1021;
    public static final int ACTITION_TYPE_AIT = 1020;
    public static final int ACTITION_TYPE_POINT = 1008;
    public static final int ACTITION_TYPE_GROUP_INFO_UPDATE = 1019;
    public static final int ACTITION_TYPE_LIVE = 1026; //分享直播间消息
    public static final int ACTITION_TYPE_MIX_TEXT_AND_SOUND = 1027;
    public static final int ACTITION_TYPE_REDPAKET_COUNTDOWN = 1029;
    public static final int ACTITION_TYPE_PROPS = 1030;//使用道具
    public static final int ACTITION_TYPE_PROPS_TIPS = 1023;
    /**
     * The 1031–1053 range shares the same parse switch as the lower 10xx codes. Each value here
     * maps to exactly one Type in both directions.
     */
    public static final int ACTION_TYPE_CLOSE_LIVE_ROOM = 1031;
    public static final int ACTION_TYPE_UPDATE_LIVE_LIST = 1032;
    public static final int ACTION_TYPE_UPDATE_GROUP_TYPE = 1028;
    public static final int ACTION_TYPE_UPDATE_GROUP_LABEL_NOTICE = 1033;//群公告 群禁言处理
    public static final int ACTION_TYPE_YAOYUE_PUSH = 1034;
    public static final int ACTION_TYPE_ROBOT_STOCK_MSG = 1036;
    public static final int ACTION_TYPE_ROBOT_TABLE_MSG = 1037;
    public static final int ACTION_TYPE_ROBOT_DEFINE_TEXTIMG_MSG = 1043;
    public static final int ACTION_TYPE_CLOSE_LIVE_ROOM_BY_ADMIN = 1038;
    public static final int ACTION_TYPE_FROZEN_GROUP = 1039;
    public static final int ACTION_TYPE_QUESTION_AND_ANSWER = 1040; // 好学问答文字内容
    public static final int ACTION_TYPE_UGSV = 1042;
    public static final int ACTITION_TYPE_NEW_HYQ_RED_DOT = 1053;
    public static final int ACTION_TYPE_ROBOT_TEXTIMG_MSG = 1041;
    public static final int ACTION_TYPE_SYSTEM_DIALOG_MSG = 1044; //系统消息对话框
    public static final int ACTITION_TYPE_GROUP_PRIVATE_TEXT = 1045;//文本私密消息
    public static final int ACTITION_TYPE_GROUP_SHOW_TEXT = 1046;//文本展示消息
    public static final int ACTITION_TYPE_SPORT_ZAN = 1047;//点赞
    public static final int ACTITION_TYPE_SPORT_RANK = 1048;//上榜
    public static final int ACTITION_TYPE_GROUP_PAGE = 1052;//群属性改变消息
    /**
     * The live-room codes occupy 6001–6012 and the mic-link code is 6100. They sit in the same
     * switch as the 10xx codes, so a new code must not collide with any of them.
     */
    public static final int ACTION_TYPE_LIVE_BUSINESS = 6002;//直播间业务提醒信息
    public static final int ACTION_TYPE_LIVE_BUSINESS_ALL = 6007;//直播间业务提醒信息（全屏）
    public static final int ACTION_TYPE_LIVE_HOST_AWARD = 6012;//主播奖励
    public static final int ACTION_TYPE_LIVE_BULLET_HORN = 6006;
    public static final int ACTION_TYPE_LIVE_ATTENTION = 6004;//主播关注
    public static final int ACTION_TYPE_LIVE_ATTENTION_CANCEL = 6005;//主播关注取消
    public static final int ACTION_TYPE_LIVE_ROBOT_ENTER = 6008;//机器人入群
    public static final int ACTION_TYPE_LIVE_ROBOT_EXIT = 6009;//机器人退群
    public static final int ACTION_TYPE_LIVE_BUSINESS_DIALOG = 6010;
    public static final int ACTION_TYPE_LIVE_SHARE = 6011;
    public static final int ACTION_TYPE_LIVE_PRESENT_PUSH = 6003; //礼品推荐
    public static final int ACTION_TYPE_LIVE_BACK = 1049; //直播回放消息
    public static final int ACTION_TYPE_LIANMAI = 6100; //连麦请求相关

    /**
     * The location code is sent for CUSTOM_LOCATION and read back into the same kind.
     */
    public static final int ACTITION_TYPE_LOCATION = 1099;//位置信息

    public static final int ACTITION_TYPE_PENGYOU = 1050;//朋友圈
    /**直播间提示信息*/
    public static final int ACTION_TYPE_LIVE_ALERT = 6001;//直播间提醒

    /**
     * Sent for CALL_TIPS and parsed back into CALL_TIPS. No code produces the separate CALL
     * constant.
     */
    public static final int ACTION_TYPE_AUDIO_CALL = 7001;//音视频


    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * After parse, holds the actionParam text, or the whole custom JSON for the live enter/exit
     * codes. initCustomMessage uses a local variable of the same name and never writes this field,
     * so it stays null for locally built messages.
     */
    private String data;//自定义消息参数（json字符串）
    private String desc;
    private String liveDisplayText;
    /**
     * Starts null. parse sets it to INVALID and then to a known kind if the code matches, and the
     * outgoing constructors set it directly. initCustomMessage and getSummary both branch on it.
     */
    private Type type;//自定义消息类型
    private LiveInfo info;
    /**
     * Stays -1 unless parse sees a non-zero capitalised UserAction with no lowercase userAction.
     * In that case it takes AVRoomID, which is 0 when that key is missing because optInt defaults
     * to 0.
     */
    private int acRoomID = -1;//AV房间号
    /**
     * Filled by CustomAttachParser in parse, or given by the caller for outgoing messages.
     * getSummary casts it per type, so its class has to match the kind, or the summary falls back
     * to a placeholder.
     */
    CustomAttachment msgAttachment;

    /**
     * 消息分发
     * @param message
     */
    public CustomMessage(TIMMessage message) {
        // Stored before the loop so the message is in place while parse runs. parse calls
        // getMessage() in the word-and-sound case.
        this.message = message;
        // Every call to parse resets type and overwrites data, and may replace msgAttachment. With
        // several custom elements, the last one decides the kind. With none, type stays null, and
        // getSummary then returns its unknown-message text because switching on null throws inside
        // its try.
        for (int i = 0; i < message.getElementCount(); i++) {
            if (message.getElement(i).getType() == TIMElemType.Custom) {
                TIMCustomElem e = (TIMCustomElem) message.getElement(i);
                parse(e.getData());
            }
        }
    }

    /**
     * Builds the SDK message immediately from the attachment's current JSON. Later changes to the
     * attachment are not reflected on the wire unless initCustomMessage is called again.
     */
    public CustomMessage(Type type, CustomAttachment attachment) {
        this.type = type;
        this.msgAttachment = attachment;
        initCustomMessage();
    }

    public CustomMessage(Type type, @NonNull LiveInfo liveInfo) {
        this.type = Type.INVALID;
    }

    @Override
    public CustomAttachment getAttachment() {
        return msgAttachment;
    }

    /**
     * Only replaces the field. The SDK message built earlier keeps the old JSON until
     * initCustomMessage runs again.
     */
    public void setAttachment(CustomAttachment msgAttachment) {
        this.msgAttachment = msgAttachment;
    }

    /**
     * 自定义TIMCustomMessage转json
     */
    public void initCustomMessage() {
        // Replaces any previous SDK message with a new one, so a second call does not append
        // elements to the old message.
        message = new TIMMessage();
        // Starts empty so that, if a JSONException is thrown, the element is still added but
        // carries zero bytes.
        String data = "";
        JSONObject json = new JSONObject();
        JSONObject actionParam = new JSONObject();

        try {
            // Kinds with no case here (INVALID, CALL, CUSTOM_LIVE_ENTER_EXIT) produce JSON without
            // userAction, which parse then reads as code 0 and leaves INVALID.
            switch (type) {
                // Both sticker kinds use 1004 on the wire.
                case CUSTOM_TIETU:
                case CUSTOM_EMOJI_CHARTLET:
                    json.put("userAction", ACTITION_TYPE_TIETU);
                    break;
                case RED_ENVELOPE:
                    json.put("userAction", ACTITION_TYPE_REDPACKET);
                    break;
                case OPEN_RED_ENVELOPE:
                    json.put("userAction", ACTITION_TYPE_OPENREDPACKET);
                    break;

                case GROUP_MESSAGE_IMAGE:
                    json.put("userAction", ACTITION_TYPE_GROUP_MESSAGE_IMAGE);
                    break;
                case GROUP_MESSAGE_AUDIO:
                    json.put("userAction", ACTITION_TYPE_GROUP_MESSAGE_AUDIO);
                    break;
                case GROUP_MESSAGE_VIDEO:
                    json.put("userAction", ACTITION_TYPE_GROUP_MESSAGE_VIDEO);
                    break;
                case GROUP_MESSAGE_TEXT:
                    json.put("userAction", ACTITION_TYPE_GROUP_MESSAGE_TEXT);
                    break;

                case CUSTOM_SHARE_WEBVIEW:
                    json.put("userAction", ACTITION_TYPE_WEBVIEW);
                    break;
                case CUSTOM_STOCK:
                    json.put("userAction", ACTITION_TYPE_STOCK);
                    break;
                case CUSTOM_WECHAT:
                    json.put("userAction", ACTITION_TYPE_WE_CHAT);
                    break;
                // The typing notice uses 1009, which parse maps back to TYPING.
                case TYPING:
                    json.put("userAction", TYPE_TYPING);
                    break;
                case CUSTOM_TIP:
                    json.put("userAction", ACTITION_TYPE_CUSTOMTIP);
                    break;//商业贴士
                case CUSTOM_SMALL_APP:
                    json.put("userAction", ACTITION_TYPE_SMALL_APP);
                    break;
                case CUSTOM_AIT_USER:
                    json.put("userAction", ACTITION_TYPE_AIT);
                    break;
                case CUSTOM_LOCATION:
                    json.put("userAction", ACTITION_TYPE_LOCATION);
                    break;
                case CUSTOM_PERSON_CARD:
                    json.put("userAction", ACTITION_TYPE_PERSON_CARD);
                    break;
                case GROUP_INFO_UPDATE:
                    json.put("userAction", ACTITION_TYPE_GROUP_INFO_UPDATE);
                    break;
                case CUSTOM_LIVE:
                    json.put("userAction", ACTITION_TYPE_LIVE);
                    break;
                case CUSTOM_MESSAGE_MIX_WORD_AND_SOUND:
                    json.put("userAction", ACTITION_TYPE_MIX_TEXT_AND_SOUND);
                    break;
                case PROPS:
                    json.put("userAction", ACTITION_TYPE_PROPS);
                    break;
                case PROPS_TIPS:
                    json.put("userAction", ACTITION_TYPE_PROPS_TIPS);
                    break;
                case RED_ENVELOPE_COUNTDOWN:
                    json.put("userAction", ACTITION_TYPE_REDPAKET_COUNTDOWN);
                    break;
                case CloseLiveRoom:
                    json.put("userAction", ACTION_TYPE_CLOSE_LIVE_ROOM);
                    break;
                case UpdateLiveList:
                    json.put("userAction", ACTION_TYPE_UPDATE_LIVE_LIST);
                    break;
                case GroupTypeUpdate:
                    json.put("userAction", ACTION_TYPE_UPDATE_GROUP_TYPE);
                    break;
                case GroupLabelNoticeUpdate:
                    json.put("userAction", ACTION_TYPE_UPDATE_GROUP_LABEL_NOTICE);
                    break;
                case ServerYaoyuePush:
                    json.put("userAction", ACTION_TYPE_YAOYUE_PUSH);
                    break;
                case RobotMsgStock:
                    json.put("userAction", ACTION_TYPE_ROBOT_STOCK_MSG);
                    break;
                case RobotMsgTable:
                    json.put("userAction", ACTION_TYPE_ROBOT_TABLE_MSG);
                    break;
                case CloseLiveRoomByAdmin:
                    json.put("userAction", ACTION_TYPE_CLOSE_LIVE_ROOM_BY_ADMIN);
                    break;
                case GroupFrozen:
                    json.put("userAction", ACTION_TYPE_FROZEN_GROUP);
                    break;
                case CUSTOM_QUESTION_AND_ANSWER:
                    json.put("userAction", ACTION_TYPE_QUESTION_AND_ANSWER);
                    break;
                case CUSTOM_UGSV_VIDEO:
                    json.put("userAction", ACTION_TYPE_UGSV);
                    break;
                case CUSTOM_UGSV_LIVE_BACK:
                    json.put("userAction", ACTION_TYPE_LIVE_BACK);
                    break;
                case RobotMsgTextImg:
                    json.put("userAction", ACTION_TYPE_ROBOT_TEXTIMG_MSG);
                    break;
                case RobotMsgDefineText:
                    json.put("userAction", ACTION_TYPE_ROBOT_DEFINE_TEXTIMG_MSG);
                    break;
                case CUSTOM_LIVE_ALERT:
                    json.put("userAction", ACTION_TYPE_LIVE_ALERT);
                    break;
                case CUSTOM_LIVE_BUSINESS:
                    json.put("userAction" ,ACTION_TYPE_LIVE_BUSINESS);
                    break;
                case CUSTOM_LIVE_BUSINESS_ALL:
                    json.put("userAction" ,ACTION_TYPE_LIVE_BUSINESS_ALL);
                    break;
                case CUSTOM_LIVE_BUSINESS_DIALOG:
                    json.put("userAction" ,ACTION_TYPE_LIVE_BUSINESS_DIALOG);
                    break;
                case CUSTOM_LIVE_SHARE:
                    json.put("userAction" ,ACTION_TYPE_LIVE_SHARE);
                    break;
                case CUSTOM_LIVE_HOST_AWARD:
                    json.put("userAction" ,ACTION_TYPE_LIVE_HOST_AWARD);
                    break;
                case CUSTOM_LIVE_PRESENT_PUSH:
                    json.put("userAction" ,ACTION_TYPE_LIVE_PRESENT_PUSH);
                    break;
                case CUSTOM_LIVE_HOST_ATTENTION:
                    json.put("userAction" ,ACTION_TYPE_LIVE_ATTENTION);
                    break;
                case CUSTOM_LIVE_HOST_ATTENTION_CANCEL:
                    json.put("userAction" ,ACTION_TYPE_LIVE_ATTENTION_CANCEL);
                    break;
                case CUSTOM_LIVE_BULLET_HORN:
                    json.put("userAction" ,ACTION_TYPE_LIVE_BULLET_HORN);
                    break;
                case CUSTOM_LIVE_ROBOT_ENTER:
                    json.put("userAction" ,ACTION_TYPE_LIVE_ROBOT_ENTER);
                    break;
                case CUSTOM_LIVE_ROBOT_EXIT:
                    json.put("userAction" ,ACTION_TYPE_LIVE_ROBOT_EXIT);
                    break;
                case SYSTEM_DIALOG:
                    json.put("userAction", ACTION_TYPE_SYSTEM_DIALOG_MSG);
                    break;
                case GROUP_PRIVATE_TEXT:
                    json.put("userAction", ACTITION_TYPE_GROUP_PRIVATE_TEXT);
                    break;
                case GROUP_SHOW_TEXT:
                    json.put("userAction", ACTITION_TYPE_GROUP_SHOW_TEXT);
                    break;
                case SPORT_ZAN:
                    json.put("userAction", ACTITION_TYPE_SPORT_ZAN);
                    break;
                case SPORT_RANK:
                    json.put("userAction", ACTITION_TYPE_SPORT_RANK);
                    break;
                case CUSTOM_PENGYOU:
                    json.put("userAction", ACTITION_TYPE_PENGYOU);
                    break;

                case CUSTOM_NEW_HYQ_RED_DOT:
                    json.put("userAction", ACTITION_TYPE_NEW_HYQ_RED_DOT);
                    break;

                case CUSTOM_GONGZHONG:
                    json.put("userAction", ACTITION_TYPE_GONGZHONG);
                    break;

                case CUSTOM_GROUP_PAGE:
                    json.put("userAction", ACTITION_TYPE_GROUP_PAGE);
                    break;
                // CALL_TIPS goes out as 7001, the same code parse maps back to CALL_TIPS.
                case CALL_TIPS:
                    json.put("userAction", ACTION_TYPE_AUDIO_CALL);
                    break;
                case CUSTOM_LIANMAI:
                    json.put("userAction", ACTION_TYPE_LIANMAI);
                    break;
            }

            // The attachment's toJson(true) output is wrapped as an object under "data", and that
            // wrapper is stored under actionParam as a string rather than a nested object. That is
            // why parse reads actionParam with optString and parses it a second time. For example,
            // a RED_ENVELOPE attachment producing {"a":1} gives userAction 1005 and actionParam
            // holding the text {"data":{"a":1}}. Without an attachment, only userAction is
            // written.
            if (msgAttachment != null) {
                actionParam.put("data", new JSONObject(msgAttachment.toJson(true)));

                json.put("actionParam", actionParam.toString());
            }
            // Reached only if every put and the attachment's JSON text parsed without error.
            // Otherwise data stays the empty string.
            data = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The custom element is added before the optional text element, so the custom data is
        // always the first element of messages built here.
        TIMCustomElem e = new TIMCustomElem();
        // getBytes() with no argument uses the platform default charset. On Android that default
        // is UTF-8, which matches the UTF-8 decoding in parse.
        e.setData(data.getBytes());
        message.addElement(e);

        // A group text message also carries a plain SDK text element holding the attachment's
        // text. This requires msgAttachment to be a non-null GroupTextAttachment.
        if (type == Type.GROUP_MESSAGE_TEXT) {

            TIMTextElem textElem = new TIMTextElem();
            textElem.setText(((GroupTextAttachment)msgAttachment).getText());
            message.addElement(textElem);

        }
    }

    /**
     * Null only when the SDK message had no custom element, or when a null type was passed in.
     */
    public Type getType() {
        return type;
    }

    /**
     * Does not rebuild the SDK message. initCustomMessage must run again for the wire JSON to
     * follow the new kind.
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Returns the actionParam text after parse, which is an empty string when that key is missing
     * because optString defaults to "". For live enter/exit codes it returns the whole custom
     * JSON, and for locally built messages it returns null.
     */
    public String getData() {
        return data;
    }

    /**
     * 解析自定义消息
     * @param data
     */
    private void parse(byte[] data) {

        // Reset first, so an exception before the switch or an unmatched code leaves the message
        // INVALID.
        type = Type.INVALID;

        try {

            // Decoding with a charset name can throw UnsupportedEncodingException, an IOException,
            // which is why the catch below lists IOException.
            String customStr = new String(data, "UTF-8");
            JSONObject response = new JSONObject(customStr);

            // Both spellings of the key are read. optInt gives 0 when a key is missing or not
            // numeric, so 0 is treated as absent.
            int userAction = response.optInt("UserAction");
            int action = response.optInt("userAction");

            // The capitalised key is used only when the lowercase one is absent, and only then is
            // the room id read. For example, {"UserAction":1,"AVRoomID":123} gives action 1 and
            // acRoomID 123. {"UserAction":1,"userAction":1005} keeps action 1005 and leaves
            // acRoomID at -1.
            if (userAction !=0 && action==0) {
                acRoomID = response.optInt("AVRoomID");
                action = userAction;
            }
            // Codes 1, 2 and 6 skip attachment parsing. The whole JSON is kept as data, the kind
            // becomes CUSTOM_LIVE_ENTER_EXIT, and msgAttachment is left unchanged.
            if (action == 1 || action == 6 || action == 2) {
                this.data = customStr;
                type = Type.CUSTOM_LIVE_ENTER_EXIT;
                return;
            }

            // actionParam is itself JSON text, as written by initCustomMessage, so it is parsed a
            // second time. A missing or empty value yields an empty object instead of an
            // exception.
            String actionParm = response.optString("actionParam");
            this.data = actionParm;
            JSONObject json = TextUtils.isEmpty(actionParm) ? new JSONObject() :  new JSONObject(actionParm);
            // extra is the object under "data", or null when actionParam has no object there.
            // Every case that builds an attachment checks extra first. When actionParam is empty,
            // extra is an empty object, so CustomAttachParser receives "{}" and decides the result
            // itself.
            JSONObject extra = TextUtils.isEmpty(actionParm) ? new JSONObject() : json.optJSONObject("data");

            // Each case sets type before parsing the attachment. If the parser throws a
            // JSONException or IOException, the kind is therefore already recorded. Codes with no
            // case leave type INVALID and the attachment untouched.
            switch (action) {
                // 1004 is always decoded as CUSTOM_EMOJI_CHARTLET, never as CUSTOM_TIETU.
                case ACTITION_TYPE_TIETU:
                    type = Type.CUSTOM_EMOJI_CHARTLET;
                    if (extra != null)
                       msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_REDPACKET:
                    type = Type.RED_ENVELOPE;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);

                    // A missing data object or a null parser result is replaced by a default
                    // RedPacketAttachment. This gives getSummary's cast and getRpType call an
                    // object to work on.
                    if (msgAttachment == null)
                        msgAttachment = new RedPacketAttachment();
                    break;
                case ACTITION_TYPE_OPENREDPACKET:
                    type = Type.OPEN_RED_ENVELOPE;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTITION_TYPE_GROUP_MESSAGE_IMAGE:
                    type = Type.GROUP_MESSAGE_IMAGE;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_GROUP_MESSAGE_AUDIO:
                    type = Type.GROUP_MESSAGE_AUDIO;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_GROUP_MESSAGE_VIDEO:
                    type = Type.GROUP_MESSAGE_VIDEO;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_GROUP_MESSAGE_TEXT:
                    type = Type.GROUP_MESSAGE_TEXT;
                    // The parser's result has to be a GroupTextAttachment for getSummary and
                    // initCustomMessage to read its text.
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTITION_TYPE_WEBVIEW:
                    type = Type.CUSTOM_SHARE_WEBVIEW;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTITION_TYPE_STOCK:
                    type = Type.CUSTOM_STOCK;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_WE_CHAT:
                    type = Type.CUSTOM_WECHAT;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case TYPE_TYPING:
                    type = Type.TYPING;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_CUSTOMTIP: //商业贴士
                    type = Type.CUSTOM_TIP;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_SMALL_APP:
                    type = Type.CUSTOM_SMALL_APP;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_AIT:
                    type = Type.CUSTOM_AIT_USER;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_LOCATION:
                    type = Type.CUSTOM_LOCATION;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_PERSON_CARD:
                    type = Type.CUSTOM_PERSON_CARD;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                // Group info updates take no attachment even when data is present. getSummary uses
                // a fixed text for them.
                case ACTITION_TYPE_GROUP_INFO_UPDATE:
                    type = Type.GROUP_INFO_UPDATE;
                    break;
                case ACTITION_TYPE_LIVE:
                    type = Type.CUSTOM_LIVE;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_MIX_TEXT_AND_SOUND:
                    type = Type.CUSTOM_MESSAGE_MIX_WORD_AND_SOUND;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    // The attachment's path is set from StorageUtil's audio write path, keyed by
                    // the SDK message's unique id, so each message gets its own file name. This
                    // needs the message field to be set before parse runs.
                    if (msgAttachment != null)
                        msgAttachment.setPath(StorageUtil
                                .getWritePath(String.valueOf(getMessage().getMsgUniqueId()), StorageType.TYPE_AUDIO));
                    break;
                case ACTITION_TYPE_PROPS:
                    type = Type.PROPS;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_PROPS_TIPS:
                    type = Type.PROPS_TIPS;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_REDPAKET_COUNTDOWN:
                    type = Type.RED_ENVELOPE_COUNTDOWN;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTION_TYPE_CLOSE_LIVE_ROOM:
                    type = Type.CloseLiveRoom;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTION_TYPE_UPDATE_LIVE_LIST:
                    type = Type.UpdateLiveList;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTION_TYPE_UPDATE_GROUP_TYPE:
                    type = Type.GroupTypeUpdate;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTION_TYPE_UPDATE_GROUP_LABEL_NOTICE:
                    type = Type.GroupLabelNoticeUpdate;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTION_TYPE_YAOYUE_PUSH:
                    type =  Type.ServerYaoyuePush;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTION_TYPE_ROBOT_STOCK_MSG:
                    type =  Type.RobotMsgStock;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTION_TYPE_ROBOT_TABLE_MSG:
                    type =  Type.RobotMsgTable;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTION_TYPE_ROBOT_TEXTIMG_MSG:
                    type =  Type.RobotMsgTextImg;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTION_TYPE_ROBOT_DEFINE_TEXTIMG_MSG:
                    type =  Type.RobotMsgDefineText;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTION_TYPE_CLOSE_LIVE_ROOM_BY_ADMIN:
                    type = Type.CloseLiveRoomByAdmin;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTION_TYPE_FROZEN_GROUP:
                    type = Type.GroupFrozen;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTION_TYPE_QUESTION_AND_ANSWER:
                    type = Type.CUSTOM_QUESTION_AND_ANSWER;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTION_TYPE_UGSV:
                    type = Type.CUSTOM_UGSV_VIDEO;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    // Like red packets, both short-video kinds fall back to an empty
                    // UgsvAttachment, so getSummary can read its type.
                    if (msgAttachment == null)
                        msgAttachment = new UgsvAttachment();
                    break;

                case ACTION_TYPE_LIVE_BACK:
                    type = Type.CUSTOM_UGSV_LIVE_BACK;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    if (msgAttachment == null)
                        msgAttachment = new UgsvAttachment();
                    break;
                case ACTION_TYPE_SYSTEM_DIALOG_MSG:
                    type = Type.SYSTEM_DIALOG;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTION_TYPE_LIVE_ALERT:
                    type = Type.CUSTOM_LIVE_ALERT;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTION_TYPE_LIVE_BUSINESS:
                    type = Type.CUSTOM_LIVE_BUSINESS;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTION_TYPE_LIVE_BUSINESS_ALL:
                    type = Type.CUSTOM_LIVE_BUSINESS_ALL;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTION_TYPE_LIVE_BUSINESS_DIALOG:
                    type = Type.CUSTOM_LIVE_BUSINESS_DIALOG;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTION_TYPE_LIVE_SHARE :
                    type = Type.CUSTOM_LIVE_SHARE;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTION_TYPE_LIVE_HOST_AWARD :
                    type = Type.CUSTOM_LIVE_HOST_AWARD;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTION_TYPE_LIVE_PRESENT_PUSH :
                    type = Type.CUSTOM_LIVE_PRESENT_PUSH;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                // The host-attention, attention-cancel, bullet-horn and robot enter/exit codes
                // record only the kind and never build an attachment.
                case ACTION_TYPE_LIVE_ATTENTION :
                    type = Type.CUSTOM_LIVE_HOST_ATTENTION;
                    break;
                case ACTION_TYPE_LIVE_ATTENTION_CANCEL :
                    type = Type.CUSTOM_LIVE_HOST_ATTENTION_CANCEL;
                    break;
                case ACTION_TYPE_LIVE_BULLET_HORN:
                    type = Type.CUSTOM_LIVE_BULLET_HORN;
                    break;
                case ACTION_TYPE_LIVE_ROBOT_ENTER:
                    type = Type.CUSTOM_LIVE_ROBOT_ENTER;
                    break;
                case ACTION_TYPE_LIVE_ROBOT_EXIT:
                    type = Type.CUSTOM_LIVE_ROBOT_EXIT;
                    break;
                case ACTITION_TYPE_GROUP_PRIVATE_TEXT :
                    type = Type.GROUP_PRIVATE_TEXT;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_GROUP_SHOW_TEXT :
                    type = Type.GROUP_SHOW_TEXT;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_SPORT_ZAN :
                    type = Type.SPORT_ZAN;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_SPORT_RANK :
                    type = Type.SPORT_RANK;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_PENGYOU :
                    type = Type.CUSTOM_PENGYOU;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
                case ACTITION_TYPE_GROUP_PAGE :
                    type = Type.CUSTOM_GROUP_PAGE;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTITION_TYPE_GONGZHONG :
                    type = Type.CUSTOM_GONGZHONG;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTITION_TYPE_NEW_HYQ_RED_DOT :
                    type = Type.CUSTOM_NEW_HYQ_RED_DOT;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                // 7001 maps to CALL_TIPS, and no case here produces CALL.
                case ACTION_TYPE_AUDIO_CALL :
                    type = Type.CALL_TIPS;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;

                case ACTION_TYPE_LIANMAI:
                    type = Type.CUSTOM_LIANMAI;
                    if (extra != null)
                        msgAttachment = new CustomAttachParser().parse(extra.toString(), action);
                    break;
            }

        } catch (IOException | JSONException e) {
            // Failures are only logged. Fields keep whatever was set before the exception, so type
            // is INVALID if the JSON itself failed to parse, or the matched kind if the attachment
            // parser failed.
            Log.e(TAG, "parse json error");
        }
    }

    /**
     * 自定义消息的显示，此处不做处理
     * @param viewHolder
     * @param context
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        if(type==Type.CUSTOM_EMOJI_CHARTLET || type==Type.RED_ENVELOPE){

        }else{

        }
    }

    /**
     * Returns -1 unless parse used the capitalised UserAction key.
     */
    public int getAcRoomID() {
        return acRoomID;
    }

    /**会话内容展示*/
    @Override
    public String getSummary() {
        // Each case casts msgAttachment to the class its kind expects. A wrong class, a null
        // attachment or a null string used later throws inside the outer try, and the result
        // becomes the unknown-message text.
        String content = "";

        try {
            switch (type) {
                case CUSTOM_TIETU:
                case CUSTOM_EMOJI_CHARTLET:
                    content = "[表情消息]";
                    break;
                case RED_ENVELOPE:
                    // Only an rpType of exactly 42 selects the first label. Any other value
                    // selects the red-packet label.
                    content = ((RedPacketAttachment)msgAttachment).getRpType() == 42 ? "[群收款消息]" : "[红包消息]";
                    break;
                case OPEN_RED_ENVELOPE:
                    String sender = ((RedPacketOpenedAttachment)msgAttachment).getSenderName();
                    String receiver = ((RedPacketOpenedAttachment)msgAttachment).getReceiverName();

                    // Names longer than four characters are cut to their first four characters
                    // plus "...". A six-character name thus shows four characters and an ellipsis,
                    // while a name of four or fewer stays whole.
                    if (sender.length() > 4)
                        sender = sender.substring(0, 4) + "...";
                    if (receiver.length() > 4)
                        receiver = receiver.substring(0, 4) + "...";

                    // The wording depends on whether the current UserManager user is the sender,
                    // the receiver, both or neither. The amount is included only when getMoney is
                    // non-empty. For example, if another user sends, the current user receives and
                    // the money is "8.8", the text reads: you received the shortened sender's
                    // 8.8-yuan red packet.
                    if (UserManager.getInstance().getUserName().equals(((RedPacketOpenedAttachment) msgAttachment).getSender())) {
                        if (UserManager.getInstance().getUserName().equals(((RedPacketOpenedAttachment) msgAttachment).getReceiver())) {
                            content = "你领取了自己的红包";
                        } else {
                            if (TextUtils.isEmpty(((RedPacketOpenedAttachment) msgAttachment).getMoney())) {
                                content = receiver + "领取了你的红包";
                            } else {
                                content = receiver + "领取了你的" + ((RedPacketOpenedAttachment) msgAttachment).getMoney() + "元红包";
                            }
                        }
                    } else {
                        if (UserManager.getInstance().getUserName().equals(((RedPacketOpenedAttachment) msgAttachment).getReceiver())) {
                            if (TextUtils.isEmpty(((RedPacketOpenedAttachment) msgAttachment).getMoney())) {
                                content = "你领取了" + sender + "的红包";
                            } else {
                                content = "你领取了" + sender + "的" + ((RedPacketOpenedAttachment) msgAttachment).getMoney() + "元红包";
                            }
                        } else {
                            if (TextUtils.isEmpty(((RedPacketOpenedAttachment) msgAttachment).getMoney())) {
                                content = receiver + "领取了" + sender + "的红包";
                            } else {
                                content = receiver + "领取了" + sender + "的" + ((RedPacketOpenedAttachment) msgAttachment)
                                        .getMoney() + "元红包";
                            }
                        }
                    }
                    break;
                case GROUP_MESSAGE_IMAGE:
                    content = "[图片消息]";
                    break;
                case GROUP_MESSAGE_AUDIO:
                    content = "[音频消息]";
                    break;
                case GROUP_MESSAGE_VIDEO:
                    content = "[视频消息]";
                    break;
                case CUSTOM_SHARE_WEBVIEW:
                    // A share with a title shows the web-page tag followed by the title. An empty
                    // or null title shows the generic share label.
                    String tit = ((ShareAttachment)msgAttachment).getTitle();
                    if (TextUtils.isEmpty(tit))
                        content = "[分享消息]";
                    else
                        content = "[网页]" + tit;
                    break;

                case CUSTOM_STOCK:
                    content = "[股票消息]";
                    break;
                case CUSTOM_WECHAT:
                    content = "[朋友圈消息]";
                    break;
                case CUSTOM_TIP:
                    // Tip summaries are the highlight attachment's text unchanged.
                    content = ((HightLightAttachment)msgAttachment).getText();
                    break;
                case CUSTOM_SMALL_APP:
                    content = ((SmallAppAttachment)msgAttachment).getTitle();
                    break;
                case CUSTOM_AIT_USER:
                    // The @-mention summary is rebuilt from the SDK message's own elements, not
                    // from the attachment. Text elements are appended as they are, face elements
                    // are appended as their data decoded as UTF-8, and all other element kinds are
                    // skipped. For example, Text "@A ", Face bytes of "[smile]", Text "hi" gives
                    // "@A [smile]hi".
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < message.getElementCount(); i++) {
                        TIMElem e = message.getElement(i);
                        switch (e.getType()) {
                            case Text:
                                TIMTextElem textElem = (TIMTextElem) e;
                                builder.append(textElem.getText());
                                break;
                            case Face:
                                TIMFaceElem faceElem = (TIMFaceElem) e;
                                byte[] data = faceElem.getData();
                                if (data != null) {
                                    builder.append(new String(data, Charset.forName("UTF-8")));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    content = builder.toString();
                    break;
                case CUSTOM_LOCATION:
                    content = "[位置消息]";
                    break;
                case CUSTOM_PERSON_CARD:
                    // Person cards are read as ShareAttachment. isPublicAccount chooses between
                    // the public-account label and the personal-card label.
                    content = ((ShareAttachment) msgAttachment).isPublicAccount() ? "[智慧号]" : "[个人名片]";
                    break;
                case GROUP_MESSAGE_TEXT:
                    content = ((GroupTextAttachment) msgAttachment).getText();
                    // The summary is the same text that initCustomMessage places in the extra text
                    // element.
                    break;
                case GROUP_INFO_UPDATE:
                    content = "群主更新了群资料";
                    break;
                case CUSTOM_LIVE:
                    LiveInfoAttachment liveInfoAttachment = (LiveInfoAttachment)msgAttachment;
                    // The host's name leads the text only when the nick is wanted and the sender
                    // is not the host. A null sender id also falls into the host-name form. In
                    // every other case the first-person invitation is used.
                    if (liveInfoAttachment.isLiveNeedShowNick()){
                        if (liveInfoAttachment.getLiveSenderID() != null
                                && liveInfoAttachment.getLiveSenderID().equals(liveInfoAttachment.getLiveHost())){
                            content = "我正在星河直播: " + liveInfoAttachment.getLiveRoomTitle() + " 邀您观看>>";
                        }else{
                            content = liveInfoAttachment.getLiveHostName() + "正在星河直播: " + liveInfoAttachment.getLiveRoomTitle() + " 邀您观看>>";
                        }
                    }else{
                        content = "我正在星河直播: " + liveInfoAttachment.getLiveRoomTitle() + " 邀您观看>>";
                    }
                    break;
                case CUSTOM_MESSAGE_MIX_WORD_AND_SOUND:
                    // Shows the recognised text when present, otherwise the voice-message label.
                    if (TextUtils.isEmpty(((WordAndSoundAttachment)msgAttachment).getText()))
                        content = "[语音消息]";
                    else
                        content = ((WordAndSoundAttachment)msgAttachment).getText();
                    break;
                case PROPS:
                    content = "[道具消息]";
                    break;
                case PROPS_TIPS:
                    // Builds a sentence saying who used or gave how many of which prop to whom.
                    // Any failure inside, such as a non-numeric card id in Integer.parseInt or a
                    // null type, falls back to the prop label rather than the unknown-message
                    // text.
                    try {
                        PropsTipsAttachment attr = (PropsTipsAttachment) msgAttachment;
                        String pid = attr.getCardID();
                        String ptype = attr.getType();
                        String psendID = attr.getSender();
                        String preceiverID = attr.getReceiver();
                        String pnum = attr.getNumber();

                        PropInfo info = new PropInfo(Integer.parseInt(pid));

                        // Names prefer the group name card in the conversation's peer and fall
                        // back to UserInfo's plain name when the card is empty. The receiver name
                        // stays empty when no receiver id is given.
                        String chatID = getMessage().getConversation().getPeer();
                        String psender = UserInfo.getInstance().getName(psendID);
                        String psenderName = UserInfo.getInstance().getMemberNameCard(psendID, chatID);

                        psender = TextUtils.isEmpty(psenderName) ? psender : psenderName;
                        String preceiver = "";

                        if (!TextUtils.isEmpty(preceiverID)) {
                            String receiverNmae = UserInfo.getInstance().getMemberNameCard(preceiverID, chatID);
                            preceiver = TextUtils.isEmpty(receiverNmae) ? UserInfo.getInstance().getName(preceiverID) : receiverNmae;
                        }

                        StringBuilder sb = new StringBuilder();

                        // Type "1" produces the "used" wording, and any other value produces the
                        // "gave" wording. Both end with the prop name.
                        if (ptype.equals("1")) {
                            String currentHuixinID = HuiXinLoginManager.getInstance().getHuiXinAccount();

                            // When the current account is the sender, both a receiver equal to the
                            // sender and a missing receiver give the bare "you used N" form. For
                            // example, pnum "3" with no receiver gives: you used 3, followed by
                            // the prop name.
                            if (currentHuixinID.equals(psendID)) {
                                if (currentHuixinID.equals(preceiverID)) {
                                    sb.append("你使用了" + pnum + "张");
                                } else {
                                    if (TextUtils.isEmpty(preceiverID)) {
                                        sb.append("你使用了" + pnum + "张");
                                    } else {
                                        sb.append("你对" + preceiver + "使用了" + pnum + "张");
                                    }
                                }
                            } else {
                                // Another user acting on the current user reads as "sender used N
                                // on you". With no receiver, the target is omitted entirely.
                                if (UserManager.getInstance().getUserName().equals(preceiverID)) {
                                    sb.append(psender + "对你使用了" + pnum + "张");
                                } else {
                                    if (TextUtils.isEmpty(preceiverID)) {
                                        sb.append(psender + "使用了" + pnum + "张");
                                    } else {
                                        sb.append(psender + "对" + preceiver + "使用了" + pnum + "张");
                                    }
                                }
                            }
                            // PropInfo is built from the parsed card id, and its name ends the
                            // sentence.
                            sb.append(info.propName);
                        } else {
                            // The gift wording has no branch for a missing receiver, so an empty
                            // receiver name simply appears as an empty string in the sentence.
                            if (UserManager.getInstance().getUserName().equals(psendID)) {
                                sb.append("你对" + preceiver + "赠送了" + pnum + "张");
                            } else {
                                if (UserManager.getInstance().getUserName().equals(preceiverID)) {
                                    sb.append(psender + "对你赠送了" + pnum + "张");
                                } else {
                                    sb.append(psender + "对" + preceiver + "赠送了" + pnum + "张");
                                }
                            }
                            sb.append(info.propName);
                        }

                        content = sb.toString();

                    } catch (Exception e) {
                        // Keeps prop-tip failures distinct from the outer unknown-message
                        // fallback.
                        content = "[道具消息]";
                    }
                    break;
                case RED_ENVELOPE_COUNTDOWN:
                    content = "[红包预告消息]";
                    break;
                // All three live-closing kinds share one summary text.
                case CloseLiveRoom:
                case UpdateLiveList:
                case CloseLiveRoomByAdmin:
                    content = "关闭直播消息";
                    break;
                case GroupTypeUpdate:
                    content = "群关联品种更新信息";
                    break;
                case GroupLabelNoticeUpdate:
                    // Label and notice updates show the attachment's own description.
                    content = ((UpdateGroupLabelAttachment)msgAttachment).getDesc();
                    break;
                // The three robot kinds share one label, while RobotMsgDefineText shows its own
                // text below.
                case RobotMsgStock:
                case RobotMsgTable:
                case RobotMsgTextImg:
                    content = "[机器人消息]";
                    break;
                case CUSTOM_QUESTION_AND_ANSWER:
                    // Shows the answer text, or the question when the answer text is empty.
                    content = TextUtils.isEmpty(((QuestionAndAnswerAttachment)msgAttachment).getText()) ? ((QuestionAndAnswerAttachment)msgAttachment).getQuestion() : ((QuestionAndAnswerAttachment)msgAttachment).getText();
                    break;
                case CUSTOM_UGSV_VIDEO :
                    // A UgsvAttachment type of 3 selects the video-news label. Any other value,
                    // including that of the default attachment made in parse, uses the short-video
                    // label only if it differs from 3.
                    content = (((UgsvAttachment)msgAttachment).getType() == 3 ? "[视频新闻消息]" : "[短视频消息]");
                    break;
                case CUSTOM_UGSV_LIVE_BACK :
                    content = "[直播回放消息]";
                    break;
                case RobotMsgDefineText:
                    // Has its own catch, so a wrong or missing attachment gives an empty summary
                    // instead of the unknown-message text.
                    try {
                        content = ((RobotDefineTextAttachment) msgAttachment).getTxt();
                    } catch (Exception e) {
                        content = "";
                    }
                    break;
                case GROUP_PRIVATE_TEXT :
                    content = "[文本私密消息]";
                    break;
                case SPORT_ZAN:
                    content = "[运动点赞消息]";
                    break;
                case SPORT_RANK:
                    content = "[运动消息]";
                    break;
                case CUSTOM_PENGYOU:
                    content = "[朋友圈互动消息]";
                    break;
                case CUSTOM_GONGZHONG:
                    String title = "";
                    try {
                        // Takes the first article's title. An empty article list, a null
                        // attachment or a wrong class leaves title empty, and the fixed
                        // public-account label is shown instead.
                        title = ((GongzhongAttachment) msgAttachment).getArticlesData().get(0).title;
                    } catch (Exception e) {
                    }
                    content = TextUtils.isEmpty(title) ? "智慧号消息" : title;
                    break;
                case CUSTOM_GROUP_PAGE:
                    content = "[群属性变更消息]";
                    break;
                case CALL_TIPS:
                    // Call tips show the attachment's tip text as it is.
                    content = ((CallTipsAttachment)msgAttachment).getTip();
                    break;
                // INVALID, and every kind without its own case here (for example TYPING,
                // GROUP_SHOW_TEXT, SYSTEM_DIALOG and the live-room kinds), gives the
                // unknown-message text.
                case INVALID:
                default:
                    content = "[未知消息]";
                    break;

            }

        } catch (Exception e) {
            // Catches exceptions from any branch, including a null type, so they end in the
            // unknown-message text instead of reaching the caller.
            content = "[未知消息]";
        }

        return content;
    }

    public LiveInfo getLiveInfo() {
        return info;
    }

    public String getLiveDisplayText() {
        return liveDisplayText;
    }

    private void parseEmoji(JSONObject payload) {

    }

    @Override
    public void save() {

    }
}
