/*
 * Connects the Tencent IM SDK to a live-room screen. The constructor builds a TIMMessageListener
 * and registers it with TIMManager. Incoming messages are turned into Message objects by
 * MessageFactory and sent to ILiveMsg callbacks by message type. The send methods build custom
 * elements or CustomMessages and deliver them to the room's group conversation, except
 * sendLiveMessage, which targets mOriginGroupId. mRoomId is shared by both directions: it filters
 * incoming messages and is the destination of room sends. onDestory removes the listener, and
 * after that call nothing more reaches liveMsg.
 */
package com.tencent.im.live.helper;

import android.text.TextUtils;

import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupSetManager;
import com.tencent.im.attachment.CloseLiveRoomAttachment;
import com.tencent.im.attachment.CustomAttachment;
import com.tencent.im.attachment.HightLightAttachment;
import com.tencent.im.attachment.LiveBulletHornAttachment;
import com.tencent.im.attachment.LiveInfoAttachment;
import com.tencent.im.attachment.LivePresentPushAttachment;
import com.tencent.im.attachment.RedPacketAttachment;
import com.tencent.im.attachment.RedPacketCountdownAttachment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.live.LiveActivity;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.model.LiveMemberModel;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveMsgImpl extends Presenter {


    /**
     * Destination of sendLiveMessage and the group used to look up the host's nickname; it is
     * never the live room itself.
     */
    private final String mOriginGroupId;

    /**
     * Overwritten by every robot enter, robot exit and user enter event, so it only ever holds the
     * most recent member built from a message.
     */
    private LiveMemberModel liveMemberModel;

    private BaseActivity activity;
    private final ILiveMsg liveMsg;

    /**
     * Serves two roles: incoming messages are kept only when their conversation peer equals it,
     * and every room send uses it as the group id.
     */
    private String mRoomId;
    private String mTitle;
    private String mHostId;
    /**
     * Only the values 2 and 3 let sendLiveMessage send anything; 2 selects a C2C conversation and
     * 3 a group conversation.
     */
    private int mType;

    /**
     * Created in newInstance1 and registered in the constructor; onDestory must remove this same
     * instance.
     */
    private TIMMessageListener timMessageListener;

    public LiveMsgImpl(BaseActivity activity, ILiveMsg liveMsg, String roomId,
                       String hostId, String title, int type, String mOriginGroupId) {
        this.activity = activity;
        this.liveMsg = liveMsg;
        mRoomId = roomId;
        mHostId = hostId;
        mTitle = title;
        mType = type;
        this.mOriginGroupId = mOriginGroupId;
        // The listener has to exist before the next line registers it; swapping the two lines
        // would pass null to addMessageListener.
        newInstance1();
        TIMManager.getInstance().addMessageListener(timMessageListener);
    }

    /**
     * Builds the listener that handles each incoming batch in two stages: a room-close notice is
     * checked first, then room messages are routed by type.
     */
    private void newInstance1() {
        timMessageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> list) {
                Message msg;
                for (TIMMessage message : list) {
                    msg = MessageFactory.getMessage(message);
                    // This check runs before the room filter, so a close notice from any
                    // conversation is seen, but it only acts when the attachment's room id equals
                    // mRoomId.
                    if (msg instanceof CustomMessage) {
                        CustomMessage customMessage = (CustomMessage) msg;
                        CustomMessage.Type type = customMessage.getType();
                        // Only CloseLiveRoom is handled in this switch; every other type leaves it
                        // and falls through to the room filter below.
                        switch (type) {
                            case CloseLiveRoom:
                                final CustomAttachment attachment = customMessage.getAttachment();
                                if (attachment instanceof CloseLiveRoomAttachment) {
                                    final String roomId = ((CloseLiveRoomAttachment) attachment).getRoomID();
                                    if (roomId != null && roomId.equals(mRoomId)) {
                                        liveMsg.forceQuitRoom(activity.getString(R.string.live_closed_by_groupmanager), 3);
                                        // The reason is repeated as a toast only when LiveActivity
                                        // is not the top activity.
                                        if (!CommonUtils.isActivityTop(LiveActivity.class, activity)) {
                                            CommonUtils.showShortToast(activity, activity.getString(R.string.live_closed_by_groupmanager));
                                        }
                                    }
                                }
                                // A CloseLiveRoom message is never processed further, whether or
                                // not its room matched.
                                continue;
                        }
                    }

                    // skip messages that do not belong to this live room
                    if (TextUtils.isEmpty(mRoomId) || !mRoomId.equals(message.getConversation().getPeer())) {
                        continue;
                    }
                    // Every message that passes the filter clears the room's unread count,
                    // including messages that no branch below handles.
                    LiveManager.getInstance(activity).clearUnreadMsg(mRoomId);
                    if (msg instanceof CustomMessage) {
                        CustomMessage redPacketMessage = (CustomMessage) msg;
                        CustomMessage.Type type = redPacketMessage.getType();
                        switch (type) {
                            // Red packet payloads look like {"data":{...}}; every field is read
                            // with opt*, so a missing key becomes "", 0 or false rather than an
                            // error.
                            case RED_ENVELOPE:
                                // 解析数据
                                JSONObject data = null;
                                try {
                                    data = new JSONObject(redPacketMessage.getData());
                                    JSONObject jsonObject = data.optJSONObject("data");
                                    String redPacketReqNo = jsonObject.optString("redPacketReqNo");
                                    String redPacketId = jsonObject.optString("redPacketId");
                                    String amount = jsonObject.optString("amount");
                                    String title = jsonObject.optString("title");
                                    int rpType = jsonObject.optInt("redPacketType");
                                    String giftId = jsonObject.optString("giftId");
                                    // If redPacketUsers is absent or empty, rpUsers stays an empty
                                    // list, never null.
                                    JSONArray rpUserJsonArray = jsonObject.optJSONArray("redPacketUsers");
                                    ArrayList<String> rpUsers = new ArrayList<>();
                                    if (rpUserJsonArray != null && rpUserJsonArray.length() > 0) {
                                        for (int i = 0; i < rpUserJsonArray.length(); i++) {
                                            rpUsers.add((String) rpUserJsonArray.get(i));
                                        }
                                    }
                                    String giftTitle = jsonObject.optString("content");
                                    Boolean luckyGiftMode = jsonObject.optBoolean("luckyGiftMode");
                                    liveMsg.refreshRedPacket(msg.getSender(), title, rpType, redPacketId, redPacketReqNo, giftId, rpUsers, amount, giftTitle, title, luckyGiftMode);
                                    // After a red packet arrives the countdown is refreshed as
                                    // well, in the same order as in sendMessage's success path.
                                    liveMsg.refreshCountDown();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case RED_ENVELOPE_COUNTDOWN:
                                liveMsg.refreshCountDown();
                                break;
                            // The alert text is read from data.text; a missing key shows an empty
                            // string.
                            case CUSTOM_LIVE_ALERT:
                                try {
                                    JSONObject textData = new JSONObject(redPacketMessage.getData());
                                    JSONObject dataJson = textData.optJSONObject("data");
                                    String alertText = dataJson.optString("text");
                                    liveMsg.showAlert(alertText);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // The three business cases read the same type, title, image and url
                            // fields and differ only in the callback; the dialog variant also
                            // passes an id.
                            case CUSTOM_LIVE_BUSINESS:
                                try {
                                    JSONObject busData = new JSONObject(redPacketMessage.getData());
                                    JSONObject dataJson = busData.optJSONObject("data");
                                    int type1 = dataJson.optInt("type");
                                    String title1 = dataJson.optString("title");
                                    String image1 = dataJson.optString("image");
                                    String url1 = dataJson.optString("url");
                                    liveMsg.refreshBusinessView(type1, title1, image1, url1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case CUSTOM_LIVE_BUSINESS_ALL:
                                try {
                                    JSONObject busData = new JSONObject(redPacketMessage.getData());
                                    JSONObject dataJson = busData.optJSONObject("data");
                                    int type1 = dataJson.optInt("type");
                                    String title1 = dataJson.optString("title");
                                    String image1 = dataJson.optString("image");
                                    String url1 = dataJson.optString("url");
                                    liveMsg.refreshAllBusinessView(type1, title1, image1, url1);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case CUSTOM_LIVE_BUSINESS_DIALOG:
                                try {
                                    JSONObject busData = new JSONObject(redPacketMessage.getData());
                                    JSONObject dataJson = busData.optJSONObject("data");
                                    int type1 = dataJson.optInt("type");
                                    String title1 = dataJson.optString("title");
                                    String image1 = dataJson.optString("image");
                                    String url1 = dataJson.optString("url");
                                    String id = dataJson.optString("id");
                                    liveMsg.refreshDialogBusinessView(type1, title1, image1, url1,id);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case CUSTOM_LIVE_SHARE:
                                liveMsg.refreshText(msg.getSender(), activity.getString(R.string.live_share));
                                break;
                            case CUSTOM_LIVE_HOST_AWARD:
                                liveMsg.refreshAward(msg.getSender());
                                break;
                            // Uses data.des as the quit reason and falls back to data.reason when
                            // des is empty. If both keys are missing the reason is an empty
                            // string, and nothing happens when data itself is absent.
                            case CloseLiveRoomByAdmin:
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(redPacketMessage.getData()).optJSONObject("data");
                                    if (jsonObject != null) {
                                        String des = jsonObject.optString("des");
                                        if (TextUtils.isEmpty(des)) {
                                            des = jsonObject.optString("reason");
                                        }
                                        // Uses the same code, 3, as the CloseLiveRoom branch
                                        // above.
                                        liveMsg.forceQuitRoom(des, 3);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            // The inner "data" object is read back as its JSON text with optString
                            // and parsed again by fastjson into the attachment class. The catch
                            // takes Exception, so fastjson failures are also swallowed.
                            case CUSTOM_LIVE_PRESENT_PUSH:
                                try {
                                    String data2 = redPacketMessage.getData();
                                    if (!TextUtils.isEmpty(data2)) {
                                        JSONObject jsonObject2 = new JSONObject(data2);
                                        if (!TextUtils.isEmpty(jsonObject2.optString("data"))) {
                                            LivePresentPushAttachment livePresentPushAttachment = com.alibaba.fastjson.JSONObject.parseObject(jsonObject2.optString("data"), LivePresentPushAttachment.class);
                                            if (livePresentPushAttachment != null) {
                                                liveMsg.showPresent(livePresentPushAttachment);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case CUSTOM_LIVE_HOST_ATTENTION:
                                // The text depends on whether the local user is the host; nothing
                                // is shown when activity is not a LiveActivity.
                                if (activity != null && activity instanceof LiveActivity) {
                                    liveMsg.refreshText(msg.getSender(), ((LiveActivity) activity).isHost() ? activity.getString(R.string.live_attention_host) : activity.getString(R.string.live_attention_member));
                                }
                                break;
                            // Same two-stage parse as the present push branch, into a
                            // LiveBulletHornAttachment.
                            case CUSTOM_LIVE_BULLET_HORN:
                                try {
                                    String data2 = redPacketMessage.getData();
                                    if (!TextUtils.isEmpty(data2)) {
                                        JSONObject jsonObject2 = new JSONObject(data2);
                                        if (!TextUtils.isEmpty(jsonObject2.optString("data"))) {
                                            LiveBulletHornAttachment livePresentPushAttachment = com.alibaba.fastjson.JSONObject.parseObject(jsonObject2.optString("data"), LiveBulletHornAttachment.class);
                                            if (livePresentPushAttachment != null) {
                                                liveMsg.showBulletHorn(livePresentPushAttachment);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // A robot member gets effectId 0 and carries liveNumber from the
                            // payload; the exit branch below builds the model the same way.
                            case CUSTOM_LIVE_ROBOT_ENTER:
                                try {
                                    String data2 = redPacketMessage.getData();
                                    if (!TextUtils.isEmpty(data2)) {
                                        jsonObject = new JSONObject(data2).optJSONObject("data");
                                        if (jsonObject != null) {
                                            String account = jsonObject.optString("account");
                                            int liveNumber = jsonObject.optInt("liveNumber");
                                            String nick = jsonObject.optString("nick");
                                            int star = jsonObject.optInt("star");
                                            int grade = jsonObject.optInt("grade");
                                            liveMemberModel = new LiveMemberModel(account, nick, star, grade, 0, liveNumber);
                                            liveMsg.onRobotEnter(liveMemberModel);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case CUSTOM_LIVE_ROBOT_EXIT:
                                try {
                                    String data2 = redPacketMessage.getData();
                                    if (!TextUtils.isEmpty(data2)) {
                                        jsonObject = new JSONObject(data2).optJSONObject("data");
                                        if (jsonObject != null) {
                                            String account = jsonObject.optString("account");
                                            int liveNumber = jsonObject.optInt("liveNumber");
                                            String nick = jsonObject.optString("nick");
                                            int star = jsonObject.optInt("star");
                                            int grade = jsonObject.optInt("grade");
                                            liveMemberModel = new LiveMemberModel(account, nick, star, grade, 0, liveNumber);
                                            liveMsg.onRobotExit(liveMemberModel);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            // The top-level keys userAction and actionParam match the JSON written
                            // by jasonToString. actionParam is itself a JSON string whose "data"
                            // object describes the member.
                            case CUSTOM_LIVE_ENTER_EXIT:
                                try {
                                    String data2 = redPacketMessage.getData();
                                    jsonObject = new JSONObject(data2);
                                    int userAction = jsonObject.optInt("userAction");
                                    String actionParam = jsonObject.optString("actionParam");
                                    switch (userAction) {
                                        // userAction 1 is an enter. When actionParam is empty or
                                        // cannot be parsed, the member is built from the sender's
                                        // id and nickname with star and grade set to -1.
                                        case 1:
                                            if (!TextUtils.isEmpty(actionParam)) {
                                                try {
                                                    JSONObject actionParamJson = new JSONObject(actionParam).optJSONObject("data");
                                                    if (actionParamJson != null) {
                                                        String account = actionParamJson.optString("account");
                                                        String nick = actionParamJson.optString("nick");
                                                        int star = actionParamJson.optInt("star");
                                                        int grade = actionParamJson.optInt("grade");
                                                        int effectId = actionParamJson.optInt("effectId");
                                                        liveMemberModel = new LiveMemberModel(account, nick, star, grade, effectId, 0);
                                                    }
                                                } catch (JSONException je) {
                                                    liveMemberModel = new LiveMemberModel(message.getSender(), message.getSenderNickname(), -1, -1, 0, 0);
                                                }
                                            } else {
                                                liveMemberModel = new LiveMemberModel(message.getSender(), message.getSenderNickname(), -1, -1, 0, 0);
                                            }
                                            liveMsg.onUserEnter(liveMemberModel);
                                            break;
                                        // Actions 6 and 2 are both handled as an exit; any other
                                        // action value is ignored.
                                        case 6:
                                        case 2:
                                            liveMsg.onUserExit(message.getSender(), -1);
                                            break;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        // Custom messages never reach the text handling below, and custom types
                        // with no case above are dropped without notice.
                        continue;
                    }
                    if (msg instanceof TextMessage) {
                        // Each text element of a message is shown as its own line; empty texts and
                        // non-text elements are skipped.
                        for (int i = 0; i < message.getElementCount(); i++) {
                            TIMElem elem = message.getElement(i);
                            if (elem.getType() == TIMElemType.Text) {
                                String text = ((TIMTextElem) elem).getText();
                                if (!TextUtils.isEmpty(text))
                                    liveMsg.refreshText(message.getSender(), text);
                            }
                        }

                    }
                }
                // Returning false does not consume the batch, so other registered listeners still
                // receive these messages.
                return false;
            }
        };
    }

    /**
     * Sends a single custom element whose data is the JSON from jasonToString, using the same keys
     * the CUSTOM_LIVE_ENTER_EXIT branch reads. Both callbacks are empty, so a failed send is not
     * reported.
     */
    public void sendGroupCmd(int action, String actionParam) {

        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group, mRoomId);
        TIMMessage message = new TIMMessage();
        TIMCustomElem elem1 = new TIMCustomElem();
        elem1.setData(jasonToString(action, actionParam).getBytes());
        elem1.setDesc("");
        message.addElement(elem1);
        IMMessageManager.sendMessage(conversation, message, mRoomId, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage timMessage) {

            }
        });
    }

    /**
     * Example: (1, "{\"data\":{...}}") gives {"userAction":1,"actionParam":"{\"data\":{...}}"}.
     * actionParam is stored as a string, which is why the receiver parses it a second time. With
     * org.json, a null actionParam removes the key instead of writing null.
     */
    private String jasonToString(int userAction, String actionParam) {
        JSONObject json = new JSONObject();
        try {
            json.put("userAction", userAction);
            json.put("actionParam", actionParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    /**
     * A timestamp of 0 selects a full red packet message; any other value sends only a countdown
     * message carrying that timestamp.
     */
    public void sendRpMessage(int type, String title, String rpId, String rpReqNo, String giftId,
                              long timestamp, ArrayList<String> userList, String amount, String content,
                              String rpTitle, Boolean luckyGiftMode) {
        if (timestamp == 0) {
            RedPacketAttachment attachment = new RedPacketAttachment();
            attachment.setLuckyGiftMode(luckyGiftMode);
            attachment.setRpId(rpId);
            attachment.setRpTitle(title.trim());
            attachment.setRpReqNo(rpReqNo);
            attachment.setRpType(type);
            attachment.setRpUsers(userList);
            attachment.setRpAmount(amount);
            // For type 31 the gift id and content are set, and rpTitle replaces the trimmed title
            // set above. Every other type gets the fixed content "查看红包".
            if (type == 31) {
                attachment.setGiftId(giftId);
                attachment.setRpContent(content);
                attachment.setRpTitle(rpTitle);
            } else {
                attachment.setRpContent("查看红包");
            }
            CustomMessage customMessage = new CustomMessage(CustomMessage.Type.RED_ENVELOPE, attachment);
            sendMessage(customMessage);
        } else {
            RedPacketCountdownAttachment attachment = new RedPacketCountdownAttachment();
            attachment.setTimestamp(timestamp);
            CustomMessage customMessage = new CustomMessage(CustomMessage.Type.RED_ENVELOPE_COUNTDOWN, attachment);
            sendMessage(customMessage);
        }

    }

    /**
     * Sends to the room group. On failure the SDK error code is passed as a string to the chat
     * limit dialog. On success the local UI is updated straight from the attachment, and only for
     * red packet and countdown messages.
     */
    public void sendMessage(final Message message) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                TIMConversationType.Group, mRoomId);
        IMMessageManager.sendMessage(conversation, message.getMessage(), mRoomId, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                GroupSetManager.showChatLimitDialog(i + "", activity);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // Returning here before the CustomMessage cast means a message without an
                // attachment is never cast.
                if (message.getAttachment() == null) {
                    return;
                }
                if (((CustomMessage) message).getType() == CustomMessage.Type.RED_ENVELOPE) {
                    RedPacketAttachment attachment = (RedPacketAttachment) message.getAttachment();
                    // The sender shown is the current user from UserManager, and the arguments
                    // mirror the receive path so a sent packet looks the same as a received one.
                    liveMsg.refreshRedPacket(UserManager.getInstance().getUserName(), attachment.getRpTitle(), attachment.getRpType(), attachment.getRpId(), attachment.getRpReqNo(), attachment.getGiftId(), (ArrayList<String>) attachment.getRpUsers(), attachment.getRpAmount(), attachment.getRpContent(), attachment.getRpTitle(), attachment.isLuckyGiftMode());
                } else if (((CustomMessage) message).getType() == CustomMessage.Type.RED_ENVELOPE_COUNTDOWN) {
                    liveMsg.refreshCountDown();
                }
            }
        });

    }

    /**
     * Announces the live session to mOriginGroupId rather than the room: type 1 sends a live info
     * card and any other type sends an "ended" tip. It returns without sending unless mType is 2
     * or 3.
     */
    public void sendLiveMessage(int type) {
        TIMConversationType conversationType = TIMConversationType.Group;
        if (mType == 2) {
            conversationType = TIMConversationType.C2C;
        } else if (mType == 3) {
            conversationType = TIMConversationType.Group;
        } else {
            return;
        }
        final CustomMessage message;
        if (type == 1) {
            LiveInfoAttachment info = new LiveInfoAttachment();
            info.setLiveRoomTitle(mTitle);
            // The room id is used as both the room id and the group id of the card.
            info.setLiveRoomID(mRoomId);
            info.setLiveGroupID(mRoomId);
            info.setLiveHost(mHostId);
            info.setLiveNeedShowNick(false);
            info.setLiveHostName(CommonUtils.getNickname(mHostId, mOriginGroupId));
            message = new CustomMessage(CustomMessage.Type.CUSTOM_LIVE, info);
        } else {
            HightLightAttachment info = new HightLightAttachment();
            info.setText(CommonUtils.getNickname(mHostId, mOriginGroupId) + " 的直播已结束");
            message = new CustomMessage(CustomMessage.Type.CUSTOM_TIP, info);
        }
        TIMConversation conversation = TIMManager.getInstance().getConversation(
                conversationType, mOriginGroupId);
        //发送消息
        conversation.sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(final TIMMessage timMessage) {
                // On success the message is pushed to MessageEvent so local chat views receive it;
                // send errors are ignored.
                MessageEvent.getInstance().onNewMessage(message.getMessage());
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * true sends a follow message and false an unfollow message, each with an empty
     * HightLightAttachment. Only a follow adds local text, and it does so right away without
     * waiting for the send result, since sendMessage's success path ignores these types.
     */
    public void sendAttentionMessage(boolean addOrDecrease) {
        final CustomMessage message;
        HightLightAttachment info = new HightLightAttachment();
        message = new CustomMessage(addOrDecrease ? CustomMessage.Type.CUSTOM_LIVE_HOST_ATTENTION : CustomMessage.Type.CUSTOM_LIVE_HOST_ATTENTION_CANCEL, info);
        sendMessage(message);
        if (addOrDecrease && activity != null && activity instanceof LiveActivity) {
            liveMsg.refreshText(message.getSender(), "关注了" + (((LiveActivity) activity).isHost() ? "你" : "主播"));
        }
    }

    @Override
    public void onDestory() {
        // Removes the instance registered in the constructor; until this runs, the listener keeps
        // calling liveMsg and keeps references to activity.
        TIMManager.getInstance().removeMessageListener(timMessageListener);
    }

}
