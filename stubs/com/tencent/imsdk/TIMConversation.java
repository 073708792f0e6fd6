// Stands in for the Tencent IM SDK's conversation (one-to-one, group or system). Its messages
// are kept on this device: sending stores the message here and reports it sent; a one-to-one
// message is also put in the other user's conversation with the sender (unless that user has blocked
// the sender: then it fails, 20007), a group message in each other member's conversation with the group.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.LocalGroups;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {

    private static final long REVOKE_LIMIT_SECONDS = 120;

    private final TIMConversationType type;
    private final String peer;
    final List<TIMMessage> messages = new ArrayList<>();
    /** Set when the conversation is deleted from the list; its messages stay. */
    boolean hidden;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** The group's name, for a group conversation whose group is known here; else empty. */
    public String getGroupName() {
        if (type != TIMConversationType.Group) {
            return "";
        }
        return LocalGroups.get().name(peer);
    }

    public long getUnreadMessageNum() {
        String self = TIMManager.getInstance().getLoginUser();
        long count = 0;
        for (TIMMessage message : snapshot()) {
            if (!message.read && !self.equals(message.sender) && message.status != TIMMessageStatus.HasDeleted) {
                count++;
            }
        }
        return count;
    }

    private synchronized List<TIMMessage> snapshot() {
        return new ArrayList<>(messages);
    }

    public synchronized TIMMessage getLastMsg() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).status != TIMMessageStatus.HasDeleted) {
                return messages.get(i);
            }
        }
        return null;
    }

    public void sendMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callback) {
        send(message, callback, true);
    }

    /** An online message is not kept: it only reaches those online now, and here there are none. */
    public void sendOnlineMessage(final TIMMessage message, final TIMValueCallBack<TIMMessage> callback) {
        send(message, callback, false);
    }

    private void send(final TIMMessage message, final TIMValueCallBack<TIMMessage> callback, boolean keep) {
        TIMManager manager = TIMManager.getInstance();
        int error = checkSend();
        message.conversation = this;
        message.sender = manager.getLoginUser();
        message.timestamp = System.currentTimeMillis() / 1000;
        message.read = true;
        message.status = error == 0 ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail;
        if (keep) {
            add(message);
            if (error == 0 && type == TIMConversationType.C2C && !peer.equals(message.sender)) {
                manager.deliver(peer, TIMConversationType.C2C, message.sender, message.sender, copy(message));
            } else if (error == 0 && type == TIMConversationType.Group && LocalGroups.get().exists(peer)) {
                for (TIMGroupMemberInfo member : LocalGroups.get().members(peer, null)) {
                    if (!member.getUser().equals(message.sender)) {
                        manager.deliver(member.getUser(), TIMConversationType.Group, peer, message.sender, copy(message));
                    }
                }
            }
        }
        Callbacks.post(() -> {
            if (callback == null) {
                return;
            }
            if (error == 0) {
                callback.onSuccess(message);
            } else {
                callback.onError(error, Callbacks.describe(error));
            }
        });
    }

    private static TIMMessage copy(TIMMessage message) {
        TIMMessage copy = new TIMMessage();
        copy.copyFrom(message);
        copy.timestamp = message.timestamp;
        copy.seq = message.seq;
        return copy;
    }

    private int checkSend() {
        TIMManager manager = TIMManager.getInstance();
        if (!manager.isLoggedIn()) {
            return Callbacks.ERR_NOT_LOGGED_IN;
        }
        if (type == TIMConversationType.Invalid || peer == null || peer.isEmpty()) {
            return Callbacks.ERR_INVALID_CONVERSATION;
        }
        if (type == TIMConversationType.Group && !LocalGroups.get().canSend(peer, manager.getLoginUser())) {
            return Callbacks.ERR_NOT_GROUP_MEMBER;
        }
        if (type == TIMConversationType.C2C && TIMFriendshipManager.getInstance().blocks(peer, manager.getLoginUser())) {
            return Callbacks.ERR_IN_PEER_BLACKLIST;
        }
        return 0;
    }

    /**
     * Revokes one of the signed-in user's own messages in this conversation, sent at most two
     * minutes ago (10031 when older); it stays, marked revoked, as do its copies that the other
     * users received.
     */
    public void revokeMessage(TIMMessage message, TIMCallBack callback) {
        int code = 0;
        boolean own = message.isSelf();
        synchronized (this) {
            if (!messages.contains(message) || !own) {
                code = Callbacks.ERR_NOT_OWN_MESSAGE;
            } else if (System.currentTimeMillis() / 1000 - message.timestamp > REVOKE_LIMIT_SECONDS) {
                code = Callbacks.ERR_REVOKE_TIME_LIMIT;
            } else {
                message.status = TIMMessageStatus.HasRevoked;
            }
        }
        if (code == 0) {
            TIMManager.getInstance().revoked(message);
            TIMManager.getInstance().refreshed(this);
        }
        Callbacks.answer(callback, code);
    }

    /** Stores a message in this conversation as sent by sender, without sending it. */
    public TIMMessage saveMessage(TIMMessage message, String sender, boolean isRead) {
        message.conversation = this;
        message.sender = sender;
        message.read = isRead;
        message.status = TIMMessageStatus.SendSucc;
        add(message);
        return message;
    }

    void add(TIMMessage message) {
        synchronized (this) {
            hidden = false;
            if (messages.contains(message)) {
                return;
            }
            messages.add(message);
        }
        TIMManager.getInstance().refreshed(this);
    }

    /**
     * Up to count messages older than last (from the newest when last is null), newest first; a group's
     * earlier messages that the service holds are taken in first, as the SDK roams them.
     */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callback) {
        if (type == TIMConversationType.Group) {
            TIMManager.getInstance().roam(this);
        }
        getLocalMessage(count, last, callback);
    }

    public void getLocalMessage(int count, TIMMessage last, final TIMValueCallBack<List<TIMMessage>> callback) {
        final List<TIMMessage> result = new ArrayList<>();
        synchronized (this) {
            int end = last == null ? messages.size() : messages.indexOf(last);
            if (end < 0) {
                end = messages.size();
            }
            for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                if (messages.get(i).status != TIMMessageStatus.HasDeleted) {
                    result.add(messages.get(i));
                }
            }
        }
        Callbacks.post(() -> callback.onSuccess(result));
    }

    /** Marks every message up to and including last (all when last is null) as read. */
    public void setReadMessage(TIMMessage last, final TIMCallBack callback) {
        synchronized (this) {
            int end = last == null ? messages.size() - 1 : messages.indexOf(last);
            for (int i = 0; i <= end && i < messages.size(); i++) {
                messages.get(i).read = true;
            }
        }
        if (callback != null) {
            Callbacks.post(callback::onSuccess);
        }
    }

    public void deleteLocalMessage(final TIMCallBack callback) {
        synchronized (this) {
            messages.clear();
        }
        if (callback != null) {
            Callbacks.post(callback::onSuccess);
        }
    }
}
