/*
 * Holds the numeric custom message codes; CustomAttachParser switches on these, and codes it has
 * no case for decode as DefaultCustomAttachment.
 */
package com.tencent.im.attachment;

/**
 * 自定义附件类型
 *
 */
public interface CustomAttachmentType {
    /**
     * 投屏action
     */
    int ACTITION_TYPE_POINT = 1008;

    /**
     * 直播分享
     */
    int ACTITION_TYPE_LIVE = 1010;


    /*** 红包附件*/
    int ACTITION_TYPE_REDPACKET = 1005;
    /**
     * The parser has no case for 1002, so this code yields a DefaultCustomAttachment.
     */
    int ACTITION_TYPE_OPENREDPACKET = 1002;

    int ACTITION_TYPE_WEBVIEW = 1007;

    //支持自定义表情
    int ACTITION_TYPE_CHARTLET = 1003;


    /**
     * 置顶消息
     */
    int ACTITION_TYPE_CUSTOMTIP = 1006;

    /**群聊图片*/
    int ACTITION_TYPE_GROUP_MESSAGE_IMAGE = 1014;

    /**群聊音频*/
    int ACTITION_TYPE_GROUP_MESSAGE_AUDIO = 1015;

    /**群聊视频*/
    int ACTITION_TYPE_GROUP_MESSAGE_VIDEO = 1016;


}
