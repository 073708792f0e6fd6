// Stands in for the Tencent IM SDK's message: its elements, sender, time and state. A message
// belongs to a conversation once it is sent or saved there.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {

    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

    private final List<TIMElem> elements = new ArrayList<>();
    private final long uniqueId = SEQUENCE.incrementAndGet();
    /** The sequence that the message's copies in the other users' conversations share. */
    long seq = uniqueId;
    TIMConversation conversation;
    String sender;
    long timestamp = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    boolean read;
    private String customStr = "";
    private int customInt;
    private TIMMessageOfflinePushSettings offlinePushSettings;

    public TIMMessage() {
        sender = TIMManager.getInstance().getLoginUser();
    }

    public int addElement(TIMElem elem) {
        if (elem == null) {
            return 1;
        }
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }

    public long getElementCount() {
        return elements.size();
    }

    /** Takes the other message's elements and custom string in place of its own. */
    public boolean copyFrom(TIMMessage other) {
        if (other == null) {
            return false;
        }
        elements.clear();
        elements.addAll(other.elements);
        customStr = other.customStr;
        return true;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderNickname() {
        TIMUserProfile profile = TIMFriendshipManager.getInstance().profile(sender);
        return profile == null ? "" : profile.getNickName();
    }

    public boolean isSelf() {
        return sender != null && sender.equals(TIMManager.getInstance().getLoginUser());
    }

    /** Seconds since the epoch. */
    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public String getMsgId() {
        return Long.toString(uniqueId);
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String customStr) {
        this.customStr = customStr;
    }

    public long getSeq() {
        return seq;
    }

    public boolean isRead() {
        return read || isSelf();
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int customInt) {
        this.customInt = customInt;
    }

    /** Deletes the message from this device: it is marked deleted and no longer listed. */
    public boolean remove() {
        status = TIMMessageStatus.HasDeleted;
        return true;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }
}
