package com.tencent.im.helper;

import com.tencent.qcloud.timchat.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the open chat lists of changes made elsewhere, such as the history of a conversation
 * being deleted from its settings screen.
 */
public class MessageListPanelHelper {

    public interface LocalMessageObserver {
        void onAddMessage(Message message);

        void onClearMessages(String account);
    }

    private static final MessageListPanelHelper instance = new MessageListPanelHelper();

    private final List<LocalMessageObserver> observers = new ArrayList<>();

    public static MessageListPanelHelper getInstance() {
        return instance;
    }

    public void registerObserver(LocalMessageObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /** The local messages of the conversation with account were deleted. */
    public void notifyClearMessages(String account) {
        for (LocalMessageObserver observer : new ArrayList<>(observers)) {
            observer.onClearMessages(account);
        }
    }
}
