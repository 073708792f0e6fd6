package com.tencent.im.constant;

/**
 * Whether a message was sent by this user (Out) or received (In).
 */
public enum MsgDirectionEnum {
    Out,
    In
}
