package com.tencent.im.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.dazhihui.GiftDownloadManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.RedPacketCountdownBean;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.adapter.RedPacketCountdownAdapter;
import com.tencent.im.attachment.GroupShowAttachment;
import com.tencent.im.attachment.RedPacketAttachment;
import com.tencent.im.constant.UserPreferences;
import com.tencent.im.helper.MessageListPanelHelper;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.media.audio.MessageAudioControl;
import com.tencent.im.model.Container;
import com.tencent.im.util.BitmapDecoder;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.VoiceTrans;
import com.tencent.im.view.InputPanel;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.GroupTipMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IMMessageListPanelEx implements View.OnClickListener, LianmaiStatusListener, ILiveMsg, TIMGroupEventListener {
    private InputPanel.MutiSelectPresenter presenter;

    private Handler loopHandler;
    private ArrayList<RedPacketCountdownBean> mCountdownList;
    private ViewPager vp_countdown;
    private ImageView iv_countdown;
    private LinearLayout ll_vp_dot;
    private RelativeLayout rl_vp_container;

    private RedEnvelopeManager redEnvelopeManager;
    private boolean isStockGroup;
    private RedPacketCountdownAdapter countdownAdapter;//延时红包adapter
    private View rootView;
    public boolean showDialog;
    private VoiceTrans voiceTrans;
    public Container container;
    LottieAnimationView lottieAnimationView;
    private String mRoomId;

    public void sendTextMessageToLiveRoom(Message message) {

        // Nothing is forwarded unless a live room id is set, and only text messages are forwarded.
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        if (message instanceof TextMessage) {
            //修改文本消息的发送，使得房间观众获得股股聊群的信息
            //获取message的内容
            String content = MessageFactory.getMessage(message.getMessage()).getSummary();
            //将group号转化为name
            String groupFromId = groupNameMap.get(container.account);
            // When the group has a name in groupNameMap, a new text message is sent with the
            // source name appended after two spaces; otherwise the original message is forwarded
            // unchanged.
            Message sendMessage;
            if (groupFromId != null) {
                sendMessage = new TextMessage(content + "\u2004\u2004[来自" + groupFromId + "]");
            } else {
                sendMessage = message;
            }
            TIMConversation conversation = TIMManager.getInstance().
                    getConversation(TIMConversationType.Group, mRoomId);
            conversation.sendMessage(sendMessage.getMessage(), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            });
        }
    }

    public void sendOnlineMessage(Message message) {
        if (message != null && message.getMessage() != null) {
            conversation.sendOnlineMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            });
        }
    }

    public void saveMessage(Message message, String receiver) {
        conversation.saveMessage(message.getMessage(), receiver, true);
    }

    public void onMsgSend(Message message) {
        // The single message is run through the time-header update before it is appended, so the
        // adapter can decide whether it shows a time.
        List<Message> messages = new ArrayList<Message>(1);
        messages.add(message);
        adapter.updateShowTimeItem(messages, false, true);
        adapter.appendData(message);
        doScrollToBottom();
    }

    private void sortMessages(List<Message> list) {
        // An empty list is returned at once without sorting.
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, comp);
    }

    // 观察者
    private void registerObservers(boolean register) {
        MessageListPanelHelper.getInstance().registerObserver(incomingLocalMessageObserver, register);
    }

    private MessageListPanelHelper.LocalMessageObserver incomingLocalMessageObserver;

    /**
     * 拿到消息,检查是否是礼物红包,如果是且未播放过,播动画
     */
    private void checkToPlayGift(Message message) {
        if (message != null && message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            if (customMessage.getType() == CustomMessage.Type.RED_ENVELOPE) {
                RedPacketAttachment redPacketAttachment = (RedPacketAttachment) customMessage.getAttachment();
                // Only a red envelope of type 31 with a non-empty gift id that has not yet been
                // marked as played plays its animation; the custom string is then set to the
                // played marker so the same message does not play again.
                if (redPacketAttachment.getRpType() == 31) {
                    if (!TextUtils.isEmpty(redPacketAttachment.getGiftId()) && !MSG_PLAYED_GIFT.equals(
                            message.getMessageExt().getCustomStr())) {
                        Log.d("IMMessageListPanelEx", "发送红包者刚发出后更新消息收到礼物红包，未播放过动画，播放");
                        // The gift id must be a decimal integer, since parseInt throws on any
                        // other text.
                        playgift(Integer.parseInt(redPacketAttachment.getGiftId()));
                        message.getMessageExt().setCustomStr(MSG_PLAYED_GIFT);
                    }
                }
            }
        }
    }

    private static Pair<String, Bitmap> background;

    public void setChattingBackground(String bgPath, int color) {
        if (bgPath != null) {
            Uri bgUri = Uri.parse(bgPath);
            // A file URI is decoded through the cached path; an android.resource URI must have
            // exactly two path segments, read as type and name, and an id of 0 means the resource
            // was not found and is ignored.
            if (bgUri.getScheme().equalsIgnoreCase("file") && bgUri.getPath() != null) {
                listviewBk.setImageBitmap(getBackground(bgUri.getPath()));
            } else if (bgUri.getScheme().equalsIgnoreCase("android.resource")) {
                List<String> path = bgUri.getPathSegments();
                if (path == null || path.size() != 2) {
                    return;
                }
                String type = path.get(0);
                String drawableName = path.get(1);
                String pkg = bgUri.getHost();//获取主机名
                //获取指定资源
                int drawableId = this.container.activity.getResources().getIdentifier(drawableName, type, pkg);
                if (drawableId != 0) {
                    listviewBk.setBackgroundResource(drawableId);
                }
            }
        } else if (color != 0) {//没有获取到背景图片
            listviewBk.setBackgroundColor(color);
        }
    }

    /**
     * 当有新消息到了的时候调用
     */
    public void getMessage(TIMMessage message) {
        //容错
        try {
            if (conversation == null) {
                conversation = TIMManager.getInstance().getConversation(container.sessionType, container.account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //踢人退群通知
        try {
            // Only the first element is checked for a group system event, and only one that names
            // this panel's group leads to the kick dialog and an early return.
            if (message != null && message.getElement(0).getType() == TIMElemType.GroupSystem) {
                TIMGroupSystemElem ge = (TIMGroupSystemElem) message.getElement(0);
                String groupId = ge.getGroupId();
                if (!TextUtils.isEmpty(groupId) && groupId.equals(container.account)) {
                    if (ge.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
                        showKickDialog("您已被移出群聊", container.activity);
                        return;
                    }
                    if (ge.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                        showKickDialog("当前群组已解散", container.activity);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null message never reaches the peer check; it simply triggers a full list refresh.
        if (message == null) {
            refreshMessageList();
        } else if (conversation == null || message.getConversation() == null ||
                !message.getConversation().getPeer().equals(conversation.getPeer()) ||
                message.getConversation().getType() != conversation.getType()) {
            //可能该message的对方不是该Conversation,不是该Conversation的message不通知刷新
            return;
        } else {
            String sender = message.getSender();
            Message tmpMsg = MessageFactory.getMessage(message);
            checkToPlayGift(tmpMsg);

            //播放置顶动画
            playPropCard(tmpMsg);
            // Messages with a non-empty sender other than the logged-in account take the incoming
            // path; an empty sender or the own account falls through to the self-sent path, which
            // runs only when the adapter exists.
            if (!TextUtils.isEmpty(sender)
                    && !sender.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
                // A message the adapter already holds is dropped here, so a repeated delivery is
                // never appended twice.
                if (adapter != null && adapter.containMessage(message)) {
                    return;
                }
                // The shared temp list is cleared and refilled each time, so onIncomingMessage
                // receives exactly this one message.
                tempList.clear();
                tempList.add(tmpMsg);
                onIncomingMessage(tempList);

                // Senders with no cached star are queued, and a what-100 message is posted with a
                // 5000 ms delay, so their lookup happens later in one batch.
                if (GroupGradeManager.getInstanse().getStar(tmpMsg.getSender()) == null) {
                    identifiers.add(tmpMsg.getSender());
                    loopHandler.sendEmptyMessageDelayed(100, 5000);
                }

                sendReceipt();

                // A group tip that reports a join, quit, kick or member info change reloads the
                // member list and the own profile; other tip types change nothing here.
                if (container.sessionType == TIMConversationType.Group) {
                    if (tmpMsg != null && tmpMsg instanceof GroupTipMessage) {
                        TIMGroupTipsElem ge = (TIMGroupTipsElem) message.getElement(0);
                        switch (ge.getTipsType()) {
                            case Join:
                            case Quit:
                            case Kick:
                            case ModifyMemberInfo:
                                //成员变动时刷新群成员和自己的信息
                                getGroupMembers();
                                getSelfInfo();
                                break;
                            default:
                                break;
                        }
                    }

                }
            } else if (adapter != null) {
                if (adapter.containMessage(message)) {
                    return;
                }
                //自己发出的消息
                if (tmpMsg instanceof CustomMessage && (((CustomMessage) tmpMsg).getType() == CustomMessage.Type.TYPING)) {
                    return;
                } else if (tmpMsg instanceof CustomMessage && (((CustomMessage) tmpMsg).getType() == CustomMessage.Type.CUSTOM_GROUP_PAGE)) {
                    return;
                } else if (tmpMsg instanceof CustomMessage && (((CustomMessage) tmpMsg).getType() == CustomMessage.Type.GROUP_SHOW_TEXT)) {
                    int isAllowShow = ((GroupShowAttachment) tmpMsg.getAttachment()).getValue();
                    String teamId = ((GroupShowAttachment) tmpMsg.getAttachment()).getTeamid();
                    GroupSetManager.groupAllowShowMap.put(teamId, isAllowShow);
                    return;
                }
                // The remaining self-sent messages go through onMsgSend so they get the time
                // header and the scroll to the bottom.
                onMsgSend(tmpMsg);
            }
        }
    }

    public void showKickDialog(String message, final Activity activity) {
        if (activity == null) return;
        try {
            // The flag is set before the dialog is built, so it stays true even if building or
            // showing the dialog throws.
            showDialog = true;
            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setContent(HtmlTextViewUtil.chatMansgeHtml(activity, message, null, false,
                    "#2e8cfd"));
            baseDialog.setContentClickable(true);
            baseDialog.setConfirm("我知道了", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    // Confirming the dialog stores this group's account before finishing the
                    // activity, so the key is written before the screen goes away.
                    activity.getSharedPreferences("Disband", 0).edit().
                            putString("DisbandGroupID", container.account).commit();
                    activity.finish();
                }
            });
            baseDialog.setCanceledOnTouchOutside(false);
            baseDialog.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 语音转文字
    private void onVoiceToText(Message message) {
        if (voiceTrans == null) {
            voiceTrans = new VoiceTrans(container.activity);
        }

        voiceTrans.voiceToText(message);

        // 标记为已读，刷新界面以显示语音转文字结果
        if (message.isSelf() && !message.getMessage().isRead()) {
            message.getMessage().getConversation().setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess() {

                }
            });

            adapter.notifyDataSetChanged();
        }
    }

    private void setEarPhoneMode(boolean earPhoneMode, boolean update) {
        // The preference is written only when update is true, while the audio control always takes
        // the new mode.
        if (update) {
            UserPreferences.setEarPhoneModeEnable(earPhoneMode);
        }
        MessageAudioControl.getInstance().setEarPhoneModeEnable(earPhoneMode);
    }

    private Bitmap getBackground(String path) {
        // A single static path-and-bitmap pair caches the background, so asking again for the same
        // path returns the same bitmap without decoding.
        if (background != null && path.equals(background.first) && background.second != null) {
            return background.second;
        }

        // The previous bitmap is recycled before a new one is decoded, so at most one background
        // bitmap is held at a time across all panels.
        if (background != null && background.second != null) {
            background.second.recycle();
        }

        Bitmap bmp = null;

        if (path.startsWith("/android_asset")) {
            // For an /android_asset path the first segment is cut off; for example
            // "/android_asset/bg/a.jpg" becomes "bg/a.jpg" before it is opened through the asset
            // manager.
            String assetPath = path.substring(path.indexOf("/", 1) + 1);
            try {
                InputStream is = container.activity.getAssets().open(assetPath);
                // Decoding is sampled to the screen size to limit memory use; if the asset fails
                // to open, the cached bitmap becomes null.
                bmp = BitmapDecoder.decodeSampled(is, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bmp = BitmapDecoder.decodeSampled(path, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        }

        background = new Pair<>(path, bmp);

        return bmp;
    }

    private static Comparator<Message> comp = new Comparator<Message>() {
        @Override
        public int compare(Message o1, Message o2) {
            // The comparator subtracts the two timestamps and maps the difference to -1, 0 or 1,
            // so messages sort oldest first; for example, 1700 minus 1650 gives 50, which returns
            // 1 and puts the second message ahead of the first.
            long time1 = o1.getMessage().timestamp();
            long time2 = o2.getMessage().timestamp();
            long time = time1 - time2;
            // Returning the sign rather than casting the long difference to int keeps large gaps
            // from wrapping around and flipping the order.
            return time == 0 ? 0 : (time < 0 ? -1 : 1);
        }
    };

    public static HashMap<String, String> groupNameMap = new HashMap<>();

    private List<Message> items;

    private ImageView listviewBk;
    private IMMsgAdapter adapter;
    private List<Message> tipsItems;

    List<String> identifiers;
    List<Message> tempList;

    public void receiveReceipt() {
        updateReceipt(items);
        updateReceipt(tipsItems);
        refreshMessageList();
    }

    public void updateReceipt(List<Message> items) {

        // The lists are walked from the newest message back, and the adapter's uuid is set to the
        // first match, so only the latest acknowledged message is marked.
        for (int i = items.size() - 1; i >= 0; i--) {
            Message item = items.get(i);
            if (receiveReceiptCheck(item)) {
                adapter.setUuid(item.getMessage().getMsgUniqueId() + "");
                break;
            }
        }
    }

    public void sendReceipt() {
        try {
            Log.w("IMMessageListPanelEx", "发送已读回执==" + conversation.getGroupName() + "===lastmsgseq=" + conversation.getLastMsg().getSeq());
        } catch (Exception e) {

        }
        // The read report is sent only when the IM login user check passes; the log line above may
        // throw and is kept from stopping this.
        if (!HuiXinLoginManager.getInstance().checkImLoginUser()) return;
        conversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // 回执信息发送失败, 识别错误代码，做进一步处理
                Log.w("IMMessageListPanelEx", "发送已读回执失败==" + i + "==" + s);
                // Error code 10007 records this group's account under the same preference key that
                // the kick dialog writes.
                if (i == 10007) {
                    try {
                        container.activity.getSharedPreferences("Disband", 0).edit().
                                putString("DisbandGroupID", container.account).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess() {
                // 回执发送成功
                Log.w("IMMessageListPanelEx", "发送已读回执成功==" + conversation.getUnreadMessageNum());
            }
        });
    }

    private TIMConversation conversation;

    private void deleteItem(Message message, boolean isRelateTime) {
        // The stored copy is removed before the adapter item, then a null new-message event tells
        // listeners that the list changed.
        message.getMessageExt().remove();
        adapter.deleteItem(message, isRelateTime);
        MessageEvent.getInstance().onNewMessage(null);
    }

    public InputPanel.MutiSelectPresenter getMutiSelectPresenter() {
        return presenter;
    }

    public void playgift(int gid) {
        try {
            GiftDownloadManager.playLottie(lottieAnimationView, gid);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String MSG_PLAYED_GIFT;

    public void setIsStockGroup() {
        isStockGroup = true;
    }
    //刷新延时红包

    public void refreshCountdown(final String groupId) {
        Log.d("IMMessageListPanelEx", "获取延时红包列表");
        if (redEnvelopeManager == null) {
            redEnvelopeManager = new RedEnvelopeManager(this.container.activity);
        }
        redEnvelopeManager.searchGroupTimeEnve(groupId, new RedEnvelopeManager.SearchGroupTimeEnveCallBack() {
            @Override
            public void onSearchGroupTimeEnve(JSONObject info) {
                if (info == null)
                    return;
                // The first result builds the countdown views, and later results clear the old
                // beans, so the list always mirrors only the latest response.
                if (mCountdownList == null) {
                    initCountdown();
                } else {
                    mCountdownList.clear();
                }
                JSONArray array = info.optJSONArray("timesEnveList");
                if (array != null && array.length() > 0) {
                    GroupSetManager.delayRedGroupSet.add(groupId);
                    Log.d("IMMessageListPanelEx", "延时红包个数：" + array.length());
                    ll_vp_dot = (LinearLayout) rootView.findViewById(R.id.ll_vp_dot);
                    ll_vp_dot.removeAllViews();
                    // The page dots are hidden when there is exactly one delayed red envelope, and
                    // none are created for it.
                    ll_vp_dot.setVisibility(array.length() == 1 ? View.GONE : View.VISIBLE);
                    for (int i = 0; i < array.length(); i++) {
                        RedPacketCountdownBean bean = new RedPacketCountdownBean();
                        JSONObject object = array.optJSONObject(i);
                        String accid = object.optString("payer_act");
                        // The sender name falls back from the group name card to the profile name
                        // and then to the raw account id.
                        String senderName = UserInfo.getInstance().getMemberNameCard(accid, groupId);
                        if (TextUtils.isEmpty(senderName)) {
                            senderName = UserInfo.getInstance().getName(accid);
                        }
                        if (TextUtils.isEmpty(senderName)) {
                            senderName = accid;
                        }
                        Log.d("IMMessageListPanelEx", "senderName:" + senderName);
                        bean.setAccid(accid);
                        bean.setPayer_act(senderName);
                        bean.setRed_type(object.optInt("red_type"));
                        bean.setSend_time(object.optString("send_time"));
                        bean.setTitle(object.optString("title"));
                        String faceurl = null;
                        // Without a cached profile, the avatar URL is built from the header format
                        // and the account's header id.
                        TIMUserProfile profile = UserInfo.getInstance().getProfile(accid);
                        if (profile != null) {
                            faceurl = profile.getFaceUrl();
                        } else {
                            final String DEFAULT_FACKURL = String.format(NetworkConfig.headerUrlFormat, UserManager.getInstance().getHeaderId(accid));
                            faceurl = DEFAULT_FACKURL;
                        }
                        bean.setFaceUrl(faceurl);
                        Log.d("IMMessageListPanelEx", "faceurl:" + faceurl);
                        mCountdownList.add(bean);
                        if (array.length() != 1) {
                            ImageView imageView = new ImageView(IMMessageListPanelEx.this.container.activity);
                            // The first dot starts white to match page 0, and the rest start gray.
                            if (i == 0) {
                                imageView.setImageDrawable(IMMessageListPanelEx.this.container.activity.getResources().getDrawable(R.drawable.dot_white));
                            } else {
                                imageView.setImageDrawable(IMMessageListPanelEx.this.container.activity.getResources().getDrawable(R.drawable.dot_gray));
                            }
                            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5), ScreenUtil.dip2px(5));
                            linearLayout.setMargins(10, 0, 10, 0);
                            imageView.setLayoutParams(linearLayout);
                            ll_vp_dot.addView(imageView);

                        }

                    }
                    //股股聊延时红包处理
                    if (IMMessageListPanelEx.this.isStockGroup){
                        iv_countdown.setVisibility(View.VISIBLE);
                    }else {
                        //加载完成后显示倒计时
                        rl_vp_container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //股股聊延时红包处理
                                if (IMMessageListPanelEx.this.isStockGroup){
                                    iv_countdown.setVisibility(View.VISIBLE);
                                }else {
                                    rl_vp_container.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 1000);
                    }
                    countdownAdapter.notifyDataSetChanged();
                    // Each refresh adds another page listener, and every one of them grays all
                    // dots and whitens the dot at the selected position.
                    vp_countdown.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            for (int i = 0; i < ll_vp_dot.getChildCount(); i++) {
                                ImageView imageView = (ImageView) ll_vp_dot.getChildAt(i);
                                imageView.setImageDrawable(IMMessageListPanelEx.this.container.activity.getResources().getDrawable(R.drawable.dot_gray));
                            }
                            ImageView imageView = (ImageView) ll_vp_dot.getChildAt(position);
                            imageView.setImageDrawable(IMMessageListPanelEx.this.container.activity.getResources().getDrawable(R.drawable.dot_white));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                } else {
                    countdownAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
