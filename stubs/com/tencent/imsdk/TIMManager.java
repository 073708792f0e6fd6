// Stands in for the Tencent IM SDK's entry point, a replacement that keeps everything on this
// device, in memory: the signed-in user, each user's conversations and messages, the message
// listeners and the user configuration. There is no server: signing in succeeds for any
// identifier, and messages go to no other party. Callbacks come on the main thread.
package com.tencent.imsdk;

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
    private String loginUser;
    private TIMUserConfig userConfig = new TIMUserConfig();
    private TIMOfflinePushToken offlinePushToken;
    private TIMOfflinePushSettings offlinePushSettings;

    public static TIMManager getInstance() {
        return INSTANCE;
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
        String user = getLoginUser();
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

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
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
