package com.tencent.im.ui;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.FriendsRedManager;
import com.android.dazhihui.ui.huixinhome.PYQInteractiveRedManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.widget.DrawerLayout;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.attachment.FrozenGroupAttachment;
import com.tencent.im.attachment.GroupPageAttachment;
import com.tencent.im.attachment.GroupShowAttachment;
import com.tencent.im.attachment.HightLightAttachment;
import com.tencent.im.attachment.PengyouAttachment;
import com.tencent.im.attachment.RedPacketAttachment;
import com.tencent.im.attachment.RedPacketOpenedAttachment;
import com.tencent.im.attachment.UpdateLiveListAttachment;
import com.tencent.im.attachment.WechatAttachment;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.VoiceBroadCastSpeechManager;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.model.Container;
import com.tencent.im.utils.SharedPreferenceUtils;
import com.tencent.im.view.IncomingMsgPrompt;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupTipMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.TextMessage;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat message panel. Holds three lists: items (shown messages), tipsItems (group join/quit/kick
 * tips, kept apart from the list) and itemsBackup (every incoming message, whichever list it went
 * to).
 */
public class IMMessageListPanelEx implements View.OnClickListener, LianmaiStatusListener, ILiveMsg, TIMGroupEventListener {

    public Container container;
    private RecyclerView messageListView;
    private IMMsgAdapter adapter;
    private List<Message> items;
    private List<Message> tipsItems;
    private List<Message> itemsBackup;
    private Handler uiHandler;
    private TIMConversation conversation;


    private boolean isGetingMessage = false;
    private boolean firstLoad;
    protected DrawerLayout bottomDrawerLayout;

    private IncomingMsgPrompt incomingMsgPrompt;

    private IMMessageFragment.TypingCallBack callBack;


    private List<Integer> aitMessages;

    private LinearLayout mGoupAitLayout;


    private int unreadMessageNum;
    private String c2CNotifyType;
    private String MSG_PLAYED_GIFT;

    private void updateAitLayout() {
        if (aitMessages != null && aitMessages.size() > 0) {
            mGoupAitLayout.setVisibility(View.VISIBLE);
            mGoupAitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    mGoupAitLayout.setVisibility(View.GONE);
                    // With no unread count there is no way to map an ait position to a list index,
                    // so the click only hides the layout.
                    if (unreadMessageNum == 0)
                        return;
                    // When every item is unread, the ait position is already an absolute list
                    // index.
                    if (items.size() == unreadMessageNum) {
                        messageListView.scrollToPosition(aitMessages.get(0));
                    } else {
                        // The ait positions count from the start of the unread block, and that
                        // block sits at the end of items. Example: 50 items, 10 unread, first ait
                        // at 3 gives index 50 - 10 + 3 = 43.
                        int idx = items.size() - unreadMessageNum + aitMessages.get(0);
                        messageListView.scrollToPosition(idx);
                    }
                }
            });
        }
    }

    /**
     * Compares threads rather than loopers, so any thread that is not the app's main thread posts
     * to uiHandler instead of touching views.
     */
    public static boolean isOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Must run on the main thread because it notifies the adapter. Use refreshMessageList from
     * other threads.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
        if (container.sessionType == TIMConversationType.Group) {
            sortMessages(tipsItems);
            setGroupTipsText(tipsItems);
        }
    }

    public void refreshMessageList() {
        if (IMMessageListPanelEx.isOnMainThread()) {
            refresh();
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    /**
     * Clears all lists and resets isGetingMessage before reloading. Otherwise a reload in progress
     * would block the new load, and stale messages would mix into the fresh ones.
     */
    public void refreshMessageDataList() {
        Log.e("IMMessageListPanelEx", "refreshMessageDataList");
        // The adapter's data is cleared separately from items, so the two are separate lists that
        // must both be emptied.
        adapter.getData().clear();
        items.clear();
        if (container.sessionType == TIMConversationType.Group) {
            tipsItems.clear();
        }
        itemsBackup.clear();
        isGetingMessage = false;
        if (IMMessageListPanelEx.isOnMainThread()) {
            adapter.notifyDataSetChanged();
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        DzhLog.debugLog("refreshMessageDataList");
        getLocalMessageList(null);
    }


    private Runnable scrollRunnable;

    /**
     * Removing the pending runnable first collapses repeated calls within 200 ms into a single
     * scroll.
     */
    public void scrollBottom() {
        uiHandler.removeCallbacks(scrollRunnable);
        uiHandler.postDelayed(scrollRunnable, 200);
    }

    /**
     * Unlike scrollBottom, this does not cancel earlier posts, so each call schedules its own
     * scroll.
     */
    public void scrollToBottom() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doScrollToBottom();
            }
        }, 200);
    }

    /**
     * Scrolls twice. The second pass, 150 ms later, catches rows whose layout changed the bottom
     * position after the first scroll.
     */
    private void doScrollToBottom() {
        messageListView.scrollToPosition(adapter.getBottomDataPosition());
        firstLoad = false;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    messageListView.scrollToPosition(adapter.getBottomDataPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 150);
    }

    private void handleUpdateLiveListMsg(CustomMessage message) {
        UpdateLiveListAttachment att = (UpdateLiveListAttachment) message.getAttachment();
        // A sender ID of "-1" means clear every live entry. Any other value closes only that
        // member's live.
        if ("-1".equals(att.getLiveSenderID())) {
            // 清空
            container.proxy.clearLiveList();
        } else {
            container.proxy.memberCloseLive(att.getLiveSenderID());
        }
    }

    /**
     * Control messages (typing, live list, group page, frozen, red-envelope opened, and similar)
     * are consumed and skipped with continue. Only the remaining messages reach the lists. The
     * messages list must be non-empty, because the last element is read below.
     */
    public void onIncomingMessage(List<Message> messages) {
        // Read before any insertion, so this reflects whether the user was at the bottom before
        // the new rows arrived.
        boolean needScrollToBottom = isLastMessageVisible();
        boolean add = false;


        ArrayList<Message> showMessages = new ArrayList<Message>(messages.size());


        for (Message message : messages) {
            if (message instanceof CustomMessage) {
                CustomMessage msg = (CustomMessage) message;
                if (msg.getType() == CustomMessage.Type.GroupTypeUpdate) {
                    continue;
                } else if (msg.getType() == CustomMessage.Type.UpdateLiveList) {
                    handleUpdateLiveListMsg(msg);
                    continue;
                } else if (msg.getType() == CustomMessage.Type.CloseLiveRoom) {
                    continue;
                } else if (msg.getType() == CustomMessage.Type.CloseLiveRoomByAdmin) {
                    continue;
                } else if (msg.getType() == CustomMessage.Type.TYPING) {
                    if (callBack != null) {
                        callBack.typeStatus(msg);
                    }
                    continue;

                } else if (msg.getType() == CustomMessage.Type.GROUP_SHOW_TEXT) {
                    int type = ((GroupShowAttachment) message.getAttachment()).getValue();
                    String teamID = ((GroupShowAttachment) message.getAttachment()).getTeamid();
                    GroupSetManager.groupAllowShowMap.put(teamID, type);
                    continue;
                } else if (msg.getType() == CustomMessage.Type.GROUP_INFO_UPDATE) {
                    continue;
                } else if (msg.getType() == CustomMessage.Type.CALL) {
                    continue;
                } else if (msg.getType() == CustomMessage.Type.INVALID) {
                    continue;
                } else if (msg.getType() == CustomMessage.Type.CUSTOM_GROUP_PAGE) {
                    String teamId = ((GroupPageAttachment) msg.getAttachment()).teamid;
                    if (!TextUtils.isEmpty(teamId) && teamId.equals(container.account)) {
                        getGroupPageAccid();
                    }
                    continue;
                } else if (msg.getType() == CustomMessage.Type.GroupFrozen) {
                    FrozenGroupAttachment att = (FrozenGroupAttachment) msg.getAttachment();
                    container.proxy.frozenGroup(att.getTeamid());
                    continue;

                    // 新的好友圈图标提示事件
                } else if (msg.getType() == CustomMessage.Type.CUSTOM_NEW_HYQ_RED_DOT) {
                    String key = (String) SharedPreferenceUtils.getSharedPreference(container.activity, "custom_wechat", "");
                    // The last handled msgId is persisted, so a message that is delivered again
                    // does not raise the red dot twice.
                    if (!message.getMessage().getMsgId().equals(key)) {
                        WechatAttachment wechatAttachment = (WechatAttachment) msg.getAttachment();
                        String uid = wechatAttachment.getUserid();
                        FriendsRedManager.getInstance().distributionFriendsRed(uid, wechatAttachment.getType());
                        SharedPreferenceUtils.put(container.activity, "custom_wechat", message.getMessage().getMsgId());
                    }
                    // 朋友圈互动红点情况
                } else if (msg.getType() == CustomMessage.Type.CUSTOM_PENGYOU) {
                    String key = (String) SharedPreferenceUtils.getSharedPreference(container.activity, "pyq_interactive_msg", "");
                    // Only counted while the conversation still has unread messages, so an
                    // already-read interaction does not light the dot.
                    if (!message.getMessage().getMsgId().equals(key)
                            && message.getConversationExt().getUnreadMessageNum() > 0) {
                        PengyouAttachment pyqAttachment = (PengyouAttachment) msg.getAttachment();
                        String uid = pyqAttachment.getUserid();
                        PYQInteractiveRedManager.getInstance().distributionPYQInteractiveRed(uid);
                        SharedPreferenceUtils.put(container.activity, "pyq_interactive_msg", message.getMessage().getMsgId());
                    }
                    continue;
                } else if (msg.getType() == CustomMessage.Type.OPEN_RED_ENVELOPE) {
                    RedPacketOpenedAttachment openedAttachment = (RedPacketOpenedAttachment) message.getAttachment();
                    // 滚动公屏
                    if (container.sessionType == TIMConversationType.Group) {
                        refreshRedOpenedDanmu(openedAttachment);
                    }
                    continue;

                } else if (msg.getType() == CustomMessage.Type.RED_ENVELOPE) {

                    RedPacketAttachment attachment = (RedPacketAttachment) msg.getAttachment();
                    if (attachment.getRpType() == 11 || attachment.getRpType() == 21 || attachment.getRpType() == 22 || attachment.getRpType() == 31) {
                        // 发给自己的红包不播放动画
                        if (!UserManager.getInstance().getUserName().equals(message.getMessage().getSender())) {
                            Log.d("IMMessageListPanelEx", "收到红包消息(list)");
                            DzhLog.debugLog("DZHREDPACKET-------->收到红包消息(list)，messageId：" + message.getMessage().getMsgId()
                                    + "，该消息的customInt：" + message.getMessageExt().getCustomInt());
                            // 新的消息并且也没有播放过动画
                            if (message.getMessageExt().getCustomInt() != 2
                                    && message.getMessageExt().getCustomInt() != 1) {
                                RedEnvelopeManager.playRedpacketIncomming(container.activity);
                                message.getMessageExt().setCustomInt(2);
                                DzhLog.debugLog("DZHREDPACKET-------->播放红包来了，然后设置该条红包消息状态为已播放(list)，messageId：" + message.getMessage().getMsgId()
                                        + "，设置完成后的customInt：" + message.getMessageExt().getCustomInt());
                            }
                        }

                        if (attachment.getRpType() == 31) {
                            Log.d("IMMessageListPanelEx", "新的消息收到礼物红包");
                            // 礼物红包新消息并且还没有播放过
                            if (TextUtils.isEmpty(attachment.getGiftId())) {

                            } else if (!MSG_PLAYED_GIFT.equals(message.getMessageExt().getCustomStr())) {
                                Log.d("IMMessageListPanelEx", "新的消息收到礼物红包，未播放过动画，播放");
                                playgift(Integer.parseInt(attachment.getGiftId()));
                                message.getMessageExt().setCustomStr(MSG_PLAYED_GIFT);
                            }
                        }
                    }
                }
                if (msg != null) {
                    Log.d("IMMessageListPanelEx", "((CustomMessage) message).getType() = " + ((CustomMessage) message).getType());
                }
            }
            if (message instanceof TextMessage) {
                // 检测滚动红字
                checkMoneyTipsWords(message);
            }

            // 测试
            try {
                Log.d("IMMessageListPanelEx", " " + "message.getSender() = " + message.getSender() + "message.getSummary() = " + message.getSummary()
                        + " message.getMessage().getConversation().getPeer()" + message.getMessage().getConversation().getPeer()
                        + "message.getMessage().getConversation().getType()" + message.getMessage().getConversation().getType());

                DzhLog.debugLog("onIncomingMessage  ===  " + "message.getSender() = " + message.getSender() + " message.getSummary() = "
                        + message.getSummary() + " message.getMessage().getConversation().getPeer()=" + message.getMessage().getConversation().getPeer()
                        + " message.getMessage().getConversation().getType()=" + message.getMessage().getConversation().getType());
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Join, Quit and Kick tips go only to tipsItems and never appear in the list. Other
            // group tips are shown like normal messages.
            if (container.sessionType == TIMConversationType.Group && message != null && message instanceof GroupTipMessage) {

                TIMGroupTipsElem el = (TIMGroupTipsElem) message.getMessage().getElement(0);
                switch (el.getTipsType()) {
                    case Join:
                    case Quit:
                    case Kick:
                        tipsItems.add(message);
                        break;
                    default:
                        items.add(message);
                        showMessages.add(message);
                        break;
                }

            } else {
                items.add(message);

                if (message instanceof TextMessage || (message instanceof CustomMessage &&
                        ((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_MESSAGE_MIX_WORD_AND_SOUND
                        && !TextUtils.isEmpty(message.getSummary())
                )
                        ) {
                    // Only text and non-empty mixed word-and-sound messages are passed to voice
                    // broadcast.
                    VoiceBroadCastSpeechManager.getInstace().updateMessagelist(message);
                }
                showMessages.add(message);
            }
            // Every message that reaches this point is added to the backup, including tips that
            // are kept out of the list.
            itemsBackup.add(message);
            add = true;
        }


        // The adapter is sorted and redrawn only when at least one message survived filtering.
        if (add) {
            sortMessages(items);
            adapter.notifyDataSetChanged();
            if (container.sessionType == TIMConversationType.Group) {
                sortMessages(tipsItems);
                setGroupTipsText(tipsItems);
            }
        }


        adapter.updateShowTimeItem(showMessages, false, true);
        boolean onBottom = bottomDrawerLayout.onNewMessage();

        // Throws on an empty list, even when every message was filtered out above.
        final Message lastMessage = messages.get(messages.size() - 1);
        // If the user was not at the bottom, the list is not moved; a prompt for the newest
        // message is shown instead.
        if (needScrollToBottom || onBottom) {
            doScrollToBottom();
        } else if (incomingMsgPrompt != null) {
            incomingMsgPrompt.show(lastMessage);
        }
        // Marks the whole conversation read once messages arrive, and ignores the result.
        conversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    public boolean isLastMessageVisible() {
        int lastVisibleItemPosition = ((LinearLayoutManager) messageListView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        // True when the last fully visible row is at or past the adapter's bottom data position.
        return lastVisibleItemPosition >= adapter.getBottomDataPosition();
    }

    // 检测到红字，则附加一条警告语句
    public void checkMoneyTipsWords(final Message message) {

        final String sender = message.getSender();
        final String text = message.getSummary();
        List<String> moneyTipsWords = LeftMenuConfigManager.getInstace().getKeyWordAlarm();
        if (moneyTipsWords != null) {
            boolean hit = false;
            for (String word : moneyTipsWords) {
                // The loop keeps checking after a hit, but one match is enough to send the
                // warning. A null summary would throw here.
                if (text.contains(word)) {
                    hit = true;
                }
            }
            // 命中了敏感词汇，则发送警告消息
            if (hit) {
                // The 300 ms delay posts the warning after the triggering message has been added.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HightLightAttachment attachment = new HightLightAttachment();
                        attachment.setText("在聊天过程中，涉及合同转账、汇款、资金、中奖、回款等信息，请核实对方身份，以避免被骗导致财产损失");
                        CustomMessage customMessage = new CustomMessage(CustomMessage.Type.CUSTOM_TIP, attachment);
                        // Saved under the original sender, so the warning is stored locally in the
                        // conversation rather than sent out.
                        conversation.saveMessage(customMessage.getMessage(), sender, true);

                        onMsgSend(customMessage);
                        // Reports the last item only when items holds more than one message,
                        // otherwise null.
                        MessageEvent.getInstance().onNewMessage(items.size() > 1 ? items.get(items.size() - 1).getMessage() : null);
                    }
                }, 300);

            }
        }
    }


    public void sendMessage(Message message) {
        sendMessage(message, null);
    }

    public void sendMessage(final Message message, final TIMValueCallBack<TIMMessage> callBack) {
        // Messages without an underlying TIMMessage are dropped without notice.
        if (message == null || message.getMessage() == null) {
            return;
        }
        // 判断是不是好友
        if (conversation.getType() == TIMConversationType.C2C) {
            // Non-friends are held to a daily limit in one-to-one chats. Temporary users may never
            // speak in groups.
            if (!FriendshipInfo.getInstance().isFriend(container.account)) {
                if (notFriendMsgLimit()) {
                    ToastMaker.showToast(container.activity, "今日非好友发言超限，请添加对方好友");
                    return;
                }
            }
        } else {
            if (container.isTempUser) {
                LeftMenuConfigVo.ImForbiddenTip tip = LeftMenuConfigManager.getInstace().getImForbiddenTips("-10000");
                // Falls back to a built-in text when the configured tip or its content is missing.
                GroupSetManager.showSystemDialog(tip != null && tip.content != null ? tip.content : "非正式群成员不能发言，请点击“确认”加群", container.activity);
                return;
            }
        }
        IMMessageManager.sendMessage(conversation, message.getMessage(), c2CNotifyType, container.account, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                // Every send error code is passed to the chat-limit dialog before the caller's
                // callback runs.
                container.proxy.showChatLimitDialog(i + "");
                MessageEvent.getInstance().onNewMessage(null);
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                MessageEvent.getInstance().onNewMessage(null);
                if (callBack != null) callBack.onSuccess(timMessage);
            }
        });


        // Local display, prop card, event and scroll happen right away, without waiting for the
        // send callback. A message that later fails still stays in the list.
        onMsgSend(message);
        // 自己发的道具卡也要播放一遍
        playPropCard(message);
        MessageEvent.getInstance().onNewMessage(message.getMessage());
        if (messageListView != null) {
            messageListView.scrollToPosition(messageListView.getAdapter().getItemCount() - 1);
        }
        // Failures forwarding to the live room are caught, so they cannot undo the local send.
        try {
            sendTextMessageToLiveRoom(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
