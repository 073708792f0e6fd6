package com.tencent.im.ui;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.ui.huixinhome.GroupTipMessageConfigManager;
import com.android.dazhihui.ui.huixinhome.model.GroupTipMessageConfigVo;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupSetManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.Util.ModifyGroupSet;
import com.tencent.avsdk.widget.DanMuContainView;
import com.tencent.avsdk.widget.DanMuView;
import com.tencent.im.activity.RPReceivedActivity;
import com.tencent.im.adapter.GroupLivingAdapter;
import com.tencent.im.adapter.GroupVideoAdapter;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.constant.UserPreferences;
import com.tencent.im.helper.MessageHelper;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.FloatVideoWindowService;
import com.tencent.im.live.LiveActivity;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.listener.TRTCCloudListenerImpl;
import com.tencent.im.media.audio.MessageAudioControl;
import com.tencent.im.model.ChatEntity;
import com.tencent.im.model.Container;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.im.util.GroupStockManager;
import com.tencent.im.utils.VoiceTrans;
import com.tencent.im.view.IncomingMsgPrompt;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.MessageRevoke;
import com.tencent.qcloud.timchat.model.GroupAdminVo;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.trtc.TRTCCloud;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IMMessageListPanelEx implements View.OnClickListener, LianmaiStatusListener, ILiveMsg,
        TIMGroupEventListener {

    private View rootView;
    private RecyclerView messageListView;
    private IMMsgAdapter adapter;
    private IncomingMsgPrompt incomingMsgPrompt;
    private Handler uiHandler;
    private VoiceTrans voiceTrans;
    private RelativeLayout rl_vp_video, zhibo_layout;
    private ViewPager vp_video;
    private GroupVideoAdapter mVideoAdapter;
    private TIMConversation conversation;
    public Container container;
    private boolean recordOnly;
    private DanMuContainView danMuContainView;
    GroupSetManager groupSetManager;
    private GroupLivingAdapter groupLivingAdapter;
    private List<GroupStockManager.LiveResult> livingList;
    private int mLivingIndex , mLiveIndex; //正在直播的场次  直播场次

    public RelativeLayout rl_vp_living;

    boolean desrory;
    boolean groupStockChecked;

    public boolean isGroupToOpenLive;//内部群跳转直播间标志
    private boolean isGoToLiveActivity;//第一次撞进直播间标志
    public boolean isInitLiving;
    private boolean isSwithLiving;
    private BroadcastReceiver receiver;
    private TIMMessageRevokedListener timMessageRevokedListener;
    private LinearLayout renci_layout;
    private TextView renci,renshu;
    private TRTCCloud trtcCloud;
    private TRTCCloudListenerImpl trtcListener;

    public void onResume() {
        setEarPhoneMode(UserPreferences.isEarPhoneModeEnable(), false);
        MessageRevoke.getInstance().addTIMMessageRevokedListener(timMessageRevokedListener);
        if (container.sessionType == TIMConversationType.Group) {
            getGroupAdministrator();
            queryGroupNotice();
            if (groupStockChecked) {
                getGroupPageAccid();
            }
        }


        Log.d("LIVE_TAG", "onResume");
        // Re-entering the live view is delayed by one second, and only when coming back to group
        // living. The flag is cleared inside the runnable, so a pause before it fires leaves the
        // flag set for the next resume. The early return on a null handler also skips the video
        // adapter resume below.
        if (LiveManager.getInstance(container.activity).isBackToGroupLiving()) {
            if (uiHandler == null) return;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("LIVE_TAG", "onResume 进入直播间");
                    // The live index is copied into the living index so that initLiving reopens
                    // the session the user left from.
                    mLivingIndex = mLiveIndex;
                    initLiving(livingList);
                    LiveManager.getInstance(container.activity).setBackToGroupLiving(false);
                }
            }, 1000);

            isGroupToOpenLive = false;
            Log.d("LIVE_TAG", "onResume isGroupToOpenLive置为false");
        }

        if (rl_vp_video != null && vp_video.getVisibility() == View.VISIBLE && mVideoAdapter != null) {
            mVideoAdapter.onResume();
        }
    }

    public void onPause() {
        MessageAudioControl.getInstance().stopAudio();
        cancelLiveTimer();
    }

    public void onStop() {
        MessageRevoke.getInstance().removeTIMMessageRevokedListener(timMessageRevokedListener);
        // While the floating video window service is running, stop leaves the live state, the live
        // group membership and the TRTC room alone so the floating video keeps playing. Only the
        // revoke listener is removed.
        boolean isOpen = CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), container.activity);
        if (isOpen) {
            return;
        }
        isSwithLiving = false;
        // Live init state is kept when the jump into the live room came from the group itself or
        // is the first entry into it, so returning does not rebuild it.
        if (!isGroupToOpenLive && !isGoToLiveActivity) {//内部直播间不置为false
            isInitLiving = false;
            Log.d("LIVE_TAG", "onStop isInitLiving置为false");
        }

        // The first trip into the live activity consumes the flag instead of quitting the live
        // group. Every later stop quits.
        if (isGoToLiveActivity) {//第一次进直播间不退出群
            isGoToLiveActivity = false;
        } else {
            quiteLiveGroup();
        }
        if (rl_vp_living != null) {
            rl_vp_living.setVisibility(View.GONE);
            zhibo_layout.setVisibility(View.VISIBLE);
        }

        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            if (trtcListener != null) {
                trtcListener = null;
            }
            // The time of leaving the room is recorded in LiveManager.sTime whenever a TRTC
            // instance exists.
            LiveManager.sTime = System.currentTimeMillis();
        }

        if (rl_vp_video != null && vp_video.getVisibility() == View.VISIBLE && mVideoAdapter != null) {
            mVideoAdapter.onPause();
        }
    }

    public void onDestroy() {
        registerObservers(false);
        // This receiver is registered in init, so destroy must pair with exactly one init;
        // otherwise unregisterReceiver throws.
        container.activity.unregisterReceiver(receiver);
        MessageHelper.getInstance().clearMessageList();
        desrory = true;
        // The shared TRTC instance and the live service connection are torn down only when neither
        // the live activity nor the floating window still uses them.
        if (!CommonUtils.isActivityExisted(LiveActivity.class, container.activity)
                && !CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), container.activity)) {
            TRTCCloud.destroySharedInstance();
            LiveManager.getInstance(container.activity).destroyServiceConnection();

        }
        groupLivingAdapter = null;
        if (mVideoAdapter != null)
            mVideoAdapter.onDestroy();
    }

    public boolean onBackPressed() {
        // Passing null to removeCallbacks removes every pending runnable, including the delayed
        // live re-entry. The handler is created in init, so this assumes init has already run.
        uiHandler.removeCallbacks(null);
        MessageAudioControl.getInstance().stopAudio();
        if (voiceTrans != null && voiceTrans.isShow()) {
            voiceTrans.hide();
            return true;
        }
        return false;
    }

    /**
     * Reload swaps the container, then clears old rows before the fetch listener and local load
     * run, so messages from two conversations never mix.
     */
    public void reload(Container container, Message anchor) {
        this.container = container;
        if (adapter != null)
            adapter.clearData();
        initFetchLoadListener(anchor);
        getLocalMessageList(null);
    }

    public void resetAdapterViewFromMutiMode() {
        adapter.setMutiSelectMode(false);
        adapter.notifyDataSetChanged();
    }

    private void init(Message anchor) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GroupSetChange");

        // The receiver is registered before the conversation is built. onDestroy unregisters it.
        container.activity.registerReceiver(receiver, intentFilter);
        conversation = TIMManager.getInstance().getConversation(container.sessionType,
                container.account);

        getMessageListSync(null);
        if (container.sessionType == TIMConversationType.Group) {
            //获取自己在群里的属性
            getSelfInfo();
        } else {
            //获取会话内用户的用户属性
            getUserDetailInfo(container.account);
        }
        initListView(anchor);

        // The handler is created after initListView but before the prompt, which needs it.
        uiHandler = new Handler();

        // In record-only mode no incoming-message prompt is made, so incomingMsgPrompt stays null.
        if (!recordOnly) {
            incomingMsgPrompt = new IncomingMsgPrompt(container.activity, rootView, messageListView, adapter, uiHandler);
            incomingMsgPrompt.setGroup(container.sessionType == TIMConversationType.Group);
        }

        danMuContainView = (DanMuContainView) rootView.findViewById(R.id.danmuView);
        danMuContainView.setOnAvatarClickListener(new DanMuView.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(ChatEntity entity) {
                Bundle bundle = new Bundle();
                bundle.putString("identifier", entity.getId());
                String nickName = CommonUtils.getNickname(entity.getId());
                bundle.putString("nickname", nickName);
                String faceUrl = CommonUtils.getAvatar(entity.getId());
                bundle.putString("faceurl", faceUrl);
                bundle.putString("pay_orderno", entity.getPay_orderno());
                bundle.putString("pay_reqno", entity.getPay_reqno());
                // These fixed values mark the opened red packet page as type 22 with status 0.
                bundle.putInt("red_type", 22);
                bundle.putInt("red_status", 0);

                Intent intent = new Intent(container.activity, RPReceivedActivity.class);
                intent.putExtras(bundle);
                container.activity.startActivity(intent);
            }
        });
        registerObservers(true);
    }

    private void getUserDetailInfo(String account) {
        UserInfo.getInstance().getUserProfile(account, new UserInfo.UserInfoCallBack() {
            @Override
            public void onSuccess(final List<TIMUserProfile> timUserProfileList) {
                if (timUserProfileList != null && timUserProfileList.size() > 0) {
                    // Only the first profile is read. Without UserExt no level request is made at
                    // all.
                    Map<String, byte[]> map = timUserProfileList.get(0).getCustomInfo();
                    byte[] UserExt = map.get("UserExt");
                    byte[] UserCert = map.get("UserCert");
                    if (UserExt != null) {
                        String ext = new String(UserExt);
                        UserCustomInfo info = new Gson().fromJson(ext, UserCustomInfo.class);
                        String ac = info.getAc();
                        List<GroupSetManager.GroupAccount> accounts = new ArrayList<>();
                        GroupSetManager.GroupAccount groupAccount = new GroupSetManager.GroupAccount();
                        groupAccount.dzhID = ac;
                        groupAccount.tencentID = container.account;
                        accounts.add(groupAccount);

                        GroupSetManager.GroupAccount groupAccount1 = new GroupSetManager.GroupAccount();
                        // The second account pairs the logged-in user with the same id for both
                        // fields, so the level request covers both sides of the chat.
                        groupAccount1.dzhID = HuiXinLoginManager.getInstance().getHuiXinAccount();
                        groupAccount1.tencentID = HuiXinLoginManager.getInstance().getHuiXinAccount();
                        accounts.add(groupAccount1);
                        getUserLevelNew(accounts);

                    }
                }


            }

            @Override
            public void onError() {

            }
        });
    }

    private TIMGroupSelfInfo selfInfo;

    private void getSelfInfo() {
        TIMValueCallBack callBack = new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int i, String s) {
                Log.d("IMMessageListPanelEx", "code = " + i + ", desc = " + s);
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                //获取自己在群里的属性
                selfInfo = timGroupSelfInfo;
                // The tip check runs only once the self info has arrived, because the role test
                // needs it.
                sendGroupTipMessage();
            }
        };
        TIMGroupManager.getInstance().getSelfInfo(container.account, callBack);
    }

    ///获取群管理员
    private void getGroupAdministrator() {
        if (groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        ArrayList<String> arrGpAccs = new ArrayList<>();
        arrGpAccs.add(container.account);
        groupSetManager.getGroupAdministratorRequest(arrGpAccs, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String groupID, String adminstartor) {
                // A groupID of "0" is treated as the success signal for this request; any other
                // value leaves the stored admin list and the counters as they were.
                if ("0".equals(groupID)) {
                    try {
                        JSONArray object = new JSONArray(adminstartor);
                        if (object.length() > 0) {
                            for (int i = 0; i < object.length(); i++) {
                                String admin = object.optJSONObject(i).optString("admin");
                                ArrayList<GroupAdminVo> groupAdminVoList = null;
                                if (!TextUtils.isEmpty(admin)) {
                                    groupAdminVoList = new Gson().fromJson(admin, new TypeToken<ArrayList<GroupAdminVo>>() {
                                    }.getType());
                                }

                                // An empty or missing admin field clears the cached admin list for
                                // this group, so an admin who was removed stops being shown.
                                if (groupAdminVoList != null && groupAdminVoList.size() > 0) {
                                    UserInfo.getInstance().setGroupAdministartorList(container.account, groupAdminVoList);
                                } else {
                                    UserInfo.getInstance().removeGroupAdministartorList(container.account);
                                }

                                // Every entry in the response overwrites the same pv/uv views, so
                                // with several entries the last one wins. The counters are filled
                                // in while their layout is kept hidden.
                                JSONObject pvuv = object.optJSONObject(i).optJSONObject("pvuv");
                                int pv = pvuv.optInt("pv");
                                int uv = pvuv.optInt("uv");
                                renci_layout.setVisibility(View.GONE);
                                renci.setText(pv + "");
                                renshu.setText(uv + "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void sendGroupTipMessage() {
        // Both the group self info and the tip config must be present. Before getSelfInfo
        // succeeds, selfInfo is null and nothing is sent.
        if (selfInfo == null || GroupTipMessageConfigManager.getInstance().getConfigVo() == null) {
            return;
        }
        GroupTipMessageConfigVo vo = GroupTipMessageConfigManager.getInstance().getConfigVo();
        // only the group owner role sends the tip message
        if (selfInfo.getRole() != 400) {
            return;
        }
        long modifyGroupTime = ModifyGroupSet.getSendTipGroupAndTime(container.account);
        long currentTime = System.currentTimeMillis();
        // Elapsed time is measured in whole seconds, so the interval from the config is read as
        // seconds. For example, a last send at 1,000,000 ms and now 1,090,500 ms gives cd = 90,
        // which passes only an interval below 90. When no send time is stored yet for this group,
        // the elapsed value is measured from whatever that call returns.
        long cd = (currentTime - modifyGroupTime) / 1000;
        if (cd > vo.getInterval()) {
            List<String> strings = vo.getPrompts();
            if (strings != null && strings.size() > 0) {
                // Math.random() is below 1.0, so the index runs from 0 to size - 1 and never goes
                // past the end of the list.
                int index = (int) (Math.random() * strings.size());
                TIMConversation timConversation = TIMManager.getInstance().getConversation(
                        TIMConversationType.Group,
                        container.account);

                String content = strings.get(index);
                // The tip is saved into the local conversation under the configured account
                // instead of being sent over the network, so it appears to come from that account.
                // Reading back the newest local message and raising it as a new message event is
                // what makes the list show it.
                timConversation.saveMessage(new TextMessage(content).getMessage(), vo.getAccid(), true);
                //读取数据库消息
                timConversation.getLocalMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        if (timMessages != null && timMessages.size() > 0) {
                            MessageEvent.getInstance().onNewMessage(timMessages.get(0));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                    }
                });
                // The send time is recorded only after a prompt was actually chosen, so an empty
                // prompt list never starts the cooldown and the next resume tries again.
                ModifyGroupSet.saveSendTipGroupAndTime(container.account, currentTime);
            }
        }
    }

}
