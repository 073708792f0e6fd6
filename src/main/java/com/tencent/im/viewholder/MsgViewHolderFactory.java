/*
 * Picks the view holder class that draws a chat message. The static block fills a table of message
 * classes and their holders and sets one holder for group tips. getViewHolderByType does not read
 * that table. For a custom message, it first checks for a custom element and chooses a holder by
 * the message's custom type. Otherwise it falls back to the type of the first element.
 * getAllViewHolders puts the table's holders, the tip holder and a fixed list of other holders
 * into one list for callers.
 */
package com.tencent.im.viewholder;

import com.tencent.im.attachment.MsgAttachment;
import com.tencent.imsdk.TIMElemType;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FileMessage;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.qcloud.timchat.model.VoiceMessage;
import com.tencent.qcloud.xiaoshipin.common.message.MsgViewHolderUgsv;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MsgViewHolderFactory {
    /**
     * Used for GroupTips and GroupSystem elements; while it is null those elements get
     * MsgViewHolderUnknown instead.
     */
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;

    /**
     * Keyed by message model class; a later put for the same key replaces the earlier holder, and
     * only getAllViewHolders reads the values.
     */
    private static HashMap<Class<? extends Message>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();
    static {
        // Runs once when the class loads, so the table and the tip slot are filled before any
        // static method here can be called.
        register(ImageMessage.class, MsgViewHolderPicture.class);
        register(VoiceMessage.class, MsgViewHolderAudio.class);
        register(VideoMessage.class, MsgViewHolderVideo.class);
        register(FileMessage.class, MsgViewHolderFile.class);
        registerTipMsgViewHolder(LiveTipViewHolder.class);
    }

    /**
     * 注册消息展开盒子bubble ViewHolder
     */
    public static void register(Class<? extends Message> clazz, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(clazz, viewHolder);
    }

    /**
     * 注册tip消息ViewHolder
     */
    public static void registerTipMsgViewHolder(
            Class<? extends MsgViewHolderBase> viewHolder) {
        // Replaces any earlier tip holder; passing null sends group tip and group system elements
        // to MsgViewHolderUnknown.
        tipMsgViewHolder = viewHolder;
    }


    /**
     * 找到当前消息类型对应的MsgViewHolder
     */
    public static Class<? extends MsgViewHolderBase> getViewHolderByType(Message message) {
        // The custom switch is checked at each element that has type Custom. For example, a
        // CustomMessage with elements [Text, Custom] and custom type RED_ENVELOPE returns
        // MsgViewHolderRedPacket when i is 1. If the custom type has no case, the loop ends
        // without returning and the switch at the bottom decides.
        for (int i = 0; i < message.getMessage().getElementCount(); i++) {
            if (message instanceof CustomMessage && message.getMessage().getElement(i).getType() == TIMElemType.Custom) {
                CustomMessage customMessage = (CustomMessage) message;
                switch (customMessage.getType()) {
                    case CALL_TIPS:
                        // 通话
                        return MsgViewHolderText.class;
                    case RED_ENVELOPE:
                        // 红包
                        return MsgViewHolderRedPacket.class;
                    case CUSTOM_LIVE:
                        return MsgViewHolderLiveText.class;
                    case OPEN_RED_ENVELOPE:
                        return MsgViewHolderOpenRedPacket.class;
                    case CUSTOM_SHARE_WEBVIEW:
                        return MsgViewHolderShare.class;
                    case GROUP_MESSAGE_IMAGE:
                        return MsgViewHolderPicture.class;
                    case GROUP_MESSAGE_AUDIO:
                        return MsgViewHolderAudio.class;
                    case GROUP_MESSAGE_VIDEO:
                        return MsgViewHolderVideo.class;
                    case CUSTOM_STOCK:
                        return MsgViewHolderStock.class;
                    case CUSTOM_TIP:
                        return LiveTipViewHolder.class;
                    case CUSTOM_SMALL_APP:
                        return MsgViewHolderSmallApp.class;
                    case CUSTOM_AIT_USER:
                        return MsgViewHolderAit.class;
                    case CUSTOM_PERSON_CARD:
                        return MsgViewHolderPersonalCard.class;
                    case CUSTOM_TIETU:
                    // Both sticker-like custom types share one holder.
                    case CUSTOM_EMOJI_CHARTLET:
                        return MsgViewHolderSticker.class;
                    case GROUP_MESSAGE_TEXT:
                        return MsgViewHolderText.class;
                    case CUSTOM_MESSAGE_MIX_WORD_AND_SOUND:
                        return MsgViewHolderAudioAndWord.class;
                    case PROPS:
                        return MsgViewHolderProp.class;
                    case PROPS_TIPS:
                        return MsgViewHolderPropTips.class;
                    case RED_ENVELOPE_COUNTDOWN:
                        return MsgViewHolderRedpacketCountdown.class;
                    case GroupLabelNoticeUpdate:
                        // 文字类型标签使用文字消息的样式
                        return MsgViewHolderText.class;
                    case RobotMsgStock:
                        return MsgViewHolderRobotStock.class;
                    case RobotMsgTable:
                        return MsgViewHolderRobotTable.class;
                    case CUSTOM_QUESTION_AND_ANSWER:
                        return MsgQuestionAndAnswerHolder.class;
                    case CUSTOM_WECHAT:
                    case CUSTOM_PENGYOU:
                        return MsgViewHolderWeChat.class;
                    case CUSTOM_UGSV_VIDEO:
                    case CUSTOM_UGSV_LIVE_BACK:
                        return MsgViewHolderUgsv.class;
                    case RobotMsgTextImg:
                        return MsgViewHolderRobotTextImg.class;
                    case RobotMsgDefineText:
                        return MsgViewHolderRobotDefineText.class;
                    case GROUP_PRIVATE_TEXT:
                        return MsgViewHolderGroupText.class;
                    case SPORT_RANK:
                        return MsgViewHolderSportRank.class;
                    case SPORT_ZAN:
                        return MsgViewHolderSportZan.class;
                    // 公众号样式
                    case CUSTOM_GONGZHONG:
                        return MsgViewHolderGongzhong.class;

                }
            }
        }
        // The fallback looks only at element 0. A message whose first element is Custom but whose
        // custom type matched no case above reaches the default branch here.
        switch (message.getMessage().getElement(0).getType()) {
            case Text:
                // 文本
                return MsgViewHolderText.class;
            case Image:
                // 图片
                return MsgViewHolderPicture.class;
            case Sound:
                // 语音
                return MsgViewHolderAudio.class;
            case Video:
                // 视频
                return MsgViewHolderVideo.class;
            case GroupTips:
                // Group tips and group system notices both use the registered tip holder, or
                // Unknown when none is set.
                return tipMsgViewHolder == null ? MsgViewHolderUnknown.class : tipMsgViewHolder;
            case GroupSystem:
                return tipMsgViewHolder == null ? MsgViewHolderUnknown.class : tipMsgViewHolder;
            case File:
                return MsgViewHolderFile.class;
            case Location:
                return MsgViewHolderLocation.class;

            // Every element type not listed, including an unmatched Custom element, is drawn by
            // MsgViewHolderUnknown.
            default:
                message.getMessage();
                return MsgViewHolderUnknown.class;
        }
    }

    /**
     * Walks one level up the type tree. It returns the direct superclass if that is a
     * MsgAttachment subtype. Otherwise it returns the first directly declared interface that is
     * one, or null if there is neither. The isAssignableFrom checks are what make the unchecked
     * casts hold.
     */
    private static Class<? extends MsgAttachment> getSuperClass(
            Class<? extends MsgAttachment> attachClazz) {
        Class<? extends MsgAttachment> result = null;

        Class<?> superCls = attachClazz.getSuperclass();

        // getSuperclass gives null for interfaces and for Object, so those cases go straight to
        // the interface scan.
        if (superCls != null && MsgAttachment.class.isAssignableFrom(superCls)) {
            result = (Class<? extends MsgAttachment>) superCls;
        } else {
            Class<?>[] interfaceClazz = attachClazz.getInterfaces();
            for (Class<?> cls : interfaceClazz) {
                if (MsgAttachment.class.isAssignableFrom(cls)) {
                    result = (Class<? extends MsgAttachment>) cls;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * Builds a new list on each call. The table's values come first, in HashMap order, which has
     * no fixed sequence. The tip holder follows, then the fixed entries. A class can appear more
     * than once: with the static registration, LiveTipViewHolder is added through the tip slot and
     * again explicitly.
     */
    public static List<Class<? extends MsgViewHolderBase>> getAllViewHolders() {
        List<Class<? extends MsgViewHolderBase>> list = new ArrayList<>();
        list.addAll(viewHolders.values());
        if (tipMsgViewHolder != null) {
            list.add(tipMsgViewHolder);
        }
        list.add(MsgViewHolderUnknown.class);
        list.add(MsgViewHolderText.class);
        list.add(LiveTipViewHolder.class);
        list.add(MsgViewHolderRedPacket.class);
        list.add(MsgViewHolderOpenRedPacket.class);
        list.add(MsgViewHolderRedpacketCountdown.class);
        list.add(MsgViewHolderShare.class);
        list.add(MsgViewHolderStock.class);
        list.add(MsgViewHolderSmallApp.class);
        list.add(MsgViewHolderLocation.class);
        list.add(MsgViewHolderPersonalCard.class);
        list.add(MsgViewHolderSticker.class);
        list.add(MsgViewHolderLiveText.class);
        list.add(MsgViewHolderAudioAndWord.class);
        list.add(MsgViewHolderProp.class);
        list.add(MsgViewHolderPropTips.class);
        list.add(MsgViewHolderRobotStock.class);
        list.add(MsgViewHolderRobotTable.class);
        list.add(MsgQuestionAndAnswerHolder.class);
        list.add(MsgViewHolderAit.class);
        list.add(MsgViewHolderWeChat.class);
        list.add(MsgViewHolderUgsv.class);
        list.add(MsgViewHolderRobotTextImg.class);
        list.add(MsgViewHolderRobotDefineText.class);
        list.add(MsgViewHolderGroupText.class);
        list.add(MsgViewHolderSportZan.class);
        list.add(MsgViewHolderSportRank.class);
        // 公众号样式
        list.add(MsgViewHolderGongzhong.class);
        return list;
    }
}
