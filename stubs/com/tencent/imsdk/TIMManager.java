// Stands in for the Tencent IM SDK's entry point, a replacement that keeps everything on this
// device, in memory: the signed-in user, each user's conversations and messages, the message
// listeners and the user configuration. There is no server: signing in succeeds for any
// identifier; a one-to-one message reaches the other user's conversations here, told to the
// message listeners when that user is signed in (else at their next sign-in), and its recall
// reaches those copies. Callbacks come on the main thread.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.LocalGroups;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {

    public static final int TIM_STATUS_LOGINED = 1;
    public static final int TIM_STATUS_LOGINING = 2;
    public static final int TIM_STATUS_LOGOUT = 3;

    private static final TIMManager INSTANCE = new TIMManager();

    private final Map<String, Map<String, TIMConversation>> conversationsByUser = new HashMap<>();
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /** Messages that reached a user while someone else was signed in, handed on at their sign-in. */
    private final Map<String, List<TIMMessage>> pendingByUser = new HashMap<>();
    /** The recalls of messages that a user received, told at that user's sign-in. */
    private final Map<String, List<Long>> revokedByUser = new HashMap<>();
    /** The earlier messages of the groups that the service holds from elsewhere, oldest first. */
    private final Map<String, List<TIMMessage>> historyByGroup = new HashMap<>();
    private String loginUser;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushToken offlinePushToken;
    private TIMOfflinePushSettings offlinePushSettings;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Forgets everything kept on this device (users, conversations, friends, groups): the state of
     * a fresh install, which tests start from.
     */
    public synchronized void reset() {
        loginUser = null;
        conversationsByUser.clear();
        pendingByUser.clear();
        revokedByUser.clear();
        historyByGroup.clear();
        TIMFriendshipManager.getInstance().clear();
        LocalGroups.get().clear();
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config == null ? new TIMUserConfig() : config;
    }

    TIMUserConfig getUserConfig() {
        return userConfig;
    }

    public synchronized void login(String identifier, String userSig, TIMCallBack callback) {
        if (identifier == null || identifier.isEmpty()) {
            Callbacks.fail(callback, Callbacks.ERR_INVALID_IDENTIFIER);
            return;
        }
        loginUser = identifier;
        TIMFriendshipManager.getInstance().ensureProfile(identifier);
        final TIMConnListener connListener = userConfig.connListener;
        if (connListener != null) {
            Callbacks.post(connListener::onConnected);
        }
        Callbacks.succeed(callback);
        final TIMRefreshListener refreshListener = userConfig.refreshListener;
        if (refreshListener != null) {
            Callbacks.post(refreshListener::onRefresh);
        }
        List<TIMMessage> pending = pendingByUser.remove(identifier);
        if (pending != null) {
            newMessages(pending);
        }
        List<Long> revoked = revokedByUser.remove(identifier);
        final TIMMessageRevokedListener revokedListener = userConfig.messageRevokedListener;
        if (revoked != null && revokedListener != null) {
            for (final long seq : revoked) {
                Callbacks.post(() -> revokedListener.onMessageRevoked(new TIMMessageLocator(seq)));
            }
        }
    }

    public synchronized void logout(TIMCallBack callback) {
        loginUser = null;
        Callbacks.succeed(callback);
    }

    /** The signed-in identifier; empty when no one is signed in. */
    public synchronized String getLoginUser() {
        return loginUser == null ? "" : loginUser;
    }

    synchronized boolean isLoggedIn() {
        return loginUser != null;
    }

    public synchronized int getLoginStatus() {
        return loginUser != null ? TIM_STATUS_LOGINED : TIM_STATUS_LOGOUT;
    }

    private Map<String, TIMConversation> conversations() {
        return conversations(getLoginUser());
    }

    private Map<String, TIMConversation> conversations(String user) {
        Map<String, TIMConversation> map = conversationsByUser.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversationsByUser.put(user, map);
        }
        return map;
    }

    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        if (type == null || peer == null) {
            return new TIMConversation(TIMConversationType.Invalid, "");
        }
        Map<String, TIMConversation> map = conversations();
        String key = type + "/" + peer;
        TIMConversation conversation = map.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            map.put(key, conversation);
        }
        return conversation;
    }

    /** The conversations that hold messages, the latest first. */
    public synchronized List<TIMConversation> getConversationList() {
        List<TIMConversation> list = new ArrayList<>();
        for (TIMConversation conversation : conversations().values()) {
            if (!conversation.hidden && conversation.getLastMsg() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getLastMsg().timestamp(), a.getLastMsg().timestamp()));
        return list;
    }

    /** Takes the conversation off the list; its messages stay, and it comes back with a new one. */
    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        TIMConversation conversation = conversations().get(type + "/" + peer);
        if (conversation == null) {
            return false;
        }
        conversation.hidden = true;
        return true;
    }

    public synchronized boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        TIMConversation conversation = conversations().remove(type + "/" + peer);
        if (conversation == null) {
            return false;
        }
        conversation.deleteLocalMessage(null);
        return true;
    }

    /**
     * The messages that the service carried in a group, oldest first: each sender's own copy (one deleted
     * on the sender's device still counts; a revoked or failed one not), as the group's server sees them.
     */
    public synchronized List<TIMMessage> groupMessages(String groupId) {
        List<TIMMessage> list = new ArrayList<>();
        List<Long> earlier = new ArrayList<>();
        for (TIMMessage message : historyByGroup.getOrDefault(groupId, Collections.<TIMMessage>emptyList())) {
            earlier.add(message.seq);
        }
        for (Map.Entry<String, Map<String, TIMConversation>> user : conversationsByUser.entrySet()) {
            TIMConversation conversation = user.getValue().get(TIMConversationType.Group + "/" + groupId);
            if (conversation == null) {
                continue;
            }
            synchronized (conversation) {
                for (TIMMessage message : conversation.messages) {
                    if (user.getKey().equals(message.sender) && !earlier.contains(message.seq)
                            && (message.status == TIMMessageStatus.SendSucc
                            || message.status == TIMMessageStatus.HasDeleted)) {
                        list.add(message);
                    }
                }
            }
        }
        list.sort((a, b) -> Long.compare(a.timestamp, b.timestamp));
        return list;
    }

    /**
     * Keeps a message that the service holds in a group made elsewhere, sent by sender at the given time
     * (seconds), once; a member's conversation with the group takes it in when it reads its messages.
     */
    public synchronized void groupHistory(String groupId, String sender, long timestamp, TIMElem elem) {
        for (TIMMessage kept : historyByGroup.getOrDefault(groupId, Collections.<TIMMessage>emptyList())) {
            if (kept.timestamp == timestamp && kept.sender.equals(sender)) {
                return;
            }
        }
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        message.sender = sender;
        message.timestamp = timestamp;
        message.status = TIMMessageStatus.SendSucc;
        List<TIMMessage> history = historyByGroup.get(groupId);
        if (history == null) {
            history = new ArrayList<>();
            historyByGroup.put(groupId, history);
        }
        history.add(message);
        history.sort((a, b) -> Long.compare(a.timestamp, b.timestamp));
    }

    /** Takes the group's earlier messages that the conversation lacks into it, read, in the order of their time. */
    synchronized void roam(TIMConversation conversation) {
        List<TIMMessage> history = historyByGroup.get(conversation.getPeer());
        if (history == null || LocalGroups.get().self(conversation.getPeer(), getLoginUser()) == null) {
            return;
        }
        synchronized (conversation) {
            for (TIMMessage message : history) {
                boolean held = false;
                int at = 0;
                for (int i = 0; i < conversation.messages.size(); i++) {
                    held |= conversation.messages.get(i).seq == message.seq;
                    at = conversation.messages.get(i).timestamp <= message.timestamp ? i + 1 : at;
                }
                if (!held) {
                    TIMMessage copy = new TIMMessage();
                    copy.copyFrom(message);
                    copy.seq = message.seq;
                    copy.sender = message.sender;
                    copy.timestamp = message.timestamp;
                    copy.status = TIMMessageStatus.SendSucc;
                    copy.read = true;
                    copy.conversation = conversation;
                    conversation.messages.add(at, copy);
                }
            }
        }
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * The service's group system notice (group made, removed from a group, group dismissed) to user, in
     * that user's conversation with the group, where the chat and its list show it; unread unless the user
     * did it.
     */
    public synchronized void sendGroupSystemNotice(String user, String groupId, String opUser,
            TIMGroupSystemElemType subtype) {
        TIMMessage message = new TIMMessage();
        message.addElement(new TIMGroupSystemElem(groupId, opUser, subtype));
        deliver(user, TIMConversationType.Group, groupId, "@TIM#SYSTEM", message);
        // a notice of one's own act is read
        message.read = user.equals(opUser);
    }

    /** The service's one-to-one message from an account (a system account's notice) to user. */
    public synchronized void sendC2C(String from, String user, TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        deliver(user, TIMConversationType.C2C, from, from, message);
    }

    /** The service's message from sender into the group, to every member (the sender too). */
    public synchronized void sendGroupMessage(String groupId, String sender, TIMMessage message) {
        List<TIMGroupMemberInfo> members = LocalGroups.get().members(groupId, null);
        for (TIMGroupMemberInfo member : members != null ? members : Collections.<TIMGroupMemberInfo>emptyList()) {
            TIMMessage copy = new TIMMessage();
            copy.copyFrom(message);
            deliver(member.getUser(), TIMConversationType.Group, groupId, sender, copy);
        }
    }

    /**
     * Puts a message from sender into user's conversation with peer, unread, and tells the message
     * listeners of it: at once when user is signed in, else at their next sign-in.
     */
    synchronized void deliver(String user, TIMConversationType type, String peer, String sender, TIMMessage message) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations(user).get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations(user).put(key, conversation);
        }
        message.conversation = conversation;
        message.sender = sender;
        message.read = false;
        message.status = TIMMessageStatus.SendSucc;
        synchronized (conversation) {
            conversation.hidden = false;
            conversation.messages.add(message);
        }
        if (user.equals(loginUser)) {
            newMessages(Collections.singletonList(message));
        } else {
            List<TIMMessage> pending = pendingByUser.get(user);
            if (pending == null) {
                pending = new ArrayList<>();
                pendingByUser.put(user, pending);
            }
            pending.add(message);
        }
    }

    private void newMessages(final List<TIMMessage> messages) {
        Callbacks.post(() -> {
            for (TIMMessageListener listener : messageListeners) {
                listener.onNewMessages(new ArrayList<>(messages));
            }
        });
    }

    /**
     * Carries a recall to the copies of the message that the other users received: each is marked
     * revoked, and its user's revoked-message listener told at that user's next sign-in.
     */
    synchronized void revoked(TIMMessage message) {
        for (Map.Entry<String, Map<String, TIMConversation>> user : conversationsByUser.entrySet()) {
            for (TIMConversation conversation : user.getValue().values()) {
                synchronized (conversation) {
                    for (TIMMessage copy : conversation.messages) {
                        if (copy != message && copy.seq == message.seq) {
                            copy.status = TIMMessageStatus.HasRevoked;
                            List<Long> revoked = revokedByUser.get(user.getKey());
                            if (revoked == null) {
                                revoked = new ArrayList<>();
                                revokedByUser.put(user.getKey(), revoked);
                            }
                            revoked.add(message.seq);
                        }
                    }
                }
            }
        }
    }

    /**
     * The service recalls a message of the group (by its sequence) as its server asks: every copy is marked revoked,
     * and each member's revoked-message listener told, at once for the user signed in, else at his next sign-in.
     * Whether any copy was found.
     */
    public synchronized boolean revokeInGroup(String groupId, long seq) {
        boolean found = false;
        for (Map.Entry<String, Map<String, TIMConversation>> user : conversationsByUser.entrySet()) {
            TIMConversation conversation = user.getValue().get(TIMConversationType.Group + "/" + groupId);
            if (conversation == null) {
                continue;
            }
            synchronized (conversation) {
                for (TIMMessage copy : conversation.messages) {
                    if (copy.seq == seq && copy.status != TIMMessageStatus.HasRevoked) {
                        copy.status = TIMMessageStatus.HasRevoked;
                        found = true;
                        if (user.getKey().equals(loginUser)) {
                            final TIMMessageRevokedListener listener = userConfig.messageRevokedListener;
                            if (listener != null) {
                                Callbacks.post(() -> listener.onMessageRevoked(new TIMMessageLocator(seq)));
                            }
                            refreshed(conversation);
                        } else {
                            revokedByUser.computeIfAbsent(user.getKey(), k -> new ArrayList<>()).add(seq);
                        }
                    }
                }
            }
        }
        return found;
    }

    /** Tells the refresh listener that the conversation changed. */
    void refreshed(final TIMConversation conversation) {
        final TIMRefreshListener refreshListener = userConfig.refreshListener;
        if (refreshListener != null) {
            Callbacks.post(() -> refreshListener.onRefreshConversation(Collections.singletonList(conversation)));
        }
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack callback) {
        offlinePushToken = token;
        Callbacks.succeed(callback);
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }
}
