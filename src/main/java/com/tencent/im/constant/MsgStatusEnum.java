package com.tencent.im.constant;

/**
 * The sending state of a message.
 */
public enum MsgStatusEnum {
    sending,
    success,
    fail
}
