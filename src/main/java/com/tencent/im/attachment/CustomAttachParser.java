/*
 * Turns a message type code and its JSON text into a typed CustomAttachment. parse picks a
 * subclass by code, then calls fromJson on it, which hands the parsed object to that subclass's
 * parseData. The static packData does the reverse for CustomAttachment.toJson, turning a
 * subclass's packed object into a string.
 */
package com.tencent.im.attachment;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.dazhihui.util.DzhLog;

/**
 * 自定义数据解析器
 *
 */
public class CustomAttachParser implements MsgAttachmentParser {

    public CustomAttachParser() {
    }

    @Override
    public CustomAttachment parse(String content,int msgType) {
        // Stays null only if the switch or a constructor throws; otherwise a subclass is chosen
        // before any JSON is read.
        CustomAttachment attachment = null;
        try {
            // Several codes share one class: 1005 and 1006 and 1007 use the constants from
            // CustomAttachmentType, 1007 and 1011 both give ShareAttachment, and 1008 as well as
            // any unknown code gives DefaultCustomAttachment.
            switch (msgType) {

                case 1004:
                    attachment = new StickerAttachment();
                    break;
                case CustomAttachmentType.ACTITION_TYPE_REDPACKET:
                    attachment = new RedPacketAttachment();
                    break;
                case CustomAttachmentType.ACTITION_TYPE_CUSTOMTIP:
                    attachment = new HightLightAttachment();
                    break;
                case CustomAttachmentType.ACTITION_TYPE_WEBVIEW:
                    attachment = new ShareAttachment();
                    break;
                case 1051:
                    attachment = new GongzhongAttachment();
                    break;
                case 1013:
                    attachment = new StockAttachment();
                    break;
                case 1021:
                    attachment = new SmallAppAttachment();
                    break;
                case CustomAttachmentType.ACTITION_TYPE_GROUP_MESSAGE_IMAGE:
                    attachment = new GroupImageAttachment();
                    break;
                case CustomAttachmentType.ACTITION_TYPE_GROUP_MESSAGE_AUDIO:
                    attachment = new GroupAudioAttachment();
                    break;
                case CustomAttachmentType.ACTITION_TYPE_GROUP_MESSAGE_VIDEO:
                    attachment = new GroupVideoAttachment();
                    break;
                // 1053 and 1018 decode the same way.
                case 1053:
                case 1018:
                    attachment = new WechatAttachment();
                    break;
                // 1017 and 1045 both become group text.
                case 1017:
                case 1045:
                    attachment = new GroupTextAttachment();
                    break;
                // 群信息变更，退出群组
                case 1019:
                    attachment = new GroupInfoUpdateAttachment();
                    break;
                case 1020:
                    attachment = new AitAttachment();
                    break;
                case 1022:
                    attachment = new RedPacketOpenedAttachment();
                    break;
                case 1023:
                    attachment = new PropsTipsAttachment();
                    break;
                // 1033 and 1028 both decode as UpdateGroupLabelAttachment.
                case 1033:
                    attachment = new UpdateGroupLabelAttachment();//群标签变更信息的自定义消息
                    break;
                case 1031:
                    attachment = new CloseLiveRoomAttachment();
                    break;
                case 1044:
                    attachment = new SystemDialogAttachment();
                    break;
                case 1029:
                    attachment = new RedPacketCountdownAttachment();//倒计时的红包消息
                    break;
                case 1027:
                    attachment = new WordAndSoundAttachment();//图文并茂
                    break;
                case 1028:
                    attachment = new UpdateGroupLabelAttachment();
                    break;
                case 1030:
                    attachment = new PropsAttachment();
                    break;
                case 1026:
                    attachment = new LiveInfoAttachment();
                    break;
                case 1032:
                    attachment = new UpdateLiveListAttachment();//直播列表更新
                    break;
                case CustomAttachmentType.ACTITION_TYPE_POINT:
                    attachment = new DefaultCustomAttachment();
                    break;
                case 6001:
                    attachment = new LiveAlertAttachment();
                    break;
                case 6003:
                    attachment = new LivePresentPushAttachment();
                    break;
                case 6100:
                    attachment = new LianmaiTipsAttachment();
                    break;
                // 6008 and 6009 share the robot attachment; 6007, 6010 and 6002 below all share
                // LiveBusinessAttachment.
                case 6008:
                case 6009:
                    attachment = new LiveRobotAttachment();
                    break;
                case 6007:
                case 6010:
                    attachment = new LiveBusinessAttachment();
                    break;
                case 6002:
                    attachment = new LiveBusinessAttachment();
                    break;
                case 7001:
                    attachment = new CallTipsAttachment();
                    break;
                case 1011:
                    attachment = new ShareAttachment();
                    break;
                case 1099:
                    attachment = new LocationAttachment();
                    break;
                case 1009:
                    attachment = new TypeingAttachment();
                    break;
                case 1034:
                    attachment = new ServerYaoyueAttachment();
                    break;
                case 1036:
                    attachment = new RobotStockMsgAttachment();
                    break;
                case 1037:
                    attachment = new RobotTableMsgAttachment();
                    break;
                case 1038:
                    attachment = new LiveClosedByAdminAttachment();
                    break;
                case 1039:
                    attachment = new FrozenGroupAttachment();
                    break;
                case 1040:
                    attachment = new QuestionAndAnswerAttachment();
                    break;
                case 1041:
                    attachment = new RobotTextImgAttachment();
                    break;
                case 1043:
                    attachment = new RobotDefineTextAttachment();
                    break;
                case 1046:
                    attachment = new GroupShowAttachment();
                    break;
                case 1047:
                    attachment = new SportZanAttachment();
                    break;
                case 1048:
                    attachment = new SportRankAttachment();
                    break;
                // 1042 and 1049 share one attachment class.
                case 1042:
                case 1049:
                    attachment = new UgsvAttachment();
                    break;
                case 1050:
                    attachment = new PengyouAttachment();
                    break;
                case 1052:
                    attachment = new GroupPageAttachment();
                    break;
                // Unknown codes keep the raw JSON in a DefaultCustomAttachment instead of failing,
                // so new codes still yield an attachment.
                default:
                    attachment = new DefaultCustomAttachment();
                    break;
            }
            // Runs after the class is chosen, so if content is not valid JSON or a subclass's
            // parseData throws, the attachment is still returned but only partly filled; a null
            // parse result is skipped by fromJson.
            attachment.fromJson(JSON.parseObject(content));

        } catch (Exception e) {
            // Every failure is caught here and logged to the console stack trace, the app debug
            // log and the Android log, and parse still returns.
            e.printStackTrace();
            DzhLog.debugLog("消息解析错误-" + e.getMessage());
            Log.d("IMMessageListPanelEx", "消息解析错误-" + e.getMessage());
        }

        return attachment;
    }

    /**
     * Serializes the object built by a subclass's packData; CustomAttachment.toJson is the caller.
     */
    public static String packData(JSONObject data) {
        return data.toJSONString();
    }
}
