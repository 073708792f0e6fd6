package com.tencent.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.Util.ClipboardUtil;
import com.tencent.im.activity.IMShareSelectFriendActivity;
import com.tencent.im.activity.WatchVideoActivity;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.adapter.IRecyclerView;
import com.tencent.im.attachment.HightLightAttachment;
import com.tencent.im.attachment.QuestionAndAnswerAttachment;
import com.tencent.im.helper.MessageHelper;
import com.tencent.im.helper.MessageListPanelHelper;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.listener.OnItemClickListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.model.Container;
import com.tencent.im.provider.TeamMemberDataProvider;
import com.tencent.im.view.InputPanel;
import com.tencent.im.viewholder.MsgViewHolderBase;
import com.tencent.im.viewholder.RecyclerViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.VideoMessage;
import java.util.ArrayList;
import java.util.List;

public class IMMessageListPanelEx implements View.OnClickListener, LianmaiStatusListener, ILiveMsg, TIMGroupEventListener {

    private final int LAST_MESSAGE_NUM = 30;
    private final int MAX_MESSAGE_NUM = 500;

    public Container container;
    private View rootView;

    private List<Message> items; // 当前显示的消息列表
    private List<Message> tipsItems;
    private IMMsgAdapter adapter;

    private RecyclerView messageListView;

    private boolean recordOnly = false;
    private boolean remote = false;

    private List<Message> itemsBackup;
    private boolean firstLoad = true; // 是否第一次加载

    private int newMessageCount; // 新消息数目

    private int unread = -1;

    private DataSetObserver dataSetObserver;

    private boolean isTemp = false;

    private List<Integer> aitMessages = null; // 我被@消息列表

    private boolean isNeedShowAit = false; // 是否需要显示@按钮

    private int unreadMessageNum = 0;

    private TIMConversation conversation;


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A group settings change reloads both the member list and the user's own info.
            if (intent.getAction().equals("GroupSetChange"))
            {
                getGroupMembers();
                getSelfInfo();
            }
        }
    };

    /**
     * With zero or one notice there is nothing to rotate, so no loop is started.
     */
    public void startLoop() {
        if (mData.size()<=1){
            return;
        }
        this.loopHandler.sendEmptyMessageDelayed(0, (long) this.time);
    }

    /**
     * Same size guard as startLoop; with one notice or none, no rotation message is removed.
     */
    public void stopLoop() {
        if (mData.size()<=1){
            return;
        }
        this.loopHandler.removeMessages(0);
    }
    private String c2CNotifyType = "1";

    private String MSG_PLAYED_GIFT = "playedgift";


    protected ViewPager noticepager;
    private View pagerlayout;
    private ImageView shouqi;
    long lastRequestMsgTime = 0;
    private int retryGetMessageListTimes = 0;
    private int MAX_RETRY_GET_MESSAGE_LIST_TIMES = 3;
    boolean msgNotEnough = true;

    private int time = 5000;
    boolean desrory = false;
    // 0：公告轮播到下一条；1：隐藏公告；2：显示公告栏；100：拉取发送者的群成员信息
    private Handler loopHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(android.os.Message msg) {
            // Once desrory is true every message is dropped, including the rescheduled rotation,
            // which ends the loop.
            if (desrory){
                return false;
            }
            int currentItem;
            switch (msg.what) {
                case 0:
                    int nextPage;
                    // Wraps to the first page after the last; e.g. with 4 notices totalPage is 3,
                    // and page 3 moves to page 0.
                    int totalPage = mData.size() - 1;
                    currentItem = noticepager.getCurrentItem();
                    if (currentItem != totalPage) {
                        nextPage = currentItem + 1;
                    } else {
                        nextPage = 0;
                    }
                    noticepager.setCurrentItem(nextPage);
                    // Each rotation schedules the next one, so the carousel runs until stopLoop
                    // removes message 0 or desrory is set.
                    loopHandler.sendEmptyMessageDelayed(0, (long) time);
                    break;
                case 1 :
                    hideNotice();
                    break;
                case 2:
                    pagerlayout.setVisibility(View.VISIBLE);
                    shouqi.setVisibility(View.VISIBLE);
                    break;
                // Fetches info for the senders collected in identifiers when this message arrives.
                case 100:
                    Log.e("IMMessageListPanelEx", "incoming msg sender");
                    getGroupMembersInfo(identifiers);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Fields are assigned before init so init can read recordOnly, remote and isTemp.
     */
    public IMMessageListPanelEx(Container container, final View rootView, Message anchor, boolean recordOnly, boolean remote, boolean isTemp) {
        this.container = container;
        this.rootView = rootView;

        this.recordOnly = recordOnly;
        this.remote = remote;
        this.isTemp = isTemp;
        init(anchor);
    }
    /**
     * No anchor message and never temporary.
     */
    public IMMessageListPanelEx(Container container, final View rootView, boolean recordOnly, boolean remote) {
        this(container, rootView, null, recordOnly, remote, false);
    }

    private int hd = 0;

    /**
     * Clears its own reference after the first result, success or error, so it reports only once.
     */
    TIMCallBack timCallBack = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {
            Log.d("LIVE_TAG", "quitGroup timCallBack onError i:" + i + ",s:" + s);
            timCallBack = null;
        }

        @Override
        public void onSuccess() {
            Log.d("LIVE_TAG", "quitGroup timCallBack onSuccess");
            timCallBack = null;
        }
    };


    /**
     * Counts items added since the previous change, not removals. lastCount starts at -1 so the
     * first notification only records a baseline and adds nothing. Growth counts only once unread
     * is set (not -1) and the list is longer than unread; e.g. unread 10, lastCount 40, count 43
     * adds 3 to newMessageCount.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver(){
        private int lastCount = -1;
        @Override
        public void onChanged() {
            int count = 0;
            if(adapter != null) {
                count = adapter.getItemCount();
            }

            // Sentinel check: the first call seeds the baseline, so the count already present at
            // that point is never treated as new messages.
            if(lastCount == -1) {
                lastCount = count;
            }
            if(unread >= 0 && count > unread && count > lastCount) {
                newMessageCount += (count - lastCount);
            }
            lastCount = count;
            // Forwarded after newMessageCount is updated, so a listener reading the count sees the
            // new value.
            if(dataSetObserver != null) {
                dataSetObserver.onChanged();
            }
        }
    };


    /**
     * 上次点击的坐标
     */
    float touch_x = 0;
    float touch_y = 0;

    /**
     *轮播条目内容
     */
    private List<String> mData = new ArrayList<>();

    boolean msgInOnScreen = true;
    int duration = 450;

    long unreadNum = 0;

    private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemChildClick(IRecyclerView recyclerView, View view, int position) {
        }

        @Override
        public void onItemClick(IRecyclerView recyclerView, View view, int position) {
        }

        @Override
        public void onItemLongClick(IRecyclerView recyclerView, View view, int position) {
        }
    };

    boolean needLoadMore = false;
    Message lastMeaasge = null;
    List<String> identifiers = new ArrayList<>();

    // 滚动到列表底部
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Either may still be null before setup or after teardown; the scroll is skipped in
            // that case.
            if (messageListView != null && adapter != null) {
                messageListView.scrollToPosition(adapter.getBottomDataPosition());
            }
        }
    };

    // 对方撤回消息：移除原消息并插入一条撤回提示
    private TIMMessageRevokedListener timMessageRevokedListener = new TIMMessageRevokedListener() {
        // Only the first message matching the locator is handled; the loop breaks after it.
        @Override
        public void onMessageRevoked(TIMMessageLocator locator) {
            for (int i = 0; i < items.size(); i++) {
                Message message = items.get(i);
                if (!message.getMessageExt().checkEquals(locator)) {
                    continue;
                }
                message.setRevoked(true);
                adapter.deleteItem(message, true);
                HightLightAttachment attachment = new HightLightAttachment();
                attachment.setRevoked(true);
                // In groups the member's name card is preferred; an empty card falls back to the
                // profile name. Own messages use a fixed label instead of a name.
                if (conversation.getType() == TIMConversationType.Group) {
                    String nameCard = TeamMemberDataProvider.getNameCard(container.account, message.getSender());
                    if (TextUtils.isEmpty(nameCard)) {
                        attachment.setText((message.isSelf() ? "\u4f60" : UserInfo.getInstance().getName(message.getSender()))
                                + "\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");
                    } else {
                        attachment.setText((message.isSelf() ? "\u4f60" : nameCard)
                                + "\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");
                    }
                } else {
                    attachment.setText((message.isSelf() ? "\u4f60" : UserInfo.getInstance().getName(message.getSender()))
                            + "\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");
                }
                CustomMessage tipMessage = new CustomMessage(CustomMessage.Type.CUSTOM_TIP, attachment);
                // The tip is saved into the conversation under the original sender, so it stays
                // after the list is reloaded.
                conversation.saveMessage(tipMessage.getMessage(), message.getSender(), true);
                onMsgSend(tipMessage);
                // The last item is sent as the newest message only when the list has more than one
                // item; otherwise null is sent.
                MessageEvent.getInstance().onNewMessage(items.size() > 1
                        ? items.get(items.size() - 1).getMessage() : null);
                break;
            }
        }
    };

    private MessageListPanelHelper.LocalMessageObserver incomingLocalMessageObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onAddMessage(Message message) {
            // Only messages whose sender equals this panel's account are added; null messages are
            // ignored.
            if (message != null && container.account.equals(message.getMessage().getSender())) {
                onMsgSend(message);
            }
        }

        @Override
        public void onClearMessages(String account) {
            items.clear();
            itemsBackup.clear();
            // Tips are kept in a separate list only in group sessions, so only those clear it.
            if (container.sessionType == TIMConversationType.Group) {
                tipsItems.clear();
            }
            refreshMessageList();
            // Called after refreshing so that, with the list empty, no further pages are loaded.
            adapter.fetchMoreEnd(null, true);
        }
    };

    List<Message> tempList = new ArrayList<>();
    public boolean showDialog = false;

    // 消息长按菜单的点击处理
    private ChatPopupWindow.OnChildClickListener onChildClickListener = new ChatPopupWindow.OnChildClickListener() {
        @Override
        public void onItemClick(View view, String action, final Message message, RecyclerViewHolder holder) {
            switch (action) {
                case "\u64a4\u56de": {
                    // Own messages are revoked through the SDK. Other users' group messages fall
                    // through to the group recall request below.
                    if (message.isSelf()) {
                        Functions.statisticsUserAction("", 20508);
                        message.getMessage().getConversation().revokeMessage(message.getMessage(), new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                // These two error codes get their own message; any other code
                                // shows the generic failure.
                                if (code != 10031 && code != 6223) {
                                    Toast.makeText(container.activity, "\u6d88\u606f\u64a4\u56de\u5931\u8d25",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(container.activity,
                                            "\u53d1\u9001\u65f6\u95f4\u8d85\u51fa2\u5206\u949f\u7684\u6d88\u606f,\u4e0d\u53ef\u64a4\u56de",
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onSuccess() {
                                // The list is updated only after the SDK confirms; a failed revoke
                                // leaves the message shown.
                                deleteItem(message, true);
                                HightLightAttachment attachment = new HightLightAttachment();
                                attachment.setText("\u4f60\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");
                                CustomMessage tipMessage = new CustomMessage(CustomMessage.Type.CUSTOM_TIP, attachment);
                                conversation.saveMessage(tipMessage.getMessage(), message.getSender(), true);
                                onMsgSend(tipMessage);
                                MessageEvent.getInstance().onNewMessage(items.size() > 1
                                        ? items.get(items.size() - 1).getMessage() : null);
                            }
                        });
                        break;
                    }
                    // 撤回他人的群消息
                    GroupSetManager manager = new GroupSetManager(container.activity);
                    List<String> seqList = new ArrayList<>();
                    // The recall request identifies the message by its sequence number, sent as a
                    // string.
                    seqList.add("" + message.getMessage().getSeq());
                    manager.requestGroupRecall(message.getMessage().getConversation().getPeer(), seqList,
                            new GroupSetManager.HandleCallBack() {
                                @Override
                                public void handleResult(String code, String result) {
                                    // Any result code other than "0" is treated as failure.
                                    // Success shows nothing here.
                                    if (!code.equals("0")) {
                                        Toast.makeText(container.activity, "\u64a4\u56de\u5931\u8d25",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                    Functions.statisticsUserAction("", 21110);
                    break;
                }
                case "\u5220\u9664":
                    Functions.statisticsUserAction("", 20507);
                    deleteItem(message, true);
                    break;
                case "\u4e3e\u62a5":
                    container.proxy.showReportWindow(message);
                    break;
                case "\u591a\u9009":
                    Functions.statisticsUserAction("", 20759);
                    adapter.setMutiSelectMode(true);
                    adapter.notifyDataSetChanged();
                    container.proxy.shouldCollapseInputPanel();
                    container.proxy.shouldShowMutiSelectMenu();
                    break;
                case "\u8f6c\u53d1":
                    Functions.statisticsUserAction("", 20510);
                    // The source message is stored before the share screen opens, which is where
                    // it is read back.
                    MessageHelper.getInstance().setRevokeSourceMessage(message.getMessage());
                    // Non-group sessions, and group messages that are not text, image, video or
                    // Q&A custom messages, enter this branch. Non-custom messages, and custom
                    // types other than group text, robot text or the two UGSV types, open sharing
                    // with the last flag false. All remaining cases fall through to the flag-true
                    // call below.
                    if (container.sessionType != TIMConversationType.Group
                            || !(message instanceof TextMessage) && !(message instanceof ImageMessage)
                            && !(message instanceof VideoMessage) && (!(message instanceof CustomMessage)
                            || ((CustomMessage) message).getType() != CustomMessage.Type.CUSTOM_QUESTION_AND_ANSWER)) {
                        boolean isCustom = message instanceof CustomMessage;
                        if ((!isCustom || ((CustomMessage) message).getType() != CustomMessage.Type.GROUP_MESSAGE_TEXT)
                                && (!isCustom || ((CustomMessage) message).getType() != CustomMessage.Type.RobotMsgDefineText)) {
                            if (!isCustom) {
                                IMShareSelectFriendActivity.startActivity(container.activity, 4, "", "", "", "", true, false);
                                break;
                            }
                            CustomMessage customMessage = (CustomMessage) message;
                            if (customMessage.getType() != CustomMessage.Type.CUSTOM_UGSV_VIDEO
                                    && customMessage.getType() != CustomMessage.Type.CUSTOM_UGSV_LIVE_BACK) {
                                IMShareSelectFriendActivity.startActivity(container.activity, 4, "", "", "", "", true, false);
                                break;
                            }
                        }
                    }
                    // Reached by group text, image, video and Q&A messages, group-text and
                    // robot-text custom messages, and UGSV video or live-back messages.
                    Functions.statisticsUserAction("", 21275);
                    IMShareSelectFriendActivity.startActivity(container.activity, 4, "", "", "", "", true, true);
                    break;
                case "\u590d\u5236":
                    ClipboardUtil.clipboardCopyText(container.activity, message.getSummary());
                    break;
                case "\u8f6c\u6587\u5b57":
                    Functions.statisticsUserAction("", 20509);
                    onVoiceToText(message);
                    break;
                case "\u9759\u97f3\u64ad\u653e":
                    WatchVideoActivity.startAndNoVoice(container.activity, message);
                    break;
                case "\u4fdd\u5b58":
                    // Only videos received from others are saved; own videos and other types do
                    // nothing.
                    if (message instanceof VideoMessage && !message.isSelf()) {
                        downloadAndSaveVideo((VideoMessage) message);
                    }
                    break;
                case "\u542c\u7b52\u64ad\u653e":
                    // Earpiece mode is set before the holder's click handler starts playback, so
                    // audio starts on the earpiece.
                    setEarPhoneMode(true, false);
                    ((MsgViewHolderBase) holder).onItemClick();
                    break;
                case "\u56de\u590d":
                    // Text replies quote the message summary and address its sender.
                    if (message instanceof TextMessage) {
                        container.proxy.showInputPanel(true, message.getSummary(), message.getSender());
                        break;
                    }
                    if (message instanceof CustomMessage
                            && ((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_QUESTION_AND_ANSWER) {
                        // The cast relies on Q&A custom messages carrying a
                        // QuestionAndAnswerAttachment.
                        QuestionAndAnswerAttachment attachment = (QuestionAndAnswerAttachment) message.getAttachment();
                        // The answer text is preferred, then the question. If both are empty a
                        // toast is shown and the input panel stays closed.
                        if (!TextUtils.isEmpty(attachment.getText())) {
                            container.proxy.showInputPanel(true, attachment.getText(), message.getSender());
                            break;
                        }
                        if (!TextUtils.isEmpty(attachment.getQuestion())) {
                            container.proxy.showInputPanel(true, attachment.getQuestion(), message.getSender());
                            break;
                        }
                        Toast.makeText(container.activity, "\u4e0d\u80fd\u56de\u7b54\u7a7a\u95ee\u9898\u54e6",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 多选模式下的转发与删除
    private InputPanel.MutiSelectPresenter presenter = new InputPanel.MutiSelectPresenter() {
        @Override
        public void forwardMsg() {
            // An empty selection does nothing: no statistics and no share screen.
            if (MessageHelper.getInstance().getRevokeSourceMessageList().size() > 0) {
                Functions.statisticsUserAction("", 20510);
                IMShareSelectFriendActivity.startActivity(container.activity, 4, "", "", "", "", true);
            }
        }

        @Override
        public void deleteMsg() {
            if (MessageHelper.getInstance().getRevokeSourceMessageList().size() > 0) {
                Functions.statisticsUserAction("", 20507);
                // Every selected message is deleted, and the selection is cleared afterwards so it
                // cannot be reused.
                for (Message message : MessageHelper.getInstance().getRevokeSourceMessageList()) {
                    IMMessageListPanelEx.this.deleteItem(message, true);
                }
                MessageHelper.getInstance().clearMessageList();
            }
        }
    };

    public String shopUrl = "";

    String noticeName = "";
    String noticeImageUrl = "";
    String noticeLink = "";

    private boolean hideLiving = false;
    boolean groupStockChecked = false;
    String groupPageId = null;
    String oldgroupPageId = null;
    List<String> pageids = new ArrayList<>();
}
