package com.tencent.im.ui;
import android.content.BroadcastReceiver;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.CirclePageIndicator;
import com.android.dazhihui.ui.widget.CircleWaveView;
import com.android.dazhihui.ui.widget.DrawerLayout;
import com.android.dazhihui.ui.widget.NoPreloadViewPager;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.RedPacketCountdownBean;
import com.tencent.avsdk.widget.DanMuContainView;
import com.tencent.im.adapter.GroupLivingAdapter;
import com.tencent.im.adapter.GroupVideoAdapter;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.adapter.RedPacketCountdownAdapter;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.helper.MessageListPanelHelper;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.lianmai.view.GuestLianmaiDialog;
import com.tencent.im.listener.OnItemClickListener;
import com.tencent.im.listener.StockChangeListener;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.live.listener.TRTCCloudListenerImpl;
import com.tencent.im.model.Container;
import com.tencent.im.util.GroupStockManager;
import com.tencent.im.utils.VoiceTrans;
import com.tencent.im.view.IncomingMsgPrompt;
import com.tencent.im.view.InputPanel;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IMMessageListPanelEx implements View.OnClickListener,
        LianmaiStatusListener, ILiveMsg, TIMGroupEventListener {
    private static final String TAG = "IMMessageListPanelEx";
    private static final String LIVE_TAG = "LIVE_TAG";
    /**
     * Static, so the cached pair outlives any single panel instance and is shared by every panel
     * in the process. The String half identifies which Bitmap is held.
     */
    private static Pair<String, Bitmap> background;
    /**
     * Final and not initialised here, so every constructor must assign it exactly once before
     * returning.
     */
    private final int LAST_MESSAGE_NUM;
    /**
     * Final and not initialised here, so each constructor must give it a value; the compiler
     * rejects any path that leaves it unset.
     */
    private final int MAX_MESSAGE_NUM;

    private RecyclerView messageListView;
    private IMMsgAdapter adapter;
    LinearLayoutManager msgLayoutManager;
    private IncomingMsgPrompt incomingMsgPrompt;
    private View rootView;
    int rootViewVisibleHeight;
    private ImageView listviewBk;
    protected DrawerLayout bottomDrawerLayout;
    public Container container;
    private DanMuContainView danMuContainView;
    private View pagerlayout;
    private View rootView2;
    private TIMConversation conversation;

    private List<Message> items, itemsBackup;

    private List<Message> tipsItems;

    /**
     * Defaults to false, so the tip items are hidden until this is switched on.
     */
    private boolean showTips = false;

    /**
     * A java.util.Timer runs its tasks on its own background thread. Any view update made from
     * videoTimerTask therefore has to be posted back to the main thread.
     */
    private Timer videoTimer;
    private CircleImageView video_img;
    private ImageView video_image;
    private CircleWaveView wave_video, wave;

    private RelativeLayout zhibo_layout, video_layout;
    private CircleImageView zhibo_image;
    /**
     * Same threading rule as videoTimer: tasks scheduled on this timer do not run on the UI
     * thread.
     */
    private Timer liveTimer;
    private TimerTask liveTimerTask;

    private IMMessageFragment.TypingCallBack callBack;
    private LinearLayout mGoupAitLayout;
    /**
     * Static and mutable, shared by every panel. ArrayList is not synchronized, so reads and
     * writes are expected to stay on one thread.
     */
    public static List<String> showNoticeGroupList = new ArrayList<>();
    private ImageView group_tips_btn;
    private LinearLayout group_tips_layout;
    private ImageView group_notice;
    private List<VideoGroupInfo.VideoInfoItem> mVideoList;
    private List<GroupStockManager.LiveResult> livingList;
    boolean msgInOnScreen;
    private TextView group_tips_content;
    private TIMMessage group_tips_tim;
    int duration;
    private TimerTask videoTimerTask;
    private int time;
    private boolean recordOnly;
    private VoiceTrans voiceTrans;
    private boolean remote;
    /**
     * Defaults to false.
     */
    private boolean isTemp = false;
    private CircleImageView header, shopheader;
    private TextView shopname;
    private RelativeLayout shop_layout;
    public String shopUrl;
    private LinearLayout ll_vp_dot;
    private LinearLayout service_layout;
    private ImageView service_image;
    private TextView service_name;
    private RelativeLayout groupmenber_layout;
    private LinearLayout renci_layout;
    private TextView renshu, renci;
    private ImageView shouqi;
    protected CirclePageIndicator middleCirclePageIndicator;

    private long mStartTime, membersCount;
    /**
     * Compare the message
     */
    private static Comparator<Message> comp = new Comparator<Message>() {
        @Override
        public int compare(Message arg0, Message arg1) {
            // The raw difference of two long timestamps is reduced to its sign instead of being
            // cast to int, so large gaps cannot overflow or truncate into the wrong order. Equal
            // timestamps compare as 0, so messages sent in the same second keep the order a stable
            // sort leaves them in.
            long l = arg0.getMessage().timestamp() - arg1.getMessage().timestamp();
            return l == 0 ? 0 : (l < 0 ? -1 : 1);
        }
    };
    /**
     * Static map shared across panels. HashMap is not synchronized, so concurrent writers on
     * different threads could corrupt it.
     */
    public static HashMap<String, String> groupNameMap = new HashMap<>();
    private LinearLayout group_vip_layout;
    private List<String> mData;
    private TIMGroupSelfInfo selfInfo;
    private BaseDialog mDialog;
    Message lastMeaasge;
    private TRTCCloud trtcCloud;
    private TRTCCloudDef.TRTCParams trtcParams;
    private TRTCCloudListenerImpl trtcListener;
    private LiveMsgImpl mLiveMsgImp;
    private String mPersonal;
    /**
     * Whether it is a stock group
     */
    private boolean isStockGroup;
    private StockChangeListener stockChangeListener;
    private ChatPopupWindow.OnChildClickListener onChildClickListener;
    private int mLiveIndex;
    /**
     * paging anchor
     */
    private Message msgStartToLoadMore = null;
    /**
     * Starts at 0 before any page has been fetched.
     */
    private int msgStartSize = 0;
    /**
     * Starts false, meaning no message request is in flight when the panel is built.
     */
    private boolean isGetingMessage = false;
    private boolean firstLoad;
    boolean msgNotEnough;
    private int mVideoIndex;
    private int mLivingIndex;
    private String mLivingHornHostId;
    private String mLivingHornRoomId;
    private RedEnvelopeManager redEnvelopeManager;
    private PermissionRequester permissionUtil;
    public boolean isGroupToOpenLive;

    //red envelope countdown
    private ViewPager vp_countdown, vp_video;
    private RelativeLayout rl_vp_container, rl_vp_video;
    public RelativeLayout rl_vp_living;
    private RedPacketCountdownAdapter countdownAdapter;
    private GuestLianmaiDialog guestLianmaiDialog;

    private Runnable scrollRunnable;
    private BroadcastReceiver receiver;
    private ArrayList<GroupStockManager.LiveResult> liveList;
    private GroupLivingAdapter groupLivingAdapter;
    private String c2CNotifyType;
    /**
     * Defaults to 0 for both coordinates until they are first written.
     */
    float touch_x, touch_y;
    private int newMessageCount;
    public boolean showDialog;
    BaseDialog closeDialog;
    private String mRoomId;
    private int unread;
    long unreadNum;
    private List<Integer> aitMessages;
    private boolean isSubMode;
    private String mHostId;
    private boolean mIsCloseVideo;
    /**
     * Final, so the observer registered with the adapter must be created in the constructor and is
     * never swapped afterwards. The same instance can then be unregistered later.
     */
    private final RecyclerView.AdapterDataObserver observer;
    private OnItemClickListener listener;
    boolean needLoadMore;
    List<String> identifiers;
    List<Message> tempList;
    private ImageView iv_countdown;
    long lastRequestMsgTime;
    /**
     * Separate Handler field. A Handler posts to the Looper it is bound to when created.
     */
    private Handler loopHandler;

    private TIMMessageRevokedListener timMessageRevokedListener;
    private MessageListPanelHelper.LocalMessageObserver incomingLocalMessageObserver;
    private boolean isNeedShowAit;
    String serviceLink = null;
    private int unreadMessageNum;
    private DataSetObserver dataSetObserver;
    protected ViewPager noticepager;
    protected PagerAdapter middlePagerAdapter;
    private LinearLayout notice_layout;
    int noticeHeight;
    GroupSetManager groupSetManager;
    GroupSetManager.HandleCallBack noticeCallback;
    private ImageView point;
    private int mVideoIconIndex;
    String noticeName;
    String noticeImageUrl;
    String noticeLink;
    private InputPanel.MutiSelectPresenter presenter;
    private int hd;
    TIMCallBack timCallBack;
    private boolean hideLiving;
    private StockVo mStockVo;
    public boolean isInitLiving;
    /**
     * Handler field. A Handler posts to the Looper it is bound to when created.
     */
    private Handler uiHandler;
    private boolean isSwithLiving;
    private ImageView iv_living_left;
    private ImageView iv_living_right;
    private NoPreloadViewPager vp_living;
    boolean groupStockChecked;
    String groupPageId;
    String oldgroupPageId;
    List<String> pageids;
    private GroupVideoAdapter mVideoAdapter;
    private TXCloudVideoView mRenderView;
    public static final String MSG_PLAY_PROP_CARD = "playPropCard";
    private Message propCardMessage;
    private Message latestPropCardMessage;
    private ImageView img_living_close;
    private ImageView img_living_min;
    private boolean isGoToLiveActivity;
    private boolean closeByUser;
    private boolean showBBSEntrance;
    boolean desrory;
    /**
     * Retries for fetching the message list. It starts at 0 because ints default to zero.
     */
    private int retryGetMessageListTimes;
    /**
     * Not final and not initialised here, so it reads 0 until some code assigns it.
     */
    private int MAX_RETRY_GET_MESSAGE_LIST_TIMES;
    TIMMessage lastRequestMsg;
    LottieAnimationView lottieAnimationView;
    private int robotTotal;

    private ArrayList<RedPacketCountdownBean> mCountdownList;
    private String MSG_PLAYED_GIFT;

}
