/*
 * Integer codes for message kinds, numbered 1 (text) through 11 (custom) with no gaps. The fields
 * are static final ints, so they are compile-time constants inlined into callers, and a changed
 * value only takes effect once every user is rebuilt.
 */
package com.tencent.im.model;

public class MsgType {
    /**
     * 文本消息类型
     */
    public final static int text = 1;

    /**
     * 图片消息类型
     **/
    public final static int image = 2;

    /**
     * 语音消息类型
     **/
    public final static int audio = 3;

    /**
     * 视频消息类型
     **/
    public final static int video = 4;

    /**
     * 地理位置
     **/
    public final static int location = 5;

    /**
     * 文件消息类型
     **/
    public final static int file = 6;

    /**
     * 音视频通话记录类型
     **/
    public final static int avchat = 7;

    /**
     * 通知消息类型
     **/
    public final static int notification = 8;

    /**
     * 提示通知类型
     **/
    public final static int tip = 9;

    /**
     * 机器人消息类型
     **/
    public final static int robot = 10;

    /**
     * 自定义消息类型
     **/
    public final static int custom = 11;


}
