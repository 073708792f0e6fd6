package com.tencent.im.constant;

/**
 * The kinds of messages a history query can ask for.
 */
public enum MsgTypeEnum {
    image,
    video,
    audio
}
