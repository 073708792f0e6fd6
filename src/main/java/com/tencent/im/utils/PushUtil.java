/*
 * Posts a notification for each chat message received while the app is in the background, tagged
 * with the conversation's peer id so a newer message from the same conversation replaces the older
 * one. The single instance registers itself with MessageEvent when first created, so nothing is
 * shown until getInstance has been called. Posted tags are kept in a set guarded by the instance
 * lock, which reset uses to cancel them all.
 */
package com.tencent.im.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.util.ForegroundCallbacks;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.UserInfo;

import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Tells of chat messages that arrive while the app is in the background: one notification per
 * conversation (tagged with its id), replaced by each newer message.
 */
public class PushUtil implements Observer {
    /**
     * Every notification uses this id, so the tag alone tells conversations apart.
     */
    private static final int PUSH_ID = 1;
    private static PushUtil instance;

    private final Set<String> tags = new HashSet<>();

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (!(observable instanceof MessageEvent) || !(data instanceof TIMMessage)) {
            return;
        }
        TIMMessage msg = (TIMMessage) data;
        // The user's own messages, and every message while the app is in front, are skipped.
        if (msg.isSelf() || ForegroundCallbacks.get().isForeground()) {
            return;
        }
        Message message = MessageFactory.getMessage(msg);
        if (message == null) {
            return;
        }
        // The title is the sender's name from UserInfo and the text is the message summary.
        notify(msg.getConversation().getPeer(), UserInfo.getInstance().getName(msg.getSender()), message.getSummary());
    }

    private synchronized void notify(String tag, String title, String text) {
        Context context = DzhApplication.getAppInstance();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(title + ":" + text)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL);
        if (launch != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT makes all conversations share one
            // PendingIntent that opens the app's launch activity, updated on each post;
            // FLAG_IMMUTABLE stops other apps from filling in its intent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        manager().notify(tag, PUSH_ID, builder.build());
        tags.add(tag);
    }

    /** Removes every chat notification. */
    public synchronized void reset() {
        for (String tag : tags) {
            manager().cancel(tag, PUSH_ID);
        }
        tags.clear();
    }

    /** Removes the notification of one conversation. */
    public synchronized void cancelByTag(String tag) {
        // Cancelling a tag that has no notification posts nothing and changes nothing else.
        manager().cancel(tag, PUSH_ID);
        tags.remove(tag);
    }

    private static NotificationManager manager() {
        return (NotificationManager) DzhApplication.getAppInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
