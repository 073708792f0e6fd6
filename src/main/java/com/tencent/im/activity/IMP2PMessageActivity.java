/*
 * Shows a one-to-one chat screen. Static start helpers put the peer account and session
 * customization into an intent, and init wires up the header, a C2C message fragment and voice
 * broadcast. requestBuddyInfo fills the header title from the peer's profile custom fields, and
 * getLiveStatus sets the live indicator; robot, alarm and live callbacks all write header state.
 * The header takes its style from createTitleObj and sends taps to OnChildClick, which dispatches
 * on each view's integer tag. Visit time is measured from onResume to onPause, and changeLookFace
 * re-skins icons per account kind.
 */
package com.tencent.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.google.gson.Gson;
import com.tencent.im.attachment.TypeingAttachment;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.VoiceBroadCastSpeechManager;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.model.RobotData;
import com.tencent.im.model.SessionCustomization;
import com.tencent.im.model.UStatusCustonInfo;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.im.model.UserProfileCustomCertVo;
import com.tencent.im.view.HuiXinHeader;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.UserRobotInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IMP2PMessageActivity extends BaseMessageActivity implements HuiXinHeader.OnChildClickedListener, HuiXinHeader.TitleCreator {
    /**
     * Static, so it is shared by every instance; the four-argument start sets it after the launch
     * request, and onDestroy clears it back to 0.
     */
    public static int mFrom = 0;
    /**
     * The header belongs to this instance, so its pending callbacks write only to its own header.
     */
    private HuiXinHeader mDzhHeader;
    /**
     * True from onResume until onStop.
     */
    private boolean isResume = false;
    private String mUserName;
    /**
     * Set to true from UserInfo.USofficialMap in init or from a UStatus type of "1" in the profile
     * callback, and never reset to false here. It makes speaker taps do nothing, sends the right
     * button to the public account page and picks the official branch in changeLookFace.
     */
    private boolean officialAccount = false;
    /**
     * Uptime captured in onResume; addUserTime subtracts it from the uptime at onPause.
     */
    private long mStartTime;
    private boolean isFriend = true;
    /**
     * Last non-null scheme given to changeLookFace, reapplied once the robot list confirms an own
     * robot.
     */
    private ColorScheme mLookFace;
    /**
     * Filled by the live-status response and passed on when the live-room child (tag 7) is tapped;
     * it stays null until that response arrives.
     */
    private String roomid;
    /**
     * The TitleObjects the header handed to createTitleObj; requestBuddyInfo writes the
     * special-account name into it.
     */
    private HuiXinHeader.TitleObjects obj;
    /**
     * Mirrors the server alarm state: "1" from the get request means muted, and it flips only
     * after a set request returns code "0".
     */
    private boolean isMute;
    private BaseDialog mMuteDialog;
    private GroupSetManager groupSetManager;
    private TIMUserProfile userProfile;
    /**
     * Taken from the "account" extra, which every start helper sets; sessionId comes from the base
     * activity.
     */
    private String identify;
    private String jobTitle;
    /**
     * Created without an explicit Looper, so it handles messages on the thread that constructs the
     * activity; message 333 redraws the two-line title.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 333:
                    mDzhHeader.setDoubleTitle(mUserName, jobTitle);
                    break;
            }
        }
    };

    /**
     * CLEAR_TOP with SINGLE_TOP means an existing instance is brought to the front and gets
     * onNewIntent, which refreshes the title, rather than a second chat screen being stacked.
     */
    public static void start(Context context, String id, SessionCustomization customization) {
        Intent intent = new Intent();
        intent.putExtra("account", id);
        intent.putExtra("customization", customization);
        intent.setClass(context, IMP2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Every extra also reaches the message fragment, because getFragment uses the intent extras as
     * the fragment arguments.
     */
    public static void start(Context context, String id, int from, String groupId, SessionCustomization customization) {
        Intent intent = new Intent();
        intent.putExtra("account", id);
        intent.putExtra("customization", customization);
        intent.putExtra("source", from);
        intent.putExtra("source_groupId", groupId);
        intent.setClass(context, IMP2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void start(Context context, String id, boolean friend_tag, SessionCustomization customization) {
        Intent intent = new Intent();
        intent.putExtra("account", id);
        intent.putExtra("extra_friend_tag", friend_tag);
        intent.putExtra("customization", customization);
        intent.setClass(context, IMP2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Builds the intent without starting it and marks it fromNotification, so a notification can
     * launch the chat later.
     */
    public static Intent getStartIntent(Context context, String id, SessionCustomization customization, boolean clearNotification) {
        Intent intent = new Intent();
        intent.putExtra("account", id);
        intent.putExtra("customization", customization);
        intent.putExtra("clearNotification", clearNotification);
        intent.putExtra("fromNotification", true);
        intent.setClass(context, IMP2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * mFrom is written after the launch request; the static keeps the value for the new instance
     * until onDestroy clears it.
     */
    public static void start(Context context, String id, SessionCustomization sessioncustomization, int from) {
        start(context, id, sessioncustomization);
        mFrom = from;
    }

    @Override
    protected void onDestroy() {
        mFrom = 0;
        // The speech manager is a shared singleton, so playback is stopped here or it would go on
        // after the screen is gone.
        if (VoiceBroadCastSpeechManager.getInstace().isSpeeching()) {
            VoiceBroadCastSpeechManager.getInstace().stopSpeech();
        }

        super.onDestroy();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.nim_message_activity);
        setStatisticsPageName("7");
        // Tags the page statistics with the session id under the groupId key.
        mStatisticsAppPageUseInfo.addExtendKeyValuePair("groupId", sessionId);
        // getExtras() is dereferenced directly, so this relies on a launch through one of the
        // start helpers.
        identify = getIntent().getExtras().getString("account");
        mDzhHeader = (HuiXinHeader) findViewById(com.ralviro.sdk.R.id.header);

        // Passing this as both listener and title creator lets the header get its TitleObjects
        // from createTitleObj and send child taps back here.
        mDzhHeader.create(this, this);
        groupSetManager = new GroupSetManager(this);

        // For a robot session the robot list is loaded; if the robot turns out to be the user's
        // own, the header is rebuilt so createTitleObj leaves the 4216 style, and the saved scheme
        // is applied again.
        if (IMMessageManager.getInstance().isRobot(sessionId)) {
            UserRobotInfo.getInstance().getRobotList(new UserRobotInfo.CallBack() {
                @Override
                public void handleResult(List<RobotData> data) {
                    if (UserRobotInfo.getInstance().isMyRobot(sessionId)) {
                        mDzhHeader.refresh(IMP2PMessageActivity.this, IMP2PMessageActivity.this, false);
                        changeLookFace(mLookFace);
                    }
                }
            });
        }
        // System-message accounts and the two fixed ids show a mute icon instead of a speaker, so
        // their current alarm state is fetched, stored in the shared static and drawn.
        if(IMMessageManager.IM_SYSTEM_MESSAGE == IMMessageManager.getInstance().getRoleType(sessionId) || "hxtest-q242".equals(sessionId) || "dzhrb1013".equals(sessionId)){
                groupSetManager.requestSysMsgAlarmGet(new GroupSetManager.HandleCallBack() {
                    @Override
                    public void handleResult(String code, String message) {
                        if ("1".equals(message)) {
                            isMute = true;
                            GroupSetManager.sysMsgAlarmStatus = true;
                        } else {
                            isMute = false;
                            GroupSetManager.sysMsgAlarmStatus = false;
                        }
                        updateMuteUI();
                    }
                });
        }
        // Role type 18 starts the step counter for this context.
        if (18 == IMMessageManager.getInstance().getRoleType(identify)) {
            com.drararix.StepCountManager.getInstance(this).start();
        }
        // An account cached as official from an earlier profile load is known at once, before the
        // profile request returns.
        if (UserInfo.USofficialMap.containsKey(identify)) {
            officialAccount = true;
        }
        requestBuddyInfo();
        getLiveStatus();
        findViewById(R.id.message_fragment_container).getRootView().setBackgroundColor(Color.WHITE);

        VoiceBroadCastSpeechManager.getInstace().initSpeech(this, TIMConversationType.C2C);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused instance reloads the title, because the fragment typing callback may have
        // replaced it.
        requestBuddyInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // uptimeMillis is monotonic, so the measured span cannot go negative if the wall clock
        // changes.
        mStartTime = SystemClock.uptimeMillis();
        isResume = true;
    }

    @Override
    protected void onPause() {
        // Time is recorded before super.onPause so every pause closes the span that onResume
        // opened.
        addUserTime();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isResume = false;
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden after finishing so it does not stay open over the previous
        // screen.
        showKeyboard(false);
    }

    /**
     * Special accounts take their name from the local system-user table and return at once with no
     * network call; other sessions load the profile asynchronously and update the header in the
     * callback.
     */
    private void requestBuddyInfo() {
        if (IMMessageManager.getInstance().isSpecialAccount(sessionId)) {
            mUserName = IMMessageManager.getInstance().getSystemUserByAccid(sessionId).getName();
            if (obj != null) {
                obj.mDoubleText1 = mUserName;
            }
            mDzhHeader.setDoubleTitle(mUserName, jobTitle);
            return;
        }
        UserInfo.getInstance().getUserProfile(sessionId, new UserInfo.UserInfoCallBack() {
            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfileList) {
                // An empty profile list, a null custom map and onError all leave the title as it
                // was.
                if (timUserProfileList.size() > 0) {
                    userProfile = timUserProfileList.get(0);
                    Map<String, byte[]> map = userProfile.getCustomInfo();
                    if (map != null) {
                        mUserName = userProfile.getNickName();
                        byte[] useTp = map.get("UserExt");
                        byte[] ucertTp = map.get("UserCert");
                        byte[] statusTp = map.get("UStatus");

                        // Only when UserExt is present does the remark take priority: remark if
                        // set, otherwise nickname, otherwise identifier. For example, remark ""
                        // and nickname "Ann" give "Ann", and both empty give the identifier.
                        if (useTp != null) {
                            // new String(byte[]) decodes with the platform default charset, which
                            // is UTF-8 on Android.
                            String userExt = new String(useTp);
                            Gson gson = new Gson();
                            UserCustomInfo customInfo = gson.fromJson(userExt, UserCustomInfo.class);
                            FriendProfile friendProfile = FriendshipInfo.getInstance().getProfile(sessionId);
                            String mRemark = null;
                            if (friendProfile != null) {
                                mRemark = friendProfile.getRemark();
                            }
                            mUserName = TextUtils.isEmpty(mRemark) ? TextUtils.isEmpty(userProfile.getNickName()) ? userProfile.getIdentifier() : userProfile.getNickName() : mRemark;
                        }

                        if (ucertTp != null) {
                            String ucert = new String(ucertTp);
                            if (!TextUtils.isEmpty(ucert)) {
                                Gson gson = new Gson();
                                UserProfileCustomCertVo customCertInfo = gson.fromJson(ucert, UserProfileCustomCertVo.class);
                                if (customCertInfo != null) {
                                    mDzhHeader.setTagInfo(customCertInfo);
                                }
                            }
                        }
                        // The status is cached in the shared groupUStatusList by identifier, and a
                        // type of "1" is also cached in USofficialMap so a later init marks the
                        // account official right away.
                        if (statusTp != null) {
                            String status = new String(statusTp);
                            Gson gson= new Gson();
                            UStatusCustonInfo statusCustonInfo = gson.fromJson(status,UStatusCustonInfo.class);
                            if (statusCustonInfo != null) {
                                UserInfo.getInstance().groupUStatusList.put(userProfile.getIdentifier(),statusCustonInfo.getStatus());
                                if ("1".equals(statusCustonInfo.getType())) {
                                    UserInfo.USofficialMap.put(userProfile.getIdentifier(), statusCustonInfo.getType());
                                    officialAccount = true;
                                }
                            }
                        }
                        // The title is set once, after all three custom fields have been handled.
                        mDzhHeader.setDoubleTitle(mUserName, jobTitle);
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Only code "0" is handled; a roomid that is empty or "0" turns the live indicator off. For
     * example {"roomid":"0"} gives off and {"roomid":"123"} gives on. Bad JSON is only logged, and
     * other codes leave the indicator unchanged.
     */
    private void getLiveStatus() {
        groupSetManager.getUserLiveStatusRequest(HuiXinLoginManager.getInstance().getHuiXinAccount(), sessionId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String message) {
                if ("0".equals(code)) {
                    try {
                        JSONObject json = new JSONObject(message);
                        roomid = json.optString("roomid");
                        json.optString("name");
                        if (TextUtils.isEmpty(roomid) || "0".equals(roomid)) {
                            mDzhHeader.setLivingStatus(false);
                        } else {
                            mDzhHeader.setLivingStatus(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected IMMessageFragment getFragment() {
        Bundle arguments = getIntent().getExtras();
        // The fragment is told this is a C2C conversation on top of every launch extra.
        arguments.putSerializable("type", TIMConversationType.C2C);
        IMMessageFragment fragment = new IMMessageFragment();
        fragment.setArguments(arguments);
        // A typing message in state "1" replaces the name with the typing text; any other state
        // requests the profile again to put the name back.
        fragment.setTitleCallBack(new IMMessageFragment.TypingCallBack() {
            @Override
            public void typeStatus(CustomMessage message) {
                if (message.getType() == CustomMessage.Type.TYPING) {
                    String s = ((TypeingAttachment) message.getAttachment()).getState();
                    if ("1".equals(s))
                        mDzhHeader.setDoubleTitle(getString(R.string.chat_typing), jobTitle);
                    else
                        requestBuddyInfo();
                }
            }
        });
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    public void getTitle(HuiXinHeader header) {

    }

    @Override
    public void createTitleObj(Context context, HuiXinHeader.TitleObjects obj) {
        // Kept so requestBuddyInfo can write the special-account name into the same title objects
        // later.
        this.obj = obj;
        // Someone else's robot gets style 4216, role type 18 or an official account gets 8312, and
        // everyone else gets 2168.
        if (IMMessageManager.getInstance().isRobot(sessionId) && !UserRobotInfo.getInstance().isMyRobot(sessionId))
            obj.style = 4216;
        else if (18 == IMMessageManager.getInstance().getRoleType(identify) || officialAccount)
            obj.style = 8312;
        else
            obj.style = 2168;
        obj.mListener = this;
        // Placeholder first line shown until requestBuddyInfo supplies the name.
        obj.mDoubleText1 = "慧信";
        obj.mTitleRightImageDrawable = 0;
        // Uses the same account test as init, so only sessions whose alarm state was fetched get
        // the mute icon; the others get the speaker.
        if(IMMessageManager.IM_SYSTEM_MESSAGE == IMMessageManager.getInstance().getRoleType(sessionId) || "hxtest-q242".equals(sessionId) || "dzhrb1013".equals(sessionId)) {
            obj.mMuteDrawable = 1;
        } else {
            obj.mSpeakerDrawable = 1;
        }
        // With a customization on a non-special account, bit 0x2000 is ORed into whichever style
        // was chosen, together with the user-info right drawable.
        if (null != customization && !IMMessageManager.getInstance().isSpecialAccount(sessionId)) {
            obj.style = obj.style | 0x2000;
            obj.mRightDrawable = getResources().getDrawable(R.drawable.yixin_user_info);
        }
    }

    /**
     * Returns true only when back closed the multi-select menu; every other path returns false.
     */
    @Override
    public boolean OnChildClick(View v) {
        switch ((Integer) v.getTag()) {
            // back
            case 0:
                // With long click disabled, back returns false without finishing the screen.
                if(!messageFragment.isLongClickEnabled()){
                  return false;
              }
                if (messageFragment.inMutiSelectMenuState()) {
                    messageFragment.hideMutiSelectMenu();
                    return true;
                }
                this.finish();
                break;
            // speaker
            case 8:
                // Official accounts ignore the speaker tap; otherwise speech toggles between start
                // and pause and the icon is redrawn to match.
                if (!officialAccount) {
                    Functions.statisticsUserAction("", 20716);
                    if (!VoiceBroadCastSpeechManager.getInstace().isSpeeching()) {
                        VoiceBroadCastSpeechManager.getInstace().startSpeech();
                    } else {
                        VoiceBroadCastSpeechManager.getInstace().pauseSpeech();
                    }
                    updateVoiceBroadcastUI();
                }
                break;
            // mute
            case 11:
                Functions.statisticsUserAction("", 21237);
                showMuteDialog();
                break;
            // right button
            case 3:
                // Routes by account kind: role type 18 opens sport settings, official opens the
                // public account home with identify, and anyone else opens friend settings flagged
                // as coming from a P2P chat.
                if(!messageFragment.isLongClickEnabled()){
                    return false;
                }
                Functions.statisticsUserAction("", 20558);
                if (18 == IMMessageManager.getInstance().getRoleType(identify))
                    HuixinSportSettingActivity.start(IMP2PMessageActivity.this, sessionId);
                else {
                    if (officialAccount) {
                        Functions.statisticsUserAction(sessionId, 21313);
                        PublicAccountHomeActivity.startActivity(IMP2PMessageActivity.this, identify);
                    } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("friendUser", sessionId);
                    bundle.putBoolean("isFromP2P",true);
                    Intent intent = new Intent(IMP2PMessageActivity.this,
                            FriendSetActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    }
                }
                break;
            // live room
            case 7:
                // roomid is null until the live-status response arrives.
                LiveEnterManager.getInstance().enterLiveRoom(this, roomid, sessionId, 12);
                break;
        }
        return false;
    }

    /**
     * While speaking, the open-animation drawable is set and started; the cast needs
     * setTitleSpeakerId to leave an AnimationDrawable in the speaker view. Otherwise a static
     * closed icon for the current scheme is shown.
     */
    public void updateVoiceBroadcastUI() {
        ColorScheme scheme = AppSettings2.getInstance().getLookFace();
        if (VoiceBroadCastSpeechManager.getInstace().isSpeeching()) {
            if (scheme == ColorScheme.BLACK) {
                mDzhHeader.setTitleSpeakerId(R.drawable.chat_voice_broadcast_open_anim_black);
            } else {
                mDzhHeader.setTitleSpeakerId(R.drawable.chat_voice_broadcast_open_anim_white);
            }
            AnimationDrawable anim = (AnimationDrawable) mDzhHeader.getTitleSpeaker().getDrawable();
            anim.start();
        } else {
            if (scheme == ColorScheme.BLACK) {
                mDzhHeader.setTitleSpeakerId(R.drawable.chat_voice_broadcast_close_black);
            } else {
                mDzhHeader.setTitleSpeakerId(R.drawable.chat_voice_broadcast_close_white);
            }
        }
    }

    /**
     * The text shows the action opposite to the current state, and the confirm handler reads
     * isMute when tapped: muted sends 0 and unmuted sends 1, matching the "1"-means-muted value
     * from the get request.
     */
    private void showMuteDialog() {
        BaseDialog mutedialog = new BaseDialog();
        mutedialog.setTitle("设置");
        String content;
        String confirm;
        if (isMute) {
            content = "关闭免打扰，不错过每一条消息";
            confirm = "确认关闭";
        } else {
            content = "开启免打扰，将不会收到离线提醒";
            confirm = "确认开启";
        }
        mutedialog.setContent(content);
        mutedialog.setConfirm(confirm, new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if (isMute) {
                    Functions.statisticsUserAction("", 21239);
                } else {
                    Functions.statisticsUserAction("", 21238);
                }
                // Recreated when the manager is null so the set request always has one to use.
                if (null == groupSetManager) {
                    groupSetManager = new GroupSetManager(IMP2PMessageActivity.this);
                }
                groupSetManager.requestSysMsgAlarmSet(isMute ? 0 : 1, new GroupSetManager.CallBack() {
                    @Override
                    public void handleResult(String code) {
                        // Local state and the shared static change only after the server confirms
                        // with code "0"; on failure the icon stays.
                        if ("0".equals(code)) {
                            isMute = !isMute;
                            GroupSetManager.sysMsgAlarmStatus = isMute;
                            updateMuteUI();
                        }
                    }
                });
            }
        });
        mutedialog.setCancel("取消", null);
        mutedialog.show(this);
    }

    /**
     * Picks one of four icons from mute state and scheme; it is called after the alarm get, after
     * a confirmed set and on a scheme change.
     */
    public void updateMuteUI() {
        ColorScheme scheme = AppSettings2.getInstance().getLookFace();
        if (isMute) {
            if (scheme == ColorScheme.BLACK) {
                mDzhHeader.setTitleMuteId(R.drawable.chat_mute_black);
            } else {
                mDzhHeader.setTitleMuteId(R.drawable.chat_mute_white);
            }
        } else {
            if (scheme == ColorScheme.BLACK) {
                mDzhHeader.setTitleMuteId(R.drawable.chat_mute_close_black);
            } else {
                mDzhHeader.setTitleMuteId(R.drawable.chat_mute_close_white);
            }
        }

    }

    private void addUserTime() {
        long time = SystemClock.uptimeMillis();
        long dTime = time - mStartTime;
        // Spans of 2000 ms or less are dropped. For example, resuming at 10000 and pausing at
        // 11500 gives 1500 and nothing is recorded, while pausing at 15000 records 5000.
        if (dTime > 2000) {
            AppSettings2.getInstance().recordUsageTime(20146, sessionId, dTime);
        }
    }

    @Override
    protected void changeLookFace(ColorScheme scheme) {
        super.changeLookFace(scheme);
        if (null != scheme) {
            mLookFace = scheme;
            if (18 == IMMessageManager.getInstance().getRoleType(identify)) {
                // Role type 18 uses the same sport settings icon for both schemes.
                mDzhHeader.changeLookFace(scheme);
                if (scheme == ColorScheme.BLACK) {
                    mDzhHeader.setRightImage(R.drawable.icon_sport_list_setting);
                } else {
                    mDzhHeader.setRightImage(R.drawable.icon_sport_list_setting);
                }
            } else if(officialAccount){
                mDzhHeader.changeLookFace(scheme);
                if (scheme == ColorScheme.BLACK) {
                    mDzhHeader.setRightImage(R.drawable.hx_my_black);
                } else {
                    mDzhHeader.setRightImage(R.drawable.hx_my_white);
                }
            }else if(IMMessageManager.IM_SYSTEM_MESSAGE == IMMessageManager.getInstance().getRoleType(sessionId)|| "hxtest-q242".equals(sessionId) || "dzhrb1013".equals(sessionId)){
                // Only the mute icon is redrawn here, since this kind of session has no speaker or
                // more icon to update.
                mDzhHeader.changeLookFace(scheme);
                //获取推送状态修改面板小喇叭样式
                updateMuteUI();
            }else {
                // Ordinary chats redraw the speaker for the new scheme before re-skinning the
                // header and setting the more icon.
                updateVoiceBroadcastUI();
                mDzhHeader.changeLookFace(scheme);
                if (scheme == ColorScheme.BLACK) {
                    mDzhHeader.setRightImage(R.drawable.huixin_header_chat_right_more_icon_black);
                } else {
                    mDzhHeader.setRightImage(R.drawable.huixin_header_chat_right_more_icon_white);
                }
            }
        }
    }
}
