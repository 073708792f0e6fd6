/*
 * Drives a pager of live-room pages, one per LiveResult. Each page has a host card, a follow
 * button, a chat message list, a bullet-comment (danmu) view and a co-stream (lianmai) mini-video
 * area. Each instantiateItem inflates a fresh page and rebinds the adapter's shared view fields,
 * so later calls such as setMembers, refreshBusinessView, the message and danmu updates and the
 * video-window methods act on the page instantiated most recently. Chat entries are buffered and
 * flushed to the list on the UI thread at most once per 500 ms by a Timer. TCVideoViewMgr reports
 * back through the listener methods at the end, which update the co-stream count or forward to
 * OnItemClickListener.
 */
package com.tencent.im.adapter;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.MarqueeTextView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.tencent.avsdk.widget.DanMuContainView;
import com.tencent.avsdk.widget.DanMuView;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.attachment.LiveBulletHornAttachment;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.view.HostLianmaiDialog;
import com.tencent.im.lianmai.view.TCMiniWindowVideoView;
import com.tencent.im.live.adapter.ChatMsgListAdapter;
import com.tencent.im.model.ChatEntity;
import com.tencent.im.util.GroupStockManager;
import com.tencent.im.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registered as the TCVideoViewMgr listener in initData, so the manager's exit, mini-view click
 * and recycle events arrive in the last three methods.
 */
public class GroupLivingAdapter extends PagerAdapter implements TCVideoViewMgr.OnLianmaiChanageListener {


    private final BaseActivity context;
    private View rootView;
    /**
     * Positions index this list directly, and it is held by reference, so the caller's changes
     * need notifyDataSetChanged.
     */
    private final List<GroupStockManager.LiveResult> list;
    private OnItemClickListener listenter;
    private FriendRequestUtil friendRequestUtil;
    private HostLianmaiDialog mAttentionAddFriendDialog;
    /**
     * The user id that the reused follow dialog acts on; it is replaced on each mini-view click.
     */
    private String mAttentionDialogUserId;

    /**
     * onItemClick fires when a page is tapped, after a confirm dialog if the user is co-streaming.
     * The other two methods are called from onExitLianmai.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void sendLianmaiModel(String userId);

        void onExitLianmai();

    }

    public GroupLivingAdapter(BaseActivity context, List<GroupStockManager.LiveResult> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The item is read before inflating, so an out-of-range position throws before any view is
        // added.
        GroupStockManager.LiveResult liveResult = list.get(position);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_group_living, null);
        // initView must run first: initData reads the view fields that it sets from the new
        // rootView.
        initView();
        initData(position, liveResult);
        container.addView(rootView);
        return rootView;
    }

    /**
     * These fields are overwritten on each instantiateItem, so they always point at the latest
     * page's views, not at the page currently on screen.
     */
    private RelativeLayout rlLivingContainer;
    private CircleImageView mHeadIcon;
    private TextView mHostNameTv, tvMembers;
    private ImageView star_iv1;
    private Button btAttention;
    private RelativeLayout rl_business;
    private ImageView iv_business;
    private MarqueeTextView tv_business;
    private RelativeLayout rlHostName;
    private void initView() {
        rlLivingContainer = (RelativeLayout) rootView.findViewById(R.id.rl_living_container);
        mHeadIcon = (CircleImageView) rootView.findViewById(R.id.head_icon);
        star_iv1 = (ImageView) rootView.findViewById(R.id.star_iv1);
        mHostNameTv = (TextView) rootView.findViewById(R.id.host_name);
        tvMembers = (TextView) rootView.findViewById(R.id.member_counts);
        btAttention = (Button) rootView.findViewById(R.id.bt_attention);
        rl_business = (RelativeLayout) rootView.findViewById(R.id.rl_business);
        iv_business = (ImageView) rootView.findViewById(R.id.iv_business);
        tv_business = (MarqueeTextView) rootView.findViewById(R.id.tv_business);
        rlHostName = (RelativeLayout) rootView.findViewById(R.id.rl_host_name);

        //--------消息列表--------
        mListViewMsgItems = (ListView) rootView.findViewById(R.id.im_msg_listview);
        //--------弹幕---------
        danMuContainView = (DanMuContainView) rootView.findViewById(R.id.danmuView);

        //--------连麦---------
        mRlLianmaiContainer = (RelativeLayout) rootView.findViewById(R.id.rl_lianmai_container);
        mLlVideoContainer = (LinearLayout) rootView.findViewById(R.id.ll_video_container);
        mTvLianmai = (TextView) rootView.findViewById(R.id.tv_lianmai);
        mTvLianmaiCount = (TextView) rootView.findViewById(R.id.tv_lianmai_count);
        mIvTriangle = (ImageView) rootView.findViewById(R.id.iv_triangle);

    }

    /**
     * Binds one page: the host avatar, star icon, shortened nick and click handlers. It then
     * starts the follow-relation query, attaches a new chat adapter over the shared message list,
     * and creates a new TCVideoViewMgr for this page's video container.
     */
    private void initData(final int position, final GroupStockManager.LiveResult liveResult) {
        GlideCacheUtil.getInstance().loadImage(context, CommonUtils.getAvatar(liveResult.owner), mHeadIcon, R.drawable.nim_avatar_default);
        star_iv1.setImageResource(GroupGradeManager.getStartResource(GroupGradeManager.getInstanse().getStarInt(liveResult.owner)));
        mHostNameTv.setText(CommonUtils.subString(liveResult.nick, 3));
        rlLivingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // mVideoViewMgr is read at click time, so this checks the manager of the latest
                // page. If the current account is co-streaming, the user must confirm before the
                // page opens.
                if (mVideoViewMgr.isLianmaiById(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
                    final BaseDialog dialog = new BaseDialog();
                    dialog.setContent("您正在连麦，进入大屏幕即将退出连麦");
                    dialog.setConfirm("确定", new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            dialog.dismiss();
                            if (listenter != null) {
                                listenter.onItemClick(position);
                            }
                        }
                    });
                    dialog.setCancel("取消", new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show(context);
                    // Returning here keeps onItemClick from firing before the user confirms.
                    // Cancel only dismisses the dialog.
                    return;
                }

                if (listenter != null) {
                    listenter.onItemClick(position);
                }

            }
        });
        //点击头像进入个人主页
        mHeadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuixinPersonalScreen.startActivityForResult(context, liveResult.owner);
            }
        });
        // The relation query runs per page, and its callback updates that page's follow button.
        getRelation(liveResult.owner);


        //--------消息列表---------
        if (mTimer == null) {
            // A single Timer serves all pages; it is created lazily on the first page because
            // doRefreshListView schedules on it.
            mTimer = new Timer();
        }
        // Every page's adapter is given the same mArrayListChatEntity, so all pages show one
        // shared message history.
        mChatMsgListAdapter = new ChatMsgListAdapter(context, null, mListViewMsgItems, mArrayListChatEntity, liveResult.im_id, liveResult.owner);
        mChatMsgListAdapter.setItemcount(1);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);

        //--------连麦---------
        Map<String, TCMiniWindowVideoView> miniPlayVideoViewMap = new HashMap<>();
        // Each page gets its own empty window map and manager, and the field is replaced. Earlier
        // pages' managers are then no longer reachable from the adapter.
        mVideoViewMgr = new TCVideoViewMgr(miniPlayVideoViewMap, mLlVideoContainer, this);
        mTvLianmai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lianmaiIsShow starts true, so the first tap hides the video row and shows the
                // closed triangle. Each tap flips the flag after applying the new state. The
                // triangle tap below does the same.
                if (lianmaiIsShow) {
                    mIvTriangle.setImageResource(R.drawable.lianmai_triangle_horizontal_close_img);
                    mLlVideoContainer.setVisibility(View.GONE);

                    Functions.statisticsUserAction("", 21742);
                } else {
                    mIvTriangle.setImageResource(R.drawable.lianmai_triangle_horizontal_open_img);
                    mLlVideoContainer.setVisibility(View.VISIBLE);

                    Functions.statisticsUserAction("", 21743);
                }
                lianmaiIsShow = !lianmaiIsShow;
            }
        });
        mIvTriangle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lianmaiIsShow) {
                    mIvTriangle.setImageResource(R.drawable.lianmai_triangle_horizontal_close_img);
                    mLlVideoContainer.setVisibility(View.GONE);

                    Functions.statisticsUserAction("", 21742);
                } else {
                    mIvTriangle.setImageResource(R.drawable.lianmai_triangle_horizontal_open_img);
                    mLlVideoContainer.setVisibility(View.VISIBLE);

                    Functions.statisticsUserAction("", 21743);
                }
                lianmaiIsShow = !lianmaiIsShow;
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the shared view fields may still point into the removed page.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // so each page is rebound from the list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnItemClickListener(OnItemClickListener listenter) {
        this.listenter = listenter;
    }

    /**
     * Both recycle methods go through mVideoViewMgr, which is set in initData, so a page must have
     * been instantiated first.
     */
    public void recycleVideoView(String imUserId) {
        mVideoViewMgr.recycleVideoView(imUserId);
    }

    public void recycleAllVideoView() {
        mVideoViewMgr.recycleVideoView();
    }

    /**
     * Queries how the current user relates to the host and shows the follow button when the
     * relation is empty or "fans". The button and host-name layout are captured as locals now, so
     * the async callback updates this page even if later pages replace the fields. UI changes are
     * posted to the button so they run on its thread.
     */
    public void getRelation(final String mHostId) {
        if (friendRequestUtil == null) {
            friendRequestUtil = new FriendRequestUtil();
        }
        final Button attentionButton = btAttention;
        final RelativeLayout hostNameLayout = rlHostName;
        friendRequestUtil.queryRelation(mHostId, new FriendRequestUtil.RelationCallback() {
            @Override
            public void onCallback(boolean isSuccess, FriendBean.RelationOwner result) {
                // A failed query or a null result leaves the button as the layout defines it.
                if (!isSuccess) {
                    return;
                }
                if (result == null) {
                    return;
                }

                if (attentionButton != null && (TextUtils.isEmpty(result.relation) || "fans".equals(result.relation))) {
                    attentionButton.post(new Runnable() {
                        @Override
                        public void run() {
                            attentionButton.setVisibility(View.VISIBLE);
                            // Right padding is 4dp while the button shows and becomes 8dp once it
                            // hides after a successful follow.
                            hostNameLayout.setPadding(0, 0, ScreenUtil.dip2px(4), 0);
                            attentionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Functions.statisticsUserAction(mHostId, 21377);
                                    // Passing true follows the host; the button hides only when
                                    // the server reports success.
                                    friendRequestUtil.attent(mHostId, true, new FriendRequestUtil.StateCallback() {
                                        @Override
                                        public void onCallback(boolean isSuccess) {
                                            if (isSuccess) {
                                                attentionButton.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        attentionButton.setVisibility(View.GONE);
                                                        hostNameLayout.setPadding(0, 0, ScreenUtil.dip2px(8), 0);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            }
        });
    }


    /**
     * With flag 1, a non-empty text is loaded as an image URL, or else a non-empty label is shown
     * as scrolling text, or else the row hides. With flag 0 the row hides, and any other flag
     * leaves it unchanged. Example: flag 1, text "" and label "L" shows "L" and hides the image.
     * Both forms open url and record a statistic when tapped.
     */
    public void refreshBusinessView(int flag, String label, String text, final String url) {
        // The views exist only after the first page is instantiated, so earlier calls do nothing.
        if (rl_business == null || tv_business == null) {
            return;
        }
        if (1 == flag) {
            final View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkageJumpUtil.gotoPageAdv(url, context, null, null);
                    Functions.statisticsUserAction("", 21379);
                }
            };
            // The image form wins when both are set. The text branch hides the image; the image
            // branch leaves a text shown earlier visible.
            if (!TextUtils.isEmpty(text)) {// 标签为图片
                rl_business.setVisibility(View.VISIBLE);
                iv_business.setVisibility(View.VISIBLE);

                // Passing 0 as the placeholder resource means no placeholder image is used.
                GlideCacheUtil.getInstance().loadImage(context, text, iv_business, 0);
                iv_business.setOnClickListener(click);
            } else if (!TextUtils.isEmpty(label)) {// 标签为文字
                rl_business.setVisibility(View.VISIBLE);
                tv_business.setVisibility(View.VISIBLE);
                iv_business.setVisibility(View.GONE);

                tv_business.setText(label);
                tv_business.setOnClickListener(click);
            } else {
                rl_business.setVisibility(View.GONE);
            }
        } else if (0 == flag) {
            rl_business.setVisibility(View.GONE);
        }
    }

    //---- 消息内容 ----

    /**
     * 清楚消息列表内容
     */
    public void clearTextListView() {
        // Clears only the shown entries; entries still waiting in mTmpChatList appear on the next
        // flush.
        if (mArrayListChatEntity != null) {
            mArrayListChatEntity.clear();
            if (mChatMsgListAdapter != null) {
                mChatMsgListAdapter.notifyDataSetChanged();
            }
        }

    }

    private ArrayList<ChatEntity> mArrayListChatEntity = new ArrayList<ChatEntity>();
    private ChatMsgListAdapter mChatMsgListAdapter;
    private ListView mListViewMsgItems;
    /**
     * True while a flush is scheduled; new entries are then only buffered and the pending timer
     * picks them up.
     */
    private boolean mBoolRefreshLock = false;
    /**
     * Set whenever an entry is buffered; the timer checks it to decide whether to flush again or
     * release the lock.
     */
    private boolean mBoolNeedRefresh = false;
    private ArrayList<ChatEntity> mTmpChatList = new ArrayList<>();
    private static final int MINFRESHINTERVAL = 500;
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Messages from the sender named "管理员" keep that name, their raw text and no star. Other
     * senders get their nickname and star level, and <stock> tags are stripped. For example,
     * "a<stock>b</stock>" becomes "ab".
     */
    public void refreshTextListView(String name, String value, int type, final String nick, String level, String richLevel, ArrayList<String> robLevelUrl, String is_real_name, String is_year_vip, String is_month_vip, boolean json) {
        if ("管理员".equals(name)) {
            ChatEntity entity = new ChatEntity();
            entity.setId(name);
            entity.setSenderName(name);
            entity.setContext(value);
            entity.setType(type);
            refreshListView(entity);
            return;
        }

        int starInt = GroupGradeManager.getInstanse().getStarInt(name);
        String nickName = CommonUtils.getNickname(name);

        ChatEntity entity = new ChatEntity();
        entity.setId(name);
        entity.setSenderName(nickName);
        entity.setContext(value.replaceAll("<stock>", "").replaceAll("</stock>", ""));
        entity.setType(type);
        entity.setStar(starInt);
        refreshListView(entity);

    }

    // 设置数据，刷新列表
    private void refreshListView(ChatEntity entity) {
        // The entry is buffered first; the list is shown and moved to its first row right away,
        // even if the flush has not run yet.
        notifyRefreshListView(entity);
        if (mListViewMsgItems != null) {
            mListViewMsgItems.setVisibility(View.VISIBLE);
            if (mListViewMsgItems.getCount() > 1) {
                mListViewMsgItems.setSelection(0);
            }

        }
    }

    // 通知刷新
    private synchronized void notifyRefreshListView(ChatEntity entity) {

        mBoolNeedRefresh = true;
        mTmpChatList.add(entity);

        if (mBoolRefreshLock) {
            return;
        }

        doRefreshListView();
    }

    // 刷新列表聊天
    private synchronized void doRefreshListView() {
        if (context == null) {
            return;
        }

        if (mBoolNeedRefresh) {
            mBoolRefreshLock = true;
            mBoolNeedRefresh = false;
            // The list and its adapter must be touched on the UI thread, while this method may run
            // on the Timer thread.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mTmpChatList is also added to from the caller's thread, so its access is
                    // synchronized with this flush.
                    synchronized (GroupLivingAdapter.this) {
                        mArrayListChatEntity.addAll(mTmpChatList);
                        mTmpChatList.clear();
                    }
                    if (mChatMsgListAdapter != null) {
                        mChatMsgListAdapter.notifyDataSetChanged();
                    }
                }
            });
            // A TimerTask can be scheduled only once, so any old task is cancelled and a new one
            // is made for each cycle.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    doRefreshListView();
                }
            };
            if (mTimer != null) {
                mTimer.schedule(mTimerTask, MINFRESHINTERVAL);
            }
            return;
        } else {
            mBoolRefreshLock = false;
        }

    }

    //弹幕
    private DanMuContainView danMuContainView;

    /**
     * 消息喇叭弹幕样式
     */
    public void showBulletHorn(final LiveBulletHornAttachment attachment) {
        if (danMuContainView == null) {
            return;
        }

        if (attachment.type == 2) {
            // The style is set before the entry is added, so the new item uses it.
            danMuContainView.setStyle(R.drawable.bg_dan_mu_orange, true);
        } else {
            danMuContainView.setStyle(0, false);
        }

        danMuContainView.setMaxCount(attachment.type == 2 ? 1 : 3);
        ChatEntity entity = new ChatEntity();
        entity.setId(attachment.sender);
        entity.setContext(attachment.text);
        danMuContainView.refreshDanMu(entity);

        danMuContainView.setOnAvatarClickListener(new DanMuView.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(ChatEntity chatEntity) {
                if (onBulletHornClickListener == null) {
                    return;
                }

                if (attachment.type == 1) {
                    onBulletHornClickListener.onBulletClick(attachment.sender);
                } else if (attachment.type == 2) {
                    onBulletHornClickListener.onHornClick(attachment.roomid, attachment.host);
                }
            }
        });
    }

    public void setOnBulletHornClickListener(OnBulletHornClickListener onBulletHornClickListener) {
        this.onBulletHornClickListener = onBulletHornClickListener;
    }

    private OnBulletHornClickListener onBulletHornClickListener;

    public interface OnBulletHornClickListener {
        void onBulletClick(String groupId);//点击弹幕，groupId为发送者ID

        void onHornClick(String roomId, String hostId);
    }


    //站内直播连麦
    private RelativeLayout mRlLianmaiContainer;
    private ImageView mIvTriangle;
    private TCVideoViewMgr mVideoViewMgr;
    private LinearLayout mLlVideoContainer;
    private TextView mTvLianmai, mTvLianmaiCount;
    /**
     * Shared by all pages: true means the video row is shown; both toggle handlers read and flip
     * it.
     */
    private boolean lianmaiIsShow = true;

    /**
     * 设置人数
     */
    public void setMembers(String members) {
        if (tvMembers != null) {
            tvMembers.setText(members);
        }
    }

    /**
     * 显示
     */
    public void setVisible() {
        if (rlLivingContainer != null) {
            rlLivingContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 申请插入视频窗口
     */
    public TCMiniWindowVideoView applyVideoView(String userId) {

        TCMiniWindowVideoView miniPlayView = mVideoViewMgr.applyVideoView(context, userId, 1);
        if (miniPlayView == null) {
            return null;
        }
        return miniPlayView;
    }


    /**
     * 回掉退出连麦
     */
    @Override
    public void onExitLianmai(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (userId.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
            recycleVideoView(HuiXinLoginManager.getInstance().getHuiXinAccount());
            if (listenter != null) {
                listenter.onExitLianmai();
            }
            if (listenter != null) {
                listenter.sendLianmaiModel(userId);
            }
        } else {
            if (listenter != null) {
                listenter.sendLianmaiModel(userId);
            }
        }
    }

    /**
     * 主持人连麦对话框
     */
    @Override
    public void onClickMiniPlayView(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        if (userId.equals(UserManager.getInstance().getUserName())) {
            return;
        }

        // The dialog is made once; its listener reads the userId of the latest click.
        if (mAttentionAddFriendDialog == null) {
            mAttentionAddFriendDialog = new HostLianmaiDialog(context, new HostLianmaiDialog.OnClickButtonListener() {
                @Override
                public void onClick(String button, String attentionStatus) {
                    switch (button) {
                        case "关注":
                        case "已关注":
                            // The button label picks the action: "关注" follows and "已关注" unfollows.
                            // The dialog state changes only when the request succeeds.
                            final boolean attent = "关注".equals(button);
                            if (friendRequestUtil == null) {
                                friendRequestUtil = new FriendRequestUtil();
                            }
                            friendRequestUtil.attent(mAttentionDialogUserId, attent, new FriendRequestUtil.StateCallback() {
                                @Override
                                public void onCallback(boolean isSuccess) {
                                    if (isSuccess) {
                                        mAttentionAddFriendDialog.updateAttentionStatus(attent);
                                    }
                                }
                            });
                            break;
                    }
                }
            }, 2);
        }

        // Set before the dialog shows, so a button press always acts on the user just tapped.
        mAttentionDialogUserId = userId;
        mAttentionAddFriendDialog.show();
        mAttentionAddFriendDialog.setData(userId);
    }

    @Override
    public void onRecycleVideoView(Map<String, TCMiniWindowVideoView> map) {

        if (map != null && map.size() > 0) {
            mRlLianmaiContainer.setVisibility(View.VISIBLE);
            mTvLianmaiCount.setText("" + map.size());
        } else {
            mRlLianmaiContainer.setVisibility(View.GONE);
        }

    }
}
