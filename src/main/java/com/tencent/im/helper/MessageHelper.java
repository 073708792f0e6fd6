/*
 * Holds the messages picked as the source of a revoke action in a single shared instance: either
 * one TIMMessage or a list of Message objects. Each setter also sets the static isMutiMode flag to
 * show which form was set last.
 */
package com.tencent.im.helper;

import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.timchat.model.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageHelper {

    private static final MessageHelper instance = new MessageHelper();
    /**
     * Static and public, so it can be read or changed without the instance; the setters below keep
     * it in step.
     */
    public static boolean isMutiMode = false;

    public static MessageHelper getInstance() {
        return instance;
    }

    private TIMMessage revokeSourceMessage;

    private List<Message> revokeSourceMessageList = new ArrayList<Message>();

    private MessageHelper() {

    }

    public TIMMessage getRevokeSourceMessage() {
        return revokeSourceMessage;
    }

    public void setRevokeSourceMessage(TIMMessage revokeSourceMessage) {
        this.revokeSourceMessage = revokeSourceMessage;
        isMutiMode = false;
    }

    /**
     * Returns the stored list itself, not a copy; it is null after
     * setRevokeSourceMessageList(null).
     */
    public List<Message> getRevokeSourceMessageList() {
        return revokeSourceMessageList;
    }

    /**
     * Keeps the caller's list reference, so later changes made by the caller show here.
     */
    public void setRevokeSourceMessageList(List<Message> revokeSourceMessageList) {
        this.revokeSourceMessageList = revokeSourceMessageList;
        isMutiMode = true;
    }
    /**
     * Creates the list if it is null; the same message can be added twice.
     */
    public void setRevokeSourceMessageToList(Message revokeSourceMessageList) {
        if (this.revokeSourceMessageList == null) {
            this.revokeSourceMessageList = new ArrayList<Message>();
        }
        this.revokeSourceMessageList.add(revokeSourceMessageList);
        isMutiMode = true;
    }
    public void removeSourceMessageToList(Message revokeSourceMessageList) {
        if (this.revokeSourceMessageList != null) {
            this.revokeSourceMessageList.remove(revokeSourceMessageList);
        }
    }

    public boolean isMutiMode() {
        return isMutiMode;
    }

    public void clearMessageList() {
        // Leaves isMutiMode as it was.
        if (revokeSourceMessageList != null) {
            revokeSourceMessageList.clear();
        }
        revokeSourceMessage = null;
    }
}
