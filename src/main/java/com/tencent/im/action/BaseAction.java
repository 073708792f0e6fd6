package com.tencent.im.action;

import android.app.Activity;
import android.content.Intent;

import com.tencent.im.model.Container;
import com.tencent.qcloud.timchat.model.Message;

import java.io.Serializable;

/**
 * A button of the chat's "more" panel. The panel gives it the chat (setContainer) and its place
 * (setIndex); a request code made by makeRequestCode carries that place, so that the panel can
 * hand the activity result back to this action.
 */
public abstract class BaseAction implements Serializable {
    private final int iconResId;
    private final int titleId;
    private transient int index;
    private transient Container container;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    public Activity getActivity() {
        return container.activity;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public abstract void onClick();

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void sendMessage(Message message) {
        container.proxy.sendMessage(message);
    }

    /**
     * The request code (0 to 255) tagged with this action's place: the low byte is the code, the
     * next byte the index plus one.
     */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        return ((index + 1) << 8) + (requestCode & 0xff);
    }
}
