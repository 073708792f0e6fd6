/*
 * Sends and receives lianmai control messages as custom group messages. After
 * setTIMMessageListener registers with TIMManager, each incoming batch is scanned. Every
 * CUSTOM_LIANMAI message that has an attachment is passed to MessageEvent, copied into a
 * LianmaiModel and dispatched by action code to the single LianmaiStatusListener. sendLianmaiModel
 * builds the same attachment and sends it to the group conversation named by the room id. A
 * separate boolean lianmai status is kept with its own change listener.
 */
package com.tencent.im.lianmai;

import android.util.Log;

import com.tencent.im.attachment.LianmaiTipsAttachment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;

import java.util.Collection;
import java.util.List;

/**
 *
 * 实现功能： 负责IM连麦消息处理
 *
 */

public class LianmaiManager {

    private final static String TAG = LianmaiManager.class.getSimpleName();

    public interface OnLianmaiStatusChangedListener {
        void lianmaiStatusChanaged(boolean status);
    }

    private OnLianmaiStatusChangedListener lianmaiListener;

    private boolean lianmaiStatus;

    private static LianmaiManager sInstance;

    /**
     * synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized LianmaiManager getInstance() {
        if (sInstance == null) {
            sInstance = new LianmaiManager();
        }
        return sInstance;
    }

    private LianmaiStatusListener mLianmaiStatusListener;

    /**
     * Until this is called, incoming messages never reach handleLianmaiModel.
     */
    public void setTIMMessageListener() {
        TIMManager.getInstance().addMessageListener(mTIMMessageListener);
    }

    /**
     * Holds one listener; a later call replaces the earlier one, and null turns dispatch off.
     */
    public void addLianMaiListener(LianmaiStatusListener listener) {
        this.mLianmaiStatusListener = listener;
    }

    private TIMMessageListener mTIMMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            // A null or empty batch is ignored.
            if (isCollectionEmpty(list)) {
                return false;
            }
            Log.d(TAG, "onNewMessages: " + list.size());
            // Every message of each batch is examined for lianmai actions.
            for (TIMMessage msg : list) {
                Message message = MessageFactory.getMessage(msg);
                if (message instanceof CustomMessage) {
                    CustomMessage customMsg = (CustomMessage) message;
                    if (customMsg.getType() == CustomMessage.Type.CUSTOM_LIANMAI) {
                        // Relies on every CUSTOM_LIANMAI message carrying a LianmaiTipsAttachment;
                        // the null check covers only a missing attachment, not one of another
                        // type.
                        LianmaiTipsAttachment lianmaiTipsAttachment = (LianmaiTipsAttachment) message.getAttachment();
                        if (lianmaiTipsAttachment != null) {
                            // Handed to MessageEvent before dispatch, so MessageEvent observers
                            // see the tip even when no status listener is set.
                            MessageEvent.getInstance().onNewMessage(msg);
                            // group_id is copied but handleLianmaiModel never reads it.
                            LianmaiModel lmodel = new LianmaiModel();
                            lmodel.action = lianmaiTipsAttachment.action;
                            lmodel.group_id = lianmaiTipsAttachment.group_id;
                            lmodel.room_id = lianmaiTipsAttachment.room_id;
                            lmodel.userid = lianmaiTipsAttachment.userid;
                            handleLianmaiModel(lmodel, msg);
                        }
                    }
                }
            }

            // Returns false for every batch, including batches that held lianmai messages.
            return false;
        }
    };


    /**
     * Notifies the listener on every call, even when the value is unchanged.
     */
    public void setLianmaiStatus(boolean isLianmai) {
        this.lianmaiStatus = isLianmai;
        if (lianmaiListener != null) {
            lianmaiListener.lianmaiStatusChanaged(isLianmai);
        }
    }

    public boolean getLianmaiStatus() {
        return lianmaiStatus;
    }

    public void setLianmaiStatusListener(
            OnLianmaiStatusChangedListener listener) {
        this.lianmaiListener = listener;
    }

    public void removeLianmaiStatusListener() {
        lianmaiListener = null;
    }


    public interface LianmaiMessageCallBack {
        void onSuccess(TIMMessage message);

        void onError(int code, String desc);
    }

    /**
     * Same send with no result callback; failures are only logged.
     */
    public void sendLianmaiModel(String userId, String roomId, int action) {
        sendLianmaiModel(userId, roomId, action, null);
    }

    /**
     * 发送连麦消息
     *
     * @param userId     要发送的用户ID
     * @param roomId     要发送的用户房间ID
     * @param callBack   发送消息的结果回调
     */
    public void sendLianmaiModel(String userId, final String roomId, int action,
            final LianmaiMessageCallBack callBack) {
        LianmaiTipsAttachment attachment = new LianmaiTipsAttachment();
        attachment.action = action;
        attachment.room_id = roomId;
        attachment.userid = userId;
        // The room id is used as the group conversation id, so the message goes to that room's
        // group. userId travels in the attachment and is also passed to sendMessage.
        TIMConversation v2TIMConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, roomId);
        final TIMMessage lianmaiMessage = new CustomMessage(CustomMessage.Type.CUSTOM_LIANMAI, attachment).getMessage();
        IMMessageManager.sendMessage(v2TIMConversation, lianmaiMessage, userId, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.d(TAG, "onError:" + code + ",errMsg:" + desc);
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }

            @Override
            public void onSuccess(TIMMessage s) {
                Log.d(TAG, "onSuccess:" + s.toString());
                // Only a successful send passes the message to local MessageEvent observers, so a
                // failed send never shows up there.
                MessageEvent.getInstance().onNewMessage(lianmaiMessage);
                if (callBack != null) {
                    callBack.onSuccess(s);
                }
            }

        });
    }

    /**
     * message.getSender() is whoever sent the control message, while model.userid is the user
     * named in the attachment. Codes with no case, such as ACTION_LIANMAI_TIMEOUT, fall to default
     * and are dropped. Each case is skipped when no status listener is set.
     */
    private void handleLianmaiModel(LianmaiModel model, TIMMessage message) {
        if (model == null) {
            return;
        }
        switch (model.action) {
            case LianmaiConstants.ACTION_LIANMAI_INVITE:
                // 邀请连麦
                if (mLianmaiStatusListener != null) {
                    mLianmaiStatusListener.inviteLianmai(message.getSender(), model.userid, model.room_id);
                }
                break;
            case LianmaiConstants.ACTION_LIANMAI_ACCEPT:
                // 接受连麦
                if (mLianmaiStatusListener != null) {
                    mLianmaiStatusListener.acceptLianmai(message.getSender(), model.room_id);
                }
                break;
            case LianmaiConstants.ACTION_LIANMAI_REJECT:
                // 拒绝连麦
                if (mLianmaiStatusListener != null) {
                    mLianmaiStatusListener.rejectLianmai(message.getSender(), model.userid,
                            model.room_id);
                }
                break;
            case LianmaiConstants.ACTION_LIANMAI_CLOSE:
                // 关闭连麦
                if (mLianmaiStatusListener != null) {
                    mLianmaiStatusListener.closeLianmai(message.getSender(), model.userid,
                            model.room_id);
                }
                break;
            case LianmaiConstants.ACTION_LIANMAI_CHECK_NOT_REALNAME:
                //检测连麦用户是否已实名注册
                if (mLianmaiStatusListener != null) {
                    mLianmaiStatusListener.onLianmaiUserNotRealName(message.getSender());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Treats null the same as empty.
     */
    private static boolean isCollectionEmpty(Collection c) {
        return c == null || c.size() == 0;

    }

}
