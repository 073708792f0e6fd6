/*
 * Binds one list row of short videos or live streams to a TCVideoInfo, plays it inline in a
 * SuperPlayerView and routes taps on the row to players, live rooms, profiles, likes, follows and
 * share targets. The list rebinds a row through setData, which picks the layout from curType and
 * the cover content from the item's getType(), then installs fresh click listeners and a player
 * callback for that item. VideoPlayHelper and the list then drive playback through playItem,
 * pauseItem, resumeItem and resetItem. These all read tcVideoInfo, so setData must have bound an
 * item before any of them runs. Play positions, the playing index and the attention-refresh flag
 * are shared through the helper.
 */
package com.tencent.qcloud.xiaoshipin.common.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.GiftDownloadManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.huixinhome.adapter.viewholder.BaseHuiYouShuoHolder;
import com.android.dazhihui.ui.huixinhome.inter.IHuiYouShuoPresenter;
import com.android.dazhihui.ui.huixinhome.model.HotGroupResultVo;
import com.android.dazhihui.ui.huixinhome.model.HuiXinLiveStatusVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.AutoWidthTextView;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.CircleWaveView;
import com.android.dazhihui.ui.widget.LivingStatusView;
import com.android.dazhihui.ui.widget.PraiseButton;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.ModuleFunctionStatisticsManager;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.ShareUtil;
import com.android.dazhihui.util.StringUtils;
import com.welnonia.utils.TimeFormatUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelnotra.FmPlayManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.im.activity.HuixinPersonalHomePageActivity;
import com.tencent.im.activity.personalhome.FriendAdapter;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.live.FloatVideoWindowService;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.widget.LiveShareDialog;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.BitmapUtil;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.tencent.qcloud.timchat.model.FriendProfile;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.adapter.VideoCommentActivity;
import com.tencent.qcloud.xiaoshipin.common.adapter.VideoNewsAdapter;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.common.utils.BlurBitmapUtil;
import com.tencent.qcloud.xiaoshipin.common.utils.ConversionUtils;
import com.tencent.qcloud.xiaoshipin.common.utils.TextSplitUtils;
import com.tencent.qcloud.xiaoshipin.common.utils.VideoPlayHelper;
import com.tencent.qcloud.xiaoshipin.common.widget.UgsvShareDialog;
import com.tencent.qcloud.xiaoshipin.videoeditor.bubble.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not an adapter holder type: it wraps one inflated row View and is rebound by calling setData.
 * Each binding replaces tcVideoInfo and builds new listeners that capture that binding's position
 * and item. Stale callbacks therefore compare against the field, not the captured values, when
 * they must know whether the row still shows the same item.
 */
public class VideoNewsViewHolder {
    /**
     * Row layout modes passed to setData as curType. TYPE_CRICLE and TYPE_REOMMEND inset the
     * player by 15dp on each side. TYPE_SHARE, TYPE_MINE and the default branch, which
     * TYPE_VIDEO_NEWS falls into, use a full-width 16:9 player. Only TYPE_VIDEO_NEWS shows
     * view_bottom_list.
     */
    public static final int TYPE_VIDEO_NEWS = 0;
    public static final int TYPE_CRICLE = 1;
    public static final int TYPE_REOMMEND = 2;
    public static final int TYPE_MINE = 3;
    public static final int TYPE_SHARE = 4;
    /**
     * Mode of the latest binding. The click listener, prais and the itemView click read it at
     * click time, so they follow the current mode rather than the mode that was set when they were
     * created.
     */
    private int curType;

    /**
     * Told about a successful pin or unpin from the popup menu. If it is null the server change
     * still happens, but the local isDynamicTop flag is not updated.
     */
    private OnTopItemListener mOnTopItemListener;
    LinearLayout.LayoutParams layoutParams;
    private LinearLayout ll_gray;
    /**
     * Popup menu pieces. They are built on the first showDelAndTopDialog call and reused for every
     * later call on this holder. ll_gray is the half-transparent overlay added over the content
     * view while the popup is up, and layoutParams is the match-parent spec it is added with.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView cancel;
    private View view1;
    private View view2;
    private View view3;
    private TranslateAnimation animation;
    private OnRemoveItemListener mRemoveListener;
    /**
     * True until playItem sends the first-play statistic for the current binding. resetItem sets
     * it back, so a row that is reset and played again reports once more.
     */
    private boolean isFirstPlay = true;
    /**
     * Set in onStartPlay when playback really starts, and cleared by resetItem. The one-second
     * loading check in playItem reads it so the spinner is not shown once frames are playing.
     */
    private boolean isPlaying = false;
    /**
     * Shared with the other rows. Its index marks the playing position, its isUpdateAttention flag
     * lets setData skip a full rebind, and it stores play positions per video id across rebinds.
     */
    private VideoPlayHelper videoPlayHelper;
    private static String TAG = "VideoNewsViewHolder";
    private View itemView;
    private View tag;
    private Activity mContext;
    private TCVideoInfo tcVideoInfo;
    private RelativeLayout rlContainer;
    private RelativeLayout civRlavatar;
    private ImageView iv_sel;
    private View mTopStatus;
    /**
     * The adapter's backing list. Follow changes are copied into every entry with the same uid,
     * share-mode selection flips entries by position, and share-dialog deletes look up the index
     * by id.
     */
    private List<TCVideoInfo> items;
    /**
     * Exactly one of these two is set by the five-argument constructor, depending on whether the
     * adapter is a VideoNewsAdapter. The three-argument constructor leaves both null.
     */
    private BaseAdapter attentionAdapter;
    private VideoNewsAdapter videoNewsAdapter;
    //上一次全屏退出的时间，3s内不刷新
    private long backFromFullscreen;
    private SuperPlayerView mSuperPlayerView;
    private ImageView ivCover;
    private RelativeLayout rlCover;
    private TextView tvAuthor;
    private CircleImageView civAvatar;
    private CircleWaveView civAvatarWave;
    private ImageView name_zhibo;
    private TextView tvAttention;
    private TextView tvZan;
    private TextView tvComment;
    private ImageView ivPlay;
    private LinearLayout llLoading;
    private ImageView iv_more;
    private RelativeLayout rl_bottom;
    private LinearLayout llShare;
    private TextView share_hx;
    private TextView share_hx_friends;
    private TextView share_wechat_friends;
    private TextView share_wechat;
    private TextView share_microblog;
    private RelativeLayout rl_player_layout;
    private RelativeLayout rl_player_container;
    private ImageView ivBottomShade;
    private ImageView ivShade;
    private RelativeLayout ll_transfer;
    private LinearLayout ll_comment;
    private RelativeLayout ll_zan;
    private PraiseButton praise_btn;
    private View layout_circle_bottom;
    private TextView tvCircleStyleComment;
    private TextView tvCircleStypeZan;
    private RelativeLayout rl_avatar;
    private CircleWaveView wave;
    private CircleImageView icon;
    private AutoWidthTextView name;
    private TextView publishtime;
    private ImageView userStar;
    private View view_top;
    private View view_bottom;
    private View view_bottom_list;
    private View view_circle_bottom;
    private ImageView mIvAction;
    private TextView tvGuanZhu;
    private ImageView ivGuanZhu;
    private View llGuanZhu;
    private ImageView iv_shenhezhong;
    private TextView tv_shenhezhong_tag;

    //直播封面
    private final RelativeLayout rl_live_cover;
    private final RelativeLayout rl_live_content;
    private final ImageView iv_live_cover;
    private final ImageView iv_live_avatar;
    private final TextView tv_live_title;
    private final LivingStatusView living_status_view;
    private final LinearLayout ll_live_back_duration;
    private final TextView tv_live_back_duration;
    private final TextView tv_live_back_publish_time;
    private final TextView tv_live_coins;
    private final TextView tv_live_views;
    private final TextView tv_live_label;
    private final TextView tv_live_sticky;

    //视频封面
    private LinearLayout ll_stock;

    //直播容器
    private final RelativeLayout rl_living_bottom;
    private final TextView tv_living_views;
    private final TextView tv_living_end;
    private final TextView tv_living_countdown;
    private final LivingStatusView lsv_living;
    private final ImageView iv_live_redpacket;
    private final ImageView iv_living_redpacket;
    private final ImageView iv_living_mute;
    /**
     * Seconds left on the live countdown. startTiming sets it to the configured seconds plus one,
     * and each tick decrements it on the UI thread before drawing it.
     */
    private int mTimerCount;
    /**
     * The running countdown timer and its task. Both are non-null only while a countdown runs;
     * endTiming cancels them and nulls both.
     */
    private Timer timer;
    private TimeTimerTask timerTask;
    /**
     * Optional. When it is set, circle rows take liveIds from it, and updateRelation asks it for
     * the relation code. clickGuanZhu and processGuanZhu call it directly, so it has to be set
     * before the follow button can be clicked.
     */
    protected IHuiYouShuoPresenter huiYouShuoPresenter;

    public void setHuiYouShuoPresenter(IHuiYouShuoPresenter huiYouShuoPresenter) {
        this.huiYouShuoPresenter = huiYouShuoPresenter;
    }

    /**
     * Casts context to Activity, so callers must pass an Activity. The constructor only looks up
     * child views and stores the helper. No listener or data is bound until setData, and the final
     * live fields must all be assigned here.
     */
    public VideoNewsViewHolder(Context context, View itemView, VideoPlayHelper videoPlayHelper) {
        this.videoPlayHelper = videoPlayHelper;
        this.itemView = itemView;
        this.tag = itemView.findViewById(R.id.tag);
        this.mContext = (Activity) context;
        this.mTopStatus = itemView.findViewById(R.id.top_status);
        this.rlContainer = itemView.findViewById(R.id.rl_container);
        this.ivBottomShade = itemView.findViewById(R.id.iv_bottom_shade);
        this.ivShade = itemView.findViewById(R.id.iv_shade);
        this.ivCover = itemView.findViewById(R.id.iv_cover);
        this.rlCover = itemView.findViewById(R.id.rl_cover);
        this.tvAuthor = itemView.findViewById(R.id.tv_author);
        this.civRlavatar = itemView.findViewById(R.id.civ_rl_avatar);
        this.civAvatar = itemView.findViewById(R.id.civ_avatar);
        this.civAvatarWave = itemView.findViewById(R.id.civ_avatar_wave);
        this.name_zhibo = itemView.findViewById(R.id.name_zhibo);
        this.tvAttention = itemView.findViewById(R.id.tv_attention);
        this.tvZan = itemView.findViewById(R.id.tv_zan);
        this.tvComment = itemView.findViewById(R.id.tv_comment);
        this.ivPlay = itemView.findViewById(R.id.iv_play);
        this.llLoading = itemView.findViewById(R.id.ll_loading);
        this.mSuperPlayerView = itemView.findViewById(R.id.super_player_view);
        this.llShare = itemView.findViewById(R.id.ll_share);
        this.ll_stock = itemView.findViewById(R.id.ll_stock);
        this.iv_more = itemView.findViewById(R.id.iv_more);
        this.rl_bottom = itemView.findViewById(R.id.rl_bottom);
        this.share_hx = itemView.findViewById(R.id.share_hx);
        this.share_hx_friends = itemView.findViewById(R.id.share_hx_friends);
        this.share_wechat_friends = itemView.findViewById(R.id.share_wechat_friends);
        this.share_wechat = itemView.findViewById(R.id.share_wechat);
        this.share_microblog = itemView.findViewById(R.id.share_microblog);
        this.layout_circle_bottom = itemView.findViewById(R.id.layout_circle_bottom);
        this.ll_transfer = itemView.findViewById(R.id.ll_transfer);
        this.ll_comment = itemView.findViewById(R.id.ll_comment);
        this.tvCircleStyleComment = itemView.findViewById(R.id.tv_circle_comment);
        this.ll_zan = itemView.findViewById(R.id.ll_zan);
        this.praise_btn = itemView.findViewById(R.id.praise_btn);
        this.tvCircleStypeZan = itemView.findViewById(R.id.tv_cicle_zan);
        this.rl_player_layout = itemView.findViewById(R.id.rl_player_layout);
        this.rl_player_container = itemView.findViewById(R.id.rl_player_container);
        this.rl_avatar = itemView.findViewById(R.id.rl_avatar);
        this.wave = itemView.findViewById(R.id.wave);
        // This view's id comes from exocr.R rather than the app's R. OnClickListener matches the
        // same exocr.R.id.icon in its switch, so the two ids must stay identical for the click to
        // be handled.
        this.icon = itemView.findViewById(exocr.R.id.icon);
        this.name = itemView.findViewById(R.id.name);
        this.publishtime = itemView.findViewById(R.id.publishtime);
        this.userStar = itemView.findViewById(R.id.user_star);
        this.view_top = itemView.findViewById(R.id.view_top);
        this.view_bottom = itemView.findViewById(R.id.view_bottom);
        this.view_bottom_list = itemView.findViewById(R.id.view_bottom_list);
        this.view_circle_bottom = itemView.findViewById(R.id.view_circle_bottom);
        this.mIvAction = itemView.findViewById(R.id.iv_action);
        this.tvGuanZhu = itemView.findViewById(R.id.tv_guan_zhu);
        this.ivGuanZhu = itemView.findViewById(R.id.iv_guan_zhu);
        this.llGuanZhu = itemView.findViewById(R.id.ll_guan_zhu);
        this.iv_shenhezhong = itemView.findViewById(R.id.iv_shenhezhong);
        this.tv_shenhezhong_tag = itemView.findViewById(R.id.tv_shenhezhong_tag);
        this.iv_sel = itemView.findViewById(R.id.iv_sel);

        //直播封面
        rl_live_cover = itemView.findViewById(R.id.rl_live_cover);
        rl_live_content = itemView.findViewById(R.id.rl_live_content);
        iv_live_cover = itemView.findViewById(R.id.iv_live_cover);
        iv_live_avatar = itemView.findViewById(R.id.iv_live_avatar);
        tv_live_title = itemView.findViewById(R.id.tv_live_title);
        living_status_view = itemView.findViewById(R.id.living_status_view);
        ll_live_back_duration = itemView.findViewById(R.id.ll_live_back_duration);
        tv_live_back_duration = itemView.findViewById(R.id.tv_live_back_duration);
        tv_live_back_publish_time = itemView.findViewById(R.id.tv_live_back_publish_time);
        tv_live_coins = itemView.findViewById(R.id.tv_live_coins);
        tv_live_views = itemView.findViewById(R.id.tv_live_views);
        tv_live_label = itemView.findViewById(R.id.tv_live_label);
        tv_live_sticky = itemView.findViewById(R.id.tv_live_sticky);

        //直播容器
        rl_living_bottom = itemView.findViewById(R.id.rl_living_bottom);
        tv_living_views = itemView.findViewById(R.id.tv_living_views);
        tv_living_end = itemView.findViewById(R.id.tv_living_end);
        tv_living_countdown = itemView.findViewById(R.id.tv_living_countdown);
        lsv_living = itemView.findViewById(R.id.lsv_living);
        iv_live_redpacket = itemView.findViewById(R.id.iv_live_redpacket);
        iv_living_redpacket = itemView.findViewById(R.id.iv_living_redpacket);
        iv_living_mute = itemView.findViewById(R.id.iv_living_mute);
    }

    /**
     * Receives the list position to drop after a delete succeeds, either from the popup menu or
     * from the share dialog.
     */
    public void setRemoveListener(OnRemoveItemListener listener) {
        mRemoveListener = listener;
    }
    /**
     * Live-status entries matched by getId() against an author uid. When it is null, avatar clicks
     * go straight to the personal center and no live wave is drawn.
     */
    private List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds;
    /**
     * Maps an author uid to a level bean. Only circle rows read it, to choose a star icon, and a
     * null map hides the star.
     */
    private Map<String, GroupMemberLevelBean> gradesMap;


    /**
     * Delegates view lookup to the three-argument constructor, then keeps the list and sorts the
     * adapter into videoNewsAdapter or attentionAdapter. Only videoNewsAdapter drives follow
     * propagation and share-mode selection.
     */
    public VideoNewsViewHolder(Activity mContext, View itemView, VideoPlayHelper videoPlayHelper, BaseAdapter mAdapter, List<TCVideoInfo> items) {
        this(mContext, itemView, videoPlayHelper);
        this.items = items;
        if (mAdapter instanceof VideoNewsAdapter) {
            this.videoNewsAdapter = (VideoNewsAdapter) mAdapter;
        } else {
            this.attentionAdapter = mAdapter;
        }
    }

    /**
     * Stores both lookups before delegating, so the three-argument setData and its click handlers
     * see them. liveIds is replaced even when null is passed.
     */
    public void setData(int position, TCVideoInfo tcVideoInfo, int curType, List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds, Map<String, GroupMemberLevelBean> gradesMap) {
        this.liveIds = liveIds;
        this.gradesMap = gradesMap;
        setData(position, tcVideoInfo, curType);
    }

    /**
     * Replaces liveIds only. gradesMap keeps whatever an earlier call stored, so a row rebound
     * through this overload can still draw stars from old data.
     */
    public void setData(int position, TCVideoInfo tcVideoInfo, int curType, List<HuiXinLiveStatusVo.DataBean.ResultBean> liveIds) {
        this.liveIds = liveIds;
        setData(position, tcVideoInfo, curType);
    }

    /**
     * Returns the item of the last binding that got past setData's early returns, or null before
     * the first such binding.
     */
    public TCVideoInfo getVideoInfo() {
        return tcVideoInfo;
    }


    /**
     * Relation code to the author of the current post. updateRelation fills it, with 0 when there
     * is no presenter. A value of -1 hides the follow button, and processGuanZhu branches on 0, 2
     * and 5, then 4, then everything else.
     */
    private int attentionType;

    /**
     * Scheduled on a java.util.Timer thread. It does not touch views or mTimerCount there: it
     * posts the work to tv_living_countdown, so every change happens on the UI thread.
     */
    private class TimeTimerTask extends TimerTask {
        private SpannableStringBuilder spanString;

        @Override
        public void run() {
            tv_living_countdown.post(new Runnable() {
                @Override
                public void run() {
                    // The count is decremented before it is drawn. Because startTiming adds one
                    // and the first tick fires at once, a configured value of 5 starts at 6 and
                    // shows 5, 4, 3, 2, 1, 0, one per second.
                    mTimerCount--;
                    String text = mContext.getString(R.string.video_living_countdown, mTimerCount + " ");
                    spanString  = new SpannableStringBuilder(text);
                    // The colour span covers as many leading characters as the number has digits,
                    // for example two for 10 and one for 9. The rest of the formatted string keeps
                    // the default colour.
                    spanString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_living_countdown)),
                            0,String.valueOf(mTimerCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_living_countdown.setText(spanString);
                    // At zero the countdown stops. For a logged-in user the row then enters the
                    // live room with source 13 and logs the enter key, plus a second key for
                    // sticky items. tcVideoInfo is read at that moment, so it is the item bound
                    // when the last tick runs.
                    if (mTimerCount<=0){
                        endTiming();
                        if (UserManager.getInstance().isLogin()) {
                            LiveManager.getInstance(mContext).isGotoLiveWithAnimation = true;
                            LiveEnterManager.getInstance().enterLiveRoom(mContext, tcVideoInfo.getId()+"", tcVideoInfo.getUid(), 13);
                            statisticsUserAction(tcVideoInfo.getId()+"", tcVideoInfo.getUid(), 21449);
                            if (tcVideoInfo.isSticky()) {
                                statisticsUserAction(tcVideoInfo.getId()+"", tcVideoInfo.getUid(), 21515);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Only logged-in users get a countdown; for other users the label is hidden and nothing is
     * scheduled. Any running timer is cancelled before a new one is made, so repeated onStartPlay
     * calls restart the count instead of stacking two timers.
     */
    private void startTiming() {
        if (!UserManager.getInstance().isLogin()){
            tv_living_countdown.setVisibility(View.GONE);
            return;
        }
        tv_living_countdown.setVisibility(View.VISIBLE);
        mTimerCount = LeftMenuConfigManager.getInstace().getVideoListOpenLiveSeconds()+1;
        if (null!=timer&&null!=timerTask) {
            timerTask.cancel();
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimeTimerTask();
        // Starts with no delay and repeats every 1000 ms. Combined with the +1 above, the
        // configured number of seconds is shown on the very first tick.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Hides the label whether or not a countdown is running. Nulling both fields lets the check in
     * startTiming see a clean state the next time.
     */
    private void endTiming() {
        tv_living_countdown.setVisibility(View.GONE);
        if (null!=timer&&null!=timerTask) {
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
        }
    }

    /**
     * Hiding takes effect at once. Showing fades in with R.anim.alpha_bg only when the shade is
     * not already visible, so repeated show calls do not restart the fade. Any exception from
     * loading the animation is printed and swallowed.
     */
    public void hideShade(final boolean hide) {

        if (ivShade == null) {
            return;
        }

        if (hide) {
            ivShade.setVisibility(View.GONE);
        } else {
            try {
                if (ivShade.getVisibility() != View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_bg);
                    ivShade.startAnimation(animation);//开始动画
                    ivShade.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same rule as hideShade for the bottom shade, except that here the view is made visible
     * before the fade starts. A missing view makes both directions a no-op.
     */
    public void hideBottomShade(final boolean hide) {

        if (ivBottomShade == null) {
            return;
        }

        if (hide) {
            ivBottomShade.setVisibility(View.GONE);
        } else {
            try {
                if (ivBottomShade.getVisibility() != View.VISIBLE) {
                    ivBottomShade.setVisibility(View.VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_bg);
                    ivBottomShade.startAnimation(animation);//开始动画
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * One instance is created per setData call and shared by every clickable control of the row.
     * It captures that binding's position and item and dispatches on the clicked view's id.
     */
    private class OnClickListener implements View.OnClickListener {
        private int position;
        private TCVideoInfo tcVideoInfo;
        /**
         * Persists across clicks on this listener. The non-live share branches set it from
         * NetworkConfig.videoShareUrlPrefix plus the id, and the type 4 branches append "/" and
         * the uid to its current value.
         */
        private String shareUrl;

        public OnClickListener(int position, TCVideoInfo tcVideoInfo) {
            this.position = position;
            this.tcVideoInfo = tcVideoInfo;
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.civ_avatar:
                case R.id.tv_author:
                    // Without a live list the click always opens the personal center with source
                    // 101. Otherwise a liveIds entry whose id equals the author uid means the
                    // author is live: the click logs 21357 and enters that room with source 14.
                    // Without a match it falls back to the personal center.
                    if (liveIds ==null){
                        gotoPersonalCenter(101);
                        return;
                    }
                    HuiXinLiveStatusVo.DataBean.ResultBean resultBean = null;
                    for (HuiXinLiveStatusVo.DataBean.ResultBean vo : liveIds) {
                        if (vo.getId().equals(tcVideoInfo.getUid())){
                            resultBean = vo;
                            break;
                        }
                    }
                    if (resultBean!=null&&liveIds !=null) {
                        Functions.statisticsUserAction("" + tcVideoInfo.getId(), 21357);
                        gotoLivingRoom(resultBean,14);
                    }else {
                        gotoPersonalCenter(101);
                    }
                    break;
                case R.id.iv_play:
                case R.id.iv_cover:
                    // The configuration's toString is searched for two marker substrings. When
                    // either appears, the tap opens VideoCommentActivity at the current play time
                    // for logged-in users instead of playing inline, and the helper is reset.
                    String configuration = mContext.getResources().getConfiguration().toString();
                    boolean isMultiWindow = configuration.contains("hwMultiwindow-magic") || configuration.contains("hw-magic-windows");
                    if (isMultiWindow) {
                        if (!UgsvManager.isLogin(mContext)) {
                            return;
                        }
                        VideoCommentActivity.startActivity(mContext, tcVideoInfo, mSuperPlayerView.getPlayTime());
                        videoPlayHelper.resetItem();
                    } else {
                        // In the normal case the helper is reset first and then asked to play this
                        // position, with false as the second argument.
                        videoPlayHelper.resetItem();
                        videoPlayHelper.playItem(position,false);
                    }
                    break;
                case R.id.ll_comment:
                case R.id.rl_bottom:
                case R.id.rl_live_cover:
                case R.id.super_player_view:
                    // A detail tap is dropped whenever UgsvManager.isLogin(mContext) returns
                    // false, before any statistic is sent.
                    if (!UgsvManager.isLogin(mContext)) {
                        return;
                    }
                    // Only TYPE_VIDEO_NEWS and TYPE_REOMMEND rows report a content click. Type 3
                    // items are reported under the 视频新闻 label and every other type under 直播, and
                    // the page label tells the two modes apart.
                    if (curType==TYPE_VIDEO_NEWS){
                        if (tcVideoInfo.getType() == 3) {
                            SAFunctions.getInstance().statisticsContentClick("视频新闻", tcVideoInfo.getId()+"", "视频页");
                        }else {
                            SAFunctions.getInstance().statisticsContentClick("直播", tcVideoInfo.getId()+"", "视频页");
                        }
                    }else if (curType==TYPE_REOMMEND) {
                        if (tcVideoInfo.getType() == 3) {
                            SAFunctions.getInstance().statisticsContentClick("视频新闻", tcVideoInfo.getId()+"", "发现页");
                        }else {
                            SAFunctions.getInstance().statisticsContentClick("直播", tcVideoInfo.getId()+"", "发现页");
                        }
                    }
                    // Routing by item type. Type 4 enters the live room with source 13, type 1
                    // calls enterShortVideo with -1, and type 5 opens its url through
                    // LinkageJumpUtil. Any other type opens enterVideoNews in circle mode or
                    // VideoCommentActivity elsewhere, then resets the helper.
                    if (tcVideoInfo.getType() == 4) {
                        LiveEnterManager.getInstance().enterLiveRoom(mContext, tcVideoInfo.getId() + "", tcVideoInfo.getUid(), 13);
                        statisticsUserAction(tcVideoInfo.getId()+"", tcVideoInfo.getUid(), 21450);
                        if (tcVideoInfo.isSticky()) {
                            statisticsUserAction(tcVideoInfo.getId()+"", tcVideoInfo.getUid(), 21517);
                        }
                    } else if (tcVideoInfo.getType() == 1) {
                        UgsvManager.getInstance(mContext).enterShortVideo((BaseActivity) mContext, tcVideoInfo.getId() + "", -1);
                        statisticsUserAction(tcVideoInfo.getId()+"", tcVideoInfo.getUid(), 21452);
                    }  else if (tcVideoInfo.getType() == 5) {
                        LinkageJumpUtil.gotoPageAdv(tcVideoInfo.getUrl(), mContext, null, null);
                        statisticsUserAction(tcVideoInfo.getId()+"", tcVideoInfo.getUid(), 21467);
                    }
                    else {
                        if ((curType == TYPE_CRICLE)) {
                            UgsvManager.getInstance(mContext).enterVideoNews(tcVideoInfo.getId());
                            videoPlayHelper.resetItem();
                        } else {
                            VideoCommentActivity.startActivity(mContext, tcVideoInfo, mSuperPlayerView.getPlayTime());
                            videoPlayHelper.resetItem();
                        }
                    }
                    break;
                case R.id.iv_living_mute:
                    // The mute state lives in the RecommendLiveMute preferences under isMute,
                    // defaulting to false, and playItem reads the same key. The icon drawn here is
                    // for the new state: when isMute was false, the stream is muted and the mute
                    // icon appears. commit writes to disk synchronously.
                    SharedPreferences sp = mContext.getSharedPreferences("RecommendLiveMute", Context.MODE_PRIVATE);
                    boolean isMute = sp.getBoolean("isMute",false);
                    iv_living_mute.setImageDrawable(mContext.getResources().getDrawable(isMute ? R.drawable.icon_recommend_live_voice:R.drawable.icon_recommend_live_mute));
                    mSuperPlayerView.muteLive(!isMute);
                    sp.edit().putBoolean("isMute",!isMute).commit();
                    // The statistic key follows the state before the toggle: 21512 when the row
                    // was muted and is being unmuted, 21513 otherwise.
                    statisticsUserAction(tcVideoInfo.getId()+"", tcVideoInfo.getUid(), isMute?21512:21513);
                    break;
                case R.id.tv_attention:
                    // A logged-out user is sent to LoginMainScreen, and the follow is not retried
                    // after login. Logged-in users go through doAttention with the author uid.
                    if (!UserManager.getInstance().isLogin()) {
                        Intent intent = new Intent(mContext, LoginMainScreen.class);
                        mContext.startActivity(intent);
                    } else {
                        doAttention(tcVideoInfo.getUid());
                    }
                    break;
                case R.id.tv_zan:
                case R.id.ll_zan:
                    if (!UserManager.getInstance().isLogin()) {
                        Intent intent = new Intent(mContext, LoginMainScreen.class);
                        mContext.startActivity(intent);
                        return;
                    }
                    // Circle rows update tvCircleStypeZan and praise_btn. Other rows pass a null
                    // button, which prais only dereferences in circle mode. The favorite statistic
                    // is sent before the server answers.
                    if (curType==TYPE_CRICLE){
                        prais(tcVideoInfo, tvCircleStypeZan, praise_btn);
                    }else {
                        prais(tcVideoInfo, tvZan, null);
                    }
                    SAFunctions.getInstance().statisticsVideoNewsFavorite(tcVideoInfo.getId() + "", tcVideoInfo.getTags(), tcVideoInfo.getTitle(), tcVideoInfo.getCategoryName(), tcVideoInfo.getUid(), tcVideoInfo.getNickname());
                    break;
                case R.id.iv_more:
                case R.id.ll_transfer:
                    showShareDialog(tcVideoInfo, position);
                    break;
                case R.id.share_hx:
                    if (!UgsvManager.isLogin(mContext)) {
                        return;
                    }
                    // Live items (type 4) are shared with the author's nickname and avatar looked
                    // up by uid through CommonUtils. Every other type shares the item itself, with
                    // its title passed through textTransformAt.
                    if (tcVideoInfo.getType() == 4) {
                        ShareUtil.getInstance(mContext).shareLiveToHuixin((BaseActivity) mContext,
                                tcVideoInfo.getTitle(),
                                CommonUtils.getNickname(tcVideoInfo.getUid()),
                                CommonUtils.getAvatar(tcVideoInfo.getUid()),
                                tcVideoInfo.getId() + "", "", tcVideoInfo.getUid());
                    } else {
                        ShareUtil.getInstance(mContext).shareUgsvToHuixin((BaseActivity) mContext,
                                TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()),
                                mContext.getString(R.string.ugsv_video_share_subhead),
                                tcVideoInfo);
                    }
                    break;
                case R.id.share_hx_friends:
                    if (!UgsvManager.isLogin(mContext)) {
                        return;
                    }
                    ShareUtil.getInstance(mContext).shareUgsvToHuixinPengyouquan(mContext,
                            TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()),
                            tcVideoInfo.getCoverUrl(), "", tcVideoInfo.getUrl(), tcVideoInfo.getId(), tcVideoInfo.getType());
                    break;
                case R.id.share_wechat:
                    // The live branch builds the page title from the live_message_member_start
                    // string and the avatar by uid. The final boolean of sendWebPage and
                    // shareUgsvToWeiXin is false here and true in share_wechat_friends, which is
                    // the only difference between those two cases.
                    if (tcVideoInfo.getType() == 4) {
                        String title = mContext.getString(R.string.live_message_member_start, tcVideoInfo.getTitle());
                        String des = mContext.getString(R.string.live_message_start_des);
                        String liveUrl = shareUrl + "/" + tcVideoInfo.getUid();
                        ShareUtil.getInstance(mContext).sendWebPage(title, CommonUtils.getAvatar(tcVideoInfo.getUid()), des, liveUrl, false);
                    } else {
                        shareUrl = NetworkConfig.videoShareUrlPrefix + this.tcVideoInfo.getId();
                        ShareUtil.getInstance(mContext).shareUgsvToWeiXin(mContext,
                                TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()),
                                tcVideoInfo.getCoverUrl(), mContext.getString(R.string.ugsv_video_share_subhead), shareUrl, false);
                    }
                    break;
                case R.id.share_wechat_friends:
                    if (tcVideoInfo.getType() == 4) {
                        String title = mContext.getString(R.string.live_message_member_start, tcVideoInfo.getTitle());
                        String des = mContext.getString(R.string.live_message_start_des);
                        String liveUrl = shareUrl + "/" + tcVideoInfo.getUid();
                        ShareUtil.getInstance(mContext).sendWebPage(title, CommonUtils.getAvatar(tcVideoInfo.getUid()), des, liveUrl, true);
                    } else {
                        shareUrl = NetworkConfig.videoShareUrlPrefix + this.tcVideoInfo.getId();
                        ShareUtil.getInstance(mContext).shareUgsvToWeiXin(mContext,
                                TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()),
                                tcVideoInfo.getCoverUrl(), mContext.getString(R.string.ugsv_video_share_subhead), shareUrl, true);
                    }
                    break;
                case R.id.share_microblog:
                    if (tcVideoInfo.getType() == 4) {
                        String liveUrl = shareUrl + "/" + tcVideoInfo.getUid();
                        ShareUtil.getInstance(mContext).shareMessage(tcVideoInfo.getTitle() + "\n" + liveUrl, null);
                    } else {
                        shareUrl = NetworkConfig.videoShareUrlPrefix + this.tcVideoInfo.getId();
                        ShareUtil.getInstance(mContext).shareUgsvToWeibo(TextSplitUtils.getInstance().textTransformAt(tcVideoInfo.getTitle()),
                                shareUrl, mContext.getString(R.string.ugsv_video_share_subhead), tcVideoInfo.getCoverUrl());
                    }
                    break;
                // Same live lookup as the avatar and author case, but a match enters the room with
                // source 13 and sends no 21357 statistic.
                case exocr.R.id.icon:
                    if (liveIds ==null){
                        gotoPersonalCenter(101);
                        return;
                    }
                    HuiXinLiveStatusVo.DataBean.ResultBean resultBean1 = null;
                    for (HuiXinLiveStatusVo.DataBean.ResultBean vo : liveIds) {
                        if (vo.getId().equals(tcVideoInfo.getUid())){
                            resultBean1 = vo;
                            break;
                        }
                    }
                    if (resultBean1!=null&&liveIds !=null) {
                        gotoLivingRoom(resultBean1,13);
                    }else {
                        gotoPersonalCenter(101);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Wraps vid and uid in a JSON object and sends its string form with the key. If building the
     * JSON throws, the stack trace is printed and nothing is sent.
     */
    public void statisticsUserAction(String videoId, String uid, int keyCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vid", videoId);
            jsonObject.put("uid", uid);
            Functions.statisticsUserAction(jsonObject.toString(), keyCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots tcVideoInfo as attentionInfo because the row can be rebound before the two network
     * callbacks return. A "friend" relation cannot be unfollowed and only shows a toast. Otherwise
     * the server is asked for the opposite of isFollowing, and the local flag flips only on
     * success.
     */
    private void doAttention(final String accid) {
        final FriendRequestUtil requestUtil = new FriendRequestUtil();
        final TCVideoInfo attentionInfo = tcVideoInfo;
        requestUtil.queryRelation(accid, new FriendRequestUtil.RelationCallback() {
            @Override
            public void onCallback(boolean isSuccess, FriendBean.RelationOwner relationOwner) {
                if (isSuccess) {
                    if ("friend".equals(relationOwner.relation)) {
                        CommonUtils.showShortToast(mContext, mContext.getString(R.string.friend_cant_cancel_attention));
                    } else {
                        requestUtil.attent(accid, !attentionInfo.isFollowing(), new FriendRequestUtil.StateCallback() {
                            @Override
                            public void onCallback(boolean isSuccess) {
                                if (isSuccess) {
                                    attentionInfo.setFollowing(!attentionInfo.isFollowing());
                                    // The button is redrawn only if the holder still shows the
                                    // same object. After a rebind the identity check fails, and
                                    // the new item's own state is left alone.
                                    if (attentionInfo == tcVideoInfo) {
                                        tvAttention.setText(attentionInfo.isFollowing() ? "已关注" : "关注");
                                        tvAttention.setTextColor(attentionInfo.isFollowing() ? mContext.getResources().getColor(R.color.gray99) : mContext.getResources().getColor(R.color.color_video_text_blue));
                                    }
                                    if (attentionInfo.isFollowing()) {
                                        // Only a new follow is logged, under the post's id; an
                                        // unfollow sends nothing.
                                        Functions.statisticsUserAction("" + attentionInfo.getId(), 21358);
                                    }
                                    // Copies the new state to every item by the same uid, so other
                                    // rows for that author match after the refresh. The helper
                                    // flag then makes the playing row's next setData redraw only
                                    // its follow button instead of rebinding and resetting its
                                    // player.
                                    if (items != null && videoNewsAdapter != null) {
                                        for (TCVideoInfo videoInfo : items) {
                                            if (accid.equals(videoInfo.getUid())) {
                                                videoInfo.setFollowing(attentionInfo.isFollowing());
                                            }
                                        }
                                        Log.d(TAG,"listview更新数据，排除第" + videoPlayHelper.index + "个");
                                        videoPlayHelper.isUpdateAttention = true;
                                        videoNewsAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Toggles the like. It sends "0" when getLoveStatus() is "1" and "1" otherwise, and it changes
     * local state only in the success callback. The 21344 statistic is sent only when liking from
     * "0". getLoveStatus() must be non-null, and getLikeCount() must parse as an int.
     */
    public void prais(final TCVideoInfo tcVideoInfo, final TextView tvZan, final PraiseButton praiseButton) {
        if (tcVideoInfo.getLoveStatus().equals("0")) {
            Functions.statisticsUserAction("" + tcVideoInfo.getId(), 21344);
        }
        UgsvManager.getInstance(mContext).requestVideoLove(tcVideoInfo.getId(), tcVideoInfo.getLoveStatus().equals("1") ? "0" : "1", new UgsvManager.VideoLoveCallBack() {
            @Override
            public void onVideoLove(String responseInfo) {
                // The count is parsed when the response arrives. With count "12", status "1"
                // becomes "0" and the count 11, while status "0" becomes "1" and the count 13.
                // Unliking at a count of 0 leaves both the text and the stored value unchanged.
                int likeCount = Integer.parseInt(tcVideoInfo.getLikeCount());
                if (tcVideoInfo.getLoveStatus().equals("1")) {
                    tcVideoInfo.setLoveStatus("0");
                    if (curType==TYPE_CRICLE){
                        if (praiseButton.isChecked()){
                            praiseButton.setChecked(false);
                        }
                        // The text colour follows the button's checked state after it has been
                        // changed, so an unchecked button gives textColor and a checked one
                        // color_praise.
                        tvZan.setTextColor(mContext.getResources().getColor(praiseButton.isChecked() ? R.color.color_praise : R.color.textColor));
                    }else {
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_video_news_zan);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvZan.setCompoundDrawables(drawable, null, null, null);
                    }
                    if (likeCount >= 1) {
                        likeCount--;
                        tvZan.setText(ConversionUtils.conversionNumber(likeCount));
                        tcVideoInfo.setLikeCount(String.valueOf(likeCount));
                    }


                } else {
                    tcVideoInfo.setLoveStatus("1");
                    if (curType==TYPE_CRICLE){
                        if (!praiseButton.isChecked()){
                            praiseButton.setChecked(true);
                            praiseButton.startAnimation();
                        }
                        tvZan.setTextColor(mContext.getResources().getColor(praiseButton.isChecked() ? R.color.color_praise : R.color.textColor));
                    }else {
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_video_news_zan_ed);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvZan.setCompoundDrawables(drawable, null, null, null);
                    }
                    tvZan.setText(ConversionUtils.conversionNumber(likeCount + 1));
                    tcVideoInfo.setLikeCount(String.valueOf(likeCount + 1));
                }
                // After either direction the updated item is broadcast with the action
                // actionRefreshZanMine under the extra tcVideoInfo.
                Intent intent = new Intent();
                intent.putExtra("tcVideoInfo", tcVideoInfo);
                mContext.sendBroadcast(intent.setAction("actionRefreshZanMine"));
            }

            @Override
            public void onVideoLoveFail(String errorCode, String errorMsg) {
                // On failure only the server's message is shown. Status, count and icons keep
                // their previous values.
                CommonUtils.showToastAtCenter(mContext, errorMsg);
            }
        });
    }

    /**
     * updateRelation runs first, and the tag view is hidden. ColorScheme.BLACK gets the black list
     * background, a white name and a black divider; any other scheme gets the white background,
     * text_color and 0xfff3f3f3.
     */
    public void updateLookFace(ColorScheme colorScheme,HotGroupResultVo data,Activity context){
        Resources resource = itemView.getResources();
        updateRelation(data, context);
        if (tag!=null){
            tag.setVisibility(View.GONE);
        }
        if (colorScheme == ColorScheme.BLACK) {
            itemView.setBackgroundColor(resource.getColor(R.color.theme_black_market_list_bg));
            name.setTextColor(Color.WHITE);
            view_circle_bottom.setBackgroundColor(Color.BLACK);
        }else {
            itemView.setBackgroundColor(resource.getColor(R.color.theme_white_market_list_bg));
            name.setTextColor(resource.getColor(R.color.text_color));
            view_circle_bottom.setBackgroundColor(0xfff3f3f3);
        }
    }
    /**
     * Asks the presenter for the relation to data.Author, using 0 without a presenter, and draws
     * it through BaseHuiYouShuoHolder.setAttentionType. The button shows only for a logged-in user
     * whose non-empty name differs from the author, and only when the relation is not -1. Each
     * call replaces the click listener.
     */
    public void updateRelation(HotGroupResultVo data,Activity context) {
        attentionType = huiYouShuoPresenter !=null? huiYouShuoPresenter.getRelation(data.Author):0;

        BaseHuiYouShuoHolder.setAttentionType(tvGuanZhu, ivGuanZhu, llGuanZhu, attentionType);
        String name1 = UserManager.getInstance().getUserName();
        if (attentionType!=-1
                &&UserManager.getInstance().isLogin()
                &&!TextUtils.isEmpty(name1)
                &&!name1.equals(data.Author)){
            llGuanZhu.setVisibility(View.VISIBLE);
        }else {
            llGuanZhu.setVisibility(View.GONE);
        }
        llGuanZhu.setOnClickListener(v -> {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            clickGuanZhu(data,context);
        });

    }
    /**
     * Follow rendering driven by a list of followed names rather than the presenter. The button
     * shows for a logged-in user when follows is non-null, does not contain the author and the
     * author is not the user. A successful follow adds the author to that same list, so the list
     * must be modifiable, and refreshes whichever adapter is set.
     */
    public void updateFollowsStatus(final List<String> follows, final HotGroupResultVo data) {
        if (UserManager.getInstance().isLogin() && follows != null && !follows.contains(data.Author) && !UserManager.getInstance().getUserName().equals(data.Author)) {
            if (llGuanZhu!=null){
                llGuanZhu.setVisibility(View.VISIBLE);
                llGuanZhu.setOnClickListener(new View.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        FriendRequestUtil requestUtil = new FriendRequestUtil();
                        requestUtil.attent(data.Author, true, new FriendRequestUtil.StateCallback() {
                            @Override
                            public void onCallback(boolean isSuccess) {
                                if (isSuccess) {
                                    CommonUtils.showShortToast(mContext,"关注成功");
                                    follows.add(data.Author);
                                    if (videoNewsAdapter!=null){
                                        videoNewsAdapter.notifyDataSetChanged();
                                    }
                                    if (attentionAdapter!=null){
                                        attentionAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
                    }
                });
                Drawable guanzhu = mContext.getResources().getDrawable(R.drawable.icon_huixin_attent);
                // The follow icon is tinted to the opaque colour 0xff4a75e9 before it is set.
                DrawableCompat.setTint(guanzhu, 0xff4a75e9);
                 ivGuanZhu.setImageDrawable(guanzhu);
            }
        } else {
            if (llGuanZhu != null)
                llGuanZhu.setVisibility(View.GONE);
        }
    }

    /**
     * The first click ever, tracked by first_click_guan_zhu_hys with a default of true, shows the
     * presenter's guide, and the follow action runs from the guide's callback. The flag is then
     * cleared. If either gift zip path is empty the click returns early and the flag stays set, so
     * the guide is tried again on the next click.
     */
    private void clickGuanZhu(HotGroupResultVo data, Activity context) {
        Functions.statisticsUserAction("", 21012);
        boolean isShow = AppPreferences.getInstance().getBoolean("DzhStockChartTips", "first_click_guan_zhu_hys", true);
        if (isShow) {
            String zipPath800001 = GiftDownloadManager.getGiftZipPath(800001);
            String zipPath800002 = GiftDownloadManager.getGiftZipPath(800002);
            if (TextUtils.isEmpty(zipPath800001) || TextUtils.isEmpty(zipPath800002)) return;
            huiYouShuoPresenter.showGuanZhuGuide(dialog -> {
                processGuanZhu(data, context);
            });
            AppPreferences.getInstance().putBoolean("DzhStockChartTips", "first_click_guan_zhu_hys", false);
        } else {
            processGuanZhu(data, context);
        }
    }

    /**
     * Relations 0, 2 and 5 follow directly through changeAttent with true. Relation 4 opens the
     * remove-friend dialog, and any other value asks to confirm cancelling the follow.
     */
    private void processGuanZhu(HotGroupResultVo data, Activity context) {
        boolean flag = attentionType == 0
                || attentionType == 2
                || attentionType == 5;
        if (flag) {
            huiYouShuoPresenter.changeAttent(data.Author, attentionType, true);
        } else {
            if (attentionType == 4) {
                huiYouShuoPresenter.showRemoveFriendDialog(context);
            } else {
                huiYouShuoPresenter.showCancelAttentDialog(data.Author, attentionType, context);
            }
        }
    }

    public void setOnTopItemListener(OnTopItemListener listener) {
        this.mOnTopItemListener = listener;
    }

    /**
     * Hides the button on the user's own videos. Otherwise it shows 已关注 in gray99 or 关注 in
     * color_video_text_blue, depending on isFollowing. getUid() must be non-null, and a null item
     * is ignored.
     */
    private void updateAttnetionStatus() {
        if (tcVideoInfo == null) {
            return;
        }

        if (tcVideoInfo.getUid().equals(UserManager.getInstance().getUserName())) {
            tvAttention.setVisibility(View.GONE);
        } else {
            tvAttention.setVisibility(View.VISIBLE);
            tvAttention.setText(tcVideoInfo.isFollowing() ? "已关注" : "关注");
            tvAttention.setTextColor(tcVideoInfo.isFollowing() ? mContext.getResources().getColor(R.color.gray99) : mContext.getResources().getColor(R.color.color_video_text_blue));
        }
    }

    /**
     * Rebinds the row to an item. Three early returns leave the previous binding in place: play
     * mode 2, less than 3000 ms since leaving fullscreen (a call 1200 ms after exit is skipped),
     * and the helper's attention-only refresh for the playing index. Any exception in the rest is
     * printed and the binding is left part-way.
     */
    public void setData(int position, TCVideoInfo videoInfo, int curType) {
        long l = System.currentTimeMillis() - backFromFullscreen;
        // While getPlayMode() is 2 the row is not rebound at all, so its player, listeners and
        // item stay as they were.
        if (mSuperPlayerView.getPlayMode()==2){
            return;
        }
        Log.d(TAG,"setData backTime:" + l);
        if (l < 3000) {
            return;
        }
        // doAttention sets isUpdateAttention just before notifyDataSetChanged. The playing row
        // consumes the flag here and only redraws its follow button, so its player keeps running.
        // Other positions rebind normally.
        if(videoPlayHelper.isUpdateAttention&&videoPlayHelper.index==position){
            Log.d(TAG,"setData时，第"+videoPlayHelper.index+"个不刷新，更新关注状态后，直接return");
            updateAttnetionStatus();
            videoPlayHelper.isUpdateAttention=false;
            return;
        }
        try {
            this.curType = curType;
            // Only a rebind from an earlier item does this. resetItem must run before the field is
            // replaced, because it records the play time under the old item's id and releases the
            // player. The time already stored for the new id is then loaded into the player.
            if (this.tcVideoInfo != null) {
                resetItem();
                mSuperPlayerView.setPlayTime(videoPlayHelper.getVideoPlayTime(videoInfo.getId()));
            }
            this.tcVideoInfo = videoInfo;
            // A fresh listener per binding, so every control dispatches with this position and
            // item. The iv_sel and mIvAction listeners below are separate and are installed only
            // in their modes.
            OnClickListener onClickListener = new OnClickListener(position, videoInfo);
            ivPlay.setOnClickListener(onClickListener);
            ivCover.setOnClickListener(onClickListener);
            civAvatar.setOnClickListener(onClickListener);
            tvAuthor.setOnClickListener(onClickListener);
            tvAttention.setOnClickListener(onClickListener);
            tvZan.setOnClickListener(onClickListener);
            iv_more.setOnClickListener(onClickListener);
            rl_bottom.setOnClickListener(onClickListener);
            share_hx.setOnClickListener(onClickListener);
            share_hx_friends.setOnClickListener(onClickListener);
            share_wechat_friends.setOnClickListener(onClickListener);
            share_wechat.setOnClickListener(onClickListener);
            share_microblog.setOnClickListener(onClickListener);
            ll_transfer.setOnClickListener(onClickListener);
            ll_comment.setOnClickListener(onClickListener);
            ll_zan.setOnClickListener(onClickListener);
            icon.setOnClickListener(onClickListener);
            rl_live_cover.setOnClickListener(onClickListener);
            iv_living_mute.setOnClickListener(onClickListener);
            mSuperPlayerView.setOnClickListener(onClickListener);
            // Whole-row taps act only while the holder's current curType is TYPE_CRICLE and the
            // user is logged in. They open video news for the item captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    if (VideoNewsViewHolder.this.curType!=TYPE_CRICLE){
                        return;
                    }
                    if (!UgsvManager.isLogin(mContext)) {
                        return;
                    }
                    UgsvManager.getInstance(mContext).enterVideoNews(videoInfo.getId());
                    videoPlayHelper.resetItem();
                }
            });
            switch (curType) {
                case TYPE_CRICLE:
                    rl_bottom.setVisibility(View.GONE);
                    layout_circle_bottom.setVisibility(View.VISIBLE);
                    rl_avatar.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) rl_player_layout.getLayoutParams();
                    layoutParams1.leftMargin = ScreenUtil.dip2px(15);
                    layoutParams1.rightMargin = ScreenUtil.dip2px(15);
                    // The player height is 9/16 of the width left after both 15dp margins. With a
                    // 1080px screen and 45px margins that is (1080 - 90) / 16 * 9 = 556.875,
                    // truncated to 556.
                    layoutParams1.height = (int) (((float) (ScreenUtils.getScreenWidth(mContext) - layoutParams1.leftMargin - layoutParams1.rightMargin) / 16) * 9);
                    rl_player_layout.setLayoutParams(layoutParams1);
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) civRlavatar.getLayoutParams();
                    layoutParams2.leftMargin = ScreenUtil.dip2px(15);
                    civRlavatar.setLayoutParams(layoutParams2);
                    // Circle rows show a separate header avatar loaded from getLogo(), with
                    // nim_avatar_default as the placeholder. The display name prefers friend and
                    // profile names over the nickname, and an empty result hides the name view.
                    GlideCacheUtil.getInstance().loadImage(mContext, videoInfo.getLogo(), icon, R.drawable.nim_avatar_default);
                    String displayName = getDisplayName(videoInfo.getUid(), videoInfo.getNickname());
                    if (TextUtils.isEmpty(displayName)) {
                        this.name.setVisibility(View.GONE);
                    } else {
                        this.name.setVisibility(View.VISIBLE);
                        this.name.setText(displayName);
                    }

                    // A getCheckStatus() of 0 shows iv_shenhezhong; any other value hides it.
                    if (videoInfo.getCheckStatus()==0){
                        iv_shenhezhong.setVisibility(View.VISIBLE);
                    }else {
                        iv_shenhezhong.setVisibility(View.GONE);
                    }
                    icon.setBorderWidth(Functions.dip2px(mContext, 3.0f));
                    icon.setBorderColor(Color.TRANSPARENT);
                    // In circle mode the presenter's live list replaces whatever setData received,
                    // and it stays in liveIds for later clicks.
                    if (huiYouShuoPresenter !=null) {
                        liveIds = huiYouShuoPresenter.getLiveIds();
                    }
                    // A live author gets the wave and the name_zhibo badge. Otherwise both are
                    // hidden and the header avatar's animation is switched off.
                    if (liveIds !=null&&isContains(liveIds,videoInfo.getUid())){
                        wave.setVisibility(View.VISIBLE);
                        name_zhibo.setVisibility(View.VISIBLE);
                    }else {
                        icon.setAnimate(false);
                        wave.setVisibility(View.GONE);
                        name_zhibo.setVisibility(View.GONE);
                    }
                    this.publishtime.setText(TimeFormatUtil.formatDayLabel(videoInfo.getPubdate()));
                    // The star level comes from member.star, and when that parses to 0 it falls
                    // back to chageGrade of member.grade. A uid with no member gives 0. A resource
                    // id of 0 hides the star, and logged-out users never see it. Both fields must
                    // parse as ints, or the binding stops in the outer catch.
                    if (gradesMap != null) {
                        GroupMemberLevelBean member = gradesMap.get(videoInfo.getUid());
                        int tradeExp = 0;
                        if (member != null) {
                            tradeExp = Integer.parseInt(member.star);
                            if (tradeExp == 0) {
                                tradeExp = GroupMemberLevelBean.chageGrade(Integer.parseInt(member.grade));
                            }
                        }
                        int starResourece = GroupGradeManager.getStartResource(tradeExp);
                        if (starResourece == 0) {
                            this.userStar.setVisibility(View.GONE);
                        } else {
                            this.userStar.setVisibility(View.VISIBLE);
                            this.userStar.setImageResource(starResourece);
                        }
                        if (!UserManager.getInstance().isLogin()) {
                            this.userStar.setVisibility(View.GONE);
                        }
                    } else {
                        this.userStar.setVisibility(View.GONE);
                    }
                    iv_more.setPadding(0, 0, ScreenUtil.dip2px(15.0f), 0);
                    view_bottom.setVisibility(View.GONE);
                    view_top.setVisibility(View.INVISIBLE);
                    view_circle_bottom.setVisibility(View.VISIBLE);
                    // getUserName() must be non-null here. Only the author of the post sees the
                    // action button, which opens the pin and delete popup while the activity is
                    // not finishing.
                    String userName = UserManager.getInstance().getUserName();
                    if (userName.equals(videoInfo.getUid())) {
                        mIvAction.setVisibility(View.VISIBLE);
                    } else {
                        mIvAction.setVisibility(View.GONE);
                    }
                    mIvAction.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            if (mContext != null && !mContext.isFinishing()) {
                                showDelAndTopDialog(mContext, videoInfo, position);
                            }
                        }
                    });
                    // The top-status marker mirrors isDynamicTop(), which the popup's pin and
                    // unpin callbacks update locally.
                    if (videoInfo.isDynamicTop()) {
                        mTopStatus.setVisibility(View.VISIBLE);
                    } else {
                        mTopStatus.setVisibility(View.GONE);
                    }
                    break;
                case TYPE_REOMMEND:
                    rl_bottom.setVisibility(View.VISIBLE);
                    layout_circle_bottom.setVisibility(View.GONE);
                    rl_avatar.setVisibility(View.GONE);
                    layoutParams1 = (LinearLayout.LayoutParams) rl_player_layout.getLayoutParams();
                    layoutParams1.leftMargin = ScreenUtil.dip2px(15);
                    layoutParams1.rightMargin = ScreenUtil.dip2px(15);
                    layoutParams1.height = (int) (((float) (ScreenUtils.getScreenWidth(mContext) - layoutParams1.leftMargin - layoutParams1.rightMargin) / 16) * 9);
                    rl_player_layout.setLayoutParams(layoutParams1);
                    layoutParams2 = (RelativeLayout.LayoutParams) civRlavatar.getLayoutParams();
                    layoutParams2.leftMargin = ScreenUtil.dip2px(15);
                    civRlavatar.setLayoutParams(layoutParams2);
                    iv_more.setPadding(0, 0, ScreenUtil.dip2px(15.0f), 0);
                    // Same live check as circle mode, but on the in-card avatar civAvatar and its
                    // wave instead of the header icon.
                    if (liveIds !=null&&isContains(liveIds,videoInfo.getUid())){
                        civAvatarWave.setVisibility(View.VISIBLE);
                        name_zhibo.setVisibility(View.VISIBLE);
                    }else {
                        civAvatar.setAnimate(false);
                        civAvatarWave.setVisibility(View.GONE);
                        name_zhibo.setVisibility(View.GONE);
                    }
                    view_bottom.setVisibility(View.VISIBLE);
                    view_top.setVisibility(View.VISIBLE);
                    view_circle_bottom.setVisibility(View.GONE);
                    break;
                case TYPE_SHARE:
                    layoutParams1 = (LinearLayout.LayoutParams) rl_player_layout.getLayoutParams();
                    // Full-width 16:9 player: a 1080px screen gives 1080 / 16 * 9 = 607.5, stored
                    // as 607. There are no side margins here, and the avatar and more button use
                    // 10dp spacing.
                    layoutParams1.height = (int) (((float) ScreenUtils.getScreenWidth(mContext)) / 16 * 9);
                    rl_player_layout.setLayoutParams(layoutParams1);
                    rl_bottom.setVisibility(View.VISIBLE);
                    layout_circle_bottom.setVisibility(View.GONE);
                    rl_avatar.setVisibility(View.GONE);
                    layoutParams2 = (RelativeLayout.LayoutParams) civRlavatar.getLayoutParams();
                    layoutParams2.leftMargin = ScreenUtil.dip2px(10);
                    civRlavatar.setLayoutParams(layoutParams2);
                    if (liveIds !=null&&isContains(liveIds,videoInfo.getUid())){
                        civAvatarWave.setVisibility(View.VISIBLE);
                        name_zhibo.setVisibility(View.VISIBLE);
                    }else {
                        civAvatar.setAnimate(false);
                        civAvatarWave.setVisibility(View.GONE);
                        name_zhibo.setVisibility(View.GONE);
                    }
                    // A getStatus() of "2" hides tv_shenhezhong_tag; any other value, null
                    // included, shows it.
                    if ("2".equals(videoInfo.getStatus())) {
                        tv_shenhezhong_tag.setVisibility(View.GONE);
                    } else {
                        tv_shenhezhong_tag.setVisibility(View.VISIBLE);
                    }
                    iv_more.setPadding(0, 0, ScreenUtil.dip2px(10.0f), 0);
                    view_bottom.setVisibility(View.GONE);
                    view_top.setVisibility(View.GONE);
                    view_circle_bottom.setVisibility(View.GONE);
                    // Share mode hides the player's fullscreen button and shows the selection box,
                    // drawn from the item's isSel() flag.
                    mSuperPlayerView.setFullScreenVisible(View.GONE);
                    iv_sel.setVisibility(View.VISIBLE);
                    iv_sel.setImageResource(tcVideoInfo.isSel()? R.drawable.checkbox_ok_new:R.drawable.checkbox_empty_new);
                    iv_sel.setOnClickListener(new View.OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            if (videoNewsAdapter!=null){
                                // Single selection. The previously selected position is cleared
                                // first, then this row's flag is flipped, so tapping the selected
                                // row again deselects it. prePosition is held on the adapter, with
                                // -1 for none, and the tap does nothing without a
                                // VideoNewsAdapter.
                                if (videoNewsAdapter.prePosition !=-1&&videoNewsAdapter.prePosition !=position){
                                    items.get(videoNewsAdapter.prePosition).setSel(false);
                                }
                                TCVideoInfo selectedInfo = items.get(position);
                                selectedInfo.setSel(!videoInfo.isSel());
                                videoNewsAdapter.prePosition = position;
                                videoNewsAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    break;
                case TYPE_MINE:
                    layoutParams1 = (LinearLayout.LayoutParams) rl_player_layout.getLayoutParams();
                    layoutParams1.height = (int) (((float) ScreenUtils.getScreenWidth(mContext)) / 16 * 9);
                    rl_player_layout.setLayoutParams(layoutParams1);
                    rl_bottom.setVisibility(View.VISIBLE);
                    layout_circle_bottom.setVisibility(View.GONE);
                    rl_avatar.setVisibility(View.GONE);
                    layoutParams2 = (RelativeLayout.LayoutParams) civRlavatar.getLayoutParams();
                    layoutParams2.leftMargin = ScreenUtil.dip2px(10);
                    civRlavatar.setLayoutParams(layoutParams2);
                    if (liveIds !=null&&isContains(liveIds,videoInfo.getUid())){
                        civAvatarWave.setVisibility(View.VISIBLE);
                        name_zhibo.setVisibility(View.VISIBLE);
                    }else {
                        civAvatar.setAnimate(false);
                        civAvatarWave.setVisibility(View.GONE);
                        name_zhibo.setVisibility(View.GONE);
                    }
                    if ("2".equals(videoInfo.getStatus())) {
                        tv_shenhezhong_tag.setVisibility(View.GONE);
                    } else {
                        tv_shenhezhong_tag.setVisibility(View.VISIBLE);
                    }
                    iv_more.setPadding(0, 0, ScreenUtil.dip2px(10.0f), 0);
                    view_bottom.setVisibility(View.GONE);
                    view_top.setVisibility(View.GONE);
                    view_circle_bottom.setVisibility(View.GONE);
                    break;
                default:
                    layoutParams1 = (LinearLayout.LayoutParams) rl_player_layout.getLayoutParams();
                    layoutParams1.height = (int) (((float) ScreenUtils.getScreenWidth(mContext)) / 16 * 9);
                    rl_player_layout.setLayoutParams(layoutParams1);
                    rl_bottom.setVisibility(View.VISIBLE);
                    layout_circle_bottom.setVisibility(View.GONE);
                    rl_avatar.setVisibility(View.GONE);
                    layoutParams2 = (RelativeLayout.LayoutParams) civRlavatar.getLayoutParams();
                    layoutParams2.leftMargin = ScreenUtil.dip2px(10);
                    civRlavatar.setLayoutParams(layoutParams2);
                    if (liveIds !=null&&isContains(liveIds,videoInfo.getUid())){
                        civAvatarWave.setVisibility(View.VISIBLE);
                        name_zhibo.setVisibility(View.VISIBLE);
                    }else {
                        civAvatar.setAnimate(false);
                        civAvatarWave.setVisibility(View.GONE);
                        name_zhibo.setVisibility(View.GONE);
                    }
                    iv_more.setPadding(0, 0, ScreenUtil.dip2px(10.0f), 0);
                    view_bottom.setVisibility(View.GONE);
                    view_top.setVisibility(View.GONE);
                    view_circle_bottom.setVisibility(View.GONE);
                    // Before the first layout pass rlContainer reports a height of 0, so the shade
                    // falls back to 787 px. After layout it matches the container.
                    int height = rlContainer.getHeight() == 0 ? 787 : rlContainer.getHeight();
                    RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            height);
                    ivShade.setLayoutParams(layoutParams3);
                    break;
            }
            view_bottom_list.setVisibility(curType == TYPE_VIDEO_NEWS ? View.VISIBLE : View.GONE);
            //设置封面
            GlideCacheUtil.getInstance().loadImage(mContext, videoInfo.getCoverUrl(), ivCover, R.drawable.icon_video_news_default);
            //设置作者
            tvAuthor.setText(TextUtils.isEmpty(videoInfo.getNickname()) ? CommonUtils.getNickname(videoInfo.getUid()) : videoInfo.getNickname());
            GlideCacheUtil.getInstance().loadImage(mContext, CommonUtils.getAvatar(videoInfo.getUid()), civAvatar, R.drawable.nim_avatar_default_video);
            //设置点赞
            tvZan.setText(videoInfo.getLikeCount());
            tvCircleStypeZan.setText(videoInfo.getLikeCount());
            // Rows with love status "1" get the filled like icon; all others get the plain one. In
            // circle mode the praise button and the tvZan colour are set to match.
            if (videoInfo.getLoveStatus().equals("1")) {
                //如果点赞，切换成点赞过的icon
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_video_news_zan_ed);
                if (curType==TYPE_CRICLE){
                    praise_btn.setChecked(true);
                    tvZan.setTextColor(Color.parseColor("#FF6508"));
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvZan.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_video_news_zan);
                if (curType==TYPE_CRICLE){
                    praise_btn.setChecked(false);
                    tvZan.setTextColor(Color.parseColor("#999999"));
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvZan.setCompoundDrawables(drawable, null, null, null);
            }
            tvComment.setText(videoInfo.getCommentCount());
            tvCircleStyleComment.setText(videoInfo.getCommentCount());
            updateAttnetionStatus();
            // Types 4 and 5 hide the like and comment counts. Only type 5 also hides the more
            // button, so it cannot open a share dialog.
            tvZan.setVisibility( (videoInfo.getType() == 4 || videoInfo.getType() == 5) ? View.GONE:View.VISIBLE);
            tvComment.setVisibility((videoInfo.getType() == 4 || videoInfo.getType() == 5) ? View.GONE:View.VISIBLE);
            iv_more.setVisibility(videoInfo.getType() == 5 ? View.GONE:View.VISIBLE);
            // The cover layer is rebuilt on every binding. The fixed views are re-added, then a
            // new top shadow and title are created, plus the tag, duration and view-count views
            // for type 3, so nothing from the previous item stays behind.
            rlCover.removeAllViews();
            rlCover.addView(ivCover);
            rlCover.addView(ivPlay);
            rlCover.addView(llLoading);
            // A 48dp top shadow strip goes behind the white title so the text stays readable on
            // light covers.
            LinearLayout view_tag = new LinearLayout(mContext);
            view_tag.setBackground(mContext.getResources().getDrawable(R.drawable.bg_shaodow_top));
            view_tag.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenUtil.dip2px(48)));
            rlCover.addView(view_tag);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The title is white, 16sp, fake-bold and at most two lines with an end ellipsis,
            // placed 16dp from the left and 5dp from the top.
            layoutParams.setMargins(ScreenUtil.dip2px(16),ScreenUtil.dip2px(5),ScreenUtil.dip2px(10),0);
            TextView tv_title = new TextView(mContext);
            tv_title.setTextColor(mContext.getResources().getColor(com.solvator.app.sdk.R.color.white));
            tv_title.setTextSize(16);
            tv_title.getPaint().setFakeBoldText(true);
            tv_title.setMaxLines(2);
            tv_title.setEllipsize(TextUtils.TruncateAt.END);
            tv_title.setText(videoInfo.getTitle());
            tv_title.setLayoutParams(layoutParams);
            rlCover.addView(tv_title);
            //初始化直播容器
            rl_living_bottom.setVisibility(View.GONE);
            lsv_living.setVisibility(View.GONE);
            iv_live_redpacket.setVisibility(View.GONE);
            rl_live_content.setVisibility(View.VISIBLE);
            tv_living_end.setVisibility(View.GONE);
            tv_live_sticky.setVisibility(View.GONE);
            // The cover content depends on the item type: 3 gets stock tags, a duration and a play
            // count; 1 gets the replay cover; 4 and 5 get the live cover; every other type adds
            // nothing here.
            switch (videoInfo.getType()){
                case 3:
                    rl_live_cover.setVisibility(View.GONE);
                    List<String> tags = videoInfo.getStocksName();
                    // Tag chips from the previous item are cleared before new ones are added.
                    if (ll_stock.getChildCount() > 0) {
                        ll_stock.removeAllViews();
                    }
                    // 视频使用
                    if (tags != null && tags.size() > 0) {
                        // Tags become small white chips with 3dp side margins. Empty entries are
                        // skipped, and ll_stock goes back onto the cover only when the tag list is
                        // non-empty.
                        LinearLayout.LayoutParams layoutParams_text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams_text.setMargins(ScreenUtil.dip2px(3),0,ScreenUtil.dip2px(3),0);
                        for (String tag : tags) {
                            if (TextUtils.isEmpty(tag)) {
                                continue;
                            }
                            TextView textView = new TextView(mContext);
                            textView.setTextColor(mContext.getResources().getColor(com.solvator.app.sdk.R.color.white));
                            textView.setTextSize(10);
                            textView.setGravity(Gravity.CENTER);
                            textView.setText(tag);
                            textView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_videonews_stock_tag));
                            textView.setLayoutParams(layoutParams_text);
                            textView.setPadding(ScreenUtil.dip2px(4),ScreenUtil.dip2px(2),ScreenUtil.dip2px(4),ScreenUtil.dip2px(2));
                            ll_stock.addView(textView);
                        }
                        // removeAllViews above also detached ll_stock, so it has to be re-added
                        // for the chips to appear.
                        rlCover.addView(ll_stock);
                    }
                    else {
                        rlCover.removeView(ll_stock);
                    }
                    RelativeLayout.LayoutParams layoutParams2_displayViews = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2_displayViews.setMargins(0,0,ScreenUtil.dip2px(10),ScreenUtil.dip2px(10));
                    TextView duration_displayViews = new TextView(mContext);
                    layoutParams2_displayViews.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    layoutParams2_displayViews.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    duration_displayViews.setTextColor(mContext.getResources().getColor(com.solvator.app.sdk.R.color.white));
                    duration_displayViews.setTextSize(13);
                    duration_displayViews.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                    duration_displayViews.setIncludeFontPadding(false);
                    duration_displayViews.setLayoutParams(layoutParams2_displayViews);
                    duration_displayViews.setShadowLayer(6,0,0,mContext.getResources().getColor(R.color.transparent_half));
                    rlCover.addView(duration_displayViews);

                    int duration = videoInfo.getDuration();
                    // A duration of 0 hides the label; otherwise formatSeconds of the value is
                    // shown at the bottom right.
                    if (duration == 0) {
                        duration_displayViews.setVisibility(View.GONE);
                    }else {
                        duration_displayViews.setVisibility(View.VISIBLE);
                        duration_displayViews.setText(CommonUtils.formatSeconds(duration));
                    }

                    // The play count sits above the tag row when it has children, with a 7dp
                    // bottom margin, or on the parent's bottom with 10dp otherwise. The ABOVE rule
                    // refers to ll_stock's id.
                    int margin = 10;
                    RelativeLayout.LayoutParams layoutParams_displayViews = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (ll_stock.getChildCount()>0){
                        margin = 7;
                    }
                    layoutParams_displayViews.setMargins(ScreenUtil.dip2px(10),0,0,ScreenUtil.dip2px(margin));
                    TextView tv_displayViews = new TextView(mContext);
                    tv_displayViews.setTextColor(mContext.getResources().getColor(com.solvator.app.sdk.R.color.white));
                    tv_displayViews.setTextSize(12);
                    tv_displayViews.setText(mContext.getString(R.string.videonews_playtimes, StringUtils.getTenThousandOfANumber(Integer.valueOf(videoInfo.getViews()))));
                    tv_displayViews.setVisibility(View.VISIBLE);
                    if (ll_stock.getChildCount() > 0){
                        layoutParams_displayViews.addRule(RelativeLayout.ABOVE,ll_stock.getId());
                    }else {
                        layoutParams_displayViews.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    tv_displayViews.setLayoutParams(layoutParams_displayViews);
                    tv_displayViews.setShadowLayer(6,0,0,mContext.getResources().getColor(R.color.transparent_half));
                    rlCover.addView(tv_displayViews);
                    break;
                case 1:
                    //直播容器
                    if (videoInfo.getCoin() > 0) {
                        tv_live_coins.setText(videoInfo.getCoin() + "金币/人");
                        tv_live_coins.setVisibility(View.VISIBLE);
                    } else {
                        tv_live_coins.setVisibility(View.GONE);
                    }
                    // Only the number part is enlarged to 17sp with AbsoluteSizeSpan in dip units.
                    // If the formatted count is "356", only those three characters grow and 次播放
                    // keeps the view's size.
                    String views = StringUtils.getTenThousandOfANumber(videoInfo.getViews());
                    String unit = views + "次播放";
                    Spannable spannable = new SpannableString(unit);
                    spannable.setSpan(new AbsoluteSizeSpan(17,true),0,views.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_live_views.setText(new SpannableString(spannable));
                    tv_live_views.setShadowLayer(6,0,0,mContext.getResources().getColor(R.color.transparent_half));


                    int totalDuration = videoInfo.getDuration();
                    if (totalDuration == 0) {
                        tv_live_back_duration.setVisibility(View.GONE);
                    }else {
                        tv_live_back_duration.setVisibility(View.VISIBLE);
                        tv_live_back_duration.setText(CommonUtils.formatSeconds(totalDuration));
                    }
                    try {
                        // createTime is parsed as a long and formatted as MM-dd HH:mm. A missing
                        // or non-numeric value hides the label instead of failing the binding.
                        tv_live_back_publish_time.setText(CommonUtils.getDateToStringWithToday(Long.parseLong(videoInfo.getCreateTime()), "MM-dd HH:mm"));
                        tv_live_back_publish_time.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tv_live_back_publish_time.setVisibility(View.GONE);
                    }

                    rl_live_cover.setVisibility(View.VISIBLE);
                    living_status_view.setVisibility(View.GONE);
                    ll_live_back_duration.setVisibility(View.VISIBLE);
                    tv_live_label.setVisibility(View.GONE);
                    tv_live_title.setText(videoInfo.getTitle());
                    GlideCacheUtil.getInstance().loadImage(mContext, CommonUtils.getAvatar(videoInfo.getUid()), iv_live_avatar, R.drawable.icon_dzh_def);
                    try {
                        // The background is the author avatar shrunk to 300x300 and blurred with
                        // radius 18. A null bitmap or a failed load falls back to live_bg.
                        // Glide.with throws for a destroyed activity, and the catch absorbs that.
                        Glide.with(mContext).asBitmap().load(CommonUtils.getAvatar(videoInfo.getUid())).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    Bitmap bitmap = BitmapUtil.resizeBitmap(resource, 300, 300);
                                    Bitmap blurBitmap = BlurBitmapUtil.blurBitmap(mContext, bitmap, 18);
                                    iv_live_cover.setImageBitmap(blurBitmap);
                                } else {
                                    iv_live_cover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_bg));
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                iv_live_cover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_bg));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Types 5 and 4 share the live cover. The count uses the 人气 suffix, the category
                // name becomes a label when present, the sticky tag follows isSticky(), and the
                // red-packet icon shows when getRed() is 1.
                case 5:
                case 4:
                    //直播容器
                    if (videoInfo.getCoin() > 0) {
                        tv_live_coins.setText(videoInfo.getCoin() + "金币/人");
                        tv_live_coins.setVisibility(View.VISIBLE);
                    } else {
                        tv_live_coins.setVisibility(View.GONE);
                    }
                    String viewsNum = StringUtils.getTenThousandOfANumber(videoInfo.getViews());
                    String label = viewsNum + "人气";
                    Spannable spannableViews = new SpannableString(label);
                    spannableViews.setSpan(new AbsoluteSizeSpan(17,true),0,viewsNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_live_views.setText(new SpannableString(spannableViews));
                    tv_live_views.setShadowLayer(6,0,0,mContext.getResources().getColor(R.color.transparent_half));

                    tv_live_back_duration.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(videoInfo.getCategoryName())){
                        tv_live_label.setText(videoInfo.getCategoryName());
                        tv_live_label.setVisibility(View.VISIBLE);
                    }else {
                        tv_live_label.setVisibility(View.GONE);
                    }
                    tv_live_sticky.setVisibility(videoInfo.isSticky()? View.VISIBLE:View.GONE);
                    rl_live_cover.setVisibility(View.VISIBLE);
                    iv_living_redpacket.setVisibility(videoInfo.getRed()==1?View.VISIBLE:View.GONE);
                    living_status_view.setVisibility(View.VISIBLE);
                    ll_live_back_duration.setVisibility(View.GONE);
                    tv_live_title.setText(videoInfo.getTitle());
                    GlideCacheUtil.getInstance().loadImage(mContext, CommonUtils.getAvatar(videoInfo.getUid()), iv_live_avatar, R.drawable.icon_dzh_def);
                    try {
                        Glide.with(mContext).asBitmap().load(CommonUtils.getAvatar(videoInfo.getUid())).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                if (resource != null) {
                                    Bitmap bitmap = BitmapUtil.resizeBitmap(resource, 300, 300);
                                    Bitmap blurBitmap = BlurBitmapUtil.blurBitmap(mContext, bitmap, 18);
                                    iv_live_cover.setImageBitmap(blurBitmap);
                                } else {
                                    iv_live_cover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_bg));
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                iv_live_cover.setImageDrawable(mContext.getResources().getDrawable(R.drawable.live_bg));
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
            // resetItem runs again after the views are bound so the row starts in cover state for
            // this item.
            resetItem();
            // The old callback is cleared before the new one is set, so events from the previous
            // binding's callback stop reaching this row.
            this.mSuperPlayerView.setPlayerViewCallback(null);
            this.mSuperPlayerView.setPlayerViewCallback(new SuperPlayerView.OnSuperPlayerViewCallback() {
                @Override
                public void onStartFullScreenPlay() {
                    Log.d(TAG,"onStartFullScreenPlay");
                    // Fullscreen moves rl_player_container out of its row parent and into the
                    // window decor view at full size. It pushes that parent onto the shared
                    // CONTAINER_LIST so onStopFullScreenPlay can put the container back. While
                    // fullscreen, the helper's back-press hook calls backToNormal.
                    ViewGroup viewGroup = (ViewGroup) rl_player_container.getParent();
                    viewGroup.removeView(rl_player_container);
                    SuperPlayerView.CONTAINER_LIST.add(viewGroup);

                    ViewGroup viewGroup_top = (ViewGroup) mContext.getWindow().getDecorView();
                    viewGroup_top.addView(rl_player_container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    videoPlayHelper.setOnBackPressListener(new VideoPlayHelper.OnBackPressListener() {
                        @Override
                        public void onBackPress() {
                            mSuperPlayerView.backToNormal();
                        }
                    });
                }

                @Override
                public void onStopFullScreenPlay() {
                    Log.d(TAG,"onStopFullScreenPlay");
                    // The timestamp makes setData ignore rebinds for the next 3000 ms, so a list
                    // refresh caused by leaving fullscreen does not reset this row. The container
                    // goes back into the last saved parent, which is emptied first. The back hook
                    // is then cleared.
                    backFromFullscreen = System.currentTimeMillis();
                    ViewGroup viewGroup_top = (ViewGroup) mContext.getWindow().getDecorView();
                    viewGroup_top.removeView(rl_player_container);
                    SuperPlayerView.CONTAINER_LIST.getLast().removeAllViews();
                    SuperPlayerView.CONTAINER_LIST.getLast().addView(rl_player_container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    SuperPlayerView.CONTAINER_LIST.pop();
                    videoPlayHelper.setOnBackPressListener(null);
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
                public void onPlayEnd() {
                    Log.d(TAG,"onPlayEnd");
                    Functions.statisticsUserAction(videoInfo.getId() + "", 21343);
                    llShare.setVisibility(View.VISIBLE);
                    llLoading.setVisibility(View.GONE);
                    mSuperPlayerView.setPlayTime(0);
                    videoPlayHelper.recodePlayTime(videoInfo.getId(), 0);
                    ModuleFunctionStatisticsManager.getInstace().endHorizontalVideoPlay();

                }

                @Override
                public void onReplay() {
                    Log.d(TAG,"onReplay");
                    Functions.statisticsUserAction(videoInfo.getId() + "", 21363);
                    llShare.setVisibility(View.GONE);
                    ModuleFunctionStatisticsManager.getInstace().startHorizontalVideoPlay(videoInfo.getId() + "");

                }

                @Override
                public void onStartPlay() {
                    // The cover layers are hidden once frames start. If pauseItem marked the item
                    // paused while it was loading, playback is paused at once. Otherwise the row
                    // is marked playing and the duration statistic starts. Type 4 also shows the
                    // live bar, the view count and the countdown for logged-in users.
                    Log.d(TAG,"onStartPlay" + videoInfo.isPaused());
                    llLoading.setVisibility(View.GONE);
                    rlCover.setVisibility(View.GONE);
                    llShare.setVisibility(View.GONE);
                    rl_live_cover.setVisibility(View.GONE);
                    if (videoInfo.isPaused()) {
                        //当播放启动时，启动暂停
                        mSuperPlayerView.onPause();
                    } else {
                        isPlaying = true;
                        ModuleFunctionStatisticsManager.getInstace().startHorizontalVideoPlay(videoInfo.getId() + "");
                        if (videoInfo.getType() == 4){
                            rl_living_bottom.setVisibility(View.VISIBLE);
                            lsv_living.setVisibility(View.VISIBLE);
                            iv_live_redpacket.setVisibility(videoInfo.getRed()==1? View.VISIBLE:View.GONE);
                            String views = StringUtils.getTenThousandOfANumber(videoInfo.getViews());
                            String unit = views + "人气";
                            Spannable spannable = new SpannableString(unit);
                            spannable.setSpan(new AbsoluteSizeSpan(17,true),0,views.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv_living_views.setText(new SpannableString(spannable));
                            tv_living_countdown.setVisibility(UserManager.getInstance().isLogin()? View.VISIBLE:View.GONE);
                            if (UserManager.getInstance().isLogin()){
                                startTiming();
                            }
                            if (videoInfo.isSticky()){
                                statisticsUserAction(videoInfo.getId()+"", videoInfo.getUid(), 21514);
                            }
                        }
                    }

                }

                @Override
                public void onStartPlayBegin() {
                    // Called when playback begins to start. It only forwards to the helper's
                    // setPostDelay.
                    if (videoPlayHelper!=null){
                        videoPlayHelper.setPostDelay();
                    }
                }

                @Override
                public void onPausePlay() {
                    ModuleFunctionStatisticsManager.getInstace().endHorizontalVideoPlay();
                }

                @Override
                public void onPlayError() {
                    // On a player error the row goes back to cover state, the live content is
                    // swapped for the ended label, and the item is flagged with setLiveEnd(true).
                    Log.d(TAG,"onPlayError");
                    resetItem();
                    rl_live_content.setVisibility(View.GONE);
                    tv_living_end.setVisibility(View.VISIBLE);
                    videoInfo.setLiveEnd(true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup and overlay are built on first use and reused. Each call adds ll_gray over the
     * content view, and the dismiss listener removes it. With a FriendAdapter, tv1 offers pin or
     * unpin and tv2 offers delete; otherwise tv1 alone offers delete.
     */
    private void showDelAndTopDialog(final Activity activity, final TCVideoInfo data, final int position) {
        Resources resources = activity.getResources();
        if (popupWindow == null) {
            popupView = View.inflate(activity, R.layout.pop_view, null);
            tv1 = popupView.findViewById(R.id.tv1);
            tv2 = popupView.findViewById(R.id.tv2);
            tv3 = popupView.findViewById(R.id.tv3);
            tv4 = popupView.findViewById(R.id.tv4);
            cancel = popupView.findViewById(R.id.cancel_tv);
            view1 = popupView.findViewById(R.id.view1);
            view2 = popupView.findViewById(R.id.view2);
            view3 = popupView.findViewById(R.id.view3);
            popupWindow = new PopupWindow(popupView, -1, -2);
            ll_gray = new LinearLayout(activity);
            ll_gray.setBackgroundColor(resources.getColor(R.color.transparent_half));
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        viewGroup.addView(ll_gray, layoutParams);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content)).removeView(ll_gray);
            }
        });
        popupWindow.setOutsideTouchable(false);

        // The menu slides up from a full parent height below its spot to its final place over 200
        // ms, accelerating as it goes.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0F, Animation.RELATIVE_TO_PARENT, 0.0F
                , Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0.0F);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        ClickListener clickLIstener = new ClickListener(data, position, popupWindow, UserManager.getInstance().getUserName());
        tv1.setOnClickListener(clickLIstener);
        tv2.setOnClickListener(clickLIstener);
        cancel.setOnClickListener(clickLIstener);
        // ClickListener acts on the tapped view's text, so the labels set here (置顶, 取消置顶, 删除) must
        // match its comparisons exactly.
        if (attentionAdapter != null && attentionAdapter instanceof FriendAdapter) {
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            tv1.setTextColor(resources.getColor(R.color.theme_white_black_1));
            tv2.setTextColor(resources.getColor(R.color.theme_white_black_1));
            tv1.setText(data.isDynamicTop() ? "取消置顶" : "置顶");
            tv2.setText("删除");
        } else {
            tv1.setVisibility(View.VISIBLE);
            tv1.setTextColor(resources.getColor(R.color.theme_white_black_1));
            tv1.setText("删除");
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Gravity 81 is Gravity.BOTTOM (80) combined with CENTER_HORIZONTAL (1), so the menu
            // sits at the bottom centre of the window.
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), 81, 0, 0);
            popupView.startAnimation(animation);
        }
    }

    /**
     * A friend's profile name wins when the friend profile exists. Otherwise a cached user
     * profile's display name replaces the nickname, and with an empty account or no profile the
     * nickname is returned as given.
     */
    protected String getDisplayName(String currAccount ,String nickName) {
        String name = nickName;
        if (!TextUtils.isEmpty(currAccount)) {
            if (FriendshipInfo.getInstance().isFriend(currAccount)) {
                FriendProfile mFriendProfile = FriendshipInfo.getInstance().getProfile(currAccount);
                if (mFriendProfile != null) {
                    return mFriendProfile.getName();
                }
            }
            TIMUserProfile userProfile = UserInfo.getInstance().getProfile(currAccount);
            if(userProfile!=null){
                name = UserInfo.getInstance().getDisPlayName(userProfile);
            }
        }
        return name;
    }

    public interface OnTopItemListener {
        void onTopItem(int position, boolean isTopItem);
    }

    public interface OnRemoveItemListener {
        void removeItem(int posituib);
    }

    /**
     * Shared by all three popup entries. It dismisses the popup first and then acts on the label
     * of the tapped view, so the cancel entry only dismisses.
     */
    protected  class ClickListener implements View.OnClickListener {

        private PopupWindow popupWindow;
        private TCVideoInfo data;
        private int position;
        private WeakReference<BaseAdapter> refrence;
        private String accid;
        private FriendRequestUtil requestUtil;


        ClickListener(TCVideoInfo data, int position, PopupWindow popupWindow, String accid) {
            this.data = data;
            this.popupWindow = popupWindow;
            this.accid = accid;
            this.position = position;
            this.requestUtil = new FriendRequestUtil();
        }

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            String text = ((TextView) v).getText().toString();
            popupWindow.dismiss();
            if (text.equals("删除")) {
                showConfirmDialog();
            } else if (text.equals("置顶")) {
                Functions.statisticsUserAction("", 21023);
                // Pin and unpin send the post id with the current user name. The local
                // isDynamicTop flag is updated only on success and only when mOnTopItemListener is
                // set.
                requestUtil.changeTopStatus(accid, data.getPostId(), true, new FriendRequestUtil.StateCallback() {
                    @Override
                    public void onCallback(boolean isSuccess) {
                        if (isSuccess) {
                            if (mOnTopItemListener != null) {
                                mOnTopItemListener.onTopItem(position, true);
                                data.setDynamicTop(true);
                            }
                        }
                    }
                });
            } else if (text.equals("取消置顶")) {
                Functions.statisticsUserAction("", 21024);
                requestUtil.changeTopStatus(accid, data.getPostId(), false, new FriendRequestUtil.StateCallback() {
                    @Override
                    public void onCallback(boolean isSuccess) {
                        if (isSuccess) {
                            if (mOnTopItemListener != null) {
                                mOnTopItemListener.onTopItem(position, false);
                                data.setDynamicTop(false);
                            }
                        }
                    }
                });
            }
        }

        /**
         * Asks for confirmation before deleting. Only the confirm button calls delete, and both
         * buttons dismiss the dialog.
         */
        private void showConfirmDialog() {
            final BaseDialog dialog = new BaseDialog();
            dialog.setContent("确认删除此条动态");
            dialog.setConfirm("删除", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    dialog.dismiss();
                    delete();
                }
            });
            dialog.setCancel("取消", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    dialog.dismiss();
                }
            });
            dialog.show(mContext);
        }

        /**
         * A post id containing a dash is cut to its second dash-separated part, so "abc-123"
         * becomes "123". An empty id does nothing. On success the row is removed through
         * mRemoveListener, and actionRefreshDelete is broadcast with the item.
         */
        public void delete() {
            String postId = this.data.getPostId();
            if (!TextUtils.isEmpty(postId)) {
                if (postId.contains("-")){
                    String[] array = postId.split("-");
                    postId = array[1];
                }
                requestUtil.delete(accid, postId, new FriendRequestUtil.StateCallback() {
                    @Override
                    public void onCallback(boolean isSuccess) {
                        if (isSuccess) {
                            if(mRemoveListener != null ) {
                                mRemoveListener.removeItem(position);
                            }
                            Intent intent = new Intent("actionRefreshDelete");
                            intent.putExtra("tcVideoInfo", ClickListener.this.data);
                            mContext.sendBroadcast(intent);
                        }
                    }
                });
            }
        }

    }

    /**
     * Returns the layout that holds the player, whose size setData sets per mode.
     */
    public View getPlayViewLayout(){
        return this.rl_player_layout;
    }

    /**
     * Linear scan that returns true on the first entry whose getId() equals the given id. Entries
     * must have non-null ids.
     */
    private boolean isContains(List<HuiXinLiveStatusVo.DataBean.ResultBean> list, String id){
        for (HuiXinLiveStatusVo.DataBean.ResultBean bean : list) {
            if (bean.getId().equals(id)){
                return true;
            }
        }
        return false;
    }

    /**
     * A logged-out user is sent to login with an afterLoginRun that re-checks login and opens the
     * author's home page. tcVideoInfo is read when that runnable runs, so it reflects the item
     * bound at that time.
     */
    private void gotoPersonalCenter(final int fromSource){
        if (!UserManager.getInstance().isLogin()){
            LoginMainScreen.afterLoginRun = new Runnable() {
                @Override
                public void run() {
                    if (UserManager.getInstance().isLogin()) {
                        HuixinPersonalHomePageActivity.startActivityWithDestTab(mContext, tcVideoInfo.getUid(),fromSource);
                    }
                }
            };
            Intent personalIntent = new Intent(mContext, LoginMainScreen.class);
            mContext.startActivity(personalIntent);
        }else {
            HuixinPersonalHomePageActivity.startActivityWithDestTab(mContext, tcVideoInfo.getUid(),fromSource);
        }
    }


    /**
     * Same login flow as gotoPersonalCenter, but it enters the live entry's room with the given
     * source. The entry is captured, so the room does not depend on later rebinds.
     */
    private void gotoLivingRoom(final HuiXinLiveStatusVo.DataBean.ResultBean resultBean, final int from) {
        if (!UserManager.getInstance().isLogin()){
            LoginMainScreen.afterLoginRun = new Runnable() {
                @Override
                public void run() {
                    if (UserManager.getInstance().isLogin()) {
                        LiveEnterManager.getInstance().enterLiveRoom(mContext, resultBean.getRoomid(), resultBean.getId(),from);
                    }
                }
            };
            Intent loginIntent = new Intent(mContext, LoginMainScreen.class);
            mContext.startActivity(loginIntent);
        }else {
            LiveEnterManager.getInstance().enterLiveRoom(mContext, resultBean.getRoomid(), resultBean.getId(),from);
        }
    }


    /**
     * Type 4 uses LiveShareDialog with the static LIVE_SHARE_URL. When that is empty, it is
     * fetched and cached first, and a null config shows nothing. Other types use UgsvShareDialog,
     * flagged as owner when the account matches the uid. A delete from it removes the row by id
     * when items is set, or by the captured position otherwise.
     */
    private void showShareDialog(TCVideoInfo videoInfo, int position) {
        Functions.statisticsUserAction("" + videoInfo.getId(), 21346);
        if (videoInfo.getType() == 4) {
            if (TextUtils.isEmpty(LiveManager.LIVE_SHARE_URL)) {
                LiveManager.getInstance(mContext).getLiveConfig(new LiveManager.OnGetLiveConfigListener() {
                    @Override
                    public void onGetLiveData(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            LiveManager.LIVE_SHARE_URL = jsonObject.optString("shareWxUrl");
                            LiveShareDialog dialog = new LiveShareDialog(false, LiveManager.LIVE_SHARE_URL, videoInfo.getTitle()
                                    , videoInfo.getUid(), videoInfo.getId() + "", "");
                            dialog.show(mContext.getFragmentManager(), "dialog");
                        }
                    }
                });
            } else {
                LiveShareDialog dialog = new LiveShareDialog(false, LiveManager.LIVE_SHARE_URL, videoInfo.getTitle()
                        , videoInfo.getUid(), videoInfo.getId() + "", "");
                dialog.show(mContext.getFragmentManager(), "dialog");
            }
        } else {
            UgsvShareDialog dialog = new UgsvShareDialog((BaseActivity) mContext, null, videoInfo,
                    HuiXinLoginManager.getInstance().getHuiXinAccount().equals(videoInfo.getUid()), 1);
            dialog.setDeleteListener(new UgsvShareDialog.OnDeleteItemListener() {
                @Override
                public void deleteItem(TCVideoInfo videoInfo) {
                    if (items!=null){
                        int deletePos=-1;
                        for (int i = 0; i < items.size(); i++) {
                            if (videoInfo.getId()==items.get(i).getId()){
                                deletePos = i;
                                break;
                            }
                        }
                        if (deletePos == -1) return;
                        if (mRemoveListener != null) {
                            mRemoveListener.removeItem(deletePos);
                        }
                    }else {
                        if (mRemoveListener != null) {
                            mRemoveListener.removeItem(position);
                        }
                    }

                }
            });
            dialog.show(mContext.getFragmentManager(), "dialog");
        }
    }

    /**
     * Returns the row to cover state. It hides the share layer and loading, shows the cover and
     * play button, and restores the live cover for types 4 and 1. It saves the current play time
     * under the item id, then resets and releases the player. tcVideoInfo must be non-null.
     */
    public void resetItem() {
        isFirstPlay = true;
        this.llShare.setVisibility(View.GONE);
        this.rlCover.setVisibility(View.VISIBLE);
        ivPlay.setVisibility(View.VISIBLE);
        this.llLoading.setVisibility(View.GONE);
        if (this.tcVideoInfo.getType()==4||this.tcVideoInfo.getType()==1) {
            this.rl_live_cover.setVisibility(View.VISIBLE);
            rl_living_bottom.setVisibility(View.GONE);
            lsv_living.setVisibility(View.GONE);
            iv_live_redpacket.setVisibility(View.GONE);
        }
        isPlaying = false;
        videoPlayHelper.recodePlayTime(this.tcVideoInfo.getId(), mSuperPlayerView.getPlayTime());
        mSuperPlayerView.resetPlayer();
        mSuperPlayerView.release();
        ModuleFunctionStatisticsManager.getInstace().endHorizontalVideoPlay();
        if (tcVideoInfo.getType()==4){
            endTiming();
        }
    }

    /**
     * Pauses with the per-user isAutoPlay preference, which defaults to true. Marking the item
     * paused makes onStartPlay pause again if loading finishes after this call. Type 4 also stops
     * the countdown.
     */
    public void pauseItem() {
        mSuperPlayerView.onPause(AppPreferences.getInstance().getBoolean("preferences_file_name","isAutoPlay"+UserManager.getInstance().getUserName(),true));
        tcVideoInfo.setPaused(true);
        ModuleFunctionStatisticsManager.getInstace().endHorizontalVideoPlay();
        if (tcVideoInfo.getType()==4){
            endTiming();
        }
    }

    /**
     * If audio playback or the floating video service is active, the row is reset instead of
     * resumed. A play state of 2 returns without changes.
     */
    public void resumeItem() {
        if (FmPlayManager.getInstance().isPlayingOrBuffering() || CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), this.mContext)) {
            resetItem();
            return;
        }
        if (mSuperPlayerView.getPlayState() == 2) {
            return;
        }
        this.tcVideoInfo.setPaused(false);
        this.llShare.setVisibility(View.GONE);
        mSuperPlayerView.onResume();
        ModuleFunctionStatisticsManager.getInstace().startHorizontalVideoPlay(tcVideoInfo.getId() + "");
    }

    /**
     * Returns without playing while audio or the floating window is active, for items with a coin
     * price, and for type 5 on auto-play. Otherwise the helper's index is set to this row and the
     * play button hidden before the player starts.
     */
    public void playItem(int index,boolean isAutoPlay) {
        if (FmPlayManager.getInstance().isPlayingOrBuffering() || CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), this.mContext)) {
            return;
        }
        if (tcVideoInfo.getCoin()>0){
            return;
        }
        if (isAutoPlay&&tcVideoInfo.getType() == 5)
            return;
        tcVideoInfo.setPaused(false);
        videoPlayHelper.index=index;
        Log.d(TAG,"第"+videoPlayHelper.index+"个item正在播放，类型:" + tcVideoInfo.getType() + ",url:" + tcVideoInfo.getUrl());
        this.ivPlay.setVisibility(View.GONE);
        // 只用定时器来显示loading
        this.llLoading.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner shows only if, one second after the start, playback has not begun
                // and the play state is not 2.
                if (!isPlaying && mSuperPlayerView.getPlayState() != 2) {
                    llLoading.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);


        // In the multi-window configuration, type 3 items open VideoCommentActivity instead of
        // playing inline. Any exception from reading the configuration is ignored and playback
        // continues.
        try{
            String configuration = mContext.getResources().getConfiguration().toString();
            boolean isMultiWindow = configuration.contains("hwMultiwindow-magic") || configuration.contains("hw-magic-windows");
            if (isMultiWindow&&tcVideoInfo.getType()==3) {
                VideoCommentActivity.startActivity(mContext, tcVideoInfo, mSuperPlayerView.getPlayTime());
                return;
            }
        }catch (Exception e){

        }

        SuperPlayerModel model = new SuperPlayerModel();
        model.title = tcVideoInfo.getTitle();
        model.url = tcVideoInfo.getUrl();
        if (tcVideoInfo.getType()==4){
            // String.replace swaps every "m3u8" in a type 4 url, so ".../live.m3u8" becomes
            // ".../live.flv".
            model.url =model.url.replace("m3u8","flv");
        }
        mSuperPlayerView.setVideoType(tcVideoInfo.getType());
        // The player is reset and released before the saved position is loaded, so the stored time
        // for this id is not wiped by the reset.
        mSuperPlayerView.resetPlayer();
        mSuperPlayerView.release();
        //设置播放器记录的播放时间
        mSuperPlayerView.setPlayTime(videoPlayHelper.getVideoPlayTime(this.tcVideoInfo.getId()));
        // Render mode is 0 for every type except 4 and 1, which use 1.
        mSuperPlayerView.setRenderMode(tcVideoInfo.getType() != 4 && tcVideoInfo.getType() != 1 ? 0 : 1);
        mSuperPlayerView.playWithModel(model);
        if (tcVideoInfo.getType()==4){
            // The saved mute choice is restored for type 4. This icon shows the current state,
            // mute when muted, matching what the iv_living_mute toggle draws after a change.
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("RecommendLiveMute",Context.MODE_PRIVATE);
            boolean isMute = sharedPreferences.getBoolean("isMute",false);
            iv_living_mute.setImageDrawable(mContext.getResources().getDrawable(isMute? R.drawable.icon_recommend_live_mute:R.drawable.icon_recommend_live_voice));
            mSuperPlayerView.muteLive(isMute);
        }
        // Sends 21342 once per binding; the flag is cleared here and set again by resetItem.
        if (isFirstPlay) {
            Functions.statisticsUserAction("" + this.tcVideoInfo.getId(), 21342);
            isFirstPlay = false;
        }
        UgsvManager.getInstance(mContext).checkNetWork();
        ModuleFunctionStatisticsManager.getInstace().startHorizontalVideoPlay(tcVideoInfo.getId() + "");

        // Auto-play starts are logged for type 4 with 21448 and for type 1 with 21451. Manual
        // starts send neither key.
        if (isAutoPlay){
            if (tcVideoInfo.getType()==4)
                statisticsUserAction(tcVideoInfo.getId()+"", tcVideoInfo.getUid(), 21448);
            else if (tcVideoInfo.getType()==1){
                statisticsUserAction(tcVideoInfo.getId()+"", tcVideoInfo.getUid(), 21451);
            }
        }
    }


}
