/*
 * Base for the chat screen's message types. It holds the SDK message that subclasses set in their
 * constructors and maps that message's status, direction, ids and conversation onto the UI's enums
 * and accessors. Subclasses supply the display, summary and save behavior and, for media, an
 * attachment. The base keeps UI-only state: separate download states for the thumbnail and the
 * full file, selection, a revoked flag and whether a timestamp header is shown.
 */
package com.tencent.qcloud.timchat.model;

import android.content.Context;

import com.tencent.im.attachment.MsgAttachment;
import com.tencent.im.constant.AttachStatusEnum;
import com.tencent.im.constant.MsgDirectionEnum;
import com.tencent.im.constant.MsgStatusEnum;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.qcloud.timchat.adapters.ChatAdapter;

/**
 * 消息数据基类，包装 SDK 的 TIMMessage 供聊天界面使用
 */
public abstract class Message {

    /** 两条消息间隔超过此秒数时显示时间 */
    private static final long TIME_SPACE = 300;

    /**
     * Set by each subclass constructor. Most accessors dereference it without a null check, so
     * they need it set.
     */
    protected TIMMessage message;

    private boolean hasTime;

    /**
     * 消息描述信息
     */
    private String desc;

    private AttachStatusEnum attachStatus = AttachStatusEnum.def;

    private AttachStatusEnum thumbStatus = AttachStatusEnum.def;

    private boolean select;

    private boolean revoked;

    public TIMMessage getMessage() {
        return message;
    }

    /**
     * 显示消息
     *
     * @param viewHolder 界面样式
     * @param context    显示消息的上下文
     */
    public abstract void showMessage(ChatAdapter.ViewHolder viewHolder, Context context);

    /**
     * 获取消息摘要
     */
    public abstract String getSummary();

    /**
     * 保存消息（文件、图片、语音等）
     */
    public abstract void save();

    /**
     * 消息附件，无附件时为 null
     */
    public MsgAttachment getAttachment() {
        return null;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    /**
     * This is the same field that the two-argument setter writes when thumb is false, so
     * getAttachStatus() and getAttachStatus(false) always agree.
     */
    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    /**
     * @param thumb 是否是缩略图（否则为原文件）的下载状态
     */
    public AttachStatusEnum getAttachStatus(boolean thumb) {
        return thumb ? thumbStatus : attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum status, boolean thumb) {
        if (thumb) {
            thumbStatus = status;
        } else {
            attachStatus = status;
        }
    }

    /**
     * 是否需要显示时间获取
     */
    public boolean hasTime() {
        return hasTime;
    }

    /**
     * 是否需要显示时间设置
     *
     * @param message 上一条消息，为 null 时显示时间
     */
    public void setHasTime(TIMMessage message) {
        if (message == null) {
            hasTime = true;
            return;
        }
        // With timestamps 600 and 1000 the gap is 400, over 300, so the time shows. A gap of
        // exactly 300 does not show it, and a previous message that is later gives a negative gap
        // and no time.
        hasTime = this.message.timestamp() - message.timestamp() > TIME_SPACE;
    }

    /**
     * 消息是否发送失败
     */
    public boolean isSendFail() {
        return message.status() == TIMMessageStatus.SendFail;
    }

    /**
     * 是否是自己发出的消息
     */
    public boolean isSelf() {
        return message.isSelf();
    }

    public MsgDirectionEnum getDirect() {
        return isSelf() ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
    }

    public MsgStatusEnum getStatus() {
        // Only sending and send-failed are told apart; every other SDK status, including revoked,
        // maps to success.
        switch (message.status()) {
            case Sending:
                return MsgStatusEnum.sending;
            case SendFail:
                return MsgStatusEnum.fail;
            default:
                return MsgStatusEnum.success;
        }
    }

    /**
     * 两个 Message 是否包装同一条 SDK 消息
     */
    public boolean isTheSame(Message other) {
        // Compares by unique id rather than by object; if any of the messages involved is null,
        // the result is false.
        return other != null && other.getMessage() != null && message != null
                && message.getMsgUniqueId() == other.getMessage().getMsgUniqueId();
    }

    public TIMMessageExt getMessageExt() {
        return new TIMMessageExt(message);
    }

    public TIMConversation getConversation() {
        return message.getConversation();
    }

    public TIMConversationExt getConversationExt() {
        return new TIMConversationExt(message.getConversation());
    }

    public TIMElem getElement(int i) {
        return message.getElement(i);
    }

    public long getElementCount() {
        return message.getElementCount();
    }

    public String getMsgId() {
        return message.getMsgId();
    }

    public long getMsgUniqueId() {
        return message.getMsgUniqueId();
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 获取发送者
     */
    public String getSender() {
        // Gives an empty string instead of null, so callers can display or compare it directly.
        if (message.getSender() == null) return "";
        return message.getSender();
    }

    public String getSenderNickname() {
        return message.getSenderNickname();
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isRevoked() {
        // True if either the local flag is set or the SDK status already says revoked, so clearing
        // the flag cannot undo the SDK status.
        return revoked || message.status() == TIMMessageStatus.HasRevoked;
    }

    public void setRevoked(boolean revoked) {
        this.revoked = revoked;
    }

    /**
     * 删除本地消息
     */
    public void remove() {
        // A null message is skipped rather than wrapped for removal.
        if (message != null) {
            new TIMMessageExt(message).remove();
        }
    }
}
