/*
 * Plays one short video and builds the detail screen around it: the author header with follow and
 * live state, like and favorite controls, stock tags, a related-video list, share actions and a
 * paged comment list with replies. startActivity puts the video info and a start time into the
 * intent. init builds the views, and initData reads that intent and calls setVideoData, which
 * starts playback, rebuilds the comment adapter over the shared mCommentDatas list and requests
 * the first comment page. Choosing a related video replaces tcVideoInfo, resets the paging state
 * and runs the same path again. Likes, follows and comment counts are changed locally, then sent
 * out as broadcasts carrying the updated video info.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.CallingStateManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.model.stock.MarketVo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.PlateListScreen;
import com.android.dazhihui.ui.widget.BBSRealNameDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.CircleWaveView;
import com.android.dazhihui.ui.widget.DrawableCenterTextView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.ShareUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.avsdk.control.GiftManager;
import com.tencent.avsdk.control.MyFavoriteManager;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.LiveManager;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.StringUtil;
import com.tencent.im.utils.TimeUtil;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.qcloud.xiaoshipin.common.FollowManager;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.bean.RecyclerViewData;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoCommentBean;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoCommentBean2;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoReplyBean;
import com.tencent.qcloud.xiaoshipin.common.decoration.SimplePaddingDecoration;
import com.tencent.qcloud.xiaoshipin.common.listener.OnRecyclerViewListener;
import com.tencent.qcloud.xiaoshipin.common.utils.TextSplitUtils;
import com.tencent.qcloud.xiaoshipin.common.widget.CommentReplyDialog;
import com.tencent.qcloud.xiaoshipin.common.widget.DilatingDotsProgressBar;
import com.tencent.qcloud.xiaoshipin.common.widget.TCInputCommentDialog;
import com.tencent.qcloud.xiaoshipin.common.widget.UgsvShareDialog;
import com.tencent.qcloud.xiaoshipin.videoeditor.bubble.utils.ScreenUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for every button in the layout, for phone-call state changes, for player
 * callbacks and for comment row clicks from the adapter.
 */
public class VideoCommentActivity extends BaseActivity
        implements View.OnClickListener, CallingStateManager.CallStateListener,
        SuperPlayerView.OnSuperPlayerViewCallback, OnRecyclerViewListener.OnItemClickListener {

    private static final String TAG = VideoCommentActivity.class.getSimpleName();
    private SuperPlayerView        mSuperPlayerView;
    private TextView               tvAuthor, tvTitle, tvAttention;
    private CircleImageView        civAvatar;
    private CircleWaveView         civAvatarWave;
    private ImageView              name_zhibo;
    private ImageView              zanImg, collect;
    private LinearLayout           ll_stock, ll_video_bottom;
    private LinearLayout           llShare;
    private LinearLayout           llEmpty;
    private CallingStateManager    callingStateManager;
    private LinearLayoutManager    linearLayoutManager;
    private ImageView              ivBack;
    /**
     * isCollected drives the favorite toggle in onClick. collectedId is the key the favorite
     * manager returns, and cancelling a favorite needs it. It is set to null only after a cancel
     * succeeds.
     */
    public boolean                 isCollected = false;
    public String                  collectedId = null;
    private TextView               tvAddtime, tvTimes;
    private DrawableCenterTextView tvZan, tvCollect, tvReward;
    private RecyclerView           recyclerView;
    private NestedScrollView       nestedScroolView;
    /**
     * The next comment page to request. It starts at 1, goes up only after a page that returned
     * rows, and is set back to 1 when another video is chosen.
     */
    int            mCommentPage   = 1;
    private String         shareUrl;
    /**
     * The same list instance is handed to each TCCommentRecyclerAdapter this screen creates. Code
     * here adds or removes entries and then asks the adapter to refresh.
     */
    private List<RecyclerViewData> mCommentDatas  = new ArrayList<>();
    private TextView               tv_commentview1;
    private TCVideoInfo            tcVideoInfo;
    /**
     * Start position handed to the player. It comes from the intent and is set to 0 when a related
     * video is chosen.
     */
    private float                  time;
    private FriendRequestUtil      friendRequestUtil;
    private boolean isAttention = false;
    private GroupSetManager groupSetManager;
    private RecyclerView mRecyclerView;
    private TCCommentRecyclerAdapter    videoCommentAdapter;
    /**
     * Rebuilt on each related-list response, so a click position from the related adapter indexes
     * straight into it.
     */
    private List<TCVideoInfo>           mTCLiveInfoList;
    private RefreshReceiver             mRefreshReceiver;
    // 记录第一次播放
    private boolean               isFirstPlay = true;
    private TCInputCommentDialog  inputCommentDialog;
    private TCInputCommentDialog  inputCommentReplyDialog;
    /**
     * Non-null only when the last live-status query found the author online. While it is set,
     * avatar and name clicks enter the live room instead of opening the profile.
     */
    private HuiXinLiveStatusVo.DataBean.ResultBean livingBean;
    private ImageView ivAward;
    /**
     * isLoading blocks overlapping comment requests. isDatafinish stops paging once a short or
     * empty page has been seen.
     */
    private boolean                     isLoading;
    private boolean                     isDatafinish;

    /**
     * Returns without doing anything on a fast repeated click. The extra keys "tcVideoInfo" and
     * "time" must match the keys read in initData.
     */
    public static void startActivity(Activity activity, TCVideoInfo tcLiveInfo, float time) {
        if (CommonUtils.isFastClick())
            return;
        Intent intent = new Intent(activity, VideoCommentActivity.class);
        intent.putExtra("tcVideoInfo", tcLiveInfo);
        intent.putExtra("time", time);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The call-state listener starts here and stops in onDestroy. While it runs,
        // onCallStateChanged pauses and resumes the player.
        callingStateManager = new CallingStateManager(this);
        callingStateManager.setOnCallStateChangedListener(this);
        callingStateManager.startListener();
        groupSetManager = new GroupSetManager(this);
        setStatisticsPageName("41");
        // The layout must be set before initView looks up views, and initView must run before
        // initData, because initData writes into those views.
        setContentView(R.layout.activity_video_comment);
        initView();
        initData();
        // Listens for the delete broadcast so the screen can close if the video it shows is
        // removed. The receiver is unregistered in onDestroy.
        mRefreshReceiver = new RefreshReceiver();
        IntentFilter filter =new IntentFilter();
        filter.addAction("actionRefreshDelete");
        registerReceiver(mRefreshReceiver, filter);
    }

    private void initView() {

        mSuperPlayerView = findViewById(R.id.super_player_view);
        // 设置播放器固定大小
        float screenWidth = ScreenUtils.getScreenWidth(this);
        // Fixes a 16:9 player height from the screen width. For a width of 1080 this gives 607.5,
        // and the int cast below makes it 607.
        float height = screenWidth / 16 * 9;
        RelativeLayout.LayoutParams params
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) height);
        mSuperPlayerView.setLayoutParams(params);
        // The comment list uses the linearLayoutManager field because the scroll listener in
        // initListener reads positions from it.
        mSuperPlayerView.setBackVisible();
        ll_video_bottom = findViewById(R.id.ll_video_bottom);
        tvAuthor = findViewById(R.id.tv_author);
        tvTitle = findViewById(R.id.title_tv);
        civAvatar = findViewById(R.id.civ_avatar);
        civAvatarWave = findViewById(R.id.civ_avatar_wave);
        name_zhibo = findViewById(R.id.name_zhibo);
        tvAttention = findViewById(R.id.tv_attention);
        tvAuthor.setOnClickListener(this);
        civAvatar.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        //评论区域
        mRecyclerView = findViewById(R.id.comment_list);
        linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(this));
        //底部分享区域
        zanImg = findViewById(R.id.zanImg);
        collect = findViewById(R.id.collect);
        tv_commentview1 = findViewById(R.id.tv_commentview1);

        findViewById(R.id.comment).setOnClickListener(this);
        findViewById(R.id.zanBtn).setOnClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);
        findViewById(R.id.writeComment).setOnClickListener(this);
        findViewById(R.id.collectbtn).setOnClickListener(this);
        ll_stock = findViewById(R.id.ll_stock);
        llShare = findViewById(R.id.ll_share);
        llEmpty = findViewById(R.id.empty_ll);
        tvAddtime = findViewById(R.id.tv_addtime);
        tvTimes = findViewById(R.id.tv_times);
        // A second RecyclerView that holds the related videos. setRelativeData gives it an adapter
        // once results arrive.
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        nestedScroolView = findViewById(R.id.nested_scroolView);
        tvZan = findViewById(R.id.tv_zan);
        tvCollect = findViewById(R.id.tv_collect);
        tvReward = findViewById(R.id.tv_reward);
        tvZan.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvReward.setOnClickListener(this);
        tvReward.setOnClickListener(this);

        ivAward = findViewById(R.id.iv_award);
        ivAward.setOnClickListener(this);

        // The back button is created in code and added to the root layout over the player. The
        // fullscreen callbacks hide it and show it again.
        RelativeLayout rlRoot = findViewById(R.id.rl_root);
        ivBack = new ImageView(this);
        ViewGroup.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        ivBack.setImageDrawable(getResources().getDrawable(R.drawable.btn_back_play_shadow));
        ivBack.setPadding(ScreenUtil.dip2px(16), ScreenUtil.dip2px(8), ScreenUtil.dip2px(6),
                ScreenUtil.dip2px(6));
        ivBack.setLayoutParams(params1);
        rlRoot.addView(ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // If the intent carries no video info, a toast is shown and the screen closes. The return
        // keeps every later step from reading a null tcVideoInfo.
        tcVideoInfo = (TCVideoInfo) getIntent().getSerializableExtra("tcVideoInfo");
        if (tcVideoInfo == null) {
            CommonUtils.showToastAtCenter(this, getString(R.string.videonews_info_none));
            finish();
            return;
        }
        // With no "time" extra the default is 0, so playback starts at the beginning.
        time = getIntent().getFloatExtra("time", 0);
        setVideoData();
        getRelativeData();
        getLivingStatus();
        // The live query runs only when the viewer is not the video's author. ivAward is shown
        // only when the response has a "Result" object whose "status" is 1. Any other response, or
        // a failed query, hides it.
        if (!UserManager.getInstance().getUserName().equals(tcVideoInfo.getUid())) {
            LiveManager.getInstance(this).queryLiveStatus(tcVideoInfo.getUid(), new LiveManager.OnLiveQueryListener() {
                @Override
                public void onLiveQuerySuccess(JSONObject jsonObject) {
                    JSONObject resultObj = jsonObject.optJSONObject("Result");
                    if (resultObj != null && resultObj.optInt("status") == 1) {
                        ivAward.setVisibility(View.VISIBLE);
                    } else {
                        ivAward.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLiveQueryFailed() {
                    ivAward.setVisibility(View.GONE);
                }
            });
        }
        int vid = tcVideoInfo.getId();
        List<String> myFavoriteInfoIdList = new ArrayList<>();
        myFavoriteInfoIdList.add(tcVideoInfo.getId() + "");
        // Asks whether this one video id is in the user's favorites. The result map is keyed by
        // the id as a string, and its value becomes collectedId. An error leaves the icon and
        // flags as they were.
        MyFavoriteManager.getInstance().checkHorFavorite(this, myFavoriteInfoIdList, new MyFavoriteManager.CheckCallback() {

            @Override
            public void callbackSuc(HashMap<String, String> collectedInfo) {
                if (collectedInfo != null && collectedInfo.containsKey(tcVideoInfo.getId() + "")) {
                    // 已经收藏
                    collect.setImageResource(R.drawable.favorite_pl2);
                    isCollected = true;
                    collectedId = collectedInfo.get(tcVideoInfo.getId() + "");
                } else {
                    // 未收藏
                    collect.setImageResource(R.drawable.news_favorite_pl);
                    isCollected = false;
                }
            }

            @Override
            public void callbackErr() {

            }
        });
    }

    private void getRelativeData() {
        // Loads the videos related to the current id and passes the returned docs to
        // setRelativeData. On failure the related list that is already shown stays.
        groupSetManager.getVideoRelatedListRequest(tcVideoInfo.getId(), new GroupSetManager.HandleVideoRelatedListCallBack() {
            @Override
            public void handleResult(String method, String FormatHtml, VideoGroupInfo videoGroupInfo) {
                setRelativeData(videoGroupInfo.Data.Docs);
            }

            @Override
            public void handlefailure(int code) {
            }
        });
    }

    private void getLivingStatus() {
        List<String> groups = new ArrayList<>();
        // The live-status lookup is keyed by the author uid, and only a result
        // with that same id and online == 1 counts as live.
        final String uid = String.valueOf(tcVideoInfo.getUid());
        groups.add(uid);
        livingBean = null;
        // Asks for live status using a one-element list that holds the author uid. The UI is
        // updated only inside the callback.
        groupSetManager.getLiveStatusRequest(groups, new GroupSetManager.LiveStatusCallBack() {
            @Override
            public void handleResult(String method, List<HuiXinLiveStatusVo.DataBean.ResultBean> resultBeans) {
                // livingBean is cleared when each query starts and set here once the author is
                // found live.
                for (HuiXinLiveStatusVo.DataBean.ResultBean b : resultBeans) {
                    // A result counts only if its id is non-empty, equals the author uid and has
                    // online == 1. For example, uid "123" with a result {id "123", online 0} is
                    // skipped and livingBean stays null.
                    if (!TextUtils.isEmpty(b.getId()) && uid.equals(b.getId()) && b.getOnline() == 1) {
                        // 获取到相同的id
                        livingBean = b;
                    }
                }

                // 直播处理
                if (livingBean != null) {
                    civAvatarWave.setVisibility(View.VISIBLE);
                    name_zhibo.setVisibility(View.VISIBLE);
                } else {
                    // When the author is not live, the avatar animation, the wave ring and the
                    // live badge are all turned off. Otherwise state left over from the previous
                    // video could still show.
                    civAvatar.setAnimate(false);
                    civAvatarWave.setVisibility(View.GONE);
                    name_zhibo.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setRelativeData(List<VideoGroupInfo.VideoInfoItem> docs) {
        // A new list and a new adapter are built on every response, so the click positions always
        // match the list on screen.
        mTCLiveInfoList = new ArrayList<>();
        for (VideoGroupInfo.VideoInfoItem item : docs) {
            TCVideoInfo tcLiveInfo = new TCVideoInfo();
            // Counts are stored as strings in TCVideoInfo. prais and refreshCommentCount parse
            // them back with Integer.parseInt, so they must stay numeric.
            tcLiveInfo.setCommentCount(item.comment + "");
            tcLiveInfo.setCoverUrl(item.imgUrl);
            tcLiveInfo.setId(item.vid);
            tcLiveInfo.setLikeCount(item.love + "");
            tcLiveInfo.setTitle(item.title);
            tcLiveInfo.setUid(item.uid);
            tcLiveInfo.setUrl(item.url);
            tcLiveInfo.setCreateTime(item.addTime);
            tcLiveInfo.setSel(item.cd == 1);
            tcLiveInfo.setAvatar(CommonUtils.getAvatar(item.uid));
            // A blank nickname from the server falls back to the name CommonUtils derives from the
            // uid, the same rule setVideoData uses for the header.
            tcLiveInfo.setNickname(TextUtils.isEmpty(item.nickname) ? CommonUtils.getNickname(item.uid) : item.nickname);
            tcLiveInfo.setDuration(item.duration);
            tcLiveInfo.setLoveStatus("" + item.loveStatus);
            tcLiveInfo.setType(item.type);
            tcLiveInfo.setFollowing(item.following == 1);
            tcLiveInfo.setStocksName(item.stock_name);
            tcLiveInfo.setStocks(item.stocks);
            tcLiveInfo.setViews(item.views);
            tcLiveInfo.setCateId(item.cateId);
            tcLiveInfo.setCategoryName(item.categoryName);
            mTCLiveInfoList.add(tcLiveInfo);
        }
        VideoNewsRelationAdapter adapter = new VideoNewsRelationAdapter(this, mTCLiveInfoList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new VideoNewsRelationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 点击中间播放列表
                tcVideoInfo = mTCLiveInfoList.get(position);
                mCommentDatas.clear();
                mCommentPage = 1;
                isDatafinish = false;
                // Setting time to 0 makes the newly chosen video start from the beginning instead
                // of the position passed in for the first video.
                time = 0;
                setVideoData();
                // 重新获取相关内容
                getRelativeData();
                getLivingStatus();
                // Scrolls the page back to the top so the player and header of the new video can
                // be seen.
                nestedScroolView.scrollTo(0, 0);

                // 是否收藏
                List<String> myFavoriteInfoIdList = new ArrayList<>();
                myFavoriteInfoIdList.add(tcVideoInfo.getId() + "");
                // The icon is shown as not collected before the async check, so the previous
                // video's favorite state is never shown for this one.
                collect.setImageResource(R.drawable.news_favorite_pl);
                isCollected = false;
                MyFavoriteManager.getInstance().checkHorFavorite(VideoCommentActivity.this, myFavoriteInfoIdList, new MyFavoriteManager.CheckCallback() {
                    @Override
                    public void callbackSuc(HashMap<String, String> collectedInfo) {
                        if (collectedInfo != null && collectedInfo.containsKey(tcVideoInfo.getId() + "")) {
                            // 已经收藏
                            collect.setImageResource(R.drawable.favorite_pl2);
                            isCollected = true;
                            collectedId = collectedInfo.get(tcVideoInfo.getId() + "");
                        } else {
                            // 未收藏
                            collect.setImageResource(R.drawable.news_favorite_pl);
                            isCollected = false;
                        }
                    }

                    @Override
                    public void callbackErr() {

                    }
                });
            }
        });
    }

    private void setVideoData() {
        // The share link is the configured prefix followed by the numeric video id. The external
        // share cases in onClick use it.
        shareUrl = NetworkConfig.videoShareUrlPrefix + tcVideoInfo.getId();
        // 设置相关数据
        tvTitle.setText(tcVideoInfo.getTitle());
        tvAuthor.setText(TextUtils.isEmpty(tcVideoInfo.getNickname()) ? CommonUtils.getNickname(tcVideoInfo.getUid()) : tcVideoInfo.getNickname());
        GlideCacheUtil.getInstance().loadImage(this, CommonUtils.getAvatar(tcVideoInfo.getUid()), civAvatar,R.drawable.nim_avatar_default_video);
        // A love status of "1" shows the liked icon. Any other value, including null, shows the
        // unliked icon.
        updateZanImg("1".equals(tcVideoInfo.getLoveStatus()), false);
        List<TCVideoInfo.Stock> stockList = tcVideoInfo.getStockList();
        // Removes the stock tags of the previous video before new ones are added.
        if (ll_stock.getChildCount() > 0) {
            ll_stock.removeAllViews();
        }
        // The structured stock list is used first. If it is empty, the parallel name and code
        // lists are used, and only when both are non-empty.
        if (stockList != null && stockList.size() > 0) {
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> codes = new ArrayList<>();
            for (TCVideoInfo.Stock stock : stockList) {
                names.add(stock.getStockname());
                codes.add(stock.getStock());
            }
            setStockListData(names, codes);
        } else {
            List<String> stocksName = tcVideoInfo.getStocksName();
            List<String> stocks = tcVideoInfo.getStocks();
            if (stocksName != null && stocksName.size() > 0 && stocks != null && stocks.size() > 0) {
                setStockListData(stocksName, stocks);
            }
        }
        // The tag row is shown only if at least one tag was added. setStockListData skips blank
        // names, so a non-empty list can still leave the row hidden.
        ll_stock.setVisibility(ll_stock.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        tvTimes.setText(getString(R.string.videonews_playtimes, "" + tcVideoInfo.getViews()));
        // createTime is used first and crtTime second. A value of 0 means the field is skipped. A
        // value that is not a number throws, and the catch hides the add-time row.
        try {
            if (tcVideoInfo.getCreateTime() != null && Long.parseLong(tcVideoInfo.getCreateTime()) != 0) {
                tvAddtime.setText(getString(R.string.videonews_addtime, TimeUtil.getDateTimeString(Long.parseLong(tcVideoInfo.getCreateTime()), "yyyy-MM-dd")));
            } else if (tcVideoInfo.getCrtTime() != null && Long.parseLong(tcVideoInfo.getCrtTime()) != 0) {
                tvAddtime.setText(getString(R.string.videonews_addtime, TimeUtil.getDateTimeString(Long.parseLong(tcVideoInfo.getCrtTime()), "yyyy-MM-dd")));
            }
        } catch (Exception e) {
            tvAddtime.setVisibility(View.GONE);
        }
        // 播放视频
        SuperPlayerModel model = new SuperPlayerModel();
        model.title = tcVideoInfo.getTitle();
        model.url = tcVideoInfo.getUrl();
        // 从指定播放位置开始播放
        mSuperPlayerView.setPlayTime(time);
        // 设置视频播放地址
        mSuperPlayerView.playWithModel(model);
        mSuperPlayerView.setPlayerViewCallback(this);

        UgsvManager.getInstance(this).checkNetWork();
        // The follow button is hidden on the user's own video. For anyone else, getFollowRelation
        // fetches the state and setAttentionStatus makes the button visible.
        if (tcVideoInfo.getUid().equals(UserManager.getInstance().getUserName())) {
            // 自己
            tvAttention.setVisibility(View.GONE);
        } else {
            getFollowRelation();
        }
        //设置相关信息
        videoCommentAdapter = new TCCommentRecyclerAdapter(this, null, mCommentDatas, tcVideoInfo, 1);
        mRecyclerView.setAdapter(videoCommentAdapter);
        // 评论数据
        loadCommentData();
        initListener();
        // 统计播放次数
        Functions.statisticsUserAction(tcVideoInfo.getId() + "", 21345);
        if (time == 0 && isFirstPlay) {
            // 首次播放才统计这个数据
            Functions.statisticsUserAction(tcVideoInfo.getId() + "", 21342);
            isFirstPlay = false;
        }
    }

    /**
     * names and codes are parallel lists, where index i of one matches index i of the other. Each
     * non-blank name becomes a small tag view that opens the stock it refers to.
     */
    private void setStockListData(final List<String> names, final List<String> codes) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // One params object is shared by all tags, so every tag gets the same 3dp horizontal
        // margins.
        params.setMargins(ScreenUtil.dip2px(3), 0, ScreenUtil.dip2px(3), 0);
        for (final String name : names) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
            textView.setTextSize(10);
            textView.setText(name);
            textView.setBackgroundDrawable(getResources().getDrawable(R.drawable
                    .bg_videonews_stock_tag));
            textView.setLayoutParams(params);
            textView.setPadding(ScreenUtil.dip2px(4), ScreenUtil.dip2px(2), ScreenUtil.dip2px(4),
                    ScreenUtil.dip2px(2));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The code is found again by name at click time. indexOf returns the first
                    // match, so two tags with the same name both open the first tag's code.
                    goToMinute(name, codes.get(names.indexOf(name)));
                }
            });
            ll_stock.addView(textView);
        }
    }

    /**
     * Registers the in-page share buttons and the comment row clicks, then adds paging. Loading
     * can start from a drag at the very bottom or from scrolling down near the end.
     */
    private void initListener(){

        findViewById(R.id.share_hx).setOnClickListener(this);
        findViewById(R.id.share_hx_friends).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_microblog).setOnClickListener(this);
        videoCommentAdapter.setOnItemClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // The list counts as at the bottom when the visible extent plus the offset
                    // equals the total range, and only if it has scrolled at all. For example,
                    // with range 2000, extent 800 and offset 1200 a load starts.
                    if ((recyclerView.computeVerticalScrollOffset() > 0) &&
                            (recyclerView.computeVerticalScrollExtent()
                                    + recyclerView.computeVerticalScrollOffset())
                                    == recyclerView.computeVerticalScrollRange()) {
                        // 滑动到了底部
                        if (!isLoading && !isDatafinish) {
                            // 加载数据
                            loadCommentData();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }

                // 计算最后一个可见的位置
                int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
                int totalCount = linearLayoutManager.getItemCount();
                if (lastPosition >= totalCount - 5) {
                    //最后一个位置
                    if (dy > 0) {
                        if (!isLoading && !isDatafinish) {
                            // 加载数据
                            loadCommentData();
                        }
                    }
                }
            }
        });

    }

    /**
     * When isShow is true the view must not be null, because it is focused first. When hiding, a
     * null view makes the keyboard toggle instead of being hidden through the view's window token.
     */
    public void showSoftInput(Boolean isShow, View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context
                .INPUT_METHOD_SERVICE);
        if (isShow) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            if (view == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            } else {//关闭软键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void loadCommentData() {
        // The guard keeps at most one comment request in flight. Both callbacks clear isLoading,
        // and paging checks it along with isDatafinish.
        if (isLoading) {
            return;
        }
        isLoading = true;
        // The request is keyed by the video's cid, its id and the current page. The callback below
        // appends rows to mCommentDatas and does not replace them.
        UgsvManager.getInstance(this).requestCommentList(tcVideoInfo.getCid(), tcVideoInfo.getId(), mCommentPage, new UgsvManager.CommentListCallBack() {
            @SuppressLint("NewApi")
            @Override
            public void onGetCommentList(String re) {
                if (!StringUtil.isEmpty(re)) {
                    try {
                        JSONObject jsonObject = new JSONObject(re);
                        String total = "";
                        // "total" is read only on the first page. If the key is missing, get
                        // throws a JSONException, no rows are added, and loading still ends below.
                        if (mCommentPage == 1) {
                            total = jsonObject.get("total").toString();
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            llEmpty.setVisibility(View.GONE);
                            // The page number goes up only when rows came back. An empty or failed
                            // response leaves it as it was, so the next attempt asks for the same
                            // page.
                            mCommentPage++;
                            Type userListType = new TypeToken<ArrayList<TCVideoCommentBean2>>() {
                            }.getType();

                            // Gson parses the "list" array into beans, using a TypeToken because
                            // the target is a generic list.
                            List<TCVideoCommentBean2> data = new Gson().fromJson(jsonArray.toString(), userListType);

                            // Each server comment is copied into a TCVideoCommentBean group row.
                            // At most one child, the bean's single getChild value, is put in its
                            // child list.
                            for (TCVideoCommentBean2 tcVideoCommentBean2 : data){
                                TCVideoCommentBean tcVideoCommentBean = new TCVideoCommentBean();

                                tcVideoCommentBean.setId(tcVideoCommentBean2.getId());
                                tcVideoCommentBean.setUid(tcVideoCommentBean2.getUid());
                                tcVideoCommentBean.setNickName(tcVideoCommentBean2.getNickName());
                                tcVideoCommentBean.setAddTime(tcVideoCommentBean2.getAddTime());
                                tcVideoCommentBean.setLove(tcVideoCommentBean2.getLove());
                                // setLove is called twice with different types, once with the
                                // count from getLove and once with the boolean from isLove. These
                                // two overloads fill two different values.
                                tcVideoCommentBean.setLove(tcVideoCommentBean2.isLove());
                                tcVideoCommentBean.setTotal(tcVideoCommentBean2.getTotal());
                                tcVideoCommentBean.setContent(tcVideoCommentBean2.getContent());
                                List<TCVideoCommentBean2.Comment> child = new ArrayList<>();
                                if (tcVideoCommentBean2.getChild() != null){
                                    child.add(tcVideoCommentBean2.getChild());
                                }

                                mCommentDatas.add(new RecyclerViewData(tcVideoCommentBean,child,true));
                            }
                            // A page with fewer than ten rows is treated as the last page, and a
                            // footer entry built with the four-argument constructor is added. For
                            // example, 7 rows give 7 entries plus the footer. Exactly 10 rows
                            // allow one more request.
                            if (data.size() < 10){
                                isDatafinish = true;
                                List<TCVideoReplyBean> child = new ArrayList<>();
                                TCVideoCommentBean tcVideoCommentBean = new TCVideoCommentBean();
                                mCommentDatas.add(new RecyclerViewData(tcVideoCommentBean, child, true,true));

                            }
                            if (videoCommentAdapter != null) videoCommentAdapter.notifyRecyclerViewData();
                        } else {
                            // An empty array with no rows loaded shows the empty view. If earlier
                            // pages exist, paging stops and the footer entry is added instead.
                            if (mCommentDatas == null || mCommentDatas.size() == 0) {
                                llEmpty.setVisibility(View.VISIBLE);

                            } else {
                                isDatafinish = true;
                                List<TCVideoReplyBean> child = new ArrayList<>();
                                TCVideoCommentBean tcVideoCommentBean = new TCVideoCommentBean();
                                mCommentDatas.add(new RecyclerViewData(tcVideoCommentBean, child, true,true));
                                if (videoCommentAdapter != null) videoCommentAdapter.notifyRecyclerViewData();

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // This runs whether the response was empty, parsed or failed to parse, so the
                // spinner is hidden and isLoading is cleared in every case.
                hideCommentLoadingProgress();

                isLoading = false;
            }

            @Override
            public void onGetCommentListFail(String errorCode, String errorMsg) {
                // A failed request shows the empty view even if earlier pages are already on
                // screen, and it shows the server's message as a toast.
                hideCommentLoadingProgress();
                llEmpty.setVisibility(View.VISIBLE);
                CommonUtils.showToastAtCenter(VideoCommentActivity.this, errorMsg);

                isLoading = false;
            }
        });
    }

    /**
     * The same love state drives both the bottom-bar icon and the count text with its left icon.
     * The count comes from tcVideoInfo, so callers must update it first.
     */
    private void updateZanImg(boolean zaned, boolean isRefresh) {
        Drawable zanDrawable;
        if (zaned) {
            // 选中
            zanImg.setSelected(true);
            zanImg.setImageResource(R.drawable.news_zan_press);
            zanDrawable = getResources().getDrawable(R.drawable.icon_videonews_zan_sel);
        } else {
            // 未选中
            zanImg.setSelected(false);
            zanImg.setImageResource(R.drawable.news_zan_pl);
            zanDrawable = getResources().getDrawable(R.drawable.icon_videonews_zan);
        }
        // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to its
        // minimum size here before it is attached.
        zanDrawable.setBounds(0, 0, zanDrawable.getMinimumWidth(), zanDrawable.getMinimumHeight());
        tvZan.setCompoundDrawables(zanDrawable, null, null, null);
        tvZan.setCompoundDrawablePadding(6);
        tvZan.setText(tcVideoInfo.getLikeCount());
    }

    /**
     * The like statistics are reported only when going from "0" to liked. The request sends the
     * opposite of the current status, so "1" sends "0" and anything else sends "1".
     */
    public void prais() {
        if (tcVideoInfo.getLoveStatus().equals("0")) {
            // 原来是未点赞的
            // 统计点赞
            Functions.statisticsUserAction(tcVideoInfo.getId() + "", 21344);
            SAFunctions.getInstance().statisticsVideoNewsFavorite(tcVideoInfo.getId() + "", tcVideoInfo.getTags(),tcVideoInfo.getTitle(), tcVideoInfo.getCategoryName(), tcVideoInfo.getUid(), tcVideoInfo.getNickname());
        }

        UgsvManager.getInstance(this).requestVideoLove(tcVideoInfo.getId(),
                tcVideoInfo.getLoveStatus().equals("1") ? "0" : "1",
                new UgsvManager.VideoLoveCallBack() {
                    @Override
                    public void onVideoLove(String response) {
                        // The like count must parse as an int. The local status and count are
                        // flipped only after the server call succeeds, for example "1" with 12
                        // likes becomes "0" with 11.
                        int num = Integer.parseInt(tcVideoInfo.getLikeCount());
                        if (tcVideoInfo.getLoveStatus().equals("1")) {
                            tcVideoInfo.setLoveStatus("0");
                            Drawable drawable = getResources().getDrawable(R.drawable
                                    .icon_video_news_zan);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                                    .getMinimumHeight());
                            tcVideoInfo.setLikeCount(String.valueOf(num - 1));
                        } else {
                            tcVideoInfo.setLoveStatus("1");
                            Drawable drawable = getResources().getDrawable(R.drawable
                                    .icon_video_news_zan_ed);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable
                                    .getMinimumHeight());
                            tcVideoInfo.setLikeCount(String.valueOf(num + 1));
                        }
                        // The icon and text are redrawn from the updated info. The
                        // "actionRefreshZan" broadcast carries the same object so other screens
                        // that listen can apply the new like state.
                        updateZanImg("1".equals(tcVideoInfo.getLoveStatus()), false);
                        Intent intent = new Intent("actionRefreshZan");
                        intent.putExtra("tcVideoInfo", tcVideoInfo);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onVideoLoveFail(String errorCode, String errorMsg) {
                        CommonUtils.showToastAtCenter(VideoCommentActivity.this, errorMsg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_avatar:
            case R.id.tv_author:
                // If the author was found live, the click enters their live room. Otherwise a
                // statistics action is reported and the author's profile page opens on a fixed
                // tab.
                if (livingBean != null) {
                    LiveEnterManager.getInstance().enterLiveRoom(this, livingBean.getRoomid(), livingBean.getId(), 15);
                } else {
                    Functions.statisticsUserAction(tcVideoInfo.getId() + "", 21357);
                    HuixinPersonalHomePageActivity.startActivityWithDestTab(this,
                            tcVideoInfo.getUid(),
                            101);
                }
                break;
            case R.id.tv_zan:
            case R.id.zanBtn:
                // 点赞
                prais();
                break;
            case R.id.tv_attention:
                //关注
                if (!UserManager.getInstance().isLogin()) {
                    startActivity(new Intent(VideoCommentActivity.this, LoginMainScreen.class));
                    return;
                }
                if (!isAttention) {
                    // 被关注的不统计
                    // 统计关注
                    Functions.statisticsUserAction(tcVideoInfo.getId() + "", 21358);
                }
                if (friendRequestUtil == null) friendRequestUtil = new FriendRequestUtil();
                // The relation is queried before each toggle. A "friend" relation shows a toast
                // and changes nothing. Any other relation sends the opposite of isAttention, and
                // the flag flips only on success.
                friendRequestUtil.queryRelation(tcVideoInfo.getUid(), new FriendRequestUtil.RelationCallback() {
                    @Override
                    public void onCallback(boolean isSuc, FriendBean.RelationOwner relationOwner) {
                        if (isSuc) {
                            if ("friend".equals(relationOwner.relation)) {
                                CommonUtils.showShortToast(VideoCommentActivity.this, getString(R.string.friend_cant_cancel_attention));
                            } else {
                                friendRequestUtil.attent(tcVideoInfo.getUid(), !isAttention, new FriendRequestUtil.StateCallback() {
                                    @Override
                                    public void onCallback(boolean isSuc) {
                                        if (isSuc) {
                                            // 关注成功
                                            isAttention = !isAttention;
                                            // The button is refreshed, the following flag is
                                            // stored in the video info, and
                                            // "actionRefreshAttention" is broadcast so listeners
                                            // can update the same author.
                                            setAttentionStatus();
                                            tcVideoInfo.setFollowing(isAttention);
                                            Intent intent = new Intent("actionRefreshAttention");
                                            intent.putExtra("tcVideoInfo", tcVideoInfo);
                                            sendBroadcast(intent);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

                break;
            case R.id.share_hx:
                // 分享到直播间
                if (!UgsvManager.isLogin(this)) return;
                ShareUtil.getInstance(this).shareUgsvToHuixin(this, TextSplitUtils.getInstance()
                                .textTransformAt(tcVideoInfo.getTitle()),
                        getString(R.string.ugsv_video_share_subhead), tcVideoInfo);
                break;
            case R.id.share_hx_friends:
                // 分享到会信朋友圈
                if (!UgsvManager.isLogin(this)) return;
                ShareUtil.getInstance(this).shareUgsvToHuixinPengyouquan(this, TextSplitUtils.getInstance()
                        .textTransformAt(tcVideoInfo.getTitle()), tcVideoInfo.getCoverUrl(), "", tcVideoInfo
                        .getUrl(), tcVideoInfo.getId(), tcVideoInfo.getType());
                break;
            case R.id.share_wechat:
                //分享到微信好友
                ShareUtil.getInstance(this).shareUgsvToWeiXin(this, TextSplitUtils.getInstance()
                                .textTransformAt(tcVideoInfo.getTitle()),
                        tcVideoInfo.getCoverUrl(), getString(R.string.ugsv_video_share_subhead),
                        shareUrl, false);
                break;
            case R.id.share_wechat_friends:
                //分享到微信朋友圈
                ShareUtil.getInstance(this).shareUgsvToWeiXin(this, TextSplitUtils.getInstance()
                                .textTransformAt(tcVideoInfo.getTitle()),
                        tcVideoInfo.getCoverUrl(), getString(R.string.ugsv_video_share_subhead),
                        shareUrl, true);
                break;
            case R.id.share_microblog:
                //分享到微博
                ShareUtil.getInstance(this).shareUgsvToWeibo(TextSplitUtils.getInstance()
                                .textTransformAt(tcVideoInfo.getTitle()),
                        shareUrl, getString(R.string.ugsv_video_share_subhead),
                        tcVideoInfo.getCoverUrl());
                break;
            case R.id.shareBtn:
                showShareDialog(tcVideoInfo);
                break;
            case R.id.writeComment:
            case R.id.comment:
                // Commenting needs a login, and then a phone number on the account. Without a
                // phone number the real-name dialog is shown and no input opens.
                if (!UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(VideoCommentActivity.this, LoginMainScreen.class);
                    intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                    startActivity(intent);
                    return;
                }
                if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                    new BBSRealNameDialog(this).show();
                    return;
                }
                // Opens a top-level comment input with isReply and isDocument both false. The
                // input is tied to tv_commentview1 so unsent text is kept between openings.
                showCommentInputView(4, tv_commentview1, tcVideoInfo.getId(), tcVideoInfo, false, false);
                Functions.statisticsUserAction(tcVideoInfo.getId() + "", 21361);
                break;
            case R.id.collectbtn:
            case R.id.tv_collect:
                // The favorite button toggles. Adding stores createTime, or crtTime when
                // createTime is empty. Cancelling needs a non-empty collectedId, so if isCollected
                // is true with no id the click does nothing.
                if (!isCollected) {
                    // 未收藏，可以进行收藏
                    MyFavoriteManager.getInstance().addHorVideoFavorite(this, tcVideoInfo.getId() + "", tcVideoInfo.getTitle(), tcVideoInfo.getCoverUrl(), tcVideoInfo.getNickname(), TextUtils
                            .isEmpty(tcVideoInfo.getCreateTime()) ? tcVideoInfo.getCrtTime() : tcVideoInfo.getCreateTime(), tcVideoInfo.getDuration(), new MyFavoriteManager.Callback() {
                        @Override
                        public void callbackSuc(String title, String id) {
                            // 收藏成功
                            collect.setImageResource(R.drawable.favorite_pl2);
                            isCollected = true;
                            collectedId = id;
                        }

                        @Override
                        public void callbackErr() {

                        }
                    });
                } else {
                    // 已经收藏，取消
                    if (!TextUtils.isEmpty(collectedId)) {
                        List<String> ids = new ArrayList<>();
                        ids.add(collectedId);
                        MyFavoriteManager.getInstance().cancleHorFavorite(this, ids, new MyFavoriteManager.Callback() {
                            @Override
                            public void callbackSuc(String title, String id) {
                                isCollected = false;
                                collect.setImageResource(R.drawable.news_favorite_pl);
                                collectedId = null;
                            }

                            @Override
                            public void callbackErr() {
                                // 取消失败
                            }
                        });
                    }
                }
                break;
            case R.id.iv_award:
            case R.id.tv_reward:
                // The gift panel is shown with the author uid, the title and the id as a string.
                // onActivityResult handles the result from a recharge.
                GiftManager.getInstance().showGiftView(this, tcVideoInfo.getUid(), 53, tcVideoInfo.getTitle(), tcVideoInfo
                        .getId() + "");
                Functions.statisticsUserAction("", 21456);
                break;
        }
    }

    /**
     * The share dialog gets true as its fourth argument only when the logged-in account equals the
     * video's uid. Both branches log the same statistics action afterwards.
     */
    private void showShareDialog(TCVideoInfo tcLiveInfo) {
        if (HuiXinLoginManager.getInstance().getHuiXinAccount().equals(tcLiveInfo.getUid())) {
            FragmentManager fragmentManager = getFragmentManager();
            UgsvShareDialog dialog = new UgsvShareDialog(this, null, tcLiveInfo, true, 1);
            dialog.show(fragmentManager, "dialog");
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            UgsvShareDialog dialog = new UgsvShareDialog(this, null, tcLiveInfo, false, 1);
            dialog.show(fragmentManager, "dialog");
        }
        Functions.statisticsUserAction(tcLiveInfo.getId() + "", 21346);
    }

    @Override
    protected void onDestroy() {
        // The player is reset, released and set to null so a repeated destroy path skips it. The
        // call listener and the receiver registered in init are then stopped.
        super.onDestroy();
        if (null != mSuperPlayerView) {
            mSuperPlayerView.resetPlayer();
            mSuperPlayerView.release();
            mSuperPlayerView = null;
        }
        if (callingStateManager != null) {
            callingStateManager.stopListener();
        }
        GiftManager.getInstance().dismissGiftView();
        if (mRefreshReceiver != null){
            unregisterReceiver(mRefreshReceiver);
        }
    }


    /**
     * A new input dialog is created on every call. Sending posts a top-level comment with parent
     * -1. On success a local bean built from the text is added through the adapter, without a
     * reload.
     */
    private void showCommentInputView(final int position, final TextView tv_commentview, final int vid, final TCVideoInfo tcLiveInfo,
                                      boolean isReply, boolean isDocument) {
        inputCommentDialog = new TCInputCommentDialog(null, position, tv_commentview, isReply, isDocument);

        inputCommentDialog.setOnCommentClickListener(new TCInputCommentDialog.OnCommentSendListener() {
            @Override
            public void onCommentSend(final String finalText, final HashMap<String, String> replyHashNickAndAt) {
                // 统计评论
                Functions.statisticsUserAction(tcVideoInfo.getId() + "", 21362);
                SAFunctions.getInstance().statisticsVideoNewsComment(tcVideoInfo.getId() + "", tcVideoInfo.getTags(),tcVideoInfo.getTitle(), tcVideoInfo.getCategoryName(), tcVideoInfo.getUid(), tcVideoInfo.getNickname());
                // The empty view is hidden right away because a comment row is about to be added.
                if (llEmpty.getVisibility() == View.VISIBLE) {
                    llEmpty.setVisibility(View.GONE);
                }
                showCommentLoadingProgress();
                UgsvManager.getInstance(VideoCommentActivity.this).requestAddComment(vid, -1, null, finalText, new UgsvManager.AddCommentCallBack() {
                    @Override
                    public void onAddComment(String content) {
                        try {
                            // The stored mention map and the draft text are cleared only after the
                            // server accepts the comment, so a failed send keeps them.
                            if (inputCommentDialog != null && inputCommentDialog.hashMap != null) {
                                inputCommentDialog.hashMap.clear();
                            }
                            tv_commentview.setText("");
                            JSONObject jsonObject = new JSONObject(content);
                            // The new comment's id comes from the response "id" field, or stays 0
                            // when the field is missing.
                            int id = 0;
                            if (jsonObject.has("id")) {
                                id = jsonObject.optInt("id");
                            }
                            CommonUtils.showToastAtCenter(VideoCommentActivity.this, "评论成功");
                            TCVideoCommentBean groupData = new TCVideoCommentBean();
                            groupData.setId(id);
                            groupData.setUid(HuiXinLoginManager.getInstance().getHuiXinAccount());
                            groupData.setNickName(HuiXinLoginManager.getInstance().getDisplayName());
                            groupData.setAddTime(TimeUtil.getNow());
                            groupData.setLove(0);
                            groupData.setLove(false);
                            groupData.setContent(finalText);
                            groupData.setTotal(0);
                            if (videoCommentAdapter != null) {
                                videoCommentAdapter.addTheCommentData(groupData);
                            }
                            // Adds one to the video's comment count and broadcasts the change for
                            // this video.
                            refreshCommentCount(tcLiveInfo, true);
                            hideCommentLoadingProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAddCommentFail(String errorCode, String errorMsg) {
                        hideCommentLoadingProgress();
                        CommonUtils.showToastAtCenter(VideoCommentActivity.this, errorMsg);
                    }
                });
            }
        });
        // These flags are set after the constructor and before show. The show tag is the current
        // draft text.
        inputCommentDialog.isGoIMContact = isReply;
        inputCommentDialog.isOpenEmoji = isDocument;
        inputCommentDialog.show(getFragmentManager(), tv_commentview.getText().toString());
    }

    /**
     * Only positions inside mCommentDatas are handled. The reply dialog opens with childPosition 0
     * and the group flag true, and gets whether the comment belongs to the current user.
     */
    @Override
    public void onGroupItemClick(final int viewType, final int groupPosition, View view) {
        if (mCommentDatas.size() > groupPosition) {
            RecyclerViewData recyclerViewData = mCommentDatas.get(groupPosition);
            TCVideoCommentBean tcVideoCommentBean = (TCVideoCommentBean) recyclerViewData.getGroupItem().getGroupData();
            boolean isMySelfComment = videoCommentAdapter.isCommentSelf(tcVideoCommentBean.getUid());
            CommentReplyDialog replyDialog = new CommentReplyDialog(this, tcVideoInfo, recyclerViewData, groupPosition, 0, true, isMySelfComment, new CommentReplyDialog.OnCommentClickListener() {
                @Override
                public void onCommentClick(boolean isGroupItemClick, TCVideoInfo clickInfo, TCVideoCommentBean dataBean, int groupPos, TCVideoReplyBean commentBean) {
                    // 评论数据
                    replyComment(tv_commentview1, isGroupItemClick, clickInfo, dataBean, groupPos, commentBean);
                }
            });
            replyDialog.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * Both the group index and the reply index are checked against their lists before the dialog
     * is built, so a stale position opens nothing.
     */
    @Override
    public void onChildItemClick(int viewType, final int groupPosition, int childPosition, final View view) {
        if (mCommentDatas.size() > groupPosition) {
            RecyclerViewData recyclerViewData = mCommentDatas.get(groupPosition);
            TCVideoCommentBean tcVideoCommentBean = (TCVideoCommentBean) recyclerViewData.getGroupItem().getGroupData();
            List<TCVideoReplyBean> replyDataList = recyclerViewData.getGroupItem().getChildDatas();
            if (replyDataList.size() > childPosition) {
                boolean isMySelfComment = videoCommentAdapter.isCommentSelf(replyDataList.get(childPosition).getUid());
                CommentReplyDialog replyDialog = new CommentReplyDialog(this, tcVideoInfo, recyclerViewData, groupPosition, childPosition, false, isMySelfComment, new CommentReplyDialog.OnCommentClickListener() {
                    @Override
                    public void onCommentClick(boolean isGroupItemClick, TCVideoInfo clickInfo, TCVideoCommentBean dataBean, int groupPos, TCVideoReplyBean commentBean) {
                        // 这是评论条目
                        replyComment(tv_commentview1, isGroupItemClick, clickInfo, dataBean, groupPos, commentBean);
                    }
                });
                replyDialog.show(getFragmentManager(), "dialog");
            }
        }
    }

    /**
     * Both branches take the reply target uid from the group comment. A group click uses that
     * comment's name and id as the parent, and a reply click uses the chosen reply's name and id.
     */
    public void replyComment(TextView tv_commentview, boolean isGroupItemClick, TCVideoInfo clickInfo, TCVideoCommentBean dataBean, int groupPos, TCVideoReplyBean commentBean) {
        if (isGroupItemClick) {
            showReplyInputView(tv_commentview, isGroupItemClick, dataBean.getUid(), dataBean.getNickName(), groupPos, dataBean.getId(), clickInfo.getId(), clickInfo);
        } else {
            showReplyInputView(tv_commentview, isGroupItemClick, dataBean.getUid(), commentBean.getNickName(), groupPos, commentBean.getId(), clickInfo.getId(), clickInfo);
        }
    }

    /**
     * A group click removes the whole entry with its replies. A reply click removes one reply and
     * lowers the group's add-or-delete count, but never below 0. Either way the video count drops
     * by one.
     */
    public void deleteComment(TCVideoInfo clickInfo, boolean isGroupItemClick, int groupPos, int position) {
        if (isGroupItemClick) { // 删除评论的评论
            mCommentDatas.remove(groupPos);
        } else {// 删除评论的回复
            mCommentDatas.get(groupPos).getGroupItem().getChildDatas().remove(position);
            int commentCount = ((TCVideoCommentBean) mCommentDatas.get(groupPos).getGroupItem().getGroupData()).getAddOrDeleteNum();
            if (commentCount > 0) { // 评论减少
                ((TCVideoCommentBean) mCommentDatas.get(groupPos).getGroupItem().getGroupData()).setAddOrDeleteNum(commentCount - 1);
            }
        }
        if (videoCommentAdapter != null) {
            videoCommentAdapter.notifyRecyclerViewData();
        }
        // 刷新评论总数
        refreshCommentCount(clickInfo, false);
        // The empty view returns only when no entries of any kind are left in the list.
        if (mCommentDatas.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The draft is cleared first, and then a reply dialog opens with the target's uid and name.
     * pid becomes the parent id of the new comment, and position is the group row that gets the
     * reply.
     */
    private void showReplyInputView(final TextView tv_commentview, boolean isGroupItemClick, String replyUid, String replyName, final int position, final int pid, final int vid, final TCVideoInfo tcLiveInfo) {
        tv_commentview.setText("");
        inputCommentReplyDialog = new TCInputCommentDialog(null, 4, tv_commentview, true, replyUid, replyName);
        inputCommentReplyDialog.setOnCommentClickListener(new TCInputCommentDialog.OnCommentSendListener() {
            @Override
            public void onCommentSend(final String finalText, final HashMap<String, String> replyHashNickAndAt) {
                // 统计评论
                Functions.statisticsUserAction(tcVideoInfo.getId() + "", 21362);
                SAFunctions.getInstance().statisticsVideoNewsComment(tcVideoInfo.getId() + "", tcVideoInfo.getTags(),tcVideoInfo.getTitle(), tcVideoInfo.getCategoryName(), tcVideoInfo.getUid(), tcVideoInfo.getNickname());
                showCommentLoadingProgress();
                UgsvManager.getInstance(VideoCommentActivity.this).requestAddComment(vid, pid, null, finalText, new UgsvManager.AddCommentCallBack() {
                    @Override
                    public void onAddComment(String content) {
                        tv_commentview.setText("");
                        if (inputCommentReplyDialog != null && inputCommentReplyDialog.hashMap != null) {
                            inputCommentReplyDialog.hashMap.clear();
                        }
                        CommonUtils.showToastAtCenter(VideoCommentActivity.this, "评论成功");
                        try {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(content);
                            int id = 0;
                            if (jsonObject.has("id")) {
                                id = jsonObject.optInt("id");
                            }
                            TCVideoReplyBean replyBean = new TCVideoReplyBean();
                            replyBean.setId(id);
                            replyBean.setUid(HuiXinLoginManager.getInstance().getHuiXinAccount());
                            replyBean.setNickName(HuiXinLoginManager.getInstance().getDisplayName());
                            replyBean.setAddTime(TimeUtil.getNow());
                            replyBean.setLove(0);
                            replyBean.setLove(false);
                            replyBean.setContent(finalText);
                            replyBean.setTotal(0);

                            // The reply is attached to its group row through the adapter, then the
                            // video's comment count goes up by one and is broadcast.
                            if (videoCommentAdapter != null) {
                                videoCommentAdapter.addReplyData(replyBean, position);
                            }
                            refreshCommentCount(tcLiveInfo, true);
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        hideCommentLoadingProgress();
                        // The reply callbacks leave isLoading, the comment paging flag, alone.
                    }

                    @Override
                    public void onAddCommentFail(String errorCode, String errorMsg) {
                        hideCommentLoadingProgress();
                        CommonUtils.showToastAtCenter(VideoCommentActivity.this, errorMsg);
                    }
                });
            }
        });
        inputCommentReplyDialog.show(getFragmentManager(), "dialog");

    }

    /**
     * The count is parsed, moved by one and broadcast as "actionRefreshComment". For example "5"
     * becomes "6" when isPlus is true. A count that is not a number is caught, and no broadcast
     * goes out.
     */
    public void refreshCommentCount(TCVideoInfo tcLiveInfo, boolean isPlus) {
        try {
            int num = Integer.parseInt(tcLiveInfo.getCommentCount());
            tcLiveInfo.setCommentCount(isPlus ? (num + 1) + "" : (num - 1) + "");
            // 发送广播
            Intent intent = new Intent("actionRefreshComment");
            intent.putExtra("tcVideoInfo", tcLiveInfo);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result is applied on the UI thread because setAttentionStatus changes views.
     * followingType 1 or 2 counts as following, and any other value as not following.
     */
    private void getFollowRelation() {
        FollowManager.getInstance(VideoCommentActivity.this).requestFollowRelation(tcVideoInfo.getUid(), new FollowManager.GetRelationCallBack() {
            @Override
            public void onIsFollowing(final int followingType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isAttention = followingType == 1 || followingType == 2;
                        setAttentionStatus();
                    }
                });
            }
        });
    }

    /**
     * The button is made visible first, because setVideoData may have hidden it earlier. The
     * background must be a GradientDrawable or this cast throws.
     */
    public void setAttentionStatus() {
        if (tvAttention.getVisibility() == View.GONE) {
            tvAttention.setVisibility(View.VISIBLE);
        }
        GradientDrawable drawable = (GradientDrawable) tvAttention.getBackground();
        if (isAttention) {
            tvAttention.setText("已关注");
            drawable.setColor(getResources().getColor(R.color.color_gray_e5e5e5));
            tvAttention.setTextColor(getResources().getColor(R.color.gray99));
        } else {
            tvAttention.setText("关注");
            drawable.setColor(getResources().getColor(R.color.color_video_text_blue));
            tvAttention.setTextColor(getResources().getColor(com.solvator.app.sdk.R.color.white));
        }
        tvAttention.setBackground(drawable);
    }

    /**
     * The progress view is looked up on every call, not cached. showNow and hideNow are paired
     * with the visibility change.
     */
    public void showCommentLoadingProgress() {
        DilatingDotsProgressBar loadingProgress = findViewById(R.id.comment_loading_progress);
        loadingProgress.setVisibility(View.VISIBLE);
        loadingProgress.showNow();
    }

    public void hideCommentLoadingProgress() {
        DilatingDotsProgressBar loadingProgress = findViewById(R.id.comment_loading_progress);
        loadingProgress.setVisibility(View.GONE);
        loadingProgress.hideNow();
    }

    /**
     * Fullscreen hides the bottom bar and the runtime back button. onStopFullScreenPlay shows both
     * again.
     */
    @Override
    public void onStartFullScreenPlay() {
        ll_video_bottom.setVisibility(View.GONE);
        if (ivBack != null) ivBack.setVisibility(View.GONE);
    }

    @Override
    public void onStopFullScreenPlay() {
        ll_video_bottom.setVisibility(View.VISIBLE);
        if (ivBack != null) ivBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClickFloatCloseBtn() {

    }

    @Override
    public void onClickSmallReturnBtn() {

    }

    @Override
    public void onStartFloatWindowPlay() {

    }

    @Override
    public void onPlayError() {
    }

    /**
     * When playback ends, an end statistic is reported and the share panel is shown. Replay or a
     * new start hides the panel again.
     */
    @Override
    public void onPlayEnd() {
        Log.d(TAG, "onPlayEnd");
        Functions.statisticsUserAction(tcVideoInfo.getId() + "", 21343);
        llShare.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReplay() {
        Log.d(TAG, "onReplay");
        Functions.statisticsUserAction(tcVideoInfo.getId() + "", 21363);
        llShare.setVisibility(View.GONE);
    }

    @Override
    public void onStartPlayBegin() {

    }

    @Override
    public void onStartPlay() {
        Log.d(TAG, "onStartPlay");
        if (llShare.getVisibility() == View.VISIBLE) {
            llShare.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPausePlay() {
    }

    /**
     * Builds a single StockVo from the tag's name and code. Codes starting with "BI" open the
     * plate list with a MarketVo. Every other code, and a null code, opens the stock chart.
     */
    public void goToMinute(String stockName, String code) {
        Vector<StockVo> data = new Vector<StockVo>();
        data.add(new StockVo(stockName, code, -1, false));
        Bundle bundle = new Bundle();
        StockVo stock = data.get(0);
        String stockCode = stock.getCode();
        if (stockCode != null && stockCode.startsWith("BI")) {
            MarketVo marketVo = new MarketVo(stock.getName(), false, false, -1);
            bundle.putString("code", stock.getCode());
            bundle.putParcelable("market_vo", marketVo);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, PlateListScreen.class);
            startActivity(intent);
        } else {
            bundle.putParcelable("stock_vo", data.get(0));
            LinkageJumpUtil.gotoStockChart(this, data, 0, bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // 全屏时返回切回窗口模式
        if (mSuperPlayerView.getPlayMode() == 2) {
            // The mode switch goes through the player's controller callback, so the player handles
            // the change itself and the back press does not close the screen.
            mSuperPlayerView.mControllerCallback.onSwitchPlayMode(1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSuperPlayerView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When getPlayState() reports 2, the method returns early and neither the share panel nor
        // the player is changed.
        if (mSuperPlayerView.getPlayState() == 2) {
            return;
        }
        llShare.setVisibility(View.GONE);
        mSuperPlayerView.onResume();
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    /**
     * State 0 resumes the player. States 1, 2 and 3 pause it. Any other state is ignored.
     */
    @Override
    public void onCallStateChanged(int state) {
        switch (state) {
            case 0:
                // 播放声音
                mSuperPlayerView.onResume();
                break;
            case 1:
            case 2:
            case 3:
                mSuperPlayerView.onPause();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 17 with RESULT_OK shows the recharge success page. Other results are
        // passed to the base class and nothing more.
        if (resultCode == RESULT_OK && requestCode == 17) {
            GiftManager.getInstance().showChargeSuccessWebView();
        }
    }

    /**
     * Closes the screen when the deleted video's id matches the video shown right now. That video
     * changes when a related item is chosen. Other actions and intents without info are ignored.
     */
    private class RefreshReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !"actionRefreshDelete".equals(intent.getAction())) return;
            TCVideoInfo tcLiveInfo = (TCVideoInfo) intent.getSerializableExtra("tcVideoInfo");
            if (tcLiveInfo == null) return;

            if (tcLiveInfo.getId() == tcVideoInfo.getId()){
                finish();
            }
        }
    }

}
