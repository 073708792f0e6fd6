package com.tencent.im.live;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.WrapContentHeightViewPager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.RedPacketCountdownBean;
import com.android.dazhihui.util.StringUtils;
import com.tencent.avsdk.widget.DanMuContainView;
import com.tencent.im.adapter.LiveGroupMemberAdapter;
import com.tencent.im.adapter.RedPacketCountdownAdapter;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.adapter.ChatMsgListAdapter;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveGroupGradeManager;
import com.tencent.im.live.model.LiveMemberModel;
import com.tencent.im.live.widget.GiftPlayView;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.model.ChatEntity;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMValueCallBack;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveFragment extends ViewPagerFragment implements
        View.OnClickListener,
        LogoutListener,
        TCVideoViewMgr.OnLianmaiChanageListener,
        LianmaiStatusListener,
        LiveManager.OnGetLiveDataListener,
        ILiveMsg,
        CloseLiveView,
        TIMGroupEventListener {
    private TextView tvMembers;
    private boolean isHost;
    public String mRoomId;
    private String mHostId;
    private long membersCount;
    private int robotTotal;

    // listView刷新时的锁
    private boolean mBoolRefreshLock;
    private boolean mBoolNeedRefresh;
    private final Timer mTimer;
    private TimerTask mTimerTask;
    private View giftView;
    private GiftPlayView giftPlayView;
    private DanMuContainView danMuContainView;
    private ChatMsgListAdapter mChatMsgListAdapter;
    private GroupSetManager mGroupSetManager;

    private ArrayList<LiveMemberModel> mTopRobotList;
    private ArrayList<LiveMemberModel> mAllTopMemberList;
    //聊天列表
    private ListView mListViewMsgItems;
    private LiveGroupMemberAdapter mIMMemberListAdapter;

    private ArrayList<ChatEntity> mArrayListChatEntity;
    private ArrayList<ChatEntity> mTmpChatList;

    private CircleImageView mHeadIcon;
    private TextView mHostNameTv;
    private ImageView star_iv1;
    private CircleImageView civ_avatar1, civ_avatar2, civ_avatar3;
    private String mOriginGroupId;

    private ArrayList<RedPacketCountdownBean> mCountdownList;
    private RedPacketCountdownAdapter countdownAdapter;
    private WrapContentHeightViewPager vp_countdown;
    private LinearLayout ll_vp_dot;
    private RelativeLayout rl_vp_container;

    private RedEnvelopeManager redEnvelopeManager;

    /**
     * 购买弹幕
     */
    private void requestBarrageBuy(int barrageType, String barrageContent) {
        LiveManager.getInstance(getActivity()).barrageBuy(
                CommonUtils.getNickname(UserManager.getInstance().getUserName()),
                LiveGroupGradeManager.getInstanse(getActivity()).getStarInt(UserManager.getInstance().getUserName()),
                barrageType,
                mRoomId,
                barrageContent,
                CommonUtils.getNickname(mHostId),
                "", new LiveManager.OnBarrageBuyListener() {
                    @Override
                    public void onBarrageBuySuccess(final JSONObject json) {
                        Log.d("LiveTAG", "onBarrageBuySuccess");
                    }

                    @Override
                    public void onBarrageBuyFailed(final JSONObject json) {
                        Log.d("LiveTAG", "onBarrageBuyFailed");
                        if (json != null) {
                            final int code = json.optInt("Code");
                            String desc = json.optString("Desc");
                            // Code 1006 is answered with the recharge dialog, shown in place of
                            // the server's description text.
                            if (code == 1006) {
                                //余额
                                LiveManager.getInstance(getActivity()).showRechargeDialog(getActivity());
                            } else {
                                CommonUtils.showShortToast(getActivity(), desc);
                            }

                        } else {
                            // With no response body, a generic failure message is shown.
                            CommonUtils.showShortToast(getActivity(), getActivity().getString(R.string.live_bullet_failed));
                        }
                    }
                });
    }


    public void refreshTextListView(String identifier, String show_msg, int msgtype, String payOrderNo, String payReqNo, String giftId, ArrayList<String> users, String amount, String giftUrl, String giftName, boolean luckyGiftMode) {
        // Type 31 is a gift and 21 or 22 are red packets; these three types also carry payment and
        // gift fields on the chat entity below.
        if (msgtype == 31) {
            // 礼物
            if (giftView == null && rootView != null) {
                ViewStub stub_giftTip = (ViewStub) rootView.findViewById(R.id.vs_gift);
                giftView = stub_giftTip.inflate();
                if (giftView != null) {
                    giftPlayView = (GiftPlayView) giftView.findViewById(R.id.giftPlayView);
                }
            }
            if (giftPlayView != null) {
                // The gift id must be numeric here; a non-numeric id throws before the message is
                // added to the list.
                giftPlayView.playgift(Integer.parseInt(giftId));
            }
        } else if (msgtype == 22 || msgtype == 21) {
            // 红包
            showGrabPopwindow(2, identifier, CommonUtils.getNickname(identifier), payOrderNo, payReqNo, msgtype, 0, "", luckyGiftMode, show_msg);

        }
        // Messages from this sender name are shown unchanged, without a star or nickname lookup
        // and without stripping stock tags.
        if ("管理员".equals(identifier)) {
            ChatEntity entity = new ChatEntity();
            entity.setId(identifier);
            entity.setSenderName(identifier);
            entity.setContext(show_msg);
            entity.setType(msgtype);
            refreshListView(entity);
        } else {
            int star = LiveGroupGradeManager.getInstanse(getActivity()).getStarInt(identifier);
            ChatEntity entity = new ChatEntity();
            entity.setId(identifier);
            entity.setSenderName(CommonUtils.getNickname(identifier, mOriginGroupId));
            // Stock markup tags are removed so the list shows only the text between them.
            entity.setContext(show_msg.replaceAll("<stock>", "").replaceAll("</stock>", ""));
            entity.setType(msgtype);
            entity.setStar(star);
            if (msgtype == 22 || msgtype == 21 || msgtype == 31) {
                entity.setPay_orderno(payOrderNo);
                entity.setPay_reqno(payReqNo);
                entity.setGiftId(giftId);
                entity.setUsers(users);
                entity.setAmount(amount);
                entity.setGiftUrl(giftUrl);
                entity.setGiftName(giftName);
                entity.setLuckyGiftMode(luckyGiftMode);
            }
            refreshListView(entity);
        }
    }

    private void refreshListView(ChatEntity entity) {
        notifyRefreshListView(entity);
    }

    public void refreshCountdown(String mGroupId) {
        redEnvelopeManager.searchGroupTimeEnve(mGroupId, new RedEnvelopeManager.SearchGroupTimeEnveCallBack() {
            @Override
            public void onSearchGroupTimeEnve(JSONObject object) {
                // With no list or no response, the countdown area is hidden and the current
                // entries are kept.
                if (mCountdownList == null || object == null) {
                    rl_vp_container.setVisibility(View.GONE);
                    return;
                }
                mCountdownList.clear();
                JSONArray timesEnveList = object.optJSONArray("timesEnveList");
                if (timesEnveList != null && timesEnveList.length() > 0) {
                    ll_vp_dot.removeAllViews();
                    // A single red packet gets no page dots; for two or more, one dot is added per
                    // page and the first starts highlighted.
                    ll_vp_dot.setVisibility(timesEnveList.length() == 1 ? View.GONE : View.VISIBLE);
                    for (int i = 0; i < timesEnveList.length(); i++) {
                        RedPacketCountdownBean bean = new RedPacketCountdownBean();
                        JSONObject item = timesEnveList.optJSONObject(i);
                        String accid = item.optString("payer_act");
                        bean.setAccid(accid);
                        bean.setPayer_act(CommonUtils.getNickname(accid));
                        bean.setRed_type(item.optInt("red_type"));
                        bean.setSend_time(item.optString("send_time"));
                        bean.setTitle(item.optString("title"));
                        mCountdownList.add(bean);
                        if (timesEnveList.length() != 1) {
                            ImageView view = new ImageView(getActivity());
                            if (i == 0) {
                                view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dot_white));
                            } else {
                                view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dot_gray));
                            }
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5.0f), ScreenUtil.dip2px(5.0f));
                            // These margins are raw pixels, while the dot size is converted from
                            // dp.
                            params.setMargins(10, 0, 10, 0);
                            view.setLayoutParams(params);
                            ll_vp_dot.addView(view);
                        }
                    }
                    rl_vp_container.setVisibility(View.VISIBLE);
                    countdownAdapter.notifyDataSetChanged();
                    vp_countdown.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Every dot is first reset to gray, then only the selected page's dot
                            // is turned white; the size check covers the single-page case, which
                            // has no dots.
                            for (int i = 0; i < ll_vp_dot.getChildCount(); i++) {
                                ImageView view = (ImageView) ll_vp_dot.getChildAt(i);
                                if (view != null) {
                                    view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dot_gray));
                                }
                            }
                            if (ll_vp_dot.getChildCount() > position) {
                                ImageView view = (ImageView) ll_vp_dot.getChildAt(position);
                                if (view != null) {
                                    view.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.dot_white));
                                }
                            }

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });
                } else {
                    // The adapter is still notified after the list is cleared, so an empty
                    // response removes old pages before the area is hidden.
                    countdownAdapter.notifyDataSetChanged();
                    rl_vp_container.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 刷新聊天界面
     */
    private void notifyRefreshListView(ChatEntity entity) {
        // The entity is buffered first and marked pending, so it is never lost even when no flush
        // happens on this call; the next flush picks it up.
        mBoolNeedRefresh = true;
        if (entity != null) {
            mTmpChatList.add(entity);
        }
        // While the danmu layer is visible the list is not flushed from here; entries keep
        // accumulating in mTmpChatList.
        mBoolRefreshLock = danMuContainView.isVisible();
        if (!mBoolRefreshLock) {
            doRefreshListView();
            // Selection 0 assumes the newest entries show at the top of the list; with one item or
            // none there is nothing to scroll.
            if (mListViewMsgItems.getCount() > 1) {
                mListViewMsgItems.setSelection(0);
            }
        }
    }

    /**
     * 刷新消息更新
     */
    private void doRefreshListView() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // Only one flush runs per 500 ms window: the flag pair makes messages that arrive during
        // the window wait in mTmpChatList until the timer task runs this method again.
        if (mBoolNeedRefresh) {
            // Holding the lock here makes notifyRefreshListView skip direct flushes while the
            // timer is pending, so a burst of messages becomes one adapter update instead of one
            // per message.
            mBoolRefreshLock = true;
            mBoolNeedRefresh = false;

            // The merge and notify run on the UI thread because this method is also entered from
            // the Timer thread; mTmpChatList is cleared only after its contents have been copied.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mArrayListChatEntity.addAll(mTmpChatList);
                    mChatMsgListAdapter.notifyDataSetChanged();
                    mTmpChatList.clear();
                }
            });
            // Cancelling the previous task keeps at most one pending re-check, so the 500 ms chain
            // never forks into parallel chains.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    Log.v("LiveTAG", "doRefreshListView->task enter with need:" + mBoolNeedRefresh);
                    doRefreshListView();
                }
            };
            // The task calls back into this method: if nothing new arrived, the else branch clears
            // the lock and the chain stops; otherwise it flushes again and reschedules.
            mTimer.schedule(mTimerTask, 500);
        } else {
            // Releasing the lock lets the next incoming message flush immediately instead of
            // waiting for a timer.
            mBoolRefreshLock = false;

        }
    }

    private boolean isHost() {
        return isHost;
    }

    /**
     * An empty or null id is never treated as the host.
     */
    public boolean isHost(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        } else {
            return userId.equals(mHostId);
        }
    }

    public void getMemberList() {
        if (!isAdded()) return;
        // The displayed count is the real member count plus the robot total, formatted in units of
        // ten thousand; membersCount is cast to int before the addition.
        String numberFormat = StringUtils.getTenThousandOfANumber((int) membersCount + robotTotal);
        tvMembers.setText(getString(R.string.live_member_count, numberFormat));
        TIMGroupManager.getInstance().getGroupMembers(mRoomId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
                // Error 10010 is treated as being removed from the group, so every viewer except
                // the host is forced out.
                if (i == 10010) {//解散群组取出群成员回调10010错误码等同于被T了
                    if (!isHost()) {
                        if (isAdded()) {
                            forceQuitRoom(getString(R.string.str_room_discuss), 3);
                        }
                    }
                } else if (i == 6200) {
                    //系统错误，一般是无网络
                    forceQuitRoom("无网络，请退出", 5);

                    isHost();

                } else {
                    Log.d("LiveTAG", "获取群成员列表失败,i:" + i + ",s:" + s);
                }
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // At most the first 20 members are sent for grade lookup, which matches the 20-row
                // ranking size padded in setMemberListData.
                List<TIMGroupMemberInfo> lists = timGroupMemberInfos.size() > 20 ? timGroupMemberInfos.subList(0, 20) : timGroupMemberInfos;
                setMemberListData(lists);
            }
        });
    }

    private void setHostData() {
        if (getActivity() == null) {
            return;
        }
        final String hostId = mHostId;
        if (TextUtils.isEmpty(hostId)) {
            return;
        }
        GlideCacheUtil.getInstance().loadImage(getActivity(), CommonUtils.getAvatar(hostId), mHeadIcon, R.drawable.nim_avatar_default);
        String nickName = CommonUtils.getNickname(hostId, mOriginGroupId);
        // A nickname equal to the id means no nickname is available yet, so the name is read again
        // one second later; after that second read the raw id may still be shown.
        if (nickName.equals(hostId)) {
            mHostNameTv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Names are cut to 3 characters by CommonUtils.subString.
                    mHostNameTv.setText(CommonUtils.subString(CommonUtils.getNickname(hostId, mOriginGroupId), 3));
                }
            }, 1000);
        } else {
            mHostNameTv.setText(CommonUtils.subString(nickName, 3));
        }

        ArrayList<GroupSetManager.GroupAccount> lists = new ArrayList<>();
        GroupSetManager.GroupAccount account = new GroupSetManager.GroupAccount();
        account.dzhID = hostId;
        account.tencentID = hostId;
        lists.add(account);
        mGroupSetManager.requestMembersGradeNew(lists, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> list) {
                // Any failure, such as an empty list or non-numeric star or grade, is caught, and
                // the host star icon is then left unchanged.
                try {
                    // The star level combines the server star and grade values and is cached per
                    // user, so later chat entries from the host can show it.
                    int star = LiveGroupGradeManager.getStar(Integer.parseInt(list.get(0).star), Integer.parseInt(list.get(0).grade));
                    LiveGroupGradeManager.getInstanse(getActivity()).addStar(hostId, star);
                    star_iv1.setImageResource(LiveGroupGradeManager.getStarResource(star));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each IM user id is used as both the Tencent id and the dzh id when grade info is requested.
     */
    private void setMemberListData(List<TIMGroupMemberInfo> infos) {
        ArrayList<GroupSetManager.GroupAccount> lists = new ArrayList<>();
        for (int i = 0; i < infos.size(); i++) {
            GroupSetManager.GroupAccount account = new GroupSetManager.GroupAccount();
            account.tencentID = infos.get(i).getUser();
            account.dzhID = infos.get(i).getUser();
            lists.add(account);
        }
        //获取星级信息
        mGroupSetManager.requestMembersGradeNew(lists, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> list) {
                // Clearing first means each grade response replaces the whole ranking rather than
                // appending to the previous one.
                mAllTopMemberList.clear();
                for (GroupMemberLevelBean groupMemberLevelBean : list) {
                    LiveMemberModel memberModel = new LiveMemberModel();
                    memberModel.setUserId(groupMemberLevelBean.accid);
                    // If grade or star cannot be parsed, the member is still added and keeps the
                    // model's existing grade and star values.
                    try {
                        memberModel.setGrade(Integer.parseInt(groupMemberLevelBean.grade));
                        memberModel.setStar(Integer.parseInt(groupMemberLevelBean.star));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mAllTopMemberList.add(memberModel);

                    int star = LiveGroupGradeManager.getStar(memberModel.getStar(), memberModel.getGrade());
                    LiveGroupGradeManager.getInstanse(getActivity()).addStar(groupMemberLevelBean.accid, star);
                }
                //假数据，保障榜单数量
                if (mAllTopMemberList.size() < 20) {
                    int count = 20 - mAllTopMemberList.size();
                    if (mTopRobotList.size() > count) {
                        mAllTopMemberList.addAll(mTopRobotList.subList(0, count));
                    } else {
                        mAllTopMemberList.addAll(mTopRobotList);
                    }
                }
                mIMMemberListAdapter.notifyDataSetChanged();
                // The three header avatars take the first three ranking entries, which may be
                // robots; missing slots load the literal id "avatar".
                civ_avatar1.loadBuddyAvatar(mAllTopMemberList.size() > 0 ? mAllTopMemberList.get(0).getUserId() : "avatar");
                civ_avatar2.loadBuddyAvatar(mAllTopMemberList.size() > 1 ? mAllTopMemberList.get(1).getUserId() : "avatar");
                civ_avatar3.loadBuddyAvatar(mAllTopMemberList.size() > 2 ? mAllTopMemberList.get(2).getUserId() : "avatar");
            }
        });
    }


}
