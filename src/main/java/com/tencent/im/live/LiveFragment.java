/*
 * Runs one live room page for either the broadcaster or a viewer, the role coming from the
 * arguments built by newHostInstance or newMemberInstance. Visibility or an enter-room reply calls
 * init, which waits for the previous room's exit before initView, initData and initListener; the
 * host then creates the chat group and publishes, while a viewer joins the group and plays the
 * host's stream. Chat, gift, red-packet, member and lianmai callbacks feed shared queues that
 * mMemberHandler and several Timers drain onto the screen. Leaving runs exitRoom, then the SDK's
 * onExitRoom, then callExitRoom and clearData.
 */
package com.tencent.im.live;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.airbnb.lottie.LottieAnimationView;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.EffectDownloadManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.huixinhome.screen.PublishActivity;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BrowserActivity;
import com.android.dazhihui.ui.screen.dialog.LiveBusinessDialog;
import com.android.dazhihui.ui.screen.dialog.NotificationWebViewDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.MarqueeTextView;
import com.android.dazhihui.ui.widget.WrapContentHeightViewPager;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.ui.widget.roundedratioimageview.RoundedRatioImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.ForegroundCallbacks;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.RedPacketCountdownBean;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.StringUtils;
import com.android.statusbar.widget.StatusBarHeightView;
import com.android.thinkive.framework.util.RandomUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.pelnotra.permission.PermissionHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.avsdk.widget.DanMuContainView;
import com.tencent.avsdk.widget.DanMuView;
import com.tencent.im.activity.AddGroupActivity;
import com.tencent.im.activity.GroupRedPacketSendActivity;
import com.tencent.im.activity.IMFriendListActivity;
import com.tencent.im.activity.IMGroupSettingActivity;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.activity.RPReceivedActivity;
import com.tencent.im.activity.personalhome.CheckUserAccountUtil;
import com.tencent.im.activity.personalhome.FriendBean;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.adapter.LiveGroupMemberAdapter;
import com.tencent.im.adapter.RedPacketCountdownAdapter;
import com.tencent.im.attachment.LiveBulletHornAttachment;
import com.tencent.im.attachment.LiveInfoAttachment;
import com.tencent.im.attachment.LivePresentPushAttachment;
import com.tencent.im.bean.EffectVo;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.fragment.TeamMessageFragment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.SessionHelper;
import com.tencent.im.lianmai.LianmaiManager;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.lianmai.view.GuestLianmaiDialog;
import com.tencent.im.lianmai.view.HostLianmaiDialog;
import com.tencent.im.lianmai.view.TCMiniWindowVideoView;
import com.tencent.im.live.adapter.ChatMsgListAdapter;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveGroupGradeManager;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.live.listener.TRTCCloudListenerImpl;
import com.tencent.im.live.model.LiveMemberModel;
import com.tencent.im.live.model.LiveUserInfo;
import com.tencent.im.live.view.HorizontalListView;
import com.tencent.im.live.widget.GiftPlayView;
import com.tencent.im.live.widget.LiveShareDialog;
import com.tencent.im.live.widget.PopupWindowGiftView;
import com.tencent.im.live.widget.TextMsgInputDialog;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.model.ChatEntity;
import com.tencent.im.model.UserProfileCustomCertVo;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.BitmapUtil;
import com.tencent.im.utils.StringUtil;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.qcloud.presentation.event.TIMUserConfigManager;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.xiaoshipin.common.utils.Arith;
import com.tencent.qcloud.xiaoshipin.common.utils.BlurBitmapUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.zalderel.common.utils.Utils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Module:   LiveFragment
 *
 * Function: 直播页面
 *
 * 直播fragment
 * 直播聊天室(fragment)
 * 腾讯直播Fragment
 * 此类只关心房间逻辑
 */
public class LiveFragment extends ViewPagerFragment implements
        View.OnClickListener,
        LogoutListener,
        TCVideoViewMgr.OnLianmaiChanageListener,
        LianmaiStatusListener,
        LiveManager.OnGetLiveDataListener,
        ILiveMsg, CloseLiveView, TIMGroupEventListener {

    public static final int REQUEST_REDPAKCET = 0X01;
    private final int REQUEST_REDPAKCET_DETAIL = 0x02;
    private final int REQUEST_MESSAGE_HOST = 0x03;
    private final int REQUEST_MESSAGE_VIEWER = 0x04;
    private final int REQUEST_HEAD_HOST = 0x05;
    private final int REQUEST_HEAD_VIEWER = 0x06;
    private final int REQUEST_LIVE_LIST_PAY = 0x07;
    private final int REQUEST_LIVE_PUBLISH = 0x08;

    /**
     * The viewer's own level data from the enter-room reply in onGetLiveDataSuccess. It is sent in
     * the join command, and an EffectId above 0 queues this viewer's own entrance effect after the
     * first frame.
     */
    private int Grade, EffectId, Star;

    private boolean isHost; // 是否是主播
    /**
     * Host display name cached by the pay view after the first successful account lookup, so a
     * later pay view skips the lookup.
     */
    private String name;
    private TextView name_tv,tip_tv;
    private TextView cancel_tv;
    private RoundedRatioImageView head_iv;

    /**
     * UI
     */
    private CircleImageView civ_effect_avatar;
    private CircleImageView civ_avatar1;
    private CircleImageView civ_avatar2;
    private CircleImageView civ_avatar3;
    private ImageView iv_effect_img;
    private ImageView iv_effect_star;
    private ImageView iv_business;
    private ImageView iv_business_all;
    private MarqueeTextView tv_business;
    private MarqueeTextView tv_business_all;
    private ImageView bg_iv;
    private LinearLayout bind_ll;
    private RelativeLayout tip_rl;
    private RelativeLayout rl_guide;
    private RelativeLayout rl_business;
    private RelativeLayout rl_business_all;

    /**
     * Created on first need by getRelation or the mini-window dialog, then reused for relation
     * queries and follow requests.
     */
    private FriendRequestUtil friendRequestUtil;

    private int times;
    /**
     * True while the floating video service is bound. It is set from bindService's result and
     * cleared only after a successful unbind.
     */
    private boolean isBind;

    /**
     * Red-packet grab popup, inflated once by showGrabPopwindow. Its child view fields are bound
     * in the same step and reused for every later packet.
     */
    private View popupView;
    private PopupWindow popupWindow;
    /**
     * tip caches the pay view's room introduction. money is the host's price string, and a null or
     * "0" value is reported to analytics as a free room.
     */
    private String tip, money;
    /**
     * Host arguments forwarded unchanged to openLive; broadcast == 1 is also reported when the
     * public button is tapped.
     */
    private int paytype, broadcast;
    /**
     * Set when an advert or jump page is opened with the overlay permission already granted.
     * onPause then moves the video into the small window, and onResume restores the views through
     * onNewIntent, which clears the flag.
     */
    private boolean isGotoAdv;

    /**
     * Shows one member-entry line at a time. mMemberHandler feeds it every 1.5 s, and the effect
     * banner hides it while playing.
     */
    private TextSwitcher viewSwitcher;
    /**
     * Slide-in animation for the report popup, recreated on each show.
     */
    private TranslateAnimation animation;
    /**
     * Swipe tracking for the viewer overlay gesture: posX is the x of ACTION_DOWN, curPosX the x
     * of the last ACTION_MOVE.
     */
    private float curPosX;
    private float posX;
    /**
     * DanMu layer. While it is visible, notifyRefreshListView holds chat lines back until its
     * animation ends.
     */
    private DanMuContainView danMuContainView;
    private ImageView iv_close;
    private ImageView ivBg;                             // 等待背景图片
    private RelativeLayout rl_effect_enter;
    private TextView tv_effect_nickname;
    private TextView tv_effect_desc;
    private LottieAnimationView lottie_member_enter;
    private View v_effect_line_top;
    private View v_effect_line_bottom;
    /**
     * Current entrance or exit animation of the effect banner.
     */
    private Animation mEffectAnimation;

    /**
     * 特效信息
     */
    private EffectVo mEffectVo;
    /**
     * Welcome line from the live config. When it is empty, the live_enter_msg string is used and
     * stored back here.
     */
    private String enterMsg;
    /**
     * True from the start of an effect entrance until its exit animation ends, so the member-entry
     * loop does not fade the switcher back in underneath the banner.
     */
    private boolean mVipEnterAnimate;
    /**
     * Created on the first invitation and reused; its listener is replaced on each invitation so
     * it captures the latest ids.
     */
    private GuestLianmaiDialog guestLianmaiDialog;
    private TextView tvRecommend;
    /**
     * Follow button. Its post and postDelayed are also used by timer tasks to run view work on the
     * main thread.
     */
    public Button btAttention;

    /** 设置红包倒计时相关 */
    private RelativeLayout rl_vp_container;
    private WrapContentHeightViewPager vp_countdown;
    private ImageView iv_countdown;
    private LinearLayout ll_vp_dot;
    private ImageView iv_member_avatar_open;
    private TextView tv_member_avatar_close;


    private RedPacketCountdownAdapter countdownAdapter; //倒计时
    /**
     * Filled by refreshCountdown and cleared on every reload. It stays null until initCountdown
     * runs, and refreshCountdown treats null as nothing to show.
     */
    private ArrayList<RedPacketCountdownBean> mCountdownList; //红包倒计时未抢部分集合
    private ImageView star_iv1;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    /**
     * Half-transparent layer added under the report popup to dim the page; ll_params makes it fill
     * the content view.
     */
    private LinearLayout ll_gray;
    private RelativeLayout ll_effect_name;
    private LinearLayout.LayoutParams ll_params;
    private View view1;
    private View view2;
    private View view3;
    /**
     * Set once leaving has begun, by callExitRoom or a direct finish. onDestroy runs
     * callExitRoom(false) only while it is still false, so the group is left once.
     */
    private boolean isFinishing;  //页面是否关闭中
    /**
     * Marks a leave the user asked for. callExitRoom(true) finishes the activity only for the
     * host, for this flag or in small-window mode.
     */
    private boolean isFinishPressed;
    /**
     * Forced-quit dialog; while it is visible, further forceQuitRoom calls are ignored.
     */
    private BaseDialog forceQuitDialog;

    /**
     * Single timer behind the chat batching in doRefreshListView; each flush schedules one task on
     * it 500 ms later.
     */
    private final Timer mTimer = new Timer();//计时器
    private TimerTask mTimerTask;//计时任务
    /**
     * The lock is true while a flush cycle or the DanMu layer holds the list back. The need flag
     * is true when entries wait in mTmpChatList.
     */
    private boolean mBoolRefreshLock = false;
    private boolean mBoolNeedRefresh = false;
    /**
     * Entries waiting for the next flush into mArrayListChatEntity; cleared on the UI thread right
     * after they are copied.
     */
    private ArrayList<ChatEntity> mTmpChatList = new ArrayList<>();

    /**
     * 腾讯音视频
     */
    private TRTCCloud trtcCloud;
    /**
     * Listener handed to TRTC in initTRTC, constructed with this fragment; the reference is
     * dropped in onDestroy.
     */
    private TRTCCloudListenerImpl trtcListener;
    /**
     * Room parameters built in initTRTC. onExitRoom re-enters with them, and initHost and
     * requestLianmaiInfoReport derive stream ids from their roomId and userId.
     */
    private TRTCCloudDef.TRTCParams trtcParams;
    /**
     * Definition choice from the host arguments: 1 selects the higher encoder preset and 1200
     * kbps, any other value 550 kbps.
     */
    private int hd;
    /**
     * MD5 of "roomId_userId_main", built in initHost. It is used in the push URL and passed to
     * PublishActivity when the host saves a replay.
     */
    private String streamID;
    /**
     * Full-screen video view: the host's local preview, or for viewers the host's main or sub
     * stream.
     */
    private TXCloudVideoView mRenderView;
    /**
     * More menu, built once on first open with the items of the current role.
     */
    private PopupWindow moreMenuPopwindow;
    /**
     * Gift layer inflated from the vs_gift ViewStub on first use. A ViewStub inflates only once,
     * so later calls reuse this view and giftPlayView.
     */
    private View giftView;
    /**
     * Backing list of mChatMsgListAdapter. It only grows, by appending batches from mTmpChatList.
     */
    private ArrayList<ChatEntity> mArrayListChatEntity; // 消息列表
    private ChatMsgListAdapter mChatMsgListAdapter;

    //大图表情礼物view
    private GiftPlayView giftPlayView;
    /**
     * Gift panel, recreated on each showGiftView. The recharge helpers act on the last one and
     * expect it to exist.
     */
    PopupWindowGiftView mPopupWindowGiftView;
    private ImageView ivLiveMore; // 更多图标
    private ImageView ivLiveLandscape; //全屏显示
    private ImageView ivLiveMute; //静音控制
    private ImageView ivLivePublic;
    private TextView tvLiveLandscape;
    private TextView tvLiveMute;
    /**
     * Title line, filled from the group introduction and switched to a marquee once the follow
     * button appears.
     */
    private MarqueeTextView tvLiveTitle;
    private ImageView ivLiveGift;
    private RelativeLayout rlLiveLandscape;
    private ImageView ivLiveMin;
    private ImageView ivLiveShare; // 分享图标

    /**
     * Room id shared by TRTC, the chat group and the server calls. Viewers get it from arguments
     * or from the room list in onFragmentVisibleChange.
     */
    public String mRoomId;     //房间号
    private View reportPopupWindow;
    /**
     * Report sheet, built once by showReportPopupWindow.
     */
    private PopupWindow reportPopup;
    /**
     * Base address for report pages, from the live config; handleReport appends the query to it.
     */
    private String report_url;
    private ListView mListViewMsgItems; // 消息控件
    private RelativeLayout rlListContainer;

    private LinearLayout llLiveMessageInput; // 我说一点什么布局容器
    /**
     * Last text input dialog, kept so onPause can hide its keyboard.
     */
    private TextMsgInputDialog inputMsgDialog;
    /**
     * Flipped on every camera switch so the preview restarted after the small window or an advert
     * uses the same camera.
     */
    private boolean mCameraFront; // 判断摄像头是否在前置

    // 关注弹窗
    private PopupWindow mAttentionPopupWindow;

    private RelativeLayout mRlLianmaiContainer;//连麦模式下整个视频容器
    private RelativeLayout mRlLianmaiHorizontalContainer;//横屏连麦模式下整个视频容器
    private RelativeLayout mRlLianmaiCountContainer;
    private TextView mTvLianmaiCount;//连麦人数
    /**
     * Keeps the mini video windows of lianmai users keyed by user id. Its window count decides
     * whether the lianmai containers are shown and whether muteAudio applies to all remote audio.
     */
    protected TCVideoViewMgr mVideoViewMgr;             // 连麦视频管理类
    /**
     * moreViewHeight is the measured height of the more menu. playerWidth is the host frame width
     * from onFirstVideoFrame, reused by setFillMode.
     */
    private int moreViewHeight, playerWidth;
    /**
     * Draft type and text saved by the input dialog and handed to the next one; both reset after a
     * successful send.
     */
    private int mMsgInputType;
    private String mMsgInputContent = "";
    private LinearLayout mLlVideoContainer;//小视频容器
    private LinearLayout mLlVideoHorizontalContainer;//横屏容纳视频的容器

    // 直播相关
    private boolean mIsScreenLandscape;                 // 当前直播间是否是横屏
    /**
     * Arrow icons of the portrait and landscape lianmai bars, switched between open and closed
     * images.
     */
    private ImageView mIvTriangle;
    private ImageView mIvTriangleHorizontal;

    /**
     * Plain member entries waiting for the 1.5 s switcher loop; robots are added here too.
     */
    private ArrayList<LiveMemberModel> mAllEnterMemberList = new ArrayList<>();
    /**
     * Entries with an entrance effect id, played one per 4 s by the effect loop. This viewer's own
     * entry is pushed to the front after the first frame.
     */
    private ArrayList<LiveMemberModel> mEffectMemberList = new ArrayList<>();
    /**
     * Data of the horizontal member list: up to 20 group members, padded with robots when there
     * are fewer.
     */
    private ArrayList<LiveMemberModel> mAllTopMemberList = new ArrayList<>();
    /**
     * Robots from room events and from the robot request, used to pad the top list.
     */
    private ArrayList<LiveMemberModel> mTopRobotList = new ArrayList<>();
    private final int MEMBER_LIST_SIZE = 20;
    /**
     * Cap for both entry queues; once a queue exceeds it, older entries are cut so about half the
     * cap remains.
     */
    private final int LIST_MAX_SIZE = 1000;
    /**
     * Set by member and robot events and by onEnterRoom. The member-list loop refreshes only when
     * it is set, at most once per 5 s.
     */
    private boolean mNeedRefreshMemberList;
    // 获取数据
    private LiveGroupMemberAdapter mIMMemberListAdapter;

    /**
     * mHostLianmaiDialog is rebuilt for each member tap by the host; mAttentionAddFriendDialog is
     * built once for mini-window taps.
     */
    private HostLianmaiDialog mHostLianmaiDialog;
    private HostLianmaiDialog mAttentionAddFriendDialog;

    // 打赏弹窗
    private PopupWindow mAwardPopupWindow;
    /**
     * Set once an award popup has been shown; refreshAward then does nothing.
     */
    private boolean isAwardPopupWindowShowed;
    /**
     * Cleared when the viewer opens the gift panel; delayToShowAward does nothing afterwards.
     */
    private boolean mNeedShowAwardPop = true;
    /**
     * Index into awardTime of the popup currently scheduled; advanced after each popup is hidden
     * by its timer.
     */
    private int mAwardIndex;//用于定时弹奖励
    /**
     * Robot ids and total from the robot request. robotTotal is added to membersCount in the shown
     * member count.
     */
    private JSONArray robots;//机器人信息
    private int robotTotal;//机器人数量
    /**
     * Award popup texts and show times in seconds from the live config; null when the config lacks
     * them.
     */
    private JSONArray awardMsg;//红包消息
    private JSONArray awardTime;//红包显示时机
    /**
     * Seconds an award popup stays before the timer hides it; config values other than 0 replace
     * it.
     */
    private int awardShowingTime = 5;
    // 打赏计时器
    private Timer mAwardTimer;
    /**
     * Current award task, replaced each time a new popup is scheduled.
     */
    private TimerTask mAwardTimerTask;

    // 用户信息
    private String mHostId;// 主播id

    // 拉群成员信息
    private GroupSetManager mGroupSetManager;

    /**
     * 实名未通过的提示弹窗
     */
    private BaseDialog mDialog;
    /**
     * True when a viewer plays the host's sub stream rather than the main stream. It decides the
     * fill mode, the landscape menu item and which remote view is stopped or restarted.
     */
    private boolean isSubMode;
    /**
     * Whether the sub stream is drawn in FIT mode, chosen from the first frame's aspect ratio.
     */
    private boolean isFit;
    /**
     * Seconds before the follow popup appears and before it hides again; config values other than
     * 0 replace them.
     */
    private int attentionTime = 30;
    private int attentionShowingTime = 5;
    // 进房人数，机器人分页信息
    private long membersCount;//成员人数
    /**
     * Shows membersCount plus robotTotal, formatted by getTenThousandOfANumber.
     */
    private TextView tvMembers;

    // Video Small
    private boolean isSmallVideo;
    /**
     * Label text passed to analytics and to PublishActivity.
     */
    private String mLiveLabelString;//标签字符
    /**
     * Confirmation dialog for switching the room to public, built once.
     */
    private BaseDialog publicDialog;

    /**
     * Uptime in ms when watching or broadcasting began. A value of 0 means no stay is pending,
     * which addUserTime checks.
     */
    private long mStartTime;
    /**
     * Host heartbeat timer, started in initHost and cancelled in clearData.
     */
    private Timer mHearBeatTimer;
    private HeartBeatTask mHeartBeatTask;
    /**
     * Message helper for this room. It is created in initData and destroyed in clearData, so
     * callers check it for null.
     */
    private LiveMsgImpl mLiveMsgImp;
    // 需要被赋值的View
    private CircleImageView mHeadIcon;                  // 直播间主播头像
    /**
     * mTvCoinsGain shows the host's gift total and opens the rank page.
     */
    private TextView mHostNameTv;
    private TextView mTvCoinsGain;
    /**
     * Collapsed avatar strip; tapping it expands the member list and hides the title.
     */
    private RelativeLayout rl_live_avatar;
    /**
     * Certificate area: either one company or media line, or up to three tags added to mAuthOther.
     */
    private RelativeLayout mRlAuth;
    private TextView mAuthCompany;                      // 认证信息
    private LinearLayout mAuthOther;
    private TextView tv_title;
    /**
     * Rank page address from the gift-count reply.
     */
    private String mRankUrl;

    /**
     * Beauty panel. Its seek bars run 0..9; bar changes are applied live and committed only by the
     * finish button.
     */
    private LinearLayout mBeautySettings;
    private SeekBar mBeautyBar;
    private SeekBar mWhiteBar;
    private TextView mBeautyConfirm;
    /**
     * Committed beauty and whitening levels, first taken from the host arguments.
     */
    private int mBeautyRate;
    private int mWhiteRate;
    /**
     * Levels applied by the seek bars but not yet committed; cancel re-applies the committed ones.
     */
    private int mPreBeautyRate;
    private int mPreWhiteRate;

    private static final String TAG = "LiveTAG";
    /**
     * Static flag cleared in clearData and read outside this page.
     */
    public static boolean returnLiveActivity;
    /**
     * Current dialog advert, replaced when another type-4 advert arrives.
     */
    private LiveBusinessDialog liveBusinessDialog;

    /**
     * Delays finishing the activity by 2 s after a viewer leaves, through FinishRunable.
     */
    private Handler finishHandler = new Handler();

    /**
     * Main-thread loop for three self-rescheduling messages. SHOW_MEMBER_ENTER shows one plain
     * entry every 1.5 s, SHOW_MEMBER_EFFECT plays one effect entry every 4 s, and
     * REFRESH_MEMBER_LIST reloads the member list every 5 s when flagged. initHost and
     * joinLiveGroup start the loops; onFragmentVisibleChange removes them when the page is hidden.
     */
    private
    @SuppressLint("HandlerLeak")
    Handler mMemberHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can still arrive after the fragment is detached. They are dropped, and the
            // loop ends because nothing reposts them.
            if(getActivity() == null || !LiveFragment.this.isAdded()){
                return;
            }
            switch (msg.what) {
                case SHOW_MEMBER_ENTER:
                    // Trims an overflowing queue to about the newest LIST_MAX_SIZE / 2 entries:
                    // with 1200 entries, the first 1200 - 500 = 700 are targeted. The try/catch
                    // keeps a failure in the trim from ending the loop.
                    if(mAllEnterMemberList.size() > LIST_MAX_SIZE){
                        try {
                            List<LiveMemberModel> subList = mAllEnterMemberList.subList(0, mAllEnterMemberList.size() - LIST_MAX_SIZE / 2);
                            mAllEnterMemberList.removeAll(subList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(mAllEnterMemberList.size() > 0) {

                        LiveMemberModel member = mAllEnterMemberList.get(0);
                        if (viewSwitcher != null) {
                            //vip动画展示特殊处理
                            if(!mVipEnterAnimate && viewSwitcher.getVisibility() == View.INVISIBLE){
                                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                                alphaAnimation.setDuration(500);
                                viewSwitcher.setAnimation(alphaAnimation);
                                viewSwitcher.setVisibility(View.VISIBLE);
                            }
                            // The next view is styled by buildText and its text passed to setText.
                            // setText places the text on that same next view and animates it in,
                            // so the spans and background carry over.
                            TextView nextView = (TextView)viewSwitcher.getNextView();
                            TextView textView = buildText(nextView, member);
                            viewSwitcher.setText(textView.getText());
                        }
                        // Each tick consumes the head of the queue, so entries are shown in
                        // arrival order.
                        mAllEnterMemberList.remove(member);
                    } else {
                        // Queue empty: the switcher fades out until the next entry arrives.
                        if(viewSwitcher != null && viewSwitcher.getVisibility() == View.VISIBLE) {
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                            alphaAnimation.setDuration(500);
                            viewSwitcher.setAnimation(alphaAnimation);
                            viewSwitcher.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Removing pending copies before reposting keeps a single loop running, even
                    // when initHost or joinLiveGroup send the message again.
                    removeMessages(SHOW_MEMBER_ENTER);
                    mMemberHandler.sendEmptyMessageDelayed(SHOW_MEMBER_ENTER, PERIOD_REFRESH_MEMBER_ENTER);
                    break;
                case REFRESH_MEMBER_LIST:
                    // The flag is cleared before the request, so events arriving during the
                    // request schedule one more refresh.
                    if (mNeedRefreshMemberList) {
                        mNeedRefreshMemberList = false;
                        getMemberList();
                        getPresentCount();
                    }
                    removeMessages(REFRESH_MEMBER_LIST);
                    mMemberHandler.sendEmptyMessageDelayed(REFRESH_MEMBER_LIST, PERIOD_REFRESH_MEMBER_LIST);
                    break;
                case SHOW_MEMBER_EFFECT:
                    // Same trim as for the entry queue.
                    if(mEffectMemberList.size() > LIST_MAX_SIZE){
                        try {
                            List<LiveMemberModel> subList = mEffectMemberList.subList(0, mEffectMemberList.size() - LIST_MAX_SIZE / 2);
                            mEffectMemberList.removeAll(subList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // One effect per tick. The banner's entrance (600 ms), 2.8 s hold and exit
                    // (400 ms) total 3.8 s, which fits inside the 4 s period.
                    if(mEffectMemberList.size() > 0) {
                        LiveMemberModel member = mEffectMemberList.get(0);
                        showEffect(member);

                        mEffectMemberList.remove(member);
                    }
                    removeMessages(SHOW_MEMBER_EFFECT);
                    mMemberHandler.sendEmptyMessageDelayed(SHOW_MEMBER_EFFECT, PERIOD_REFRESH_MEMBER_EFFECT);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Holds only the no-response runnable below. It is posted after a lianmai request and removed
     * on accept, reject or destroy.
     */
    private Handler lianmaiHandler = new Handler();

    // 对方未响应时的提示
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            CommonUtils.showShortToast(getActivity(), "对方无响应，请稍后再试");
        }
    };

    /**
     * Message codes of mMemberHandler.
     */
    private static final int SHOW_MEMBER_ENTER = 1;
    private static final int SHOW_MEMBER_EFFECT = 3;
    private static final int REFRESH_MEMBER_LIST = 2;
    /**
     * Loop periods in ms: an entry every 1.5 s, an effect every 4 s and a member-list check every
     * 5 s.
     */
    private static final int PERIOD_REFRESH_MEMBER_ENTER = 1500;
    private static final int PERIOD_REFRESH_MEMBER_EFFECT = 4000;
    private static final int PERIOD_REFRESH_MEMBER_LIST = 5000;

    /**
     * Horizontal list of top members, shown when the avatar strip is tapped.
     */
    private HorizontalListView hlvMember;
    private static final int MINFRESHINTERVAL = 500;
    /**
     * Title from the host arguments or the group introduction; createLiveData also cuts it to 10
     * characters for the group name.
     */
    private String mLiveTitle;                          // 直播间标题
    /**
     * Heartbeat period in seconds from the host arguments; 0 means the default used in initHost.
     */
    private int mInterval;
    /**
     * Label id forwarded to openLive.
     */
    private String mLiveLabel;//标签ID
    /**
     * Group the live belongs to. It is sent as groupIds for live type 2 and as groupId for type 3,
     * and is also used for nicknames and share sessions.
     */
    private String mOriginGroupId;//原始群组id
    /**
     * Privacy mode from the host arguments. It becomes 0 after a successful switch to public and
     * is sent with each heartbeat.
     */
    private int mLiveIsPrivate;//是否开启私密直播模式
    /**
     * Host avatar and nickname: from arguments for the host, from the group owner for viewers.
     */
    private String mHostAvatar;//主播头像
    private String mHostName;//主播昵称
    /**
     * Audio manager and focus listener used by requestAudioFocus and released in onDestroy.
     */
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusListener;
    /**
     * Landscape lianmai bar and its count label.
     */
    private TextView mTvLianmaiCountHorizontal;//横屏状态下连麦人数
    private RelativeLayout mRlLianmaiCountHorizontalContainer;

    /**
     * Share page address from the live config, passed to the share dialog.
     */
    private String shareUrl;
    /**
     * Host microphone state toggled from the more menu; false means the local audio is muted.
     */
    private boolean bEnableAudio = true;

    /**
     * Minimum broadcast length in seconds before the end view offers to save a replay: 10 * 60 =
     * 600 unless the config sets playback.
     */
    private int playback = 10*60;
    // 关注计时器
    private Timer mAttentionTimer;
    /**
     * Follow popup task; its timer is replaced by each delayToShowAttention call.
     */
    private TimerTask mAttentionTimerTask;
    /**
     * Timer and task that hide the overlay 5 s after delayToClearScreen in landscape.
     */
    private Timer mClearScreenTimer;
    private TimerTask mClearScreenTimerTask;
    /**
     * Live mode from the host arguments. Types 2 and 3 change group handling, sharing and buttons;
     * viewers keep 0.
     */
    private int mLiveType;//直播模式

    /**
     * Overlay of controls and chat that the swipe gesture and the landscape auto-clear slide away.
     */
    private RelativeLayout rl_widget;
    /**
     * Analytics label derived from mLiveType in onCreate.
     */
    private String liveTypeName;//类型
    /**
     * Red-packet helper for timed-packet queries, user authorisation and grabbing.
     */
    private RedEnvelopeManager redEnvelopeManager;
    /**
     * Container of the grab popup content, given 30 dp side margins when the popup is built.
     */
    private RelativeLayout rl_rp_container;
    private StatusBarHeightView statusBarHeightView;
    /**
     * Host name row; its right padding grows to 8 dp when the follow button hides.
     */
    private RelativeLayout rlHostName;
    /**
     * Award confirmation dialog, built on the first tap of the award button.
     */
    private BaseDialog awardDialog;


    /**
     * Whether the lianmai mini windows are expanded. Both orientations share it, so a rotation
     * keeps the choice.
     */
    private boolean lianmaiIsShow = true;




    /**
     * Builds a viewer page carrying only the room, host and original group ids. onCreate reads
     * just these three when isHost is false, and the other fields keep their defaults until the
     * room data arrives.
     */
    public static LiveFragment newMemberInstance(String liveRoomId, String hostId, String originGroupId) {
        LiveFragment fragment = new LiveFragment();

        Bundle bundle = new Bundle();
        bundle.putString("liveRoomId", liveRoomId);
        bundle.putString("hostId", hostId);
        bundle.putString("originGroupId", originGroupId);
        bundle.putBoolean("isHost", false);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Packs the broadcaster's setup into arguments. onCreate copies them into fields: definition
     * becomes hd, interval the heartbeat period, and strMoney and actualPrice become money and
     * paytype.
     */
    public static LiveFragment newHostInstance(int beautyRate, int whiteRate, String strMoney, int actualPrice, int broadcast, String hostId, String userName, String avatarStr, int liveType, int liveIsPrivate, String originGroupId, String liveTitle, String liveLabel, String liveLabelString, boolean cameraFront, int interval, String roomId, int definition) {
        LiveFragment fragment = new LiveFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("beautyRate", beautyRate);
        bundle.putInt("whiteRate", whiteRate);
        bundle.putString("money", strMoney);
        bundle.putInt("paytype", actualPrice);
        bundle.putInt("broadcast", broadcast);
        bundle.putString("hostId", hostId);
        bundle.putString("hostName", userName);
        bundle.putString("hostAvatar", avatarStr);
        bundle.putInt("liveType", liveType);
        bundle.putInt("isPrivate", liveIsPrivate);
        bundle.putString("originGroupId", originGroupId);
        bundle.putString("liveTitle", liveTitle);
        bundle.putString("liveLabel", liveLabel);
        bundle.putString("liveLabelString", liveLabelString);
        bundle.putBoolean("liveCameraFront", cameraFront);
        bundle.putInt("liveInterval", interval);
        bundle.putString("liveRoomId", roomId);
        bundle.putInt("liveHd", definition);
        bundle.putBoolean("isHost", true);

        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Copies the arguments into fields according to the isHost flag and derives liveTypeName for
     * analytics. Viewer arguments carry no live type, so a viewer's mLiveType stays 0 and gets the
     * last label. Without arguments nothing is set and isHost stays false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LiveTAG", "onCreate:" + getArguments());
        if (getArguments() != null) {
            isHost = getArguments().getBoolean("isHost");
            if (isHost == false) {
                mRoomId = getArguments().getString("liveRoomId");
                mHostId = getArguments().getString("hostId");
                mOriginGroupId = getArguments().getString("originGroupId");
                Log.d("LiveTAG", "观众端，roomId:" + mRoomId + ",hostId:" + mHostId + ",originGroupId:" + mOriginGroupId);
            } else {
                mBeautyRate = getArguments().getInt("beautyRate");
                mWhiteRate = getArguments().getInt("whiteRate");
                money = getArguments().getString("money");
                paytype = getArguments().getInt("paytype");
                broadcast = getArguments().getInt("broadcast");
                mHostId = getArguments().getString("hostId");
                mHostName = getArguments().getString("hostName");
                mHostAvatar = getArguments().getString("hostAvatar");
                mLiveType = getArguments().getInt("liveType", 0);
                mLiveIsPrivate = getArguments().getInt("isPrivate", 0);
                mOriginGroupId = getArguments().getString("originGroupId");
                mLiveTitle = getArguments().getString("liveTitle");
                mLiveLabel = getArguments().getString("liveLabel");
                mLiveLabelString = getArguments().getString("liveLabelString");
                mCameraFront = getArguments().getBoolean("liveCameraFront", true);
                mInterval = getArguments().getInt("liveInterval", 0);
                mRoomId = getArguments().getString("liveRoomId");
                mHostId = getArguments().getString("hostId");
                hd = getArguments().getInt("liveHd");
                Log.d("LiveTAG", "主播端，roomId:" + mRoomId + ",hostId:" + mHostId + ",originGroupId:" + mOriginGroupId + ",hd:" + hd);


            }

            // Type 2 and type 3 each have their own label; every other value, including a viewer's
            // 0, gets the third.
            if (mLiveType == 2) {
                liveTypeName = "一对一直播";
            } else if (mLiveType == 3) {
                liveTypeName = "群直播";
            } else {
                liveTypeName = "纯直播";
            }


        }
    }

    /**
     * Inflates the layout once and returns the same rootView on later calls, so views already set
     * up by init survive view recreation in the pager.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("LiveTAG", "onCreateView");
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_live, container, false);
        }
        return rootView;
    }


    /**
     * Binds every view field, applies role and live-type visibility, attaches the swipe gesture
     * for viewers, prepares the member-entry switcher and caps the chat list height. init runs it
     * on the main thread once the previous room has exited. It can run again on a later init, so
     * it rebinds and resets views rather than assuming a fresh layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {

        mRlLianmaiContainer = view.findViewById(R.id.rl_lianmai_container);
        mRlLianmaiCountContainer = view.findViewById(R.id.rl_lianamai_count_container);
        mIvTriangle = view.findViewById(R.id.iv_triangle);
        mLlVideoContainer = view.findViewById(R.id.ll_video_container);//用以添加小视频的容器
        mTvLianmaiCount = view.findViewById(R.id.tv_lianmai_count);
        mRlLianmaiHorizontalContainer = view.findViewById(R.id.rl_lianmai_horizontal_container);
        mRlLianmaiCountHorizontalContainer = view.findViewById(R.id.rl_lianamai_count_horizontal_container);
        mLlVideoHorizontalContainer = view.findViewById(R.id.ll_video_horizontal_container);
        mTvLianmaiCountHorizontal = view.findViewById(R.id.tv_lianmai_count_horizontal);
        mIvTriangleHorizontal = view.findViewById(R.id.iv_triangle_horizontal);
        // The map starts empty. TCVideoViewMgr receives it, the portrait video container and this
        // fragment as its change listener.
        HashMap<String, TCMiniWindowVideoView> idToVideoViewMap = new HashMap<>();
        mVideoViewMgr = new TCVideoViewMgr(idToVideoViewMap, mLlVideoContainer, this);


        statusBarHeightView = view.findViewById(R.id.status_bar_height_view);

        danMuContainView = view.findViewById(R.id.danmuView);

        rl_guide = view.findViewById(R.id.rl_guide);
        rl_guide.setOnClickListener(this);

        view.findViewById(R.id.bt_shadow).setOnClickListener(this);
        btAttention = (Button) view.findViewById(R.id.bt_attention);
        rlHostName = (RelativeLayout) view.findViewById(R.id.rl_host_name);
        mTvCoinsGain = view.findViewById(R.id.tv_coins_gain);
        mRlAuth = view.findViewById(R.id.rl_auth);
        mAuthCompany = view.findViewById(R.id.tv_auth_company);
        mAuthOther = view.findViewById(R.id.ll_auth_other);


        mRenderView = (TXCloudVideoView) view.findViewById(R.id.renderView);
        mHeadIcon = (CircleImageView) view.findViewById(R.id.head_icon);
        star_iv1 = (ImageView) view.findViewById(R.id.star_iv1);
        mHostNameTv = (TextView) view.findViewById(R.id.host_name);
        tvMembers = (TextView) view.findViewById(R.id.member_counts);
        hlvMember = (HorizontalListView) view.findViewById(R.id.hlv_member);
        mListViewMsgItems = (ListView) view.findViewById(R.id.im_msg_listview);
        rlListContainer = (RelativeLayout) view.findViewById(R.id.rl_list_container);
        mBeautySettings = (LinearLayout) view.findViewById(R.id.qav_beauty_setting);
        mBeautyConfirm = (TextView) view.findViewById(R.id.qav_beauty_setting_finish);
        mBeautyBar = (SeekBar) view.findViewById(R.id.qav_beauty_progress);
        mWhiteBar = (SeekBar) view.findViewById(R.id.qav_white_progress);

        // Seek bar range 0..9; progress values go straight into setBeautyStyle.
        mBeautyBar.setMax(9);
        mWhiteBar.setMax(9);

        ivLivePublic = (ImageView) view.findViewById(R.id.iv_live_public);
        ivLiveMin = (ImageView) view.findViewById(R.id.iv_live_min);
        ivLiveMore = (ImageView) view.findViewById(R.id.iv_live_more);


        ivLiveGift = (ImageView) view.findViewById(R.id.iv_live_gift);
        ivLiveShare = (ImageView) view.findViewById(R.id.iv_live_share);
        llLiveMessageInput = (LinearLayout) view.findViewById(R.id.ll_live_message_input);
        // Recolours the layout's own background drawable to a translucent black. That drawable
        // must be a GradientDrawable for the cast to work.
        GradientDrawable bg = (GradientDrawable) llLiveMessageInput.getBackground();
        bg.setColor(Color.parseColor("#40000000"));
        llLiveMessageInput.setBackground(bg);
        // Viewers get the gift button and lose the public button; the host keeps the public button
        // and has no gift button.
        if (!isHost()) {
            ivLivePublic.setVisibility(View.GONE);
            ivLiveMore.setVisibility(View.VISIBLE);
            ivLiveGift.setVisibility(View.VISIBLE);
            ivLiveGift.setOnClickListener(this);
        } else {
            ivLiveMore.setVisibility(View.VISIBLE);
            ivLiveGift.setVisibility(View.GONE);
        }
        // Live type 3 hides the public button for both roles.
        if (mLiveType == 3) {
            ivLivePublic.setVisibility(View.GONE);
        }


        rl_business = view.findViewById(R.id.rl_business);
        rl_business_all = view.findViewById(R.id.rl_business_all);
        iv_business = view.findViewById(R.id.iv_business);
        iv_business_all = view.findViewById(R.id.iv_business_all);
        tv_business = view.findViewById(R.id.tv_business);
        tv_business_all = view.findViewById(R.id.tv_business_all);
        ivBg = view.findViewById(R.id.iv_bg);
        ll_vp_dot = view.findViewById(R.id.ll_vp_dot);
        rl_widget = view.findViewById(R.id.rl_widget);

        // Only viewers can swipe the overlay away. The listener is shared by the overlay and the
        // render view, so a gesture can start on either surface.
        if (!isHost()) {
            View.OnTouchListener listener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            posX = event.getX();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // A move of more than 5 px to the right hides the overlay and stops
                            // the landscape auto-clear. More than 5 px to the left shows it again
                            // and, in landscape, restarts the 5 s auto-clear. Anything shorter
                            // counts as a tap, which in landscape shows the overlay and restarts
                            // the timer.
                            if (curPosX - posX > 0 && (Math.abs(curPosX - posX) > 5)) {
                                    if (mClearScreenTimer != null) {
                                        mClearScreenTimer.cancel();
                                    }
                                    translateLayout(0, 1);
                            } else if (curPosX - posX < 0 && (Math.abs(curPosX - posX) > 5)) {
                                    translateLayout(1, 0);
                                if (mIsScreenLandscape) {
                                    delayToClearScreen();
                                }
                            } else {
                                if (mIsScreenLandscape) {
                                    translateLayout(1, 0);
                                    delayToClearScreen();//重新计时，恢复全屏
                                }
                            }

                            break;
                        case MotionEvent.ACTION_MOVE:
                            curPosX = event.getX();
                            break;
                    }
                    // Consuming every event keeps ACTION_MOVE and ACTION_UP coming to this
                    // listener.
                    return true;
                }
            };

            rl_widget.setOnTouchListener(listener);
            mRenderView.setOnTouchListener(listener);
        }


        // The recommend entry is shown only to viewers.
        tvRecommend = rootView.findViewById(R.id.tv_recommend);
        if (!isHost()) {
            tvRecommend.setVisibility(View.VISIBLE);
            tvRecommend.setOnClickListener(this);
        }

        lottie_member_enter = rootView.findViewById(R.id.lottie_member_enter);
        tvLiveTitle = rootView.findViewById(R.id.tv_live_title);
        civ_avatar1 = rootView.findViewById(R.id.civ_avatar1);
        civ_avatar2 = rootView.findViewById(R.id.civ_avatar2);
        civ_avatar3 = rootView.findViewById(R.id.civ_avatar3);
        iv_member_avatar_open = rootView.findViewById(R.id.iv_member_avatar_open);
        // The open icon and the avatar strip both expand the member list; the close button
        // collapses it.
        iv_member_avatar_open.setOnClickListener(this);
        tv_member_avatar_close = rootView.findViewById(R.id.tv_member_avatar_close);
        tv_member_avatar_close.setOnClickListener(this);
        rl_live_avatar = rootView.findViewById(R.id.rl_live_avatar);
        rl_live_avatar.setOnClickListener(this);

        // Round dark background for the close button.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(Color.parseColor("#3C3C3C"));
        tv_member_avatar_close.setBackground(gd);

        rl_effect_enter = rootView.findViewById(R.id.rl_effect_enter);
        ll_effect_name = rootView.findViewById(R.id.ll_effect_name);
        civ_effect_avatar = rootView.findViewById(R.id.civ_effect_avatar);
        iv_effect_star = rootView.findViewById(R.id.iv_effect_star);
        tv_effect_nickname = rootView.findViewById(R.id.tv_effect_nickname);
        tv_effect_desc = rootView.findViewById(R.id.tv_effect_desc);
        v_effect_line_top = rootView.findViewById(R.id.v_effect_line_top);
        v_effect_line_bottom = rootView.findViewById(R.id.v_effect_line_bottom);
        iv_effect_img = rootView.findViewById(R.id.iv_effect_img);
        viewSwitcher = (TextSwitcher) rootView.findViewById(R.id.view_switcher);
        // A ViewSwitcher holds at most two children and setFactory adds two more, so children left
        // by an earlier initView are removed first.
        if (viewSwitcher.getChildCount() > 0) {
            viewSwitcher.removeAllViews();
        }
        viewSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // Both switcher views show 16 sp white text on one line, padded so the star
                // drawable sits inside the background.
                TextView textView = new TextView(getActivity());
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setMaxLines(1);
                textView.setPadding(ScreenUtil.dip2px(8f), ScreenUtil.dip2px(4f), ScreenUtil.dip2px(4f), ScreenUtil.dip2px(4f));
                return textView;
            }
        });
        // Entry lines slide in and out with these animations on each setText.
        final Animation animIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_live_member_in);
        final Animation animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_live_member_out);
        viewSwitcher.setInAnimation(animIn);
        viewSwitcher.setOutAnimation(animOut);

        //消息列表占屏幕三分之一以上时，把高度固定为100dp
        int listViewHeight = mListViewMsgItems.getMeasuredHeight();
        int rawHeight = ScreenUtil.getDisplayHeight();
        if (rawHeight / listViewHeight <= 3) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mListViewMsgItems.getLayoutParams();
            layoutParams.height = ScreenUtil.dip2px(100f);
            mListViewMsgItems.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fills tv with the member's name, falling back to the user id and cut by subText to 11,
     * followed by the fixed five-character suffix 进入直播间, which is drawn at 60% size. The star icon
     * comes from star and grade. Star totals 20–29 and 30–999 each get their own stroke colour
     * around the rounded background, and the fill colour also depends on the total. Returns the
     * same view it was given.
     */
    private TextView buildText(TextView tv, LiveMemberModel model) {
        String nameStr;
        if (TextUtils.isEmpty(nameStr = model.getNickname())) {
            nameStr = model.getUserId();
        }
        String text = CommonUtils.subText(nameStr, 11, true) + "进入直播间";
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new RelativeSizeSpan(0.6f), text.length() - 5, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ssb);

        int totalstar = LiveGroupGradeManager.getStar(model.getStar(), model.getGrade());
        Drawable drawable = getResources().getDrawable(LiveGroupGradeManager.getStarResource(totalstar));
        drawable.setBounds(0, ScreenUtil.dip2px(1), ScreenUtil.dip2px(8) + drawable.getIntrinsicWidth(), ScreenUtil.dip2px(7) + drawable.getIntrinsicHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
        tv.setCompoundDrawablePadding(ScreenUtil.dip2px(4));

        GradientDrawable gradientDrawable = new GradientDrawable();
        float radius = getResources().getDimension(R.dimen.dip10);
        if (totalstar >= 20 && totalstar < 30) {
            gradientDrawable.setStroke(2, Color.parseColor("#FFCADF"));
        } else if (totalstar >= 30 && totalstar < 1000) {
            gradientDrawable.setStroke(2, Color.parseColor("#EBCBFF"));
        }
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(getResources().getColor(LiveGroupGradeManager.getStarBgColor(totalstar)));
        tv.setBackground(gradientDrawable);


        return tv;
    }

    /**
     * Slides the overlay sideways by one parent width. (0, 1) moves it from its place to the right
     * and leaves it GONE; (1, 0) brings it in from the right and leaves it VISIBLE. The first
     * argument doubles as the animation's start offset, so callers pass only these two pairs. A
     * call matching the current state returns early, so repeated swipes do not replay the
     * animation.
     */
    private void translateLayout(int visibility, int value) {
        if (visibility == 0 && rl_widget.getVisibility() == View.GONE) {
            return;
        }
        if (visibility == 1 && rl_widget.getVisibility() == View.VISIBLE) {
            return;
        }
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, visibility, Animation.RELATIVE_TO_PARENT, value,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setDuration(300);
        ta.setFillAfter(false);
        rl_widget.setAnimation(ta);
        rl_widget.setVisibility(visibility == 0 ? View.GONE : View.VISIBLE);
        ta.start();
    }


    /**
     * Creates the adapters over the shared member and chat lists, the message helper and the
     * managers, then branches by role: the host creates the chat group and a viewer joins it. It
     * depends on initView having bound hlvMember and mListViewMsgItems, and on the activity being
     * a LiveActivity.
     */
    private void initData() {

        mIMMemberListAdapter = new LiveGroupMemberAdapter(getActivity(), mAllTopMemberList, 20);
        hlvMember.setAdapter(mIMMemberListAdapter);

        mArrayListChatEntity = new ArrayList<>();
        mChatMsgListAdapter = new ChatMsgListAdapter((LiveActivity) getActivity(), this, mListViewMsgItems, mArrayListChatEntity, mRoomId, mHostId);
        // Portrait shows seven chat rows; setScreenOrientation switches between 3 and 7.
        mChatMsgListAdapter.setItemcount(7);
        mListViewMsgItems.setAdapter(mChatMsgListAdapter);

        mLiveMsgImp = new LiveMsgImpl((LiveActivity) getActivity(), this, mRoomId, mHostId, mLiveTitle, mLiveType, mOriginGroupId);

        redEnvelopeManager = new RedEnvelopeManager(getActivity());
        mGroupSetManager = new GroupSetManager(getActivity());

        // 主播创建直播，观众加入直播群
        if (isHost()) {
            createLiveData();
        } else {
            joinLiveGroup();
        }
    }

    /**
     * Fills the room parameters from the logged-in user and mRoomId, attaches the listener to the
     * shared TRTC instance and applies encoder and network settings. The host also starts camera,
     * beauty, microphone and volume reporting. Both roles then enter the room in live scene, and
     * the result comes back through onEnterRoom. mRoomId must be a decimal integer: an empty one
     * finishes the activity, and a non-numeric one makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void initTRTC() {
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = 0; // TRTC 应用 id
        // The user id and signature come from the logged-in account; the same user id names the
        // local render view.
        trtcParams.userId = UserManager.getInstance().getUserName();
        trtcParams.userSig = HuiXinLoginManager.getInstance().getHuiXinToken();
        if (TextUtils.isEmpty(mRoomId)) {
            CommonUtils.showShortToast(getActivity(), "直播异常，请稍候再试");
            isFinishing = true;
            getActivity().finish();
            return;
        }
        trtcParams.roomId = Integer.valueOf(mRoomId);

        trtcListener = new TRTCCloudListenerImpl((LiveActivity) getActivity(), this);
        // sharedInstance returns the process-wide object that clearData later destroys.
        trtcCloud = TRTCCloud.sharedInstance(getActivity());
        trtcCloud.setListener(trtcListener);
        //参数设置
        setTRTCCloudParam();

        // Host only: beauty uses the committed rates from the arguments, the preview is not
        // mirrored and audio plays through the speaker.
        if (isHost()) {
            //启动视频采集和预览
            startLocalVideo();
            //设置美颜、美白
            trtcCloud.setBeautyStyle(0, mBeautyRate, mWhiteRate, 0);
            //启动语音
            trtcCloud.startLocalAudio();
            //本地预览设置
            trtcCloud.setLocalViewFillMode(0);
            trtcCloud.setLocalViewRotation(TRTCCloudDef.TRTC_VIDEO_ROTATION_0);
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
            //避免采集时方向错乱
            trtcCloud.setGSensorMode(2);
            // 启用音量提示
            trtcCloud.enableAudioVolumeEvaluation(200);
            // 视频编码镜像
            trtcCloud.setVideoEncoderMirror(false);
            // 视频预览镜像
            trtcCloud.setLocalViewMirror(0);
        } else {
            //观众加入视频房间
            trtcCloud.setRemoteViewFillMode(mHostId, 0);
            Log.d("LiveTAG", "观众加入视频房间，hostId:" + mHostId + ",roomId:" + mRoomId);
        }
        //进入房间
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    /**
     * Starts the TRTC session, shows the member count, registers this fragment for group tips and
     * lianmai messages, then loads adverts for locations 1, 3 and 4 and the live config. Advert
     * type 3 goes to the full-width banner and type 4 to a dialog. Type 1, or no type at all, goes
     * to the small banner; any other type is ignored.
     */
    private void enterRoom() {
        //进入房间
        initTRTC();
        //获取成员列表
        getMemberList();
        TIMUserConfigManager.timUserConfigMsgExt.setGroupEventListener(this);

        LianmaiManager.getInstance().setTIMMessageListener();
        LianmaiManager.getInstance().addLianMaiListener(this);


        // Advert locations requested from the server; the reply's type field, not the location,
        // picks the view.
        List<Integer> locations = new ArrayList<>();
        locations.add(1);
        locations.add(3);
        locations.add(4); // 弹窗广告

        LiveManager.getInstance(getActivity()).liveAdvertFind(mRoomId, locations, new LiveManager.OnFindAdvertListener() {
            @Override
            public void onFindAdvert(JSONObject body) {
                // A missing body or Result array leaves every advert view as it is.
                if (body == null || body.optJSONArray("Result") == null) {
                    return;
                }
                JSONArray adArray = body.optJSONArray("Result");
                if (adArray != null && adArray.length() > 0) {
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject adObj = adArray.optJSONObject(i);
                        String title = adObj.optString("title");
                        String image = adObj.optString("image");
                        String url = adObj.optString("url");
                        String id = adObj.optString("id");
                        if (adObj.has("type") && adObj.optInt("type") != 1) {
                            if (adObj.optInt("type") == 3) {
                                refreshAllBusinessView(3, title, image, url);
                            } else if (adObj.optInt("type") == 4) {
                                refreshDialogBusinessView(4, title, image, url, id);
                            }
                        } else {
                            refreshBusinessView(1, title, image, url);
                        }
                    }
                }
            }
        });

        // Loads the share and report addresses, the welcome text, the replay threshold and the
        // follow and award timings.
        requestReportUrl();
    }

    /**
     * Sets the encoder from hd: 1 picks the larger resolution preset and 1200 kbps, anything else
     * 550 kbps, both at 15 fps with resolution mode 1. Network QoS control mode and preference are
     * both 1, and remote video prefers the big stream.
     */
    private void setTRTCCloudParam() {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = hd == 1 ? 112 : 108;
        encParam.videoFps = 15;
        encParam.videoBitrate = hd == 1 ? 1200 : 550;
        encParam.videoResolutionMode = 1;
        trtcCloud.setVideoEncoderParam(encParam);

        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = 1;
        qosParam.preference = 1;
        trtcCloud.setNetworkQosParam(qosParam);

        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * Binds the render view to the local user id and starts the camera preview, front or back from
     * mCameraFront. Custom capture is turned off, so the SDK's own capture is used.
     */
    private void startLocalVideo() {
        mRenderView.setUserId(trtcParams .userId);
        trtcCloud.enableCustomVideoCapture(false);
        trtcCloud.startLocalPreview(mCameraFront, mRenderView);
    }

    /**
     * Builds the timed red-packet pager once; a bound vp_countdown makes later calls return.
     * Collapsing through the adapter hides the pager and shows the small icon, and tapping the
     * icon expands it again. When the adapter's list empties, both are hidden on the next frame.
     * When one item goes, its dot is removed, and type 1 hides the dot row. refreshCountdown fills
     * the list afterwards.
     */
    public void initCountdown(View view) {
        if (vp_countdown != null) {
            return;
        }
        vp_countdown = view.findViewById(R.id.vp_countdown);
        iv_countdown = view.findViewById(R.id.iv_countdown);
        rl_vp_container = view.findViewById(R.id.rl_vp_container);
        mCountdownList = new ArrayList<>();
        countdownAdapter = new RedPacketCountdownAdapter(getActivity(), mCountdownList, 1);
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
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                rl_vp_container.setVisibility(View.VISIBLE);
                iv_countdown.setVisibility(View.GONE);
            }
        });
        countdownAdapter.setOnListEmptyListener(new RedPacketCountdownAdapter.OnListChangedListener() {
            @Override
            public void onListEmpty() {
                // Posted so the views change after the adapter finishes its own update.
                vp_countdown.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rl_vp_container != null) {
                            rl_vp_container.setVisibility(View.GONE);
                        }
                        if (iv_countdown != null) {
                            iv_countdown.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onListChanged(int type, int position) {
                if (ll_vp_dot != null) {
                    // Assumes the dot row has one dot per page at the same positions, as
                    // refreshCountdown builds it.
                    ll_vp_dot.removeViewAt(position);
                    if (type == 1) {
                        ll_vp_dot.setVisibility(View.GONE);
                    }
                }
            }
        });
        vp_countdown.setAdapter(countdownAdapter);
    }


    /**
     * Attaches click and seek-bar listeners after initView, requests audio focus, registers for
     * logout and builds the countdown pager. Releasing a seek bar applies its level together with
     * the other bar's staged level, so the preview shows the pair being edited; only the finish
     * button commits them. Tapping a top member opens the action dialog for the host and the
     * profile page for viewers.
     */
    private void initListener(View view) {
        mRlLianmaiCountContainer.setOnClickListener(this);
        mRlLianmaiCountHorizontalContainer.setOnClickListener(this);
        // Focus is requested here and again in onActivityResume. A failed request asks for mute,
        // which muteAudio honours only in small-window mode.
        requestAudioFocus();
        // 添加用户登出监听
        UserManager.getInstance().addLogoutListener(this);

        // 初始化红包倒计时
        initCountdown(view);


        mHeadIcon.setOnClickListener(this);


        mBeautyConfirm.setOnClickListener(this);
        view.findViewById(R.id.qav_beauty_setting_cancel).setOnClickListener(this);

        llLiveMessageInput.setOnClickListener(this);
        ivLiveGift.setOnClickListener(this);
        ivLivePublic.setOnClickListener(this);
        ivLiveShare.setOnClickListener(this);
        ivLiveMin.setOnClickListener(this);
        ivLiveMore.setOnClickListener(this);


        view.findViewById(R.id.iv_close).setOnClickListener(this);

        mBeautyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // The value before the change is staged; the committed rate is kept for cancel.
                mPreBeautyRate = seekBar.getProgress();
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                Log.d("LiveTAG", "mBeautyBar onStopTrackingTouch");
                mPreBeautyRate = seekBar.getProgress();
                // Applies the new beauty level with the staged whitening level, so both bars'
                // edits show together.
                trtcCloud.setBeautyStyle(0, seekBar.getProgress(), mPreWhiteRate, 0);
            }
        });

        mWhiteBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Same pattern as the beauty bar: mWhiteRate stays the committed rate,
                // mPreWhiteRate the applied one.
                mPreWhiteRate = seekBar.getProgress();
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                Log.d("LiveTAG", "mWhiteBar onStopTrackingTouch");
                mPreWhiteRate = seekBar.getProgress();
                trtcCloud.setBeautyStyle(0, mPreBeautyRate, seekBar.getProgress(), 0);
            }
        });

        hlvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // setMemberListData clears and refills the list, so a position from an older
                // layout can be out of range; such taps are ignored.
                if (position >= mAllTopMemberList.size()) {
                    return;
                }
                String memberId = mAllTopMemberList.get(position).getUserId();
                if (isHost()) {
                    showDialog(memberId);
                } else {
                    HuixinPersonalScreen.startActivityForResult(getActivity(), memberId);
                }
            }
        });
    }


    /**
     * Handles only a positive result. It marks the room as living, hides the host's waiting
     * background or records the viewer's start time, publishes room and host to LiveManager's
     * static fields, reports the entry and flags a member refresh. A result of 0 or below is only
     * logged.
     */
    @Override
    public void onEnterRoom(long result) {
        Log.d("LiveTAG", "onEnterRoom result:" + result);
        if (result > 0) {
            LiveManager.getInstance(getActivity()).setIsLiving(true);
            if (isHost()) {
                ivBg.setVisibility(View.GONE);
                ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
            } else {
                ((LiveActivity) getActivity()).setLivingData(mRoomId, true);
                mStartTime = SystemClock.uptimeMillis();
            }

            // Static copies of the current room and host for code outside this page.
            LiveManager.sHostId = mHostId;
            LiveManager.sRoomId = mRoomId;

            // A money value that is null or "0" is reported as a free room.
            SAFunctions.getInstance().statisticsWebcastEnter(mRoomId, mHostId, mHostName, mLiveTitle, liveTypeName, money == null || "0".equals(money), ((LiveActivity) getActivity()).mSource + "");
            mNeedRefreshMemberList = true;
        }
    }


    /**
     * Fetches the host's gift total and rank page, then shows the total in the coin label. The
     * colour span runs from index 4 to five characters before the end, so it covers the number
     * only if the live_coins_gain text has four characters before the number and five after. The
     * label then opens mRankUrl when tapped.
     */
    private void getPresentCount() {
        LiveManager.getInstance(getActivity()).getPresentCount(mHostId, new LiveManager.OnPresentCountListener() {
            @Override
            public void onPresentCount(JSONObject response) {
                // The reply can come after the fragment is detached, when getString and
                // getResources would fail, so it is dropped.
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
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_live_coins_gain)), 4, streamString.length() - 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvCoinsGain.setVisibility(View.VISIBLE);
                mTvCoinsGain.setText(style);
                mTvCoinsGain.setOnClickListener(LiveFragment.this);
            }
        });
    }

    /**
     * Host only: creates the chat group with id mRoomId, named after the first 10 characters of
     * the title (a 14-character title keeps 10), then stores the full title as the group
     * introduction. initHost runs only after both steps succeed, and each failure goes to
     * checkIMResult. A null title finishes the activity instead.
     */
    private void createLiveData() {
        if (mLiveTitle == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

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
     * Only error 80001 gets a response: a non-cancellable alert whose button finishes the
     * activity, with the waiting background shown again. Other codes are left to the callers'
     * logs.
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
     * Runs after the group exists. It counts the host as one member, enters the TRTC room, fills
     * the header and certificate, derives streamID, reports the room open, and starts the
     * heartbeat and the three member loops. enterRoom must come first because initTRTC creates the
     * trtcParams that streamID reads. Live type 2 sends the original group as a one-element JSON
     * array and type 3 as a plain id; other types send both empty.
     */
    private void initHost() {
        membersCount = 1;
        enterRoom();

        mHostId = UserManager.getInstance().getUserName();
        authInfo(UserManager.getInstance().getUserName());
        setHostData();
        // Same formula as in requestLianmaiInfoReport, so both derive the same id for this host
        // and room.
        streamID = CommonUtils.md5(trtcParams.roomId + "_" + trtcParams.userId + "_main");

        // Push address built from the network config's host and path and the stream id.
        String pushUrl = getString(R.string.live_push_url, NetworkConfig.livePushHost, NetworkConfig.livePushPath, streamID);

        String groupIds = "";
        String groupId = "";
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
        // Delay and period are equal, so with mInterval 30 the first beat runs after 30 000 ms and
        // then every 30 000 ms. HeartBeatTask runs on the timer's daemon thread.
        mHearBeatTimer.schedule(mHeartBeatTask, 1000 * interval, 1000 * interval);
        getPresentCount();
        // Starts the member loops; each message keeps itself going afterwards.
        if (mMemberHandler != null) {
            mMemberHandler.sendEmptyMessage(REFRESH_MEMBER_LIST);
            mMemberHandler.sendEmptyMessage(SHOW_MEMBER_ENTER);
            mMemberHandler.sendEmptyMessage(SHOW_MEMBER_EFFECT);
        }
        // Broadcast time is measured from here for the replay threshold in showHostEndView.
        mStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Viewer path: enters the TRTC room, then applies to join the chat group; a failure is only
     * logged. On success it reads the group details to learn the host (the group owner), the title
     * and the member count, pads rooms under 20 with robots and arms the first award popup. It
     * also broadcasts a join command with this viewer's star, grade and effect, shows the welcome
     * line, reloads timed red packets and starts the member loops.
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
                            // The reply can arrive after the page has closed.
                            if (LiveFragment.this.getActivity() == null) {
                                return;
                            }

                            String owner = timGroupDetailInfoResults.get(0).getGroupOwner();
                            // The host id is taken from the group owner and replaces any id from
                            // the arguments.
                            mHostId = owner;
                            setHostData();
                            authInfo(mHostId);
                            getPresentCount();
                            mLiveTitle = timGroupDetailInfoResults.get(0).getGroupIntroduction();
                            tvLiveTitle.setText("主题：" + mLiveTitle);
                            mHostName = CommonUtils.getNickname(owner);
                            mHostAvatar = CommonUtils.getAvatar(owner);
                            getRelation();

                            membersCount = timGroupDetailInfoResults.get(0).getMemberNum();//插入人数
                            int moni = 0;
                            // Asks for enough robots to fill 20 places: a group of 12 passes 20 -
                            // 12 = 8, and a group of 20 or more passes 0.
                            if (membersCount < 20) {
                                moni = (int) (20 - membersCount);
                            }
                            getRobotList(moni);

                            //奖励红包
                            if (awardTime != null) {
                                // awardTime holds seconds. optInt returns 0 for a missing index,
                                // which shows the popup at once.
                                delayToShowAward(awardTime.optInt(mAwardIndex));
                            }
                        }
                    }
                });

                // The join command needs the message helper. Without it, the rest of the success
                // path is skipped, including the member loops.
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
                    // Group command 1 carries the join data built above.
                    mLiveMsgImp.sendGroupCmd(1, jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                refreshCountdown(mRoomId);

                // The welcome line appears as a system message from 管理员. The fallback text is
                // stored in enterMsg, so a later join reuses it.
                refreshText("管理员", enterMsg = TextUtils.isEmpty(enterMsg) ? getString(R.string.live_enter_msg) : enterMsg);
                if (mMemberHandler != null) {
                    mMemberHandler.sendEmptyMessage(REFRESH_MEMBER_LIST);
                    mMemberHandler.sendEmptyMessage(SHOW_MEMBER_ENTER);
                    mMemberHandler.sendEmptyMessage(SHOW_MEMBER_EFFECT);
                }
            }
        });
    }

    /**
     * 判断关系
     */
    public void getRelation() {
        // Only viewers are offered the follow prompt.
        if (isHost) {
            return;
        }

        if (friendRequestUtil == null) {
            friendRequestUtil = new FriendRequestUtil();
        }

        // Shows the follow button and schedules the follow popup when the relation is empty or
        // "fans"; any other relation leaves the button hidden. A successful follow cancels the
        // popup timer, hides the button, restores the name row padding and sends a follow message
        // to the room.
        friendRequestUtil.queryRelation(mHostId, new FriendRequestUtil.RelationCallback() {
            @Override
            public void onCallback(boolean success, FriendBean.RelationOwner ro) {
                if (success && ro != null) {
                    if (btAttention != null) {
                        if (TextUtils.isEmpty(ro.relation) || "fans".equals(ro.relation)) {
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

                            // Re-applies the title and starts its marquee 300 ms later; a TextView
                            // marquee scrolls only while selected and focusable.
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

    //延时弹出关注主播的提示框，显示一段时间后自动关闭
    private void delayToShowAttention() {
        // Replaces any earlier timer, then after attentionTime seconds (30 by default, so 30 000
        // ms) shows the follow popup at the bottom. If the overlay is hidden or the popup already
        // shows, this round is skipped and nothing is rescheduled. Otherwise the task cancels
        // itself and schedules a dismissal attentionShowingTime seconds later on the same Timer.
        // View work is posted through btAttention because TimerTask runs on the timer thread.
        try {
            if (mAttentionTimer != null) {
                mAttentionTimer.cancel();
            }
            mAttentionTimer = new Timer();
            mAttentionTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (rl_widget.getVisibility() == View.GONE) {
                        return;
                    }
                    if (mAttentionPopupWindow != null && mAttentionPopupWindow.isShowing()) {
                        return;
                    }
                    btAttention.post(new Runnable() {
                        @Override
                        public void run() {
                            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_live_attention, null);
                            mAttentionPopupWindow = new PopupWindow(inflate, -1, -2);
                            mAttentionPopupWindow.setOutsideTouchable(true);
                            mAttentionPopupWindow.setAnimationStyle(R.style.PopupAnimation);
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            float radius = getResources().getDimension(R.dimen.dip20);
                            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
                            gradientDrawable.setColor(getResources().getColor(R.color.white));
                            inflate.findViewById(R.id.rl_attention_bg).setBackground(gradientDrawable);
                            ImageView ivAvatar = inflate.findViewById(R.id.civ_avatar);
                            ImageView ivStar = inflate.findViewById(R.id.iv_star);
                            LiveGroupGradeManager gradeManager = LiveGroupGradeManager.getInstanse(getActivity());
                            // Host star level from the cache that setHostData fills.
                            int star = gradeManager.getStarInt(mHostId);
                            ivStar.setImageResource(LiveGroupGradeManager.getStarResource(star));
                            TextView tvName = inflate.findViewById(R.id.tv_name);
                            ImageLoaderManager.getInstance().displayImage(CommonUtils.getAvatar(mHostId),ivAvatar, R.drawable.nim_avatar_default);
                            tvName.setText(CommonUtils.getNickname(mHostId));
                            TextView btnAttention = inflate.findViewById(R.id.tv_attention);
                            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFF5B68EB, 0xFF548BF9});
                            gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.dip25));
                            btnAttention.setBackground(gradientDrawable);
                            btnAttention.setOnClickListener(new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    // Reuses the header follow button's handler, so following from
                                    // the popup behaves like the header button.
                                    btAttention.performClick();
                                    mAttentionPopupWindow.dismiss();
                                    Functions.statisticsUserAction("", 21562);
                                }
                            });
                            inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    mAttentionPopupWindow.dismiss();
                                }
                            });
                            mAttentionPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        }
                    });
                    // Cancelling only this task keeps the Timer usable for the dismissal task
                    // scheduled next.
                    cancel();
                    mAttentionTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (mAttentionPopupWindow != null && mAttentionPopupWindow.isShowing()) {
                                btAttention.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAttentionPopupWindow.dismiss();
                                    }
                                });
                            }
                        }
                    };
                    if (mAttentionTimer != null) {
                        mAttentionTimer.schedule(mAttentionTimerTask, attentionShowingTime * 1000);
                    }
                }
            };
            if (mAttentionTimer != null) {
                mAttentionTimer.schedule(mAttentionTimerTask, attentionTime * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows award popups at the times in awardTime. A popup appears time seconds after scheduling,
     * above the gift button, and is hidden awardShowingTime seconds later; mAwardIndex then
     * advances and the next popup waits for the gap between entries minus the showing time. With
     * awardTime [60, 180] and 5 s: shown at 60 s, hidden at 65 s, next after |180 - 60 - 5| = 115
     * s, so at 180 s. A time of 0 shows one popup without advancing, and a popup closed by hand
     * ends the chain.
     */
    private void delayToShowAward(final int time) {
        if (!mNeedShowAwardPop) {
            return;
        }
        try {
            if (mAwardTimer != null) {
                mAwardTimer.cancel();
            }
            mAwardTimer = new Timer();
            mAwardTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // With the overlay hidden, this popup is skipped and no later popup is
                    // scheduled.
                    if (rl_widget.getVisibility() == View.GONE) {
                        return;
                    }
                    btAttention.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || !isAdded()) {
                                return;
                            }
                            View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_live_award, null);
                            mAwardPopupWindow = new PopupWindow(inflate, -2, -2);
                            mAwardPopupWindow.setOutsideTouchable(true);
                            mAwardPopupWindow.setAnimationStyle(R.style.PopupAnimationLive);
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setColor(getResources().getColor(R.color.white));
                            gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.dip30));
                            inflate.findViewById(R.id.rl_award_title).setBackground(gradientDrawable);

                            if(awardMsg!=null && awardMsg.length()>0){
                                // Picks a random message; an empty pick falls back to the first
                                // one.
                                String random = (String) awardMsg.opt(RandomUtil.getRandom(awardMsg.length()));
                                TextView tv_award_text = inflate.findViewById(R.id.tv_award);
                                tv_award_text.setText(TextUtils.isEmpty(random)?(String)awardMsg.opt(0):random);
                            }

                            inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                                @SensorsDataInstrumented
                                @Override
                                public void onClick(View v) {
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    mAwardPopupWindow.dismiss();
                                }
                            });
                            if (inflate == null){
                                return;
                            }
                            // Measuring with an unspecified size gives the popup height needed for
                            // the offset below.
                            inflate.measure(0, 0);
                            // showAsDropDown places the popup under the gift button. Shifting it
                            // up by the button height plus the popup height puts it above the
                            // button, and adding back 8 dp makes it overlap by 8 dp; it also sits
                            // 20 dp further left.
                            mAwardPopupWindow.showAsDropDown(ivLiveGift,-ScreenUtil.dip2px(20),-(ivLiveGift.getMeasuredHeight() + inflate.getMeasuredHeight() - ScreenUtil.dip2px(8)));
                            isAwardPopupWindowShowed = true;
                        }
                    });
                    cancel();
                    mAwardTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (mAwardPopupWindow != null && mAwardPopupWindow.isShowing()) {
                                btAttention.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAwardPopupWindow.dismiss();
                                        // Both time 0 and the last index stop the chain.
                                        if(time ==0 || mAwardIndex>=awardTime.length()-1){
                                            return;
                                        }
                                        mAwardIndex++;
                                        delayToShowAward(Math.abs(awardTime.optInt(mAwardIndex) - awardTime.optInt(mAwardIndex-1) - awardShowingTime));
                                    }
                                });
                            }
                        }
                    };
                    if (mAwardTimer != null) {
                        mAwardTimer.schedule(mAwardTimerTask, awardShowingTime * 1000);
                    }
                }
            };
            if (mAwardTimer != null) {
                mAwardTimer.schedule(mAwardTimerTask, time*1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TRTC exit callback. It reports leave analytics, then one of two things happens. If the exit
     * came within 1000 ms of LiveManager.sTime, it re-enters with the saved params and clears
     * sTime so this happens once. Otherwise it marks the room not living and runs
     * callExitRoom(true) to leave the group and possibly finish.
     */
    @Override
    public void onExitRoom(int reason) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        SAFunctions.getInstance().statisticsWebcastLeave(mHostId, mHostName, money==null || "0".equals(money), mRoomId, mLiveTitle, liveTypeName);
        Log.d("LiveTAG", "onExitRoom" + " reason:" + reason + (isHost() ? "，解散" : "，退出") + "trtc直播");
        if (System.currentTimeMillis() - LiveManager.sTime < 1000) {//退房间时和进房间时间间隔小于1秒，重新进入房间
            LiveManager.sTime = 0;
            if (trtcCloud != null && trtcParams != null) {
                trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
            }
        } else {
            ((LiveActivity) getActivity()).setLivingData(mRoomId, false);
            callExitRoom(true);
        }
    }

    /**
     * The host leaving ends the room for viewers with a 3-second forced-quit dialog. For any other
     * member, its cached star is dropped and a member refresh is flagged.
     */
    @Override
    public void onUserExit(String identifier, int reason) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (isHost(identifier)) {
            forceQuitRoom(getString(R.string.str_room_discuss), 3);
        } else {
            LiveGroupGradeManager.getInstanse(getActivity()).removeStar(identifier);
            mNeedRefreshMemberList = true;
        }
    }

    /**
     * A remote user left the TRTC room; only the host's departure matters here, handled as in
     * onUserExit.
     */
    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        if (isHost(userId)) {
            forceQuitRoom(getString(R.string.str_room_discuss), 3);
        }
    }

    /**
     * Routes a new member to the effect queue when its effect id is above 0, otherwise to the
     * plain entry queue. It also flags a member refresh and caches the combined star for chat
     * rendering.
     */
    @Override
    public void onUserEnter(LiveMemberModel model) {
        if (model == null){
            return;
        }
        if (model.getEffectId() > 0){
            mEffectMemberList.add(model);
        }else {
            mAllEnterMemberList.add(model);
        }
        mNeedRefreshMemberList = true;
        int star = LiveGroupGradeManager.getStar(model.getStar(), model.getGrade());
        LiveGroupGradeManager.getInstanse(getActivity()).addStar(model.getUserId(), star);
    }

    /**
     * Finds the catalogue effect whose code equals the member's effect id, loading the cached
     * catalogue on first use, and plays it. Outline and bottom colours are comma lists expanded to
     * three gradient stops: "A,B,C" stays, "A,B" becomes A, A, B, and a single "A" becomes A, A,
     * A. With no match nothing shows, and a parse failure is caught, so a bad colour just skips
     * this member.
     */
    private void showEffect(LiveMemberModel model){
        if (mEffectVo == null) {
            mEffectVo = EffectDownloadManager.getInstance().getCachedEffectVo();
        }
        EffectVo.DataBean.EffectsBean bean;
        try {
            if (mEffectVo != null && mEffectVo.getData() != null && mEffectVo.getData().getEffects() != null && mEffectVo.getData().getEffects().size() > 0) {
                for (int i = 0; i < mEffectVo.getData().getEffects().size(); i++) {
                    if (model.getEffectId() == mEffectVo.getData().getEffects().get(i).getCode()) {
                        bean = mEffectVo.getData().getEffects().get(i);
                        if (bean == null){
                            return;
                        }
                        int headerColor = Color.parseColor(bean.getHeaderColor());
                        int outlineColor1;
                        int outlineColor2;
                        int outlineColor3;
                        String[] outlineColors = bean.getOutlineColor().split(",");
                        outlineColor1 = Color.parseColor(outlineColors[0]);
                        if (outlineColors.length == 3){
                            outlineColor2 = Color.parseColor(outlineColors[1]);
                            outlineColor3 = Color.parseColor(outlineColors[2]);
                        }else if (outlineColors.length == 2){
                            outlineColor3 = Color.parseColor(outlineColors[1]);
                            outlineColor2 = outlineColor1;
                        }else {
                            outlineColor2 = outlineColor1;
                            outlineColor3 = outlineColor1;
                        }
                        int bottomColor1;
                        int bottomColor2;
                        int bottomColor3;
                        String[] bottomColors = bean.getBottomColor().split(",");
                        bottomColor1 = Color.parseColor(bottomColors[0]);
                        if (bottomColors.length == 3){
                            bottomColor2 = Color.parseColor(bottomColors[1]);
                            bottomColor3 = Color.parseColor(bottomColors[2]);
                        }else if (bottomColors.length == 2){
                            bottomColor3 = Color.parseColor(bottomColors[1]);
                            bottomColor2 = bottomColor1;
                        }else {
                            bottomColor2 = bottomColor1;
                            bottomColor3 = bottomColor1;
                        }
                        showEffectLottie(model, bean.getText(), bean.getImageUrl(), headerColor, outlineColor1, outlineColor2, outlineColor3,
                                bottomColor1, bottomColor2, bottomColor3);
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the banner with avatar, name (the user id when there is no nickname), description,
     * image and star. The texts and avatar border take the header colour, both lines the outline
     * gradient and the name bar the bottom gradient; then the entrance starts.
     */
    private void showEffectLottie(LiveMemberModel model, String text, String url, int headerColor, int outlineColor1, int outlineColor2, int outlineColor3, int bottomColor1, int bottomColor2, int bottomColor3) {
        civ_effect_avatar.doLoadImage(CommonUtils.getAvatar(model.getUserId()), R.drawable.nim_avatar_default);
        tv_effect_nickname.setText(!TextUtils.isEmpty(model.getNickname()) ? model.getNickname() : model.getUserId());
        tv_effect_desc.setText(text);
        GlideCacheUtil.getInstance().loadImage(getActivity(), url, iv_effect_img);
        int star = LiveGroupGradeManager.getStar(model.getStar(), model.getGrade());
        int starResource = LiveGroupGradeManager.getStarResource(star);
        iv_effect_star.setImageResource(starResource);
        tv_effect_nickname.setTextColor(headerColor);
        tv_effect_desc.setTextColor(headerColor);
        civ_effect_avatar.setBorderColor(headerColor);
        int[] colors01 = new int[]{bottomColor1, bottomColor2, bottomColor3};
        int[] colors02 = new int[]{outlineColor1, outlineColor2, outlineColor3};
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors02);
        v_effect_line_top.setBackground(gradient);
        v_effect_line_bottom.setBackground(gradient);
        GradientDrawable gradient1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors01);
        ll_effect_name.setBackground(gradient1);
        showAnimation(true,model.getEffectId());
    }

    /**
     * For a viewer, the host's main video starts on the full-screen view and clears isSubMode. Any
     * non-host user's video gets a mini window, landscape or portrait style, with the kick button
     * only on the host's device, and loses the window when its video stops. A null window from
     * applyVideoView leaves that user unrendered.
     */
    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        Log.d("LiveTAG", "onUserVideoAvailable:" + userId + ",available:" + available + ",isHost:" + isHost(userId));
        if (available == true && !isHost() && isHost(userId)) {
            trtcCloud.startRemoteView(userId, mRenderView);
            isSubMode = false;
        }
        if (available == true && !isHost(userId)) {//显示远端的麦序View
            TCMiniWindowVideoView videoView = mVideoViewMgr.applyVideoView(getActivity(), userId, mIsScreenLandscape ? 1 : 0);
            if (videoView == null) {
                return;
            }
            if (isHost()) {
                videoView.showKickoutBtn(true);
            } else {
                videoView.showKickoutBtn(false);
            }
            trtcCloud.startRemoteView(userId, videoView.getPlayerVideo());
        }
        if (available == false && !isHost(userId)) {
            mVideoViewMgr.recycleVideoView(userId);
        }
    }

    /**
     * A viewer moves the full-screen view to the host's sub stream and sets isSubMode; losing the
     * sub stream changes nothing here.
     */
    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        Log.d("LiveTAG", "onUserSubStreamAvailable:" + userId + ",available:" + available + ",isHost:" + isHost(userId));
        if (available) {
            if (!isHost()) {
                trtcCloud.startRemoteSubStreamView(userId, mRenderView);
                isSubMode = true;
            }
        }
    }

    /**
     * Follows the remote user's audio state: muted while unavailable, unmuted once available.
     */
    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        trtcCloud.muteRemoteAudio(userId, !available);
    }

    /**
     * Unmutes remote audio, stores the frame width and, for the host's stream only, picks the fill
     * mode. Sub mode uses FIT when the frame is wider than tall or no taller than the screen
     * ratio, then sizes the chat container to the width scaled to 640:360 plus 20 px; 1280 wide
     * gives 720 + 20 = 740 px. Main streams use FILL. Viewers then see the first-time guide, and
     * 100 ms later the waiting background hides and this viewer's own entrance effect is queued
     * first.
     */
    @Override
    public void onFirstVideoFrame(String userId, int streamType, int playerWidth, int playerHeight) {
        Log.d("LiveTAG", "onFirstVideoFrame userId:" + userId + ",streamType:" + streamType + ",playerWidth:" + playerWidth + ",playerHeight:" + playerHeight);
        trtcCloud.muteAllRemoteAudio(false);
        this.playerWidth = playerWidth;
        DisplayMetrics screen = DzhApplication.getAppInstance().getResources().getDisplayMetrics();
        int w = screen.widthPixels;
        int h = screen.heightPixels;
        double screenHW = 0;
        double playerHW;
        try {
            // Ratios are computed to four decimals. If Arith.div throws, playerHW becomes 0, which
            // is not above screenHW, so FIT is chosen.
            screenHW = Arith.div(h, w, 4);
            playerHW = Arith.div(playerHeight, playerWidth, 4);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            playerHW = 0;
        }

        if (trtcCloud == null) {
            return;
        }

        // Only the host's stream drives the fill mode and layout below.
        if (!isHost(userId)) {
            return;
        }

        //对房主的大流或者小流的处理
        if (isSubMode) {
            isFit = (playerHeight <= playerWidth) || playerHW <= screenHW;
            trtcCloud.setRemoteSubStreamViewFillMode(mHostId, isFit ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            if (isFit) {
                int listHeight = (int) (playerWidth / 640.0F * 360.0F);
                ViewGroup.LayoutParams layoutParams = rlListContainer.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = listHeight + 20;
                rlListContainer.setLayoutParams(layoutParams);
            }
        } else {
            trtcCloud.setRemoteViewFillMode(mHostId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        }
        statusBarHeightView.setVisibility(mIsScreenLandscape ? View.GONE : View.VISIBLE);

        if (getActivity() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
            return;
        }
        // The guide shows only for viewers whose live_guide preference still asks for it; the
        // shadow button clears that preference.
        rl_guide.setVisibility(isHost() || !getActivity().getSharedPreferences("live_guide", Activity.MODE_PRIVATE).getBoolean("needGuide", true) ?
                View.GONE : View.VISIBLE);

        ivBg.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivBg.setVisibility(View.GONE);
                if ((BaseActivity) getActivity() != null && ((BaseActivity) getActivity()).getLoadingDialog() != null) {
                    ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
                }
                //加载完小流后再做进场动画：
                //如果有进场礼物：插入到队首
                if (EffectId > 0 && !isHost()) {
                    // Inserted at index 0, so the viewer's own effect plays before queued ones.
                    mEffectMemberList.add(0, new LiveMemberModel(UserManager.getInstance().getUserName(), UserManager.getInstance().getNickName(), Star, Grade, EffectId, 0));
                }
            }
        }, 100);
    }

    /**
     * Slides the effect banner in (600 ms) or out (400 ms). The entrance hides the entry switcher,
     * shows the banner, plays the effect animation 300 ms in and schedules the exit 2800 ms after
     * the entrance ends. The exit hides the banner, shows the switcher and clears
     * mVipEnterAnimate. Posting through mMemberHandler keeps these steps on the main thread.
     */
    private void showAnimation(final boolean enter, final int effectId) {
        //开始执行进出场动画
        if (getActivity() == null || !isAdded()) {
            return;
        }
        mEffectAnimation = AnimationUtils.loadAnimation(getActivity(), enter ? R.anim.anim_live_member_enter : R.anim.anim_live_member_exit);
        mEffectAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (enter) {
                    mVipEnterAnimate = true;
                    viewSwitcher.setVisibility(View.INVISIBLE);
                    rl_effect_enter.setVisibility(View.VISIBLE);
                    lottie_member_enter.setVisibility(View.VISIBLE);

                    mMemberHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EffectDownloadManager.getInstance().playEffect(lottie_member_enter, effectId);
                        }
                    }, 300);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (enter) {
                    mMemberHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showAnimation(false, 0);
                        }
                    }, 2800);
                } else {
                    mVipEnterAnimate = false;
                    viewSwitcher.setVisibility(View.VISIBLE);
                    rl_effect_enter.setVisibility(View.GONE);
                    lottie_member_enter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mEffectAnimation.setInterpolator(new AccelerateInterpolator());
        mEffectAnimation.setDuration(enter ? 600 : 400);
        rl_effect_enter.startAnimation(mEffectAnimation);
    }

    /**
     * Keeps membersCount in step with join and quit tips of this room; the label picks it up on
     * the next getMemberList.
     */
    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem timGroupTipsElem) {
        TIMGroupTipsType type = timGroupTipsElem.getTipsType();
        if (timGroupTipsElem.getGroupId().equals(mRoomId)) {
            switch (type) {
                case Join:
                case Quit:
                    this.membersCount = timGroupTipsElem.getMemberNum();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Re-applies the fill mode chosen in onFirstVideoFrame when returning to portrait. Sub mode
     * uses isFit and resizes the chat container from the stored playerWidth; the main stream uses
     * FILL.
     */
    private void setFillMode() {
        if (trtcCloud == null) {
            return;
        }
        //对房主的大流或者小流的处理
        if (isSubMode) {
            trtcCloud.setRemoteSubStreamViewFillMode(mHostId, isFit ? TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT : TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            if (isFit) {
                Log.d("LiveTAG", "isFit = " + isFit + "  1681");
                int playerHeight = (int) (playerWidth / 640.0F * 360.0F);
                ViewGroup.LayoutParams layoutParams = rlListContainer.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = playerHeight + 20;
                rlListContainer.setLayoutParams(layoutParams);
            }
            Log.d("LiveTAG", "setRemoteSubStreamViewFillMode:FIT:" + isFit);
        } else {
            trtcCloud.setRemoteViewFillMode(mHostId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
        }
    }

    /**
     * Switches the page between landscape and portrait according to mIsScreenLandscape, which the
     * caller flips first. It sets window flags, requested orientation, encoder orientation, render
     * fill, chat rows (3 or 7), margins and heights of DanMu, buttons, input, chat and banners,
     * the recommend entry, pager scrolling, the auto-clear timer and the visible lianmai
     * container. Layout params are edited in place and set back at the end; the encoder update is
     * skipped once trtcCloud is gone.
     */
    private void setScreenOrientation() {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = hd == 1 ? TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720 : TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360;
        encParam.videoFps = 15;
        encParam.videoBitrate = hd == 1 ? 1200 : 550;
        RelativeLayout.LayoutParams lpDanmu = (RelativeLayout.LayoutParams) danMuContainView.getLayoutParams();
        RelativeLayout.LayoutParams lpListViewMsg = (RelativeLayout.LayoutParams) mListViewMsgItems.getLayoutParams();
        lpListViewMsg.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lpListViewMsg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout.LayoutParams lpLottie = (RelativeLayout.LayoutParams) lottie_member_enter.getLayoutParams();
        RelativeLayout.LayoutParams lpRelativeLayout = (RelativeLayout.LayoutParams) rl_effect_enter.getLayoutParams();
        if (mIsScreenLandscape) {
            //横屏
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_LANDSCAPE;
            // Landscape uses FILL for either stream, whatever isFit says.
            if (isSubMode) {
                trtcCloud.setRemoteSubStreamViewFillMode(mHostId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            } else {
                trtcCloud.setRemoteViewFillMode(mHostId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            }
            //横屏弹幕显示3行
            mChatMsgListAdapter.setItemcount(3, true);
            mChatMsgListAdapter.notifyDataSetChanged();
            //调整屏幕上滑动
            lpDanmu.setMargins(0, ScreenUtil.dip2px(100), 0, 0);
            // One LayoutParams object is set on all five buttons, so they share the 30 dp right
            // margin.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivLivePublic.getLayoutParams();
            layoutParams.setMargins(0, 0, ScreenUtil.dip2px(30), 0);
            ivLivePublic.setLayoutParams(layoutParams);
            ivLiveGift.setLayoutParams(layoutParams);
            ivLiveShare.setLayoutParams(layoutParams);
            ivLiveMin.setLayoutParams(layoutParams);
            ivLiveMore.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParamsMessageInput = (LinearLayout.LayoutParams) llLiveMessageInput.getLayoutParams();
            layoutParamsMessageInput.setMargins(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(35), 0);
            llLiveMessageInput.setLayoutParams(layoutParamsMessageInput);

            ivLiveLandscape.setImageResource(R.drawable.icon_live_portrait);
            tvLiveLandscape.setText("竖屏");

            lpListViewMsg.height = ScreenUtil.dip2px(80);
            //小礼物
            lpLottie.bottomMargin = ScreenUtil.dip2px(100);
            //vip进场
            lpRelativeLayout.bottomMargin = ScreenUtil.dip2px(100);
            //横屏关注点击区域
            tvRecommend.setVisibility(View.GONE);

            //防止横屏拖底图
            if (getActivity() != null) {
                ((LiveActivity) getActivity()).setVpCanScroll(false);
            }
            // Landscape starts hiding the overlay after 5 s; touches restart the wait.
            delayToClearScreen();

            mRlLianmaiContainer.setVisibility(View.GONE);
            //连麦
            if (mVideoViewMgr != null && mVideoViewMgr.getVideoView() != null && mVideoViewMgr.getVideoView().size() > 0) {
                mRlLianmaiHorizontalContainer.setVisibility(View.VISIBLE);
                if (!lianmaiIsShow) {
                    mIvTriangleHorizontal.setImageResource(R.drawable.lianmai_triangle_horizontal_close_img);
                    mLlVideoHorizontalContainer.setVisibility(View.GONE);
                } else {
                    mIvTriangleHorizontal.setImageResource(R.drawable.lianmai_triangle_horizontal_open_img);
                    mLlVideoHorizontalContainer.setVisibility(View.VISIBLE);
                    if (mVideoViewMgr.getVideoView() != null && mVideoViewMgr.getVideoView().size() > 0) {
                        mTvLianmaiCountHorizontal.setText("(" + mVideoViewMgr.getVideoView().size() + ")");
                    }
                }
                // Moves the mini windows into the landscape container.
                mVideoViewMgr.setVideoViews(getActivity(), mLlVideoHorizontalContainer, mIsScreenLandscape);
            }
        } else {
            //竖屏
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
            // Portrait restores the fill decided by the first frame.
            setFillMode();

            //竖屏弹幕显示7行
            mChatMsgListAdapter.setItemcount(7, true);
            mChatMsgListAdapter.notifyDataSetChanged();
            //调整屏幕上滑块
            lpDanmu.setMargins(0, ScreenUtil.dip2px(200), 0, 0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivLivePublic.getLayoutParams();
            layoutParams.setMargins(0, 0, ScreenUtil.dip2px(8), 0);
            ivLivePublic.setLayoutParams(layoutParams);
            ivLiveGift.setLayoutParams(layoutParams);
            ivLiveShare.setLayoutParams(layoutParams);
            ivLiveMin.setLayoutParams(layoutParams);
            ivLiveMore.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParamsMessageInput = (LinearLayout.LayoutParams) llLiveMessageInput.getLayoutParams();
            layoutParamsMessageInput.setMargins(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
            llLiveMessageInput.setLayoutParams(layoutParamsMessageInput);

            ivLiveLandscape.setImageResource(R.drawable.icon_live_landscape);
            tvLiveLandscape.setText("横屏");

            lpListViewMsg.height = ScreenUtil.dip2px(180);
            //小礼物
            lpLottie.bottomMargin = ScreenUtil.dip2px(200);
            //vip进场
            lpRelativeLayout.bottomMargin = ScreenUtil.dip2px(200);
            // The recommend entry returns for viewers only.
            if (!isHost()) {
                tvRecommend.setVisibility(View.VISIBLE);
            }
            //防止横屏拖底图
            if (getActivity() != null) {
                //房主一连麦或者双主播连麦，禁止拖动
                ((LiveActivity) getActivity()).setVpCanScroll(isHost() ? false : LianmaiManager.getInstance().getLianmaiStatus() ? false : true);
            }
            // Portrait stops the pending auto-clear and brings the overlay back.
            cancleClearScreen();
            mRlLianmaiHorizontalContainer.setVisibility(View.GONE);
            //连麦
            if (mVideoViewMgr != null && mVideoViewMgr.getVideoView() != null && mVideoViewMgr.getVideoView().size() > 0) {
                // A collapsed bar sits higher (dip240 bottom margin) than an expanded one (dip60),
                // matching the count-bar toggle in onClick.
                mRlLianmaiContainer.setVisibility(View.VISIBLE);
                if (!lianmaiIsShow) {
                    mIvTriangle.setImageResource(R.drawable.lianmai_triangle_close_img);
                    mLlVideoContainer.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) mRlLianmaiContainer.getLayoutParams()).bottomMargin = getActivity().getResources()
                            .getDimensionPixelOffset(R.dimen.dip240);
                } else {
                    mIvTriangle.setImageResource(R.drawable.lianmai_triangle_open_img);
                    mLlVideoContainer.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) mRlLianmaiContainer.getLayoutParams()).bottomMargin = getActivity().getResources()
                            .getDimensionPixelOffset(R.dimen.dip60);
                    if (mVideoViewMgr.getVideoView() != null && mVideoViewMgr.getVideoView().size() > 0) {
                        mTvLianmaiCount.setText("(" + mVideoViewMgr.getVideoView().size() + ")");
                    }
                }
                mVideoViewMgr.setVideoViews(getActivity(), mLlVideoContainer, mIsScreenLandscape);
            }
        }
        lottie_member_enter.setLayoutParams(lpLottie);
        rl_effect_enter.setLayoutParams(lpRelativeLayout);
        mListViewMsgItems.setLayoutParams(lpListViewMsg);
        danMuContainView.setLayoutParams(lpDanmu);
        statusBarHeightView.setVisibility(mIsScreenLandscape ? View.GONE : View.VISIBLE);
        // Encoder orientation follows the screen only while the SDK is alive.
        if (trtcCloud != null) {
            trtcCloud.setVideoEncoderParam(encParam);
        }
    }

    /**
     * After 5 s, slides the overlay away and closes the more menu and the follow popup, on the
     * main thread via btAttention. Landscape and the touch gesture start it and a hidden keyboard
     * restarts it; portrait and a shown keyboard cancel it through cancleClearScreen.
     */
    private void delayToClearScreen() {
        if (mClearScreenTimer != null) {
            mClearScreenTimer.cancel();
        }
        mClearScreenTimer = new Timer();
        mClearScreenTimerTask = new TimerTask() {
            @Override
            public void run() {
                btAttention.post(() -> {
                    translateLayout(0, 1);
                    hideMorePopWindow();
                    if (mAttentionPopupWindow != null && mAttentionPopupWindow.isShowing()) {
                        mAttentionPopupWindow.dismiss();
                    }
                });
            }
        };
        // Clears the screen once, 5 * 1000 ms = 5 seconds after scheduling; each call cancels the
        // previous Timer and creates a new one.
        mClearScreenTimer.schedule(mClearScreenTimerTask, 5 * 1000);
    }

    /**
     * Stops a pending clear and brings the overlay back. A cancelled Timer cannot be reused, which
     * is why delayToClearScreen makes a new one.
     */
    private void cancleClearScreen() {
        if (mClearScreenTimer != null && mClearScreenTimerTask != null) {
            mClearScreenTimer.cancel();
            mClearScreenTimerTask.cancel();
        }
        translateLayout(1, 0);
    }

    /**
     * Hides the first-time guide if it is showing.
     */
    public void setGuideViewGone() {
        if (rl_guide != null && rl_guide.getVisibility() == View.VISIBLE) {
            rl_guide.setVisibility(View.GONE);
        }
    }

    /**
     * Adds a plain text line of type 0; empty text is dropped.
     */
    @Override
    public void refreshText(String account, String text) {
        if (!TextUtils.isEmpty(text)) {
            refreshTextListView(account, text, 0, "", "", "", null, "", "", "", false);
        }
    }

    /**
     * Forwards its arguments by position to refreshTextListView, whose parameters have other
     * names. nickName becomes the shown text, timeOut the message type, type the order number,
     * noticeText the request number, goodText the gift id, and so on up to isDrawed as the
     * lucky-gift mode. An empty nickName drops the message.
     */
    @Override
    public void refreshRedPacket(String account, String nickName, int timeOut, String type, String noticeText, String goodText, ArrayList<String> timeOutType, String headImgUrl, String des_account, String sendToType, boolean isDrawed) {
        if (!TextUtils.isEmpty(nickName)) {
            refreshTextListView(account, nickName, timeOut, type, noticeText, goodText, timeOutType, headImgUrl, des_account, sendToType, isDrawed);
        }
    }

    @Override
    public void refreshCountDown() {
        //收到服务端发来的红包倒计时消息，重新获取一次红包倒计时列表
        Log.d("LiveTAG", "服务端发出延时红包后重新获取延时红包列表");
        // Reloads the whole timed red-packet list rather than patching it.
        refreshCountdown(mRoomId);
    }

    /**
     * Only the host sees server alerts, rendered as HTML with clickable links; viewers ignore
     * them.
     */
    @Override
    public void showAlert(String desc) {
        if (isHost()) {
            BaseDialog dialog = new BaseDialog();
            dialog.setContent(HtmlTextViewUtil.chatMansgeHtml(getActivity(), desc, null, false, "#2e8cfd"));
            dialog.setContentClickable(true);
            dialog.setConfirm("我知道了", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(getActivity());
        }
    }

    /**
     * Type 1 fills the small banner with the image when there is one, otherwise with the title
     * text, otherwise hides it. Type 0 hides it, and other types change nothing. A tap opens
     * jumpId; with the overlay permission missing, PermissionHelper asks first and opens on
     * confirm, leaving isGotoAdv false so onPause does not start the small window.
     */
    @Override
    public void refreshBusinessView(int type, String title, String imageUrl, String jumpId) {
        if (type == 1) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if (PermissionHelper.checkPermission()) {
                        isGotoAdv = true;
                        Functions.statisticsUserAction(getStatisticString(), 21000);
                        LinkageJumpUtil.setStartActivityForResult(true, 0);
                        LinkageJumpUtil.gotoPageAdv(jumpId, getActivity(), null, null);
                    } else {
                        PermissionHelper.requestPermission(getActivity(), new PermissionHelper.OnConfirmListener() {
                            @Override
                            public void onClick() {
                                isGotoAdv = false;
                                Functions.statisticsUserAction(getStatisticString(), 21000);
                                LinkageJumpUtil.setStartActivityForResult(true, 0);
                                LinkageJumpUtil.gotoPageAdv(jumpId, getActivity(), null, null);
                            }
                        });
                    }
                }
            };

            if (!TextUtils.isEmpty(imageUrl)) {
                rl_business.setVisibility(View.VISIBLE);
                iv_business.setVisibility(View.VISIBLE);
                GlideCacheUtil.getInstance().loadImage(getActivity(), imageUrl, iv_business, 0);
                iv_business.setOnClickListener(onClickListener);
            } else if (!TextUtils.isEmpty(title)) {
                rl_business.setVisibility(View.VISIBLE);
                tv_business.setVisibility(View.VISIBLE);
                tv_business.setText(title);
                tv_business.setOnClickListener(onClickListener);
            } else {
                rl_business.setVisibility(View.GONE);
            }
        } else if (type == 0) {
            rl_business.setVisibility(View.GONE);
        }

    }

    /**
     * Same rules as refreshBusinessView, but for the full-width banner: type 3 fills it, and taps
     * report their own analytics code.
     */
    @Override
    public void refreshAllBusinessView(int type, String title, String imageUrl, String jumpId) {
        if (type == 3) {
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    if (PermissionHelper.checkPermission()) {
                        isGotoAdv = true;
                        Functions.statisticsUserAction(getStatisticString(), 21290);
                        LinkageJumpUtil.setStartActivityForResult(true, 0);
                        LinkageJumpUtil.gotoPageAdv(jumpId, getActivity(), null, null);
                    } else {
                        PermissionHelper.requestPermission(getActivity(), new PermissionHelper.OnConfirmListener() {
                            @Override
                            public void onClick() {
                                isGotoAdv = false;
                                Functions.statisticsUserAction(getStatisticString(), 21290);
                                LinkageJumpUtil.setStartActivityForResult(true, 0);
                                LinkageJumpUtil.gotoPageAdv(jumpId, getActivity(), null, null);
                            }
                        });
                    }
                }
            };
            if (!TextUtils.isEmpty(imageUrl)) {
                rl_business_all.setVisibility(View.VISIBLE);
                iv_business_all.setVisibility(View.VISIBLE);
                GlideCacheUtil.getInstance().loadImage(getActivity(), imageUrl, iv_business_all, 0);
                iv_business_all.setOnClickListener(onClickListener);
            } else if (!TextUtils.isEmpty(title)) {
                rl_business_all.setVisibility(View.VISIBLE);
                tv_business_all.setVisibility(View.VISIBLE);
                tv_business_all.setText(title);
                tv_business_all.setOnClickListener(onClickListener);
            } else {
                rl_business_all.setVisibility(View.GONE);
            }
        } else if (type == 0) {
            rl_business_all.setVisibility(View.GONE);
        }
    }

    /**
     * Type 4 shows a dialog advert unless its businessId is in LiveManager's list of dialogs
     * already closed or clicked; a dialog still open is replaced. Closing it or clicking the image
     * adds the id, so that advert is skipped afterwards. Type 0 dismisses and destroys the open
     * dialog.
     */
    @Override
    public void refreshDialogBusinessView(int type, String title, String imageUrl, String jumpId, String businessId) {
        // An id already in the list returns before the type is checked, for type 0 too.
        if(LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.contains(businessId)){
            return;
        }
        if (type == 4) {
            if(liveBusinessDialog != null && liveBusinessDialog.isDialogShowing()){
                liveBusinessDialog.dismiss();
            }
            liveBusinessDialog = new LiveBusinessDialog();
            liveBusinessDialog.setCallback(new LiveBusinessDialog.LiveBusinessCallback() {
                @Override
                public void dialogClose() {
                    if (!TextUtils.isEmpty(businessId) && !LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.contains(businessId)) {
                        LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.add(businessId);
                    }
                    Functions.statisticsUserAction(getStatisticString(), 21466);
                }

                @Override
                public void imageClick() {
                    if (PermissionHelper.checkPermission()) {
                        isGotoAdv = true;
                        LinkageJumpUtil.setStartActivityForResult(true, 0);
                        LinkageJumpUtil.gotoPageAdv(jumpId, getActivity(), null, null);
                        liveBusinessDialog.dismiss();
                        if (!TextUtils.isEmpty(businessId) && !LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.contains(businessId)) {
                            LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.add(businessId);
                        }
                    } else {
                        PermissionHelper.requestPermission(getActivity(), new PermissionHelper.OnConfirmListener() {
                            @Override
                            public void onClick() {
                                isGotoAdv = false;
                                LinkageJumpUtil.setStartActivityForResult(true, 0);
                                LinkageJumpUtil.gotoPageAdv(jumpId, getActivity(), null, null);
                                liveBusinessDialog.dismiss();
                                if (!TextUtils.isEmpty(businessId) && !LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.contains(businessId)) {
                                    LiveManager.getInstance(getActivity()).livingDialogBusinessIdList.add(businessId);
                                }
                            }
                        });
                    }
                    Functions.statisticsUserAction(getStatisticString(), 21465);
                }
            });
            liveBusinessDialog.setData(title, imageUrl, jumpId);
            liveBusinessDialog.show(getActivity().getFragmentManager(), "");
            Functions.statisticsUserAction(getStatisticString(), 21464);
        } else if (type == 0) {
            if(liveBusinessDialog != null && liveBusinessDialog.isDialogShowing()){
                liveBusinessDialog.dismiss();
                liveBusinessDialog.onDestroy();
            }

        }
    }

    /**
     * Analytics payload naming host and room; an empty string if building the JSON fails.
     */
    private String getStatisticString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hostId", mHostId);
            jsonObject.put("roomId", mRoomId);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    /**
     * Refreshes the gift total, inflates the gift layer on first use, plays the gift and adds a
     * chat line naming the count and the gift.
     */
    @Override
    public void showPresent(LivePresentPushAttachment attachment) {
        getPresentCount();
        if (giftView == null && rootView != null) {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.vs_gift);
            giftView = stub.inflate();
            if (giftView != null) {
                giftPlayView = (GiftPlayView) giftView.findViewById(R.id.giftPlayView);
            }
        }
        if (giftPlayView != null) {
            giftPlayView.show(attachment);
        }
        refreshText(attachment.fromaccount, "送出了" + attachment.count + "个" + attachment.presentName);
        DzhLog.debugLog("LiveTAG------->展示礼物消息:" + attachment.fromaccount + "送出了" + attachment.count + "个" + attachment.presentName);
    }

    /**
     * Type 2 uses the bg_dan_mu_orange style and one item at a time; other types use the default
     * style and up to three. An avatar tap opens the sender's profile for type 1, and for type 2
     * takes a viewer to the announced room unless it is this one. When the animation ends,
     * refreshListView(null) flushes the chat lines held back while the DanMu layer showed.
     */
    @Override
    public void showBulletHorn(LiveBulletHornAttachment attachment) {
        if (attachment.type == 2) {
            danMuContainView.setStyle(R.drawable.bg_dan_mu_orange, true);
        } else {
            danMuContainView.setStyle(0, false);
        }
        danMuContainView.setOnAvatarClickListener(new DanMuView.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(ChatEntity entity) {
                if (attachment.type == 1) {
                    HuixinPersonalScreen.startActivityForResult(getActivity(), attachment.sender);
                } else if (attachment.type == 2) {
                    if (isHost()) {
                        return;
                    }
                    if (mRoomId.equals(attachment.roomid)) {
                        return;
                    }
                    ((LiveActivity) getActivity()).enterLiveRoom(attachment.roomid, attachment.host, 9);
                }
            }
        });
        danMuContainView.setOnAnimationListener(new DanMuView.OnAnimationListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                refreshListView(null);
            }
        });
        danMuContainView.setMaxCount(attachment.type == 2 ? 1 : 3);
        ChatEntity entity = new ChatEntity();
        entity.setId(attachment.sender);
        entity.setContext(attachment.text);
        danMuContainView.refreshDanMu(entity);
    }

    /**
     * Robots count toward the shown members through the room's live number, and also fill the
     * entry queue and the padding list.
     */
    @Override
    public void onRobotEnter(LiveMemberModel memberModel) {
        robotTotal = memberModel.getLiveNumber();
        mAllEnterMemberList.add(memberModel);
        mTopRobotList.add(memberModel);
        mNeedRefreshMemberList = true;
    }

    /**
     * Removes the robot by equality from both lists and updates the total.
     */
    @Override
    public void onRobotExit(LiveMemberModel memberModel) {
        robotTotal = memberModel.getLiveNumber();
        mAllEnterMemberList.remove(memberModel);
        mTopRobotList.remove(memberModel);
        mNeedRefreshMemberList = true;
    }

    /**
     * Acts only when this account is both the sender and the host and the target is this room. A
     * toast is added when the live page is not on top.
     */
    @Override
    public void ownerCloseLiveRoom(String toAccount, String fromAccount) {
        if (fromAccount.equals(HuiXinLoginManager.getInstance().getHuiXinAccount()) && fromAccount.equals(mHostId) && toAccount.equals(mRoomId)) {
            forceQuitRoom(getString(R.string.live_closed_by_self), 5);
            if (!CommonUtils.isActivityTop(LiveActivity.class, getActivity())) {
                CommonUtils.showShortToast(getActivity(), getString(R.string.live_closed_by_self));
            }
        }
    }

    /**
     * A non-forced logout closes the host's room on the server, releases SDK state without
     * deleting the conversation and finishes the activity 3 s later. A forced one is only logged
     * here.
     */
    @Override
    public void onLogout(boolean isForceOffline) {
        Log.d("LiveTAG", "onForceOffline:" + isForceOffline);
        if (!isForceOffline) {
            if (isHost()) {
                LiveManager.getInstance(getActivity()).closeRoom(mRoomId, null);
            }
            Log.d("LiveTAG", "帐号被踢后清除直播数据");
            clearData(true);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        isFinishing = true;
                        getActivity().finish();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Unbinds the small-window service if it is bound and leaves small-window mode; a failed
     * unbind keeps isBind true.
     */
    public void onRestart() {
        Log.d("LiveTAG", "onRestart isBind:" + isBind);
        if (isBind) {//解绑直播服务
            isSmallVideo = false;
            try {
                DzhApplication.getAppInstance().unbindService(LiveManager.getInstance(getActivity()).getVideoServiceConnection(null, null));
                LiveManager.getInstance(getActivity()).destroyServiceConnection();
                isBind = false;
            } catch (RuntimeException ex) {
                DzhLog.debugLog("LiveTAG------->解绑直播service失败:" + ex.getMessage());
                Log.e("LiveTAG", ex.getMessage());
            }
        }
        // back from another screen, such as the host's card: the follow button as the relation is now
        getRelation();
    }

    /**
     * Regains audio focus on each activity resume. Unless coming back from an advert, it also
     * registers this page as the close-live view.
     */
    public void onActivityResume() {
        if (getActivity() == null || !isAdded() || trtcCloud == null) {
            return;
        }
        requestAudioFocus();
        if (isGotoAdv) {
            return;
        }
        TeamMessageFragment.setCloseLiveView(this);
    }

    /**
     * Leaving for an advert starts the small window, and the input dialog's keyboard is hidden
     * while the activity still lives.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (isGotoAdv) {
            startVideoSmallService();
        }
        if (getActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (!getActivity().isDestroyed()) {
                if (inputMsgDialog != null && inputMsgDialog.isShowing()) {
                    inputMsgDialog.hideSoftInput();
                }
            }
        }
    }

    /**
     * Back from an advert: the local preview is stopped when the user's id status is 1, otherwise
     * the host's remote view. onNewIntent then restarts them on this page and clears isGotoAdv.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isGotoAdv) {
            if (1 == LiveUserInfo.getInstance().getIdStatus()) {
                if (trtcCloud != null) {
                    trtcCloud.stopLocalPreview();
                }
            } else {
                if (isSubMode) {
                    trtcCloud.stopRemoteSubStreamView(mHostId);
                } else {
                    trtcCloud.stopRemoteView(mHostId);
                }
            }
            onNewIntent();
        }
    }

    /**
     * Finishes the live activity after a delay without keeping it alive: the weak reference lets
     * it be collected. A destroyed activity, or an API level below 17, leaves it alone.
     */
    private static class FinishRunable implements Runnable {
        WeakReference<LiveActivity> reference;

        public FinishRunable(LiveActivity liveActivity) {
            reference = new WeakReference<LiveActivity>(liveActivity);
        }

        @Override
        public void run() {
            LiveActivity liveActivity = reference.get();
            if (liveActivity != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !liveActivity.isDestroyed())
                    liveActivity.finish();
            }
        }
    }

    /**
     * Reports a viewer's stay once: the uptime since mStartTime, with mStartTime zeroed so
     * onDestroy and a visibility change do not report it twice. Analytics get whole seconds when
     * the host name is known, e.g. 95 400 ms as "95". AppSettings2 gets milliseconds under code
     * 20150, with host, room, source and group.
     */
    private void addUserTime() {
        if (mStartTime == 0) {
            return;
        }
        long endTime = SystemClock.uptimeMillis();
        long time = endTime - mStartTime;
        mStartTime = 0;
        JSONObject obj = new JSONObject();
        try {
            obj.put("hostId", mHostId);
            obj.put("roomId", mRoomId);

            if (getActivity() != null && getActivity() instanceof LiveActivity) {
                obj.put("source", ((LiveActivity) getActivity()).mSource);
            }
            obj.put("groupId", mOriginGroupId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (time <= 0 || TextUtils.isEmpty(obj.toString())) {
            return;
        }

        if (!TextUtils.isEmpty(mHostName)) {
            SAFunctions.getInstance().statisticsWebcastStayTime(mRoomId, mHostId, mHostName, mLiveTitle, liveTypeName, money == null || "0".equals(money), time / 1000 + "");
        }

        AppSettings2.getInstance().addTimeStatistics(20150, obj.toString(), time);
    }


    /**
     * Viewers report their stay time; then the logout listener, audio focus and small-window
     * service are released. If no leave has started, callExitRoom(false) leaves or dissolves the
     * group without finishing anything. Lianmai status and the pending no-response toast are
     * cleared last.
     */
    @Override
    public void onDestroy() {
        Log.d("LiveTAG", "LiveFragment onDestroy,isFinishing:" + isFinishing);
        if (!isHost()) {
            addUserTime();
        }
        UserManager.getInstance().removeLogoutListener(this);
        abandonAudioFocus();
        destroyVideoSmallService();
        if (!isFinishing) {
            callExitRoom(false);
        }
        if (trtcListener != null) {
            trtcListener = null;
        }
        LianmaiManager.getInstance().setLianmaiStatus(false);
        lianmaiHandler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Restores the video on this page after the small window or an advert. The host restarts the
     * camera preview with the remembered side, and a viewer restarts the host's sub or main
     * stream. A service still bound is unbound through onRestart, and the chat row count is reset
     * for the current orientation.
     */
    public void onNewIntent() {
        isGotoAdv = false;
        if (trtcCloud == null) {
            return;
        }
        if (isHost()) {
            TRTCCloud.sharedInstance(getActivity()).stopLocalPreview();
            trtcCloud.startLocalPreview(mCameraFront, mRenderView);
        } else {
            if(isSubMode) {
                trtcCloud.startRemoteSubStreamView(mHostId, mRenderView);
            } else {
                trtcCloud.startRemoteView(mHostId, mRenderView);
            }
        }
        if (isBind) {
            onRestart();
        }

        if (mChatMsgListAdapter != null) {
            mChatMsgListAdapter.setItemcount(mIsScreenLandscape ? 3 : 7, true);
        }
    }

    /**
     * Ends the room with a message unless the activity is finishing or the dialog already shows;
     * time is the number of seconds before the exit runs by itself. When the small-window service
     * exists, the host brings the live activity's task forward (searching up to 10 tasks after the
     * current one) and shows the dialog, while a viewer leaves at once and finishes 2 s later.
     * Without the service, only the dialog is shown.
     */
    @Override
    public void forceQuitRoom(String reason, final int time) {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        if (forceQuitDialog != null && forceQuitDialog.isVisible()) {
            return;
        }
        if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), getActivity())) {
            if (isHost()) {
                ActivityManager mActivityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                if (mActivityManager == null) {
                    return;
                }
                List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(10);
                if (list != null && list.size() > 0) {
                    list.remove(0);

                    for (ActivityManager.RunningTaskInfo running : list) {
                        if (running.topActivity.getPackageName().equals(getActivity().getPackageName())
                                && !TextUtils.isEmpty(running.topActivity.getClassName()) && running.topActivity.getClassName().contains(getActivity().getLocalClassName())) {
                            mActivityManager.moveTaskToFront(running.id, 0);
                            showForceQuitDialog(reason, time);
                            break;
                        }
                    }
                }
            } else {
                exitRoom();
                finishHandler.postDelayed(new FinishRunable((LiveActivity) getActivity()), 2000);
            }
        } else {
            showForceQuitDialog(reason, time);
        }
    }

    /**
     * Non-cancellable dialog whose button leaves at once; a viewer's activity then finishes 2 s
     * later. Separately, time seconds after showing (3 gives 3000 ms), exitRoom runs if the page
     * is still attached.
     */
    private void showForceQuitDialog(String reason, final int time) {
        forceQuitDialog = new BaseDialog();
        forceQuitDialog.setTitle(getString(com.android.dazhihui.R.string.str_tips_title));
        forceQuitDialog.setContent(reason);
        forceQuitDialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
        forceQuitDialog.setCancelable(false);
        forceQuitDialog.setCanceledOnTouchOutside(false);
        forceQuitDialog.setConfirm("退出", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                forceQuitDialog.dismiss();
                exitRoom();
                if (!isHost()) {
                    finishHandler.postDelayed(new FinishRunable((LiveActivity) getActivity()), 2000);
                }
            }
        });
        forceQuitDialog.show(getActivity());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && forceQuitDialog != null && isAdded()) {
                    exitRoom();
                }
            }
        }, time * 1000L);
    }

    /**
     * 退房
     */
    public void exitRoom() {
        // First half of leaving: releases the small window, then with a live SDK calls exitRoom on
        // it, and its onExitRoom callback finishes the job through callExitRoom. Without the SDK
        // the activity just finishes. Lianmai windows are recycled either way.
        Log.d("LiveTAG", "exitRoom:" + getActivity());
        destroyVideoSmallService();
        LiveActivity liveActivity = (LiveActivity) getActivity();
        if (liveActivity == null) {
            return;
        }
        if (trtcCloud != null) {
            Log.d("LiveTAG", "开始退房");
            trtcCloud.exitRoom();
        } else {
            ((LiveActivity) getActivity()).finish();
        }
        if (mVideoViewMgr != null) {
            mVideoViewMgr.recycleVideoView();
        }
    }

    /**
     * 记录是否主动退出后退房
     */
    public void exitRoom(boolean isFinishPressed) {
        // Records a user-requested leave so callExitRoom(true) finishes the activity, then leaves.
        this.isFinishPressed = isFinishPressed;
        exitRoom();
    }

    /**
     * Unbinds only when the service runs and this page bound it; a failed unbind is logged and
     * isBind stays true.
     */
    private void destroyVideoSmallService() {
        if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), DzhApplication.getAppInstance()) && isBind) {
            try {
                DzhApplication.getAppInstance().unbindService(LiveManager.getInstance(DzhApplication.getAppInstance()).getVideoServiceConnection(null, null));
                LiveManager.getInstance(getActivity()).destroyServiceConnection();
                isBind = false;
            } catch (RuntimeException e) {
                DzhLog.debugLog("LiveTAG------->exitRoom 解绑直播service失败:" + e.getMessage());
                Log.e("LiveTAG", e.getMessage());
            }
        }
    }

    /**
     * Second half of leaving. The host announces the end (message 2 and group command 2), closes
     * the room on the server and dissolves the group; a viewer sends command 6 with its user name
     * and quits the group. Both clear unread counts, and clearData(false) releases the SDK and
     * deletes the local conversation. With needFinish, and for a host, a user-pressed leave or
     * small-window mode, a foreground host gets the end summary (zeros when the reply has no
     * Result); otherwise the activity finishes.
     */
    public void callExitRoom(final boolean needFinish) {
        Log.d("LiveTAG", "房间退出成功，开始退慧信业务,needFinish:" + needFinish);
        if (getActivity() == null) {
            return;
        }
        // Set before the async calls so onDestroy will not start a second leave.
        isFinishing = true;
        //退出或解散群组的回调
        TIMCallBack callBack = new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.d("LiveTAG", (isHost() ? "解散" : "退出") + "群组失败,i:" + i + ",s:" + s);
            }


            @Override
            public void onSuccess() {
                Log.d("LiveTAG", (isHost() ? "解散" : "退出") + "群组成功");
            }
        };
        if (mVideoViewMgr != null) {
            mVideoViewMgr.recycleVideoView();
        }


        if (isHost()) {
            if (mLiveMsgImp != null) {
                mLiveMsgImp.sendLiveMessage(2);
                mLiveMsgImp.sendGroupCmd(2, "");
            }

            LiveManager.getInstance(getActivity()).closeRoom(mRoomId, null);
            LiveManager.getInstance(getActivity()).clearUnreadMsg(mRoomId);
            TIMGroupManager.getInstance().deleteGroup(mRoomId, callBack);
        } else {
            if (mLiveMsgImp != null) {
                mLiveMsgImp.sendGroupCmd(6, UserManager.getInstance().getUserName());
            }
            LiveManager.getInstance(getActivity()).clearUnreadMsg(mRoomId);
            TIMGroupManager.getInstance().quitGroup(mRoomId, callBack);
        }
        Log.d("LiveTAG", "清除数据");
        clearData(false);

        //直播者、用户主动退出或小视频模式时结束页面
        if (needFinish && (isHost() || isFinishPressed || isSmallVideo)) {
            if (isHost() && ForegroundCallbacks.get().isForeground()) {
                LiveManager.getInstance(getActivity()).getReplayPermission(mRoomId, new LiveManager.OnReplayPermissionListener() {
                    @Override
                    public void onReplayPermissionSuccess(JSONObject obj) {
                        JSONObject jsonObject = obj.optJSONObject("Result");
                        if (jsonObject != null && ForegroundCallbacks.get().isForeground()) {
                            int status = jsonObject.optInt("status");
                            int view = jsonObject.optInt("num");
                            long duration = jsonObject.optLong("duration");
                            long coin = jsonObject.optLong("coin");
                            showHostEndView(status, view, duration, coin);
                        } else {
                            showHostEndView(0, 0, 0, 0);
                        }
                    }

                    @Override
                    public void onReplayPermissionFailed() {
                        finishLiveActivity();
                    }
                });
            } else {
                finishLiveActivity();
            }
        }
    }

    /**
     * Finishes the host activity if it is still attached.
     */
    private void finishLiveActivity() {
        Log.d("LiveTAG", "liveFragment finish");
        if (getActivity() != null) {
            ((LiveActivity) getActivity()).finish();
        }
    }

    /**
     * Shows the host's summary: duration formatted as HH:mm from 3600 s up and mm:ss below, viewer
     * count, coins, name, avatar and star. A blurred copy of the avatar (300 × 300, radius 18)
     * becomes the background. The save button appears only when status is 1 and the broadcast ran
     * longer than playback seconds, 600 by default; otherwise the back button takes the button
     * style below the centre block. The drawer is locked so the summary stays.
     */
    private void showHostEndView(int status, int view, long duration, long coin) {
        if (getActivity() == null || rootView == null) {
            return;
        }
        ((LiveActivity) getActivity()).setDrawerLock(true);
        TextView tvback = (TextView) rootView.findViewById(com.torvora.app.sjkh.R.id.tv_back);
        tvback.setOnClickListener(this);
        View ivClose = rootView.findViewById(com.android.dazhihui.R.id.iv_end_close);
        ivClose.setOnClickListener(this);
        String time = CommonUtils.getTimeFromSecond(duration * 1000, duration >= 60 * 60 ? "HH:mm" : "mm:ss");
        ((TextView) rootView.findViewById(com.android.dazhihui.R.id.tv_duration)).setText(time);//直播时长
        ((TextView) rootView.findViewById(com.android.dazhihui.R.id.tv_viewer)).setText(view + "");//直播人数
        ((TextView) rootView.findViewById(com.android.dazhihui.R.id.tv_coins)).setText(coin + "");//赚取钻石
        CircleImageView avatar = (CircleImageView) rootView.findViewById(com.android.dazhihui.R.id.civ_avatar);
        ((TextView) rootView.findViewById(com.torvora.app.sjkh.R.id.tv_name)).setText(CommonUtils.getNickname(mHostId, mOriginGroupId));
        avatar.doLoadImage(mHostAvatar, com.android.dazhihui.R.drawable.nim_avatar_default);

        ((ImageView) rootView.findViewById(com.android.dazhihui.R.id.iv_star)).setImageResource(LiveGroupGradeManager.getStarResource(LiveGroupGradeManager.getInstanse(getActivity()).getStarInt(mHostId)));//星级
        rootView.findViewById(com.android.dazhihui.R.id.rl_end_root).setVisibility(View.VISIBLE);
        final ImageView iv_end_bg = (ImageView) rootView.findViewById(com.android.dazhihui.R.id.iv_end_bg);

        Glide.with(getActivity()).asBitmap().load(CommonUtils.getAvatar(mHostId)).into((new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null) {
                    Bitmap bt = BitmapUtil.resizeBitmap(resource, 300, 300);
                    Bitmap blurBp = BlurBitmapUtil.blurBitmap(getActivity(), bt, 18.0f);
                    iv_end_bg.setImageBitmap(blurBp);
                }
            }
        }));

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFF5B68EB, 0xFF548BF9});
        gd.setCornerRadius(ScreenUtil.dip2px(25));
        TextView tvSave = (TextView) rootView.findViewById(com.android.dazhihui.R.id.tv_save);
        if (status == 1 && (SystemClock.uptimeMillis() - mStartTime) > playback * 1000) {
            tvSave.setVisibility(View.VISIBLE);
            tvSave.setBackground(gd);
            tvSave.setSelected(true);
            tvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    PublishActivity.startActivityForResult(LiveFragment.this, 3, 8, streamID, mRoomId,
                            mLiveTitle, mLiveLabelString);
                    Functions.statisticsUserAction("", 21463);
                }
            });
        } else {
            tvSave.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvback.getLayoutParams();
            params.setMargins(ScreenUtil.dip2px(35), ScreenUtil.dip2px(90), ScreenUtil.dip2px(35), 0);
            params.addRule(RelativeLayout.BELOW, com.android.dazhihui.R.id.ll_center);
            tvback.setBackground(gd);
        }
    }


    /**
     * Releases SDK state once; an already null trtcCloud returns at once, so repeated calls do
     * nothing. It detaches the listener, destroys the shared TRTC instance and the message helper,
     * unregisters the close-live view and clears returnLiveActivity. It also deletes the group
     * conversation and its local messages unless isEnterConversation, and stops the host
     * heartbeat.
     */
    private void clearData(boolean isEnterConversation) {
        if (trtcCloud == null) {
            return;
        }
        trtcCloud.setListener(null);
        trtcCloud = null;
        TRTCCloud.destroySharedInstance();

        if (mLiveMsgImp != null) {
            mLiveMsgImp.onDestory();
            mLiveMsgImp = null;
        }
        TeamMessageFragment.setCloseLiveView(null);
        LiveFragment.returnLiveActivity = false;

        if (!isEnterConversation) {
            boolean delete = TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, mRoomId);
            Log.d("LiveTAG", "删除直播群" + delete + "," + mRoomId);
        }
        if (isHost() && mHearBeatTimer != null) {
            mHearBeatTimer.cancel();
            mHearBeatTimer = null;
        }
    }

    /**
     * Back closes the gift panel first. In landscape it returns to portrait through the landscape
     * item; otherwise it leaves the room.
     */
    public void onBackPress() {
        if (mPopupWindowGiftView != null && mPopupWindowGiftView.isShowing()) {
            mPopupWindowGiftView.dismiss();
        } else {
            if (mIsScreenLandscape) {
                rlLiveLandscape.performClick();
            } else {
                quiteLiveByPurpose();
            }
        }
    }

    /**
     * Fast repeat clicks are ignored. The host must confirm before leaving. A viewer leaves at
     * once, the landscape item stops taking clicks, and the activity finishes 2 s later. Only the
     * viewer sets back-to-group-living to true.
     */
    private synchronized void quiteLiveByPurpose() {
        if (CommonUtils.isFastClick()) {
            return;
        }

        if (isHost()) {
            BaseDialog.newBuilder().setTitle("提示").setContent(getString(com.android.dazhihui.R.string.live_end_tips))
                    .setPositiveButton("确定", new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            isFinishPressed = true;
                            LiveManager.getInstance(getActivity()).setBackToGroupLiving(false);
                            exitRoom();
                        }
                    }).create().show(getActivity());
        } else {
            isFinishPressed = true;
            LiveManager.getInstance(getActivity()).setBackToGroupLiving(true);
            exitRoom();
            if (rlLiveLandscape != null && rlLiveLandscape.getVisibility() == View.VISIBLE) {
                rlLiveLandscape.setClickable(false);
            }
            //延迟2秒关闭页面
            finishHandler.postDelayed(new FinishRunable((LiveActivity) getActivity()), 2000);
        }
    }

    /**
     * Reports the host's room to the server. initHost's groupIds, groupId, push URL, price, pay
     * type and broadcast flag arrive here as title, txChatRoomId, imChatRoomId, label, liveType
     * and private_, and are placed into LiveManager.openLive by those names next to the room,
     * user, title, label and privacy fields. Success rereads the group to refresh the title;
     * failure shows a toast and deletes the live on the server.
     */
    private void openLive(String title, final String txChatRoomId, final String imChatRoomId,
                          String label, int liveType, int private_) {
        LiveManager.getInstance(getActivity()).openLive(mRoomId, UserManager.getInstance().getUserName(),
                mLiveTitle, mLiveLabel, txChatRoomId, title, mLiveIsPrivate,
                imChatRoomId,
                label,
                liveType, private_,
                new LiveManager.OnGetLiveDataListener() {
                    @Override
                    public void onGetLiveDataSuccess(JSONObject jsonObject) {
                        //开播成功后重新拉取群信息，刷新房间标题
                        ArrayList<String> list = new ArrayList<>();
                        list.add(mRoomId);
                        TIMGroupManager.getInstance().getGroupInfo(list, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                            @Override
                            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                                if (timGroupDetailInfoResults != null && timGroupDetailInfoResults.size() > 0) {
                                    Activity activity = getActivity();
                                    if (activity == null) {
                                        return;
                                    }
                                    mLiveTitle = timGroupDetailInfoResults.get(0).getGroupIntroduction();
                                    tvLiveTitle.setText("主题：" + mLiveTitle);
                                }
                            }

                            @Override
                            public void onError(int i, String s) {
                            }
                        });
                    }

                    @Override
                    public void onGetLiveDataFailed(JSONObject jsonObject) {
                        showShortToast("开播状态异常，请重试");
                        LiveManager.getInstance(getActivity()).delLive(mRoomId);
                    }
                });
    }

    /**
     * Handles clicks from the page, the more menu, the end view and the pay view through one
     * switch on the view id. Most cases record an analytics code first, and most menu actions
     * close the more menu.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        int id = view.getId();
        switch (id) {
            case com.android.dazhihui.R.id.rl_live_reversal: {// 切换摄像头
                Functions.statisticsUserAction("", 20727);
                // Flips mCameraFront with the switch, so later preview restarts use the same
                // camera.
                trtcCloud.switchCamera();
                mCameraFront = !mCameraFront;
            }
            break;
            case com.android.dazhihui.R.id.iv_live_share: {//分享
                Functions.statisticsUserAction(mRoomId, 21720);
                showShareDialog();
            }
            break;
            case com.android.dazhihui.R.id.iv_live_more: {// 更多
                Functions.statisticsUserAction("", 20725);
                showMorePop();
            }
            break;
            // Finish keeps the levels already shown by the seek bars as the committed ones.
            case com.android.dazhihui.R.id.qav_beauty_setting_finish: {
                //确认时保存调整后的美颜参数
                mBeautyRate = mPreBeautyRate;
                mWhiteRate = mPreWhiteRate;
                mBeautySettings.setVisibility(View.GONE);
            }
            break;
            // Cancel re-applies the committed levels, undoing unsaved bar changes.
            case com.android.dazhihui.R.id.qav_beauty_setting_cancel: {
                //取消时恢复之前的美颜参数
                trtcCloud.setBeautyStyle(0, mBeautyRate, mWhiteRate, 0);
                mBeautySettings.setVisibility(View.GONE);
            }
            break;
            case com.android.dazhihui.R.id.rl_live_redpacket: {
                Functions.statisticsUserAction("", 21725);
                Intent intent = new Intent(getActivity(), GroupRedPacketSendActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Type", 0);
                bundle.putString("GroupId", mRoomId);
                bundle.putBoolean("isFromLive", true);
                intent.putExtras(bundle);

                // Request code 1 brings the sent packet back in onActivityResult, which broadcasts
                // it.
                startActivityForResult(intent, 1);
                hideMorePopWindow();
            }
            break;
            case com.android.dazhihui.R.id.iv_live_gift: {
                showGiftView();
                // Opening the gift panel stops later award popups.
                mNeedShowAwardPop = false;
            }
            break;
            case com.android.dazhihui.R.id.iv_close: {//关闭
                // In landscape the close button returns to portrait instead of leaving.
                if (mIsScreenLandscape) {
                    rlLiveLandscape.performClick();
                } else {
                    quiteLiveByPurpose();
                    Functions.statisticsUserAction("", 21462);
                }
            }
            break;
            case com.android.dazhihui.R.id.rl_live_landscape: {
                // Flipped before setScreenOrientation, which reads the new value.
                mIsScreenLandscape = !mIsScreenLandscape;
                // 设置屏幕方向
                setScreenOrientation();
                hideMorePopWindow();
                Functions.statisticsUserAction(mHostId, mIsScreenLandscape ? 21333 : 21334);
            }
            break;
            case com.android.dazhihui.R.id.iv_live_min: {
                // Minimising needs the overlay permission. With it, the task moves back and the
                // small window starts; without it, only the permission request runs.
                LiveManager.getInstance(getActivity()).setBackToGroupLiving(false);
                boolean hasPermission = PermissionHelper.hasPermission();
                if (hasPermission) {
                    getActivity().moveTaskToBack(true);
                    startVideoSmallService();
                } else {
                    PermissionHelper.requestPermission(getActivity());
                }
                Functions.statisticsUserAction("", 21461);
            }
            break;
            case com.android.dazhihui.R.id.ll_live_message_input: {
                Functions.statisticsUserAction("", 20723);
                showMsgDialog();
            }
            break;
            case com.android.dazhihui.R.id.rl_live_message_member:
            case com.android.dazhihui.R.id.rl_live_message: {//会话页
                Functions.statisticsUserAction("", 20724);
                // The host opens the friend list (request 3); a viewer opens a private chat with
                // the host from this room (request 4).
                Intent intent = new Intent();
                if (isHost()) {
                    intent.setClass(getActivity(), IMFriendListActivity.class);
                    startActivityForResult(intent, 3);
                } else {
                    intent.putExtra("account", mHostId);
                    intent.putExtra("customization", SessionHelper.getP2pCustomization());
                    intent.putExtra("fromLive", true);
                    intent.putExtra("liveRoomId", mRoomId);
                    intent.setClass(getActivity(), IMP2PMessageActivity.class);
                    startActivityForResult(intent, 4);
                }
                hideMorePopWindow();
            }
            break;
            case com.android.dazhihui.R.id.rl_live_beauty: {
                Functions.statisticsUserAction("", 20726);
                Log.i("LiveTAG", "onClick->beauty:" + mBeautyRate + ", white:" + mWhiteRate);
                //隐藏弹出的popwindow
                if (null != moreMenuPopwindow) {
                    moreMenuPopwindow.dismiss();
                }
                // Toggles the beauty panel. Opening it loads both bars, and the staged levels,
                // from the committed ones.
                if (null != mBeautySettings) {
                    if (mBeautySettings.getVisibility() == View.GONE) {
                        mBeautySettings.setVisibility(View.VISIBLE);
                        //防止下方区域可以点击
                        mBeautySettings.setOnClickListener(new View.OnClickListener() {
                            @SensorsDataInstrumented
                            @Override
                            public void onClick(View v) {
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        mBeautyBar.setProgress(mBeautyRate);
                        mWhiteBar.setProgress(mWhiteRate);
                        mPreBeautyRate = mBeautyRate;
                        mPreWhiteRate = mWhiteRate;
                    } else {
                        mBeautySettings.setVisibility(View.GONE);
                    }
                } else {
                    Log.i("LiveTAG", "beauty_btn mTopBar  is null ");
                }
                hideMorePopWindow();
            }
            break;
            case com.android.dazhihui.R.id.rl_live_mute: {// 是否静音
                Functions.statisticsUserAction("", 20728);
                // Toggles the host microphone and updates the menu icon and label.
                bEnableAudio = !bEnableAudio;
                trtcCloud.muteLocalAudio(!bEnableAudio);
                ivLiveMute.setImageResource(bEnableAudio ? com.android.dazhihui.R.drawable.icon_live_mute_no : com.android.dazhihui.R.drawable.icon_live_mute);
                tvLiveMute.setText(bEnableAudio ? "静音" : "已静音");
            }
            break;
            case com.android.dazhihui.R.id.iv_live_public: {//公聊按钮
                Functions.statisticsUserAction("", 20819);
                SAFunctions.getInstance().statisticsWebcastOpen(mRoomId,
                        mLiveTitle, mLiveLabelString, "0".equals(money), liveTypeName,
                        broadcast == 1);
                // The button's width picks its role. At 40 dp, while the room is private, a tap
                // offers to switch to public; at 50 dp, after setPublic succeeds, a tap offers an
                // award.
                if (ivLivePublic.getWidth() == ScreenUtil.dip2px(40)) {
                    //设置当前群是否为公聊
                    setPublic();
                } else if (ivLivePublic.getWidth() == ScreenUtil.dip2px(50)) {
                    //礼物打赏按钮点击发送消息
                    sendAwardMsg();
                }
            }
            break;
            case com.android.dazhihui.R.id.iv_live_propcard_buy: {// 购买道具
                showShortToast("购买道具卡");
            }
            break;
            case com.torvora.app.sjkh.R.id.tv_back: {// 关闭结束页面
                finishLiveActivity();
            }
            break;

            case com.android.dazhihui.R.id.iv_end_close: {// 关闭结束页面
                finishLiveActivity();
            }
            break;

            case com.android.dazhihui.R.id.rl_live_flow: {
                Functions.statisticsUserAction("", 21492);
                String url = NetworkConfig.LIVE_FLOW_URL + UserManager.getInstance().getToken();
                NotificationWebViewDialog notificationWebViewDialog = new NotificationWebViewDialog(getActivity(), url);
                notificationWebViewDialog.show(getActivity().getFragmentManager(), "dialog");
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).setmNotificationWebViewDialog(notificationWebViewDialog);
                }
                hideMorePopWindow();
            }
            break;

            case com.android.dazhihui.R.id.bt_shadow: {
                // Stores that the guide was seen, so onFirstVideoFrame no longer shows it.
                getActivity().getSharedPreferences("live_guide", Context.MODE_PRIVATE).edit().putBoolean("needGuide", false).apply();
                rl_guide.setVisibility(View.GONE);
            }
            break;
            case com.android.dazhihui.R.id.tv_recommend:
                // A viewer in lianmai cannot open the recommendations.
                if (!mVideoViewMgr.isLianmaiById(UserManager.getInstance().getUserName())) {
                    ((LiveActivity) getActivity()).onRecommendClick();
                } else {
                    CommonUtils.showShortToast(getActivity(), "连麦过程中不支持查看");
                }
                break;
            case com.android.dazhihui.R.id.rl_live_report:
                showReportPopupWindow();
                hideMorePopWindow();
                break;
            case com.android.dazhihui.R.id.renderView:{
                // Taps on the video close the gift panel's web view when it is open.
                if (mPopupWindowGiftView != null
                        && mPopupWindowGiftView.isShowing()
                        && mPopupWindowGiftView.isWebViewShowing()) {
                    mPopupWindowGiftView.setWebViewGone();
                }
                break;
            }
            case com.android.dazhihui.R.id.rl_live_avatar:
            case com.android.dazhihui.R.id.iv_member_avatar_open:
                Functions.statisticsUserAction("", 21722);
                // Expands the member list and hides the title and avatar strip; the close case
                // reverses this.
                hlvMember.setVisibility(View.VISIBLE);
                tv_member_avatar_close.setVisibility(View.VISIBLE);
                rl_live_avatar.setVisibility(View.GONE);
                tvLiveTitle.setVisibility(View.GONE);
                break;
            case com.android.dazhihui.R.id.tv_member_avatar_close: {
                Functions.statisticsUserAction("", 21723);
                hlvMember.setVisibility(View.GONE);
                tv_member_avatar_close.setVisibility(View.GONE);
                rl_live_avatar.setVisibility(View.VISIBLE);
                tvLiveTitle.setVisibility(View.VISIBLE);
                break;
            }
            case com.android.dazhihui.R.id.rl_lianamai_count_horizontal_container://横屏点击
                // Landscape bar: toggles the mini windows and the arrow, then flips lianmaiIsShow.
                if (lianmaiIsShow) {
                    mIvTriangleHorizontal.setImageResource(com.android.dazhihui.R.drawable.lianmai_triangle_horizontal_close_img);
                    mLlVideoHorizontalContainer.setVisibility(View.GONE);
                    Functions.statisticsUserAction("", 21742);
                } else {
                    mIvTriangleHorizontal.setImageResource(com.android.dazhihui.R.drawable.lianmai_triangle_horizontal_open_img);
                    mLlVideoHorizontalContainer.setVisibility(View.VISIBLE);
                    Functions.statisticsUserAction("", 21743);
                }
                lianmaiIsShow = !lianmaiIsShow;
                break;
            case com.android.dazhihui.R.id.rl_lianamai_count_container://收起展开连麦窗口
                // Portrait bar: also moves the container, dip240 from the bottom when collapsed
                // and dip60 when expanded.
                if (lianmaiIsShow) {
                    ((RelativeLayout.LayoutParams) mRlLianmaiContainer.getLayoutParams()).bottomMargin = getActivity().getResources().getDimensionPixelOffset(com.android.dazhihui.R.dimen.dip240);
                    mIvTriangle.setImageResource(com.android.dazhihui.R.drawable.lianmai_triangle_close_img);
                    mLlVideoContainer.setVisibility(View.GONE);
                    Functions.statisticsUserAction("", 21742);
                } else {
                    ((RelativeLayout.LayoutParams) mRlLianmaiContainer.getLayoutParams()).bottomMargin = getActivity().getResources().getDimensionPixelOffset(com.android.dazhihui.R.dimen.dip60);
                    mIvTriangle.setImageResource(com.android.dazhihui.R.drawable.lianmai_triangle_open_img);
                    mLlVideoContainer.setVisibility(View.VISIBLE);
                    Functions.statisticsUserAction("", 21743);
                }
                lianmaiIsShow = !lianmaiIsShow;
                break;
            case com.android.dazhihui.R.id.head_icon:
                if (!TextUtils.isEmpty(mHostId)) {
                    Activity activity = getActivity();
                    HuixinPersonalScreen.startActivityForResult(activity, mHostId);
                }
                break;
            case com.android.dazhihui.R.id.tv_coins_gain:
                // Opens the rank page from the last gift-count reply.
                LinkageJumpUtil.setStartActivityForResult(true, 0);
                LinkageJumpUtil.gotoPageAdv(mRankUrl, getActivity(), null, null);
                break;

        }
    }

    /**
     * Live type 2 shares the room itself as the session; other types share the original group.
     */
    public void showShareDialog() {
        String sessionId = null;
        if (mLiveType != 2) {
            sessionId = mOriginGroupId;
        } else {
            sessionId = mRoomId;
        }
        LiveShareDialog liveShareDialog = new LiveShareDialog(isHost, shareUrl, mLiveTitle, mHostId, mRoomId, sessionId);
        Bundle bundle = new Bundle();
        bundle.putString("hostName", mHostName);
        bundle.putInt("liveType", mLiveType);
        bundle.putString("money", money);
        liveShareDialog.setStatisticsArguments(bundle);
        liveShareDialog.show(getActivity().getFragmentManager(), "dialog");
    }
    /**
     * Sends a live-share custom message into the room when the helper exists.
     */
    public void sendShareMsg() {
        if (null != mLiveMsgImp) {
            LiveInfoAttachment liveInfoAttachment = new LiveInfoAttachment();
            CustomMessage message = new CustomMessage(CustomMessage.Type.CUSTOM_LIVE_SHARE, liveInfoAttachment);
            mLiveMsgImp.sendMessage(message);
        }
    }

    /**
     * Asks the host to confirm an award. The dialog is built once, and a second tap while it shows
     * is ignored. Confirm sends a host-award custom message.
     */
    private void sendAwardMsg() {
        if (awardDialog != null && awardDialog.isAdded() && awardDialog.getDialog() != null && awardDialog.getDialog().isShowing()) {
            return;
        }
        Functions.statisticsUserAction("", 21557);//点击红包
        if (awardDialog == null) {
            awardDialog = new BaseDialog();
            awardDialog.setContentGravity(Gravity.CENTER);
            awardDialog.setContent(getString(R.string.live_host_award));
            awardDialog.setConfirm("确认发起",
                    new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            Functions.statisticsUserAction("", 21558);//确认发起

                            LiveInfoAttachment liveInfoAttachment = new LiveInfoAttachment();
                            mLiveMsgImp.sendMessage(new CustomMessage(CustomMessage.Type.CUSTOM_LIVE_HOST_AWARD, liveInfoAttachment));
                            awardDialog.dismiss();
                        }
                    });
            awardDialog.setCancel("取消",
                    new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            Functions.statisticsUserAction("", 21559);//取消红包

                            awardDialog.dismiss();
                        }
                    });
            awardDialog.setCanceledOnTouchOutside(true);
        }
        awardDialog.show(getActivity());

    }

    /**
     * Shows an award popup at once (time 0) unless one has already been shown on this page.
     */
    @Override
    public void refreshAward(String senderId) {
        if (!isAwardPopupWindowShowed) {//红包弹窗未显示,在显示红包弹窗
            delayToShowAward(0);
        }
    }

    /**
     * Builds the report sheet once and shows it from the bottom with a 200 ms slide, adding a
     * half-transparent layer under it that the dismiss listener removes. The four options carry
     * the report reasons that PopClick matches by text. A call while the sheet shows dismisses it.
     */
    private void showReportPopupWindow() {
        if (reportPopupWindow == null) {
            reportPopupWindow = View.inflate(getActivity(), R.layout.pop_view, null);
            tv1 = (TextView) reportPopupWindow.findViewById(R.id.tv1);
            tv2 = (TextView) reportPopupWindow.findViewById(R.id.tv2);
            tv3 = (TextView) reportPopupWindow.findViewById(R.id.tv3);
            tv4 = (TextView) reportPopupWindow.findViewById(R.id.tv4);
            cancel_tv = (TextView) reportPopupWindow.findViewById(R.id.cancel_tv);
            view1 = reportPopupWindow.findViewById(R.id.view1);
            view2 = reportPopupWindow.findViewById(R.id.view2);
            view3 = reportPopupWindow.findViewById(R.id.view3);

            reportPopup = new PopupWindow(reportPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//让它占满宽度

            ll_gray = new LinearLayout(getActivity());//添加一个半透明效果，不然底部透得厉害
            ll_gray.setBackgroundColor(getResources().getColor(R.color.transparent_half));
            ll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content)).addView(ll_gray, ll_params);

        reportPopup.setFocusable(true);
        reportPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //当PopupWindow消失的时候，把半透明灰色背景一起清理
                (((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content))).removeView(ll_gray);
            }
        });
        reportPopup.setOutsideTouchable(false);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f);
        //控制PopupWindow的动画效果，各值都相对于父控件
        // 1.水平方向开始位置
        // 2.结束位置
        // 3.垂直方向开始位置（1表示父控件的底部）
        // 4.结束位置
        animation.setInterpolator(new AccelerateInterpolator());
        //设置动画由慢到快，AccelerateInterpolator函数
        animation.setDuration(200);
        //PopupWindow各个控件的点击事件
        PopClick listener = new PopClick();
        tv1.setOnClickListener(listener);
        tv2.setOnClickListener(listener);
        tv3.setOnClickListener(listener);
        tv4.setOnClickListener(listener);
        cancel_tv.setOnClickListener(listener);
        tv1.setVisibility(View.VISIBLE);
        tv2.setVisibility(View.VISIBLE);
        tv3.setVisibility(View.VISIBLE);
        tv4.setVisibility(View.VISIBLE);
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);

        tv1.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv2.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv3.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv4.setTextColor(getResources().getColor(R.color.theme_white_black_1));

        tv1.setText(getString(R.string.chat_setting_yellowing));
        tv2.setText(getString(R.string.chat_setting_politically_sensitive_topics));
        tv3.setText(getString(R.string.chat_setting_advertising_or_harassing));
        tv4.setText(getString(R.string.chat_setting_other));

        if (reportPopup.isShowing()) {
            reportPopup.dismiss();//当popupWindows显示的时候再次点击Report按钮，
            //popupWIndows消失，这样才有退出动画
        } else {//当popupWindows没有显示的时候，点击Report按钮，popupWIndows显示，这里是占满了屏幕
            reportPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 0);
            reportPopupWindow.startAnimation(animation);
        }
    }

    /**
     * Opens the report page. type is the option index 1–4, and info is the URL-encoded JSON of
     * source 7, the group and the reported host.
     */
    private void handleReport(int type, String groupId) {
        try {
            JSONObject json = new JSONObject();
            json.put("source", 7);
            json.put("groupId", groupId);
            json.put("report_tim_id", mHostId);
            LinkageJumpUtil.setStartActivityForResult(true, 0);
            LinkageJumpUtil.gotoPageAdv(report_url + "/index?type=" + type + "&info=" + StringUtils.encodeUrlParameter(json.toString()) + "&DZHSPECIAL=257", getActivity(), null, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the live config. Share and report addresses and the welcome text are replaced as
     * given. playback, attention and award times keep their defaults when the config sends 0 or
     * nothing. awardTime and awardMsg are replaced directly and may become null.
     */
    private void requestReportUrl() {
        LiveManager.getInstance(getActivity()).getLiveConfig(new LiveManager.OnGetLiveConfigListener() {
            @Override
            public void onGetLiveData(JSONObject result) {
                if (result != null) {
                    shareUrl = result.optString("shareWxUrl");
                    report_url = result.optString("reportUrl");
                    enterMsg = result.optString("message");
                    int time = result.optInt("playback");
                    if (time != 0) {
                        playback = time;
                    }
                    if(result.optInt("attentionTime")!=0){
                        attentionTime = result.optInt("attentionTime");
                    }
                    if(result.optInt("attentionShowingTime")!=0){
                        attentionShowingTime = result.optInt("attentionShowingTime");
                    }
                    awardTime = result.optJSONArray("awardTime");
                    if(result.optInt("awardShowingTime")!=0){
                        awardShowingTime = result.optInt("awardShowingTime");
                    }
                    awardMsg = result.optJSONArray("awardMsg");
                }
            }
        });
    }

    /**
     * Confirms switching the room to public. On success the button shows the award icon and is
     * resized to 50 dp, which turns it into the award button in onClick, and mLiveIsPrivate
     * becomes 0 for later heartbeats. Failure changes nothing.
     */
    private void setPublic() {
        if (publicDialog == null) {
            publicDialog = new BaseDialog();
            publicDialog.setContentGravity(Gravity.CENTER);
            publicDialog.setTitle("提示");
            publicDialog.setContent(getString(R.string.live_set_public));
            publicDialog.setConfirm("确定",
                    new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            LiveManager.getInstance(getActivity()).changeToPublic(mRoomId, new LiveManager.OnGetLiveDataListener() {
                                @Override
                                public void onGetLiveDataSuccess(JSONObject result) {
                                    ivLivePublic.setImageResource(R.drawable.icon_live_award);
                                    mLiveIsPrivate = 0;
                                    showShortToast("该直播已转为公开直播");
                                    LinearLayout.LayoutParams parem = (LinearLayout.LayoutParams) ivLivePublic.getLayoutParams();
                                    parem.height = parem.width = ScreenUtil.dip2px(50);
                                    parem.rightMargin = ScreenUtil.dip2px(8);
                                    ivLivePublic.setLayoutParams(parem);
                                }

                                @Override
                                public void onGetLiveDataFailed(JSONObject result) {

                                }
                            });
                            publicDialog.dismiss();
                        }
                    });
            publicDialog.setCancel("取消",
                    new BaseDialog.ActionListener() {
                        @Override
                        public void onListener() {
                            publicDialog.dismiss();
                        }
                    });
            publicDialog.setCanceledOnTouchOutside(true);
        }
        publicDialog.show(getActivity());
    }

    /**
     * Builds the more menu once for the current role and toggles it on each call. For viewers, the
     * landscape item shows only in sub mode in portrait, as decided when the menu is first built.
     * Its views are kept for setScreenOrientation and onBackPress.
     */
    private void showMorePop() {
        if (moreMenuPopwindow == null) {
            View root = View.inflate(getActivity(), R.layout.layout_live_more, null);
            root.findViewById(R.id.ll_live_host1).setVisibility(isHost() ? View.VISIBLE : View.GONE);
            root.findViewById(R.id.ll_live_host2).setVisibility(isHost() ? View.VISIBLE : View.GONE);
            root.findViewById(R.id.ll_live_member).setVisibility(isHost() ? View.GONE : View.VISIBLE);
            if (isHost()) {
                ivLiveMute = (ImageView) root.findViewById(R.id.iv_live_mute);// 静音
                tvLiveMute = (TextView) root.findViewById(R.id.tv_live_mute);
                root.findViewById(R.id.rl_live_reversal).setOnClickListener(this);// 翻转
                root.findViewById(R.id.rl_live_beauty).setOnClickListener(this);// 美颜
                root.findViewById(R.id.rl_live_mute).setOnClickListener(this);// 静音
                root.findViewById(R.id.rl_live_message).setOnClickListener(this);// 消息管理
                root.findViewById(R.id.rl_live_flow).setOnClickListener(this);// 流量控制
                root.findViewById(R.id.rl_live_redpacket).setOnClickListener(this);// 红包
            } else {
                root.findViewById(R.id.rl_live_report).setOnClickListener(this);// 举报
                root.findViewById(R.id.rl_live_message_member).setOnClickListener(this);// 信息
                rlLiveLandscape = (RelativeLayout) root.findViewById(R.id.rl_live_landscape);
                rlLiveLandscape.setVisibility(isSubMode && !mIsScreenLandscape ? View.VISIBLE : View.GONE);
                rlLiveLandscape.setOnClickListener(this);
                ivLiveLandscape = (ImageView) root.findViewById(R.id.iv_live_landscape);// 翻转
                tvLiveLandscape = (TextView) root.findViewById(R.id.tv_live_landscape);
            }
            // 测量
            root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // 高度
            moreViewHeight = root.getMeasuredHeight();

            // Wrap-content popup with a transparent background, so outside touches dismiss it.
            moreMenuPopwindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            moreMenuPopwindow.setOutsideTouchable(true);
            moreMenuPopwindow.setFocusable(true);
            moreMenuPopwindow.setBackgroundDrawable(new ColorDrawable(0));
            // 动画
            moreMenuPopwindow.setAnimationStyle(R.style.AnimPopwindow);
        }
        if (moreMenuPopwindow.isShowing()) {
            moreMenuPopwindow.dismiss();
        } else {
            moreMenuPopwindow.showAtLocation(mHeadIcon, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Closes the more menu when it is shown.
     */
    private void hideMorePopWindow() {
        if (moreMenuPopwindow != null && moreMenuPopwindow.isShowing()) {
            moreMenuPopwindow.dismiss();
        }
    }

    /**
     * Opens a fresh input dialog at full screen width, seeded with the saved draft. Sending clears
     * the draft and leaving keeps it. In landscape the keyboard pauses the overlay auto-clear
     * while shown and restarts it when hidden.
     */
    private void showMsgDialog() {
        inputMsgDialog = new TextMsgInputDialog(getActivity(), R.style.inputdialog, mMsgInputType, mMsgInputContent, mIsScreenLandscape);
        // 设置dialog 的位置
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = inputMsgDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        inputMsgDialog.getWindow().setAttributes(p);
        inputMsgDialog.setCancelable(true);
        inputMsgDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        inputMsgDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputMsgDialog.setOnTextSendListener(new TextMsgInputDialog.OnTextSendListener() {
            @Override
            public void onTextSend(int type, String msg) {
                sendText(type, msg);
                mMsgInputType = 0;
                mMsgInputContent = "";
            }
        });
        inputMsgDialog.setOnTextDraftListener(new TextMsgInputDialog.OnTextDraftListener() {
            @Override
            public void onTextDraft(int type, String content) {
                mMsgInputType = type;
                mMsgInputContent = content;
            }
        });
        inputMsgDialog.setOnShowKeyBordListener(new TextMsgInputDialog.OnShowKeyBordListener() {
            @Override
            public void onKeyBordStatus(boolean show) {
                if (mIsScreenLandscape) {
                    if (show) {
                        cancleClearScreen();
                    } else {
                        delayToClearScreen();
                    }
                }
            }
        });

        inputMsgDialog.show();
    }

    /**
     * Types 1 and 2 are paid messages checked against the member list; isMuted here only records
     * that this user's own entry was found. A found entry whose silence end is still ahead of now
     * (end 1 000 100 s, now 1 000 000 s) gets only a toast. Otherwise, or with no own entry, the
     * barrage purchase runs. Any other type sends a plain group text and echoes it locally before
     * the send completes.
     */
    private void sendText(int type, String text) {

        if (type == 1 || type == 2) {
            // 弹幕和大喇叭先查询自己是否被禁言
            TIMGroupManager.getInstance().getGroupMembers(mRoomId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                @Override
                public void onError(int code, String desc) {
                    DzhLog.debugLog("LiveManager--->发弹幕|大喇叭时查询禁言状态出错,i:" + code + ",s:" + desc);
                }

                @Override
                public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                    boolean isMuted = false;
                    for (int i = 0; i < timGroupMemberInfos.size(); i++) {
                        TIMGroupMemberInfo userInfo = timGroupMemberInfos.get(i);
                        if (UserManager.getInstance().getUserName().equals(userInfo.getUser())) {
                            isMuted = true;
                            long muteTime = userInfo.getSilenceSeconds();
                            // The silence end is in seconds, so the current time is divided by
                            // 1000 before comparing.
                            if (muteTime > 0 && System.currentTimeMillis() / 1000 <= muteTime) {
                                CommonUtils.showShortToast(getActivity(), "你已被主播禁言");
                            } else {
                                requestBarrageBuy(type,text);
                            }
                        }
                    }
                    if (!isMuted) {
                        requestBarrageBuy(type,text);
                    }
                }
            });
        }else {
            TIMMessage msg = new TIMMessage();
            //添加文本内容
            TIMTextElem elem = new TIMTextElem();
            elem.setText(text);
            //将elem添加到消息
            if (msg.addElement(elem) != 0) {
                return;
            }
            // 消息
            IMMessageManager.sendMessage(TIMManager.getInstance().getConversation(
                    TIMConversationType.Group,  //会话类型：群组
                    mRoomId), msg, mRoomId, new TIMValueCallBack<TIMMessage>() {//发送消息回调
                @Override
                public void onError(int i, String s) {
                    Log.d("LiveTAG", "sendMessage onError:i:" + i + ",s:" + s);
                    // The error code chooses which chat-limit dialog is shown.
                    GroupSetManager.showChatLimitDialog("" + i, getActivity());
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    Log.d("LiveTAG", "sendMessage onSuccess:" + timMessage.getSender());
                }
            });
            // 显示
            refreshText(UserManager.getInstance().getUserName(), text);

        }

    }

    /**
     * 购买弹幕
     */
    private void requestBarrageBuy(int barrageType, String barrageContent) {
        // Buys the barrage on the server with the sender's nickname and star and the host's
        // nickname. Success is only logged. Code 1006 opens the recharge dialog; other failures
        // toast the server's description, or a generic failure text when there is no reply body.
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
                            if (code == 1006) {
                                //余额
                                LiveManager.getInstance(getActivity()).showRechargeDialog(getActivity());
                            } else {
                                CommonUtils.showShortToast(getActivity(), desc);
                            }

                        } else {
                            CommonUtils.showShortToast(getActivity(), getActivity().getString(R.string.live_bullet_failed));
                        }
                    }
                });
    }


    /**
     * Turns one message into a chat entry. Type 31 also plays the gift animation, inflating the
     * gift layer on first use, and needs giftId to parse as an int; types 21 and 22 open the grab
     * popup. Identifier 管理员 marks a system line kept as is. Other lines get the group nickname,
     * the cached star and the text without <stock> tags, plus the payment fields for 21, 22 and
     * 31.
     */
    public void refreshTextListView(String identifier, String show_msg, int msgtype, String payOrderNo, String payReqNo, String giftId, ArrayList<String> users, String amount, String giftUrl, String giftName, boolean luckyGiftMode) {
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
                giftPlayView.playgift(Integer.parseInt(giftId));
            }
        } else if (msgtype == 22 || msgtype == 21) {
            // 红包
            showGrabPopwindow(2, identifier, CommonUtils.getNickname(identifier), payOrderNo, payReqNo, msgtype, 0, "", luckyGiftMode, show_msg);

        }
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

    /**
     * Single entry point for chat updates; null only flushes.
     */
    private void refreshListView(ChatEntity entity) {
        notifyRefreshListView(entity);
    }

    /**
     * Reloads the group's timed red packets. It clears the list and builds one bean per item with
     * the payer's nickname; with two or more items it adds one dot each, white for the first and
     * gray for the rest. A non-empty list shows the pager and keeps the dots in step with the
     * page; an empty or failed reply hides it.
     */
    public void refreshCountdown(String mGroupId) {
        redEnvelopeManager.searchGroupTimeEnve(mGroupId, new RedEnvelopeManager.SearchGroupTimeEnveCallBack() {
            @Override
            public void onSearchGroupTimeEnve(JSONObject object) {
                if (mCountdownList == null || object == null) {
                    rl_vp_container.setVisibility(View.GONE);
                    return;
                }
                mCountdownList.clear();
                JSONArray timesEnveList = object.optJSONArray("timesEnveList");
                if (timesEnveList != null && timesEnveList.length() > 0) {
                    ll_vp_dot.removeAllViews();
                    // A single packet needs no dots.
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
                            // Resets every dot to gray, then whitens the selected page's dot when
                            // it exists.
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
        // Queues the entry and flags a refresh. The lock follows the DanMu layer's visibility, so
        // while that layer shows, entries wait here until its animation ends and flushes with
        // null.
        mBoolNeedRefresh = true;
        if (entity != null) {
            mTmpChatList.add(entity);
        }
        mBoolRefreshLock = danMuContainView.isVisible();
        if (!mBoolRefreshLock) {
            doRefreshListView();
            // Jumps to position 0 after each unlocked flush.
            if (mListViewMsgItems.getCount() > 1) {
                mListViewMsgItems.setSelection(0);
            }
        }
    }

    /**
     * 刷新消息更新
     */
    private void doRefreshListView() {
        // Flushes at most once per cycle. With pending entries it copies them on the UI thread and
        // checks again 500 ms later on mTimer; a check that finds nothing new releases the lock
        // and stops.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (mBoolNeedRefresh) {
            mBoolRefreshLock = true;
            mBoolNeedRefresh = false;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mArrayListChatEntity.addAll(mTmpChatList);
                    mChatMsgListAdapter.notifyDataSetChanged();
                    mTmpChatList.clear();
                }
            });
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
            mTimer.schedule(mTimerTask, 500);
        } else {
            mBoolRefreshLock = false;

        }
    }

    /**
     * Role fixed by the isHost argument.
     */
    private boolean isHost() {
        return isHost;
    }

    /**
     * True when userId equals mHostId. An empty id is never the host, and a null mHostId matches
     * nobody.
     */
    public boolean isHost(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        } else {
            return userId.equals(mHostId);
        }
    }

    /**
     * Updates the member label to membersCount plus robotTotal, then fetches the group's members
     * and passes the first 20 to setMemberListData. Error 10010 makes a viewer leave with a
     * 3-second dialog, and 6200 shows a no-network quit with 5 s; other errors are logged.
     */
    public void getMemberList() {
        if (!isAdded()) return;
        String numberFormat = StringUtils.getTenThousandOfANumber((int) membersCount + robotTotal);
        tvMembers.setText(getString(R.string.live_member_count, numberFormat));
        TIMGroupManager.getInstance().getGroupMembers(mRoomId, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int i, String s) {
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
                List<TIMGroupMemberInfo> lists = timGroupMemberInfos.size() > 20 ? timGroupMemberInfos.subList(0, 20) : timGroupMemberInfos;
                setMemberListData(lists);
            }
        });
    }

    /**
     * Loads the host's avatar and name into the header, the name shortened by subString to 3. A
     * nickname equal to the id means it is not loaded yet, so the name is read again after 1 s.
     * The host's grade reply sets the header star and caches it for popups and chat.
     */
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
        if (nickName.equals(hostId)) {
            mHostNameTv.postDelayed(new Runnable() {
                @Override
                public void run() {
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
                try {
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
     * Requests grades for the fetched members. On reply it rebuilds the top list, caches each
     * star, tops the list up with robots to 20 (14 members and 10 robots add 6) and loads the
     * first three avatars, with the id "avatar" where a place is empty.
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
                mAllTopMemberList.clear();
                for (GroupMemberLevelBean groupMemberLevelBean : list) {
                    LiveMemberModel memberModel = new LiveMemberModel();
                    memberModel.setUserId(groupMemberLevelBean.accid);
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
                civ_avatar1.loadBuddyAvatar(mAllTopMemberList.size() > 0 ? mAllTopMemberList.get(0).getUserId() : "avatar");
                civ_avatar2.loadBuddyAvatar(mAllTopMemberList.size() > 1 ? mAllTopMemberList.get(1).getUserId() : "avatar");
                civ_avatar3.loadBuddyAvatar(mAllTopMemberList.size() > 2 ? mAllTopMemberList.get(2).getUserId() : "avatar");
            }
        });
    }

    /**
     * Loads robots for the room, passing the count computed in joinLiveGroup, and updates
     * robotTotal and the member label. While the top list has fewer than 20, it requests the
     * robots' grades and appends them to mTopRobotList; the top list picks them up on the next
     * setMemberListData.
     */
    private void getRobotList(int page) {
        LiveManager.getInstance(getActivity()).getRobotList(mRoomId, page, new LiveManager.OnRobotListListener() {
            @Override
            public void onRobotListSuccess(JSONObject data) {
                if (!isAdded()) {
                    return;
                }
                if (data != null && data.optInt("Code") == 0) {
                    JSONObject result = data.optJSONObject("Result");
                    if (result != null) {
                        robotTotal = result.optInt("total");
                        robots = result.optJSONArray("robots");
                        tvMembers.setText(getString(R.string.live_member_count,
                                StringUtils.getTenThousandOfANumber((int) (membersCount + robotTotal))));
                        int alreadyHasSize = mAllTopMemberList.size();
                        if (alreadyHasSize < 20 && robotTotal != 0 && robots != null && robots.length() > 0) {

                            List<GroupSetManager.GroupAccount> selectArray = new ArrayList<>();
                            for (int i = 0; i < robots.length(); i++) {
                                GroupSetManager.GroupAccount account = new GroupSetManager.GroupAccount();
                                account.tencentID = account.dzhID = robots.optString(i);
                                selectArray.add(account);
                            }
                            mGroupSetManager.requestMembersGradeNew(selectArray, new GroupSetManager.MembersGradeCallBackListener() {
                                @Override
                                public void handleResult(List<GroupMemberLevelBean> list) {
                                    // 得到机器等级列表
                                    for (GroupMemberLevelBean memberLevel : list) {
                                        LiveMemberModel model = new LiveMemberModel();
                                        model.setUserId(memberLevel.accid);
                                        try {
                                            model.setGrade(Integer.parseInt(memberLevel.grade));
                                            model.setStar(Integer.parseInt(memberLevel.star));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        mTopRobotList.add(model);
                                    }
                                    if (mIMMemberListAdapter != null)
                                        mIMMemberListAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Reads the sent packet from the result intent, with type 22 and timestamp 0 as defaults and
     * empty gift fields as "", and broadcasts it through the message helper.
     */
    public void sendRpMessage(Intent data) {
        String envelopesOrderNo = data.getStringExtra("envelopesOrderNo");
        String envelopesRequestNo = data.getStringExtra("envelopesRequestNo");
        String envelopeMessage = data.getStringExtra("envelopeMessage");
        ArrayList<String> envelopeUsers = data.getStringArrayListExtra("evelopeUsers");
        String envelopeAmount = data.getStringExtra("evelopeAmount");
        String giftId = data.getStringExtra("giftId");
        String giftUrl = data.getStringExtra("giftUrl");
        String giftName = data.getStringExtra("giftName");
        int type = data.getIntExtra("envelopeType", 22);
        long timestamp = data.getLongExtra("timestamp", 0);
        Boolean luckMode = data.getBooleanExtra("luckyGiftMode", false);
        if (TextUtils.isEmpty(giftName)) {
            giftName = "";
        }
        if (TextUtils.isEmpty(giftId)) {
            giftId = "";
        }
        if (TextUtils.isEmpty(giftUrl)) {
            giftUrl = "";
        }
        mLiveMsgImp.sendRpMessage(type, envelopeMessage, envelopesOrderNo,
                envelopesRequestNo, giftId, timestamp, envelopeUsers, envelopeAmount, giftUrl, giftName, luckMode);
    }

    /**
     * Opens the received-packet page with request code 2. The avatar comes from the cached profile
     * or is empty, and giftUrl is passed only for type 31.
     */
    private void goRPReceivedActivity(String identifier, String nickname, String pay_orderno, String pay_reqno,
                                      int red_type, int red_status, String giftUrl, boolean luckyGiftMode, String money) {
        Bundle bunlde = new Bundle();
        bunlde.putString("identifier", identifier);
        TIMUserProfile profile = UserInfo.getInstance().getProfile(identifier);
        String faceUrl = "";
        if (profile != null) {
            faceUrl = profile.getFaceUrl();
        }
        bunlde.putString("faceurl", faceUrl);
        bunlde.putString("nickname", nickname);
        bunlde.putString("pay_orderno", pay_orderno);
        bunlde.putString("pay_reqno", pay_reqno);
        bunlde.putInt("red_type", red_type);
        bunlde.putInt("red_status", red_status);
        bunlde.putBoolean("showGif", luckyGiftMode);
        bunlde.putString("money", money);

        if (red_type == 31) {
            bunlde.putString("giftUrl", giftUrl);
        }
        Intent intent = new Intent(getActivity(), RPReceivedActivity.class);
        intent.putExtras(bunlde);
        startActivityForResult(intent, 2);
    }

    /**
     * Overload for packets without lucky mode or a known amount.
     */
    public void goRPReceivedActivity(String identifier, String nickname, String pay_orderno, String pay_reqno,
                                     int red_type, int red_status, String giftUrl) {
        goRPReceivedActivity(identifier, nickname, pay_orderno, pay_reqno, red_type, red_status, giftUrl, false, "");
    }


    /**
     * Shows the red-packet popup, built once and reused. grabStatus 1 and 3 show a notice whose
     * tap opens the received page. Status 2 shows the packet image; a tap checks user
     * authorisation, animates and grabs, then opens the received page with the amount when
     * snatchStatus is true, or shows a toast. An unauthorised user gets a bind dialog. A call
     * while the popup shows dismisses it instead.
     */
    @SuppressWarnings("deprecation")
    public void showGrabPopwindow(int grabStatus, final String identifier, final String nickname, final String pay_orderno, final String pay_reqno,
                                  final int red_type, final int red_status, final String giftUrl, final Boolean luckyGiftMode, String title) {
        //创建一个PopupWindow
        if (popupWindow == null) {
            popupView = LayoutInflater.from(getActivity()).inflate(R.layout.hongbao_bind_view, null);
            bg_iv = (ImageView) popupView.findViewById(R.id.bg_iv);
            head_iv = (RoundedRatioImageView) popupView.findViewById(R.id.head_iv);
            name_tv = (TextView) popupView.findViewById(R.id.name_tv);
            tv_title = (TextView) popupView.findViewById(com.torvora.app.ocr.R.id.tv_title);
            tip_tv = (TextView) popupView.findViewById(R.id.tip_tv);
            iv_close = (ImageView) popupView.findViewById(R.id.iv_close);
            bind_ll = (LinearLayout) popupView.findViewById(R.id.bind_ll);
            tip_rl = (RelativeLayout) popupView.findViewById(R.id.tip_rl);
            rl_rp_container = (RelativeLayout) popupView.findViewById(R.id.rl_rp_container);
            RelativeLayout.LayoutParams paramsContainer = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            paramsContainer.leftMargin = (int) Utils.dip2px(getActivity(), 30);
            paramsContainer.rightMargin = (int) Utils.dip2px(getActivity(), 30);
            rl_rp_container.setLayoutParams(paramsContainer);
            popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        if (head_iv == null) {
            return;
        }
        // Without a cached profile the default avatar and the passed nickname are shown.
        TIMUserProfile profile = UserInfo.getInstance().getProfile(identifier);
        ImageLoaderManager.getInstance().displayImage(profile != null ? profile.getFaceUrl() : "",
                head_iv, R.drawable.nim_avatar_default);
        name_tv.setText(profile != null ? profile.getNickName() : nickname);

        tv_title.setText(title);
        //设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置PopupWindow可触摸
        popupWindow.setFocusable(true);
        //设置非PopupWindow区域可触摸
        popupWindow.setOutsideTouchable(true);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        switch (grabStatus) {
            case 1://红包已抢完
                tip_tv.setText("手慢了，红包已抢完!");
                bind_ll.setVisibility(View.GONE);
                tip_rl.setVisibility(View.VISIBLE);
                bg_iv.setVisibility(View.GONE);
                tip_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        goRPReceivedActivity(identifier, nickname, pay_orderno, pay_reqno, red_type, red_status, giftUrl);
                        popupWindow.dismiss();
                    }
                });
                break;
            case 2:
                tip_tv.setText(getString(R.string.redenve_hint));
                tip_rl.setVisibility(View.GONE);
                bind_ll.setVisibility(View.GONE);
                bg_iv.setVisibility(View.VISIBLE);
                bg_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        redEnvelopeManager.requestUserAuth(false, new RedEnvelopeManager.UserAuthCallBack() {
                            @Override
                            public void onAuthSuccess() {
                                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.redpaket_grab);
                                animation.setRepeatMode(-1);
                                animation.setRepeatCount(100);
                                bg_iv.startAnimation(animation);
                                // The grab request carries this user's nickname and the packet's
                                // order and request numbers.
                                redEnvelopeManager.requestGrabRedEvelope(CommonUtils.getNickname(UserManager.getInstance().getUserName()), pay_orderno, pay_reqno, new RedEnvelopeManager.GrabRedEvelopeCallBack() {
                                    @Override
                                    public void onGrabRedEvelope(JSONObject result) {
                                        if (result.optBoolean("snatchStatus")) {
                                            String money = result.optString("money");
                                            goRPReceivedActivity(identifier, nickname, pay_orderno, pay_reqno, red_type, red_status, giftUrl, luckyGiftMode, money);
                                        } else {
                                            showShortToast("没抢到！");
                                        }
                                        // The popup closes after either grab outcome.
                                        popupWindow.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onNotAuth(final String authInfo) {
                                final BaseDialog mDialog = new BaseDialog();
                                mDialog.setTitle("提示");
                                mDialog.setContent("使用红包/钱包功能需要先绑定支付宝");
                                mDialog.setConfirm("绑定", new BaseDialog.ActionListener() {
                                    @Override
                                    public void onListener() {
                                        redEnvelopeManager.alipay(authInfo, 2);
                                    }
                                });
                                mDialog.setCancel("取消", new BaseDialog.ActionListener() {
                                    @Override
                                    public void onListener() {
                                        mDialog.dismiss();
                                    }
                                });
                                mDialog.show(getActivity());
                            }
                        });
                    }
                });
                break;
            case 3:
                tip_tv.setText("红包已过期!");
                bind_ll.setVisibility(View.GONE);
                tip_rl.setVisibility(View.VISIBLE);
                bg_iv.setVisibility(View.GONE);
                tip_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        goRPReceivedActivity(identifier, nickname, pay_orderno, pay_reqno, red_type, red_status, giftUrl);
                        popupWindow.dismiss();
                    }
                });

                break;
        }

        // A call while the popup shows closes it; otherwise it opens centred over the window.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(),
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Moves the video into the floating service: stops this page's preview or the host's remote
     * view, passes the camera side or sub mode, and binds the service with callbacks for its close
     * and tap. isSmallVideo becomes true, which lets muteAudio mute and makes callExitRoom finish
     * the activity. Without the SDK nothing happens.
     */
    private void startVideoSmallService() {
        if (trtcCloud == null){
            return;
        }
        Intent intent = new Intent(getActivity(), FloatVideoWindowService.class);
        intent.putExtra("hostId", mHostId);
        if (isHost()) {
            intent.putExtra("liveCameraFront", mCameraFront);
            trtcCloud.stopLocalPreview();
        } else {//成员
            intent.putExtra("liveMemberSubMode", isSubMode);
            if (isSubMode) {
                trtcCloud.stopRemoteSubStreamView(mHostId);
            } else {
                trtcCloud.stopRemoteView(mHostId);
            }
        }
        // Closing the window sends the host back to the page to confirm the end and makes a viewer
        // leave; tapping it returns to the page.
        ServiceConnection recordServiceConnection = LiveManager.getInstance(getActivity()).getVideoServiceConnection(new LiveManager.OnCloseClickListener() {
            @Override
            public void onCloseClick(FloatVideoWindowService floatVideoWindowService) {
                onSmallWindowExit(floatVideoWindowService);
            }
        }, new LiveManager.OnFloatClickListener() {
            @Override
            public void onFloatClick(FloatVideoWindowService floatVideoServicew) {
                backToNormal(floatVideoServicew, false);
            }
        });
        isBind = DzhApplication.getAppInstance().bindService(intent, recordServiceConnection, Context.BIND_AUTO_CREATE);
        isSmallVideo = true;
    }

    /**
     * Host: back to the page with the quit confirmation. Viewer: leave the room.
     */
    private void onSmallWindowExit(FloatVideoWindowService service) {
        if (isHost()) {
            backToNormal(service, true);
        } else {
            exitRoom();
        }
    }

    /**
     * Returns from the small window. It looks through up to 10 running tasks, after the first, for
     * one whose top activity is in this package and whose class name contains this activity's
     * name, brings that task forward and starts LiveActivity. With no match it brings this
     * activity's own task forward. When isFinishPressed is set, a host then gets the quit
     * confirmation.
     */
    private void backToNormal(FloatVideoWindowService service, boolean isFinishPressed) {
        if (getActivity() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
            return;
        }
        ActivityManager mActivityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) return;
        List<ActivityManager.RunningTaskInfo> running_task_info = mActivityManager.getRunningTasks(10);
        if (running_task_info != null && running_task_info.size() > 0) {
            running_task_info.remove(0);// 查找时排除自身
            for (ActivityManager.RunningTaskInfo info : running_task_info) {
                if (info.topActivity.getPackageName().equals(getActivity().getPackageName())) {
                    if (!TextUtils.isEmpty(info.topActivity.getClassName()) && info.topActivity.getClassName().contains(getActivity().getLocalClassName())) {
                        mActivityManager.moveTaskToFront(info.id, 0);
                        Intent intent = new Intent(service, LiveActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        if (isHost() & isFinishPressed) {
                            quiteLiveByPurpose();
                        }
                        return;
                    }
                }
            }
            mActivityManager.moveTaskToFront(getActivity().getTaskId(), 0);
            Intent intent = new Intent(service, LiveActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (isHost() & isFinishPressed) {
                quiteLiveByPurpose();
            }
        }
    }

    /**
     * Creates the focus listener once. Any focus change other than a full gain asks for mute, and
     * a gain unmutes. A failed request asks for mute too, which muteAudio honours only in
     * small-window mode.
     */
    private void requestAudioFocus() {
        if (mOnAudioFocusListener == null) {
            mOnAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.d("LiveTAG", "requestAudioFocus, onAudioFocusChange focusChange = " + focusChange);
                    muteAudio(focusChange != AudioManager.AUDIOFOCUS_GAIN);
                }
            };
        }
        if (getActivity() == null || !isAdded()) {
            return;
        }
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager != null) {
            int audioFocusStatus =
                    mAudioManager.requestAudioFocus(mOnAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            Log.d("LiveTAG", "请求音频焦点:" + audioFocusStatus);
            muteAudio(audioFocusStatus == AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        }
    }

    /**
     * Gives focus back on destroy; errors are printed and ignored.
     */
    private void abandonAudioFocus() {
        try {
            if (mAudioManager != null && mOnAudioFocusListener != null)
                mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置远端音频静音
     *
     * @param mute 是否静音
     */
    public void muteAudio(boolean mute) {
        // The host is left alone by this method.
        if (isHost()) {
            return;
        }
        // Outside small-window mode, only unmuting goes through.
        if (!isSmallVideo && mute) {
            Log.d("LiveTAG", "非小窗模式不可静音");
            return;
        }
        if (trtcCloud != null) {
            // With lianmai windows every remote stream is affected; otherwise only the host's.
            if (mVideoViewMgr != null && mVideoViewMgr.getVideoView() != null && mVideoViewMgr.getVideoView().size() > 0) {
                trtcCloud.muteAllRemoteAudio(mute);
            } else {
                trtcCloud.muteRemoteAudio(mHostId, mute);
            }
        }
        Log.d("LiveTAG", "设置静音:" + mute);
    }

    /**
     * Shows the user's certificate from the cache. Otherwise it fetches the profile, parses its
     * UserCert custom field as JSON with Gson, and uses the result only when at least one of the
     * five fields is set.
     */
    public void authInfo(String userId) {
        UserProfileCustomCertVo renzhengInfo = UserInfo.getInstance().getRenzhengInfo(userId);
        if (renzhengInfo != null) {
            setAuthData(renzhengInfo);
        } else {
            UserInfo.getInstance().getUserProfile(userId, new UserInfo.UserInfoCallBack() {
                @Override
                public void onSuccess(List<TIMUserProfile> infoList) {
                    if (infoList != null && infoList.size() > 0 && infoList.get(0) != null) {
                        byte[] customData = infoList.get(0).getCustomInfo().get("UserCert");
                        if (customData == null) {
                            return;
                        }
                        String result = new String(customData);
                        if (!TextUtils.isEmpty(result)) {
                            UserProfileCustomCertVo info = new Gson().fromJson(result, UserProfileCustomCertVo.class);
                            if (info != null && (!TextUtils.isEmpty(info.getEdu()) || !TextUtils.isEmpty(info.getHydr()) || !TextUtils.isEmpty(info.getGrsf()) || !TextUtils.isEmpty(info.getZmt()) || !TextUtils.isEmpty(info.getGsjg()))) {
                                setAuthData(info);
                            }
                        }
                    }
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    /**
     * A company (gsjg) or media (zmt) certificate, in that order, fills the single line. Otherwise
     * grsf, edu and hydr each add a tag, and the tag count decides how short each one is.
     */
    private void setAuthData(UserProfileCustomCertVo info) {
        mRlAuth.setVisibility(View.VISIBLE);
        String grsf = info.getGrsf();
        String edu = info.getEdu();
        String gsjg = info.getGsjg();
        String zmt = info.getZmt();
        String hydr = info.getHydr();
        Log.d("LiveTAG", "主播认证信息：grsf:" + grsf + ",edu:" + edu + ",gsjg:" + gsjg + ",zmt:" + zmt + ",hydr:" + hydr);

        if (!StringUtil.isNullOrEmpty(gsjg)) {
            mAuthCompany.setVisibility(View.VISIBLE);
            mAuthCompany.setText(gsjg);
        } else if (!StringUtil.isNullOrEmpty(zmt)) {
            mAuthCompany.setVisibility(View.VISIBLE);
            mAuthCompany.setText(zmt);
        } else {
            int count = 0;
            boolean isFirst = true;
            if (!StringUtil.isNullOrEmpty(grsf)) {
                count++;
            }
            if (!StringUtil.isNullOrEmpty(edu)) {
                count++;
            }
            if (!StringUtil.isNullOrEmpty(hydr)) {
                count++;
            }
            if (!StringUtil.isNullOrEmpty(grsf)) {
                authText(true, grsf, count);
                isFirst = false;
            }
            if (!StringUtil.isNullOrEmpty(edu)) {
                authText(isFirst, edu, count);
                isFirst = false;
            }
            if (!StringUtil.isNullOrEmpty(hydr)) {
                authText(isFirst, hydr, count);
            }
        }

    }

    /**
     * Adds one tag. With two tags each text is cut to 6 characters, with three to 4, each followed
     * by "......"; e.g. "ABCDEFGH" with two tags gives "ABCDEF......". A lone tag is kept whole,
     * and only the first tag lacks the divider line.
     */
    public void authText(boolean first, String res, int count) {
        if (getActivity() == null || !isAdded())
            return;

        if (count == 2) {
            if (res.length() > 6) {
                res = res.substring(0, 6) + "......";
            }
        } else if (count >= 3) {
            if (res.length() > 4) {
                res = res.substring(0, 4) + "......";
            }
        }

        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.live_tag_layout, null, false);
        if (first) {
            inflate.findViewById(R.id.v_auth_line).setVisibility(View.GONE);
        } else {
            inflate.findViewById(R.id.v_auth_line).setVisibility(View.VISIBLE);
        }
        ((TextView) inflate.findViewById(R.id.tv_auth_other)).setText(res);
        mAuthOther.addView(inflate);
    }

    /**
     * Request 1 returning OK broadcasts the sent red packet. Request 7 starts init on OK and
     * finishes the activity on cancel, as does a cancelled request 8.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                sendRpMessage(data);
            } else if (requestCode == 7) {
                init();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 7) {
                getActivity().finish();
            }
            if (requestCode == 8) {
                getActivity().finish();
            }
        }
    }

    /**
     * 显示礼物列表view
     */
    public void showGiftView() {
        // 统计操作
        Functions.statisticsUserAction("", 21111);
        // A new gift panel each time, aimed at the host and carrying analytics arguments.
        mPopupWindowGiftView = new PopupWindowGiftView(getActivity(), 0, mLiveTitle, "", mIsScreenLandscape);
        mPopupWindowGiftView.setRoomId(mRoomId);
        Bundle bundle = new Bundle();
        bundle.putString("hostId", mHostId);
        bundle.putString("hostName", mHostName);
        bundle.putString("liveTitle", mLiveTitle);
        bundle.putInt("liveType", mLiveType);
        bundle.putString("money", money);
        mPopupWindowGiftView.setStatisticsArguments(bundle);
        mPopupWindowGiftView.setAnimationStyle(R.style.AnimPopwindow);
        mPopupWindowGiftView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        mPopupWindowGiftView.setTarget(mHostId, CommonUtils.getNickname(mHostId), CommonUtils.getAvatar(mHostId));
        mPopupWindowGiftView.showAtLocation(mHeadIcon, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 取消显示充值webview
     */
    public void hideRechargeWebView() {
        // Recharge helpers for the gift panel; they expect showGiftView to have run.
        mPopupWindowGiftView.hideRechargeWebView();
    }

    /**
     * 显示充值成功webview
     */
    public void showChargeSuccessWebView() {
        mPopupWindowGiftView.showChargeSuccessWebView();
    }

    /**
     * Becoming visible shows the loading dialog. The host inits at once; a viewer polls every 100
     * ms (0x64) after 10 ms (0x0a) until the previous room reports its exit, then takes the first
     * room from a list request, or the room and host LiveActivity holds, clearing useRoomAndHost
     * so it is used once, and asks LiveManager to enter. Becoming hidden reports the stay, stops
     * the member loops, clears counts, queues, timers and popups, removes a trailing
     * RelativeLayout child of rl_root, shows the waiting background, drops certificate tags and
     * exits the TRTC room.
     */
    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        Log.d("LiveTAG", "onFragmentVisibleChange:" + isVisible);
        if (isVisible) {
            ((BaseActivity) getActivity()).getLoadingDialog().show();
            if (isHost()) {
                init();
                return;
            }
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 等待上一个直播间退出成功
                    if (rootView == null || getActivity() == null || getActivity().isFinishing()
                            || !((LiveActivity) getActivity()).isLiveExitSuccess()) {
                        return;
                    }
                    timer.cancel();
                    if (!((LiveActivity) getActivity()).useRoomAndHost) {
                        // 没有传入参数，重新请求数据
                        ((LiveActivity) getActivity()).sendLiveListRequest(new GroupSetManager.HandleLiveNextCallBack() {
                            @Override
                            public void handleResult(String result, String message, VideoGroupInfo videoGroupInfo) {
                                // Takes the first room of the list; its id and host become this
                                // page's and the activity's.
                                VideoGroupInfo.VideoInfoItem item = videoGroupInfo.Data.Docs.get(0);
                                mRoomId = item.vid + "";
                                mHostId = item.uid;
                                ((LiveActivity) getActivity()).mRoomId = mRoomId;
                                ((LiveActivity) getActivity()).mHostId = mHostId;
                                LiveManager.getInstance(getActivity()).enterRoom(mRoomId, LiveFragment.this);
                            }

                            @Override
                            public void handlefailure(int failTag) {
                                CommonUtils.showShortToast(getActivity(), "直播数据请求失败");
                                ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
                            }
                        });
                    } else {//传入了参数的情况
                        mRoomId = ((LiveActivity) getActivity()).mRoomId;
                        mHostId = ((LiveActivity) getActivity()).mHostId;
                        ((LiveActivity) getActivity()).useRoomAndHost = false;
                        LiveManager.getInstance(getActivity()).enterRoom(mRoomId, LiveFragment.this);
                    }
                }
            }, 0x0a, 0x64);
        } else {
            if (!isHost()) {
                addUserTime();
            }
            Log.d("LiveTAG", "fragment不可见时，即切换直播间时，handler移除消息");
            mMemberHandler.removeMessages(SHOW_MEMBER_ENTER);
            mMemberHandler.removeMessages(REFRESH_MEMBER_LIST);
            mMemberHandler.removeMessages(SHOW_MEMBER_EFFECT);
            robotTotal = 0;
            membersCount = 0;
            robots = null;
            if (mAllEnterMemberList != null) {
                mAllEnterMemberList.clear();
            }
            if (mEffectMemberList != null) {
                mEffectMemberList.clear();
            }
            if (mAllTopMemberList != null) {
                mAllTopMemberList.clear();
            }
            if (mTopRobotList != null) {
                mTopRobotList.clear();
            }
            if (mAttentionTimer != null) {
                mAttentionTimer.cancel();
                mAttentionTimer.purge();
                mAttentionTimer = null;
            }
            if (mAwardTimer != null) {
                mAwardTimer.cancel();
                mAwardTimer.purge();
                mAwardTimer = null;
            }
            if (mAttentionPopupWindow != null && mAttentionPopupWindow.isShowing()) {
                mAttentionPopupWindow.dismiss();
            }
            if (mAwardPopupWindow != null && mAwardPopupWindow.isShowing()) {
                mAwardPopupWindow.dismiss();
            }
            RelativeLayout rl_top_bin = (RelativeLayout) rootView.findViewById(R.id.rl_root);
            if (rl_top_bin.getChildAt(rl_top_bin.getChildCount() - 1) instanceof RelativeLayout) {
                rl_top_bin.removeViewAt(rl_top_bin.getChildCount() - 1);
            }
            if (ivBg != null) {
                ivBg.setVisibility(View.VISIBLE);
            }
            if (mAuthOther != null && mAuthOther.getChildCount() > 0) {
                mAuthOther.removeAllViews();
            }
            if (trtcCloud != null) {
                trtcCloud.exitRoom();
            }
        }
    }

    /**
     * Handles LiveManager's enter reply. It stores Star, Grade and EffectId, hides the loading
     * dialog and branches on Result. 1 enters through init. 7 is a paid room, where PayType 999
     * means coins with a whole Money and other types a decimal Money. 5 needs the Teamid group: it
     * is entered at once when the self-info query succeeds, and error 10007 opens the join page
     * (request 25). The other codes show a matching notice.
     */
    @Override
    public void onGetLiveDataSuccess(JSONObject info) {
        if (getActivity() == null || !isAdded())
            return;
        int result = info.optInt("Result");
        Star = info.optInt("Star");
        Grade = info.optInt("Grade");
        EffectId = info.optInt("EffectId");
        ((BaseActivity) getActivity()).getLoadingDialog().dismiss();
        switch (result) {
            case 1:
                // 用户可正常进入
                init();
                break;
            case 3:
                // 该直播已结束
                CommonUtils.showToast(getActivity(), "该直播已结束");
                break;
            case 7:
                // 该直播间为付费直播间
                int type = info.optInt("PayType");
                String payInfo = info.optString("GoodsInfo");
                String payMoney;
                if (type == 999) {
                    payMoney = info.optInt("Money") + "";
                } else {
                    payMoney = info.optDouble("Money") + "";
                }
                setLivePayViewData(payMoney, type, payInfo);
                break;
            case 9:
                // 提示客户端升级
                CommonUtils.showUpdateAlert((BaseActivity) getActivity(), info.optString("Desc"));
                break;
            case 8:
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.live_living_on_pc));
                break;
            case 5:
                // 需申请加群
                final String groupId = info.optString("Teamid");
                Log.d("LiveTAG", "进直播间返回5，申请加群,groupId:" + groupId);
                // 如果申请加群已经通过，则不需要求加群
                TIMGroupManagerExt.getInstance().getSelfInfo(groupId, new TIMValueCallBack<TIMGroupSelfInfo>() {
                    @Override
                    public void onError(int i, String s) {
                        if (i == 10007) {
                            // 申请加群
                            Bundle bundle = new Bundle();
                            bundle.putString("GroupId", groupId);
                            bundle.putInt("source", 10);
                            // 统计所需信息
                            bundle.putString("liveRoomId", mRoomId);
                            bundle.putString("liveHostId", mHostId);
                            Intent intent = new Intent(getActivity(), IMGroupSettingActivity.class);
                            intent.putExtras(bundle);
                            getActivity().startActivityForResult(intent, 25);
                        } else {
                            DzhLog.debugLog("LiveManager--->获取个人在群组里的信息出错：groupId:" + groupId + ",i:" + i + "s:" + s);
                        }
                    }

                    @Override
                    public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                        // 已在群组中，直接进入
                        init();
                    }
                });
                break;
            case 4:
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.live_join_no_enter_private));
                break;
            default:
                CommonUtils.showToast(getActivity(), getActivity().getString(R.string.live_join_no_enter));
                break;
        }
    }

    /**
     * Overlays the pay page on rl_root. The price span starts at index 3 and covers money plus one
     * character, so money "9.9" colours indexes 3 to 6. The host name and room introduction are
     * cached in name and tip after the first lookup. Paying in coins asks for confirmation and
     * runs doCoin; other types go to doPay. Close finishes the activity, and the name or avatar
     * opens the host profile.
     */
    private void setLivePayViewData(final String money, final int type, final String goodsInfo) {
        if (getActivity() == null || rootView == null) return; //页面关闭后回调到该方法,跳出
        View payView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_live_pay, null);
        payView.setOnClickListener(this);
        RelativeLayout root_rl = rootView.findViewById(R.id.rl_root);
        root_rl.addView(payView);

        // 头像
        TextView name_tv = payView.findViewById(R.id.name_tv);
        CircleImageView head_iv = payView.findViewById(R.id.head_iv);
        final TextView tip_tv = payView.findViewById(R.id.tip_tv);
        Button bt_pay = payView.findViewById(R.id.bt_pay);
        TextView tv_des = payView.findViewById(R.id.tv_des);
        boolean isCoins = type == 999;
        tv_des.setText(getString(R.string.live_pay_des, isCoins ? "金币" : "红包"));
        String pay = isCoins ? getString(R.string.live_pay_coins, money) : getString(R.string.live_pay, money);
        SpannableString content = new SpannableString(pay);
        content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_live_pay_header_background)), 3, 3 + money.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bt_pay.setText(content);
        String avatar = CommonUtils.getAvatar(mHostId);
        ImageLoaderManager.getInstance().displayImage(avatar, head_iv, R.drawable.nim_avatar_default);
        if (TextUtils.isEmpty(name)) {
            new CheckUserAccountUtil().check(mHostId, new CheckUserAccountUtil.Callback() {
                @Override
                public void onCallback(boolean isOk, String loginName, int userType, String userTrueName, String openID, int errCode) {
                    if (isOk) {
                        name_tv.setText(userTrueName);
                        name = name_tv.getText().toString();
                    }
                }
            });
        } else {
            name_tv.setText(name);
        }
        if (TextUtils.isEmpty(tip)) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(mRoomId);
            TIMGroupManager.getInstance().getGroupInfo(ids, new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
                @Override
                public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                    if (!isAdded()) return;
                    if (timGroupDetailInfoResults != null && timGroupDetailInfoResults.size() > 0) {
                        String introduction = timGroupDetailInfoResults.get(0).getGroupIntroduction();
                        tip_tv.setText(getString(R.string.live_name, introduction));
                        tip = tip_tv.getText().toString();
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        } else {
            tip_tv.setText(tip);
        }
        bt_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastClick()) return;
                if (isCoins) {
                    showCoinsAlert(1, getString(R.string.live_pay_coins_confirm, money));
                } else {
                    doPay(type, money, goodsInfo);
                }
            }
        });
        payView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((LiveActivity) getActivity()).finish();
            }
        });
        name_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mHostId)) return;
                Functions.statisticsUserAction("", 21244);
                HuixinPersonalScreen.startActivityForResult(getActivity(), mHostId);
            }
        });
        head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mHostId)) return;
                Functions.statisticsUserAction("", 21244);
                HuixinPersonalScreen.startActivityForResult(getActivity(), mHostId);
            }
        });
    }

    /**
     * Type 1 confirms and runs the coin deduction. Any other type, used for failure code 1006,
     * opens the coin page on confirm.
     */
    private void showCoinsAlert(int type, String title) {
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle(title);
        dialog.setConfirm("确认", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if (type == 1) {
                    doCoin();
                } else {
                    LinkageJumpUtil.gotoPageAdv(NetworkConfig.COIN_PAGE_URL, getActivity(), "", null);
                }
            }
        });
        dialog.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });
        dialog.show(getActivity());
    }

    //金币扣费
    private void doCoin() {
        // Deducts coins for this room. Success removes the pay view and inits; failure toasts by
        // code, or for 1006 shows the coin page prompt with the server text.
        LiveManager.getInstance(getActivity()).coinDeduct(mRoomId, new LiveManager.OnCoinDeductListener() {


            @Override
            public void onCoinDeduct(JSONObject options) {
                startInit();
            }

            @Override
            public void onCoinDeductFailed(JSONObject options) {
                if (options == null) return;
                JSONObject result = options.optJSONObject("Result");
                String desc = "";
                if (result != null) {
                    desc = result.optString("desc");
                }
                int code = options.optInt("Code");
                switch (code) {
                    case -1:
                        CommonUtils.showShortToast(getActivity(), desc);
                        break;
                    case 1: //房间不存在或者已关闭
                        CommonUtils.showShortToast(getActivity(), "房间不存在或已关闭");
                        break;
                    case 1006:
                        showCoinsAlert(2, desc);
                        break;
                    default:
                        CommonUtils.showShortToast(getActivity(), desc);
                }
            }
        });
    }

    //直播付费,先支付再执行业务
    private void doPay(final int payType, final String money, String goodsInfo) {
        // Pays the host the price through the red-packet channel with one payee; success removes
        // the pay view and inits. Failure status "20000016" is handled like success; other
        // failures toast the description.
        RedEnvelopeManager redEnvelopeManager = new RedEnvelopeManager(getActivity());
        JSONArray jArray;
        try {
            jArray = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("payee_act", mHostId);
            jsonObj.put("payee_nick", CommonUtils.getNickname(mHostId, mOriginGroupId));
            jsonObj.put("payee_icon", CommonUtils.getAvatar(mHostId));
            jArray.put(jsonObj);
            redEnvelopeManager.requestUserPay(payType, money, 1, "红包-直播付费", jArray, "", "", "", goodsInfo, new RedEnvelopeManager.UserPayCallBack() {
                @Override
                public void onPaySuccess(String status, String desc, String payMode, String transId) {
                    Log.d("RedEnvelopeManager", "直播付费成功");
                    startInit();
                }

                @Override
                public void onPayFailed(String status, String desc) {
                    Log.d("RedEnvelopeManager",
                            "直播付费失败 code:" + status + ",msg:" + desc);
                    if ("20000016".equals(status)) {
                        startInit();
                    } else {
                        CommonUtils.showShortToast(getActivity(), "直播付费失败，请稍后再试:" + desc);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //支付成功后移除支付view，开始初始化
    private void startInit() {
        // Removes the top child of rl_root 100 ms later, expecting it to be the pay view added
        // last, then starts init.
        final RelativeLayout root_rl = rootView.findViewById(R.id.rl_root);
        root_rl.postDelayed(new Runnable() {
            @Override
            public void run() {
                root_rl.removeViewAt(root_rl.getChildCount() - 1); // 移除最上层的view
                init();
            }
        }, 100);
    }

    //开始初始化
    private void init() {
        // Polls every 100 ms, starting after 10 ms, until the activity reports isLiveExitSuccess;
        // the timer cancels itself then, or once the activity is gone or finishing, so it keeps
        // running only while the page stays open and the flag stays false.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    timer.cancel();
                    return;
                }
                if (rootView != null && getActivity() != null && !getActivity().isFinishing()
                        && ((LiveActivity) getActivity()).isLiveExitSuccess()) {
                    timer.cancel();
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) return; //页面已关闭
                            // Order matters: initData's adapters use views bound by initView, and
                            // initListener sets listeners on those views and builds the countdown
                            // pager.
                            initView(rootView); //设置View
                            initData();
                            initListener(rootView); //初始化监听
                        }
                    });
                }
            }
        }, 10, 100);
    }

    /**
     * Mutes or unmutes every remote stream while the SDK exists.
     */
    public void muteLive(boolean mute) {
        if (trtcCloud != null) {
            trtcCloud.muteAllRemoteAudio(mute);
        }
    }

    // 邀请连麦
    @Override
    public void inviteLianmai(String hostId, String guestId, String roomId) {
        // Only the invited user reacts.
        if (TextUtils.isEmpty(guestId) || !guestId.equals(UserManager.getInstance().getUserName())) {
            return;
        }
        // 主播邀请连麦,观众显示邀请弹窗
        if (guestLianmaiDialog == null) guestLianmaiDialog = new GuestLianmaiDialog(getActivity());
        // Confirm checks the face real-name status. If verified, it replies model 2, takes a mini
        // window and asks for microphone and camera; once granted, it previews locally, switches
        // to anchor role, sets a smaller encoder (400 kbps, 15 fps), starts audio, marks lianmai
        // and reports its start. If not verified, it replies 5 and offers the verification page.
        // Refuse replies 3 to the host.
        guestLianmaiDialog.setGuestLianStatusListener(new GuestLianmaiDialog.DialogListener() {
            // 确认连麦
            @Override
            public void confirm() {
                Functions.statisticsUserAction("", 21732);
                // 校验刷脸实名认证状态
                LiveManager.getInstance(getActivity()).liveRealnameCheck(new LiveManager.OnGetLiveDataListener() {
                    @Override
                    public void onGetLiveDataSuccess(JSONObject jo) {
                        if (jo.optBoolean("Result")) {
                            LianmaiManager.getInstance().sendLianmaiModel(guestId, roomId, 2);
                            // 申请连麦
                            TCMiniWindowVideoView surfaceView = mVideoViewMgr.applyVideoView(getActivity(), HuiXinLoginManager.getInstance().getHuiXinAccount(), mIsScreenLandscape ? 1 : 0);
                            // Without a mini window nothing more happens.
                            if (surfaceView == null) return;
                            // 腾讯的连麦需要手动打开权限
                            permissionUtil = new PermissionRequester(LiveFragment.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new PermissionRequester.PermissionCallback() {
                                public void onRequestStart() {

                                }

                                @Override
                                public void onGranted(boolean isGranted, int requestCode) {
                                    if (trtcCloud != null && surfaceView != null) {
                                        surfaceView.showKickoutBtn(true);
                                        trtcCloud.startLocalPreview(true, surfaceView.getPlayerVideo());
                                        // Switching to anchor role lets this viewer publish into
                                        // the room.
                                        trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor);

                                        // 设置画面尺寸、帧率、码率等参数
                                        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
                                        param.videoResolution = 106;
                                        param.videoBitrate = 400;
                                        param.videoFps = 15;
                                        param.videoResolutionMode = 1;
                                        trtcCloud.setVideoEncoderParam(param);

                                        trtcCloud.startLocalAudio();   //开启语音
                                        LianmaiManager.getInstance().setLianmaiStatus(true);
                                        requestLianmaiInfoReport(mRoomId, 1);  //上麦开始时回调
                                    }
                                }

                                @Override
                                public void onDenied(List<String> deniedPermissions) {
                                    permissionUtil.buildPermissionDialog(deniedPermissions, true);
                                }

                                @Override
                                public void onRequestCancled() {

                                }
                            });
                            permissionUtil.requestPermissions();
                        } else {
                            LianmaiManager.getInstance().sendLianmaiModel(guestId, roomId, 5);
                            if (mDialog == null) mDialog = new BaseDialog();
                            if (mDialog.isVisible()) return;
                            mDialog.setContent("您未进行刷脸实名认证不能连麦，请先去完成刷脸认证再来连麦");
                            mDialog.setCancel("取消", new BaseDialog.ActionListener() {
                                @Override
                                public void onListener() {
                                    Functions.statisticsUserAction("", 21740);
                                    mDialog.dismiss();
                                }
                            });
                            mDialog.setConfirm("去认证", new BaseDialog.ActionListener() {
                                @Override
                                public void onListener() {
                                    Functions.statisticsUserAction("", 21739);
                                    String url = "formal".equals("formal") ? NetworkConfig.REALNAME_URL : NetworkConfig.REALNAME_URL + UserManager.getInstance().getToken();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("nexturl", url);
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), BrowserActivity.class);
                                    intent.putExtras(bundle);
                                    getActivity().startActivityForResult(intent, 0);
                                }
                            });
                            mDialog.show(getActivity());
                        }
                    }

                    @Override
                    public void onGetLiveDataFailed(JSONObject jo) {

                    }
                });
            }

            // 拒绝连麦
            @Override
            public void refuse() {
                Functions.statisticsUserAction("", 21733);
                LianmaiManager.getInstance().sendLianmaiModel(mHostId, TextUtils.isEmpty(roomId) ? mRoomId : roomId, 3);
            }
        });
        guestLianmaiDialog.show();
        guestLianmaiDialog.setData(hostId);
    }

    // 接受连麦，移除延时任务
    @Override
    public void acceptLianmai(String guestId, String hostId) {
        // The answer arrived, so the 15 s no-response toast is cancelled.
        if (isHost) {
            lianmaiHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public void rejectLianmai(String hostId, String guestId, String roomId) {
        // Reacts only when guestId is this user and hostId is set. The toast and cancellation
        // further require this user to be the host.
        if (TextUtils.isEmpty(guestId) || !guestId.equals(UserManager.getInstance().getUserName())) {
            return;
        }
        if (TextUtils.isEmpty(hostId)) return;
        // 主播端提示对方拒绝了连麦
        if (isHost(UserManager.getInstance().getUserName())) {
            CommonUtils.showShortToast(getActivity(), UserInfo.getInstance().getName(hostId) + "拒绝了连麦");
            lianmaiHandler.removeCallbacks(runnable);
        }
    }

    // 关闭连麦
    @Override
    public void closeLianmai(String guestId, String hostId, String roomId) {
        // When guestId is the host's id, the host closed a user's lianmai and hostId names that
        // user: that user leaves lianmai, and others get a notice. Otherwise guestId left on its
        // own, and everyone else sees a notice with hostId's name.
        if (TextUtils.isEmpty(hostId) || TextUtils.isEmpty(guestId)) return;
        // 主播关闭连麦
        if (isHost(guestId)) {
            if (hostId.equals(UserManager.getInstance().getUserName())) { // 自己被关闭
                exitLianmai(hostId);
                refreshText("管理员", "主播关闭了你的连麦");
            } else {
                refreshText("管理员", "主播关闭了" + UserInfo.getInstance().getName(hostId) + "的连麦");
            }
        } else { // 连麦者自己退出连麦
            if (!guestId.equals(UserManager.getInstance().getUserName())) {
                refreshText("管理员", UserInfo.getInstance().getName(hostId) + "退出了连麦");
            }
        }
    }

    /**
     * 连麦用户未进行实名认证
     */
    @Override
    public void onLianmaiUserNotRealName(String userId) {
        // Reuses one dialog and skips when it already shows.
        if (mDialog == null) {
            mDialog = new BaseDialog();
        }
        if (mDialog.isVisible()) {
            return;
        }
        mDialog.setContent("该用户未进行刷脸实名认证不能连麦");
        mDialog.setConfirm("知道了", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                Functions.statisticsUserAction("", 21741);
                mDialog.dismiss();
            }
        });
        mDialog.show(getActivity());
    }

    /**
     * 退出连麦
     * @param userId 连麦用户ID
     */
    @Override
    public void onExitLianmai(String userId) {
        // When this user leaves, it stops its own publishing and notifies with model 4. For
        // another user, only the host sees a notice, and model 4 is sent for that user as well.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (userId.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
            exitLianmai(userId);
            LianmaiManager.getInstance().sendLianmaiModel(userId, mRoomId, 4);

            refreshText("管理员", "我主动退出了连麦");
            Functions.statisticsUserAction("", 21738);
        } else {
            //只有主播刷新提示
            if (isHost(UserManager.getInstance().getUserName())) {
                Functions.statisticsUserAction("", 21737);
                refreshText("管理员", "主播关闭了" + UserInfo.getInstance().getName(userId) + "的连麦");
            }
            LianmaiManager.getInstance().sendLianmaiModel(userId, mRoomId, 4);
        }
    }

    /**
     * 点击mini连麦视频
     * @param userId 连麦用户
     */
    @Override
    public void onClickMiniPlayView(final String userId) {
        // Tapping another user's mini window opens a dialog, built once, offering follow, add
        // friend and profile.
        if (!TextUtils.isEmpty(userId) && !userId.equals(UserManager.getInstance().getUserName())) {
            if (mAttentionAddFriendDialog == null) {
                mAttentionAddFriendDialog = new HostLianmaiDialog(getActivity(), new HostLianmaiDialog.OnClickButtonListener() {
                    @Override
                    public void onClick(String text, String clickedUserId) {
                        switch (text) {
                            case "关注":
                            case "已关注":
                                Functions.statisticsUserAction("", 21734);
                                final boolean attent = "关注".equals(text);
                                if (friendRequestUtil == null) {
                                    friendRequestUtil = new FriendRequestUtil();
                                }
                                friendRequestUtil.attent(userId, attent, new FriendRequestUtil.StateCallback() {
                                    @Override
                                    public void onCallback(boolean succeed) {
                                        if (succeed) {
                                            mAttentionAddFriendDialog.updateAttentionStatus(attent);
                                        }
                                    }
                                });
                                break;
                            case "加好友":
                                Functions.statisticsUserAction("", 21735);
                                Intent intent = new Intent(getActivity(), AddGroupActivity.class);
                                final Bundle bundle = new Bundle();
                                bundle.putInt("Type", 0);
                                bundle.putString("GroupId", "1");
                                bundle.putInt("source", 4);
                                intent.putExtras(bundle);
                                getActivity().startActivityForResult(intent, 0);
                                break;
                            case "进入主页":
                                HuixinPersonalScreen.startActivityForResult(getActivity(), clickedUserId);
                                Functions.statisticsUserAction("", 21736);
                                break;
                            default:
                                break;
                        }
                    }
                }, 2);
            }
            mAttentionAddFriendDialog.show();
            mAttentionAddFriendDialog.setData(userId);

        }
    }

    /**
     * 回收连麦view
     */
    @Override
    public void onRecycleVideoView(Map<String, TCMiniWindowVideoView> hashMap) {
        // No windows: non-hosts get the drawer back and both containers hide. Otherwise the drawer
        // locks while this user is in lianmai, and the current orientation's container shows the
        // window count.
        if (hashMap == null || hashMap.size() <= 0) {
            if (!isHost(UserManager.getInstance().getUserName())) {
                ((LiveActivity) getActivity()).setDrawerLock(false);
            }
            mRlLianmaiContainer.setVisibility(View.GONE);
            mRlLianmaiHorizontalContainer.setVisibility(View.GONE);
        } else {
            // 自己在连麦中时锁定侧边栏
            if (mVideoViewMgr.isLianmaiById(UserManager.getInstance().getUserName())) {
                ((LiveActivity) getActivity()).setDrawerLock(true);
            }
            if (mIsScreenLandscape) {   // 横屏
                mRlLianmaiHorizontalContainer.setVisibility(View.VISIBLE);
                mRlLianmaiContainer.setVisibility(View.GONE);
                mTvLianmaiCountHorizontal.setText("(" + hashMap.size() + ")");
            } else {  // 竖屏
                mRlLianmaiContainer.setVisibility(View.VISIBLE);
                mRlLianmaiHorizontalContainer.setVisibility(View.GONE);
                mTvLianmaiCount.setText("(" + hashMap.size() + ")");
            }

        }
    }

    /**
     * 退出连麦房间(上麦者)
     */
    private void exitLianmai(String identifier) {
        // Stops this user's audio and camera, recycles its own mini window, reports the end (0)
        // and clears the lianmai status.
        if (trtcCloud != null) {
            trtcCloud.stopLocalAudio();
            trtcCloud.stopLocalPreview();
        }
        if (mVideoViewMgr != null) {
            mVideoViewMgr.recycleVideoView(HuiXinLoginManager.getInstance().getHuiXinAccount());
        }
        requestLianmaiInfoReport(mRoomId, 0);
        LianmaiManager.getInstance().setLianmaiStatus(false);
    }

    /**
     * 显示连麦,禁言,拉黑,进入主页
     */
    private void showDialog(final String otherUserId) {
        // Host actions for a member. Lianmai checks that the member is not already in it, then
        // runs requestForbiddenCheck. Mute and block open the chat adapter's limit dialog with 1
        // and 2. The last option opens the profile.
        mHostLianmaiDialog = new HostLianmaiDialog(getActivity(), new HostLianmaiDialog.OnClickButtonListener() {
            @Override
            public void onClick(String text, String userId) {
                switch (text) {
                    case "连麦":
                        Functions.statisticsUserAction("", 21727);
                        //先判断是否在连麦中
                        if (mVideoViewMgr.isLianmaiById(userId)) {
                            CommonUtils.showShortToast(getActivity(), "该用户已在连麦中!");
                        } else {
                            //先查看该用户是否被禁播或者被禁言
                            requestForbiddenCheck(userId);
                        }
                        break;
                    case "禁言":
                        if (mChatMsgListAdapter != null) {
                            ChatEntity chatEntity = new ChatEntity();
                            chatEntity.setId(userId);
                            chatEntity.setSenderName(UserInfo.getInstance().getName(userId));
                            mChatMsgListAdapter.showLimitDialog(1, chatEntity);
                            Functions.statisticsUserAction("", 21728);
                        }
                        break;
                    case "拉黑":
                        if (mChatMsgListAdapter != null) {
                            ChatEntity chatEntity = new ChatEntity();
                            chatEntity.setId(userId);
                            chatEntity.setSenderName(UserInfo.getInstance().getName(userId));
                            mChatMsgListAdapter.showLimitDialog(2, chatEntity);
                            Functions.statisticsUserAction("", 21729);
                        }
                        break;
                    case "进入主页":
                        HuixinPersonalScreen.startActivityForResult(getActivity(), userId);
                        Functions.statisticsUserAction("", 21730);
                        break;
                    default:
                        break;
                }
            }
        }, 1);
        mHostLianmaiDialog.setCanceledOnTouchOutside(true);
        mHostLianmaiDialog.show();
        mHostLianmaiDialog.setData(otherUserId);
    }



    /**
     * 判断用户是否已经在连麦中
     */
    public boolean isLianmaiById(String userId) {
        // False until the video manager exists.
        if (mVideoViewMgr != null) {
            return mVideoViewMgr.isLianmaiById(userId);
        }
        return false;
    }


    /**
     * Reports the lianmai start (1) or end (0) with a push address derived like streamID, as the
     * MD5 of roomId_userId_main, but built with livePushApp instead of livePushPath. Needs
     * trtcParams from initTRTC.
     */
    private void requestLianmaiInfoReport(String roomId, final int person) {
        String param = trtcParams.roomId + "_" + trtcParams.userId + "_main";
        String sdkAppId = CommonUtils.md5(param);
        String realPushAddress = getString(R.string.live_push_url, NetworkConfig.livePushHost, NetworkConfig.livePushApp, sdkAppId);

        LiveManager.getInstance(getActivity()).requestLianmaiInfoReport(mRoomId, UserManager.getInstance().getUserName(), realPushAddress, person + "", new LiveManager.OnLianmaiInfoReportListener() {
            @Override
            public void success() {

            }

            @Override
            public void failed() {

            }
        });
    }

    /**
     * 禁播查询，允许连麦时再查询禁言状态并发起连麦请求
     */
    private void requestForbiddenCheck(final String userid) {
        // State 0 allows lianmai if the member's silence end has passed; model 1 is then sent and
        // the 15 s no-response toast armed. Other states toast the server's tips or a fixed text
        // per state. An empty member reply means the user left.
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        LiveManager.getInstance(getActivity()).requestForbiddenCheck(userid, new LiveManager.OnForbiddenCheckListener() {
            @Override
            public void success(int state, String tips) {
                if (state == 0) {
                    //允许连麦 去查询禁言状态
                    final List<String> users = new ArrayList<>();
                    users.add(userid);
                    TIMGroupManager.getInstance().getGroupMembersInfo(mRoomId, users, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
                        @Override
                        public void onError(int i, String s) {
                            CommonUtils.showShortToast(getActivity(), "请求该用户信息失败，请重试");
                        }

                        @Override
                        public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                            if (timGroupMemberInfos != null && timGroupMemberInfos.size() > 0) {
                                long untilTime = timGroupMemberInfos.get(0).getSilenceSeconds();
                                // 禁言截止时间未过，不能连麦
                                if (untilTime > 0 && System.currentTimeMillis() / 1000 <= untilTime) {
                                    CommonUtils.showShortToast(getActivity(), "该用户被禁言，不能连麦");
                                } else {
                                    //发起连麦请求
                                    LianmaiManager.getInstance().sendLianmaiModel(userid, mRoomId, 1,
                                            new LianmaiManager.LianmaiMessageCallBack() {
                                                @Override
                                                public void onSuccess(TIMMessage timMessage) {
                                                    lianmaiHandler.postDelayed(runnable, 15000L);
                                                    CommonUtils.showShortToast(getActivity(), "发送连麦请求成功，等待对方接受");
                                                }

                                                @Override
                                                public void onError(int i, String s) {

                                                }
                                            });
                                }
                            } else {
                                CommonUtils.showShortToast(getActivity(), "对方已退出直播间");
                            }
                        }
                    });

                } else {
                    if (TextUtils.isEmpty(tips)) {
                        if (state == 1) {
                            CommonUtils.showShortToast(getActivity(), "该用户为系统黑名单不能连麦");
                        } else if (state == 2) {
                            CommonUtils.showShortToast(getActivity(), "该用户因违规被下架不能连麦");
                        } else if (state == 3) {
                            CommonUtils.showShortToast(getActivity(), "功能即将开启，敬请期待");
                        } else {
                            CommonUtils.showShortToast(getActivity(), "该用户权限异常无法连麦");
                        }
                    } else {
                        CommonUtils.showShortToast(getActivity(), tips);
                    }
                }
            }

            @Override
            public void failed() {
                CommonUtils.showShortToast(getActivity(), "查询用户禁播状态失败，暂时不能连麦");
            }
        });
    }


    /**
     * Enter-room failures need no handling here.
     */
    @Override
    public void onGetLiveDataFailed(JSONObject object) {

    }


    /**
     * Runs on the heartbeat timer's thread every interval. A reply with a non-zero Code, or a
     * failure, forces the host out with a 5-second dialog. Only initHost starts this timer, and
     * the task returns early for viewers anyway.
     */
    private class HeartBeatTask extends TimerTask {
        @Override
        public void run() {
            Log.i("LiveTAG", "HeartBeatTask " + mHostId);
            if (!isHost()) {
                //观众不处理心跳
                return;
            }
            LiveManager.getInstance(getActivity()).heartBeater(mRoomId, mOriginGroupId, mLiveIsPrivate, new LiveManager.OnGetLiveDataListener() {
                @Override
                public void onGetLiveDataSuccess(JSONObject jsonObject) {
                    if (jsonObject != null) {
                        int code = jsonObject.optInt("Code");
                        if (code != 0) {
                            forceQuitRoom("网络异常，直播间已关闭！", 5);
                        }
                    }
                }

                @Override
                public void onGetLiveDataFailed(JSONObject jsonObject) {
                    forceQuitRoom("网络异常，直播间已关闭！", 5);
                }
            });

        }
    }

    /**
     * Matches the tapped option by its text against the strings set in showReportPopupWindow. The
     * four reasons report as types 1–4; cancel only closes.
     */
    public class PopClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String roomId = mRoomId;
            String text = ((TextView) v).getText().toString();
            if (text.equals(getString(R.string.chat_setting_yellowing))) {
                handleReport(1, roomId);
                reportPopup.dismiss();
            } else if (text.equals(getString(R.string.chat_setting_politically_sensitive_topics))) {
                handleReport(2, roomId);
                reportPopup.dismiss();
            } else if (text.equals(getString(R.string.chat_setting_advertising_or_harassing))) {
                handleReport(3, roomId);
                reportPopup.dismiss();
            } else if (text.equals(getString(R.string.chat_setting_other))) {
                handleReport(4, roomId);
                reportPopup.dismiss();
            } else if (text.equals(getString(R.string.cancel))) {
                reportPopup.dismiss();
            }
        }
    }
}
