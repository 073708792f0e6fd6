package com.tencent.im.ui;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.ui.huixinhome.model.LiveGroupInfo;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.CircleWaveView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.RedPacketCountdownBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.avsdk.widget.DanMuContainView;
import com.tencent.im.adapter.GroupVideoAdapter;
import com.tencent.im.adapter.RedPacketCountdownAdapter;
import com.tencent.im.attachment.RedPacketOpenedAttachment;
import com.tencent.im.bean.GroupProductData;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.model.ChatEntity;
import com.tencent.im.model.Container;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.activity.TCLiveListActivity;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.videoeditor.bubble.utils.ScreenUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class IMMessageListPanelEx implements View.OnClickListener, LianmaiStatusListener, ILiveMsg,
        TIMGroupEventListener {

    private RedPacketCountdownAdapter countdownAdapter;
    public Container container;
    private DanMuContainView danMuContainView;
    private TIMGroupSelfInfo selfInfo;


    private View pagerlayout;

    private ViewPager vp_countdown;

    private RelativeLayout rl_vp_container;

    private LinearLayout ll_vp_dot;

    private ImageView iv_countdown;

    private ViewPager vp_video;

    private RelativeLayout shop_layout;

    private CircleImageView shopheader;

    private TextView shopname;

    private CircleWaveView wave_video;

    private CircleImageView video_img;

    private View rootView;

    private List<VideoGroupInfo.VideoInfoItem> mVideoList;
    private TimerTask videoTimerTask;
    private Timer videoTimer;
    private RelativeLayout video_layout;
    private GroupVideoAdapter mVideoAdapter;
    private boolean isSwithLiving;
    private ArrayList<RedPacketCountdownBean> mCountdownList;
    private int mVideoIndex;
    private int mVideoIconIndex;
    private boolean mIsCloseVideo;
    private RelativeLayout rl_vp_video;

    String serviceLink = null;

    /**
     * Runs its setup only once: vp_countdown stays non-null afterwards, so later calls leave the
     * adapter and listeners alone. rootView and container must already be set.
     */
    public void initCountdown() {
        if (null == vp_countdown) {
            vp_countdown = rootView.findViewById(R.id.vp_countdown);
            rl_vp_container = rootView.findViewById(R.id.rl_vp_container);
            iv_countdown = rootView.findViewById(R.id.iv_countdown);

            mCountdownList = new ArrayList<>();

            // The adapter gets this very list object, so mCountdownList and the pager always show
            // the same items.
            countdownAdapter = new RedPacketCountdownAdapter(container.activity, mCountdownList, 0);

            // Collapsing hides the banner and shows the small icon. Tapping the icon, below,
            // reverses this.
            countdownAdapter.setOnCollpseListener(new RedPacketCountdownAdapter.OnCollpseListener() {
                @Override
                public void onCollpse() {
                    rl_vp_container.setVisibility(View.GONE);
                    iv_countdown.setVisibility(View.VISIBLE);
                }
            });

            iv_countdown.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    rl_vp_container.setVisibility(View.VISIBLE);
                    iv_countdown.setVisibility(View.GONE);
                }
            });

            countdownAdapter.setOnListEmptyListener(new RedPacketCountdownAdapter.OnListChangedListener() {
                @Override
                public void onListEmpty() {
                    // The hiding is posted to the pager's queue instead of done inline, so it runs
                    // after the adapter has finished its current change.
                    vp_countdown.post(new Runnable() {
                        @Override
                        public void run() {
                            // Both views are checked for null because the posted runnable can run
                            // after the panel's views are gone.
                            if (null != rl_vp_container) {
                                rl_vp_container.setVisibility(View.GONE);
                            }

                            if (null != iv_countdown) {
                                iv_countdown.setVisibility(View.GONE);
                            }

                        }
                    });
                }

                @Override
                public void onListChanged(int dataSize, int index) {
                    if (null != ll_vp_dot) {
                        // Removes the dot at the removed index only if that dot exists. A stale
                        // index leaves the dots unchanged instead of throwing.
                        if (ll_vp_dot.getChildCount() > index) {
                            ll_vp_dot.removeViewAt(index);
                        }

                        // One page or none needs no position indicator.
                        if (dataSize <= 1) {
                            ll_vp_dot.setVisibility(View.GONE);
                        }
                    }

                }
            });

            vp_countdown.setAdapter(countdownAdapter);
        }
    }

    /**
     * Builds the red-packet notice from the current user's point of view and shows it as a danmu.
     */
    private void refreshRedOpenedDanmu(RedPacketOpenedAttachment msg) {

        String senderNick = msg.getSenderName();
        String receiverNick = msg.getReceiverName();
        // Nicknames longer than four characters keep their first four plus "...", so a
        // six-character name becomes 4 characters and "...". Shorter names are left as they are.
        if (senderNick.length() > 4) {
            senderNick = senderNick.substring(0, 4) + "...";
        }

        if (receiverNick.length() > 4) {
            receiverNick = receiverNick.substring(0, 4) + "...";
        }

        String notice;

        // There are four cases: the user opened their own packet, someone opened the user's
        // packet, the user opened someone's packet, or neither party is the user. The amount is
        // added only when getMoney() is non-empty.
        if(UserManager.getInstance().getUserName().equals(msg.getSender())) {
            if (UserManager.getInstance().getUserName().equals(msg.getReceiver())) {
                notice = "你领取了自己的红包";
            } else {
                if (TextUtils.isEmpty(msg.getMoney())) {
                    notice = receiverNick + "领取了你的红包";
                } else {
                    notice = receiverNick + "领取了你的" + msg.getMoney() + "元红包";
                }
            }
        } else {
            if (UserManager.getInstance().getUserName().equals(msg.getReceiver())) {
                if (TextUtils.isEmpty(msg.getMoney())) {
                    notice = "你领取了" + senderNick + "的红包";
                } else {
                    notice = "你领取了" + senderNick + "的" + msg.getMoney() + "元红包";
                }
            } else {
                if (TextUtils.isEmpty(msg.getMoney())) {
                    notice = receiverNick + "领取了" + senderNick + "的红包";
                } else {
                    notice = receiverNick + "领取了" + senderNick + "的" + msg.getMoney() + "元红包";
                }
            }
        }


        ChatEntity entity = new ChatEntity();
        entity.setContext(notice);
        // The sender id and the packet ids go into the entity with the text, so the danmu view can
        // link the notice to its packet.
        entity.setId(msg.getSender());
        entity.setPay_orderno(msg.getRedPacketId());
        entity.setPay_reqno(msg.getReqNo());
        danMuContainView.refreshDanMu(entity);
    }


    /**
     * Returns 0 while selfInfo has not been loaded. Any role the SDK reports replaces it.
     */
    public int getRoleType() {
        int roleType = 0;
        if (selfInfo != null) {
            roleType = selfInfo.getRole();
        }
        return roleType;
    }

    /**
     * Opens the group's service link. The manager is created lazily and shared by every request
     * method here.
     */
    public void getServiceLink() {
        Functions.statisticsUserAction(""+container.account, 21222);
        if(groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        groupSetManager.getServiceLinkGroupRequest(container.account, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String result, String link) {
                // A null link keeps the value from an earlier call. Nothing opens until some call
                // has supplied a non-empty link.
                if(link != null) serviceLink = link;
                if(TextUtils.isEmpty(serviceLink)) return;
                LinkageJumpUtil.gotoPageAdv(serviceLink, container.activity, "", null);
            }
        });
    }

    GroupSetManager groupSetManager;
    public void getLiveRoom() {
        if(groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        groupSetManager.getLiveRoomByGroupRequest(container.account, 10, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String result, String errorMsg) {
                // Only result "1" means the request succeeded. Any other code gets the same "no
                // one is live" dialog as an empty room list.
                if (result.equals("1")) {
                    LiveGroupInfo liveInfo = GroupSetManager.groupLivingMap.get(container.account);
                    // The data comes from the static per-group cache that the request fills, not
                    // from the callback arguments.
                    boolean isLives = liveInfo == null || liveInfo.result == null || liveInfo.result.size() <= 0 ? false : true;
                    if (isLives) {
                        // gotoLiveList enters only the first room in the list.
                        gotoLiveList(liveInfo.result);
                    }else{
                        showDialog("当前关联的主播没有正在直播，请稍后再来！");
                    }
                } else{
                    showDialog("当前关联的主播没有正在直播，请稍后再来！");
                }
            }
        });
    }

    public void getShortVideoList() {
        Functions.statisticsUserAction(""+container.account, 21224);
        if(groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        groupSetManager.getShortVideoByGroupRequest(container.account, 100, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String result, String errorMsg) {
                if (result.equals("1")) {
                    VideoGroupInfo videoInfo = GroupSetManager.groupVideoMap.get(container.account);
                    // The video list is replaced only when the cached response has at least one
                    // item. Otherwise the old list and the old rotation stay as they are.
                    if (videoInfo != null && videoInfo.Data != null && videoInfo.Data.Docs != null && videoInfo.Data.Docs.size() > 0) {
                        // mVideoList is a separate copy used by the pager, while initVideo rotates
                        // over the response list itself.
                        mVideoList = new ArrayList<>();
                        mVideoList.addAll(videoInfo.Data.Docs);
                        initVideo(videoInfo.Data.Docs);
                    }
                }
            }
        });
    }

    private void initVideo(final List<VideoGroupInfo.VideoInfoItem> list) {
        if(rootView == null) return;
        wave_video = rootView.findViewById(R.id.wave_video);
        wave_video.setDuration(3000);
        wave_video.setVisibility(View.VISIBLE);
        video_img = rootView.findViewById(R.id.video_img);
        video_img.setBorderWidth(Functions.dip2px(container.activity, 3));
        video_img.setBorderColor(Color.TRANSPARENT);
        // A one-element array lets the anonymous task change the index between runs.
        final int[] index = {0};
        // Rotates the video icon through the list every 3 seconds
        videoTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, so the view changes are posted to the UI
                // thread.
                video_img.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list.size() <= 0) {
                            video_layout.setVisibility(View.GONE);
                        } else {
                            video_layout.setVisibility(View.VISIBLE);
                            // Falls back to item 0 if the list shrank below the saved index.
                            String imgUrl = list.get(index[0] < list.size() ? index[0] : 0).imgUrl;
                            GlideCacheUtil.getInstance().loadImage(container.activity, imgUrl, video_img);
                            // Records which item the icon shows, so the full player can open on
                            // that same video.
                            mVideoIconIndex = index[0];

                            // Wraps after the last item. With 3 items the icon shows 0, 1, 2, 0,
                            // and so on.
                            if(index[0] == list.size()-1) {
                                index[0] = 0;
                            }else {
                                index[0] ++;
                            }
                        }
                    }
                });
            }
        };
        // Cancels any earlier timer first, so repeated loads never leave two rotations running.
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }
        videoTimer = new Timer();
        // The first run has no delay, so the icon appears at once.
        videoTimer.scheduleAtFixedRate(videoTimerTask, 0, 3000);
    }

    public boolean showDialog;
    public String shopUrl;
    public void getHuiShop(){
        if(groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        groupSetManager.queryTeamTopMsg(container.account, new GroupSetManager.TeamTopMsgCallBack() {
            @Override
            public void handleResult(String title, String shopName, String shopId, String shopUrl, int allowShop) {
                GroupSetManager.groupShopNameMap.put(container.account, shopName);
                GroupSetManager.groupAllowShowMap.put(container.account, allowShop);
                // Without a shop URL nothing is stored and the pager stays hidden. The shop name
                // and the allow flag are cached either way.
                if(shopUrl != null && !TextUtils.isEmpty(shopUrl)) {
                    String[] jumpInfo = LinkageJumpUtil.manageUrl(shopUrl, "");
                    // Element 2 of the parsed URL is read as a boolean that means "log in first".
                    // The login screen is only launched, and the steps below still run.
                    boolean isLoginToJump = Boolean.parseBoolean(jumpInfo[2]);
                    if(isLoginToJump) {
                        if (!UserManager.getInstance().isLogin()) {
                            Intent loginKindIntent = new Intent(container.activity, LoginMainScreen.class);
                            loginKindIntent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                            container.activity.startActivity(loginKindIntent);
                        }
                    }
                    String targetUrl = jumpInfo[1];

                    IMMessageListPanelEx.this.shopUrl = shopUrl;
                    JSONObject data = new JSONObject();
                    try {
                        data.put("groupid",container.account);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(data.toString(), 21112);

                    pagerlayout.setVisibility(View.VISIBLE);
                    addPagerShop();
                }
            }
        });
    }

    // 获取群商品
    private void getGroupProduct(){
        Functions.statisticsUserAction(""+container.account, 21213);
        if(groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        groupSetManager.getHuiShopByGroupRequest(container.account, new GroupSetManager.HandleProductCallBack() {

            @Override
            public void handleResult(String result, final GroupProductData productData) {
                // Here "0" marks success, unlike the "1" used by the live and video requests.
                if("0".equals(result) && productData != null) {
                    shop_layout.setVisibility(View.VISIBLE);
                    shopheader.doLoadImage(productData.getIcon(), R.drawable.nim_avatar_default);
                    // The button text is replaced only when a non-empty text is given.
                    if(!TextUtils.isEmpty(productData.getBtntxt()) && shopname != null) shopname.setText(productData.getBtntxt());
                    shop_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            // The URL is read at click time, and a click does nothing when the URL
                            // is empty.
                            if(TextUtils.isEmpty(productData.getUrl())) return;
                            LinkageJumpUtil.gotoPageAdv(productData.getUrl(), container.activity, "", null);
                        }
                    });
                }
            }
        });
    }

    private void gotoTCVideoList(List<VideoGroupInfo.VideoInfoItem> list) {
        ArrayList<TCVideoInfo> array = new ArrayList<>();
        for (VideoGroupInfo.VideoInfoItem item : list) {
            TCVideoInfo tcVideo = new TCVideoInfo();
            tcVideo.setCommentCount(item.comment + "");
            tcVideo.setCoverUrl(item.imgUrl);
            tcVideo.setId(item.vid);
            tcVideo.setLikeCount(item.love + "");
            tcVideo.setTitle(item.title);
            tcVideo.setUid(item.uid);
            tcVideo.setUrl(item.url);
            tcVideo.setCreateTime(item.addTime);
            // cd == 1 maps to the selected flag.
            tcVideo.setSel(item.cd == 1 ? true : false);
            tcVideo.setAvatar(CommonUtils.getAvatar(item.uid));
            tcVideo.setNickname(TextUtils.isEmpty(item.nickname) ? CommonUtils.getNickname(item.uid) : item.nickname);
            tcVideo.setDuration(item.duration);
            tcVideo.setLoveStatus(item.loveStatus+"");
            array.add(tcVideo);
        }
        // The list must not be empty, because the start position is mVideoIndex modulo its size.
        Intent intent = TCLiveListActivity.start(container.activity, 6, array, mVideoIndex % array.size());
        intent.putExtra("isShare", false);
        intent.putExtra("isGroupRelation", false);
        intent.putExtra("sessionId", container.account);
        intent.putExtra("sessionType", TIMConversationType.Group);
        container.activity.startActivity(intent);
    }

    private void showVideoView() {
        // Returns early if the player is already visible, so listeners and the adapter are not set
        // up twice.
        if(rl_vp_video != null && rl_vp_video.getVisibility() == View.VISIBLE) return;
        rl_vp_video = rootView.findViewById(R.id.rl_vp_video);

        // Sets a 16:9 box across the screen width. For example, a width of 1280 gives a height of
        // 720.
        float height = ScreenUtils.getScreenWidth(container.activity)/16*9f;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) height);
        rl_vp_video.setLayoutParams(params);

        vp_video = rootView.findViewById(R.id.vp_video);
        ImageView iv_video_left = rootView.findViewById(R.id.iv_video_left);
        ImageView iv_video_right = rootView.findViewById(R.id.iv_video_right);
        ImageView iv_video_close = rootView.findViewById(R.id.iv_video_close);
        iv_video_left.setOnClickListener(this);
        iv_video_right.setOnClickListener(this);
        iv_video_close.setOnClickListener(this);

        // The small rotating icon and the full player are never shown at the same time.
        video_layout.setVisibility(View.GONE);
        rl_vp_video.setVisibility(View.VISIBLE);

        // With a single video the arrows are hidden, because there is nothing to step to.
        iv_video_left.setVisibility(mVideoList.size()==1 ? View.GONE : View.VISIBLE);
        iv_video_right.setVisibility(mVideoList.size()==1 ? View.GONE : View.VISIBLE);

        mVideoAdapter = new GroupVideoAdapter((BaseActivity) container.activity, mVideoList, container.account);
        vp_video.setAdapter(mVideoAdapter);

        // The player starts on the video whose icon was showing when it was opened.
        mVideoIndex = mVideoIconIndex;
        vp_video.setCurrentItem(mVideoIndex);

        vp_video.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change from a swipe or an arrow goes through switchVideo. switchVideo
                // keeps the index inside the list and sets isSwithLiving.
                mVideoIndex = position;
                switchVideo();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        Functions.statisticsUserAction("", 21382);
    }

    private void switchVideo() {
        // Does nothing when the list is empty. Otherwise the index is reduced modulo the size
        // before the pager moves.
        if(mVideoList.size() <= 0 || mVideoList.size() <= mVideoIndex % mVideoList.size()) {
            return;
        }else {
            isSwithLiving = true;
            vp_video.setCurrentItem(mVideoIndex % mVideoList.size());
        }
    }

    private void showVideoCloseDialog() {
        BaseDialog.newBuilder()
        .setTitle(container.activity.getString(R.string.tips))
        .setMessage(container.activity.getString(R.string.close_video))
        .setType(2)
        .setPositiveButton(container.activity.getString(R.string.close), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                closeVideoView();
                // Closing from the dialog also turns off automatic group video in the shared
                // manager. Closing through closeVideoView alone does not.
                UgsvManager.getInstance(container.activity).isAutoGroupVideo = false;
                Functions.statisticsUserAction("", 21383);
            }
        })
        .setNegativeButton(container.activity.getString(R.string.cancel), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
            }
        })
        .build().show(container.activity);
    }

    private void closeVideoView() {
        // Releases the adapter's players before hiding their container.
        if(mVideoAdapter != null) mVideoAdapter.onDestroy();
        if(null != rl_vp_video) {
            rl_vp_video.setVisibility(View.GONE);
            // mIsCloseVideo is set only if the player view had been created.
            mIsCloseVideo = true;
        }
        if(null != video_layout) {
            // When the player closes, the small icon comes back, but only if there are videos to
            // show.
            video_layout.setVisibility((mVideoList == null || mVideoList.size() <= 0) ? View.GONE : View.VISIBLE);
        }
    }

    private void gotoLiveList(List<LiveGroupInfo.GroupInfoItem> list) {
        // The list must have at least one entry. Callers pass it only when its size is above 0.
        LiveEnterManager.getInstance().enterLiveRoom(container.activity, list.get(0).im_id, list.get(0).owner, 3);
    }

    public void showDialog(String msg){
        GroupSetManager.showSystemDialog(msg, container.activity);
    }
}
