/*
 * Shows a one-line, ellipsised notice of an incoming message over the chat list; tapping it
 * scrolls the list to the adapter's bottom data position. The notice is a TextView built in code
 * and laid over the list's FrameLayout parent, or added to the root view. show posts its update
 * through the given handler, so it can be called off the UI thread. Taps and onScrollToBottom hide
 * the notice directly.
 */
package com.tencent.im.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.im.adapter.BaseFetchLoadAdapter;
import com.tencent.im.util.ScreenUtil;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.UserInfo;

/**
 * The strip that tells of a new message while the list is scrolled up: the message (with its
 * sender in a group); a tap goes down to it, and reaching the bottom hides the strip.
 */
public class IncomingMsgPrompt {
    private final RecyclerView messageListView;
    private final BaseFetchLoadAdapter adapter;
    private final Handler uiHandler;
    private final TextView promptView;
    /**
     * This is read when the posted update runs, so a setGroup call made before that applies to the
     * notice being drawn.
     */
    private boolean isGroup;

    public IncomingMsgPrompt(Context context, View rootView, RecyclerView messageListView, BaseFetchLoadAdapter adapter, Handler uiHandler) {
        this.messageListView = messageListView;
        this.adapter = adapter;
        this.uiHandler = uiHandler;
        promptView = new TextView(context);
        promptView.setSingleLine(true);
        promptView.setEllipsize(TextUtils.TruncateAt.END);
        promptView.setBackgroundColor(0xEEFFFFFF);
        promptView.setTextColor(0xFF333333);
        // Ten dp of padding on the sides and half that above and below.
        int padding = ScreenUtil.dip2px(10);
        promptView.setPadding(padding, padding / 2, padding, padding / 2);
        promptView.setVisibility(View.GONE);
        promptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps without animation and then hides the notice, since the list is now at the
                // bottom.
                IncomingMsgPrompt.this.messageListView.scrollToPosition(IncomingMsgPrompt.this.adapter.getBottomDataPosition());
                hide();
            }
        });
        // A FrameLayout around the list is preferred, so the notice floats over it. Otherwise the
        // root view is used if it is a ViewGroup.
        ViewGroup parent = messageListView.getParent() instanceof FrameLayout ? (ViewGroup) messageListView.getParent()
                : rootView instanceof ViewGroup ? (ViewGroup) rootView : null;
        if (parent instanceof FrameLayout) {
            // In a FrameLayout the notice sits at the bottom centre, over the list's last rows.
            parent.addView(promptView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        } else if (parent != null) {
            // Any other ViewGroup appends it with default parameters. With no parent at all, the
            // notice is never attached and show has no visible effect.
            parent.addView(promptView);
        }
    }

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public void show(final Message message) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // In group chats the text becomes the sender's name, a colon and the message
                // summary.
                String text = message.getSummary();
                if (isGroup) {
                    text = UserInfo.getInstance().getName(message.getSender()) + ": " + text;
                }
                promptView.setText(text);
                promptView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void onScrollToBottom() {
        hide();
    }

    /**
     * This is not posted through the handler, so it must run on the UI thread.
     */
    private void hide() {
        promptView.setVisibility(View.GONE);
    }
}
