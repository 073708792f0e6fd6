/*
 * Builds one page per TCVideoInfo in mdatas for the fragment's pager. Each page gets its own
 * TXVodPlayer, stored in playerInfoList under its page index, plus handlers for liking, following,
 * sharing, gifts, recording and opening the uploader's profile or live room. setPrimaryItem
 * records the visible page in mCurrentView, and several public helpers act only on that view. A
 * slide-up comment panel pages its list through fields shared by all pages (mDatas, page,
 * isLoading, isDatafinish, videoCommentAdapter), which expandAndLoadCommentList resets and
 * hideCommentView discards. Asynchronous follow, live-status, like, favourite and comment replies
 * write back into page views and the video beans.
 */
package com.tencent.qcloud.xiaoshipin.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.CircleWaveView;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pingan.pavideo.crash.utils.StringUtils;
import com.tencent.avsdk.control.GiftManager;
import com.tencent.avsdk.control.MyFavoriteManager;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.LiveOpenManager;
import com.tencent.im.utils.StringUtil;
import com.tencent.im.utils.TimeUtil;
import com.tencent.qcloud.xiaoshipin.common.FollowManager;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.activity.TCLiveListActivity;
import com.tencent.qcloud.xiaoshipin.common.bean.PlayerInfo;
import com.tencent.qcloud.xiaoshipin.common.bean.RecyclerViewData;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoCommentBean;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoCommentBean2;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoReplyBean;
import com.tencent.qcloud.xiaoshipin.common.decoration.SimplePaddingDecoration;
import com.tencent.qcloud.xiaoshipin.common.interfaces.VolumeListener;
import com.tencent.qcloud.xiaoshipin.common.listener.OnRecyclerViewListener;
import com.tencent.qcloud.xiaoshipin.common.utils.ConversionUtils;
import com.tencent.qcloud.xiaoshipin.common.utils.FunctionsUtils;
import com.tencent.qcloud.xiaoshipin.common.utils.MyClickListener;
import com.tencent.qcloud.xiaoshipin.common.utils.NoDoubleClickListener;
import com.tencent.qcloud.xiaoshipin.common.utils.TCConstants;
import com.tencent.qcloud.xiaoshipin.common.utils.TextSplitUtils;
import com.tencent.qcloud.xiaoshipin.common.widget.CommentReplyDialog;
import com.tencent.qcloud.xiaoshipin.common.widget.DilatingDotsProgressBar;
import com.tencent.qcloud.xiaoshipin.common.widget.MarqueeView;
import com.tencent.qcloud.xiaoshipin.common.widget.TCInputCommentDialog;
import com.tencent.qcloud.xiaoshipin.common.widget.UgsvMoonUtil;
import com.tencent.qcloud.xiaoshipin.common.widget.UgsvShareDialog;
import com.tencent.qcloud.xiaoshipin.common.widget.YALikeAnimationView;
import com.tencent.qcloud.xiaoshipin.mainui.TCMainActivity;
import com.tencent.qcloud.xiaoshipin.mainui.list.TCLiveListFragment;
import com.tencent.qcloud.xiaoshipin.videorecord.TCVideoRecordActivity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides acting as the pager's adapter, it receives volume key callbacks from the host activity
 * through VolumeListener. It also receives click and long-click events from the comment list
 * adapter, which it registers with itself in expandAndLoadCommentList.
 */
public class TCLiveListPagerAdapter extends PagerAdapter implements VolumeListener, OnRecyclerViewListener.OnItemClickListener, OnRecyclerViewListener.OnItemLongClickListener {

    /**
     * Source code fixed by the caller. It is compared against set values to decide whether the
     * guide overlay shows, what the record button does, whether like changes send refresh
     * broadcasts, and whether the comment panel opens by itself.
     */
    private final int from;
    TCLiveListFragment mFragment;
    private BaseActivity mActivity;
    private ITXVodPlayListener vodPlayListener;
    /**
     * The caller's list is kept by reference. getCount reads its size, every page and player
     * indexes into it, and getFollowRelation and prais write follow and like state back into its
     * beans.
     */
    private List<TCVideoInfo> mdatas;
    /**
     * Holds one entry per built page, tagged with its page index in pos. Lookups scan it linearly,
     * destroyItem removes every entry for a position, and onDestroy stops and drops them all.
     */
    ArrayList<PlayerInfo> playerInfoList = new ArrayList<>();
    private static final String TAG = TCLiveListPagerAdapter.class.getSimpleName();
    private TCCommentRecyclerAdapter videoCommentAdapter;
    AudioManager audiomanage;//音量管理器
    /**
     * 1-based number of the next comment page to request. It resets to 1 each time the panel opens
     * and advances only when a non-empty list arrives.
     */
    int page = 1;
    private List<TCVideoCommentBean> commentBeans;
    /**
     * Rows for the comment adapter. Each row is one comment group holding at most one child from
     * the server, and may be followed by a footer row once the list is exhausted. The field is
     * replaced whenever a page is built and cleared whenever the panel opens or reset runs.
     */
    private List<RecyclerViewData> mDatas;
    private Handler handler;
    /**
     * Together with isLoading, this guards loadCommentData. isLoading blocks overlapping requests,
     * and isDatafinish stops further requests once a short or empty page has arrived.
     */
    boolean isDatafinish;
    boolean isLoading;
    public TCInputCommentDialog inputCommentDialog;
    /**
     * -1 means the shown count has not been fixed yet, so refreshCommentCount first bases itself
     * on the video's own count. Page 1 of the comment list then overwrites it with the server
     * total.
     */
    int currCommentCount = -1;
    /**
     * Set while a like request is in flight, so repeated taps and double taps send only one
     * request. Both callbacks clear it, and so does building any page.
     */
    private boolean isLoveing = false;
    /**
     * Index of the visible video, set by the fragment through setCurrentPosition. getCollected,
     * refreshFollow and the panel's refresh toggling read it. It is separate from the position
     * parameter that instantiateItem captures for each page.
     */
    private int position;
    /**
     * Favourite state of the video at position. It is read when the share dialog opens, so it
     * holds whatever getCollected last set.
     */
    boolean collected = false;
    /**
     * Last positive live-status result from any page's request. Avatar taps do not use it; they
     * read the result tagged onto their own avatar.
     */
    private HuiXinLiveStatusVo.DataBean.ResultBean livingBean;

    /**
     * Registers this adapter for volume key callbacks when the host is one of the two known
     * activity types; with any other host, volumeUp and volumeDown are never called from here. The
     * Handler is bound to the looper of the constructing thread, which is the thread hideView
     * posts to.
     */
    public TCLiveListPagerAdapter(TCLiveListFragment mFragment, int from, BaseActivity activity, List<TCVideoInfo> list, ITXVodPlayListener listener) {
        this.mFragment = mFragment;
        this.from = from;
        this.mdatas = list;
        this.mActivity = activity;
        if (mActivity instanceof TCMainActivity) {
            ((TCMainActivity) mActivity).setOnVolumeListener(this);
        } else if (mActivity instanceof TCLiveListActivity) {
            ((TCLiveListActivity) mActivity).setOnVolumeListener(this);
        }
        vodPlayListener = listener;
        handler = new Handler();
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager builds nothing until a list is supplied.
        return mdatas == null ? 0 : mdatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself as the key, so identity comparison
        // is enough.
        return view == object;
    }

    private View mCurrentView;//当前需要使用的页卡
    /**
     * Last page for which refreshFollow ran. The pager calls setPrimaryItem repeatedly for the
     * same page, and this stops a follow request from being sent each time.
     */
    private View mCurrentRefreshView;//避免重复刷新
    private TCVideoInfo mCurrentVideoInfo;
    private RecyclerView mCurrentRecyclerView;
    private LinearLayoutManager mCurrentLinearLayoutManager;

    /**
     * Called by the pager for the page currently in front. It makes that view the target of the
     * per-page helpers and refreshes its follow state. The video info is taken from the argument,
     * but refreshFollow reads the position field.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentView = (View) object;
        if (mdatas != null && position < mdatas.size()) {
            mCurrentVideoInfo = mdatas.get(position);
            refreshFollow();
        }
    }

    /**
     * Inflates and wires one page. It reads volume levels for the volume bar, starts a live-status
     * request and, when needed, a follow request for the uploader, creates this page's player and
     * binds it to the page's video view. It either starts playback or waits behind a play icon.
     * All click handlers capture this page's views and tcLiveInfo, so they keep acting on their
     * own page after the visible page changes.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.i(TAG, "MyPagerAdapter instantiateItem, position = " + position);
        final TCVideoInfo tcLiveInfo = mdatas.get(position);
        // These flags belong to the whole adapter, so building any page clears them. A like still
        // in flight elsewhere no longer blocks liking, and the next count change rebases on the
        // video's own count.
        isLoveing = false;
        currCommentCount = -1;
        if (audiomanage == null) {
            audiomanage = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        }
        //音量调节器
        final int maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //获取当前值
        int currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_player_content_fg, null);
        // The view id equals the page index, which lets pages be told apart by id.
        itemView.setId(position);
        final YALikeAnimationView like = (YALikeAnimationView) itemView.findViewById(R.id.yalike);
        final DilatingDotsProgressBar mProgressBar = (DilatingDotsProgressBar) itemView.findViewById(R.id.loading_progress);
        mProgressBar.showNow();
        final DilatingDotsProgressBar mProgressBarComment = (DilatingDotsProgressBar) itemView.findViewById(R.id.comment_loading_progress);
        mProgressBarComment.showNow();
        mProgressBarComment.setVisibility(View.GONE);
        ImageView mImageViewPlay = (ImageView) itemView.findViewById(R.id.player_iv_paly);
        ImageView player_iv_cover = (ImageView) itemView.findViewById(R.id.player_iv_cover);
        final CircleImageView civ_avatar = (CircleImageView) itemView.findViewById(R.id.player_civ_avatar);
        final CircleWaveView wave = (CircleWaveView) itemView.findViewById(R.id.wave);
        final ImageView livingFlag = (ImageView) itemView.findViewById(R.id.name_zhibo);
        // Each page requests the uploader's live status. The response is also kept on this page's
        // avatar, so an avatar tap uses this page's own status.
        requestLivingStatus(mdatas.get(position).getUid(), civ_avatar, wave, livingFlag);
        final LottieAnimationView anim_folow_view = (LottieAnimationView) itemView.findViewById(R.id.anim_folow_view);
        // The animation plays at once, before the follow request completes. The request itself
        // uses the uid of this page's video, via the captured parameter position.
        anim_folow_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anim_folow_view.playAnimation();
                doAttention(mdatas.get(position).getUid());
            }
        });
        TextView player_tv_publisher_attention = (TextView) itemView.findViewById(R.id.player_tv_publisher_attention);
        // -1 makes the page ask the server for the relation, and the answer is stored back on the
        // bean. Any other value is used as it stands: 1 or 2 hide the follow button and show the
        // relation label. For example, a value of 2 gives an invisible follow button and a visible
        // label.
        if (tcLiveInfo.getAttentionType() == -1) {
            getFollowRelation(mdatas.get(position).getUid(), mdatas.get(position).getId() + "", anim_folow_view, (TextView) itemView.findViewById(R.id.player_tv_publisher_attention), (TextView) itemView.findViewById(R.id.tv_award));
        } else {
            anim_folow_view.setVisibility(tcLiveInfo.getAttentionType() == 1 || tcLiveInfo.getAttentionType() == 2 ? View.INVISIBLE : View.VISIBLE);
            player_tv_publisher_attention.setVisibility(
                    tcLiveInfo.getAttentionType() == 1 || tcLiveInfo.getAttentionType() == 2 ? View.VISIBLE : View.INVISIBLE);
        }
        final TextView tv_title = (TextView) itemView.findViewById(com.torvora.app.ocr.R.id.tv_title);
        final MarqueeView tv_music = (MarqueeView) itemView.findViewById(R.id.player_tv_publisher_music);
        TextView tv_name = (TextView) itemView.findViewById(R.id.player_tv_publisher_name);
        final ImageView iv_praise = (ImageView) itemView.findViewById(R.id.iv_praise);
        final TextView iv_praise_num = (TextView) itemView.findViewById(R.id.iv_praise_num);
        TextView iv_comment_num = (TextView) itemView.findViewById(R.id.iv_comment_num);
        RelativeLayout ll_comment = (RelativeLayout) itemView.findViewById(R.id.ll_comment);
        // The empty listener makes the panel clickable, so taps inside it are consumed by the
        // panel itself.
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        TextView comment_total = (TextView) itemView.findViewById(R.id.comment_total);
        ImageView comment_close = (ImageView) itemView.findViewById(R.id.comment_close);
        LinearLayout ll_comment_list = (LinearLayout) itemView.findViewById(R.id.ll_comment_list);
        final TextView tv_comment_no_more = (TextView) itemView.findViewById(R.id.tv_comment_no_more);

        //recyclerview加载
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        //设置RecyclerView 布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        final RecyclerView mRecyclerView = (RecyclerView) itemView.findViewById(R.id.comment_list);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new SimplePaddingDecoration(mActivity));

        TextView tv_comment_no = (TextView) itemView.findViewById(R.id.tv_comment_no);
        TextView comment = (TextView) itemView.findViewById(R.id.iv_share_num);
        // This reads the source from the fragment rather than the from field. For these four
        // values the share button is relabelled and given another icon; bounds must be set before
        // setCompoundDrawables will draw it.
        if (mFragment.getFrom() == 1 || mFragment.getFrom() == 7 || mFragment.getFrom() == 10 || mFragment.getFrom() == 11) {
            comment.setText("更多");
            Drawable drawable_share = mActivity.getResources().getDrawable(R.drawable.ugsv_myworks_more);
            drawable_share.setBounds(0, 0, drawable_share.getMinimumWidth(),
                    drawable_share.getMinimumHeight());
            comment.setCompoundDrawables(null, drawable_share, null, null);
        }

        //设置拖动条的监听
        SeekBar seebar = (SeekBar) itemView.findViewById(R.id.seekVideo);
        seebar.setProgress(0);
        ProgressBar progressVolume = (ProgressBar) itemView.findViewById(R.id.progressVolume);
        // The volume bar uses the stream's own scale. With a maximum of 15 and a current level of
        // 6, it shows 6 of 15.
        progressVolume.setMax(maxVolume);
        progressVolume.setProgress(currentVolume);
        final TextView tv_commentview = (TextView) itemView.findViewById(R.id.tv_commentview);
        final TextView tv_commentview1 = (TextView) itemView.findViewById(R.id.tv_commentview1);
        final RelativeLayout rl_home_long_press = (RelativeLayout) itemView.findViewById(R.id.rl_home_long_press);
        final RelativeLayout rl_home_long_press_center = (RelativeLayout) itemView.findViewById(R.id.rl_home_long_press_center);
        ImageView iv_home_save = (ImageView) itemView.findViewById(R.id.iv_home_save);
        ImageView iv_home_not_interest = (ImageView) itemView.findViewById(R.id.iv_home_not_interest);
        GlideCacheUtil.getInstance().loadImage(mActivity, tcLiveInfo.getCoverUrl(), player_iv_cover, R.drawable.ugsv_video_bg);
        GlideCacheUtil.getInstance().loadImage(mActivity, CommonUtils.getAvatar(tcLiveInfo.getUid()), civ_avatar, R.drawable.nim_avatar_default);
        // A page whose live-status reply was positive carries the result as a tag on the avatar,
        // so the tap enters that live room. Without the tag, the tap opens the uploader's profile
        // instead.
        civ_avatar.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                HuiXinLiveStatusVo.DataBean.ResultBean pageLivingBean = (HuiXinLiveStatusVo.DataBean.ResultBean) civ_avatar.getTag(R.id.player_civ_avatar);
                if (pageLivingBean != null) {
                    LiveEnterManager.getInstance().enterLiveRoom(mActivity, pageLivingBean.getRoomid(), pageLivingBean.getId(), 15);
                } else {
                    HuixinPersonalHomePageActivity.startActivityWithDestTab(mActivity, tcLiveInfo.getUid(), 103);
                }
            }
        });
        if (!TextUtils.isEmpty(tcLiveInfo.getTitle())) {
            TextSplitUtils.getInstance().disposeTextAuto(mActivity, tv_title, tcLiveInfo.getTitle());
        }
        tv_title.setVisibility(TextUtils.isEmpty(tcLiveInfo.getTitle()) ? View.INVISIBLE : View.VISIBLE);
        // An empty nickname on the bean falls back to a name looked up by uid. The same name is
        // used for the name label and the music marquee.
        final String name = TextUtils.isEmpty(tcLiveInfo.getNickname()) ? CommonUtils.getNickname(tcLiveInfo.getUid()) : tcLiveInfo.getNickname();
        tv_name.setText("@" + name);
        tv_name.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                HuixinPersonalHomePageActivity.startActivityWithDestTab(mActivity, tcLiveInfo.getUid(), 103);
            }
        });
        tv_music.setContent(name + "的原声");
        if ("1".equals(tcLiveInfo.getLoveStatus())) {
            iv_praise.setImageResource(R.drawable.ugsv_praise);
        } else {
            iv_praise.setImageResource(R.drawable.ugsv_unpraise);
        }
        // The like count is stored as a string and must parse as an integer, or building the page
        // throws NumberFormatException.
        iv_praise_num.setText(ConversionUtils.conversionNumber(Integer.parseInt(tcLiveInfo.getLikeCount())));
        iv_praise.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                prais(tcLiveInfo, iv_praise, iv_praise_num, false);
            }
        });
        iv_comment_num.setText(ConversionUtils.conversionNumber(Integer.parseInt(tcLiveInfo.getCommentCount())));
        // The guide overlay shows only on the first page, when from is 0, and only while the
        // needGuide preference is unset or true.
        itemView.findViewById(R.id.rl_guide).setVisibility(from == 0 && position == 0 && mActivity.getSharedPreferences("ugsv_guide", Context.MODE_PRIVATE).getBoolean("needGuide", true) ? View.VISIBLE : View.GONE);
        // The tap stores this page's video, list and layout manager as the current ones, so move
        // and the reply dialogs act on this panel. It then opens the panel with cid 0.
        iv_comment_num.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                mCurrentVideoInfo = tcLiveInfo;
                mCurrentRecyclerView = mRecyclerView;
                mCurrentLinearLayoutManager = linearLayoutManager;
                expandAndLoadCommentList(0, tv_comment_no_more, mRecyclerView, linearLayoutManager, ll_comment, ll_comment_list, tcLiveInfo, comment_total, tv_comment_no, tv_commentview1);
            }
        });

        comment.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Functions.statisticsUserAction(FunctionsUtils.getFuntionsJsonFromInfo(tcLiveInfo), 20981);
                // The dialog is told whether the logged-in account owns the video, and is given
                // the collected value as it stands at the moment of the tap.
                UgsvShareDialog dialog = new UgsvShareDialog(mActivity, mFragment, tcLiveInfo, HuiXinLoginManager.getInstance().getHuiXinAccount().equals(tcLiveInfo.getUid()), 0, collected);
                dialog.show(mActivity.getFragmentManager(), "dialog");
            }
        });
        com.android.dazhihui.ui.widget.CircleImageView iv_add_focus = (com.android.dazhihui.ui.widget.CircleImageView) itemView.findViewById(R.id.player_civ_record);
        // For these source values the record button gets another icon and opens the live check.
        // For all other values it logs an action and starts recording.
        if (from == 8 || from == 7 || from == 10 || from == 11) {
            iv_add_focus.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.live_living_ugsv));
        }
        iv_add_focus.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (from == 8 || from == 7 || from == 10 || from == 11) {
                    LiveOpenManager.getInstance().checkToOpenLive(mActivity);
                } else {
                    Functions.statisticsUserAction("", 20991);
                    TCVideoRecordActivity.start(mActivity);
                }
            }
        });
        TextView tv_award = (TextView) itemView.findViewById(R.id.tv_award);
        tv_award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gift view is opened for the uploader with this video's title and id. The
                // statistics action then depends on the video type, and types other than 0 and 1
                // log nothing.
                GiftManager.getInstance().showGiftView(mActivity, tcLiveInfo.getUid(), 54, tcLiveInfo.getTitle(), tcLiveInfo.getId() + "");
                if (tcLiveInfo.getType() == 0) {
                    Functions.statisticsUserAction("", 21455);
                } else if (tcLiveInfo.getType() == 1) {
                    Functions.statisticsUserAction("", 21454);
                }
            }
        });
        final TXCloudVideoView mTXCloudVideoView = (TXCloudVideoView) itemView.findViewById(R.id.player_cloud_view);
        iv_home_save.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                rl_home_long_press.setVisibility(View.INVISIBLE);
                // Only a value that StringUtils.isUrl accepts is passed to the fragment for
                // saving; otherwise a toast is shown. The long-press menu is hidden in both cases.
                if (StringUtils.isUrl(tcLiveInfo.getUrl())) {
                    mFragment.saveVideo(tcLiveInfo.getUrl());
                } else {
                    CommonUtils.showToastAtCenter(mActivity, "视频链接异常，无法保存");
                }
            }
        });
        // Every built page gets its own player, including pages the pager builds ahead of the
        // visible one. They all share vodPlayListener, which can map events back to a page through
        // findPlayerInfo(TXVodPlayer).
        final PlayerInfo playerInfo = instantiatePlayerInfo(position);
        playerInfo.playerView = mTXCloudVideoView;
        playerInfo.txVodPlayer.setPlayerView(mTXCloudVideoView);
        // The cover stays until this page's player begins (see hideCoverImage).
        player_iv_cover.setVisibility(View.VISIBLE);

        // With auto-play off, the player is paused, the play icon shows and the loading dots hide.
        // With auto-play on, playback starts as soon as the page is built, before it becomes
        // visible.
        if (!TCConstants.isAutoPlay) {
            playerInfo.txVodPlayer.pause();
            mImageViewPlay.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        } else {
            playerInfo.txVodPlayer.startPlay(playerInfo.playURL);
            GlideCacheUtil.getInstance().loadImage(mActivity, tcLiveInfo.getCoverUrl(), player_iv_cover, R.drawable.ugsv_video_bg);
            mImageViewPlay.setVisibility(View.INVISIBLE);
        }

        final ImageView play = mImageViewPlay;
        // A single tap first closes an open comment panel. Otherwise it toggles playback through
        // the fragment, unless the like animation is showing. A double tap calls prais with
        // isChangeToLove set, so it can only like and never unlike.
        mTXCloudVideoView.setOnClickListener(new MyClickListener(ll_comment, new MyClickListener.MyClickCallBack() {
            @Override
            public void oneClick() {
                if (ll_comment.getVisibility() == View.VISIBLE) {
                    hideCommentView(ll_comment, ll_comment_list, position);
                } else {
                    //判断赞是否显示
                    if (like.isShowing()) {
                        return;
                    }
                    mFragment.pauseOrStart(play, playerInfo.playURL);
                }
            }

            @Override
            public void doubleClick() {
                prais(tcLiveInfo, iv_praise, iv_praise_num, true);
            }
        }));
        comment_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommentView(ll_comment, ll_comment_list, position);
            }
        });

        // These lists are shared by every page and are replaced each time any page is built.
        commentBeans = new ArrayList<>();
        mDatas = new ArrayList<>();
        // Emoticon codes in the draft text are turned into images before the draft is handed to
        // the input dialog as type 1. Type 2 is used for the panel's own input line.
        tv_commentview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpannableStringBuilder builder = UgsvMoonUtil.replaceEmoticons(mActivity, tv_commentview.getText().toString(), 0.45f, 1);
                tv_commentview.setText(builder);
                showCommentInputView(1, tv_commentview, tcLiveInfo.getId(), tcLiveInfo, false, false);
            }
        });
        tv_commentview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInputView(2, tv_commentview1, tcLiveInfo.getId(), tcLiveInfo, false, false);
            }
        });
        // The @ and emoji icons open the same dialog as the text field, with a flag set so it
        // starts on the contact picker or the emoji panel.
        itemView.findViewById(R.id.iv_commentview_at).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInputView(1, tv_commentview, tcLiveInfo.getId(), tcLiveInfo, true, false);
            }
        });
        itemView.findViewById(R.id.iv_commentview_emoj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInputView(1, tv_commentview, tcLiveInfo.getId(), tcLiveInfo, false, true);
            }
        });
        itemView.findViewById(R.id.iv_commentview_at1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInputView(2, tv_commentview1, tcLiveInfo.getId(), tcLiveInfo, true, false);
            }
        });
        itemView.findViewById(R.id.iv_commentview_emoj1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentInputView(2, tv_commentview1, tcLiveInfo.getId(), tcLiveInfo, false, true);
            }
        });
        // With source 4, a single video and a non-zero cid, the comment panel opens as soon as the
        // page is built, and its list request is made with that cid instead of 0.
        if (from == 4 && mdatas.size() == 1 && mdatas.get(0).getCid() != 0) {
            expandAndLoadCommentList(mdatas.get(0).getCid(), tv_comment_no_more, mRecyclerView, linearLayoutManager, ll_comment, ll_comment_list, tcLiveInfo, comment_total, tv_comment_no, tv_commentview1);
        }

        seebar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            /**
             * 当SeekBar进行滑动执行
             */
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged,seekBar.getProgress():" + seekBar.getProgress() + ",progress:" + progress + "fromUser:" + fromUser);
                seekBar.setProgress(seekBar.getProgress());
            }

            /**
             * 当SeekBar开始滑动时执行
             */
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d(TAG, "onStartTrackingTouch,seekBar.getProgress():" + seekBar.getProgress());
                // Playback pauses while the thumb is dragged and resumes when the drag ends.
                playerInfo.txVodPlayer.pause();
            }

            /**
             * 当SeekBar停止滑动时执行
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is taken as a percentage of mDuration, in the same unit as mDuration.
                // With progress 40 and a duration of 30, the player seeks to 12.0.
                float mSeekPos = seekBar.getProgress() / 100.0f * mDuration;
                Log.d(TAG, "onStopTrackingTouch,seekBar.getProgress():" + seekBar.getProgress() + ",seekTo:" + mSeekPos);
                playerInfo.txVodPlayer.seek(mSeekPos);
                playerInfo.txVodPlayer.resume();
                seekBar.setProgress(seekBar.getProgress());
            }
        });
        // The page view is both the child added to the container and the key returned to the
        // pager; isViewFromObject depends on this.
        container.addView(itemView);
        return itemView;
    }

    private TextView tvComment1;

    /**
     * Resets the shared paging state, attaches the adapter (creating it if needed), slides the
     * panel in and starts loading only when the animation ends. While the panel is open the pager
     * cannot scroll, and on the first video the fragment's refresh is off. The scroll listener
     * fetches further pages with the same cid.
     */
    private void expandAndLoadCommentList(final int cid, final TextView tv_comment_no_more, final RecyclerView mRecyclerView, final LinearLayoutManager linearLayoutManager, final RelativeLayout ll_comment, final LinearLayout ll_comment_list, final TCVideoInfo tcLiveInfo, final TextView comment_total, final TextView tv_comment_no, final TextView tv_commentview1) {
        tvComment1 = tv_commentview1;
        page = 1;
        isLoading = false;
        isDatafinish = false;
        tv_comment_no_more.setVisibility(View.GONE);
        commentBeans.clear();
        mDatas.clear();
        // reset sets the adapter to null, so after the panel has been closed a new adapter is
        // built here around the current mDatas, with this class as its click and long-click
        // listener.
        if (null == videoCommentAdapter) {
            videoCommentAdapter = new TCCommentRecyclerAdapter(mActivity, this, mDatas, tcLiveInfo);
            videoCommentAdapter.setOnItemClickListener((OnRecyclerViewListener.OnItemClickListener) this);
            videoCommentAdapter.setOnItemLongClickListener((OnRecyclerViewListener.OnItemLongClickListener) this);
        }
        mRecyclerView.setAdapter(videoCommentAdapter);
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_in_from_bottom);
        ll_comment.clearAnimation();
        ll_comment.startAnimation(animation);
        ll_comment.setVisibility(View.VISIBLE);
        // hideCommentView detaches the list from the panel, so it is attached again here only when
        // it has no parent, which avoids adding it twice.
        if (ll_comment_list.getParent() == null) {
            ll_comment.addView(ll_comment_list);
        }
        // Vertical swipes must scroll the comment list rather than change the video, so pager
        // scrolling stays off until hideCommentView turns it back on.
        mFragment.mVerticalViewPager.setIsCanScroll(false);
        if (position == 0) {
            mFragment.setRefreshEnable(false);
        }
        isCommentViewVisible = true;

        // The listener is set after startAnimation and still fires, because the animation runs
        // later on the UI thread. It delays the first request until the panel has fully slid in.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadCommentData(cid, tcLiveInfo, mRecyclerView, comment_total, tv_comment_no, tv_comment_no_more);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // A drag that begins with the list already scrolled to its end loads more.
                    // With extent 800, offset 1200 and range 2000, the sum equals the range, so
                    // the list counts as being at the bottom.
                    if (recyclerView.computeVerticalScrollOffset() > 0) {
                        int v = recyclerView.computeVerticalScrollExtent();
                        int v1 = recyclerView.computeVerticalScrollOffset();
                        int v2 = recyclerView.computeVerticalScrollRange();
                        boolean b = v + v1 == v2;
                        Log.i(TAG, "stest extent:" + v + " offset;" + v1 + "=" + (v + v1) + "  range:" + v2 + " isBottom:" + (b) + " 下滑:" + isSlidingToLast);
                        if (b) {
                            if (!isLoading && !isDatafinish) {//当前已经到底了，但还是滑动，说明还有数据
                                loadCommentData(cid, tcLiveInfo, mRecyclerView, comment_total, tv_comment_no, tv_comment_no_more);
                            }
                            Log.i(TAG, "stest 滑动到底部了");
                        }
                    }
                }
            }

            boolean isSlidingToLast = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                isSlidingToLast = dy > 0;
                // Prefetching starts while scrolling down within five rows of the end. With 20
                // rows, a last visible index of 15 meets 15 >= 15 and requests the next page,
                // unless a load is running or the data is finished.
                if (linearLayoutManager.findLastVisibleItemPosition() >= linearLayoutManager.getItemCount() - 5 && dy > 0 && !isLoading && !isDatafinish) {
                    loadCommentData(cid, tcLiveInfo, mRecyclerView, comment_total, tv_comment_no, tv_comment_no_more);
                }
            }
        });
    }

    /**
     * Sends the follow request. The empty callback changes nothing here; the button's look changes
     * only through the animation played by the caller and the next follow refresh.
     */
    private void doAttention(String accid) {
        FollowManager.getInstance(mActivity).requestPersonFollow(accid, new FollowManager.OnPersonFollowlistCallBack() {
            @Override
            public void onPersonFollow() {

            }
        });
    }

    /**
     * Asks the server whether the uid is live, only when both the app login and the IM login are
     * active. Otherwise nothing is sent and the page keeps its layout defaults. The signed POST
     * body lists the uid. On the reply, a matching online result tags the avatar and shows the
     * wave and the live flag; any other result clears them.
     */
    private void requestLivingStatus(final String uid, CircleImageView avatar, CircleWaveView wave, ImageView livingFlag) {
        if (UserManager.getInstance().isLogin() && HuiXinLoginManager.getInstance().isImLoggedIn()) {
            HttpRequest2 request = new HttpRequest2();
            request.setHost(NetworkConfig.IM_SERVER_URL + "/im/room/status");
            request.setMethodPost();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            String qid = CheckSumBuilder.generateRandom();

            request.setUrl("application/json");
            JSONObject o = new JSONObject();
            try {
                o.put("qid", qid);
                o.put("dzhtoken", TokenManager.getInstance().getToken());
                JSONArray array = new JSONArray();
                array.put(uid);
                o.put("accid", array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String body = o.toString();
            // The Date header uses a fixed English, GMT pattern, so it does not depend on the
            // device's locale or time zone. The same string goes into the signature below.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String PAHeaderDateString = sdf.format(calendar.getTime());
            request.addHeader("Date", PAHeaderDateString);
            String versionName = AppSettings2.getScreenInfo().getVersionName();
            request.addHeader("Version", versionName);
            String md5 = CheckSumBuilder.getMD5(body);
            String sign = null;
            try {
                // The signature covers the MD5 of the body, the qid inside the body and the Date
                // header, so any change to those three after this point would no longer match it.
                // If encoding fails, the header is sent as null.
                sign = CheckSumBuilder.getSignature(CheckSumBuilder.KEY, md5, qid, PAHeaderDateString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            request.addHeader("Signature", sign);
            request.setBody(body.getBytes());
            request.setListener(new ResponseListener2() {
                @Override
                public void handleResponse(Request2 request, Response2 response) {
                    try {
                        RawResponse mRawResponse = (RawResponse) (response);
                        String data = new String(mRawResponse.getData());
                        if (!TextUtils.isEmpty(data)) {
                            HuiXinLiveStatusVo huiXinLiveStatusVo = new Gson().fromJson(data, HuiXinLiveStatusVo.class);
                            if (huiXinLiveStatusVo != null && huiXinLiveStatusVo.getData() != null && huiXinLiveStatusVo.getData().getResult() != null) {
                                for (HuiXinLiveStatusVo.DataBean.ResultBean resultBean : huiXinLiveStatusVo.getData().getResult()) {
                                    // Each result overwrites the page state, so the last entry in
                                    // the array decides. An entry counts as live only when its id
                                    // equals the requested uid and online is 1.
                                    if (TextUtils.isEmpty(resultBean.getId()) || !(uid.equals(resultBean.getId())) || resultBean.getOnline() != 1) {
                                        livingBean = null;
                                        avatar.setTag(R.id.player_civ_avatar, null);
                                        avatar.setAnimate(false);
                                        wave.setVisibility(View.GONE);
                                        livingFlag.setVisibility(View.GONE);
                                    } else {
                                        livingBean = resultBean;
                                        avatar.setTag(R.id.player_civ_avatar, resultBean);
                                        wave.setVisibility(View.VISIBLE);
                                        livingFlag.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Timeouts and network errors are ignored, leaving the avatar and indicators as
                // they were laid out.
                @Override
                public void handleTimeout(Request2 request) {

                }

                @Override
                public void netException(Request2 request, Exception e) {

                }
            });
            NetworkManager.getInstance().send(request);
        }
    }

    /**
     * When the uploader is the logged-in user, the follow button and the award entry are hidden
     * and nothing is requested. Otherwise two independent requests run, and each posts its result
     * to the UI thread. The follow relation sets the button, the label and the bean's
     * attentionType, while the live query alone decides whether the award entry shows.
     */
    private void getFollowRelation(final String accid, final String broadCastId, final LottieAnimationView anim_folow_view, final TextView tvAttention, final TextView tv_award) {

        if (accid.equals(UserManager.getInstance().getUserName())) {
            anim_folow_view.setVisibility(View.GONE);
            tv_award.setVisibility(View.GONE);
        } else {
            FollowManager.getInstance(mActivity).requestFollowRelation(accid, new FollowManager.GetRelationCallBack() {
                @Override
                public void onIsFollowing(final int status) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Relation 1 or 2 hides the follow button and shows a label naming the
                            // relation; any other value shows the button. The label text is set
                            // only for 1 and 2.
                            anim_folow_view.setVisibility(status == 1 || status == 2 ? View.INVISIBLE : View.VISIBLE);
                            tvAttention.setVisibility(status == 1 || status == 2 ? View.VISIBLE : View.INVISIBLE);
                            if (status == 2) {//双向关注
                                tvAttention.setText("你的好友");
                            } else if (status == 1) {
                                tvAttention.setText("你的关注");
                            }
                            // The result is written to the video that made the request, found by
                            // its id.
                            for (TCVideoInfo info : mdatas) {
                                if (broadCastId.equals(info.getId() + "")) {
                                    info.setAttentionType(status);
                                }
                            }
                        }
                    });
                }
            });
            // The award entry shows only when the reply has a Result object whose status is 1. A
            // failed query hides it.
            LiveManager.getInstance(mActivity).queryLiveStatus(accid, new LiveManager.OnLiveQueryListener() {
                @Override
                public void onLiveQuerySuccess(final JSONObject joStatus) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = joStatus.optJSONObject("Result");
                            tv_award.setVisibility(jsonObject != null && jsonObject.optInt("status") == 1 ? View.VISIBLE : View.GONE);
                        }
                    });
                }

                @Override
                public void onLiveQueryFailed() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_award.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }

    /**
     * Works out whether the video at position is a favourite. The flag first clears, then takes
     * the value of the cached map and is finally replaced by the server check when it succeeds. A
     * position past the end leaves it false, and a failed check keeps the cached answer.
     */
    public void getCollected() {
        collected = false;
        if (position >= mdatas.size()) {
            return;
        }
        String videoid = mdatas.get(position).getId() + "";
        if (TextUtils.isEmpty(videoid)) {
            return;
        }
        if (MyFavoriteManager.collectsMap != null && MyFavoriteManager.collectsMap.containsKey(videoid)) {
            collected = true;
        }
        List<String> list = new ArrayList<String>();
        list.add(videoid);
        MyFavoriteManager.getInstance().checkVerFavorite(mActivity, list, new MyFavoriteManager.CheckCallback() {

            @Override
            public void callbackSuc(HashMap<String, String> collects) {
                if (collects != null && collects.containsKey(videoid)) {
                    collected = true;
                } else {
                    collected = false;
                }
            }

            @Override
            public void callbackErr() {

            }
        });
    }

    public void refreshFollow() {
        refreshFollow(false);
    }

    /**
     * Re-reads the follow relation for the current page view, using the video at the position
     * field. Without force, it runs at most once per distinct view.
     */
    public void refreshFollow(boolean force) {
        if (mCurrentView != null) {
            if (mCurrentRefreshView == mCurrentView && !force) {
                return;
            }
            mCurrentRefreshView = mCurrentView;
            Log.i(TAG, "refreshFollow  getFollowRelation");

            if (position >= mdatas.size()) {
                return;
            }
            getFollowRelation(mdatas.get(position).getUid(), mdatas.get(position).getId() + "",
                    (LottieAnimationView) mCurrentView.findViewById(R.id.anim_folow_view),
                    (TextView) mCurrentView.findViewById(R.id.player_tv_publisher_attention),
                    (TextView) mCurrentView.findViewById(R.id.tv_award));
        }
    }

    /**
     * Drops the comment rows and the adapter, so the next panel opening builds a new adapter over
     * fresh data.
     */
    public void reset() {
        if (mDatas != null) {
            mDatas.clear();
        }
        videoCommentAdapter = null;
    }


    /**
     * Opens the personal page for accid with the current token appended. It then tells the
     * fragment to refresh, since following state may change there.
     */
    public void goToPersonal(String accid) {
        LinkageJumpUtil
                .gotoPageAdv(NetworkConfig.PERSONAL_PAGE_URL + "un=" + accid + "&token=" + TokenManager.getInstance().getToken(), mActivity, "", null);
        mFragment.setNeedRefresh(true);

    }


    /**
     * Shared by volumeUp and volumeDown through hideView: the number of presses since the volume
     * bar was last hidden, the time of the latest press, and the delay in milliseconds before
     * hiding.
     */
    private int clickCount = 0;
    private long exitTime = 0;
    private static int timeout = 2000;

    /**
     * Toggles the like state through the server and updates the icon, the count and the bean only
     * after the request succeeds. A double tap on an already liked video does nothing, and only
     * one request can be in flight at a time. The favourite statistic is sent only when the video
     * is currently not liked.
     */
    public void prais(final TCVideoInfo tcLiveInfo, final ImageView iv_praise, final TextView iv_praise_num, boolean isChangeToLove) {
        if (isChangeToLove && tcLiveInfo.getLoveStatus().equals("1")) {
            return;
        }
        if (isLoveing) {
            return;
        }
        isLoveing = true;
        if (tcLiveInfo.getLoveStatus().equals("0")) {
            SAFunctions.getInstance().statisticsVideoFavorite(tcLiveInfo.getId() + "", tcLiveInfo.getTags(), tcLiveInfo.getTitle(), tcLiveInfo.getCategoryName(),
                    tcLiveInfo.getUid(),tcLiveInfo.getNickname());
        }
        // The requested state is the opposite of the current one: a bean with "1" asks for "0",
        // and any other value asks for "1".
        UgsvManager.getInstance(mActivity).requestVideoLove(tcLiveInfo.getId(), tcLiveInfo.getLoveStatus().equals("1") ? "0" : "1", new UgsvManager.VideoLoveCallBack() {
            @Override
            public void onVideoLove(String message) {
                isLoveing = false;
                if (from == 1 || from == 2) {
                    mActivity.sendBroadcast(new Intent("refresh_zan_list"));
                    if (UserManager.getInstance().getUserName().equals(tcLiveInfo.getUid())) {
                        mActivity.sendBroadcast(new Intent("refresh_mine_list"));
                    }
                }
                // With likeCount "7" and status "0", success sets status "1", shows 8 and plays
                // the grow animation. Unliking from "8" shows 7, and a count of 0 stays at 0
                // because the decrement is skipped.
                int praise_num = Integer.parseInt(tcLiveInfo.getLikeCount());
                if (tcLiveInfo.getLoveStatus().equals("1")) {
                    tcLiveInfo.setLoveStatus("0");
                    iv_praise.setImageResource(R.drawable.ugsv_unpraise);
                    if (praise_num >= 1) {
                        iv_praise_num.setText(ConversionUtils.conversionNumber(praise_num - 1));
                        tcLiveInfo.setLikeCount(String.valueOf(praise_num - 1));
                    }
                } else {
                    tcLiveInfo.setLoveStatus("1");
                    iv_praise.setImageResource(R.drawable.ugsv_praise);
                    iv_praise_num.setText(ConversionUtils.conversionNumber(praise_num + 1));
                    tcLiveInfo.setLikeCount(String.valueOf(praise_num + 1));
                    Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.ugsv_largen);
                    iv_praise.clearAnimation();
                    iv_praise.startAnimation(animation);
                }
            }

            @Override
            public void onVideoLoveFail(String code, String message) {
                isLoveing = false;
                CommonUtils.showToastAtCenter(mActivity, message);
            }
        });
    }

    /**
     * Opens the input dialog for a top-level comment. On send, it replaces each map key in the
     * text, posts the comment, then adds a local copy to the list and raises the shown count. type
     * chooses which input line the dialog writes back to, and the two flags open it on contacts or
     * on emoji.
     */
    private void showCommentInputView(final int type, final TextView tv_commentview, final int vid, final TCVideoInfo tcLiveInfo, boolean isGoIMContact, boolean isOpenEmoji) {
        inputCommentDialog = new TCInputCommentDialog(this, type, tv_commentview, isGoIMContact, isOpenEmoji);
        final boolean finalIsOpenEmoji = isOpenEmoji;
        final boolean finalIsGoIMContact = isGoIMContact;
        inputCommentDialog.setOnCommentClickListener(new TCInputCommentDialog.OnCommentSendListener() {
            @Override
            public void onCommentSend(String f, HashMap<String, String> hashMap) {
                SAFunctions.getInstance().statisticsVideoComment(tcLiveInfo.getId() + "", tcLiveInfo.getTags(), tcLiveInfo.getTitle(), tcLiveInfo.getCategoryName(),
                        tcLiveInfo.getUid(),tcLiveInfo.getNickname());
                JSONArray accidList = UgsvManager.getAccidList(hashMap);
                // Each key found in the typed text is replaced by its mapped value before sending.
                // The accid list is built from the same map first, so it reflects every entry
                // whether or not it still appears in the text.
                if (hashMap != null && hashMap.size() > 0) {
                    for (String s : hashMap.keySet()) {
                        f = f.replace(s, hashMap.get(s));
                    }
                }
                final String finalF = f;

                // Posting is allowed while the panel is closed, so an adapter is created here if
                // none exists yet, over the current mDatas.
                if (null == videoCommentAdapter) {
                    videoCommentAdapter = new TCCommentRecyclerAdapter(mActivity, TCLiveListPagerAdapter.this, mDatas, tcLiveInfo);
                }
                showCommentLoadingProgress();

                // The parent id is -1 here, whereas showReplyInputView passes the id of the
                // comment or reply being answered.
                UgsvManager.getInstance(mActivity).requestAddComment(vid, -1, accidList, finalF, new UgsvManager.AddCommentCallBack() {
                    @Override
                    public void onAddComment(String message1) {
                        try {
                            if (inputCommentDialog != null && inputCommentDialog.hashMap != null) {
                                inputCommentDialog.hashMap.clear();
                            }
                            tv_commentview.setText("");
                            JSONObject jsonObject = new JSONObject(message1);
                            // A reply without an id leaves the local copy with id 0. The copy
                            // carries the current account, the current time, no likes and no
                            // replies.
                            int id = 0;
                            if (jsonObject.has("id")) id = jsonObject.optInt("id");
                            CommonUtils.showToastAtCenter(mActivity, "评论成功");
                            TCVideoCommentBean tcVideoCommentBean = new TCVideoCommentBean();
                            tcVideoCommentBean.setId(id);
                            tcVideoCommentBean.setUid(HuiXinLoginManager.getInstance().getHuiXinAccount());
                            tcVideoCommentBean.setNickName(HuiXinLoginManager.getInstance().getDisplayName());
                            tcVideoCommentBean.setAddTime(TimeUtil.getNow());
                            tcVideoCommentBean.setLove(Integer.valueOf(0));
                            tcVideoCommentBean.setLove(false);
                            tcVideoCommentBean.setContent(finalF);
                            tcVideoCommentBean.setTotal(0);
                            if (null != videoCommentAdapter) {
                                videoCommentAdapter.addTheCommentData(tcVideoCommentBean);
                            }
                            clearNoneText();
                            refreshCommentCount(tcLiveInfo, true);
                            hideCommentLoadingProgress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAddCommentFail(String code, String message1) {
                        hideCommentLoadingProgress();
                        CommonUtils.showToastAtCenter(mActivity, message1);
                    }
                });
            }
        });
        inputCommentDialog.isGoIMContact = finalIsGoIMContact;
        inputCommentDialog.isOpenEmoji = finalIsOpenEmoji;
        inputCommentDialog.show(mActivity.getFragmentManager(), tv_commentview.getText().toString());
    }

    /**
     * Adjusts the shown comment count by one, on both the icon and the panel title of the current
     * view. On first use it bases itself on the video's own count, and it never goes below zero.
     * For example, with commentCount "12": an add shows 13, a second add shows 14, and a delete
     * then shows 13. The bean's count string is not changed.
     */
    public void refreshCommentCount(TCVideoInfo tcLiveInfo, boolean add) {
        if (currCommentCount < 0) {//confirm once
            currCommentCount = Integer.parseInt(tcLiveInfo.getCommentCount());
            if (add && Integer.parseInt(tcLiveInfo.getCommentCount()) >= 0) {
                ((TextView) mCurrentView.findViewById(R.id.iv_comment_num)).setText(ConversionUtils.conversionNumber(Integer.parseInt(tcLiveInfo.getCommentCount()) + 1));
                ((TextView) mCurrentView.findViewById(R.id.comment_total)).setText(ConversionUtils.conversionNumber(Integer.parseInt(tcLiveInfo.getCommentCount()) + 1) + "条评论");
                currCommentCount++;
            } else {
                if (Integer.parseInt(tcLiveInfo.getCommentCount()) > 0) {
                    ((TextView) mCurrentView.findViewById(R.id.iv_comment_num)).setText(ConversionUtils.conversionNumber(Integer.parseInt(tcLiveInfo.getCommentCount()) - 1));
                    ((TextView) mCurrentView.findViewById(R.id.comment_total)).setText(ConversionUtils.conversionNumber(Integer.parseInt(tcLiveInfo.getCommentCount()) - 1) + "条评论");
                    currCommentCount--;
                }
            }
        } else {
            if (add && currCommentCount >= 0) {
                ((TextView) mCurrentView.findViewById(R.id.iv_comment_num)).setText(ConversionUtils.conversionNumber(currCommentCount + 1));
                ((TextView) mCurrentView.findViewById(R.id.comment_total)).setText(ConversionUtils.conversionNumber(currCommentCount + 1) + "条评论");
                currCommentCount++;
            } else {
                if (currCommentCount > 0) {
                    ((TextView) mCurrentView.findViewById(R.id.iv_comment_num)).setText(ConversionUtils.conversionNumber(currCommentCount - 1));
                    ((TextView) mCurrentView.findViewById(R.id.comment_total)).setText(ConversionUtils.conversionNumber(currCommentCount - 1) + "条评论");
                    currCommentCount--;
                }
            }
        }
    }

    public TCInputCommentDialog inputCommentReplyDialog;

    /**
     * Opens the reply dialog aimed at one user. On send, it replaces each map key in the text,
     * adds a tagged prefix naming the target unless isGroup is set, and posts the reply under
     * parent id. On success the reply is inserted into the group at position and the count goes
     * up.
     */
    private void showReplyInputView(final TextView tv_commentview, boolean isGroup, final String uid, final String nickName, final int position, final int id, final int vid, final TCVideoInfo tcLiveInfo) {
        tv_commentview.setText("");
        if (innerHashMap != null && innerHashMap.size() > 0) {
            innerHashMap.clear();
        }
        inputCommentReplyDialog = new TCInputCommentDialog(this, 3, tv_commentview, true, uid, nickName);
        inputCommentReplyDialog.setOnCommentClickListener(new TCInputCommentDialog.OnCommentSendListener() {
            @Override
            public void onCommentSend(String str, HashMap<String, String> hashMap) {
                SAFunctions.getInstance().statisticsVideoComment(tcLiveInfo.getId() + "", tcLiveInfo.getTags(), tcLiveInfo.getTitle(), tcLiveInfo.getCategoryName(),
                        tcLiveInfo.getUid(),tcLiveInfo.getNickname());
                JSONArray accidList = UgsvManager.getAccidList(hashMap);
                if (hashMap != null && hashMap.size() > 0) {
                    for (String s : hashMap.keySet()) {
                        str = str.replace(s, hashMap.get(s));
                    }
                }

                if (null == videoCommentAdapter) {
                    videoCommentAdapter = new TCCommentRecyclerAdapter(mActivity, TCLiveListPagerAdapter.this, mDatas, tcLiveInfo);
                }
                String f = str;
                // The prefix carries the target's uid and nick between fixed markers. A reply to a
                // whole comment (isGroup) sends the text alone.
                String subStr = "[hxugcatstart]" + "&uid=" + uid + "&nick=" + nickName + "&sub=1" + "[hxugcatend]";
                if(isGroup){
                    subStr = "";
                }
                final String finalF = subStr + f;
                showCommentLoadingProgress();
                UgsvManager.getInstance(mActivity).requestAddComment(vid, id, accidList, finalF, new UgsvManager.AddCommentCallBack() {
                    @Override
                    public void onAddComment(String message) {
                        tv_commentview.setText("");
                        if (inputCommentReplyDialog != null && inputCommentReplyDialog.hashMap != null) {
                            inputCommentReplyDialog.hashMap.clear();
                        }
                        CommonUtils.showToastAtCenter(mActivity, "评论成功");
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            int id1 = 0;
                            if (jsonObject.has("id")) id1 = jsonObject.optInt("id");

                            TCVideoReplyBean tcVideoCommentBean = new TCVideoReplyBean();
                            tcVideoCommentBean.setId(id1);
                            tcVideoCommentBean.setUid(HuiXinLoginManager.getInstance().getHuiXinAccount());
                            tcVideoCommentBean.setNickName(HuiXinLoginManager.getInstance().getDisplayName());
                            tcVideoCommentBean.setAddTime(TimeUtil.getNow());
                            tcVideoCommentBean.setLove(Integer.valueOf(0));
                            tcVideoCommentBean.setLove(false);
                            tcVideoCommentBean.setContent(finalF);
                            tcVideoCommentBean.setTotal(0);
                            if (null != videoCommentAdapter) {
                                videoCommentAdapter.addReplyData(tcVideoCommentBean, position);
                            }
                            refreshCommentCount(tcLiveInfo, true);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        hideCommentLoadingProgress();
                    }

                    @Override
                    public void onAddCommentFail(String code, String message) {
                        hideCommentLoadingProgress();
                        CommonUtils.showToastAtCenter(mActivity, message);
                    }
                });
            }
        });
        inputCommentReplyDialog.show(mActivity.getFragmentManager(), "dialog");
    }

    /**
     * Called when the pager discards a page. The page's players are stopped and forgotten before
     * its view is removed.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Log.i(TAG, "MyPagerAdapter destroyItem, position = " + position);
        destroyPlayerInfo(position);
        container.removeView((View) object);
    }

    /**
     * Creates a player for one page with a fixed render rotation and mode, the adapter's shared
     * listener and a small on-disk cache. It records the player with the page's URL and index.
     * Auto-play is turned off, so playback starts only where instantiateItem or the fragment
     * starts it.
     */
    protected PlayerInfo instantiatePlayerInfo(int position) {
        Log.d(TAG, "instantiatePlayerInfo " + position);
        PlayerInfo playerInfo = new PlayerInfo();

        TXVodPlayer txVodPlayer = new TXVodPlayer(mActivity);
        txVodPlayer.setRenderRotation(0);
        txVodPlayer.setRenderMode(1);
        txVodPlayer.setVodListener(vodPlayListener);
        TXVodPlayConfig txVodPlayConfig = new TXVodPlayConfig();
        // The cache lives in a txcache folder on external storage and keeps at most 5 items.
        txVodPlayConfig.setCacheFolderPath(Environment.getExternalStorageDirectory().getPath() + "/txcache");
        txVodPlayConfig.setMaxCacheItems(5);
        txVodPlayer.setConfig(txVodPlayConfig);

        txVodPlayer.setAutoPlay(false);
        playerInfo.playURL = mdatas.get(position).getUrl();
        playerInfo.txVodPlayer = txVodPlayer;
        playerInfo.reviewstatus = 1;
        playerInfo.pos = position;

        playerInfoList.add(playerInfo);

        return playerInfo;
    }

    /**
     * Stops and removes every entry for the position, not only the first. This covers the same
     * index having been built more than once before being destroyed.
     */
    protected void destroyPlayerInfo(int position) {
        PlayerInfo destroyPlayerInfo = findPlayerInfo(position);
        while (destroyPlayerInfo != null) {
            destroyPlayerInfo.txVodPlayer.stopPlay(true); // true代表清除最后一帧画面
            playerInfoList.remove(destroyPlayerInfo);
            Log.d(TAG, "destroyPlayerInfo " + position);
            destroyPlayerInfo = findPlayerInfo(position);
        }
    }

    /**
     * Returns the first entry whose pos matches, or null if none does.
     */
    public PlayerInfo findPlayerInfo(int position) {
        PlayerInfo findPlayerInfo = null;
        for (int i = 0; i < playerInfoList.size(); i++) {
            PlayerInfo playerInfo = playerInfoList.get(i);
            if (playerInfo.pos == position) {
                findPlayerInfo = playerInfo;
                break;
            }
        }
        return findPlayerInfo;
    }

    /**
     * Maps a callback's player back to its page entry. This is needed because every player shares
     * one listener. Returns null for a player that has been destroyed.
     */
    public PlayerInfo findPlayerInfo(TXVodPlayer txVodPlayer) {
        PlayerInfo findPlayerInfo = null;
        for (int i = 0; i < playerInfoList.size(); i++) {
            PlayerInfo playerInfo = playerInfoList.get(i);
            if (playerInfo.txVodPlayer == txVodPlayer) {
                findPlayerInfo = playerInfo;
                break;
            }
        }
        return findPlayerInfo;
    }

    /**
     * A progress of 0 hides the seek bar, so it appears only once playback has advanced.
     */
    public void setProgressBar(int progressBar) {
        if (mCurrentView != null) {
            SeekBar mVideoProgressSeekBar = (SeekBar) mCurrentView.findViewById(R.id.seekVideo);
            mVideoProgressSeekBar.setProgress(progressBar);
            mVideoProgressSeekBar.setVisibility(progressBar == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public void showLoadingProgress() {
        if (mCurrentView != null) {
            DilatingDotsProgressBar mProgressBar = (DilatingDotsProgressBar) mCurrentView.findViewById(R.id.loading_progress);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingProgress() {
        if (mCurrentView != null) {
            DilatingDotsProgressBar mProgressBar = (DilatingDotsProgressBar) mCurrentView.findViewById(R.id.loading_progress);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void showCommentLoadingProgress() {
        if (mCurrentView != null) {
            DilatingDotsProgressBar mProgressBarComment = (DilatingDotsProgressBar) mCurrentView.findViewById(R.id.comment_loading_progress);
            mProgressBarComment.setVisibility(View.VISIBLE);
        }
    }

    public void hideCommentLoadingProgress() {
        if (mCurrentView != null) {
            DilatingDotsProgressBar mProgressBarComment = (DilatingDotsProgressBar) mCurrentView.findViewById(R.id.comment_loading_progress);
            mProgressBarComment.setVisibility(View.GONE);
        }
    }

    /**
     * The cover is looked up through the parent of the player's view rather than mCurrentView, so
     * it hides on whichever page owns that player.
     */
    public void hideCoverImage(PlayerInfo playerInfo) {
        if (playerInfo != null && playerInfo.playerView != null) {
            ImageView player_iv_cover = (ImageView) ((View) playerInfo.playerView.getParent()).findViewById(R.id.player_iv_cover);
            player_iv_cover.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * true hides the play icon on the current page and false shows it.
     */
    public void hidePlayButton(boolean isTutorialVisible) {
        if (mCurrentView != null) {
            if (isTutorialVisible) {
                mCurrentView.findViewById(R.id.player_iv_paly).setVisibility(View.INVISIBLE);
            } else {
                mCurrentView.findViewById(R.id.player_iv_paly).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stops every player, clearing its last frame, and forgets them all. Later lookups by position
     * or player then return null.
     */
    public void onDestroy() {
        for (PlayerInfo playerInfo : playerInfoList) {
            playerInfo.txVodPlayer.stopPlay(true);
        }
        playerInfoList.clear();
    }

    /**
     * True between expandAndLoadCommentList and hideCommentView, so callers can tell whether the
     * panel is open.
     */
    public boolean isCommentViewVisible;

    /**
     * Drops the comment data and adapter, slides the panel out and detaches the list, which
     * expandAndLoadCommentList re-attaches. It then lets the pager scroll again and, on the first
     * video, turns the fragment's refresh back on.
     */
    public void hideCommentView(RelativeLayout ll_comment, LinearLayout ll_comment_list, int position) {
        reset();
        hideCommentLoadingProgress();
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.anim_slide_out_from_bottom);
        ll_comment.clearAnimation();
        ll_comment.startAnimation(animation);
        ll_comment.setVisibility(View.GONE);
        ll_comment.removeView(ll_comment_list);
        mFragment.mVerticalViewPager.setIsCanScroll(true);
        if (position == 0) {
            mFragment.setRefreshEnable(true);
        }
        isCommentViewVisible = false;
    }

    /**
     * Public so the input dialogs can reach them. showReplyInputView empties innerHashMap before
     * opening a reply dialog.
     */
    public LinkedHashMap<String, String> outHashMap;
    public LinkedHashMap<String, String> innerHashMap;
    public LinkedHashMap<String, String> commentReplyHashMap;

    /**
     * Chooses the reply target. For a group, the nick name and parent id come from the comment.
     * For a child reply, they come from that reply. position is the group's row in mDatas.
     */
    public void replyComment(TextView tv_commentview, boolean isGroup, TCVideoInfo tcLiveInfo, TCVideoCommentBean tcVideoCommentBean, int position, TCVideoReplyBean tcVideoReplyBean) {
        if (isGroup) {
            showReplyInputView(tv_commentview, isGroup, tcVideoCommentBean.getUid(), tcVideoCommentBean.getNickName(), position,
                    tcVideoCommentBean.getId(), tcLiveInfo.getId(), tcLiveInfo);
        } else {
            showReplyInputView(tv_commentview, isGroup, tcVideoCommentBean.getUid(), tcVideoReplyBean.getNickName(), position,
                    tcVideoReplyBean.getId(), tcLiveInfo.getId(), tcLiveInfo);
        }
    }

    /**
     * Removes a whole group row or one child reply, redraws the list and lowers the shown count by
     * one. For a child, the group's addOrDeleteNum also drops by one, but never below zero.
     */
    public void deleteComment(final TCVideoInfo tcLiveInfo, boolean isGroup, int position, int subPos) {
        if (isGroup) {
            mDatas.remove(position);
        } else {
            mDatas.get(position).getGroupItem().getChildDatas().remove(subPos);
            int addOrDeleteNum = ((TCVideoCommentBean) mDatas.get(position).getGroupItem().getGroupData()).getAddOrDeleteNum();
            if (addOrDeleteNum > 0) {
                ((TCVideoCommentBean) mDatas.get(position).getGroupItem().getGroupData()).setAddOrDeleteNum(addOrDeleteNum - 1);
            }
        }
        if (null != videoCommentAdapter) {
            videoCommentAdapter.notifyRecyclerViewData();
        }
        refreshCommentCount(tcLiveInfo, false);
    }

    /**
     * Fetches one page of comments and appends it to mDatas. The first page also sets the shown
     * total and the loading dots. A page shorter than 10, or an empty page after data, appends a
     * footer row and stops further loads. An empty first page shows the no-comments text.
     * isLoading is released on every path, including failures.
     */
    public void loadCommentData(final int cid, final TCVideoInfo tcLiveInfo, final RecyclerView mRecyclerView, final TextView comment_total, final TextView tv_comment_no, final TextView tv_comment_no_more) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (page == 1) {
            showCommentLoadingProgress();
        }
        // On page 1, resetting the counter makes the next refreshCommentCount rebase on the
        // video's count until page 1 supplies the server total.
        if (page == 1) {
            currCommentCount = -1;
        }
        UgsvManager.getInstance(mActivity).requestCommentList(cid, tcLiveInfo.getId(), page, new UgsvManager.CommentListCallBack() {
            @SuppressLint("NewApi")
            @Override
            public void onGetCommentList(String message) {
                if (!StringUtil.isEmpty(message)) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(message);

                        // Only page 1 reads the server's total. It becomes the base for later add
                        // and delete adjustments, and it updates both the icon and the panel
                        // title.
                        if (page == 1) {
                            String total1 = jsonObject1.get("total").toString();
                            currCommentCount = Integer.parseInt(total1);
                            if (mCurrentView != null) {
                                ((TextView) mCurrentView.findViewById(R.id.iv_comment_num)).setText(ConversionUtils.conversionNumber(Integer.parseInt(total1)));
                            }
                            comment_total.setText(ConversionUtils.conversionNumber(Integer.parseInt(total1)) + "条评论");
                        }

                        JSONArray commentList = jsonObject1.getJSONArray("list");
                        if (null != commentList && commentList.length() > 0) {
                            page++;
                            tv_comment_no.setVisibility(View.GONE);
                            tv_comment_no_more.setVisibility(View.GONE);
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<TCVideoCommentBean2>>() {
                            }.getType();
                            List<TCVideoCommentBean2> tcVideoCommentBeans = gson.fromJson(commentList.toString(), type);

                            // Each server item becomes one group row holding at most one child
                            // reply. The group also carries the reply total, so the adapter can
                            // show more replies than the one it holds.
                            for (TCVideoCommentBean2 bean2 : tcVideoCommentBeans) {
                                TCVideoCommentBean tcVideoReplyBean = new TCVideoCommentBean();
                                tcVideoReplyBean.setId(bean2.getId());
                                tcVideoReplyBean.setUid(bean2.getUid());
                                tcVideoReplyBean.setNickName(bean2.getNickName());
                                tcVideoReplyBean.setAddTime(bean2.getAddTime());
                                tcVideoReplyBean.setLove(bean2.getLove());
                                tcVideoReplyBean.setLove(bean2.isLove());
                                tcVideoReplyBean.setTotal(bean2.getTotal());
                                tcVideoReplyBean.setContent(bean2.getContent());
                                List<TCVideoReplyBean> listChild = new ArrayList<>();
                                if (bean2.getChild() != null) {
                                    listChild.add(bean2.getChild());
                                }
                                mDatas.add(new RecyclerViewData(tcVideoReplyBean, listChild, true));
                            }
                            // Fewer than 10 items ends paging. With 25 comments in pages of 10,
                            // pages 1 and 2 add 10 each and page 3 adds 5 plus the footer. With
                            // exactly 20, page 3 comes back empty and the branch below adds the
                            // footer.
                            if (tcVideoCommentBeans.size() < 10) {
                                isDatafinish = true;
                                List<TCVideoReplyBean> listChild = new ArrayList<>();
                                TCVideoCommentBean tcVideoReplyBean = new TCVideoCommentBean();
                                mDatas.add(new RecyclerViewData(tcVideoReplyBean, listChild, true, true));
                            }

                            if (null != videoCommentAdapter) {
                                videoCommentAdapter.notifyRecyclerViewData();
                            }
                        } else if (mDatas != null && mDatas.size() != 0) {
                            isDatafinish = true;
                            List<TCVideoReplyBean> listChild = new ArrayList<>();
                            TCVideoCommentBean tcVideoReplyBean = new TCVideoCommentBean();
                            mDatas.add(new RecyclerViewData(tcVideoReplyBean, listChild, true, true));
                            if (null != videoCommentAdapter) {
                                videoCommentAdapter.notifyRecyclerViewData();
                            }
                            tv_comment_no.setVisibility(View.GONE);
                            tv_comment_no_more.setVisibility(View.VISIBLE);
                        } else {
                            tv_comment_no.setVisibility(View.VISIBLE);
                            tv_comment_no_more.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs on every success path, including empty messages and parse errors, so the
                // guard and the dots are always released.
                hideCommentLoadingProgress();
                isLoading = false;
            }

            @Override
            public void onGetCommentListFail(String code, String message) {
                hideCommentLoadingProgress();
                CommonUtils.showToastAtCenter(mActivity, message);
                isLoading = false;
            }
        });
    }

    /**
     * Hides the no-comments text on the current page, as a new local comment has made the list
     * non-empty.
     */
    public void clearNoneText() {
        if (mCurrentView != null) {
            mCurrentView.findViewById(R.id.tv_comment_no).setVisibility(View.GONE);
        }
    }

    /**
     * Closes the panel on the current page, for callers that do not hold its views. It does
     * nothing when no page is current.
     */
    public void hideCommentView() {
        if (mCurrentView != null) {
            RelativeLayout ll_comment = (RelativeLayout) mCurrentView.findViewById(R.id.ll_comment);
            LinearLayout ll_comment_list = (LinearLayout) mCurrentView.findViewById(R.id.ll_comment_list);
            hideCommentView(ll_comment, ll_comment_list, position);
        }
    }

    /**
     * Raises the music stream by one step, shows the new level on the current page's volume bar,
     * and schedules the bar to hide. volumeDown mirrors this with a lower step.
     */
    @Override
    public void volumeUp() {
        if (mCurrentView != null) {
            if (audiomanage == null) {
                audiomanage = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            }
            //调高声音
            audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_VIBRATE);
            int currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            ProgressBar seekBar = (ProgressBar) mCurrentView.findViewById(R.id.progressVolume);
            seekBar.setProgress(currentVolume);
            seekBar.setVisibility(View.VISIBLE);
            hideView(seekBar);
        }
    }

    @Override
    public void volumeDown() {
        if (mCurrentView != null) {
            if (audiomanage == null) {
                audiomanage = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
            }
            //调低声音
            audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_VIBRATE);
            int currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
            ProgressBar seekBar = (ProgressBar) mCurrentView.findViewById(R.id.progressVolume);
            seekBar.setProgress(currentVolume);
            seekBar.setVisibility(View.VISIBLE);
            hideView(seekBar);
        }
    }

    /**
     * Hides the bar once presses have stopped for timeout ms. Each press posts its own delayed
     * check. For presses at 0 and 500 ms, the check at 2000 sees 1500 ms since the last press and
     * waits. The check at 2500 sees 2000 ms, hides the bar and resets.
     */
    public void hideView(final View volume) {
        clickCount++;
        exitTime = System.currentTimeMillis();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (clickCount == 1) {
                    volume.setVisibility(View.INVISIBLE);

                } else if (clickCount >= 2) {
                    if (System.currentTimeMillis() - exitTime < timeout) {
                        Log.i(TAG, "不执行隐藏 clickCount" + clickCount);
                        return;
                    }
                    Log.i(TAG, "执行隐藏 clickCount" + clickCount);
                    volume.setVisibility(View.INVISIBLE);
                }
                // This drops every pending callback on this handler. Only hideView posts to it, so
                // the older checks are discarded and the count starts again from zero.
                handler.removeCallbacksAndMessages(null);
                clickCount = 0;
            }
        }, timeout);
    }

    public void setGuideViewGone() {
        if (mCurrentView != null) {
            mCurrentView.findViewById(R.id.rl_guide).setVisibility(View.GONE);
        }
    }

    /**
     * Called by the fragment when the visible video changes. getCollected, refreshFollow and the
     * panel's refresh toggling depend on it.
     */
    public void setCurrentPosition(int position) {
        this.position = position;
    }

    /**
     * Opens the reply/action dialog for a comment group. It is told whether the comment is the
     * user's own, and gets child index 0 with the group flag set. Out-of-range indexes are
     * ignored.
     */
    @Override
    public void onGroupItemClick(int position, int groupPosition, View v) {
        Log.i(TAG, "onGroupItemClick position=" + position + "  groupPosition=" + groupPosition);
        if (mDatas.size() > groupPosition) {
            RecyclerViewData data = mDatas.get(groupPosition);
            TCVideoCommentBean commentBean = (TCVideoCommentBean) data.getGroupItem().getGroupData();
            boolean selfComment = videoCommentAdapter.isCommentSelf(commentBean.getUid());
            CommentReplyDialog dialog = new CommentReplyDialog(this, tvComment1, mCurrentVideoInfo, data, groupPosition, 0, true, selfComment);
            dialog.show(mActivity.getFragmentManager(), "dialog");
        }
    }

    /**
     * Opens the same dialog for one child reply, checking both the group index and the child index
     * first. It uses the input line saved as tvComment1 when the panel was opened.
     */
    @Override
    public void onChildItemClick(int position, int groupPosition, int childPosition, View v) {
        Log.i(TAG, "onChildItemClick position=" + position + "  groupPosition=" + groupPosition + "  childPosition=" + childPosition);
        if (mDatas.size() > groupPosition) {
            RecyclerViewData data = mDatas.get(groupPosition);
            TCVideoCommentBean commentGroup = (TCVideoCommentBean) data.getGroupItem().getGroupData();
            List<TCVideoReplyBean> replyChild = data.getGroupItem().getChildDatas();
            if (replyChild.size() > childPosition) {
                boolean selfComment = videoCommentAdapter.isCommentSelf(replyChild.get(childPosition).getUid());
                CommentReplyDialog dialog = new CommentReplyDialog(this, tvComment1, mCurrentVideoInfo, data, groupPosition, childPosition, false, selfComment);
                dialog.show(mActivity.getFragmentManager(), "dialog");
                Log.i(TAG, "OnChildClickListener!groupPosition=" + groupPosition + "  childPosition=" + childPosition 
                        + " name:"+ replyChild.get(childPosition).getNickName());
            }
        }
    }

    /**
     * Long presses are only logged; they trigger no action.
     */
    @Override
    public void onGroupItemLongClick(int position, int groupPosition, View v) {
        Log.i(TAG, "onGroupItemLongClick position=" + position + "  groupPosition=" + groupPosition);
    }

    @Override
    public void onChildItemLongClick(int position, int groupPosition, int childPosition, View v) {
        Log.i(TAG, "onChildItemLongClick position=" + position + "  groupPosition=" + groupPosition + "  childPosition=" + childPosition);
    }


    /**
     * 将当前评论列表滚动到指定位置
     */
    public void move(int n) {
        // Uses the layout manager saved by the last comment-count tap. It therefore acts on the
        // most recently opened panel.
        MoveToPosition(mCurrentLinearLayoutManager, n);
    }

    /**
     * 指定位置不在可见范围内时，将其滚动到顶部
     */
    public static void MoveToPosition(LinearLayoutManager manager, int n) {
        // Scrolls only when item n is outside the visible rows, putting it at the top. With rows 3
        // to 8 visible, n = 2 or n = 9 scrolls, n = 5 stays put, and n = 3 still scrolls to the
        // same place.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        Log.i(TAG, "MoveToPosition firstItem=" + firstItem + "  lastItem=" + lastItem + "  n=" + n);
        if (n <= firstItem) {
            manager.scrollToPositionWithOffset(n, 0);
        } else if (n > lastItem) {
            manager.scrollToPositionWithOffset(n, 0);
        }

    }

    /**
     * Video length supplied by the fragment through setDuration. The seek bar converts its
     * percentage against this value.
     */
    private float mDuration;

    public void setDuration(float mDuration) {
        this.mDuration = mDuration;
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and rebuild every page on
        // notifyDataSetChanged. Each page then gets a new player and fresh state from mdatas.
        return POSITION_NONE;
    }

}
