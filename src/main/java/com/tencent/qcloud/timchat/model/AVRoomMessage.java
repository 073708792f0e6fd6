/*
 * A message type whose save is empty, so saving one stores nothing.
 */
package com.tencent.qcloud.timchat.model;

/**
 * 直播间内的消息：只在直播间里展示，不落地保存
 */
public abstract class AVRoomMessage extends Message {

    @Override
    public void save() {
    }
}
