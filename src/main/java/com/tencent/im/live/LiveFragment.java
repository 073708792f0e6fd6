package com.tencent.im.live;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.dazhihui.LogoutListener;
import com.android.dazhihui.ui.screen.dialog.LiveBusinessDialog;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.MarqueeTextView;
import com.android.dazhihui.ui.widget.WrapContentHeightViewPager;
import com.android.dazhihui.ui.widget.roundedratioimageview.RoundedRatioImageView;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.RedPacketCountdownBean;
import com.android.statusbar.widget.StatusBarHeightView;
import com.tencent.avsdk.widget.DanMuContainView;
import com.tencent.im.activity.personalhome.FriendRequestUtil;
import com.tencent.im.adapter.LiveGroupMemberAdapter;
import com.tencent.im.adapter.RedPacketCountdownAdapter;
import com.tencent.im.bean.EffectVo;
import com.tencent.im.lianmai.TCVideoViewMgr;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.lianmai.view.GuestLianmaiDialog;
import com.tencent.im.lianmai.view.HostLianmaiDialog;
import com.tencent.im.live.adapter.ChatMsgListAdapter;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.live.listener.TRTCCloudListenerImpl;
import com.tencent.im.live.model.LiveMemberModel;
import com.tencent.im.live.view.HorizontalListView;
import com.tencent.im.live.widget.GiftPlayView;
import com.tencent.im.live.widget.PopupWindowGiftView;
import com.tencent.im.live.widget.TextMsgInputDialog;
import com.tencent.im.live.widget.ViewPagerFragment;
import com.tencent.im.model.ChatEntity;
import com.tencent.im.view.notice.CloseLiveView;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class LiveFragment extends ViewPagerFragment implements
        View.OnClickListener,
        LogoutListener,
        TCVideoViewMgr.OnLianmaiChanageListener,
        LianmaiStatusListener,
        LiveManager.OnGetLiveDataListener,
        ILiveMsg, CloseLiveView, TIMGroupEventListener {

    /**
     * Public so other screens can start a request with it; the remaining codes are used only here.
     * All must stay distinct so each result can be routed back to the right request.
     */
    public static final int REQUEST_REDPAKCET = 0X01;
    private final int REQUEST_REDPAKCET_DETAIL = 0x02;
    private final int REQUEST_MESSAGE_HOST = 0x03;
    private final int REQUEST_MESSAGE_VIEWER = 0x04;
    private final int REQUEST_HEAD_HOST = 0x05;
    private final int REQUEST_HEAD_VIEWER = 0x06;
    private final int REQUEST_LIVE_LIST_PAY = 0x07;
    private final int REQUEST_LIVE_PUBLISH = 0x08;

    private int Grade, EffectId, Star;
    private boolean isHost;
    private String name;
    private TextView name_tv,tip_tv;
    private TextView cancel_tv;
    private RoundedRatioImageView head_iv;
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

    private FriendRequestUtil friendRequestUtil;

    private int times;
    private boolean isBind;

    private View popupView;
    private PopupWindow popupWindow;
    private String tip, money;
    private int paytype, broadcast;
    private boolean isGotoAdv;

    private TextSwitcher viewSwitcher;
    private TranslateAnimation animation;
    private float curPosX;
    private float posX;
    private DanMuContainView danMuContainView;
    private ImageView iv_close;
    private ImageView ivBg;
    private RelativeLayout rl_effect_enter;
    private TextView tv_effect_nickname;
    private TextView tv_effect_desc;
    private LottieAnimationView lottie_member_enter;
    private View v_effect_line_top;
    private View v_effect_line_bottom;
    private Animation mEffectAnimation;
    private EffectVo mEffectVo;
    private String enterMsg;
    private boolean mVipEnterAnimate;
    private GuestLianmaiDialog guestLianmaiDialog;
    private TextView tvRecommend;
    public Button btAttention;

    /** 设置红包倒计时相关 */
    private RelativeLayout rl_vp_container;
    private WrapContentHeightViewPager vp_countdown;
    private ImageView iv_countdown;
    private LinearLayout ll_vp_dot;
    private ImageView iv_member_avatar_open;
    private TextView tv_member_avatar_close;
    private RedPacketCountdownAdapter countdownAdapter;
    private ArrayList<RedPacketCountdownBean> mCountdownList;
    private ImageView star_iv1;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private LinearLayout ll_gray;
    private RelativeLayout ll_effect_name;
    private LinearLayout.LayoutParams ll_params;
    private View view1;
    private View view2;
    private View view3;

    private boolean isFinishing;
    private boolean isFinishPressed;
    private BaseDialog forceQuitDialog;

    /**
     * Created once with the fragment; a java.util.Timer cannot be reused after cancel(), so
     * cancelling it ends scheduling for this instance.
     */
    private final Timer mTimer = new Timer();//计时器
    private TimerTask mTimerTask;//计时任务
    private boolean mBoolRefreshLock = false;
    private boolean mBoolNeedRefresh = false;
    private ArrayList<ChatEntity> mTmpChatList = new ArrayList<>();

    private TRTCCloud trtcCloud;
    private TRTCCloudListenerImpl trtcListener;
    private TRTCCloudDef.TRTCParams trtcParams;
    private int hd;
    private String streamID;
    private TXCloudVideoView mRenderView;
    private PopupWindow moreMenuPopwindow;
    private View giftView;
    private ArrayList<ChatEntity> mArrayListChatEntity;
    private ChatMsgListAdapter mChatMsgListAdapter;

    //大图表情礼物view
    private GiftPlayView giftPlayView;
    PopupWindowGiftView mPopupWindowGiftView;

    private ImageView ivLiveMore;
    private ImageView ivLiveLandscape; //全屏显示
    private ImageView ivLiveMute; //静音控制
    private ImageView ivLivePublic;
    private TextView tvLiveLandscape;
    private TextView tvLiveMute;
    private MarqueeTextView tvLiveTitle;
    private ImageView ivLiveGift;
    private RelativeLayout rlLiveLandscape;
    private ImageView ivLiveMin;
    private ImageView ivLiveShare;
    public String mRoomId;     //房间号
    private View reportPopupWindow;
    private String report_url;
    private ListView mListViewMsgItems;
    private RelativeLayout rlListContainer;
    private LinearLayout llLiveMessageInput;
    private TextMsgInputDialog inputMsgDialog;

    private boolean mCameraFront;//摄像头
    private PopupWindow mAttentionPopupWindow;
    private RelativeLayout mRlLianmaiContainer;
    private RelativeLayout mRlLianmaiHorizontalContainer;
    private RelativeLayout mRlLianmaiCountContainer;
    private TextView mTvLianmaiCount;

    protected TCVideoViewMgr mVideoViewMgr;
    private int moreViewHeight, playerWidth;
    private int mMsgInputType;
    private String mMsgInputContent = "";

    private LinearLayout mLlVideoContainer;
    private LinearLayout mLlVideoHorizontalContainer;
    private boolean mIsScreenLandscape;
    private ImageView mIvTriangle;
    private ImageView mIvTriangleHorizontal;

    private ArrayList<LiveMemberModel> mAllEnterMemberList = new ArrayList<>();
    private ArrayList<LiveMemberModel> mEffectMemberList = new ArrayList<>();
    private ArrayList<LiveMemberModel> mAllTopMemberList = new ArrayList<>();
    private ArrayList<LiveMemberModel> mTopRobotList = new ArrayList<>();
    /**
     * Page size for member list requests, separate from LIST_MAX_SIZE, which caps the local
     * display queues.
     */
    private final int MEMBER_LIST_SIZE = 20;
    private final int LIST_MAX_SIZE = 1000;
    private boolean mNeedRefreshMemberList;
    private LiveGroupMemberAdapter mIMMemberListAdapter;

    private HostLianmaiDialog mHostLianmaiDialog;
    private HostLianmaiDialog mAttentionAddFriendDialog;
    private PopupWindow mAwardPopupWindow;
    private boolean isAwardPopupWindowShowed;
    private boolean mNeedShowAwardPop = true;
    private int mAwardIndex;
    private JSONArray robots;
    private int robotTotal;
    private JSONArray awardMsg;
    private JSONArray awardTime;
    private int awardShowingTime = 5;
    private Timer mAwardTimer;
    private TimerTask mAwardTimerTask;
    private String mHostId;
    private GroupSetManager mGroupSetManager;
    private BaseDialog mDialog;
    private boolean isSubMode;
    private boolean isFit;
    private int attentionTime = 30;
    private int attentionShowingTime = 5;
    private long membersCount;
    private TextView tvMembers;
    private boolean isSmallVideo;
    private String mLiveLabelString;
    private BaseDialog publicDialog;

    private long mStartTime;
    private Timer mHearBeatTimer;
    private HeartBeatTask mHeartBeatTask;
    private LiveMsgImpl mLiveMsgImp;

    private CircleImageView mHeadIcon;
    private TextView mHostNameTv;
    private TextView mTvCoinsGain;
    private RelativeLayout rl_live_avatar;
    private RelativeLayout mRlAuth;
    private TextView mAuthCompany;
    private LinearLayout mAuthOther;
    private TextView tv_title;
    private String mRankUrl;

    private LinearLayout mBeautySettings;
    private SeekBar mBeautyBar;
    private SeekBar mWhiteBar;
    private TextView mBeautyConfirm;
    private int mBeautyRate;
    private int mWhiteRate;
    private int mPreBeautyRate;
    private int mPreWhiteRate;

    private static final String TAG = "LiveTAG";

    static public boolean returnLiveActivity = false;
    private LiveBusinessDialog liveBusinessDialog;

    private Handler finishHandler = new Handler();

    private
    @SuppressLint("HandlerLeak")
    Handler mMemberHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages can still arrive after the fragment is detached; without this check the
            // views and getActivity() used below would belong to a dead screen.
            if(getActivity() == null || !LiveFragment.this.isAdded()){
                return;
            }
            // The three message codes each reschedule themselves, so each acts as a repeating
            // timer for as long as its message keeps arriving; the cycle ends only when the
            // fragment is gone (the check above) or the messages are removed.
            switch (msg.what) {
                case SHOW_MEMBER_ENTER:
                    // Trims the backlog once it passes LIST_MAX_SIZE, keeping only the newest
                    // LIST_MAX_SIZE / 2 entries. With 1001 queued members, subList(0, 501) is
                    // dropped and 500 remain. removeAll drops every element equal to one in the
                    // sublist, so a duplicate that also appears in the kept tail is removed as
                    // well.
                    if(mAllEnterMemberList.size() > LIST_MAX_SIZE){
                        try {
                            // The sublist is a view over the list it came from, so it is only used
                            // by removeAll here; any structural change to mAllEnterMemberList
                            // before this call would make the view throw, which the catch absorbs.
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
                            // The text is built into the switcher's next view and then set through
                            // setText, so the switcher's own in/out animation plays between
                            // consecutive names.
                            TextView nextView = (TextView)viewSwitcher.getNextView();
                            TextView textView = buildText(nextView, member);
                            viewSwitcher.setText(textView.getText());
                        }
                        // Removes the shown entry by equality, not by index; if an equal model is
                        // queued twice, the first one equal to it goes, which is the head just
                        // shown.
                        mAllEnterMemberList.remove(member);
                    } else {
                        // Queue is empty: the ticker fades out instead of keeping the last name on
                        // screen.
                        if(viewSwitcher != null && viewSwitcher.getVisibility() == View.VISIBLE) {
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                            alphaAnimation.setDuration(500);
                            viewSwitcher.setAnimation(alphaAnimation);
                            viewSwitcher.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Clearing pending copies before rescheduling keeps exactly one
                    // SHOW_MEMBER_ENTER loop alive even if the message was also posted from
                    // elsewhere; otherwise each extra post would start another 1.5 s loop.
                    removeMessages(SHOW_MEMBER_ENTER);
                    // Each tick shows at most one entering member, so a backlog of n names takes
                    // about n × 1.5 s to drain.
                    mMemberHandler.sendEmptyMessageDelayed(SHOW_MEMBER_ENTER, PERIOD_REFRESH_MEMBER_ENTER);
                    break;
                case REFRESH_MEMBER_LIST:
                    // The member list and present count are refetched only when something marked
                    // them stale, at most once every 5 s; the flag is cleared first so changes
                    // flagged during the fetch trigger another round.
                    if (mNeedRefreshMemberList) {
                        mNeedRefreshMemberList = false;
                        getMemberList();
                        getPresentCount();
                    }
                    // Same single-loop rule as above, on a 5 s period.
                    removeMessages(REFRESH_MEMBER_LIST);
                    mMemberHandler.sendEmptyMessageDelayed(REFRESH_MEMBER_LIST, PERIOD_REFRESH_MEMBER_LIST);
                    break;
                case SHOW_MEMBER_EFFECT:
                    // Same trimming as the enter queue: above 1000 effect entries, everything but
                    // the last 500 is discarded so a burst of arrivals cannot grow the list
                    // without bound.
                    if(mEffectMemberList.size() > LIST_MAX_SIZE){
                        try {
                            List<LiveMemberModel> subList = mEffectMemberList.subList(0, mEffectMemberList.size() - LIST_MAX_SIZE / 2);
                            mEffectMemberList.removeAll(subList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if(mEffectMemberList.size() > 0) {
                        LiveMemberModel member = mEffectMemberList.get(0);
                        // One entrance effect per 4 s tick, so effects never overlap even when
                        // many members arrive at once.
                        showEffect(member);

                        mEffectMemberList.remove(member);
                    }
                    // Same single-loop rule, on a 4 s period.
                    removeMessages(SHOW_MEMBER_EFFECT);
                    mMemberHandler.sendEmptyMessageDelayed(SHOW_MEMBER_EFFECT, PERIOD_REFRESH_MEMBER_EFFECT);
                    break;
                default:
                    break;
            }
        }
    };

    private Handler lianmaiHandler = new Handler();

    // 对方未响应时的提示
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            CommonUtils.showShortToast(getActivity(), "对方无响应，请稍后再试");
        }
    };

    /**
     * Message codes for mMemberHandler. Each must be distinct because removeMessages relies on
     * them to cancel only its own loop.
     */
    private static final int SHOW_MEMBER_ENTER = 1;
    private static final int SHOW_MEMBER_EFFECT = 3;
    private static final int REFRESH_MEMBER_LIST = 2;
    /**
     * Periods in milliseconds for the three member loops.
     */
    private static final int PERIOD_REFRESH_MEMBER_ENTER = 1500;
    private static final int PERIOD_REFRESH_MEMBER_EFFECT = 4000;
    private static final int PERIOD_REFRESH_MEMBER_LIST = 5000;

    private HorizontalListView hlvMember;
    /**
     * Shortest gap, in milliseconds, between list refreshes.
     */
    private static final int MINFRESHINTERVAL = 500;
    private String mLiveTitle;
    private int mInterval;
    private String mLiveLabel;
    private String mOriginGroupId;
    private int mLiveIsPrivate;
    private String mHostAvatar;
    private String mHostName;
    private AudioManager mAudioManager;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusListener;
    private TextView mTvLianmaiCountHorizontal;
    private RelativeLayout mRlLianmaiCountHorizontalContainer;

    private String shareUrl;
    private boolean bEnableAudio = true;

    /**
     * Ten minutes, expressed in seconds.
     */
    private int playback = 10*60;

    private final Timer mAttentionTimer;
    private TimerTask mAttentionTimerTask;
    private Timer mClearScreenTimer;
    private TimerTask mClearScreenTimerTask;
    private int mLiveType;

    private RelativeLayout rl_widget;
    private String liveTypeName;
    private RedEnvelopeManager redEnvelopeManager;
    private RelativeLayout rl_rp_container;
    private StatusBarHeightView statusBarHeightView;
    private RelativeLayout rlHostName;
    private BaseDialog awardDialog;


    private boolean lianmaiIsShow = true;



    /**
     * Arguments for a viewer. isHost is false, so none of the host-only keys (beauty, price,
     * camera, definition) are set and readers must tolerate their absence.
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
     * Arguments for the broadcaster. actualPrice is stored under "paytype" and definition under
     * "liveHd", so readers must use those keys rather than the parameter names.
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
}
