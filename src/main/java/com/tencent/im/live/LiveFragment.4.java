package com.tencent.im.live;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.MarqueeTextView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.trtc.TRTCCloudDef;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveFragment extends ViewPagerFragment implements View.OnClickListener, LogoutListener, TCVideoViewMgr.OnLianmaiChanageListener, LianmaiStatusListener, LiveManager.OnGetLiveDataListener, ILiveMsg, CloseLiveView, TIMGroupEventListener {
    private LiveMsgImpl mLiveMsgImp;
    private HeartBeatTask mHeartBeatTask;
    private Timer mHearBeatTimer;

    public String mRoomId;
    private String mHostId;
    private String mHostAvatar;
    private String mHostName;
    private String mRankUrl;
    private JSONArray awardTime;
    private int mAwardIndex;
    private Timer mAttentionTimer;
    public Button btAttention;

    private long membersCount;
    private FriendRequestUtil friendRequestUtil;
    private long mStartTime;

    private int paytype;
    private int broadcast;
    private TextView mTvCoinsGain;
    private String money;
    private int Grade;
    private int Star;
    private int EffectId;
    private int mLiveType;
    private String mOriginGroupId;
    private String enterMsg;
    private int mInterval;
    private boolean isHost;
    private ImageView ivBg;
    private String mLiveTitle;
    private RelativeLayout rlHostName;
    private String streamID;
    private TRTCCloudDef.TRTCParams trtcParams;
    private MarqueeTextView tvLiveTitle;
    @SuppressLint("HandlerLeak")
    private Handler mMemberHandler;


    private void getPresentCount() {
        LiveManager.getInstance(getActivity()).getPresentCount(mHostId, new LiveManager.OnPresentCountListener() {
            @Override
            public void onPresentCount(JSONObject response) {
                // The response arrives asynchronously, so the fragment may already be detached;
                // getString and getResources below would throw if it is not added.
                if (response == null || !LiveFragment.this.isAdded()) {
                    return;
                }

                JSONObject obj = response.optJSONObject("Result");
                if (obj == null) {
                    return;
                }

                int total = obj.optInt("total");
                mRankUrl = obj.optString("url");

                String streamString = getString(R.string.live_coins_gain, total + "");
                SpannableStringBuilder style = new SpannableStringBuilder(streamString);
                // The span starts at character 4 and ends 5 characters before the end, so it
                // assumes the live_coins_gain format keeps exactly 4 characters before the count
                // and 5 after it; changing that string's wording without updating these offsets
                // colours the wrong text or throws if the string gets shorter than 9 characters.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_live_coins_gain)), 4, streamString.length() - 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvCoinsGain.setVisibility(View.VISIBLE);
                mTvCoinsGain.setText(style);
                mTvCoinsGain.setOnClickListener(LiveFragment.this);
            }
        });
    }

    private void createLiveData() {
        if (mLiveTitle == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        // The group name is cut to the first 10 characters of the title, while the full title is
        // stored as the group introduction in onSuccess below.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam("AVChatRoom", mLiveTitle.length() > 10 ? mLiveTitle.substring(0, 10) : mLiveTitle);
        param.setGroupId(mRoomId);

        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int i, String s) {
                Log.d("LiveTAG", "createGroup onError:i:" + i + ",s:" + s);
                checkIMResult(i);
            }

            @Override
            public void onSuccess(String s) {
                Log.d("LiveTAG", "createGroup onSuccess:" + s);
                // Setting the introduction is chained after creation because the group must exist
                // first; initHost runs only when both steps succeed, so an IM failure never opens
                // the live stream.
                TIMGroupManagerExt.ModifyGroupInfoParam param = new TIMGroupManagerExt.ModifyGroupInfoParam(mRoomId);
                param.setIntroduction(mLiveTitle);

                TIMGroupManagerExt.getInstance().modifyGroupInfo(param, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        Log.d("LiveTAG", "修改直播群简介失败,i:" + i + ",s:" + s);
                        checkIMResult(i);
                    }

                    @Override
                    public void onSuccess() {
                        Log.d("LiveTAG", "修改直播群简介成功");
                        initHost();

                    }
                });
            }
        });
    }

    /**
     * Only error 80001 gets a response here, a blocking dialog that finishes the activity on
     * confirm; every other IM error code is only logged by the caller.
     */
    private void checkIMResult(int ec) {
        if (ec == 80001) {// 敏感词汇
            final BaseDialog dialog = new BaseDialog();
            dialog.setTitle(getActivity().getString(R.string.alert));
            dialog.setContent(getActivity().getString(R.string.live_sense_word));
            dialog.setCancelable(false);
            dialog.setConfirm(getActivity().getString(R.string.btn_sure), new BaseDialog.ActionListener() {

                @Override
                public void onListener() {
                    getActivity().finish();
                    dialog.dismiss();
                }
            });
            dialog.show(getActivity());
            ivBg.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Host start-up: sets the host as the only member, enters the room, derives the stream id and
     * push URL, opens the live session, then starts the heartbeat.
     */
    private void initHost() {
        membersCount = 1;
        enterRoom();

        mHostId = UserManager.getInstance().getUserName();
        authInfo(UserManager.getInstance().getUserName());
        setHostData();
        // The stream id is the MD5 of "roomId_userId_main" taken from trtcParams, so trtcParams
        // must already be set before initHost runs.
        streamID = CommonUtils.md5(trtcParams.roomId + "_" + trtcParams.userId + "_main");

        String pushUrl = getString(R.string.live_push_url, NetworkConfig.livePushHost, NetworkConfig.livePushPath, streamID);

        String groupIds = "";
        String groupId = "";
        // Live type 2 sends the origin group as a one-element JSON array in groupIds, type 3 sends
        // it as the plain groupId, and any other type leaves both empty.
        if (mLiveType == 2) {
            JSONArray sdsd = new JSONArray();
            sdsd.put(mOriginGroupId);
            groupIds = sdsd.toString();
        } else if (mLiveType == 3) {
            groupId = mOriginGroupId;
        }

        openLive(groupIds, groupId, pushUrl, money, paytype, broadcast);
        mHearBeatTimer = new Timer(true);
        mHeartBeatTask = new HeartBeatTask();
        // heartbeat interval in seconds, 50 when not set
        int interval = mInterval == 0 ? 50 : mInterval;
        // The first beat fires one full interval after start, not immediately; with the default of
        // 50 the timer fires every 50000 ms. The timer is a daemon, so it does not keep the
        // process alive.
        mHearBeatTimer.schedule(mHeartBeatTask, 1000 * interval, 1000 * interval);
        getPresentCount();
        // Messages 2, 1 and 3 are queued in this order on the member handler; the same order is
        // used when a viewer joins.
        if (mMemberHandler != null) {
            mMemberHandler.sendEmptyMessage(2);
            mMemberHandler.sendEmptyMessage(1);
            mMemberHandler.sendEmptyMessage(3);
        }
        // uptimeMillis excludes deep sleep, so a duration measured from this start time leaves out
        // time the device spent asleep.
        mStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Viewer path: the room is entered before the IM group join finishes, so the stream can start
     * even if the join fails.
     */
    private void joinLiveGroup() {
        enterRoom();

        TIMGroupManager.getInstance().applyJoinGroup(mRoomId, "join live room group", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.d("LiveTAG", "applyJoinGroup onError:i:" + i + ",s:" + s);
            }

            @Override
            public void onSuccess() {
                Log.d("LiveTAG", "applyJoinGroup onSuccess");

                List<String> groupIds = new ArrayList<>();
                groupIds.add(mRoomId);
                TIMGroupManager.getInstance().getGroupInfo(groupIds, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                    @Override
                    public void onError(int i, String s) {
                        Log.d("LiveTAG", "getGroupInfo onError");
                    }

                    @Override
                    public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                        Log.d("LiveTAG", "getGroupInfo onSuccess");
                        if (timGroupDetailInfoResults != null && timGroupDetailInfoResults.size() > 0) {
                            // The group info callback can arrive after the activity is gone;
                            // leaving here avoids touching views of a detached fragment.
                            if (LiveFragment.this.getActivity() == null) {
                                return;
                            }

                            String owner = timGroupDetailInfoResults.get(0).getGroupOwner();
                            mHostId = owner;
                            setHostData();
                            authInfo(mHostId);
                            getPresentCount();
                            mLiveTitle = timGroupDetailInfoResults.get(0).getGroupIntroduction();
                            tvLiveTitle.setText("主题：" + mLiveTitle);
                            mHostName = CommonUtils.getNickname(owner);
                            mHostAvatar = CommonUtils.getAvatar(owner);
                            getRelation();

                            // When the reported member count is below 20, the difference is
                            // requested as robots to pad the audience; for example 7 members gives
                            // 13, and 20 or more gives 0.
                            membersCount = timGroupDetailInfoResults.get(0).getMemberNum();//插入人数
                            int moni = 0;
                            if (membersCount < 20) {
                                moni = (int) (20 - membersCount);
                            }
                            getRobotList(moni);

                            //奖励红包
                            if (awardTime != null) {
                                // optInt returns 0 when mAwardIndex is past the end of the array,
                                // so an out-of-range index still schedules a delay of 0.
                                delayToShowAward(awardTime.optInt(mAwardIndex));
                            }
                        }
                    }
                });

                // The enter-room command and the welcome text are sent right after the join
                // succeeds, without waiting for the group info request above.
                if (mLiveMsgImp == null) {
                    return;
                }
                // 发一条观众进群的消息
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject data = new JSONObject();
                    data.put("account", UserManager.getInstance().getUserName());
                    data.put("nick", UserManager.getInstance().getNickName());
                    data.put("star", Star);
                    data.put("grade", Grade);
                    data.put("effectId", EffectId);
                    jsonObject.put("data", data);
                    mLiveMsgImp.sendGroupCmd(1, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshCountdown(mRoomId);

                // The assignment stores the fallback welcome text in enterMsg, so later uses see
                // the default text instead of an empty value.
                refreshText("管理员", enterMsg = TextUtils.isEmpty(enterMsg) ? getString(R.string.live_enter_msg) : enterMsg);
                if (mMemberHandler != null) {
                    mMemberHandler.sendEmptyMessage(2);
                    mMemberHandler.sendEmptyMessage(1);
                    mMemberHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * 判断关系
     */
    public void getRelation() {
        // The host never follows themselves, so no relation lookup is made in that case.
        if (isHost) {
            return;
        }

        if (friendRequestUtil == null) {
            friendRequestUtil = new FriendRequestUtil();
        }

        friendRequestUtil.queryRelation(mHostId, new FriendRequestUtil.RelationCallback() {
            @Override
            public void onCallback(boolean success, FriendBean.RelationOwner ro) {
                if (success && ro != null) {
                    if (btAttention != null) {
                        // The follow button is shown only when there is no relation yet or the
                        // host is only a fan of the user, i.e. the user does not already follow
                        // the host.
                        if (TextUtils.isEmpty(ro.relation) || "fans".equals(ro.relation)) {
                            // The relation callback may come from a worker thread, so view changes
                            // are posted to the button's UI thread.
                            btAttention.post(new Runnable() {
                                @Override
                                public void run() {
                                    delayToShowAttention();
                                    btAttention.setVisibility(View.VISIBLE);
                                    rlHostName.setPadding(0, 0, ScreenUtil.dip2px(4), 0);
                                    btAttention.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        @SensorsDataInstrumented
                                        public void onClick(View v) {
                                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                            Functions.statisticsUserAction(mHostId, 21169);
                                            friendRequestUtil.attent(mHostId, true, new FriendRequestUtil.StateCallback() {
                                                @Override
                                                public void onCallback(boolean success) {
                                                    if (success) {
                                                        // A successful follow stops the pending attention
                                                        // reminder timer so it cannot show the prompt again.
                                                        if (mAttentionTimer != null) {
                                                            mAttentionTimer.cancel();
                                                            mAttentionTimer.purge();
                                                            mAttentionTimer = null;
                                                        }

                                                        btAttention.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                btAttention.setVisibility(View.GONE);
                                                                rlHostName.setPadding(0, 0, ScreenUtil.dip2px(8), 0);
                                                                if (mLiveMsgImp != null) {
                                                                    mLiveMsgImp.sendAttentionMessage(true);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            });

                            // The title marquee is restarted 300 ms later, after the button change
                            // has resized the host name area; marquee needs the view selected,
                            // single-line and focusable to scroll.
                            btAttention.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tvLiveTitle.setText("主题：" + mLiveTitle);
                                    tvLiveTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                    tvLiveTitle.setSingleLine();
                                    tvLiveTitle.setSelected(true);
                                    tvLiveTitle.setFocusable(true);
                                    tvLiveTitle.setFocusableInTouchMode(true);
                                }
                            }, 300);
                        }
                    }
                }
            }
        });
    }



}
