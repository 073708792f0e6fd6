/*
 * Drives one conversation's chat list and, for groups, a strip of extras above it: a notice and
 * shop pager, live and video entry icons, a delayed-red-envelope pager and an embedded live
 * window. Messages reach the adapter's items list by three paths: 30-message pages (server, then
 * local store) through updateMessage, pushes through getMessage(TIMMessage) and onIncomingMessage,
 * and local sends through sendMessage and onMsgSend. The host constructs the panel, which runs
 * init, and forwards onResume, onPause, onStop and onDestroy. Live playback runs initLiving,
 * startEnterRoom and enterRoom, then TRTC callbacks, with isSwithLiving and isGoToLiveActivity
 * choosing what onExitRoom does next.
 */
package com.tencent.im.ui;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.GiftDownloadManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.huixinhome.FriendsRedManager;
import com.android.dazhihui.ui.huixinhome.GroupTipMessageConfigManager;
import com.android.dazhihui.ui.huixinhome.PYQInteractiveRedManager;
import com.android.dazhihui.ui.huixinhome.model.GroupTipMessageConfigVo;
import com.android.dazhihui.ui.huixinhome.model.LiveGroupInfo;
import com.android.dazhihui.ui.huixinhome.model.VideoGroupInfo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.StockVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.stock.BBSActivity;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.CirclePageIndicator;
import com.android.dazhihui.ui.widget.CircleWaveView;
import com.android.dazhihui.ui.widget.DrawerLayout;
import com.android.dazhihui.ui.widget.NoPreloadViewPager;
import com.android.dazhihui.ui.widget.ToastMaker;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.DzhLog;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GlideCacheUtil;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.RedPacketCountdownBean;
import com.android.dazhihui.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnotra.permission.PermissionHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.Util.ClipboardUtil;
import com.tencent.Util.HtmlTextViewUtil;
import com.tencent.Util.ModifyGroupSet;
import com.tencent.avsdk.widget.DanMuContainView;
import com.tencent.avsdk.widget.DanMuView;
import com.tencent.im.activity.GroupTipsActivity;
import com.tencent.im.activity.IMShareSelectFriendActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.activity.RPReceivedActivity;
import com.tencent.im.activity.VipGroupActivity;
import com.tencent.im.activity.WatchVideoActivity;
import com.tencent.im.activity.personalhome.HuixinPersonalScreen;
import com.tencent.im.adapter.BaseFetchLoadAdapter;
import com.tencent.im.adapter.GroupLivingAdapter;
import com.tencent.im.adapter.GroupTipsAdapter;
import com.tencent.im.adapter.GroupVideoAdapter;
import com.tencent.im.adapter.IMMsgAdapter;
import com.tencent.im.adapter.IRecyclerView;
import com.tencent.im.adapter.RedPacketCountdownAdapter;
import com.tencent.im.attachment.FrozenGroupAttachment;
import com.tencent.im.attachment.GroupPageAttachment;
import com.tencent.im.attachment.GroupShowAttachment;
import com.tencent.im.attachment.HightLightAttachment;
import com.tencent.im.attachment.LiveBulletHornAttachment;
import com.tencent.im.attachment.LiveClosedByAdminAttachment;
import com.tencent.im.attachment.LivePresentPushAttachment;
import com.tencent.im.attachment.PengyouAttachment;
import com.tencent.im.attachment.PropsAttachment;
import com.tencent.im.attachment.QuestionAndAnswerAttachment;
import com.tencent.im.attachment.RedPacketAttachment;
import com.tencent.im.attachment.RedPacketOpenedAttachment;
import com.tencent.im.attachment.UpdateLiveListAttachment;
import com.tencent.im.attachment.WechatAttachment;
import com.tencent.im.bean.GiftVo;
import com.tencent.im.bean.GroupCustom;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.bean.GroupProductData;
import com.tencent.im.constant.UserPreferences;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.fragment.VipGroupFragment;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.MessageHelper;
import com.tencent.im.helper.MessageListPanelHelper;
import com.tencent.im.helper.TeamMemberAitHelper;
import com.tencent.im.helper.VoiceBroadCastSpeechManager;
import com.tencent.im.lianmai.LianmaiManager;
import com.tencent.im.lianmai.listener.LianmaiStatusListener;
import com.tencent.im.lianmai.view.GuestLianmaiDialog;
import com.tencent.im.lianmai.view.TCMiniWindowVideoView;
import com.tencent.im.listener.OnItemClickListener;
import com.tencent.im.listener.StockChangeListener;
import com.tencent.im.live.FloatVideoWindowService;
import com.tencent.im.live.LiveActivity;
import com.tencent.im.live.LiveEnterManager;
import com.tencent.im.live.LiveManager;
import com.tencent.im.live.helper.ILiveMsg;
import com.tencent.im.live.helper.LiveMsgImpl;
import com.tencent.im.live.listener.TRTCCloudListenerImpl;
import com.tencent.im.live.model.LiveMemberModel;
import com.tencent.im.live.model.LiveUserInfo;
import com.tencent.im.media.audio.MessageAudioControl;
import com.tencent.im.model.ChatEntity;
import com.tencent.im.model.Container;
import com.tencent.im.model.GroupAttach;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.im.provider.TeamMemberDataProvider;
import com.tencent.im.util.BitmapDecoder;
import com.tencent.im.util.GroupStockManager;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.SharedPreferenceUtils;
import com.tencent.im.utils.VoiceTrans;
import com.tencent.im.view.IncomingMsgPrompt;
import com.tencent.im.view.InputPanel;
import com.tencent.im.view.MaxHeightWebView;
import com.tencent.im.view.MsgListFetchLoadMoreView;
import com.tencent.im.viewholder.MsgViewHolderBase;
import com.tencent.im.viewholder.RecyclerViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMGroupSystemElemType;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.group.TIMGroupSelfInfo;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.imsdk.ext.message.TIMMessageRevokedListener;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.MessageRevoke;
import com.tencent.qcloud.presentation.event.TIMUserConfigManager;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupAdminVo;
import com.tencent.qcloud.timchat.model.GroupTipMessage;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.Message;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.TextMessage;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.activity.TCLiveListActivity;
import com.tencent.qcloud.xiaoshipin.common.bean.TCVideoInfo;
import com.tencent.qcloud.xiaoshipin.videoeditor.bubble.utils.ScreenUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Chat message panel. Holds three lists: items (shown messages), tipsItems (group join/quit/kick
 * tips, kept apart from the list) and itemsBackup (every incoming message, whichever list it went
 * to).
 *
 * Chat-panel controller for a group conversation: it listens for live-mic ("lianmai") status,
 * live-room messages and group events, and drives the notice pager, the stock/page header and the
 * embedded live-stream pager.
 *
 * Group-chat panel that also hosts an embedded TRTC live window. It listens to co-anchor (lianmai)
 * status, live-room messages and IM group events. It keeps mRoomId/mHostId pointing at the room
 * currently shown in vp_living.
 */
public class IMMessageListPanelEx implements View.OnClickListener,
        LianmaiStatusListener, ILiveMsg, TIMGroupEventListener {
    private static final String TAG = "IMMessageListPanelEx";
    private static final String LIVE_TAG = "LIVE_TAG";
    /**
     * Process-wide cache of the last decoded chat background, keyed by file path. getBackground
     * returns the cached bitmap when the same path is asked for again, and recycles it before
     * decoding when a different path is requested, so only one background bitmap is kept alive
     * across panels.
     */
    private static Pair<String, Bitmap> background;

    private final int LAST_MESSAGE_NUM = 30;
    private final int MAX_MESSAGE_NUM = 500;

    private RecyclerView messageListView;
    private IMMsgAdapter adapter;
    LinearLayoutManager msgLayoutManager;
    private IncomingMsgPrompt incomingMsgPrompt;
    private View rootView;
    int rootViewVisibleHeight;
    private ImageView listviewBk;
    protected DrawerLayout bottomDrawerLayout;

    // 单聊或群聊
    public Container container;
    private DanMuContainView danMuContainView;
    private View pagerlayout;
    private View rootView2;
    private TIMConversation conversation;

    /**
     * items is the list the adapter is built on, so appending to or sorting it changes what the
     * adapter shows once notified. itemsBackup is appended to for every accepted message and
     * cleared only together with items; the group branch of MessageLoader takes its last element
     * as the paging anchor.
     */
    private List<Message> items, itemsBackup;
    private List<Message> tipsItems;//所有的tips消息 包括加入群聊 退出群聊和踢出群聊

    /**
     * Gate for the join/quit/kick tips banner: while it is false, showGroupTips, hideGroupTips and
     * hideAllGroupTips all leave both the banner and its small button hidden, although tipsItems
     * is still collected and its newest text is still written into the banner.
     */
    private boolean showTips = false;

    private Timer videoTimer;
    private CircleImageView video_img;
    private ImageView video_image;
    private CircleWaveView wave_video, wave;

    private RelativeLayout zhibo_layout, video_layout;
    private CircleImageView zhibo_image;
    private Timer liveTimer;
    private TimerTask liveTimerTask;

    private IMMessageFragment.TypingCallBack callBack;
    private LinearLayout mGoupAitLayout;
    public static List<String> showNoticeGroupList = new ArrayList<>();
    private ImageView group_tips_btn;
    private LinearLayout group_tips_layout;
    private ImageView group_notice;
    private List<VideoGroupInfo.VideoInfoItem> mVideoList;//群直播视频列表
    private List<GroupStockManager.LiveResult> livingList;

    boolean msgInOnScreen = true;
    private TextView group_tips_content;
    private TIMMessage group_tips_tim;
    /**
     * Length in milliseconds of the notice pager collapse and expand animations used by
     * hideNotice, showNotice and showNotice2, and of each part of their animation sets.
     */
    int duration = 450;
    private TimerTask videoTimerTask;

    /**
     * Delay in milliseconds between automatic notice pager steps; startLoop and loop message 0
     * both reschedule with this value, while initNoticepager schedules the very first step after a
     * fixed 3000 ms instead.
     */
    private int time = 5000;

    /**
     * Record-only mode: no IncomingMsgPrompt is created in init, isSessionMode returns false, and
     * when remote is also false the MessageLoader is attached for load-more as well as fetch-more.
     */
    private boolean recordOnly = false;
    private VoiceTrans voiceTrans;
    /**
     * Passed into every MessageLoader and checked by isSessionMode and initFetchLoadListener; when
     * true, only fetch-more paging is wired regardless of recordOnly.
     */
    private boolean remote = false;
    private boolean isTemp = false;
    private CircleImageView header, shopheader;
    private TextView shopname;
    private RelativeLayout shop_layout;

    public String shopUrl = "";
    private LinearLayout ll_vp_dot;
    private LinearLayout service_layout;
    private ImageView service_image;
    private TextView service_name;
    private RelativeLayout groupmenber_layout;
    private LinearLayout renci_layout;
    private TextView renshu, renci;
    private ImageView shouqi;
    protected CirclePageIndicator middleCirclePageIndicator;

    /**
     * mStartTime is the uptime stamp of the last live-room entry, zeroed once addUserTime reports
     * it. membersCount is the room's member count from group tips, added to robotTotal for the
     * viewer label.
     */
    private long mStartTime, membersCount;
    /**
     * Compare the message
     */
    private static Comparator<Message> comp = new Comparator<Message>() {
        @Override
        public int compare(Message arg0, Message arg1) {
            // The long difference is reduced to -1, 0 or 1 rather than cast to int, so two
            // timestamps far apart cannot overflow into the wrong sign. Ties return 0, and because
            // Collections.sort is stable, messages with equal timestamps keep their existing
            // relative order.
            long l = arg0.getMessage().timestamp() - arg1.getMessage().timestamp();
            return l == 0 ? 0 : (l < 0 ? -1 : 1);
        }
    };
    /**
     * Static map from group id to a display name, read by sendTextMessageToLiveRoom to tag
     * forwarded text with its source group. A group with no entry forwards the original message
     * object unchanged.
     */
    public static HashMap<String, String> groupNameMap = new HashMap<>();
    private LinearLayout group_vip_layout;

    /**
     *轮播条目内容
     */
    private List<String> mData = new ArrayList<>();
    /**
     * This user's membership record in the group, filled by getSelfInfo. sendGroupTipMessage
     * requires role 400 here before it posts a tip, and getRoleType reports 0 until the first
     * response has arrived.
     */
    private TIMGroupSelfInfo selfInfo;
    private BaseDialog mDialog;
    Message lastMeaasge = null;
    /**
     * Non-null while this panel holds the shared TRTC instance. closeLiving and the LiveActivity
     * hand-off in onExitRoom null it, after which switchLiving, recoveryTopView and
     * startVideoSmallService do nothing until enterRoom runs again.
     */
    private TRTCCloud trtcCloud;
    private TRTCCloudDef.TRTCParams trtcParams;
    private TRTCCloudListenerImpl trtcListener;
    /**
     * Room message handler created by enterRoom for the current room; it sends the join (1) and
     * leave (6) group commands and is destroyed and nulled by closeLiving and the LiveActivity
     * hand-off.
     */
    private LiveMsgImpl mLiveMsgImp;
    private String mPersonal;
    /**
     * Whether it is a stock group
     */
    private boolean isStockGroup;
    private StockChangeListener stockChangeListener;

    // 消息长按菜单的点击处理
    private ChatPopupWindow.OnChildClickListener onChildClickListener = new ChatPopupWindow.OnChildClickListener() {
        @Override
        public void onItemClick(View view, String action, final Message message, RecyclerViewHolder holder) {
            // Actions arrive as fixed label strings from the long-press popup; any label not
            // matched falls to default and does nothing. Most branches first log a numeric
            // analytics event through statisticsUserAction before acting.
            switch (action) {
                case "\u64a4\u56de": {
                    // Own messages are revoked through the SDK on their own conversation and the
                    // branch breaks. Anyone else's message falls through to the server-side group
                    // recall below, which is keyed by the message sequence number rather than the
                    // message object.
                    if (message.isSelf()) {
                        Functions.statisticsUserAction("", 20508);
                        message.getMessage().getConversation().revokeMessage(message.getMessage(), new TIMCallBack() {
                            @Override
                            public void onError(int code, String desc) {
                                // Error codes 10031 and 6223 select a different toast from every
                                // other failure; on any error the list and local store are left
                                // untouched.
                                if (code != 10031 && code != 6223) {
                                    Toast.makeText(container.activity, "\u6d88\u606f\u64a4\u56de\u5931\u8d25",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(container.activity,
                                            "\u53d1\u9001\u65f6\u95f4\u8d85\u51fa2\u5206\u949f\u7684\u6d88\u606f,\u4e0d\u53ef\u64a4\u56de",
                                            Toast.LENGTH_LONG).show();
                                }
                            }

                            @Override
                            public void onSuccess() {
                                // On success the original is removed from the local store and the
                                // list, then a local tip is saved in the conversation under the
                                // original sender and appended, so the removed row is replaced by
                                // a notice instead of vanishing silently.
                                deleteItem(message, true);
                                HightLightAttachment attachment = new HightLightAttachment();
                                attachment.setText("\u4f60\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");
                                CustomMessage tipMessage = new CustomMessage(CustomMessage.Type.CUSTOM_TIP, attachment);
                                conversation.saveMessage(tipMessage.getMessage(), message.getSender(), true);
                                onMsgSend(tipMessage);
                                // Reports the newest remaining row to the conversation-list event
                                // bus so its preview updates; with one row or none it reports null
                                // instead.
                                MessageEvent.getInstance().onNewMessage(items.size() > 1
                                        ? items.get(items.size() - 1).getMessage() : null);
                            }
                        });
                        break;
                    }
                    // 撤回他人的群消息
                    GroupSetManager manager = new GroupSetManager(container.activity);
                    List<String> seqList = new ArrayList<>();
                    seqList.add("" + message.getMessage().getSeq());
                    // The recall request carries the group id and the message's sequence as a
                    // one-element string list. Only a result code other than "0" is reported, with
                    // a toast; on success this branch leaves the list unchanged.
                    manager.requestGroupRecall(message.getMessage().getConversation().getPeer(), seqList,
                            new GroupSetManager.HandleCallBack() {
                                @Override
                                public void handleResult(String code, String result) {
                                    if (!code.equals("0")) {
                                        Toast.makeText(container.activity, "\u64a4\u56de\u5931\u8d25",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                    Functions.statisticsUserAction("", 21110);
                    break;
                }
                case "\u5220\u9664":
                    // Deletion removes the message from the local store and the adapter;
                    // isRelateTime true lets the adapter recompute time headers around the gap.
                    Functions.statisticsUserAction("", 20507);
                    deleteItem(message, true);
                    break;
                case "\u4e3e\u62a5":
                    container.proxy.showReportWindow(message);
                    break;
                case "\u591a\u9009":
                    Functions.statisticsUserAction("", 20759);
                    // Switches every row into selection mode and redraws, then collapses the input
                    // panel and asks the host for the multi-select menu, whose buttons call
                    // presenter.forwardMsg and presenter.deleteMsg.
                    adapter.setMutiSelectMode(true);
                    adapter.notifyDataSetChanged();
                    container.proxy.shouldCollapseInputPanel();
                    container.proxy.shouldShowMutiSelectMenu();
                    break;
                case "\u8f6c\u53d1":
                    Functions.statisticsUserAction("", 20510);
                    // Stored in MessageHelper as the forward source before any branch below opens
                    // the share screen.
                    MessageHelper.getInstance().setRevokeSourceMessage(message.getMessage());
                    // Chooses the last flag passed to IMShareSelectFriendActivity.startActivity.
                    // It is true, with extra event 21275, for text, image, video and
                    // question-and-answer custom messages in a group, and in any session for
                    // custom types GROUP_MESSAGE_TEXT, RobotMsgDefineText, CUSTOM_UGSV_VIDEO and
                    // CUSTOM_UGSV_LIVE_BACK. Every other case breaks out with false. Example: a
                    // text message in a one-to-one chat takes the !isCustom branch and opens with
                    // false.
                    if (container.sessionType != TIMConversationType.Group
                            || !(message instanceof TextMessage) && !(message instanceof ImageMessage)
                            && !(message instanceof VideoMessage) && (!(message instanceof CustomMessage)
                            || ((CustomMessage) message).getType() != CustomMessage.Type.CUSTOM_QUESTION_AND_ANSWER)) {
                        // Reached only when the message is outside the group
                        // text/image/video/question-answer set; the two custom text types skip
                        // both inner branches and fall through to the true call below.
                        boolean isCustom = message instanceof CustomMessage;
                        if ((!isCustom || ((CustomMessage) message).getType() != CustomMessage.Type.GROUP_MESSAGE_TEXT)
                                && (!isCustom || ((CustomMessage) message).getType() != CustomMessage.Type.RobotMsgDefineText)) {
                            if (!isCustom) {
                                IMShareSelectFriendActivity.startActivity(container.activity, 4, "", "", "", "", true, false);
                                break;
                            }
                            CustomMessage customMessage = (CustomMessage) message;
                            if (customMessage.getType() != CustomMessage.Type.CUSTOM_UGSV_VIDEO
                                    && customMessage.getType() != CustomMessage.Type.CUSTOM_UGSV_LIVE_BACK) {
                                IMShareSelectFriendActivity.startActivity(container.activity, 4, "", "", "", "", true, false);
                                break;
                            }
                        }
                    }
                    Functions.statisticsUserAction("", 21275);
                    IMShareSelectFriendActivity.startActivity(container.activity, 4, "", "", "", "", true, true);
                    break;
                case "\u590d\u5236":
                    // Copies the message summary rather than its raw elements, so rich or custom
                    // messages copy whatever text getSummary produces for them.
                    ClipboardUtil.clipboardCopyText(container.activity, message.getSummary());
                    break;
                case "\u8f6c\u6587\u5b57":
                    Functions.statisticsUserAction("", 20509);
                    onVoiceToText(message);
                    break;
                case "\u9759\u97f3\u64ad\u653e":
                    WatchVideoActivity.startAndNoVoice(container.activity, message);
                    break;
                case "\u4fdd\u5b58":
                    // Saving applies only to video messages received from others; own videos and
                    // all other types ignore the action silently.
                    if (message instanceof VideoMessage && !message.isSelf()) {
                        downloadAndSaveVideo((VideoMessage) message);
                    }
                    break;
                case "\u542c\u7b52\u64ad\u653e":
                    // update=false switches audio to the earpiece for this playback without
                    // persisting the preference, and onResume restores the saved setting. The
                    // holder is cast to MsgViewHolderBase, so this action only works on rows whose
                    // holder extends it.
                    setEarPhoneMode(true, false);
                    ((MsgViewHolderBase) holder).onItemClick();
                    break;
                case "\u56de\u590d":
                    // Text replies prefill the input with the summary and sender.
                    // Question-and-answer messages prefer the attachment text, then the question,
                    // and show a toast when both are empty. Every other type leaves the input
                    // alone.
                    if (message instanceof TextMessage) {
                        container.proxy.showInputPanel(true, message.getSummary(), message.getSender());
                        break;
                    }
                    if (message instanceof CustomMessage
                            && ((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_QUESTION_AND_ANSWER) {
                        QuestionAndAnswerAttachment attachment = (QuestionAndAnswerAttachment) message.getAttachment();
                        if (!TextUtils.isEmpty(attachment.getText())) {
                            container.proxy.showInputPanel(true, attachment.getText(), message.getSender());
                            break;
                        }
                        if (!TextUtils.isEmpty(attachment.getQuestion())) {
                            container.proxy.showInputPanel(true, attachment.getQuestion(), message.getSender());
                            break;
                        }
                        Toast.makeText(container.activity, "\u4e0d\u80fd\u56de\u7b54\u7a7a\u95ee\u9898\u54e6",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Index in livingList of the live icon the rotating timer last showed; initLiving opens that
     * room, onResume copies it into mLivingIndex, and the manager close dialog reads it to decide
     * whether the broadcast can be closed.
     */
    private int mLiveIndex;// 默认 0
    /**
     * paging anchor
     */
    private Message msgStartToLoadMore = null;
    /**
     * Last visible adapter position captured when a page is requested; updateMessage scrolls to
     * the new batch size plus this value so the reader stays on the row they were looking at.
     */
    private int msgStartSize = 0;
    /**
     * Re-entry guard for getLocalMessageList: set before the local query and cleared in both
     * callbacks, on the duplicate-anchor return and in refreshMessageDataList. While set, further
     * calls return at once.
     */
    private boolean isGetingMessage = false;
    /**
     * True until the first doScrollToBottom. While true, getLocalMessageList arms @-mention
     * scanning and updateMessage always jumps to the bottom after the batch.
     */
    private boolean firstLoad = true; // 是否第一次加载
    boolean msgNotEnough = true;
    private int mVideoIndex;// 默认 0
    private int mLivingIndex;// 默认 0
    private String mLivingHornHostId;//关注喇叭点击直播间hostid
    private String mLivingHornRoomId;//关注喇叭点击直播间roomid
    /**
     * Created on the first refreshCountdown and reused for every later delayed-red-packet query.
     */
    private RedEnvelopeManager redEnvelopeManager;
    private PermissionRequester permissionUtil;

    /**
     * Set by the host when this group opens an internal live room; onStop keeps isInitLiving while
     * it is true, and onResume clears it after a return from live.
     */
    public boolean isGroupToOpenLive;//内部群跳转直播间标志

    //red envelope countdown
    private ViewPager vp_countdown, vp_video;
    private RelativeLayout rl_vp_container, rl_vp_video;
    /**
     * Container of the embedded live window; null until initLiving runs, which is why many callers
     * check it before touching visibility.
     */
    public RelativeLayout rl_vp_living;
    private RedPacketCountdownAdapter countdownAdapter;//延时红包adapter
    private GuestLianmaiDialog guestLianmaiDialog;

    // 滚动到列表底部
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Shared instance so scrollBottom can cancel a pending copy; repeated calls within 200
            // ms collapse into one scroll to the adapter's bottom data position.
            if (messageListView != null && adapter != null) {
                messageListView.scrollToPosition(adapter.getBottomDataPosition());
            }
        }
    };


    /**
     * Registered in init and unregistered in onDestroy. A "GroupSetChange" broadcast refreshes the
     * member cache, names and grades, and this user's group role, which may in turn post a tip.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action reaching this receiver is ignored; the filter only registers this
            // one.
            if (intent.getAction().equals("GroupSetChange"))
            {
                getGroupMembers();
                getSelfInfo();
            }
        }
    };
    private ArrayList<GroupStockManager.LiveResult> liveList;
    private GroupLivingAdapter groupLivingAdapter;
    /**
     * Notification mode passed with every sendMessage call; setC2CNotifyType replaces the default
     * "1".
     */
    private String c2CNotifyType = "1";
    float touch_x, touch_y;

    /**
     * Rows that arrived after getInitInfo set unread, counted by observer and added to unread when
     * sizing the bottom drawer.
     */
    private int newMessageCount; // 新消息数目
    public boolean showDialog = false;
    BaseDialog closeDialog;
    /**
     * Room id of the live window currently shown, also the TRTC room number and the live IM group
     * id. Empty means no room, which stops sendTextMessageToLiveRoom.
     */
    private String mRoomId;

    /**
     * -1 means getInitInfo has not run yet, which keeps observer from counting new rows.
     * getMessageListBase replaces any value at or below zero with 30 before fetching.
     */
    private int unread = -1;

    long unreadNum = 0;

    /**
     * Positions, within the first fetched batch, of messages that @-mention this user; filled once
     * on the first load and read by the @ jump button.
     */
    private List<Integer> aitMessages = null; // 我被@消息列表
    /**
     * Whether the host is being rendered from its sub stream; startVideoSmallService stops the
     * matching view and passes the flag to the floating window.
     */
    private boolean isSubMode;//是否为辅流播放模式
    private String mHostId;
    /**
     * Set when the user closes the short-video pager, which stops setGroupLiveList from reopening
     * it automatically.
     */
    private boolean mIsCloseVideo;//群直播视频是否被关闭


    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver(){
        // -1 until the first onChanged, which only records the current count so the initial fill
        // is never counted as new messages.
        private int lastCount = -1;
        @Override
        public void onChanged() {
            int count = 0;
            if(adapter != null) {
                count = adapter.getItemCount();
            }

            if(lastCount == -1) {
                lastCount = count;
            }
            // Counts growth only after unread was set and the list is larger than both unread and
            // the previous count. Example: unread 2, previous count 10 and new count 12 add 2 to
            // newMessageCount.
            if(unread >= 0 && count > unread && count > lastCount) {
                newMessageCount += (count - lastCount);
            }
            lastCount = count;
            // Every change is forwarded to the single observer installed by registerObserver,
            // whether or not anything was counted this time.
            if(dataSetObserver != null) {
                dataSetObserver.onChanged();
            }
        }
    };

    private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemChildClick(IRecyclerView recyclerView, View view, int position) {
        }

        @Override
        public void onItemClick(IRecyclerView recyclerView, View view, int position) {
        }

        @Override
        public void onItemLongClick(IRecyclerView recyclerView, View view, int position) {
        }
    };

    boolean needLoadMore = false;
    /**
     * Sender ids awaiting a batched member-info lookup. updateMessage clears and refills it per
     * batch, getMessage(TIMMessage) appends unknown senders, and getGroupMembersInfo empties it
     * right after issuing the request.
     */
    List<String> identifiers = new ArrayList<>();

    /**
     * Reused one-element buffer for handing a single pushed message to onIncomingMessage; it is
     * cleared before each use.
     */
    List<Message> tempList = new ArrayList<>();
    private ImageView iv_countdown;
    long lastRequestMsgTime = 0;
    // 0：公告轮播到下一条；1：隐藏公告；2：显示公告栏；100：拉取发送者的群成员信息
    private Handler loopHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(android.os.Message msg) {
            // Once onDestroy sets desrory every pending message is dropped, which also ends the
            // self-rescheduling pager loop for good.
            if (desrory){
                return false;
            }
            int currentItem;
            switch (msg.what) {
                case 0:
                    int nextPage;
                    // Advances one page and wraps from the last index to 0, then schedules itself
                    // again after time ms. Example: with two pages the shown index goes 0, 1, 0, 1
                    // every 5 seconds.
                    int totalPage = mData.size() - 1;
                    currentItem = noticepager.getCurrentItem();
                    if (currentItem != totalPage) {
                        nextPage = currentItem + 1;
                    } else {
                        nextPage = 0;
                    }
                    noticepager.setCurrentItem(nextPage);
                    loopHandler.sendEmptyMessageDelayed(0, (long) time);
                    break;
                case 1 :
                    hideNotice();
                    break;
                case 2:
                    pagerlayout.setVisibility(View.VISIBLE);
                    shouqi.setVisibility(View.VISIBLE);
                    break;
                case 100:
                    // Fired 5 seconds after getMessage(TIMMessage) queued an unknown sender. Each
                    // push schedules its own delivery; the first one looks up every queued id and
                    // clears the list, so later ones find it empty and return.
                    Log.e("IMMessageListPanelEx", "incoming msg sender");
                    getGroupMembersInfo(identifiers);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    // 对方撤回消息：移除原消息并插入一条撤回提示
    private TIMMessageRevokedListener timMessageRevokedListener = new TIMMessageRevokedListener() {
        @Override
        public void onMessageRevoked(TIMMessageLocator locator) {
            // Removes only the first row whose extension matches the locator, then stops; a revoke
            // for a message not in items has no effect here.
            for (int i = 0; i < items.size(); i++) {
                Message message = items.get(i);
                if (!message.getMessageExt().checkEquals(locator)) {
                    continue;
                }
                message.setRevoked(true);
                adapter.deleteItem(message, true);
                HightLightAttachment attachment = new HightLightAttachment();
                attachment.setRevoked(true);
                if (conversation.getType() == TIMConversationType.Group) {
                    // Group revokes prefer the sender's group name card and fall back to the
                    // profile name; one-to-one chats use the profile name. Own messages use a
                    // fixed self label instead of either name.
                    String nameCard = TeamMemberDataProvider.getNameCard(container.account, message.getSender());
                    if (TextUtils.isEmpty(nameCard)) {
                        attachment.setText((message.isSelf() ? "\u4f60" : UserInfo.getInstance().getName(message.getSender()))
                                + "\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");
                    } else {
                        attachment.setText((message.isSelf() ? "\u4f60" : nameCard)
                                + "\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");
                    }
                } else {
                    attachment.setText((message.isSelf() ? "\u4f60" : UserInfo.getInstance().getName(message.getSender()))
                            + "\u64a4\u56de\u4e86\u4e00\u6761\u6d88\u606f");
                }
                CustomMessage tipMessage = new CustomMessage(CustomMessage.Type.CUSTOM_TIP, attachment);
                // The tip is saved in the local store under the original sender and appended as a
                // row, then the conversation list is told about the newest remaining message.
                conversation.saveMessage(tipMessage.getMessage(), message.getSender(), true);
                onMsgSend(tipMessage);
                MessageEvent.getInstance().onNewMessage(items.size() > 1
                        ? items.get(items.size() - 1).getMessage() : null);
                break;
            }
        }
    };

    private MessageListPanelHelper.LocalMessageObserver incomingLocalMessageObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onAddMessage(Message message) {
            // Only messages whose sender equals container.account are appended; anything else
            // posted through the helper is ignored by this panel.
            if (message != null && container.account.equals(message.getMessage().getSender())) {
                onMsgSend(message);
            }
        }

        @Override
        public void onClearMessages(String account) {
            // Clearing wipes the shown list, the backup and, in groups, the tips, then
            // fetchMoreEnd marks paging finished so a pull-down does not reload what was just
            // cleared.
            items.clear();
            itemsBackup.clear();
            if (container.sessionType == TIMConversationType.Group) {
                tipsItems.clear();
            }
            refreshMessageList();
            // Passing null adds nothing; true tells the adapter there is nothing more to fetch.
            adapter.fetchMoreEnd(null, true);
        }
    };

    /**
     * Set on the first load when the conversation had unread messages; updateMessage consumes it
     * once to scan that batch for @-mentions.
     */
    private boolean isNeedShowAit = false; // 是否需要显示@按钮
    String serviceLink = null;

    /**
     * Unread count captured on the first load; the @ jump uses it to convert a batch index into a
     * list position and returns without scrolling while it is 0.
     */
    private int unreadMessageNum = 0;
    private DataSetObserver dataSetObserver;
    protected ViewPager noticepager;
    protected PagerAdapter middlePagerAdapter;
    private LinearLayout notice_layout;
    int noticeHeight;
    GroupSetManager groupSetManager;
    GroupSetManager.HandleCallBack noticeCallback;
    private ImageView point;
    private int mVideoIconIndex;

    String noticeName = "";
    String noticeImageUrl = "";
    String noticeLink = "";

    // 多选模式下的转发与删除
    private InputPanel.MutiSelectPresenter presenter = new InputPanel.MutiSelectPresenter() {
        @Override
        public void forwardMsg() {
            // Both actions work on the selection list held by MessageHelper and do nothing when it
            // is empty.
            if (MessageHelper.getInstance().getRevokeSourceMessageList().size() > 0) {
                Functions.statisticsUserAction("", 20510);
                IMShareSelectFriendActivity.startActivity(container.activity, 4, "", "", "", "", true);
            }
        }

        @Override
        public void deleteMsg() {
            if (MessageHelper.getInstance().getRevokeSourceMessageList().size() > 0) {
                Functions.statisticsUserAction("", 20507);
                // Each selected message is removed from the local store and the adapter, then the
                // shared selection is cleared so a second tap cannot delete anything again.
                for (Message message : MessageHelper.getInstance().getRevokeSourceMessageList()) {
                    IMMessageListPanelEx.this.deleteItem(message, true);
                }
                MessageHelper.getInstance().clearMessageList();
            }
        }
    };

    /**
     * Video quality switch read by setTRTCCloudParam: 1 selects the higher resolution id and 1200
     * kbps, any other value the lower id and 550 kbps.
     */
    private int hd = 0;

    TIMCallBack timCallBack = new TIMCallBack() {
        @Override
        public void onError(int i, String s) {
            Log.d("LIVE_TAG", "quitGroup timCallBack onError i:" + i + ",s:" + s);
            // The callback nulls its own field after the first result, so later quiteLiveGroup
            // calls pass a null callback to quitGroup and their results go unlogged.
            timCallBack = null;
        }

        @Override
        public void onSuccess() {
            Log.d("LIVE_TAG", "quitGroup timCallBack onSuccess");
            timCallBack = null;
        }
    };

    /**
     * Set only when hideTopView hid a visible live box, so recoveryTopView restores what it hid
     * and nothing the user closed.
     */
    private boolean hideLiving = false;
    private StockVo mStockVo;
    public boolean isInitLiving;//是否已经进行直播初始化
    private Handler uiHandler;
    /**
     * Set when the user pages to another room; onExitRoom then re-enters the new room after one
     * second instead of tearing down. onStop and exitLiving clear it.
     */
    private boolean isSwithLiving;//是否正在切换直播
    private ImageView iv_living_left;
    private ImageView iv_living_right;
    private NoPreloadViewPager vp_living;
    /**
     * Set once initTeamStockHeaderInfo has run; from then on onResume also refreshes the linked
     * page ids on every resume.
     */
    boolean groupStockChecked = false;
    String groupPageId = null;
    String oldgroupPageId = null;
    List<String> pageids = new ArrayList<>();
    private GroupVideoAdapter mVideoAdapter;
    private TXCloudVideoView mRenderView;//资源位互动直播窗口
    public static final String MSG_PLAY_PROP_CARD = "playPropCard";
    /**
     * Newest prop card not yet animated, chosen by updateMessage and left out of that batch's rows
     * until playPropCard plays it and marks it.
     */
    private Message propCardMessage;
    /**
     * Newest prop card already marked as played; an unplayed card older than this one is listed as
     * a normal row instead of becoming the candidate.
     */
    private Message latestPropCardMessage;
    private ImageView img_living_close;
    private ImageView img_living_min;
    /**
     * Set when this panel's own room exit should lead into LiveActivity: onExitRoom then opens the
     * room, and the next onStop keeps the live IM group membership and resets the flag.
     */
    private boolean isGoToLiveActivity;//第一次撞进直播间标志
    /**
     * Set by exitLiving; initLiving returns at once while it is true, until a tap on the live icon
     * clears it.
     */
    private boolean closeByUser;

    private boolean showBBSEntrance = false;
    /**
     * Set only in onDestroy; checked by loopHandler and initTRTC so late callbacks do not touch a
     * torn-down panel.
     */
    boolean desrory = false;
    private int retryGetMessageListTimes = 0;
    /**
     * Retry cap for local fetches on an Invalid conversation; the counter is never reset, so it
     * bounds those retries over the whole life of the panel.
     */
    private int MAX_RETRY_GET_MESSAGE_LIST_TIMES = 3;
    /**
     * Anchor of the previous local fetch; a new request with the same message id is refused so the
     * fetch-more view does not loop on the same page.
     */
    TIMMessage lastRequestMsg;
    LottieAnimationView lottieAnimationView;
    /**
     * Robot viewer count for the current room, from getRobotList and robot enter/exit events;
     * added to membersCount for the viewer label.
     */
    private int robotTotal;

    /**
     * Backing list of the delayed red packet adapter, created by initCountdown and cleared and
     * refilled on every refreshCountdown response.
     */
    private ArrayList<RedPacketCountdownBean> mCountdownList;

    /**
     * Marker written into a message's custom string once its gift animation has played, so history
     * reloads and later pushes skip the animation.
     */
    private String MSG_PLAYED_GIFT = "playedgift";



    public void startLoop() {
        // Auto-paging is pointless with one page or none, so both start and stop return early
        // then.
        if (mData.size()<=1){
            return;
        }
        this.loopHandler.sendEmptyMessageDelayed(0, (long) this.time);
    }

    public void stopLoop() {
        if (mData.size()<=1){
            return;
        }
        this.loopHandler.removeMessages(0);
    }

    public IMMessageListPanelEx(Container container, final View rootView, Message anchor, boolean recordOnly, boolean remote, boolean isTemp) {
        this.container = container;
        this.rootView = rootView;

        this.recordOnly = recordOnly;
        this.remote = remote;
        this.isTemp = isTemp;
        // All view lookup, listener registration and the first data fetch happen in init, so the
        // panel is usable as soon as the constructor returns.
        init(anchor);
    }
    public IMMessageListPanelEx(Container container, final View rootView, boolean recordOnly, boolean remote) {
        // Opens at the newest messages, with no anchor, as a non-temporary session.
        this(container, rootView, null, recordOnly, remote, false);
    }

    public void onResume() {
        // Re-applies the stored earpiece preference without writing it back, undoing any one-off
        // switch made from the long-press menu.
        setEarPhoneMode(UserPreferences.isEarPhoneModeEnable(), false);
        // Paired with the removal in onStop, so remote revokes are only applied while the screen
        // is visible.
        MessageRevoke.getInstance().addTIMMessageRevokedListener(timMessageRevokedListener);
        if (container.sessionType == TIMConversationType.Group) {
            getGroupAdministrator();
            queryGroupNotice();
            // Page ids are refreshed only after the stock header has been set up once; before
            // that, initTeamStockHeaderInfo fetches them itself.
            if (groupStockChecked) {
                getGroupPageAccid();
            }
        }


        Log.d("LIVE_TAG", "onResume");
        // When returning from the live screen into this group, the embedded window is rebuilt
        // after one second on the room whose icon was last shown.
        if (LiveManager.getInstance(container.activity).isBackToGroupLiving()) {
            // A missing handler returns from the whole method, so the flag reset and the video
            // pager resume below are skipped too.
            if (uiHandler == null) return;
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("LIVE_TAG", "onResume 进入直播间");
                    // initLiving opens mLiveIndex, while the pager listener and switchLiving use
                    // mLivingIndex; copying keeps both on the same room.
                    mLivingIndex = mLiveIndex;
                    initLiving(livingList);
                    LiveManager.getInstance(container.activity).setBackToGroupLiving(false);
                }
            }, 1000);

            // Cleared whenever the back-to-group flag was set, so the next onStop treats the live
            // window like any other.
            isGroupToOpenLive = false;
            Log.d("LIVE_TAG", "onResume isGroupToOpenLive置为false");
        }

        // Resumes the short-video pager only when it was built and is showing.
        if (rl_vp_video != null && vp_video.getVisibility() == View.VISIBLE && mVideoAdapter != null) {
            mVideoAdapter.onResume();
        }
    }

    public void onPause() {
        // Any voice clip playing from this list stops when the screen loses focus.
        MessageAudioControl.getInstance().stopAudio();
        // Stopping the icon timer also nulls liveList, so the next setGroupLiveList after resuming
        // is not treated as unchanged and restarts the timer.
        cancelLiveTimer();
    }

    public void onStop() {
        MessageRevoke.getInstance().removeTIMMessageRevokedListener(timMessageRevokedListener);
        // While the floating live window service runs, the live session belongs to it: the revoke
        // listener is removed but no live state is touched.
        boolean isOpen = CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), container.activity);
        if (isOpen) {
            return;
        }
        isSwithLiving = false;
        // isInitLiving stays true when leaving for a group-internal live room or on the first
        // entry into LiveActivity, so coming back does not re-initialise the window.
        if (!isGroupToOpenLive && !isGoToLiveActivity) {//内部直播间不置为false
            isInitLiving = false;
            Log.d("LIVE_TAG", "onStop isInitLiving置为false");
        }

        // The first trip into LiveActivity keeps membership of the room's IM group; any other stop
        // leaves it.
        if (isGoToLiveActivity) {//第一次进直播间不退出群
            isGoToLiveActivity = false;
        } else {
            quiteLiveGroup();
        }
        if (rl_vp_living != null) {
            rl_vp_living.setVisibility(View.GONE);
            zhibo_layout.setVisibility(View.VISIBLE);
        }

        // exitRoom leads to the onExitRoom callback, where watch time is recorded; the listener
        // reference is dropped here.
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            if (trtcListener != null) {
                trtcListener = null;
            }
            LiveManager.sTime = System.currentTimeMillis();
        }

        if (rl_vp_video != null && vp_video.getVisibility() == View.VISIBLE && mVideoAdapter != null) {
            mVideoAdapter.onPause();
        }
    }

    public void onDestroy() {
        registerObservers(false);
        // Must run once only: unregistering a receiver that is not registered throws, so onDestroy
        // cannot safely be repeated.
        container.activity.unregisterReceiver(receiver);
        MessageHelper.getInstance().clearMessageList();
        // Blocks further loop-handler messages and any later initTRTC from a pending callback.
        desrory = true;
        // The shared TRTC instance and the service connection are released only when neither
        // LiveActivity nor the floating window still uses them.
        if (!CommonUtils.isActivityExisted(LiveActivity.class, container.activity)
                && !CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), container.activity)) {
            TRTCCloud.destroySharedInstance();
            LiveManager.getInstance(container.activity).destroyServiceConnection();

        }
        // Dropped so robot and member callbacks, which check for null, stop updating it.
        groupLivingAdapter = null;
        if (mVideoAdapter != null)
            mVideoAdapter.onDestroy();
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }
    }

    public boolean onBackPressed() {
        // Passing null to removeCallbacksAndMessages removes every pending runnable, including the delayed
        // live re-entry. The handler is created in init, so this assumes init has already run.
        uiHandler.removeCallbacksAndMessages(null);
        // Audio always stops on back; the press is consumed only when the voice-to-text view was
        // open and gets hidden here.
        MessageAudioControl.getInstance().stopAudio();
        if (voiceTrans != null && voiceTrans.isShow()) {
            voiceTrans.hide();
            return true;
        }
        return false;
    }

    public void reload(Container container, Message anchor) {
        // Only container changes; the conversation opened in init is kept, and the list is cleared
        // and refilled from the newest local messages.
        this.container = container;
        if (adapter != null)
            adapter.clearData();
        // A fresh loader carries the new anchor for the next fetch-more; the local fetch itself
        // starts from the newest message.
        initFetchLoadListener(anchor);
        getLocalMessageList(null);
    }

    public void resetAdapterViewFromMutiMode() {
        adapter.setMutiSelectMode(false);
        adapter.notifyDataSetChanged();
    }

    private void init(Message anchor) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("GroupSetChange");

        container.activity.registerReceiver(receiver, intentFilter);
        // Resolved once here; later code recreates it only after error codes that leave it
        // Invalid.
        conversation = TIMManager.getInstance().getConversation(container.sessionType,
                container.account);

        // The sync is requested before initListView builds items and the adapter.
        getMessageListSync(null);
        if (container.sessionType == TIMConversationType.Group) {
            //获取自己在群里的属性
            getSelfInfo();
            // the group's members, for their names and the @ picker
            getGroupMembers();
        } else {
            //获取会话内用户的用户属性
            getUserDetailInfo(container.account);
        }
        // Builds items, itemsBackup, the adapter and every header view; later steps in init read
        // these fields.
        initListView(anchor);

        // Created after the list view, so IncomingMsgPrompt and all delayed posts run on the
        // thread that constructed the panel.
        uiHandler = new Handler();

        // Record-only panels get no new-message prompt, so onIncomingMessage only scrolls or does
        // nothing there.
        if (!recordOnly) {
            incomingMsgPrompt = new IncomingMsgPrompt(container.activity, rootView, messageListView, adapter, uiHandler);
            incomingMsgPrompt.setGroup(container.sessionType == TIMConversationType.Group);
        }

        danMuContainView = (DanMuContainView) rootView.findViewById(R.id.danmuView);
        // Tapping a red-packet bullet opens the received-packet screen for that bullet's sender
        // and order numbers; red_type 22 and red_status 0 are fixed for this entry point.
        danMuContainView.setOnAvatarClickListener(new DanMuView.OnAvatarClickListener() {
            @Override
            public void onAvatarClick(ChatEntity entity) {
                Bundle bundle = new Bundle();
                bundle.putString("identifier", entity.getId());
                String nickName = CommonUtils.getNickname(entity.getId());
                bundle.putString("nickname", nickName);
                String faceUrl = CommonUtils.getAvatar(entity.getId());
                bundle.putString("faceurl", faceUrl);
                bundle.putString("pay_orderno", entity.getPay_orderno());
                bundle.putString("pay_reqno", entity.getPay_reqno());
                bundle.putInt("red_type", 22);
                bundle.putInt("red_status", 0);

                Intent intent = new Intent(container.activity, RPReceivedActivity.class);
                intent.putExtras(bundle);
                container.activity.startActivity(intent);
            }
        });
        // Adds this panel's local-message observer; onDestroy removes it with
        // registerObservers(false).
        registerObservers(true);
    }

    private void getUserDetailInfo(String account) {
        // Fetches the peer's profile to read its UserExt custom field, whose JSON "ac" value is
        // paired with the peer id for the grade lookup.
        UserInfo.getInstance().getUserProfile(account, new UserInfo.UserInfoCallBack() {
            @Override
            public void onSuccess(final List<TIMUserProfile> timUserProfileList) {
                if (timUserProfileList != null && timUserProfileList.size() > 0) {
                    // Only the first profile is read; a missing UserExt entry skips the grade
                    // request entirely.
                    Map<String, byte[]> map = timUserProfileList.get(0).getCustomInfo();
                    byte[] UserExt = map.get("UserExt");
                    byte[] UserCert = map.get("UserCert");
                    if (UserExt != null) {
                        // Decoded with the platform default charset and parsed by Gson into
                        // UserCustomInfo.
                        String ext = new String(UserExt);
                        UserCustomInfo info = new Gson().fromJson(ext, UserCustomInfo.class);
                        String ac = info.getAc();
                        List<GroupSetManager.GroupAccount> accounts = new ArrayList<>();
                        // Two pairs are requested: the peer, with dzhID from "ac" and tencentID
                        // from the conversation id, and this user, with the own account for both
                        // ids.
                        GroupSetManager.GroupAccount groupAccount = new GroupSetManager.GroupAccount();
                        groupAccount.dzhID = ac;
                        groupAccount.tencentID = container.account;
                        accounts.add(groupAccount);

                        GroupSetManager.GroupAccount groupAccount1 = new GroupSetManager.GroupAccount();
                        groupAccount1.dzhID = HuiXinLoginManager.getInstance().getHuiXinAccount();
                        groupAccount1.tencentID = HuiXinLoginManager.getInstance().getHuiXinAccount();
                        accounts.add(groupAccount1);
                        // Results land in GroupGradeManager and trigger an adapter refresh so star
                        // badges appear.
                        getUserLevelNew(accounts);

                    }
                }


            }

            @Override
            public void onError() {

            }
        });
    }

    private void getSelfInfo() {
        TIMValueCallBack callBack = new TIMValueCallBack<TIMGroupSelfInfo>() {
            @Override
            public void onError(int i, String s) {
                Log.d("IMMessageListPanelEx", "code = " + i + ", desc = " + s);
            }

            @Override
            public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                //获取自己在群里的属性
                selfInfo = timGroupSelfInfo;
                // Tries the periodic owner tip once the role is known; this also runs on every
                // GroupSetChange refresh.
                sendGroupTipMessage();
            }
        };
        TIMGroupManager.getInstance().getSelfInfo(container.account, callBack);
    }

    ///获取群管理员
    private void getGroupAdministrator() {
        if (groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        ArrayList<String> arrGpAccs = new ArrayList<>();
        arrGpAccs.add(container.account);
        // The response is a JSON array with one entry per requested group; only a first argument
        // of "0" marks success.
        groupSetManager.getGroupAdministratorRequest(arrGpAccs, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String groupID, String adminstartor) {
                if ("0".equals(groupID)) {
                    try {
                        JSONArray object = new JSONArray(adminstartor);
                        if (object.length() > 0) {
                            for (int i = 0; i < object.length(); i++) {
                                // "admin" is itself a JSON string encoding the administrator list,
                                // so it is parsed a second time with Gson.
                                String admin = object.optJSONObject(i).optString("admin");
                                ArrayList<GroupAdminVo> groupAdminVoList = null;
                                if (!TextUtils.isEmpty(admin)) {
                                    groupAdminVoList = new Gson().fromJson(admin, new TypeToken<ArrayList<GroupAdminVo>>() {
                                    }.getType());
                                }

                                // An empty or absent list removes any cached administrators for
                                // this group rather than keeping a stale set.
                                if (groupAdminVoList != null && groupAdminVoList.size() > 0) {
                                    UserInfo.getInstance().setGroupAdministartorList(container.account, groupAdminVoList);
                                } else {
                                    UserInfo.getInstance().removeGroupAdministartorList(container.account);
                                }

                                // Page-view and unique-visitor counts are written into the
                                // counters, while the counter row itself is kept hidden.
                                JSONObject pvuv = object.optJSONObject(i).optJSONObject("pvuv");
                                int pv = pvuv.optInt("pv");
                                int uv = pvuv.optInt("uv");
                                renci_layout.setVisibility(View.GONE);
                                renci.setText(pv + "");
                                renshu.setText(uv + "");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void sendGroupTipMessage() {
        // Needs both the own role and the tip configuration; either missing means no tip this
        // time.
        if (selfInfo == null || GroupTipMessageConfigManager.getInstance().getConfigVo() == null) {
            return;
        }
        GroupTipMessageConfigVo vo = GroupTipMessageConfigManager.getInstance().getConfigVo();
        // only the group owner role sends the tip message
        if (selfInfo.getRole() != 400) {
            return;
        }
        // Past the role check; the last send time is stored per group by ModifyGroupSet and
        // compared in seconds.
        long modifyGroupTime = ModifyGroupSet.getSendTipGroupAndTime(container.account);
        long currentTime = System.currentTimeMillis();
        // cd is whole seconds since the last stored send. Example: a send two hours ago gives cd
        // 7200, so an interval of 3600 allows a new tip and an interval of 10000 does not.
        long cd = (currentTime - modifyGroupTime) / 1000;
        if (cd > vo.getInterval()) {
            List<String> strings = vo.getPrompts();
            if (strings != null && strings.size() > 0) {
                // Uniform index in 0 to size-1, since Math.random stays below 1. Example: 3
                // prompts and a random value of 0.7 give index 2.
                int index = (int) (Math.random() * strings.size());
                TIMConversation timConversation = TIMManager.getInstance().getConversation(
                        TIMConversationType.Group,
                        container.account);

                String content = strings.get(index);
                // The prompt is saved into the local group conversation with saveMessage, as if
                // from the configured accid, rather than sent.
                timConversation.saveMessage(new TextMessage(content).getMessage(), vo.getAccid(), true);
                //读取数据库消息
                timConversation.getLocalMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onSuccess(List<TIMMessage> timMessages) {
                        // Reads back the newest local message, which is the tip just saved, and
                        // announces it so conversation lists update.
                        if (timMessages != null && timMessages.size() > 0) {
                            MessageEvent.getInstance().onNewMessage(timMessages.get(0));
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                    }
                });
                // The time is stored as soon as a prompt was chosen, without waiting for the
                // read-back.
                ModifyGroupSet.saveSendTipGroupAndTime(container.account, currentTime);
            }
        }
    }

    private void initListView(Message anchor) {
        listviewBk = (ImageView) rootView.findViewById(R.id.message_activity_background);
        messageListView = (RecyclerView) rootView.findViewById(R.id.messageListView);
        bottomDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.messageActivityLayout);
        mGoupAitLayout = (LinearLayout) rootView.findViewById(R.id.group_ait_layout);
        msgLayoutManager = new LinearLayoutManager(container.activity);
        messageListView.setLayoutManager(msgLayoutManager);
        // Asks parent views not to intercept the list's touch stream.
        messageListView.requestDisallowInterceptTouchEvent(true);
        // Any touch-down on the list collapses the keyboard and emoji/more panels; returning false
        // lets scrolling and item clicks proceed normally.
        messageListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 隐藏软键盘，高级表情盘，更多盘
                    container.proxy.shouldCollapseInputPanel();
                }
                return false;
            }
        });
        messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    // 隐藏软键盘，高级表情盘，更多盘
                    container.proxy.shouldCollapseInputPanel();
                }
                // When scrolling settles, the drawer learns whether the last message is fully
                // visible, and the new-message prompt is dismissed once the bottom is reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean visible = isLastMessageVisible();
                    bottomDrawerLayout.setLastItemVisible(visible);
                    if (visible && incomingMsgPrompt != null) {
                        incomingMsgPrompt.onScrollToBottom();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    int childCount = msgLayoutManager.getChildCount();
                    int itemCount = msgLayoutManager.getItemCount();
                    int firstVisiblePosition = msgLayoutManager.findFirstVisibleItemPosition();
                    // Visible children plus the first visible position reaching the item count
                    // means a downward scroll hit the end; the drawer observer is then nudged to
                    // re-measure.
                    if (childCount + firstVisiblePosition >= itemCount) {
                        bottomDrawerLayout.getObserver().onChanged();
                    }
                }
            }
        });
        messageListView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘，高级表情盘，更多盘
                container.proxy.shouldCollapseInputPanel();
            }
        });

        messageListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter is built on this same list, so appending to or sorting items changes what it
        // shows once notified.
        items = new ArrayList<>();
        itemsBackup = new ArrayList<>();
        adapter = new IMMsgAdapter(messageListView, items, container);
        // observer counts new rows for the drawer; it is registered before any data arrives so it
        // sees the first fill and records its size.
        adapter.registerAdapterDataObserver(observer);
        adapter.setFetchMoreView(new MsgListFetchLoadMoreView());
        adapter.setLoadMoreView(new MsgListFetchLoadMoreView());
        adapter.setEventListener(new MsgItemEventListener());
        // Needs the adapter to exist, which is why the loader is installed between adapter
        // creation and setAdapter.
        initFetchLoadListener(anchor);
        messageListView.setAdapter(adapter);
        messageListView.addOnItemTouchListener(listener);

        LinearLayoutManager s = new LinearLayoutManager(container.activity);
        s.setOrientation(LinearLayoutManager.HORIZONTAL);
        group_tips_layout = (LinearLayout) rootView.findViewById(R.id.group_tips_layout);
        group_tips_content = (TextView) rootView.findViewById(R.id.group_tips_content);
        group_tips_btn = (ImageView) rootView.findViewById(R.id.group_tips_btn);

        group_vip_layout = (LinearLayout) rootView.findViewById(R.id.group_vip_layout);
        group_vip_layout.setVisibility(View.GONE);
        group_vip_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.statisticsUserAction("", 20929);
                // The BBS screen opens with type 0 when the stored stock code passes isMyHSIndex
                // and with 1 otherwise.
                boolean b=Functions.isMyHSIndex(VipGroupFragment.stockCode);
                int type;
                if (b) {
                    type = 0;
                } else {
                    type = 1;
                }
                BBSActivity.startActivity(container.activity, VipGroupFragment.stockCode, VipGroupFragment.stockName, type);
            }
        });


        // tipsItems exists only for groups; one-to-one panels keep it null.
        if (container.sessionType == TIMConversationType.Group) {
            tipsItems = new ArrayList<>();
        }
        group_tips_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTipsActivity();
            }
        });
        group_tips_btn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                jumpTipsActivity();
            }
        });
        // With showTips false the banner and its button start hidden.
        if(!showTips){
            group_tips_layout.setVisibility(View.GONE);
            group_tips_btn.setVisibility(View.GONE);
        }

        renci_layout = (LinearLayout) rootView.findViewById(R.id.renci_layout);
        renshu = (TextView) rootView.findViewById(R.id.renshu);
        renci = (TextView) rootView.findViewById(R.id.renci);
        renci_layout.setVisibility(View.GONE);
        service_layout = (LinearLayout) rootView.findViewById(R.id.service_layout);
        service_name = (TextView) rootView.findViewById(R.id.name_service);
        service_image = (ImageView) rootView.findViewById(R.id.group_service);
        service_layout.setVisibility(View.GONE);
        service_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getServiceLink();
            }
        });

        zhibo_layout = (RelativeLayout) rootView.findViewById(R.id.zhibo_layout);
        zhibo_image = (CircleImageView) rootView.findViewById(R.id.zhibo_img);
        zhibo_layout.setVisibility(View.GONE);
        zhibo_layout.setOnClickListener(this);


        video_layout = (RelativeLayout) rootView.findViewById(R.id.video_layout);
        video_image = (ImageView) rootView.findViewById(R.id.video_img);
        video_layout.setVisibility(View.GONE);
        video_layout.setOnClickListener(this);


        groupmenber_layout = (RelativeLayout) rootView.findViewById(R.id.groupmenber_layout);
        header = (CircleImageView) rootView.findViewById(com.ralviro.sdk.R.id.header);
        point = (ImageView) rootView.findViewById(com.ralviro.sdk.R.id.header);
        groupmenber_layout.setVisibility(View.GONE);
        point.setVisibility(View.GONE);
        lottieAnimationView = rootView.findViewById(R.id.lottie_play);


//预览广告page
        noticepager = (ViewPager) rootView.findViewById(R.id.noticepager);
        middleCirclePageIndicator = (CirclePageIndicator) rootView.findViewById(R.id.middle_menu);
        middleCirclePageIndicator.setRect(true);
        pagerlayout = rootView.findViewById(R.id.pagerlayout);
        pagerlayout.setVisibility(View.GONE);

//社群店铺
        shop_layout = (RelativeLayout) rootView.findViewById(R.id.shop_layout);
        shopheader = (CircleImageView) rootView.findViewById(R.id.shopheader);
        shopname = (TextView) rootView.findViewById(R.id.shopname);
        shop_layout.setVisibility(View.GONE);

        notice_layout = (LinearLayout) rootView.findViewById(R.id.notice_layout);
        group_notice = (ImageView) rootView.findViewById(R.id.group_notice);
        shouqi = (ImageView) rootView.findViewById(R.id.shouqi);
        notice_layout.setVisibility(View.GONE);
        notice_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotice();
            }
        });

        shouqi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any pending auto-collapse is cancelled and the collapse runs now.
                loopHandler.removeMessages(1);
                loopHandler.sendEmptyMessage(1);
            }
        });
    }

    private void addPagerShop() {
        // A shop page needs a shop URL. The "shop" key is added at most once, and the pager is
        // rebuilt either way.
        if (TextUtils.isEmpty(shopUrl)) {
            return;
        }
        boolean flag = false;
        for (String str : mData) {
            if (str.equals("shop")) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            mData.add("shop");
        }
        initNoticepager();
    }

    private void addPagerNotice() {
        // A notice needs text or an image; otherwise the pager is left as it is. The "notice" key
        // is added at most once.
        if (TextUtils.isEmpty(noticeName) && TextUtils.isEmpty(noticeImageUrl)) {
            return;
        }
        boolean flag = false;
        for (String str : mData) {
            if (str.equals("notice")) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            mData.add("notice");
        }
        initNoticepager();
        // Added after the rebuild, so the first notice in this process shows expanded and
        // collapses after 2 seconds, while later rebuilds for this group open collapsed. The
        // static list may hold the same id several times; only contains is checked.
        showNoticeGroupList.add(container.account);
    }

    private void initNoticepager() {
        int size = mData.size();
        // No pages: hide the pager and its collapse button and skip building an adapter.
        if (size <= 0) {
            pagerlayout.setVisibility(View.GONE);
            shouqi.setVisibility(View.GONE);
            return;
        }
        // Groups whose notice was already shown in this process start as the small notice tab;
        // others show the pager and schedule loop message 1 to collapse it after 2 seconds.
        if (showNoticeGroupList.contains(container.account)) {
            pagerlayout.setVisibility(View.GONE);
            shouqi.setVisibility(View.GONE);
            notice_layout.setVisibility(View.VISIBLE);
        } else {
            pagerlayout.setVisibility(View.VISIBLE);
            shouqi.setVisibility(View.VISIBLE);
            loopHandler.removeMessages(1);
            loopHandler.sendEmptyMessageDelayed(1, 2000);
        }
        // A new adapter is built on every call, since content changes are never notified through
        // this one.
        middlePagerAdapter = new PagerAdapter() {
            private int mChildCount = 0;

            // Content changes are shown by creating a new adapter instead.
            @Override
            public void notifyDataSetChanged() {
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }

            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view == obj;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // Pages are identified by their key in mData: "shop" builds a web page, any other
                // key builds the notice page.
                if (mData.get(position).equals("shop")) {
                    View view1 = View.inflate(IMMessageListPanelEx.this.container.activity, R.layout.group_huishop_page, null);
                    MaxHeightWebView webView_shop = view1.findViewById(R.id.webview_shop);
                    // manageUrl returns an array whose index 1 is the URL to load and index 2 a
                    // "true"/"false" login flag; a logged-out user is sent to the login screen
                    // while the page still loads.
                    String[] pagesLinks = LinkageJumpUtil.manageUrl(shopUrl, "");
                    boolean isNeedLogin = Boolean.parseBoolean(pagesLinks[2]);
                    if (isNeedLogin) {
                        if (!UserManager.getInstance().isLogin()) {
                            Intent loginIntent = new Intent(IMMessageListPanelEx.this.container.activity, LoginMainScreen.class);
                            loginIntent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                            IMMessageListPanelEx.this.container.activity.startActivity(loginIntent);
                        }
                    }
                    SensorsDataAutoTrackHelper.loadUrl(webView_shop, pagesLinks[1]);
                    container.addView(view1);
                    return view1;
                } else {
                    View view1 = View.inflate(IMMessageListPanelEx.this.container.activity, R.layout.group_notice_page, null);
                    TextView nameView = view1.findViewById(R.id.name2);
                    ImageView image = view1.findViewById(R.id.iv_image2);
                    TextView jumpview = view1.findViewById(R.id.jump2);
                    View textOpenFL = view1.findViewById(R.id.text_open_style2);
                    View jump = view1.findViewById(R.id.jumpl);
                    // Without an image the notice renders as text with a coloured prefix, and the
                    // jump link shows only when noticeLink is set. With an image, the image
                    // replaces the text and is clickable only when a link exists.
                    if (TextUtils.isEmpty(noticeImageUrl)) {
                        textOpenFL.setVisibility(View.VISIBLE);
                        nameView.setVisibility(View.VISIBLE);
                        image.setVisibility(View.GONE);
                        String text = "公告：" + noticeName;
                        SpannableString spannableString = new SpannableString(text);
                        try {
                            // Colours characters 0 to 3, the three-character prefix added just
                            // above; a parse failure leaves the text uncoloured.
                            ForegroundColorSpan blue = new ForegroundColorSpan(Color.parseColor("#486bbf"));
                            spannableString.setSpan(blue, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } catch (Exception ignored) {
                        }
                        nameView.setText(spannableString);
                        jump.setVisibility(TextUtils.isEmpty(noticeLink) ? View.GONE : View.VISIBLE);
                    } else {
                        nameView.setVisibility(View.GONE);
                        jump.setVisibility(View.GONE);
                        textOpenFL.setVisibility(View.GONE);
                        image.setVisibility(View.VISIBLE);
                        DzhLruCache.getInstance(IMMessageListPanelEx.this.container.activity).displayImage(noticeImageUrl, image);
                        if (!TextUtils.isEmpty(noticeLink)) {
                            image.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    LinkageJumpUtil.gotoPageAdv(noticeLink, IMMessageListPanelEx.this.container.activity, null, null);
                                    Functions.statisticsUserAction("", 20696);
                                    Functions.statisticsUserAction("", 21219);
                                }
                            });
                        }
                    }
                    // The text area and jump link always get a click handler; in image mode they
                    // are hidden, so only the image handler matters there.
                    textOpenFL.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LinkageJumpUtil.gotoPageAdv(noticeLink, IMMessageListPanelEx.this.container.activity, null, null);
                            Functions.statisticsUserAction("", 20696);
                            Functions.statisticsUserAction("", 21219);
                        }
                    });
                    jump.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LinkageJumpUtil.gotoPageAdv(noticeLink, IMMessageListPanelEx.this.container.activity, null, null);
                            Functions.statisticsUserAction("", 20696);
                            Functions.statisticsUserAction("", 21219);
                        }
                    });
                    container.addView(view1);
                    return view1;
                }
            }
        };
        noticepager.setAdapter(middlePagerAdapter);
        middleCirclePageIndicator.setViewPager(noticepager);
        // The indicator and auto-paging appear only with two or more pages, the first step after 3
        // seconds.
        if (size <= 1) {
            middleCirclePageIndicator.setVisibility(View.GONE);
        } else {
            middleCirclePageIndicator.setVisibility(View.VISIBLE);
            loopHandler.removeMessages(0);
            loopHandler.sendEmptyMessageDelayed(0, 3000);
        }
    }

    public void hideNotice() {
        try {
            shouqi.setVisibility(View.GONE);
            int screenWidth = ScreenUtil.getDisplayWidth();
            // Slides right by half the screen width while scaling to zero around the middle of the
            // right edge; on end the pager is hidden and the small notice tab shown.
            TranslateAnimation xtranslate = new TranslateAnimation(0f, screenWidth / 2, 0f,
                    0f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.3f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);

            alphaAnimation.setDuration(duration);
            xtranslate.setDuration(duration);
            scaleAnimation.setDuration(duration);
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(scaleAnimation);
            set.addAnimation(xtranslate);
            set.setDuration(duration);
            set.setInterpolator(new AccelerateInterpolator());
            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pagerlayout.setVisibility(View.GONE);
                    notice_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            pagerlayout.startAnimation(set);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback when the animation cannot be built: hide immediately without showing the
            // tab.
            pagerlayout.setVisibility(View.GONE);
            shouqi.setVisibility(View.GONE);
        }
        Functions.statisticsUserAction("", 21278);
    }

    public void showNotice() {
        pagerlayout.setVisibility(View.VISIBLE);
        notice_layout.setVisibility(View.GONE);
        // Measures the pager at its natural size: AT_MOST the screen width, and a very large
        // AT_MOST height so the content decides.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.screenWidth, View.MeasureSpec.AT_MOST);
        /**
         * 先测量原生尺寸
         */

        /**
         *
         * EXACTLY:一般是设置了明确的值或者是MATCH_PARENT
         *
         *  AT_MOST:表示子布局限制在一个最大值内，一般为WARP_CONTENT
         *
         * UNSPECIFIED:表示子布局想要多大就多大，很少使用
         */
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                (1 << 29) - 1, View.MeasureSpec.AT_MOST);

        pagerlayout.measure(widthMeasureSpec, heightMeasureSpec);
        pagerlayout.getMeasuredWidth();
        // The measured height becomes the animation target; the height is then driven from 0 up to
        // it.
        noticeHeight = pagerlayout.getMeasuredHeight();

        ValueAnimator animator = ValueAnimator.ofInt(0, noticeHeight);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (int) animation.getAnimatedValue();
                // Each frame writes the height into the layout params and requests layout; the
                // final value leaves the pager fixed at the measured height.
                pagerlayout.getLayoutParams().height = h;
                pagerlayout.requestLayout();
            }
        });
        animator.start();
        // After 500 ms loop message 2 re-shows the pager and its collapse button.
        loopHandler.sendEmptyMessageDelayed(2, 500L);
        Functions.statisticsUserAction("", 21277);
    }

    public void showNotice2() {
        try {
            shouqi.setVisibility(View.GONE);
            int width = ScreenUtil.getDisplayWidth() / 2;
            // Reverse of hideNotice: slides in from half the screen width while growing and fading
            // in around the middle of the right edge.
            TranslateAnimation mTranslateAnimation = new TranslateAnimation(
                    width, 0, 0, 0);
            AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1.0f);
            ScaleAnimation mScaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f);

            mAlphaAnimation.setDuration(duration);
            mTranslateAnimation.setDuration(duration);
            mScaleAnimation.setDuration(duration);


            AnimationSet mAnimationSet = new AnimationSet(true);
            mAnimationSet.addAnimation(mScaleAnimation);
            mAnimationSet.addAnimation(mAlphaAnimation);
            mAnimationSet.addAnimation(mTranslateAnimation);
            mAnimationSet.setDuration(duration);
            mAnimationSet.setInterpolator(new DecelerateInterpolator());

            mAnimationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    pagerlayout.setVisibility(View.VISIBLE);
                    shouqi.setVisibility(View.VISIBLE);
                    notice_layout.setVisibility(View.GONE);
                }
            });
            pagerlayout.startAnimation(mAnimationSet);
        } catch (Exception e) {
            e.printStackTrace();
            pagerlayout.setVisibility(View.VISIBLE);
            shouqi.setVisibility(View.VISIBLE);
            notice_layout.setVisibility(View.GONE);
        }
    }

    public float dp2px(float dpValue) {
        if (container.activity == null) {
            // Without an activity a density of 2 is assumed and no rounding offset is added.
            return 2 * dpValue;
        }
        float scale = container.activity.getResources().getDisplayMetrics().density;
        // The 0.5 rounds to nearest when the caller truncates. Example: density 1.5 and 5 dp give
        // 7.5 + 0.5 = 8.0, which truncates to 8.
        return dpValue * scale + 0.5f;
    }

    public void jumpTipsActivity() {
            // The team id is handed over through a static field set before the screen starts.
            GroupTipsActivity.teamId = container.account;
            Intent intent1 = new Intent(container.activity, GroupTipsActivity.class);
            container.activity.startActivity(intent1);
            JSONObject json = new JSONObject();
            try {
                json.put("groupid", container.account);
                json.put("cardid", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Functions.statisticsUserAction(json.toString(), 20836);
    }

    /**
     * 显示VIP群提示
     *
     */
    public void showVipTips(boolean isShow, String key) {
        if (isShow) {
            group_vip_layout.setVisibility(View.GONE);
            // Both branches leave the VIP row hidden; only the isShow branch stores the key for
            // VipGroupActivity.
            VipGroupActivity.vipKey = key;
        } else {
            group_vip_layout.setVisibility(View.GONE);
        }
    }

    public void showGroupTips() {
        if (showTips) {
            group_tips_layout.setVisibility(View.VISIBLE);
            group_tips_btn.setVisibility(View.GONE);
        } else {
            group_tips_layout.setVisibility(View.GONE);
            group_tips_btn.setVisibility(View.GONE);
        }
    }

    public void showVipLayout(String stockCode, String stockName) {
        // Hidden unless showEntrance already ran; the stock code and name are stored either way
        // for the row's click handler.
        if (!showBBSEntrance) {
            group_vip_layout.setVisibility(View.GONE);
        }
        VipGroupFragment.stockCode = stockCode;
        VipGroupFragment.stockName = stockName;
    }

    public void showEntrance(String stockCode, String stockName) {
        showBBSEntrance = true;
        group_vip_layout.setVisibility(View.VISIBLE);
        VipGroupFragment.stockCode = stockCode;
        VipGroupFragment.stockName = stockName;
    }

    /**
     * 专家服务一块儿
     */
    public void showService(boolean needShow, boolean needExpert, boolean needSpecial) {
        // needShow can only make the service row visible, never hide it; needSpecial fetches the
        // short-video list.
        if (needShow) {
            service_layout.setVisibility(View.VISIBLE);
        }
        if (needSpecial) {
            getShortVideoList();
        }
    }

    public void showShop() {
        getGroupProduct();
    }

    public void hideGroupTips() {
        if (showTips) {
            group_tips_layout.setVisibility(View.GONE);
            group_tips_btn.setVisibility(View.VISIBLE);
        } else {
            group_tips_layout.setVisibility(View.GONE);
            group_tips_btn.setVisibility(View.GONE);
        }
    }

    public void hideAllGroupTips() {
        if (showTips) {
            group_tips_layout.setVisibility(View.GONE);
            group_tips_btn.setVisibility(View.VISIBLE);
        } else {
            group_tips_layout.setVisibility(View.GONE);
            group_tips_btn.setVisibility(View.GONE);
        }
    }

    public void setGroupTipsText(TIMMessage timMessage) {
        // Renders a single tip message through GroupTipsAdapter's summary text.
        String str = GroupTipsAdapter.getSummary(timMessage);
        group_tips_content.setText(str);
    }

    public void setGroupTipsText(List<Message> items) {

        int size = 0;
        if (items != null) {
            size = items.size();
        }
        // The list is expected to be sorted by timestamp, so its last element is the newest tip.
        if (size > 0) {
            int groupTipsId = size - 1;
            TIMMessage tempTips = items.get(groupTipsId).getMessage();
            String str = GroupTipsAdapter.getSummary(tempTips);
            group_tips_content.setText(str);
            // Compared by identity: the banner re-opens only when a different newest tip arrives,
            // not on every refresh, so a banner the user hid stays hidden until then.
            if (tempTips != group_tips_tim) {
                group_tips_tim = tempTips;
                showGroupTips();
                container.proxy.hideTips();
            }
        } else {
            hideAllGroupTips();
        }
    }

    public void setGroupTipsText(String str) {
        // A null text leaves the banner unchanged.
        if (str != null) {
            group_tips_content.setText(str);
            showGroupTips();
            container.proxy.hideTips();
        }
    }

    /**
     * 拉取消息列表基准代码
     */
    public void getMessageListBase() {
        // A zero or unset unread count, initially -1, becomes 30 so the server fetch asks for at
        // least one page.
        if (unread <= 0) {
            unread = 30;
        }
        // Only a successful server fetch triggers reloadAll; errors are ignored.
        conversation.getMessage(unread, null, new TIMValueCallBack<List<TIMMessage>>() {

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                reloadAll();
            }
        });
    }

    public void getMessageListSync(@Nullable final Message msgRecord) {
        // Read before the local fetch below, whose callback sends a read receipt.
        unreadNum = conversation.getUnreadMessageNum();
        Log.e("IMMessageListPanelEx", "Sync-conversation.getUnreadMessageNum()="+conversation.getUnreadMessageNum()+"="+ conversation.getGroupName() + "=" + conversation.getPeer());
        // Temporary users skip the local fetch and set unreadNum to 30, so the server result
        // always triggers reloadAll.
        if (container.isTempUser) {
            unreadNum = 30;
        } else {
            getLocalMessageList(null);
        }

        Log.w("IMMessageListPanelEx", "Sync-开始服务器拉取消息getMessage" + " size=" + unreadNum);
        // Pulls the 30 messages before msgRecord, or the newest when it is null, from the server.
        getMessageListServer(msgRecord,new TIMValueCallBack<List<TIMMessage>>() {

            @Override
            public void onError(int i, String s) {
                // Error 6004 on an Invalid conversation recreates it; if it is still Invalid a
                // toast is shown.
                if (i == 6004 && conversation.getType() == TIMConversationType.Invalid) {
                    conversation = TIMManager.getInstance().getConversation(container.sessionType, container.account);
                }
                if (conversation.getType() == TIMConversationType.Invalid) {
                    Toast.makeText(container.activity, "本群组已失效", Toast.LENGTH_SHORT).show();
                }

                if (adapter != null) {
                    adapter.fetchMoreFailed();
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                Log.w("IMMessageListPanelEx", "Sync-服务器拉取成功,size = " + timMessages.size());

                DzhLog.debugLog("Sync-消息-服务器拉取成功,size = " + timMessages.size());
                try {
                    // The list is rebuilt only when there were unread messages or nothing is
                    // loaded yet; otherwise the local page already shown is kept.
                    if (unreadNum > 0 || itemsBackup == null || itemsBackup.size() == 0) {
                        reloadAll();
                    }
                } catch (Exception e) {
                    // Any exception from the check also rebuilds the list.
                    reloadAll();
                }
                // Marks the conversation read once the server page is in.
                sendReceipt();
            }
        });
    }

    public void reloadAll() {
        Log.d("IMMessageListPanelEx", "Sync-reloadAll ");
        if (adapter != null) {
            adapter.clearData();
        }
        // A loader with no anchor, then a local fetch from the newest message, refills the cleared
        // adapter.
        initFetchLoadListener(null);
        getLocalMessageList(null);
    }

    /**
     * 服务器拉取历史消息
     */
    public void getMessageListServer(@Nullable final Message msgRecord, @NonNull final TIMValueCallBack<List<TIMMessage>> callback) {
        Log.w("IMMessageListPanelEx", "Sync-开始服务器拉取消息getMessage=" + (msgRecord != null ? msgRecord.getMessage() : msgRecord));
        // Page size is fixed at 30; a null record asks for the newest messages.
        conversation.getMessage(30, msgRecord != null ? msgRecord.getMessage() : null, callback);
    }


    /**
     * 服务器拉取历史消息+本地拉取历史消息
     */
    public void getMessage(@Nullable final Message msgRecord) {
        Log.w("IMMessageListPanelEx", "getMessage=服务器拉取 ,message = " + (msgRecord != null ? msgRecord.getMessage() : msgRecord));
        getMessageListServer(msgRecord, new TIMValueCallBack<List<TIMMessage>>() {

            @Override
            public void onError(int i, String s) {
                if (adapter != null) {
                    adapter.fetchMoreFailed();
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                Log.w("IMMessageListPanelEx", "Sync=服务器拉取成功,size = " + timMessages.size());


                DzhLog.debugLog("Sync=消息-服务器拉取成功,size = " + timMessages.size());
                //本地拉取历史消息
                Log.d("IMMessageListPanelEx", "服务器消息拉取成功"+"size = " + timMessages.size());
                // Only after the server page succeeds is the local store read from the same
                // anchor; a server error only flags the fetch-more view as failed.
                getLocalMessageList(msgRecord);
            }
        });
    }

    /**
     * 获取本地历史消息
     */
    private void getLocalMessageList(@Nullable final Message msgRecord) {
        Log.d("IMMessageListPanelEx", "getLocalMessageList===" + msgRecord);
        // Overlapping calls are dropped; the dropped caller's fetch-more view is released by
        // clearing mFetching.
        if (!isGetingMessage) {
            isGetingMessage = true;
        } else {
            adapter.mFetching = false;
            Log.d("IMMessageListPanelEx", "isGetingMessage");
            return;
        }
        TIMMessage msg = null;
        // Paging continues from the oldest message seen so far: when lastMeaasge is a different
        // message no newer than the requested anchor, it replaces the anchor. Example: an anchor
        // at time 1000 and lastMeaasge at 900 start the fetch from the 900 message.
        if (msgRecord != null) {
            msg = msgRecord.getMessage();
            Log.d("IMMessageListPanelEx", "msg =" + msg);
            if (lastMeaasge != null) {
                TIMMessage msgRecord1 = lastMeaasge.getMessage();
                if (msg != msgRecord1 && lastMeaasge.getMessage().timestamp() <= msg.timestamp()) {
                    Log.d("IMMessageListPanelEx", "msgRecord =" + msgRecord1);
                    msg = msgRecord1;
                }
            }
        }
        // Refuses to repeat a fetch from the same anchor id: the fetch-more view is set to status
        // 1 with mFetching true and the guard is released. A null anchor never matches, so fetches
        // from the newest always run.
        if (lastRequestMsg != null && msg != null && lastRequestMsg.getMsgId().equals(msg.getMsgId())) {
            Log.d("IMMessageListPanelEx", "msg is same " + msg);
            adapter.mFetching = true;
            if (adapter.getFetchMoreView() != null) {
                adapter.getFetchMoreView().setLoadMoreStatus(1);
            }
            isGetingMessage = false;
            return;
        } else {
            lastRequestMsg = msg;
            lastRequestMsgTime = System.currentTimeMillis();
        }

        // On the first load the unread count is kept and @ scanning is armed for updateMessage.
        if (firstLoad) {
            if (conversation.getUnreadMessageNum() > 0) {
                unreadMessageNum = (int) conversation.getUnreadMessageNum();
                isNeedShowAit = true;
            }
        }

        DzhLog.debugLog("getLocalMessage开始本地消息拉取数量=" + 30 + "  msg=" + msg);
        Log.d("IMMessageListPanelEx", "开始本地消息拉取数量= " + 30 + "--msg=" + msg);
        // 30 messages from the local store, older than msg, or the newest when msg is null.
        conversation.getLocalMessage(30, msg, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                isGetingMessage = false;
                // Error 6004 or 6013 on an Invalid conversation recreates it from the container
                // before deciding whether to retry.
                if ((code == 6004 || code == 6013) && conversation.getType() == TIMConversationType.Invalid) {
                    conversation = TIMManager.getInstance().getConversation(IMMessageListPanelEx.this.container.sessionType, container.account);
                }
                // A usable conversation is retried on the next main-loop turn without counting;
                // only an Invalid one is retried after 1 second and counted against
                // MAX_RETRY_GET_MESSAGE_LIST_TIMES.
                if (conversation.getType() != TIMConversationType.Invalid) {
                    if (uiHandler == null) {
                        uiHandler = new Handler(Looper.getMainLooper());
                    }
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getLocalMessageList(msgRecord);
                        }
                    });
                } else {
                    //无效的会话
                    if (uiHandler == null) {
                        uiHandler = new Handler(Looper.getMainLooper());
                    }
                    if (retryGetMessageListTimes < MAX_RETRY_GET_MESSAGE_LIST_TIMES) {
                        retryGetMessageListTimes++;
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getLocalMessageList(msgRecord);
                            }
                        }, 1000);
                    }
                }
                // Failure is reported to the fetch-more view; exceptions from that call are
                // swallowed.
                if (adapter != null) {
                    try {
                        adapter.fetchMoreFailed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> localmessage) {
                isGetingMessage = false;
                Log.d("IMMessageListPanelEx", "本地消息拉取成功size = " + localmessage.size());
                // The guard is released before updateMessage runs, so that method can queue a
                // follow-up fetch.
                updateMessage(localmessage);
                sendReceipt();
            }
        });
    }

    private void getGroupMembers() {
        TIMValueCallBack<List<TIMGroupMemberInfo>> callback = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.d("IMTeamMessageActivity", "code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                // The full member list replaces the provider's cache for this group, then grades
                // are requested for every member.
                TeamMemberDataProvider.setMembersInfo(container.account, timGroupMemberInfos);
                getMembersInfo(timGroupMemberInfos);
            }
        };
        GroupManagerPresenter.getMembersInfo(container.account, callback);
    }

    private void getGroupMembersInfo(final List<String> list){
        Log.d("IMMessageListPanelEx", "getGroupMembersInfo = " + list.size()+list.toString());
        // list is the shared identifiers field in both callers; an empty list sends nothing.
        if(list == null||list.size() == 0){
            return;
        }
        TIMValueCallBack<List<TIMGroupMemberInfo>> callback = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                Log.d("IMTeamMessageActivity", "code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> timGroupMemberInfos) {
                Log.d("IMMessageListPanelEx", "getGroupMembersInfo onSuccess= " + timGroupMemberInfos.size());
                // Unlike getGroupMembers, this merges the fetched members into the cache instead
                // of replacing it.
                TeamMemberDataProvider.addMembersInfo(container.account, timGroupMemberInfos);
                getMembersInfo(timGroupMemberInfos);
            }
        };
        TIMGroupManager.getInstance().getGroupMembersInfo(container.account, list, callback);
        // The ids are cleared right after the request is issued, so senders queued later start a
        // fresh batch.
        list.clear();
    }

    /**
     * 获取群成员的星级/等级
     *
     * @param accids 群成员信息
     */
    private void getUserLevel(final List<String> accids) {
        if (groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        groupSetManager.requestMembersGrade(accids, null, new GroupSetManager.MembersGradeCallBackListener() {

            @Override
            public void handleResult(List<GroupMemberLevelBean> list) {
                for (GroupMemberLevelBean star : list) {
                    int starNum = 0;
                    try {
                        starNum = Integer.parseInt(star.star);
                    } catch (Exception e) {
                    }
                    GroupGradeManager.getInstanse().addStar(star.accid, starNum);
                }
            }
        });
    }


    /**
     * 获取群成员的星级/等级
     *
     */
    private void getUserLevelNew(final List<GroupSetManager.GroupAccount> accids) {
        if (groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        groupSetManager.requestMembersGradeNew(accids, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> list) {
                for (GroupMemberLevelBean star : list) {
                    // Star defaults to 0; a star of 0 is replaced by the value chageGrade derives
                    // from grade, and any unparseable number leaves it at 0.
                    int starNum = 0;
                    try {
                        starNum = Integer.parseInt(star.star);
                        // 星级为 0 时改用等级换算
                        if (starNum == 0) {
                            try {
                                starNum = GroupMemberLevelBean.chageGrade(Integer.parseInt(star.grade));
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                    }
                    GroupGradeManager.getInstanse().addStar(star.accid, starNum);
                }
                // Refreshes all rows so the new star values show.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void getMembersInfo(List<TIMGroupMemberInfo> memberInfos) {
        // Rows are refreshed first so member names from the updated cache show before grades
        // arrive.
        adapter.notifyDataSetChanged();
        List<GroupSetManager.GroupAccount> accounts = new ArrayList<>();
        // Both ids of each pair are the IM user id.
        for (TIMGroupMemberInfo memberInfo : memberInfos) {
            GroupSetManager.GroupAccount account = new GroupSetManager.GroupAccount();
            account.tencentID = memberInfo.getUser();
            account.dzhID = memberInfo.getUser();
            accounts.add(account);
        }
        // An empty member list skips the grade request.
        if (accounts.size() == 0) {
            return;
        }
        getUserLevelNew(accounts);
    }

    public void setGroupLiveList(ArrayList<GroupStockManager.LiveResult> list) {

        if (list != null && list.size() > 0) {

            // Removes the user's own broadcasts and paid ones (money > 0) from the caller's list
            // in place; the same list object then becomes liveList and livingList.
            for (Iterator<GroupStockManager.LiveResult> liveResultIterator = list.iterator(); liveResultIterator.hasNext(); ) {
                GroupStockManager.LiveResult liveResult = liveResultIterator.next();
                if (UserManager.getInstance().getUserName().equals(liveResult.owner)) {
                    Log.d("LIVE_TAG", "移除自己开的直播");
                    liveResultIterator.remove();
                    continue;
                }//移除自己开的直播
                if (liveResult.money > 0) {
                    Log.d("LIVE_TAG", "移除付费直播");
                    liveResultIterator.remove();
                }//移除付费直播
            }
            Log.d("LIVE_TAG", "处理后的list长度:" + list.size());
            // If filtering removed everything, the method returns without hiding the icon or
            // stopping the timer.
            if (list.size() == 0) {
                return;
            }
            // Same rooms in the same order as liveList, compared by im_id, means nothing changed,
            // so the timer and window are left running.
            if (liveList != null) {
                if (checkListEquals(list)) {//数据没有更新，不做处理
                    return;
                }
            }
            liveList = list;

            livingList = list;
            zhibo_layout.setVisibility(View.VISIBLE);
            wave = (CircleWaveView) rootView.findViewById(R.id.wave);
            wave.setDuration(3000);
            wave.setVisibility(View.VISIBLE);
            zhibo_image.setBorderWidth(Functions.dip2px(container.activity, 3.0f));
            zhibo_image.setBorderColor(android.graphics.Color.TRANSPARENT);

            // One-element array so the timer's inner runnable can advance the index it shares
            // across ticks.
            final int[] index = new int[1];
            index[0] = 0;
            liveTimerTask = new TimerTask() {
                @Override
                public void run() {
                    zhibo_image.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread via post. The list can shrink under the timer
                            // because onRemoteUserLeaveRoom removes entries, so an index past the
                            // end falls back to 0 and an empty list hides the icon.
                            if (list.size() <= 0) {
                                zhibo_layout.setVisibility(View.GONE);
                                return;
                            }
                            zhibo_layout.setVisibility(View.VISIBLE);
                            String addr = list.get(index[0] < list.size() ? index[0] : 0).icon;
                            GlideCacheUtil.getInstance().loadImage(container.activity, addr, zhibo_image);
                            mLiveIndex = index[0];
                            // Wraps after the last room. Example: with three rooms the icon shows
                            // 0, 1, 2, 0 every 3 seconds, and mLiveIndex follows the shown one.
                            if (index[0] == list.size() - 1) {
                                index[0] = 0;
                            } else {
                                index[0] = index[0] + 1;
                            }
                        }
                    });
                }
            };
            // Any previous timer is cancelled so only one rotation runs.
            if (liveTimer != null) {
                liveTimer.cancel();
                liveTimer = null;
            }
            liveTimer = new Timer();
            liveTimer.scheduleAtFixedRate(liveTimerTask, 0, 3000);

            Log.d("LIVE_TAG", "isInitLiving:" + isInitLiving);
            // Auto-start happens once per panel and never for a group whose live window the user
            // closed, which exitLiving records in manualGroupLivingList.
            if (!isInitLiving && !LiveManager.getInstance(container.activity).manualGroupLivingList.contains(container.account)) {    //初始化直播服务
                if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), container.activity)) {    //服务开启状态，需要先停止服务
                    // The floating window is kept when idStatus is 1; enterRoom sets 0 for rooms
                    // opened here. Otherwise the floating service is unbound and its TRTC room
                    // exited first.
                    if (1 == LiveUserInfo.getInstance().getIdStatus()) {    //不能关闭服务
                        return;
                    }
                    DzhApplication.getAppInstance().unbindService(LiveManager.getInstance(container.activity).getVideoServiceConnection(null, null));
                    LiveManager.getInstance(container.activity).destroyServiceConnection();
                    TRTCCloud.sharedInstance(container.activity).exitRoom();
                }
                // initLiving runs after one second; isInitLiving is set only then.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initLiving(list);
                        isInitLiving = true;
                    }
                }, 1000);
            } else {
                // Already initialised or manually closed: just keep the new list for a later tap
                // on the icon.
                livingList = list;
            }
        } else {
            zhibo_layout.setVisibility(View.GONE);
            cancelLiveTimer();
            // No live rooms: if short videos exist, were not closed by the user and auto-play is
            // on, the video pager opens in their place.
            if (mVideoList != null && mVideoList.size() > 0 && !mIsCloseVideo
                    && UgsvManager.getInstance(container.activity).isAutoGroupVideo) {
                showVideoView();
            }

        }
    }

    private boolean checkListEquals(ArrayList<GroupStockManager.LiveResult> list) {
        // Equal only with the same length and the same im_id at every position; order matters.
        if (list.size() != liveList.size()) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (!liveList.get(i).im_id.equals(list.get(i).im_id)) {
                return false;
            }
        }
        return true;
    }

    private void cancelLiveTimer() {
        // Nulling liveList forces the next setGroupLiveList to treat its data as new.
        liveList = null;
        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
        }
        if (liveTimerTask != null) {
            liveTimerTask.cancel();
            liveTimerTask = null;
        }
    }

    public void setTypingCallBack(IMMessageFragment.TypingCallBack callBack) {
        this.callBack = callBack;
    }

    public void setC2CNotifyType(String notifyType) {
        this.c2CNotifyType = notifyType;
    }

    private void resendMessage(Message message) {
        // The failed copy is removed first and the same TIMMessage is sent again and appended, so
        // the row moves to the bottom.
        adapter.deleteItem(message, true);
        IMMessageManager.sendMessage(conversation, message.getMessage(), container.account,
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        MessageEvent.getInstance().onNewMessage(null);
                        // The error code is passed as text to the chat-limit dialog together with
                        // the push manager's limit info.
                        String time = "" + code;
                        GroupSetManager.showChatLimitDialog(time, PushManager.getInstance().getChatLimitInfo());
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        MessageEvent.getInstance().onNewMessage(null);
                    }
                });
        onMsgSend(message);
    }

    public boolean isSessionMode() {
        return !recordOnly && !remote;
    }

    private void initFetchLoadListener(Message message) {
        MessageLoader loader = new MessageLoader(message, remote);
        // Local record browsing also supports load-more; every other mode only fetches older
        // messages.
        if (recordOnly && !remote) {
            adapter.setOnFetchMoreListener(loader);
            adapter.setOnLoadMoreListener(loader);
        } else {
            adapter.setOnFetchMoreListener(loader);
        }
    }

    public void updateMessage(List<TIMMessage> messages) {
        boolean hasMore = true;
        // An empty batch means no older messages, which later ends paging with fetchMoreEnd.
        if (messages.size() == 0) {
            hasMore = false;
        }

        // Per-batch list of distinct group senders for the member lookup at the end.
        identifiers.clear();//清空群成员id列表

        // 刷新消息列表
        List<Message> modifyItems = new ArrayList<>();

        boolean addedWelcomeTip = false;
        for (int i = 0; i < messages.size(); i++) {
            TIMMessage TIMMessage = messages.get(i);
            Message mMessage = MessageFactory.getMessage(TIMMessage);//包装成Message
            // Messages the factory cannot wrap, and deleted or revoked ones, are dropped.
            if (mMessage == null || TIMMessage.status() == TIMMessageStatus.HasDeleted || TIMMessage.status() == TIMMessageStatus.HasRevoked) {
                continue;
            }

            // 记录本次拉取中时间最早的一条消息
            if (lastMeaasge == null || TIMMessage.timestamp() <= lastMeaasge.getMessage().timestamp()) {
                // Tracks the oldest message seen across all batches; getLocalMessageList resumes
                // paging from it.
                lastMeaasge = mMessage;
            }

            boolean isCustom = mMessage instanceof CustomMessage;

            if (isCustom) {
                CustomMessage customMessage = (CustomMessage) mMessage;
                // Control and status types that never appear as rows in history.
                if (customMessage.getType() == CustomMessage.Type.TYPING ||
                        customMessage.getType() == CustomMessage.Type.GROUP_SHOW_TEXT ||//群走马灯
                        customMessage.getType() == CustomMessage.Type.INVALID ||
                        customMessage.getType() == CustomMessage.Type.CALL ||//音视频
                        customMessage.getType() == CustomMessage.Type.GroupFrozen ||//禁言
                        customMessage.getType() == CustomMessage.Type.CUSTOM_GROUP_PAGE ||//跳转页面
                        customMessage.getType() == CustomMessage.Type.GROUP_INFO_UPDATE ||
                        customMessage.getType() == CustomMessage.Type.CUSTOM_PENGYOU ||
                        customMessage.getType() == CustomMessage.Type.CUSTOM_NEW_HYQ_RED_DOT ||
                        customMessage.getType() == CustomMessage.Type.GroupTypeUpdate) {//群类型更新消息
                    continue;
                }
            }

            //群聊中的道具卡消息，仅播放一次最新的
            if (isCustom && ((CustomMessage) mMessage).getType() == CustomMessage.Type.PROPS && container.sessionType == TIMConversationType.Group) {
                // Prop cards in groups: only the newest unplayed card is animated. Played cards,
                // marked "playPropCard", update latestPropCardMessage and are listed.
                try {
                    //拿到最新的
                    if ("playPropCard".equals(TIMMessage.getCustomStr())) {//已经播放过动画，不再播放
                        if (latestPropCardMessage == null) {
                            latestPropCardMessage = mMessage;
                        } else {
                            if (TIMMessage.timestamp() > latestPropCardMessage.getMessage().timestamp()) {
                                latestPropCardMessage = mMessage;
                            }
                        }
                    }
                    if (!"playPropCard".equals(TIMMessage.getCustomStr())) {//未播放过的道具卡
                        // An unplayed card newer than both the current candidate and the newest
                        // played card becomes the candidate and is left out of the list. Example:
                        // with a played card at t=100, an unplayed one at t=120 becomes the
                        // candidate, while one at t=90 is listed normally.
                        if (propCardMessage == null || TIMMessage.timestamp() > propCardMessage.getMessage().timestamp()) {
                            if (latestPropCardMessage == null || TIMMessage.timestamp() > latestPropCardMessage.getMessage().timestamp()) {
                                if (propCardMessage == null || TIMMessage.timestamp() > propCardMessage.getMessage().timestamp()) propCardMessage = mMessage;
                                continue;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A card whose data throws is dropped.
                    continue;
                }
            }

            if (isCustom && ((CustomMessage) mMessage).getType() == CustomMessage.Type.OPEN_RED_ENVELOPE) {
                //只显示与自己相关的领取消息
                RedPacketOpenedAttachment attachment = (RedPacketOpenedAttachment) mMessage.getAttachment();
                // Red-packet-opened notices stay only when this user sent or received the packet.
                if (!UserManager.getInstance().getUserName().equals(attachment.getSender()) &&
                        !UserManager.getInstance().getUserName().equals(attachment.getReceiver())) {
                    continue;
                }
            }

            if (isCustom && ((CustomMessage) mMessage).getType() == CustomMessage.Type.RED_ENVELOPE) {
                //礼物红包
                RedPacketAttachment attachment = (RedPacketAttachment) mMessage.getAttachment();
                // Gift packets (type 31) with a gift id animate once; the played marker is written
                // into the message's custom string so reloads skip it.
                if (attachment != null && attachment.getRpType() == 31) {
                    Log.d("IMMessageListPanelEx", "历史消息收到礼物红包");
                    if (!TextUtils.isEmpty(attachment.getGiftId()) && !MSG_PLAYED_GIFT.equals(mMessage.getMessageExt().getCustomStr())) {//播放过的就不会再播放了
                        Log.d("IMMessageListPanelEx", "历史消息收到礼物红包，未播放过动画，播放");
                        playgift(Integer.parseInt(attachment.getGiftId()));
                        TIMMessage.setCustomStr(MSG_PLAYED_GIFT);
                    }
                }
            }
            if (isCustom) {
                CustomMessage customMessage = (CustomMessage) mMessage;
                // Live-room close and list-update messages are consumed here; list updates are
                // applied through the proxy first.
                if (customMessage.getType() == CustomMessage.Type.CloseLiveRoom) {
                    continue;
                }
                //新开或者关闭房间的消息
                if (customMessage.getType() == CustomMessage.Type.UpdateLiveList) {
                    handleUpdateLiveListMsg(customMessage);
                    continue;
                }

                if (customMessage.getType() == CustomMessage.Type.CloseLiveRoomByAdmin) {//直播间被管理员关闭
                    continue;
                }

            }
            try {
                DzhLog.debugLog("IMMessageListPanelEx message.getSender() = " + mMessage.getSender() + " mMessage.getMessage().getMsgId()=" + mMessage.getMessage().getMsgId()
                        + " message.getSummary() = " + mMessage.getSummary()
                        + " message.getMessage().getConversation().getPeer()=" + mMessage.getMessage().getConversation().getPeer()
                        + " message.getMessage().getConversation().getType()=" + mMessage.getMessage().getConversation().getType());

                Log.e("IMMessageListPanelEx", " message.getSender() = " + mMessage.getSender() + " message.timestamp() = " + mMessage.getMessage().timestamp()
                        + " mMessage.getMessage().getSeq()=" + mMessage.getMessage().getSeq() +
                        " message.getSummary() = " + mMessage.getSummary()
                        + " message.getMessage().getConversation().getPeer()=" + mMessage.getMessage().getConversation().getPeer()
                        + " message.getMessage().getConversation().getType()=" + mMessage.getMessage().getConversation().getType());
                // 入群欢迎提示只保留一条
                if (mMessage.getSummary().equals("欢迎进入群组，聊天内容不代表平台立场，注意保护隐私，理性发言，欢迎举报。了解更多请点击《慧信使用须知》《慧信群聊须知》")) {
                    // Keeps the first copy of the fixed welcome notice in each batch and drops
                    // repeats.
                    if (addedWelcomeTip == false) {
                        addedWelcomeTip = true;
                    } else {
                        continue;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Messages already in the adapter are skipped entirely, including the backup and the
            // sender collection.
            if (adapter.containMessage(mMessage.getMessage())) {
                DzhLog.debugLog("adapter.containMessage");
            } else {
                if (this.container.sessionType == TIMConversationType.Group && mMessage != null && mMessage instanceof GroupTipMessage) {
                    // Join, Quit and Kick tips go to tipsItems for the banner; other tip types are
                    // listed with setHasTime(null).
                    TIMGroupTipsElem elem = (TIMGroupTipsElem) TIMMessage.getElement(0);
                    switch (elem.getTipsType()) {
                        case Join://入群、退群、踢出的提示单独存放
                        case Quit:
                        case Kick:
                            tipsItems.add(mMessage);
                            break;
                        default:
                            mMessage.setHasTime(null);
                            modifyItems.add(0, mMessage);
                            break;
                    }
                } else {
                    // Rows are inserted at index 0, reversing batch order; each row decides its
                    // time header against the next element of the batch, and the last element
                    // against null.
                    if (i != messages.size() - 1) {// 根据后一条消息决定是否显示时间
                        mMessage.setHasTime(messages.get(i + 1));
                        modifyItems.add(0, mMessage);
                    } else {
                        mMessage.setHasTime(null);
                        modifyItems.add(0, mMessage);
                    }

                }
                // Every non-duplicate message, tip or row, is appended to the backup.
                itemsBackup.add(mMessage);

                // In one-to-one chats with a short-video peer, each new row's summary is also sent
                // to the role-typed system user.
                if (conversation.getType() == TIMConversationType.C2C && IMMessageManager.getInstance().isUgsvVideo(conversation.getPeer())) {
                    IMMessageManager.sendMessage(IMMessageManager.getInstance().getSystemUserByRoleType(IMMessageManager.IM_UGSV_MESSAGE),
                            mMessage.getSummary());
                }
                // 收集所有群成员id,一次性查询,提高效率
                if (this.container.sessionType == TIMConversationType.Group) {
                    if (TIMMessage != null && !identifiers.contains(TIMMessage.getSender())) {
                        identifiers.add(TIMMessage.getSender());
                    }
                }
            }
        }

        if (firstLoad) {
            if (isNeedShowAit) {
                isNeedShowAit = false;
                // Indices refer to modifyItems before sorting; each @-message's position is
                // stored.
                for (int i = 0; i < modifyItems.size(); i++) {
                    if (TeamMemberAitHelper.isAitMessage(modifyItems.get(i))) {
                        if (aitMessages == null) {
                            aitMessages = new ArrayList<>();
                        }
                        aitMessages.add(i);
                    }
                }
                updateAitLayout();
            }
        }

        // Sorted by timestamp, so the batch is oldest first however the store returned it.
        sortMessages(modifyItems);

        // fetchMoreComplete adds the page and allows more; fetchMoreEnd adds it and stops paging.
        if (hasMore) {
            adapter.fetchMoreComplete(modifyItems);
        } else {
            adapter.fetchMoreEnd(modifyItems, true);
        }
        // Updates time headers for the new rows relative to their neighbours.
        adapter.updateShowTimeItem(modifyItems, true, true);
        needLoadMore = false;

        refreshMessageList();

        // The first load jumps to the bottom. When paging from an anchor, the view stays on the
        // same row at the new batch size plus the old last-visible position. Example: 30 new rows
        // and last visible 5 scroll to 35. Otherwise it goes to the bottom.
        if (firstLoad) { // ------------------------- 第一次加载
            unreadMessageNum = 0;
            doScrollToBottom();
        } else {
            if (msgStartToLoadMore != null) {
                messageListView.scrollToPosition(modifyItems.size() + msgStartSize);
            } else {
                doScrollToBottom();
            }
        }
        // Anchor consumed; the next page request sets it again.
        msgStartToLoadMore = null;

        // 通过查找本地消息补充数据
        if (needLoadMore == true) {
            DzhLog.debugLog("补充有效数据条数");
            Message lastMeaasgefinal = lastMeaasge;
            if (itemsBackup != null && itemsBackup.size() > 0) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (lastMeaasgefinal != null) {
                            Log.d("IMMessageListPanelEx", "补充有效数据条数" + String.valueOf(lastMeaasgefinal));
                            getLocalMessageList(lastMeaasgefinal);
                        }
                    }
                });
            }
        }
        // Plays the candidate after the list is shown; playPropCard ignores null and non-group
        // messages.
        playPropCard(propCardMessage);
        //请求群组成员信息
        getGroupMembersInfo(identifiers);
    }

    /**
     * 群聊播放道具卡
     */
    private void playPropCard(Message propCardMessage) {
        if (propCardMessage instanceof CustomMessage && ((CustomMessage) propCardMessage).getType() == CustomMessage.Type.PROPS && container.sessionType == TIMConversationType.Group) {//群聊播放道具卡
            PropsAttachment attachment = (PropsAttachment) propCardMessage.getAttachment();
            Functions.Log("IMMessageListPanelEx", "道具消息 播放特效");
            // Gift id from the card, or the cached fallback; 0 or a negative value means nothing
            // plays.
            int gId = getGiftId(attachment);
            if (gId > 0) {
                //只播放最后一条
                this.propCardMessage = propCardMessage;
                latestPropCardMessage = propCardMessage;//把最后一个手动加上最新的标记
                // Marked in the message's custom string so reloads list it as played.
                propCardMessage.getMessage().setCustomStr("playPropCard");
                playgift(gId);
            }
        }
    }

    // 道具卡没有礼物id时，取本地缓存礼物列表中的第一个邀请礼物
    private int getGiftId(PropsAttachment attachment) {
        int giftId = attachment.getGiftId();
        // -1 means the card names no gift: the first invite gift from the cached gift list in
        // preferences is used, and if none can be read, -1 is returned and playPropCard does
        // nothing.
        if (giftId == -1) {
            SharedPreferences preferences = container.activity.getSharedPreferences("gift_shared", Context.MODE_PRIVATE);
            String gifts = preferences.getString("gifts_downLoad_urls", "");
            if (!TextUtils.isEmpty(gifts)) {
                GiftVo giftVo = null;
                try {
                    giftVo = new Gson().fromJson(gifts, GiftVo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                List<GiftVo.Gift> gift = null;
                if (giftVo != null) {
                    gift = giftVo.getInvite();
                }
                if (gift != null && gift.size() > 0) {
                    GiftVo.Gift gift_re = gift.get(0);
                    if (gift_re != null) {
                        giftId = gift_re.getId();
                    }
                }
            }
        }
        return giftId;
    }

    private void updateAitLayout() {
        // The jump button shows only when at least one @-message was found.
        if (aitMessages != null && aitMessages.size() > 0) {
            mGoupAitLayout.setVisibility(View.VISIBLE);
            mGoupAitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    mGoupAitLayout.setVisibility(View.GONE);
                    // Hidden on any tap; without an unread count there is nothing to jump to.
                    if (unreadMessageNum == 0)
                        return;
                    if (items.size() == unreadMessageNum) {
                        messageListView.scrollToPosition(aitMessages.get(0));
                    } else {
                        // Batch indices are converted to list positions by offsetting past the
                        // rows above the unread block. Example: 50 rows, 20 unread and the first @
                        // at batch index 3 scroll to 33. When every row is unread the index is
                        // used directly.
                        int idx = items.size() - unreadMessageNum + aitMessages.get(0);
                        messageListView.scrollToPosition(idx);
                    }
                }
            });
        }
    }

    public static boolean isOnMainThread() {
        // Compares the current thread with the main looper's thread.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
        // Tips are kept only for groups; they are re-sorted so setGroupTipsText sees the newest
        // last.
        if (container.sessionType == TIMConversationType.Group) {
            sortMessages(tipsItems);
            setGroupTipsText(tipsItems);
        }
    }

    public void refreshMessageList() {
        // refresh touches views, so off-main callers post it to uiHandler.
        if (IMMessageListPanelEx.isOnMainThread()) {
            refresh();
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    public void refreshMessageDataList() {
        Log.e("IMMessageListPanelEx", "refreshMessageDataList");
        // Empties the adapter data, items, tips and backup, then re-fetches the newest local page;
        // the guard is reset so that fetch is not dropped.
        adapter.getData().clear();
        items.clear();
        if (container.sessionType == TIMConversationType.Group) {
            tipsItems.clear();
        }
        itemsBackup.clear();
        isGetingMessage = false;
        if (IMMessageListPanelEx.isOnMainThread()) {
            adapter.notifyDataSetChanged();
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
        DzhLog.debugLog("refreshMessageDataList");
        getLocalMessageList(null);
    }

    public void scrollBottom() {
        // Debounced: only the last request within 200 ms scrolls.
        uiHandler.removeCallbacks(scrollRunnable);
        uiHandler.postDelayed(scrollRunnable, 200);
    }

    public void scrollToBottom() {
        // Not debounced, unlike scrollBottom; each call scrolls once after 200 ms.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doScrollToBottom();
            }
        }, 200);
    }

    private void doScrollToBottom() {
        // Scrolls now and again after 150 ms, so rows still laying out are reached; this also ends
        // first-load mode.
        messageListView.scrollToPosition(adapter.getBottomDataPosition());
        firstLoad = false;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    messageListView.scrollToPosition(adapter.getBottomDataPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 150);
    }

    private void handleUpdateLiveListMsg(CustomMessage message) {
        UpdateLiveListAttachment att = (UpdateLiveListAttachment) message.getAttachment();
        // "-1" clears all live entries through the proxy; any other id removes that sender's
        // broadcast.
        if ("-1".equals(att.getLiveSenderID())) {
            // 清空
            container.proxy.clearLiveList();
        } else {
            container.proxy.memberCloseLive(att.getLiveSenderID());
        }
    }

    public void onIncomingMessage(List<Message> messages) {
        // Measured before anything is added, so the list follows new messages only if the user was
        // already at the bottom.
        boolean needScrollToBottom = isLastMessageVisible();
        boolean add = false;


        // Rows that get time headers; tips kept for the banner are left out.
        ArrayList<Message> showMessages = new ArrayList<Message>(messages.size());


        for (Message message : messages) {
            if (message instanceof CustomMessage) {
                CustomMessage msg = (CustomMessage) message;
                // Control messages are consumed here and never shown; several update state first.
                if (msg.getType() == CustomMessage.Type.GroupTypeUpdate) {
                    continue;
                } else if (msg.getType() == CustomMessage.Type.UpdateLiveList) {
                    handleUpdateLiveListMsg(msg);
                    continue;
                } else if (msg.getType() == CustomMessage.Type.CloseLiveRoom) {
                    continue;
                } else if (msg.getType() == CustomMessage.Type.CloseLiveRoomByAdmin) {
                    continue;
                } else if (msg.getType() == CustomMessage.Type.TYPING) {
                    if (callBack != null) {
                        callBack.typeStatus(msg);
                    }
                    continue;

                } else if (msg.getType() == CustomMessage.Type.GROUP_SHOW_TEXT) {
                    // Stores the show flag under the team id carried in the attachment.
                    int type = ((GroupShowAttachment) message.getAttachment()).getValue();
                    String teamID = ((GroupShowAttachment) message.getAttachment()).getTeamid();
                    GroupSetManager.groupAllowShowMap.put(teamID, type);
                    continue;
                } else if (msg.getType() == CustomMessage.Type.GROUP_INFO_UPDATE) {
                    continue;
                } else if (msg.getType() == CustomMessage.Type.CALL) {
                    continue;
                } else if (msg.getType() == CustomMessage.Type.INVALID) {
                    continue;
                } else if (msg.getType() == CustomMessage.Type.CUSTOM_GROUP_PAGE) {
                    String teamId = ((GroupPageAttachment) msg.getAttachment()).teamid;
                    // Only a page change for this group refreshes the linked page ids.
                    if (!TextUtils.isEmpty(teamId) && teamId.equals(container.account)) {
                        getGroupPageAccid();
                    }
                    continue;
                } else if (msg.getType() == CustomMessage.Type.GroupFrozen) {
                    // Freezing is passed to the host with the attachment's team id.
                    FrozenGroupAttachment att = (FrozenGroupAttachment) msg.getAttachment();
                    container.proxy.frozenGroup(att.getTeamid());
                    continue;

                    // 新的好友圈图标提示事件
                } else if (msg.getType() == CustomMessage.Type.CUSTOM_NEW_HYQ_RED_DOT) {
                    String key = (String) SharedPreferenceUtils.getSharedPreference(container.activity, "custom_wechat", "");
                    // A friend-feed dot is announced once per message id, remembered in shared
                    // preferences.
                    if (!message.getMessage().getMsgId().equals(key)) {
                        WechatAttachment wechatAttachment = (WechatAttachment) msg.getAttachment();
                        String uid = wechatAttachment.getUserid();
                        FriendsRedManager.getInstance().distributionFriendsRed(uid, wechatAttachment.getType());
                        SharedPreferenceUtils.put(container.activity, "custom_wechat", message.getMessage().getMsgId());
                    }
                    continue;
                    // 朋友圈互动红点情况
                } else if (msg.getType() == CustomMessage.Type.CUSTOM_PENGYOU) {
                    String key = (String) SharedPreferenceUtils.getSharedPreference(container.activity, "pyq_interactive_msg", "");
                    // The interaction dot needs a new message id and unread messages in that
                    // message's conversation.
                    if (!message.getMessage().getMsgId().equals(key)
                            && message.getConversationExt().getUnreadMessageNum() > 0) {
                        PengyouAttachment pyqAttachment = (PengyouAttachment) msg.getAttachment();
                        String uid = pyqAttachment.getUserid();
                        PYQInteractiveRedManager.getInstance().distributionPYQInteractiveRed(uid);
                        SharedPreferenceUtils.put(container.activity, "pyq_interactive_msg", message.getMessage().getMsgId());
                    }
                    continue;
                } else if (msg.getType() == CustomMessage.Type.OPEN_RED_ENVELOPE) {
                    RedPacketOpenedAttachment openedAttachment = (RedPacketOpenedAttachment) message.getAttachment();
                    // 滚动公屏
                    if (container.sessionType == TIMConversationType.Group) {
                        // Opened-packet notices become a bullet line in groups and never a row.
                        refreshRedOpenedDanmu(openedAttachment);
                    }
                    continue;

                } else if (msg.getType() == CustomMessage.Type.RED_ENVELOPE) {

                    RedPacketAttachment attachment = (RedPacketAttachment) msg.getAttachment();
                    // Packet types 11, 21, 22 and 31 play the incoming animation once, for packets
                    // from others. customInt 1 or 2 means already handled; 2 is written after
                    // playing.
                    if (attachment.getRpType() == 11 || attachment.getRpType() == 21 || attachment.getRpType() == 22 || attachment.getRpType() == 31) {
                        // 发给自己的红包不播放动画
                        if (!UserManager.getInstance().getUserName().equals(message.getMessage().getSender())) {
                            Log.d("IMMessageListPanelEx", "收到红包消息(list)");
                            DzhLog.debugLog("DZHREDPACKET-------->收到红包消息(list)，messageId：" + message.getMessage().getMsgId()
                                    + "，该消息的customInt：" + message.getMessageExt().getCustomInt());
                            // 新的消息并且也没有播放过动画
                            if (message.getMessageExt().getCustomInt() != 2
                                    && message.getMessageExt().getCustomInt() != 1) {
                                RedEnvelopeManager.playRedpacketIncomming(container.activity);
                                message.getMessageExt().setCustomInt(2);
                                DzhLog.debugLog("DZHREDPACKET-------->播放红包来了，然后设置该条红包消息状态为已播放(list)，messageId：" + message.getMessage().getMsgId()
                                        + "，设置完成后的customInt：" + message.getMessageExt().getCustomInt());
                            }
                        }

                        // Gift packets also play their gift animation once, tracked in the custom
                        // string.
                        if (attachment.getRpType() == 31) {
                            Log.d("IMMessageListPanelEx", "新的消息收到礼物红包");
                            // 礼物红包新消息并且还没有播放过
                            if (TextUtils.isEmpty(attachment.getGiftId())) {

                            } else if (!MSG_PLAYED_GIFT.equals(message.getMessageExt().getCustomStr())) {
                                Log.d("IMMessageListPanelEx", "新的消息收到礼物红包，未播放过动画，播放");
                                playgift(Integer.parseInt(attachment.getGiftId()));
                                message.getMessageExt().setCustomStr(MSG_PLAYED_GIFT);
                            }
                        }
                    }
                }
                if (msg != null) {
                    Log.d("IMMessageListPanelEx", "((CustomMessage) message).getType() = " + ((CustomMessage) message).getType());
                }
            }
            // Text rows are scanned for warning keywords; a hit posts a warning after a short
            // delay.
            if (message instanceof TextMessage) {
                // 检测滚动红字
                checkMoneyTipsWords(message);
            }

            // 测试
            try {
                Log.d("IMMessageListPanelEx", " " + "message.getSender() = " + message.getSender() + "message.getSummary() = " + message.getSummary()
                        + " message.getMessage().getConversation().getPeer()" + message.getMessage().getConversation().getPeer()
                        + "message.getMessage().getConversation().getType()" + message.getMessage().getConversation().getType());

                DzhLog.debugLog("onIncomingMessage  ===  " + "message.getSender() = " + message.getSender() + " message.getSummary() = "
                        + message.getSummary() + " message.getMessage().getConversation().getPeer()=" + message.getMessage().getConversation().getPeer()
                        + " message.getMessage().getConversation().getType()=" + message.getMessage().getConversation().getType());
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Group tips of Join, Quit or Kick go to tipsItems only; other tip types become rows.
            if (container.sessionType == TIMConversationType.Group && message != null && message instanceof GroupTipMessage) {

                TIMGroupTipsElem el = (TIMGroupTipsElem) message.getMessage().getElement(0);
                switch (el.getTipsType()) {
                    case Join:
                    case Quit:
                    case Kick:
                        tipsItems.add(message);
                        break;
                    default:
                        items.add(message);
                        showMessages.add(message);
                        break;
                }

            } else {
                items.add(message);

                // Text, and mixed word-and-sound messages with a summary, go to the voice
                // broadcast queue.
                if (message instanceof TextMessage || (message instanceof CustomMessage &&
                        ((CustomMessage) message).getType() == CustomMessage.Type.CUSTOM_MESSAGE_MIX_WORD_AND_SOUND
                        && !TextUtils.isEmpty(message.getSummary())
                )
                        ) {
                    VoiceBroadCastSpeechManager.getInstace().updateMessagelist(message);
                }
                showMessages.add(message);
            }
            // Every message reaching here counts as added, including tips.
            itemsBackup.add(message);
            add = true;
        }


        if (add) {
            // Re-sorted so pushed rows land in timestamp order.
            sortMessages(items);
            adapter.notifyDataSetChanged();
            if (container.sessionType == TIMConversationType.Group) {
                sortMessages(tipsItems);
                setGroupTipsText(tipsItems);
            }
        }


        // Time headers are computed only for visible rows, not tips.
        adapter.updateShowTimeItem(showMessages, false, true);
        boolean onBottom = bottomDrawerLayout.onNewMessage();

        // Requires a non-empty input list; get throws on an empty one.
        final Message lastMessage = messages.get(messages.size() - 1);
        // Scrolls when the user was at the bottom or the drawer reports it; otherwise the prompt
        // shows the last message.
        if (needScrollToBottom || onBottom) {
            doScrollToBottom();
        } else if (incomingMsgPrompt != null) {
            incomingMsgPrompt.show(lastMessage);
        }
        // Marks the whole conversation read; failures are ignored.
        conversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    public boolean isLastMessageVisible() {
        int lastVisibleItemPosition = ((LinearLayoutManager) messageListView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
        // True when the last fully visible position has reached the bottom data position; a partly
        // visible last row counts as not visible.
        return lastVisibleItemPosition >= adapter.getBottomDataPosition();
    }

    // 检测到红字，则附加一条警告语句
    public void checkMoneyTipsWords(final Message message) {

        final String sender = message.getSender();
        final String text = message.getSummary();
        // The keyword list comes from the left-menu configuration; a null list skips the check.
        List<String> moneyTipsWords = LeftMenuConfigManager.getInstace().getKeyWordAlarm();
        if (moneyTipsWords != null) {
            boolean hit = false;
            for (String word : moneyTipsWords) {
                // Any substring match counts; the loop does not stop at the first hit.
                if (text.contains(word)) {
                    hit = true;
                }
            }
            // 命中了敏感词汇，则发送警告消息
            if (hit) {
                // After 300 ms a warning tip is saved locally under the triggering sender and
                // appended below the message.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HightLightAttachment attachment = new HightLightAttachment();
                        attachment.setText("在聊天过程中，涉及合同转账、汇款、资金、中奖、回款等信息，请核实对方身份，以避免被骗导致财产损失");
                        CustomMessage customMessage = new CustomMessage(CustomMessage.Type.CUSTOM_TIP, attachment);
                        conversation.saveMessage(customMessage.getMessage(), sender, true);

                        onMsgSend(customMessage);
                        MessageEvent.getInstance().onNewMessage(items.size() > 1 ? items.get(items.size() - 1).getMessage() : null);
                    }
                }, 300);

            }
        }
    }


    public void sendMessage(Message message) {
        sendMessage(message, null);
    }

    public void sendMessage(final Message message, final TIMValueCallBack<TIMMessage> callBack) {
        // Null messages or wrappers without a TIMMessage are ignored.
        if (message == null || message.getMessage() == null) {
            return;
        }
        // 判断是不是好友
        if (conversation.getType() == TIMConversationType.C2C) {
            // Non-friends in one-to-one chats are rate-limited per day; over the limit the send is
            // refused with a toast.
            if (!FriendshipInfo.getInstance().isFriend(container.account)) {
                if (notFriendMsgLimit()) {
                    ToastMaker.showToast(container.activity, "今日非好友发言超限，请添加对方好友");
                    return;
                }
            }
        } else {
            // Temporary group members cannot send: the configured tip for key "-10000" is shown,
            // or a built-in text when none is configured.
            if (container.isTempUser) {
                LeftMenuConfigVo.ImForbiddenTip tip = LeftMenuConfigManager.getInstace().getImForbiddenTips("-10000");
                GroupSetManager.showSystemDialog(tip != null && tip.content != null ? tip.content : "非正式群成员不能发言，请点击“确认”加群", container.activity);
                return;
            }
        }
        // The send callback only reports; the row is appended before the result arrives.
        IMMessageManager.sendMessage(conversation, message.getMessage(), c2CNotifyType, container.account, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                // Errors show the chat-limit dialog with the code, notify the conversation list,
                // then reach the caller's callback.
                container.proxy.showChatLimitDialog(i + "");
                MessageEvent.getInstance().onNewMessage(null);
                if (callBack != null) {
                    callBack.onError(i, s);
                }
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                MessageEvent.getInstance().onNewMessage(null);
                if (callBack != null) callBack.onSuccess(timMessage);
            }
        });


        // Optimistic append and scroll; a failed send is not removed here, and a failed row can be
        // resent through onFailedBtnClick.
        onMsgSend(message);
        // 自己发的道具卡也要播放一遍
        playPropCard(message);
        // Tells the conversation list about the new last message before the send completes.
        MessageEvent.getInstance().onNewMessage(message.getMessage());
        if (messageListView != null) {
            // Scrolls to the adapter's last item; onMsgSend already scheduled a bottom scroll.
            messageListView.scrollToPosition(messageListView.getAdapter().getItemCount() - 1);
        }
        // Text is mirrored to the open live room; failures there must not affect the chat send.
        try {
            sendTextMessageToLiveRoom(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendTextMessageToLiveRoom(Message message) {

        // Only while a live room is open.
        if (TextUtils.isEmpty(mRoomId)) {
            return;
        }
        if (message instanceof TextMessage) {
            //修改文本消息的发送，使得房间观众获得股股聊群的信息
            //获取message的内容
            String content = MessageFactory.getMessage(message.getMessage()).getSummary();
            //将group号转化为name
            String groupFromId = groupNameMap.get(container.account);
            Message sendMessage;
            // With a known group name, a new text message carries the original content plus a
            // source-group suffix; otherwise the same Message object is sent to the room.
            if (groupFromId != null) {
                sendMessage = new TextMessage(content + "\u2004\u2004[来自" + groupFromId + "]");
            } else {
                sendMessage = message;
            }
            // Sent to the live room's IM group, not this conversation; results are ignored.
            TIMConversation conversation = TIMManager.getInstance().
                    getConversation(TIMConversationType.Group, mRoomId);
            conversation.sendMessage(sendMessage.getMessage(), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            });
        }
    }

    public void sendOnlineMessage(Message message) {
        if (message != null && message.getMessage() != null) {
            conversation.sendOnlineMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            });
        }
    }

    public void saveMessage(Message message, String receiver) {
        // Writes into the local store only; receiver is passed as saveMessage's sender argument.
        conversation.saveMessage(message.getMessage(), receiver, true);
    }

    public void onMsgSend(Message message) {
        List<Message> messages = new ArrayList<Message>(1);
        messages.add(message);
        // Time header first, then append, so the new row knows whether to show its time.
        adapter.updateShowTimeItem(messages, false, true);
        adapter.appendData(message);
        doScrollToBottom();
    }

    private void sortMessages(List<Message> list) {
        if (list.size() == 0) {
            return;
        }
        // Stable sort by timestamp; ties keep insertion order.
        Collections.sort(list, comp);
    }

    // 观察者
    private void registerObservers(boolean register) {
        MessageListPanelHelper.getInstance().registerObserver(incomingLocalMessageObserver, register);
    }

    /**
     * 拿到消息,检查是否是礼物红包,如果是且未播放过,播动画
     */
    private void checkToPlayGift(Message message) {
        if (message != null && message instanceof CustomMessage) {
            CustomMessage customMessage = (CustomMessage) message;
            if (customMessage.getType() == CustomMessage.Type.RED_ENVELOPE) {
                RedPacketAttachment redPacketAttachment = (RedPacketAttachment) customMessage.getAttachment();
                if (redPacketAttachment.getRpType() == 31) {
                    // Same once-only gift rule as history loads: needs a gift id and no played
                    // marker.
                    if (!TextUtils.isEmpty(redPacketAttachment.getGiftId()) && !MSG_PLAYED_GIFT.equals(
                            message.getMessageExt().getCustomStr())) {
                        Log.d("IMMessageListPanelEx", "发送红包者刚发出后更新消息收到礼物红包，未播放过动画，播放");
                        playgift(Integer.parseInt(redPacketAttachment.getGiftId()));
                        message.getMessageExt().setCustomStr(MSG_PLAYED_GIFT);
                    }
                }
            }
        }
    }

    public void setChattingBackground(String bgPath, int color) {
        if (bgPath != null) {
            Uri bgUri = Uri.parse(bgPath);
            // File URIs are decoded, through the cache, into the image; android.resource URIs set
            // a background resource instead.
            if (bgUri.getScheme().equalsIgnoreCase("file") && bgUri.getPath() != null) {
                listviewBk.setImageBitmap(getBackground(bgUri.getPath()));
            } else if (bgUri.getScheme().equalsIgnoreCase("android.resource")) {
                List<String> path = bgUri.getPathSegments();
                if (path == null || path.size() != 2) {
                    return;
                }
                String type = path.get(0);
                String drawableName = path.get(1);
                String pkg = bgUri.getHost();//获取主机名
                //获取指定资源
                int drawableId = this.container.activity.getResources().getIdentifier(drawableName, type, pkg);
                // 0 means no such resource; the background is left unchanged.
                if (drawableId != 0) {
                    listviewBk.setBackgroundResource(drawableId);
                }
            }
        } else if (color != 0) {//没有获取到背景图片
            // Without a path, a non-zero colour fills the background; colour 0 leaves it as is.
            listviewBk.setBackgroundColor(color);
        }
    }

    /**
     * 当有新消息到了的时候调用
     */
    public void getMessage(TIMMessage message) {
        //容错
        try {
            // Re-resolved if missing before any use below.
            if (conversation == null) {
                conversation = TIMManager.getInstance().getConversation(container.sessionType, container.account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //踢人退群通知
        try {
            // A system message kicking this user from this group, or deleting the group, shows the
            // blocking dialog and stops.
            if (message != null && message.getElement(0).getType() == TIMElemType.GroupSystem) {
                TIMGroupSystemElem ge = (TIMGroupSystemElem) message.getElement(0);
                String groupId = ge.getGroupId();
                if (!TextUtils.isEmpty(groupId) && groupId.equals(container.account)) {
                    if (ge.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_KICK_OFF_FROM_GROUP_TYPE) {
                        showKickDialog("您已被移出群聊", container.activity);
                        return;
                    }
                    if (ge.getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE) {
                        showKickDialog("当前群组已解散", container.activity);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // null means "something changed": only a refresh runs.
        if (message == null) {
            refreshMessageList();
        } else if (conversation == null || message.getConversation() == null ||
                !message.getConversation().getPeer().equals(conversation.getPeer()) ||
                message.getConversation().getType() != conversation.getType()) {
            //可能该message的对方不是该Conversation,不是该Conversation的message不通知刷新
            return;
        } else {
            // Messages for other conversations returned above; from here the message belongs to
            // this panel.
            String sender = message.getSender();
            Message tmpMsg = MessageFactory.getMessage(message);
            // Gift and prop-card animations run before the duplicate check, relying on their own
            // played markers.
            checkToPlayGift(tmpMsg);

            //播放置顶动画
            playPropCard(tmpMsg);
            // Messages from others go through the incoming path; own messages, or ones without a
            // sender, are appended as sent.
            if (!TextUtils.isEmpty(sender)
                    && !sender.equals(HuiXinLoginManager.getInstance().getHuiXinAccount())) {
                // Duplicate pushes already in the adapter are ignored.
                if (adapter != null && adapter.containMessage(message)) {
                    return;
                }
                tempList.clear();
                tempList.add(tmpMsg);
                onIncomingMessage(tempList);

                // Unknown senders are queued and looked up 5 seconds later via loop message 100.
                if (GroupGradeManager.getInstanse().getStar(tmpMsg.getSender()) == null) {
                    identifiers.add(tmpMsg.getSender());
                    loopHandler.sendEmptyMessageDelayed(100, 5000);
                }

                sendReceipt();

                if (container.sessionType == TIMConversationType.Group) {
                    if (tmpMsg != null && tmpMsg instanceof GroupTipMessage) {
                        TIMGroupTipsElem ge = (TIMGroupTipsElem) message.getElement(0);
                        // Membership changes (join, quit, kick, member info) refresh the member
                        // cache and the own role.
                        switch (ge.getTipsType()) {
                            case Join:
                            case Quit:
                            case Kick:
                            case ModifyMemberInfo:
                                //成员变动时刷新群成员和自己的信息
                                getGroupMembers();
                                getSelfInfo();
                                break;
                            default:
                                break;
                        }
                    }

                }
            } else if (adapter != null) {
                // Own messages: duplicates, typing and page messages are ignored; a show-flag
                // message only updates the flag map.
                if (adapter.containMessage(message)) {
                    return;
                }
                //自己发出的消息
                if (tmpMsg instanceof CustomMessage && (((CustomMessage) tmpMsg).getType() == CustomMessage.Type.TYPING)) {
                    return;
                } else if (tmpMsg instanceof CustomMessage && (((CustomMessage) tmpMsg).getType() == CustomMessage.Type.CUSTOM_GROUP_PAGE)) {
                    return;
                } else if (tmpMsg instanceof CustomMessage && (((CustomMessage) tmpMsg).getType() == CustomMessage.Type.GROUP_SHOW_TEXT)) {
                    int isAllowShow = ((GroupShowAttachment) tmpMsg.getAttachment()).getValue();
                    String teamId = ((GroupShowAttachment) tmpMsg.getAttachment()).getTeamid();
                    GroupSetManager.groupAllowShowMap.put(teamId, isAllowShow);
                    return;
                }
                // Any other own message is appended like a local send.
                onMsgSend(tmpMsg);
            }
        }
    }

    public void showKickDialog(String message, final Activity activity) {
        if (activity == null) return;
        try {
            // showDialog records that a blocking dialog is up.
            showDialog = true;
            BaseDialog baseDialog = new BaseDialog();
            baseDialog.setContent(HtmlTextViewUtil.chatMansgeHtml(activity, message, null, false,
                    "#2e8cfd"));
            baseDialog.setContentClickable(true);
            baseDialog.setConfirm("我知道了", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    // Stores this group id under "Disband" before finishing the activity; commit
                    // writes synchronously, so the value is saved before finish.
                    activity.getSharedPreferences("Disband", Context.MODE_PRIVATE).edit().
                            putString("DisbandGroupID", container.account).commit();
                    activity.finish();
                }
            });
            // Cannot be dismissed by tapping outside, so the user must confirm and leave.
            baseDialog.setCanceledOnTouchOutside(false);
            baseDialog.show(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 语音转文字
    private void onVoiceToText(Message message) {
        // One VoiceTrans is created lazily and reused; onBackPressed hides it.
        if (voiceTrans == null) {
            voiceTrans = new VoiceTrans(container.activity);
        }

        voiceTrans.voiceToText(message);

        // 标记为已读，刷新界面以显示语音转文字结果
        if (message.isSelf() && !message.getMessage().isRead()) {
            message.getMessage().getConversation().setReadMessage(null, new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {

                }

                @Override
                public void onSuccess() {

                }
            });

            adapter.notifyDataSetChanged();
        }
    }

    private void setEarPhoneMode(boolean earPhoneMode, boolean update) {
        // update true persists the preference; either way the audio controller switches now.
        if (update) {
            UserPreferences.setEarPhoneModeEnable(earPhoneMode);
        }
        MessageAudioControl.getInstance().setEarPhoneModeEnable(earPhoneMode);
    }

    private Bitmap getBackground(String path) {
        // Same path with a live cached bitmap: reuse it without decoding.
        if (background != null && path.equals(background.first) && background.second != null) {
            return background.second;
        }

        // Switching paths recycles the old bitmap first; it must no longer be drawn anywhere.
        if (background != null && background.second != null) {
            background.second.recycle();
        }

        Bitmap bmp = null;

        if (path.startsWith("/android_asset")) {
            // Strips the first path segment. Example: "/android_asset/bg/a.jpg" becomes
            // "bg/a.jpg".
            String assetPath = path.substring(path.indexOf("/", 1) + 1);
            try {
                InputStream is = container.activity.getAssets().open(assetPath);
                // Sampled down toward the screen size to limit memory; an IOException leaves bmp
                // null, which is still cached.
                bmp = BitmapDecoder.decodeSampled(is, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            bmp = BitmapDecoder.decodeSampled(path, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        }

        background = new Pair<>(path, bmp);

        return bmp;
    }

    public void receiveReceipt() {
        updateReceipt(items);
        updateReceipt(tipsItems);
        refreshMessageList();
    }

    public void updateReceipt(List<Message> items) {

        // Scans newest first and stops at the first message receiveReceiptCheck accepts, recording
        // its unique id in the adapter.
        for (int i = items.size() - 1; i >= 0; i--) {
            Message item = items.get(i);
            if (receiveReceiptCheck(item)) {
                adapter.setUuid(item.getMessage().getMsgUniqueId() + "");
                break;
            }
        }
    }

    public void sendReceipt() {
        try {
            Log.w("IMMessageListPanelEx", "发送已读回执==" + conversation.getGroupName() + "===lastmsgseq=" + conversation.getLastMsg().getSeq());
        } catch (Exception e) {

        }
        // No receipt is sent unless the IM login check passes.
        if (!HuiXinLoginManager.getInstance().checkImLoginUser()) return;
        conversation.setReadMessage(null, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // 回执信息发送失败, 识别错误代码，做进一步处理
                Log.w("IMMessageListPanelEx", "发送已读回执失败==" + i + "==" + s);
                // Error 10007 records this group under "Disband", the same preference written by
                // the kick dialog.
                if (i == 10007) {
                    try {
                        container.activity.getSharedPreferences("Disband", Context.MODE_PRIVATE).edit().
                                putString("DisbandGroupID", container.account).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess() {
                // 回执发送成功
                Log.w("IMMessageListPanelEx", "发送已读回执成功==" + conversation.getUnreadMessageNum());
            }
        });
    }

    private void deleteItem(Message message, boolean isRelateTime) {
        // Removes from the local store, then from the adapter, then notifies the conversation list
        // with null.
        message.getMessageExt().remove();
        adapter.deleteItem(message, isRelateTime);
        MessageEvent.getInstance().onNewMessage(null);
    }

    public InputPanel.MutiSelectPresenter getMutiSelectPresenter() {
        return presenter;
    }

    public void playgift(int gid) {
        try {
            // Animation errors are swallowed so a bad gift id cannot break message handling.
            GiftDownloadManager.playLottie(lottieAnimationView, gid);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setIsStockGroup() {
        // Stock groups show delayed red packets as a collapsed icon instead of the expanded pager.
        isStockGroup = true;
    }
    //刷新延时红包

    public void refreshCountdown(final String groupId) {
        Log.d("IMMessageListPanelEx", "获取延时红包列表");
        // The manager is created once and reused.
        if (redEnvelopeManager == null) {
            redEnvelopeManager = new RedEnvelopeManager(this.container.activity);
        }
        redEnvelopeManager.searchGroupTimeEnve(groupId, new RedEnvelopeManager.SearchGroupTimeEnveCallBack() {
            @Override
            public void onSearchGroupTimeEnve(JSONObject info) {
                if (info == null)
                    return;
                // The first response builds the pager; later ones clear the shared list so the
                // adapter rebuilds from the new data.
                if (mCountdownList == null) {
                    initCountdown();
                } else {
                    mCountdownList.clear();
                }
                JSONArray array = info.optJSONArray("timesEnveList");
                if (array != null && array.length() > 0) {
                    // Marks this group as having delayed packets in a process-wide set.
                    GroupSetManager.delayRedGroupSet.add(groupId);
                    Log.d("IMMessageListPanelEx", "延时红包个数：" + array.length());
                    ll_vp_dot = (LinearLayout) rootView.findViewById(R.id.ll_vp_dot);
                    ll_vp_dot.removeAllViews();
                    // Dots are rebuilt each time: hidden for a single packet, otherwise one per
                    // packet with the first white.
                    ll_vp_dot.setVisibility(array.length() == 1 ? View.GONE : View.VISIBLE);
                    for (int i = 0; i < array.length(); i++) {
                        RedPacketCountdownBean bean = new RedPacketCountdownBean();
                        JSONObject object = array.optJSONObject(i);
                        String accid = object.optString("payer_act");
                        // The name falls back from group name card to profile name to the raw
                        // account.
                        String senderName = UserInfo.getInstance().getMemberNameCard(accid, groupId);
                        if (TextUtils.isEmpty(senderName)) {
                            senderName = UserInfo.getInstance().getName(accid);
                        }
                        if (TextUtils.isEmpty(senderName)) {
                            senderName = accid;
                        }
                        Log.d("IMMessageListPanelEx", "senderName:" + senderName);
                        bean.setAccid(accid);
                        bean.setPayer_act(senderName);
                        bean.setRed_type(object.optInt("red_type"));
                        bean.setSend_time(object.optString("send_time"));
                        bean.setTitle(object.optString("title"));
                        String faceurl = null;
                        TIMUserProfile profile = UserInfo.getInstance().getProfile(accid);
                        if (profile != null) {
                            faceurl = profile.getFaceUrl();
                        } else {
                            // Without a cached profile the avatar URL is built from the header id
                            // with NetworkConfig's format.
                            final String DEFAULT_FACKURL = String.format(NetworkConfig.headerUrlFormat, UserManager.getInstance().getHeaderId(accid));
                            faceurl = DEFAULT_FACKURL;
                        }
                        bean.setFaceUrl(faceurl);
                        Log.d("IMMessageListPanelEx", "faceurl:" + faceurl);
                        mCountdownList.add(bean);
                        if (array.length() != 1) {
                            ImageView imageView = new ImageView(IMMessageListPanelEx.this.container.activity);
                            if (i == 0) {
                                imageView.setImageDrawable(IMMessageListPanelEx.this.container.activity.getResources().getDrawable(R.drawable.dot_white));
                            } else {
                                imageView.setImageDrawable(IMMessageListPanelEx.this.container.activity.getResources().getDrawable(R.drawable.dot_gray));
                            }
                            // Dots are 5 dp square with 10 px side margins.
                            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(ScreenUtil.dip2px(5), ScreenUtil.dip2px(5));
                            linearLayout.setMargins(10, 0, 10, 0);
                            imageView.setLayoutParams(linearLayout);
                            ll_vp_dot.addView(imageView);

                        }

                    }
                    //股股聊延时红包处理
                    if (IMMessageListPanelEx.this.isStockGroup){
                        // Stock groups only show the collapsed icon; others show the full pager
                        // after one second.
                        iv_countdown.setVisibility(View.VISIBLE);
                    }else {
                        //加载完成后显示倒计时
                        rl_vp_container.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //股股聊延时红包处理
                                if (IMMessageListPanelEx.this.isStockGroup){
                                    iv_countdown.setVisibility(View.VISIBLE);
                                }else {
                                    rl_vp_container.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 1000);
                    }
                    countdownAdapter.notifyDataSetChanged();
                    // A new page listener is added on each refresh; the selected page's dot turns
                    // white and the others grey.
                    vp_countdown.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            for (int i = 0; i < ll_vp_dot.getChildCount(); i++) {
                                ImageView imageView = (ImageView) ll_vp_dot.getChildAt(i);
                                imageView.setImageDrawable(IMMessageListPanelEx.this.container.activity.getResources().getDrawable(R.drawable.dot_gray));
                            }
                            ImageView imageView = (ImageView) ll_vp_dot.getChildAt(position);
                            imageView.setImageDrawable(IMMessageListPanelEx.this.container.activity.getResources().getDrawable(R.drawable.dot_white));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                } else {
                    // No packets: the cleared list is shown as empty.
                    countdownAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void initCountdown() {
        // Runs once: the views and adapter are created only while vp_countdown is still null.
        if (null == vp_countdown) {
            vp_countdown = rootView.findViewById(R.id.vp_countdown);
            rl_vp_container = rootView.findViewById(R.id.rl_vp_container);
            iv_countdown = rootView.findViewById(R.id.iv_countdown);

            mCountdownList = new ArrayList<>();

            countdownAdapter = new RedPacketCountdownAdapter(container.activity, mCountdownList, 0);

            // Collapsing swaps the pager for the icon; tapping the icon swaps back.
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

            // When the adapter's list empties, both pager and icon are hidden on the next frame.
            countdownAdapter.setOnListEmptyListener(new RedPacketCountdownAdapter.OnListChangedListener() {
                @Override
                public void onListEmpty() {
                    vp_countdown.post(new Runnable() {
                        @Override
                        public void run() {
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
                        // Removes the dot at the removed index, and hides the dots when one packet
                        // or none remain.
                        if (ll_vp_dot.getChildCount() > index) {
                            ll_vp_dot.removeViewAt(index);
                        }

                        if (dataSize <= 1) {
                            ll_vp_dot.setVisibility(View.GONE);
                        }
                    }

                }
            });

            vp_countdown.setAdapter(countdownAdapter);
        }
    }

    private void refreshRedOpenedDanmu(RedPacketOpenedAttachment msg) {

        String senderNick = msg.getSenderName();
        String receiverNick = msg.getReceiverName();
        // Names are cut to 4 characters plus "...". Example: a 6-character name keeps its first 4.
        if (senderNick.length() > 4) {
            senderNick = senderNick.substring(0, 4) + "...";
        }

        if (receiverNick.length() > 4) {
            receiverNick = receiverNick.substring(0, 4) + "...";
        }

        // The text depends on whether this user is the sender, the receiver, both or neither; an
        // amount is included only when the attachment has one.
        String notice;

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
        // The bullet id is the packet sender, used by the avatar click in init.
        entity.setId(msg.getSender());
        entity.setPay_orderno(msg.getRedPacketId());
        entity.setPay_reqno(msg.getReqNo());
        danMuContainView.refreshDanMu(entity);
    }


    public int getRoleType() {
        // 0 until getSelfInfo has answered.
        int roleType = 0;
        if (selfInfo != null) {
            roleType = selfInfo.getRole();
        }
        return roleType;
    }

    public void getServiceLink() {
        Functions.statisticsUserAction(""+container.account, 21222);
        if(groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        groupSetManager.getServiceLinkGroupRequest(container.account, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String result, String link) {
                // A null link keeps the previous one, so a failed request still opens the cached
                // link.
                if(link != null) serviceLink = link;
                if(TextUtils.isEmpty(serviceLink)) return;
                LinkageJumpUtil.gotoPageAdv(serviceLink, container.activity, "", null);
            }
        });
    }
    public void getLiveRoom() {
        if(groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        groupSetManager.getLiveRoomByGroupRequest(container.account, 10, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String result, String errorMsg) {
                // Result "1" and a cached live list for this group enter its first room; anything
                // else shows the no-live dialog.
                if (result.equals("1")) {
                    LiveGroupInfo liveInfo = GroupSetManager.groupLivingMap.get(container.account);
                    boolean isLives = liveInfo == null || liveInfo.result == null || liveInfo.result.size() <= 0 ? false : true;
                    if (isLives) {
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
                // Result "1" with documents copies them into mVideoList and starts the icon
                // rotation.
                if (result.equals("1")) {
                    VideoGroupInfo videoInfo = GroupSetManager.groupVideoMap.get(container.account);
                    if (videoInfo != null && videoInfo.Data != null && videoInfo.Data.Docs != null && videoInfo.Data.Docs.size() > 0) {
                        mVideoList = new ArrayList<>();
                        mVideoList.addAll(videoInfo.Data.Docs);
                        initVideo(videoInfo.Data.Docs);
                    }
                }
            }
        });
    }

    private void initVideo(final List<VideoGroupInfo.VideoInfoItem> list) {
        // Needs the root view to find the icon and wave.
        if(rootView == null) return;
        wave_video = rootView.findViewById(R.id.wave_video);
        wave_video.setDuration(3000);
        wave_video.setVisibility(View.VISIBLE);
        video_img = rootView.findViewById(R.id.video_img);
        video_img.setBorderWidth(Functions.dip2px(container.activity, 3));
        video_img.setBorderColor(Color.TRANSPARENT);
        final int[] index = {0};
        // Rotates the video icon through the list every 3 seconds
        videoTimerTask = new TimerTask() {
            @Override
            public void run() {
                video_img.post(new Runnable() {
                    @Override
                    public void run() {
                        // Same rotation as the live icon: every 3 seconds on the UI thread,
                        // wrapping at the end, with mVideoIconIndex following the shown item.
                        if (list.size() <= 0) {
                            video_layout.setVisibility(View.GONE);
                        } else {
                            video_layout.setVisibility(View.VISIBLE);
                            String imgUrl = list.get(index[0] < list.size() ? index[0] : 0).imgUrl;
                            GlideCacheUtil.getInstance().loadImage(container.activity, imgUrl, video_img);
                            mVideoIconIndex = index[0];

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
        // Replaces any running video timer.
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }
        videoTimer = new Timer();
        videoTimer.scheduleAtFixedRate(videoTimerTask, 0, 3000);
    }
    public void getHuiShop(){
        if(groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        groupSetManager.queryTeamTopMsg(container.account, new GroupSetManager.TeamTopMsgCallBack() {
            @Override
            public void handleResult(String title, String shopName, String shopId, String shopUrl, int allowShop) {
                // The shop name and allow flag are stored for this group whether or not a URL came
                // back.
                GroupSetManager.groupShopNameMap.put(container.account, shopName);
                GroupSetManager.groupAllowShowMap.put(container.account, allowShop);
                if(shopUrl != null && !TextUtils.isEmpty(shopUrl)) {
                    // Same manageUrl contract as the shop page: index 2 decides the login
                    // redirect.
                    String[] jumpInfo = LinkageJumpUtil.manageUrl(shopUrl, "");
                    boolean isLoginToJump = Boolean.parseBoolean(jumpInfo[2]);
                    if(isLoginToJump) {
                        if (!UserManager.getInstance().isLogin()) {
                            Intent loginKindIntent = new Intent(container.activity, LoginMainScreen.class);
                            loginKindIntent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                            container.activity.startActivity(loginKindIntent);
                        }
                    }
                    String targetUrl = jumpInfo[1];

                    // Stored before addPagerShop, which refuses to add a page without it.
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
                // "0" with data shows the shop entry; the click opens the product URL if one is
                // set.
                if("0".equals(result) && productData != null) {
                    shop_layout.setVisibility(View.VISIBLE);
                    shopheader.doLoadImage(productData.getIcon(), R.drawable.nim_avatar_default);
                    if(!TextUtils.isEmpty(productData.getBtntxt()) && shopname != null) shopname.setText(productData.getBtntxt());
                    shop_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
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
            tcVideo.setSel(item.cd == 1 ? true : false);
            tcVideo.setAvatar(CommonUtils.getAvatar(item.uid));
            tcVideo.setNickname(TextUtils.isEmpty(item.nickname) ? CommonUtils.getNickname(item.uid) : item.nickname);
            tcVideo.setDuration(item.duration);
            tcVideo.setLoveStatus(item.loveStatus+"");
            array.add(tcVideo);
        }
        // Opens the list at the current video index reduced modulo the list size.
        Intent intent = TCLiveListActivity.start(container.activity, 6, array, mVideoIndex % array.size());
        intent.putExtra("isShare", false);
        intent.putExtra("isGroupRelation", false);
        intent.putExtra("sessionId", container.account);
        intent.putExtra("sessionType", TIMConversationType.Group);
        container.activity.startActivity(intent);
    }

    private void showVideoView() {
        // Only one video pager: returns if it is already showing.
        if(rl_vp_video != null && rl_vp_video.getVisibility() == View.VISIBLE) return;
        rl_vp_video = rootView.findViewById(R.id.rl_vp_video);

        // Height for a 16:9 box at full screen width.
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

        video_layout.setVisibility(View.GONE);
        rl_vp_video.setVisibility(View.VISIBLE);

        // Arrows hide when only one video exists.
        iv_video_left.setVisibility(mVideoList.size()==1 ? View.GONE : View.VISIBLE);
        iv_video_right.setVisibility(mVideoList.size()==1 ? View.GONE : View.VISIBLE);

        mVideoAdapter = new GroupVideoAdapter((BaseActivity) container.activity, mVideoList, container.account);
        vp_video.setAdapter(mVideoAdapter);

        // Starts on the video whose icon was last shown.
        mVideoIndex = mVideoIconIndex;
        vp_video.setCurrentItem(mVideoIndex);

        vp_video.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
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
        // The index is reduced modulo the list size, so the arrows can keep incrementing. Example:
        // 3 videos and index 4 show video 1.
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
                // Closing also turns auto-play off in UgsvManager.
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
        if(mVideoAdapter != null) mVideoAdapter.onDestroy();
        if(null != rl_vp_video) {
            rl_vp_video.setVisibility(View.GONE);
            // mIsCloseVideo stops setGroupLiveList from reopening the pager.
            mIsCloseVideo = true;
        }
        if(null != video_layout) {
            // The small icon returns only when videos exist.
            video_layout.setVisibility((mVideoList == null || mVideoList.size() <= 0) ? View.GONE : View.VISIBLE);
        }
    }

    private void gotoLiveList(List<LiveGroupInfo.GroupInfoItem> list) {
        LiveEnterManager.getInstance().enterLiveRoom(container.activity, list.get(0).im_id, list.get(0).owner, 3);
    }

    public void showDialog(String msg){
        GroupSetManager.showSystemDialog(msg, container.activity);
    }

    public void setKeyboradListener() {
        // Tracks the window's visible height to detect the soft keyboard.
        rootView2 = container.activity.getWindow().getDecorView();
        Rect r = new Rect();
        //获取当前rootview的可视区域
        rootView2.getWindowVisibleDisplayFrame(r);
        rootViewVisibleHeight = r.height();
        rootView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前rootview的可视区域
                Rect r = new Rect();
                rootView2.getWindowVisibleDisplayFrame(r);
                //计算可视区域的高度
                int current = r.height();
                // The first layout only records a baseline.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = current;
                    return;
                }
                if (rootViewVisibleHeight == current) {
                    return;
                }
                //计算键盘高度
                if (rootViewVisibleHeight - current > 200) {
                    // A drop of more than 200 px is treated as the keyboard opening and collapses
                    // the notice; a rise of more than 200 px re-expands it. Example: 2000 to 1200
                    // px hides the notice.
                    rootViewVisibleHeight = current;
                    hideNotice();
                } else if (current - rootViewVisibleHeight > 200) {
                    showNotice();
                    rootViewVisibleHeight = current;
                }
            }
        });
    }
    public boolean notFriendMsgLimit(){
        String account = HuiXinLoginManager.getInstance().getHuiXinAccount();
        // The day stamp and count are stored per account in shared preferences.
        long day =(long)SharedPreferenceUtils.getSharedPreference(container.activity,account+"sendMessageday",0L);
        boolean isSameDay = false;
        // First use stores today and counts as the same day.
        if(day==0){
            SharedPreferenceUtils.put(container.activity,account+"sendMessageday",System.currentTimeMillis());
            isSameDay = true;
        }else{
            isSameDay = Functions.isSameDay(day,System.currentTimeMillis());
        }
        if(isSameDay) {
            // The limit comes from GroupGradeManager. The send is refused once the stored count
            // reaches it; otherwise the count is incremented. Example: a limit of 5 allows counts
            // 0 to 4, so the sixth send of the day is refused.
            int todayNumberMsg =GroupGradeManager.getSelfLimit();
            int dayIndex = (int) SharedPreferenceUtils.getSharedPreference(container.activity,account+"todayNumberMsg",0);
            if(dayIndex>=todayNumberMsg)return true;
            SharedPreferenceUtils.put(container.activity,account+"todayNumberMsg",dayIndex+1);
        }else{
            // A new day resets the stamp and the count to 0 without counting this send.
            SharedPreferenceUtils.put(container.activity,account+"sendMessageday",System.currentTimeMillis());
            SharedPreferenceUtils.put(container.activity,account+"todayNumberMsg",0);
        }
        return false;
    }
    public void getGroupinout(){
        if(groupSetManager==null){
            groupSetManager= new GroupSetManager(container.activity,container.account);
        }
        groupSetManager.getGroupInOutMessage(container.account, new GroupSetManager.BatchEnterCheckCallBack() {
            @Override
            public void handleResult(String result,String e_today_user_nums,String visitor_nums) {
                // Result "0" fills the counters; the row stays hidden either way.
                if(result.equals("0")){
                    renci_layout.setVisibility(View.GONE);
                    renci.setText(e_today_user_nums);
                    renshu.setText(visitor_nums);
                }else{
                    renci_layout.setVisibility(View.GONE);
                }
            }
        });
    }
    private void queryGroupNotice() {
        if(groupSetManager==null){
            groupSetManager= new GroupSetManager(container.activity,container.account);
        }
        noticeCallback = new GroupSetManager.HandleCallBack() {

            @Override
            public void handleResult(String result, String e_data) {
                if("0".equals(result)){
                    GroupAttach groupAttach = new Gson().fromJson(e_data, GroupAttach.class);
                    // type 1 carries a notice (text, image, link) and adds the notice page; type 0
                    // clears the fields and removes the page if present.
                    if(groupAttach!=null&&groupAttach.type==1){
                        noticeImageUrl=groupAttach.imgurl;
                        noticeName  = groupAttach.text;
                        noticeLink  = groupAttach.link;
                        addPagerNotice();
                    }else if(groupAttach!=null&&groupAttach.type==0){
                        noticeImageUrl="";
                        noticeName  = "";
                        noticeLink  = "";
                        if(mData.contains("notice")){
                            mData.remove("notice");
                            initNoticepager();
                        }
                    }
                }
            }
        };
        groupSetManager.getNoticeGroup(container.account,noticeCallback);
    }
    public void initTeamStockHeaderInfo(TIMGroupDetailInfo groupInfo) {
        // The header source depends on the group's bind type from the cached custom info.
        GroupCustom groupCustom = GroupSetManager.groupCustomMap.get(container.account);
        if(groupCustom!=null){
            // bind_type 1 shows a self-index header keyed by group owner; the listener is called
            // only when the owner changed.
            if(groupCustom.bind_type==1){
                if(groupInfo!=null&&!TextUtils.isEmpty(groupInfo.getGroupOwner())){
                    if(mStockVo==null||!groupInfo.getGroupOwner().equals(mStockVo.getSelfIndexOwnerUserName())){
                        StockVo old = mStockVo;
                        mStockVo = new StockVo("自选指数","", 0,false);
                        mStockVo.setSelfIndexOwnerUserName(groupInfo.getGroupOwner());
                        mStockVo.setOnlyWhiteLookFace(true);
                        if(stockChangeListener!=null){
                            stockChangeListener.onStockChange(old,mStockVo);
                        }
                    }
                }
            }else if(groupCustom.bind_type==2||groupCustom.bind_type==3||(groupCustom.bind_type==5&&groupCustom.fund_type==0)){
                // bind types 2, 3, and 5 with fund type 0 take the stock from the host, which must
                // be an IMTeamMessageActivity; the listener is told only on a code change.
                if(!TextUtils.isEmpty(((IMTeamMessageActivity)container.activity).getStockCode())){
                    if(mStockVo==null||!((IMTeamMessageActivity)container.activity).getStockCode().equals(mStockVo.getCode())){
                        StockVo old = mStockVo;
                        mStockVo = new StockVo(((IMTeamMessageActivity)container.activity).getStockName(),((IMTeamMessageActivity)container.activity).getStockCode(),1,false);
                        mStockVo.setOnlyWhiteLookFace(true);
                        if(stockChangeListener!=null){
                            stockChangeListener.onStockChange(old,mStockVo);
                        }
                    }
                }
            }
        }
        // Page ids are fetched the first time only; onResume refreshes them afterwards.
        if(!groupStockChecked)getGroupPageAccid();
        groupStockChecked =true;
    }

    public void setStockChangeListener(StockChangeListener stockChangeListener){
        this.stockChangeListener = stockChangeListener;
    }
    public void initPersonalPage(String groupPageId) {
        if(stockChangeListener!=null){
            // The listener is told only on the first id and on changes.
            if(oldgroupPageId==null){
                stockChangeListener.onPageChange(null,groupPageId);
                oldgroupPageId =groupPageId;
            }else if(!oldgroupPageId.equals(groupPageId)){
                stockChangeListener.onPageChange(oldgroupPageId,groupPageId);
                oldgroupPageId =groupPageId;
            }
        }
    }
    public void initPersonalPage(List<String> pageList) {
        if(stockChangeListener!=null){
            stockChangeListener.onPageChange(pageList);
        }
    }

    public void getInitInfo(int unread, View emptyView, DrawerLayout.DrawerInfo info){
        // Storing unread, which is non-negative, is what lets observer start counting new rows.
        this.unread =unread;
        int count, size = 0;
        count = messageListView.getChildCount();
        // Unread plus new rows, capped at 1.
        size = unread+newMessageCount;
        if(size>1)size=1;
        info.visible =size>0;
        info.offset = 0;
        info.size = 0;
        // With nothing unread or no child views, the empty view is shown, measured if it was gone,
        // and its height reported.
        if (size == 0 || count == 0) {
            //return empty message view height;
            if (emptyView.getVisibility() == View.GONE) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.measure(0, 0);
            }
            count = emptyView.getMeasuredHeight();
        } else {
            //not need empty message layout.
            emptyView.setVisibility(View.GONE);
            if (count < size) {
                count = messageListView.getMeasuredHeight();
            }else{
                boolean find = false;
                // With size 1 this is the last child: offset is its top, size its top plus height,
                // count its height. Example: a last child at top 800 with height 120 gives offset
                // 800, size 920 and count 120.
                int start = count - size;
                if(start<0){
                    info.offset = 0;
                    info.count =messageListView.getHeight();
                    info.size =info.count;
                }else{
                    size = 0;
                    for (int i = start; i < count; i++) {
                        View view = messageListView.getChildAt(i);
                        if (i == start) {
                            info.offset = view.getTop();
                            find = true;
                        }
                        int height = view.getMeasuredHeight();
                        size += height;
                    }
                    if (find)
                        info.size = info.offset + size;
                    count = size;
                }
            }
        }
        // count is always written last, overriding any value set in the branches above.
        info.count = count;
    }
    public boolean needShowEmptyLayout(){
        return isLastMessageVisible();
    }
    public void registerObserver(DataSetObserver observer){
        // Only one observer is kept; a later call replaces it.
        this.dataSetObserver =observer;
    }
    private void initLiving(List<GroupStockManager.LiveResult> live) {
        // Nothing to show, or the user closed live this session.
        if(live==null||live.size()==0){
            return;
        }
        if(closeByUser){
            return;
        }
        livingList = live;
        // Opens the room at mLiveIndex directly, so mLiveIndex must lie within livingList.
        GroupStockManager.LiveResult liveResult = livingList.get(mLiveIndex);
        mRoomId = liveResult.im_id;
        mHostId = liveResult.owner;
        rl_vp_living = (RelativeLayout)rootView.findViewById(R.id.rl_vp_living);
        // 16:9 live box at full width.
        float v = ScreenUtils.getScreenWidth(container.activity) / 16 * 9.0F;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) v);
        rl_vp_living.setLayoutParams(layoutParams);
        mRenderView = (TXCloudVideoView) rootView.findViewById(R.id.renderView);
        vp_living = (NoPreloadViewPager) rootView.findViewById(R.id.vp_living);
        groupLivingAdapter = new GroupLivingAdapter((BaseActivity) container.activity,livingList);
        vp_living.setAdapter(groupLivingAdapter);
        iv_living_left = (ImageView)rootView.findViewById(R.id.iv_living_left);
        iv_living_right = (ImageView)rootView.findViewById(R.id.iv_living_right);
        img_living_close = (ImageView)rootView.findViewById(R.id.img_living_close);
        img_living_min = (ImageView)rootView.findViewById(R.id.img_living_min);
        // Arrows only with two or more rooms.
        if(livingList.size()>1){
            iv_living_left.setVisibility(View.VISIBLE);
            iv_living_right.setVisibility(View.VISIBLE);
            iv_living_left.setOnClickListener(this);
            iv_living_right.setOnClickListener(this);
        }else{
            iv_living_left.setVisibility(View.GONE);
            iv_living_right.setVisibility(View.GONE);
        }
        //关闭直播悬浮窗服务
        if(CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(),DzhApplication.getAppInstance())){
            // The floating window releases the shared TRTC room before the embedded view enters.
            DzhApplication.getAppInstance().unbindService(
                    LiveManager.getInstance(container.activity).getVideoServiceConnection(null,null));
            LiveManager.getInstance(container.activity).destroyServiceConnection();
        }
        startEnterRoom();
        // The pager position is reduced modulo the list size.
        vp_living.setCurrentItem(mLiveIndex%livingList.size());
        vp_living.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d("LIVE_TAG","选中:"+position);
                // Swiping stores the new index and switches rooms.
                mLivingIndex = position;
                switchLiving();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        groupLivingAdapter.setOnItemClickListener(new GroupLivingAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the live page marks a trip into LiveActivity; exiting the room leads
                // onExitRoom to open it.
                isGoToLiveActivity=true;
                if(trtcCloud!=null)trtcCloud.exitRoom();
            }

            @Override
            public void onExitLianmai() {
                // Leaving co-anchoring stops local audio and preview and posts a local line.
                exitLianmai("");
                refreshText("管理员", "我主动退出了连麦");
                Functions.statisticsUserAction("",21738);
            }

            @Override
            public void sendLianmaiModel(String modeljson) {
                // Forwards a co-anchor model to the room with action 4.
                LianmaiManager.getInstance().sendLianmaiModel(modeljson,mRoomId, 4);
            }
        });
        img_living_close.setOnClickListener(this);
        //群管理员不显示最小化按钮
        if(UserInfo.getInstance().isGroupManager(container.account, UserManager.getInstance().getUserName())){
            // Group managers get no minimize button; they use the close dialog instead.
            img_living_min.setVisibility(View.GONE);
        }else{
            img_living_min.setVisibility(View.VISIBLE);
            img_living_min.setOnClickListener(this);
        }
    }

    private void goToLiveActivity() {
        Functions.statisticsUserAction(container.account,21212);
        LiveEnterManager.getInstance().enterLiveRoom(container.activity, mRoomId, mHostId, 3);
    }

    private void joinLiveGroup() {
        // Joins the live room's IM group so room messages arrive; on success command 1 announces
        // this user.
        TIMGroupManager.getInstance().applyJoinGroup(mRoomId, "join live room group", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                Log.d("LIVE_TAG", "applyJoinGroup onError:i:" + i + ",s:" + s);
            }

            @Override
            public void onSuccess() {
                Log.d("LIVE_TAG", "applyJoinGroup onSuccess");
                if (mLiveMsgImp != null) {
                    mLiveMsgImp.sendGroupCmd(1,UserManager.getInstance().getUserName());
                }
            }
        });
    }

    private String jasonToString(int userAction, String actionParam) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userAction", userAction);
            jsonObject.put("actionParam", actionParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    private void startEnterRoom() {
        // Asks the server about the room. Result 1 enters; Result 5 enters only after getSelfInfo
        // confirms membership of this group; other results do nothing.
        LiveManager.getInstance(container.activity).enterRoom(mRoomId, new LiveManager.OnGetLiveDataListener() {
            @Override
            public void onGetLiveDataSuccess(JSONObject result) {
                int code = result.optInt("Result");
                if (code == 1) {
                    enterRoom();
                } else if (code == 5) {
                    Log.d("LIVE_TAG","进直播间接口返回5，判断是否群成员");
                    TIMGroupManagerExt.getInstance().getSelfInfo(container.account, new TIMValueCallBack<TIMGroupSelfInfo>() {
                        @Override
                        public void onError(int i, String s) {
                            Log.d("LIVE_TAG","进直播间接口返回5,校验不是群成员");
                        }

                        @Override
                        public void onSuccess(TIMGroupSelfInfo timGroupSelfInfo) {
                            enterRoom();
                        }
                    });
                }
            }

            @Override
            public void onGetLiveDataFailed(JSONObject response) {
            }
        });

    }

    public void enterRoom() {
        // 0 marks this room as opened by the group panel; setGroupLiveList keeps the floating
        // window only when the status is 1.
        LiveUserInfo.getInstance().setIdStatus(0);
        // Room message handler bound to this panel for mRoomId and mHostId.
        mLiveMsgImp = new LiveMsgImpl((BaseActivity) container.activity,this,mRoomId,mHostId,"",0,"");
        // TRTC first, then the IM group join, then the advert query.
        initTRTC();
        joinLiveGroup();
        List<Integer> advertIds = new ArrayList<>();
        advertIds.add(1);
        LiveManager.getInstance(container.activity).liveAdvertFind(mRoomId, advertIds, new LiveManager.OnFindAdvertListener() {
            @Override
            public void onFindAdvert(JSONObject result) {
                // Each advert of type 1, or without a type, goes to refreshBusinessView as title,
                // image URL and target URL.
                if (result != null && result.optJSONArray("Result") != null) {
                    JSONArray jsonArray = result.optJSONArray("Result");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject advertObj = jsonArray.optJSONObject(i);
                            String title = advertObj.optString("title");
                            String imageUrl = advertObj.optString("image");
                            String targetUrl = advertObj.optString("url");
                            //没有type字段时按1处理
                            if(!advertObj.has("type") || advertObj.optInt("type") == 1) {
                                refreshBusinessView(1,title,imageUrl,targetUrl);
                            }
                        }
                    }

                }
            }

        });
    }
    private void initTRTC() {
        // Returns after onDestroy.
        if(desrory)return;
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = 0; // TRTC SDKAppID
        trtcParams.userId = UserManager.getInstance().getUserName();
        trtcParams.userSig = HuiXinLoginManager.getInstance().getHuiXinToken();
        // Parsed from mRoomId, so the room id must be numeric or Integer.valueOf throws.
        trtcParams.roomId = Integer.valueOf(mRoomId);
        // Registers for co-anchor messages and status with this panel as listener.
        LianmaiManager.getInstance().setTIMMessageListener();
        LianmaiManager.getInstance().addLianMaiListener(this);
        trtcListener = new TRTCCloudListenerImpl((BaseActivity)container.activity,this);
        // Shared TRTC instance, also used by LiveActivity and the floating window.
        trtcCloud = TRTCCloud.sharedInstance(container.activity);
        trtcCloud.setListener(trtcListener);
        setTRTCCloudParam();
        trtcCloud.setRemoteViewFillMode(mHostId,TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
        Log.d("LIVE_TAG","开始进入直播间:mRoomId:"+mRoomId+",mHostId:"+mHostId);
        // Enters in the live scene; onEnterRoom fires when done.
        trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }


    private void setTRTCCloudParam() {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        // Resolution and bitrate depend on hd; the frame rate is fixed at 15 and the orientation
        // portrait.
        encParam.videoResolution = hd == 1 ? 112 : 108;
        encParam.videoFps = 15;
        encParam.videoBitrate = hd == 1 ? 1200 : 550;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        trtcCloud.setVideoEncoderParam(encParam);
        TRTCCloudDef.TRTCNetworkQosParam netQos = new TRTCCloudDef.TRTCNetworkQosParam();
        // Server-controlled QoS preferring smoothness, with the big remote stream preferred.
        netQos.controlMode = TRTCCloudDef.TRTC_QOS_CONTROL_MODE_SERVER;
        netQos.preference = TRTCCloudDef.TRTC_VIDEO_QOS_PREFERENCE_SMOOTH;
        trtcCloud.setNetworkQosParam(netQos);
        trtcCloud.setPriorRemoteVideoStreamType(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
    }

    /**
     * 更换roomid
     */
    private void switchLiving() {
        // Needs an active TRTC instance and a valid wrapped index; the current IM group and room
        // are left before the ids change.
        if (trtcCloud != null && livingList.size() > 0 && livingList.size() > mLivingIndex % livingList.size()) {
            // Makes onExitRoom re-enter after a second instead of tearing down.
            isSwithLiving = true;
            quiteLiveGroup();
            trtcCloud.exitRoom();
            // The index wraps by modulo. Example: 3 rooms and index 5 select room 2.
            GroupStockManager.LiveResult groupStockBean = livingList.get(mLivingIndex % livingList.size());
            mRoomId = groupStockBean.im_id;
            mHostId = groupStockBean.owner;
            vp_living.setCurrentItem(mLivingIndex % livingList.size());//更换其他直播间
            Functions.statisticsUserAction("", 21336);//用户滑动直播间
        }
    }

    /**
     * 退出群聊
     */
    private void quiteLiveGroup() {
        if (mLiveMsgImp != null) {
            // Command 6 announces leaving, unread room messages are cleared, then the IM group is
            // left.
            mLiveMsgImp.sendGroupCmd(6, UserManager.getInstance().getUserName());//退出发送命令
        }
        LiveManager.getInstance(container.activity).clearUnreadMsg(mRoomId);//清除未读消息
        TIMGroupManager.getInstance().quitGroup(mRoomId, timCallBack);
    }

    @Override
    public void onEnterRoom(long result) {
        Log.d("LIVE_TAG", "onEnterRoom elapsed:" + result);
        // First entry reveals the box, hides the icon and closes the video pager.
        if (rl_vp_living.getVisibility() == View.GONE) {
            rl_vp_living.setVisibility(View.VISIBLE);
            zhibo_layout.setVisibility(View.GONE);
            closeVideoView();
        }
        // Group tips for the room update membersCount through onGroupTipsEvent.
        TIMUserConfigManager.timUserConfigMsgExt.setGroupEventListener(this);
        // Requests robot totals with 50 as the page argument.
        getRobotList(50);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("groupId", container.account);
            jsonObject.put("hostId", mHostId);
            jsonObject.put("roomId", mRoomId);
            Functions.statisticsUserAction(jsonObject.toString(), 21431);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Start of watch time for addUserTime.
        mStartTime = SystemClock.uptimeMillis();
    }

    private void addUserTime() {
        // 0 means no entry has been timed since the last report.
        if (mStartTime == 0) {
            return;
        }
        // Elapsed uptime in ms; resetting the start makes each entry report once.
        long time = SystemClock.uptimeMillis() - mStartTime;
        mStartTime = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hostId", mHostId);
            jsonObject.put("roomId", mRoomId);
            if (container.activity != null) {
                jsonObject.put("source", 3);
            }
            jsonObject.put("groupId", container.account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (time > 0 && !TextUtils.isEmpty(jsonObject.toString())) {
            AppSettings2.getInstance().statisticsUserTime(20150, jsonObject.toString(), time);
        }
    }

    private void getRobotList(int pageIndex) {
        LiveManager liveManager = LiveManager.getInstance(container.activity);
        liveManager.getRobotList(mRoomId, pageIndex, new LiveManager.OnRobotListListener() {

            @Override
            public void onRobotListSuccess(JSONObject object) {
                // Code 0 and a Result object are required; robotTotal plus membersCount make the
                // viewer label.
                if (object == null || object.optInt("Code") != 0) {
                    return;
                }
                JSONObject resultObject = object.optJSONObject("Result");
                if (resultObject == null) {
                    return;
                }
                robotTotal = resultObject.optInt("total");
                if(groupLivingAdapter!=null)
                groupLivingAdapter.setMembers(container.activity.getString(R.string.live_member_count, StringUtils.getTenThousandOfANumber((int)(membersCount +robotTotal))));
            }
        });
    }

    @Override
    public void onExitRoom(int reason) {
        Log.d("LIVE_TAG", "onExitRoom reason:" + reason + ",\u7fa4\u804a\u9875\u9762 \u9000\u51fatrtc\u76f4\u64ad");
        addUserTime();
        if (rl_vp_living != null)
            rl_vp_living.setBackgroundResource(R.drawable.live_bg);
        // A room switch in progress re-enters after 1 second, clearing the old room's chat lines.
        if (isSwithLiving && livingList.size() > 0 && !isGoToLiveActivity) {
            rl_vp_living.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (groupLivingAdapter != null) {
                        groupLivingAdapter.clearTextListView();
                    }
                    startEnterRoom();
                }
            }, 1000);
        } else if (isGoToLiveActivity) {
            //释放引用
            if (mLiveMsgImp != null) {
                // Going to LiveActivity releases this panel's room handler and TRTC references,
                // then opens the horn target once if one was set, else the current room.
                mLiveMsgImp.onDestory();
                mLiveMsgImp = null;
            }
            trtcCloud = null;
            trtcListener = null;
            trtcParams = null;
            if (!TextUtils.isEmpty(mLivingHornRoomId) && !TextUtils.isEmpty(mLivingHornHostId)) {
                LiveEnterManager.getInstance().enterLiveRoom(container.activity, mLivingHornRoomId, mLivingHornHostId, 3);
                mLivingHornHostId = "";
                mLivingHornRoomId = "";
            } else {
                goToLiveActivity();
            }
        }
    }

    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        // Only the host leaving ends the broadcast here.
        if (userId.equals(mHostId)) {
            //主播退房，直播结束
            for (Iterator<GroupStockManager.LiveResult> iterator = livingList.iterator(); iterator.hasNext(); ) {
                // Removes every entry hosted by that user; the list is shared with the icon timer.
                GroupStockManager.LiveResult groupStockBean = iterator.next();
                if (userId.equals(groupStockBean.owner)) {
                    iterator.remove();
                }
            }
            if (groupLivingAdapter != null) {
                groupLivingAdapter.notifyDataSetChanged();
            }
            // With rooms left, advance one and switch; with none, close the live box.
            if (livingList.size() > 0) {
                mLivingIndex++;
                switchLiving();
                iv_living_left.setVisibility(livingList.size() == 1 ? View.GONE : View.VISIBLE);
                iv_living_right.setVisibility(livingList.size() == 1 ? View.GONE : View.VISIBLE);
            } else {
                closeLiving();
            }
            //移除service中控件并注销服务
            if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), DzhApplication.getAppInstance())) {
                // A floating window is torn down too.
                DzhApplication.getAppInstance().unbindService(LiveManager.getInstance(container.activity).getVideoServiceConnection(null, null));
                LiveManager.getInstance(container.activity).destroyServiceConnection();
            }
        }
    }

    @Override
    public void onUserExit(String userId, int userCount) {
        // Non-host exits refresh the viewer label.
        if (userId.equals(mHostId)) {

        } else {
            if(groupLivingAdapter!=null)
            groupLivingAdapter.setMembers(container.activity.getString(R.string.live_member_count, StringUtils.getTenThousandOfANumber((int)(membersCount+robotTotal))));
        }
    }

    @Override
    public void onUserEnter(LiveMemberModel data) {
        if(groupLivingAdapter!=null)
        groupLivingAdapter.setMembers(container.activity.getString(R.string.live_member_count, StringUtils.getTenThousandOfANumber((int)(membersCount+robotTotal))));
    }

    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
        TIMGroupTipsType type = elem.getTipsType();
        // Only tips for the current room count; Join falls through to Quit, so both set
        // membersCount from the tip.
        if (elem.getGroupId().equals(mRoomId))
            switch (type) {
                case Join:

                case Quit:
                    membersCount = elem.getMemberNum();
                    break;
            }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        Log.d("LIVE_TAG", "onUserVideoAvailable:" + userId + ",available:" + isVideoAvailable);
        // The host's main stream renders in the big view; isSubMode false records that for
        // minimizing.
        if (isVideoAvailable && trtcCloud != null && isHost(userId)) {
            trtcCloud.startRemoteView(userId, mRenderView);
            rl_vp_living.setVisibility(View.VISIBLE);
            zhibo_layout.setVisibility(View.GONE);
            closeVideoView();
            isSubMode = false;
        }
        // Any other user with video is a co-anchor and gets a mini window from the adapter,
        // without a kick button.
        if (isVideoAvailable && !isHost(userId)) {
            //连麦
            TCMiniWindowVideoView tcMiniWindowVideoView = groupLivingAdapter.applyVideoView(userId);
            if (tcMiniWindowVideoView != null) {
                tcMiniWindowVideoView.showKickoutBtn(false);
                trtcCloud.startRemoteView(userId, tcMiniWindowVideoView.getPlayerVideo());
            }
        }
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean isAvailable) {
        Log.d("LIVE_TAG", "onUserSubStreamAvailable:" + userId + ",available:" + isAvailable);
        // A sub stream from any user renders in the big view and sets isSubMode.
        if (isAvailable && trtcCloud != null) {
            trtcCloud.startRemoteSubStreamView(userId, mRenderView);
            rl_vp_living.setVisibility(View.VISIBLE);
            zhibo_layout.setVisibility(View.GONE);
            closeVideoView();
            isSubMode = true;
        }
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        // The first frame reveals the adapter's page, keeps fit mode and turns the box black.
        if (groupLivingAdapter != null) {
            groupLivingAdapter.setVisible();
            trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
            if (rl_vp_living != null)
                rl_vp_living.setBackgroundColor(0xff000000);
        }
    }

    private void exitLianmai(String userId) {
        // Ends local publishing and records co-anchoring as off.
        trtcCloud.stopLocalAudio();
        trtcCloud.stopLocalPreview();
        LianmaiManager.getInstance().setLianmaiStatus(false);
    }

    /**
     * 连麦状态监听回调
     */
    @Override
    public void inviteLianmai(String message, final String userid, final String roomid) {
        // Only invitations addressed to this user open the dialog; the dialog is reused.
        if (!TextUtils.isEmpty(userid) && userid.equals(UserManager.getInstance().getUserName())) {
            if (guestLianmaiDialog == null) {
                guestLianmaiDialog = new GuestLianmaiDialog(container.activity);
            }
            guestLianmaiDialog.setGuestLianStatusListener(new GuestLianmaiDialog.DialogListener() {
                @Override
                public void confirm() {
                    Functions.statisticsUserAction("", 21732);//用户同意连麦
                    final LiveManager liveManager = LiveManager.getInstance(container.activity);
                    // Accepting first checks real-name status.
                    liveManager.liveRealnameCheck(new LiveManager.OnGetLiveDataListener() {
                        @Override
                        public void onGetLiveDataSuccess(JSONObject object) {
                            if (object.optBoolean("Result")) {
                                // Action 2 tells the room the invite was accepted; the own mini
                                // window is then requested.
                                LianmaiManager.getInstance().sendLianmaiModel(userid, roomid, 2);//发送同意连麦消息
                                //显示推流画面
                                final TCMiniWindowVideoView tcMiniWindowVideoView = groupLivingAdapter.applyVideoView(HuiXinLoginManager.getInstance().getHuiXinAccount());
                                if (tcMiniWindowVideoView == null)
                                    return;
                                //获取权限
                                permissionUtil = new PermissionRequester(container.activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new PermissionRequester.PermissionCallback() {
                                    @Override
                                    public void onGranted(boolean hasAllPermissions, int permissionCount) {
                                        // With mic and camera granted: local preview, anchor role,
                                        // 480x270 at 400 kbps and 15 fps, then audio, and
                                        // co-anchoring is marked on.
                                        tcMiniWindowVideoView.showKickoutBtn(true);
                                        trtcCloud.startLocalPreview(true, tcMiniWindowVideoView.getPlayerVideo());
                                        trtcCloud.switchRole(TRTCCloudDef.TRTCRoleAnchor);
                                        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
                                        param.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_270;
                                        param.videoBitrate = 400;
                                        param.videoFps = 15;
                                        param.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
                                        trtcCloud.setVideoEncoderParam(param);
                                        trtcCloud.startLocalAudio();
                                        LianmaiManager.getInstance().setLianmaiStatus(true);

                                    }

                                    @Override
                                    public void onDenied(List<String> deniedPermission) {
                                        // Denied permissions open the permission dialog;
                                        // co-anchoring stays off.
                                        permissionUtil.buildPermissionDialog(deniedPermission, true);
                                    }

                                    @Override
                                    public void onRequestCancled() {

                                    }

                                    public void onRequestStart() {

                                    }
                                });
                                permissionUtil.requestPermissions();
                            } else {
                                // Not verified: action 5 is sent and a dialog offers cancel,
                                // sending action 3 to the host, or the verification page.
                                LianmaiManager.getInstance().sendLianmaiModel(userid, roomid, 5);
                                if (mDialog == null) {
                                    mDialog = new BaseDialog();
                                }
                                mDialog.setContent("\u60a8\u672a\u8fdb\u884c\u5237\u8138\u5b9e\u540d\u8ba4\u8bc1\u4e0d\u80fd\u8fde\u9ea6\uff0c\u8bf7\u5148\u53bb\u5b8c\u6210\u5237\u8138\u8ba4\u8bc1\u518d\u6765\u8fde\u9ea6");
                                mDialog.setCancel("\u53d6\u6d88", new BaseDialog.ActionListener() {
                                    @Override
                                    public void onListener() {
                                        Functions.statisticsUserAction("", 21740);//连麦取消弹窗
                                        mDialog.dismiss();
                                        LianmaiManager.getInstance().sendLianmaiModel(mHostId, roomid, 3);
                                    }
                                });
                                mDialog.setConfirm("\u53bb\u8ba4\u8bc1", new BaseDialog.ActionListener() {
                                    @Override
                                    public void onListener() {
                                        Functions.statisticsUserAction("", 21739);//连麦确认去认证弹窗
                                        String url = "formal".equals("formal") ? NetworkConfig.realNameAuthUrl : NetworkConfig.realNameAuthUrl + UserManager.getInstance().getToken();
                                        LinkageJumpUtil.gotoPageAdv(url, container.activity, "", null, null, null);
                                    }
                                });
                                mDialog.show(container.activity);
                            }
                        }

                        @Override
                        public void onGetLiveDataFailed(JSONObject object) {
                        }
                    });
                }

                @Override
                public void refuse() {
                    // Refusal sends action 3 to the host.
                    LianmaiManager.getInstance().sendLianmaiModel(mHostId, roomid, 3);
                    Functions.statisticsUserAction("", 21733);//用户拒绝连麦
                }
            });
            guestLianmaiDialog.show();
            guestLianmaiDialog.setData(message);
        }
    }

    @Override
    public void rejectLianmai(String message, String userid, String roomid) {
        // Only shown to the inviter, and only when this user is the host.
        if (!TextUtils.isEmpty(userid) && userid.equals(UserManager.getInstance().getUserName())) {
            if(!TextUtils.isEmpty(message))
            if (isHost(UserManager.getInstance().getUserName())) {
                CommonUtils.showShortToast(container.activity, UserInfo.getInstance().getName(message) + "\u62d2\u7edd\u4e86\u8fde\u9ea6");
            }
        }
    }

    @Override
    public void closeLianmai(String message, String userid, String roomid) {
        if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(message)) {
            // message carries the operator id. When the host closes a link, the own one stops
            // publishing and frees its window, and for others a line is posted; a non-host
            // operator other than this user is reported as leaving.
            if (isHost(message)) {
                if (userid.equals(UserManager.getInstance().getUserName())) {
                    exitLianmai(userid);
                    groupLivingAdapter.recycleVideoView(HuiXinLoginManager.getInstance().getHuiXinAccount());
                    refreshText("\u7ba1\u7406\u5458", "\u4e3b\u64ad\u5173\u95ed\u4e86\u4f60\u7684\u8fde\u9ea6");
                } else {
                    refreshText("\u7ba1\u7406\u5458", "\u4e3b\u64ad\u5173\u95ed\u4e86" + UserInfo.getInstance().getName(userid) + "\u7684\u8fde\u9ea6");

                }
            } else if (!message.equals(UserManager.getInstance().getUserName())) {
                refreshText("\u7ba1\u7406\u5458", UserInfo.getInstance().getName(userid) + "\u9000\u51fa\u4e86\u8fde\u9ea6");
            }
        }
    }

    @Override
    public void refreshText(String template0, String template1) {
        // Empty lines are skipped.
        if (groupLivingAdapter != null && !TextUtils.isEmpty(template1))
            groupLivingAdapter.refreshTextListView(template0, template1, 0, "", "", "", null, "", "", "", false);
    }

    @Override
    public void refreshBusinessView(int type, String roomId, String name, String hostId) {
        if (groupLivingAdapter != null) {
            groupLivingAdapter.refreshBusinessView(type, roomId, name, hostId);
        }
    }

    @Override
    public void showBulletHorn(LiveBulletHornAttachment att) {
        if (groupLivingAdapter != null) {
            groupLivingAdapter.showBulletHorn(att);
            // Bullets open the user profile; horns switch to another room via LiveActivity.
            groupLivingAdapter.setOnBulletHornClickListener(new GroupLivingAdapter.OnBulletHornClickListener() {
                @Override
                public void onBulletClick(String userid) {
                    HuixinPersonalScreen.startActivityForResult(container.activity, userid);
                    Functions.statisticsUserAction("",21380);
                }

                @Override
                public void onHornClick(String roomid, String hostid) {
                    // The horn target is stored and the room exited; onExitRoom then opens the
                    // target.
                    isGoToLiveActivity = true;
                    mLivingHornRoomId = roomid;
                    mLivingHornHostId = hostid;
                    quiteLiveGroup();
                    if (trtcCloud != null) {
                        trtcCloud.exitRoom();
                    }
                    Functions.statisticsUserAction("",21381);
                }
            });
        }
    }

    @Override
    public void onRobotEnter(LiveMemberModel model) {
        if (groupLivingAdapter == null)
            return;
        // The robot total comes from the event; the label is membersCount plus robots.
        robotTotal=model.getLiveNumber();
        groupLivingAdapter.setMembers(container.activity.getString(R.string.live_member_count, StringUtils.getTenThousandOfANumber((int)(membersCount+robotTotal))));
    }

    @Override
    public void onRobotExit(LiveMemberModel model) {
        if (groupLivingAdapter == null)
            return;
        robotTotal=model.getLiveNumber();
        groupLivingAdapter.setMembers(container.activity.getString(R.string.live_member_count, StringUtils.getTenThousandOfANumber((int)(membersCount+robotTotal))));

    }

    public void closeLiving() {
        // Full teardown: leave the IM group, exit and drop TRTC, release the room handler and show
        // the icon again. Afterwards switchLiving and recoveryTopView do nothing until a new
        // entry.
        quiteLiveGroup();
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
            trtcCloud = null;
        }
        if (mLiveMsgImp != null) {
            mLiveMsgImp.onDestory();
            mLiveMsgImp = null;
        }
        if (rl_vp_living != null) {
            rl_vp_living.setVisibility(View.GONE);
            zhibo_layout.setVisibility(View.VISIBLE);
        }
    }

    private void startVideoSmallService() {
        // Needs an active room.
        if (trtcCloud == null) {
            return;
        }
        Intent intent = new Intent(container.activity, FloatVideoWindowService.class);
        intent.putExtra("hostId", mHostId);
        intent.putExtra("liveMemberSubMode", isSubMode);

        // Stops rendering here, main or sub stream as recorded, before the floating window takes
        // over.
        if (isSubMode) {
            trtcCloud.stopRemoteSubStreamView(mHostId);
        } else {
            trtcCloud.stopRemoteView(mHostId);
        }
        // Close on the floating window exits the room; tapping it marks a trip to LiveActivity
        // first, so onExitRoom opens it.
        ServiceConnection videoServiceConnection = LiveManager.getInstance(container.activity)
                .getVideoServiceConnection(new LiveManager.OnCloseClickListener() {
                    @Override
                    public void onCloseClick(FloatVideoWindowService service) {
                        exitRoom();
                    }
                }, new LiveManager.OnFloatClickListener() {
                    @Override
                    public void onFloatClick(FloatVideoWindowService service) {
                        isGoToLiveActivity = true;
                        exitRoom();
                    }
                });

        DzhApplication.getAppInstance().bindService(intent, videoServiceConnection, Context.BIND_AUTO_CREATE);

    }


    public void exitRoom() {
        Log.d("LIVE_TAG", "exitRoom:" + container.activity);
        // Unbinds the floating window if running, leaves the IM group and room, and frees all
        // co-anchor windows.
        if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), DzhApplication.getAppInstance())) {
            DzhApplication.getAppInstance().unbindService(LiveManager.getInstance(container.activity).getVideoServiceConnection(null, null));
            LiveManager.getInstance(container.activity).destroyServiceConnection();
        }
        quiteLiveGroup();
        if (trtcCloud != null) {
            Log.d("LIVE_TAG", "开始退房");
            trtcCloud.exitRoom();
        }
        if (groupLivingAdapter != null) {
            groupLivingAdapter.recycleAllVideoView();
        }
    }


    public boolean isHost(String userId) {
        // userId must not be null.
        return userId.equals(mHostId);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.iv_video_close: {
                showVideoCloseDialog();
                break;
            }
            case R.id.iv_video_right: {
                // Arrows act only with more than one video; the index is wrapped in switchVideo
                // for right and here for left.
                if (mVideoList.size() <= 1) {
                    return;
                }
                mVideoIndex++;
                switchVideo();
                break;
            }
            case R.id.iv_video_left: {
                if (mVideoList.size() <= 1) {
                    return;
                }
                mVideoIndex--;
                if (mVideoIndex < 0) {
                    mVideoIndex = mVideoList.size() - 1;
                }
                switchVideo();
                break;
            }

            case R.id.img_living_min: {
                minimizeLiving();
                break;
            }
            case R.id.img_living_close: {
                // Managers get the three-way dialog; others exit directly.
                if (UserInfo.getInstance().isGroupManager(container.account, UserManager.getInstance().getUserName())) {
                    initLiveCloseDialog();
                } else {
                    exitLiving();
                }
                break;
            }
            case R.id.iv_living_right: {
                if (livingList.size() <= 1) {
                    return;
                }
                // Room switching is blocked while co-anchoring.
                if (LianmaiManager.getInstance().getLianmaiStatus()) {
                    return;
                }
                mLivingIndex++;
                switchLiving();
                break;
            }
            case R.id.iv_living_left: {
                if (LianmaiManager.getInstance().getLianmaiStatus()) {
                    return;
                }
                if (livingList.size() <= 1) {
                    return;
                }
                mLivingIndex--;
                // Moving left from the first stream wraps to the last index of livingList.
                if (mLivingIndex < 0) {
                    mLivingIndex = livingList.size() - 1;
                }
                switchLiving();
                break;
            }
            case R.id.video_layout: {
                // No videos: a dialog instead of the pager.
                if (mVideoList == null || mVideoList.size() == 0) {
                    String relateTip = container.activity.getString(R.string.video_relation_empty);
                    showDialog(relateTip);
                    return;
                }
                showVideoView();
                break;
            }
            case R.id.zhibo_layout: {
                // Ignored while the floating window runs or the live box is already showing;
                // otherwise the user's close is undone and the live box rebuilt.
                if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), container.activity)) {
                    return;
                }
                if (rl_vp_living != null && rl_vp_living.getVisibility() == View.VISIBLE) {
                    return;
                }
                closeByUser = false;
                initLiving(livingList);
                break;
            }
        }
    }


    //主动隐藏顶部直播、直播预告类型的view
    public void hideTopView() {
        // Hides the live box, remembered for recoveryTopView, and collapses the packet pager to
        // its icon.
        if (rl_vp_living != null && rl_vp_living.getVisibility() == View.VISIBLE) {
            rl_vp_living.setVisibility(View.GONE);
            hideLiving = true;
        }
        if (rl_vp_container != null && rl_vp_container.getVisibility() == View.VISIBLE) {
            rl_vp_container.setVisibility(View.GONE);
            iv_countdown.setVisibility(View.VISIBLE);
        }
    }

    //恢复打开包括顶部直播和预告类型view
    public void recoveryTopView() {
        // Restores only a live box hideTopView hid, and only while TRTC is still active.
        if (hideLiving && rl_vp_living != null && trtcCloud != null) {
            if (rl_vp_living.getVisibility() != View.VISIBLE) {
                rl_vp_living.setVisibility(View.VISIBLE);
                hideLiving = false;
            }
        }
    }

    public void getGroupPageAccid() {
        if (groupSetManager == null) {
            groupSetManager = new GroupSetManager(container.activity, container.account);
        }
        // Page ids come from the "relInfo" field as a JSON array string.
        groupSetManager.requestTeamMoneyQueryDoField(container.account, "relInfo", new GroupSetManager.TeamMoneyQueryCallBackListener() {
            @Override
            public void handleResult(String flag, double result, String pageIds) {
                if ("0".equals(flag)) {
                    if (!TextUtils.isEmpty(pageIds)) {
                        try {
                            JSONArray jsonArray = new JSONArray(pageIds);
                            pageids.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String pageid = jsonArray.optString(i);
                                // Empty ids are skipped; groupPageId is the first kept id, and an
                                // all-empty array throws into the catch.
                                if (!TextUtils.isEmpty(pageid)) {
                                    pageids.add(pageid);
                                }
                            }
                            groupPageId = pageids.get(0);
                            // Pages are set on the UI thread and only while the activity is not
                            // finishing.
                            if (container.activity != null && !container.activity.isFinishing()) {
                                container.activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initUserPages(pageids);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e("Pageid", "失败=" + pageIds);
                    }
                } else {
                    Log.e("Pageid", "失败");
                }
            }
        });
    }


    public void initUserPages(List<String> groupPageIds) {
        if (groupPageIds == null || groupPageIds.size() == 0) {
            return;
        }
        initPersonalPage(groupPageIds);
    }

    public void initUserPage(String groupPageId) {
        if (TextUtils.isEmpty(groupPageId)) {
            return;
        }
        List<String> pageIds = new ArrayList<>();
        pageIds.add(groupPageId);
    }


    private void initLiveCloseDialog() {
        if (closeDialog != null) {
            closeDialog = null;
        }
        // Managers also get a close-live button.
        boolean manageIs = UserInfo.getInstance().isGroupManager(container.account, UserManager.getInstance().getUserName());
        closeDialog = new BaseDialog();
        closeDialog.setTitle("提示");
        String content = manageIs ? "请选择最小化还是退出直播间，或者关闭此直播" : "请选择最小化还是退出直播间";
        closeDialog.setContent(content);
        closeDialog.setStyle(2);
        closeDialog.setContentGravity(Gravity.CENTER);

        closeDialog.setCancelTextColor(0xFF3D77F0);

        closeDialog.setCanceledOnTouchOutside(true);
        closeDialog.setConfirm("最小化", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                minimizeLiving();
                closeDialog.dismiss();

            }
        });

        closeDialog.setConfirm2("退出", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                exitLiving();
                closeDialog.dismiss();
            }
        });

        if (manageIs) {
            //群管理
            closeDialog.setCancel("关闭直播", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    try {
                        // Closes only group-owned broadcasts (broadcast_type 0) by messaging the
                        // room; linked broadcasts show a toast.
                        GroupStockManager.LiveResult liveResult = livingList.get(mLiveIndex);
                        if (liveResult.broadcast_type == 0) {
                            sendCloseLiveMsgRoom(liveResult.owner, mRoomId);
                        } else {
                            ToastMaker.showToast(container.activity, "当前直播为群关联直播，无法关闭，请去解除关联");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    closeDialog.dismiss();
                    Functions.statisticsUserAction("", 21373);
                }
            });
        }

        closeDialog.show(container.activity);
    }


    private void minimizeLiving() {
        // Needs the overlay permission; without it the request is launched and nothing else
        // happens.
        if (PermissionHelper.hasPermission()) {
            startVideoSmallService();
            rl_vp_living.setVisibility(View.GONE);
        } else {
            PermissionHelper.requestPermission(container.activity);
        }
        //最小化直播
        Functions.statisticsUserAction("", 21374);
    }


    private void exitLiving() {

        Functions.statisticsUserAction("", 21337);
        // closeByUser blocks initLiving; manualGroupLivingList blocks auto-start for this group
        // for as long as LiveManager keeps it.
        closeByUser = true;
        isSwithLiving = false;
        isInitLiving = false;
        rl_vp_living.setVisibility(View.GONE);
        zhibo_layout.setVisibility(View.VISIBLE);
        quiteLiveGroup();
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
        //退出当前直播间
        Functions.statisticsUserAction("", 21376);
        if (!LiveManager.getInstance(container.activity).manualGroupLivingList.contains(container.account)) {
            LiveManager.getInstance(container.activity).manualGroupLivingList.add(container.account);
        }

    }


    public void sendCloseLiveMsgRoom(String owner, String room_id) {
        // No room id, no message.
        if (TextUtils.isEmpty(room_id)) {
            return;
        }
        // A close message with the owner is sent to the room's IM group; results are ignored.
        LiveClosedByAdminAttachment attachment = new LiveClosedByAdminAttachment(owner, "当前群管理员关闭直播");
        CustomMessage message = new CustomMessage(CustomMessage.Type.CloseLiveRoomByAdmin, attachment);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, room_id);
        TIMMessage timMessage = message.getMessage();
        conversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(TIMMessage message) {

            }
        });
    }

    private void downloadAndSaveVideo(@NonNull VideoMessage message) {
        // Needs storage permission; the file is named by the video's uuid at the external storage
        // root.
        CommonUtils.checkPermission((BaseActivity) container.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                new CommonUtils.OnGrantedListener() {
                    @Override
                    public void onGranted() {
                        try {
                            TIMElem element = message.getMessage().getElement(0);
                            if (element instanceof TIMVideoElem) {
                                TIMVideoElem videoElem = (TIMVideoElem) element;
                                String uuid = videoElem.getVideoInfo().getUuid();
                                File storageDir = Environment.getExternalStorageDirectory();
                                String videoFilePath = storageDir.getAbsolutePath() + "/" + uuid;
                                // An empty uuid, or a path that resolves outside the storage
                                // directory such as one containing "../", is refused.
                                if (TextUtils.isEmpty(uuid) || !isInsideDir(storageDir, new File(videoFilePath))) {
                                    return;
                                }
                                videoElem.getVideoInfo().getVideo(videoFilePath, new TIMCallBack() {
                                    @Override
                                    public void onError(int i, String s) {
                                    }

                                    @Override
                                    public void onSuccess() {
                                        //下载成功后，保存到本地相册
                                        Toast.makeText(container.activity, "保存成功", Toast.LENGTH_SHORT).show();
                                        try {
                                            File file = new File(videoFilePath);
                                            final Uri uri = Uri.fromFile(file);
                                            // After download, the media scanner is asked to index
                                            // the file so it appears in galleries.
                                            Intent scannerIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                                            container.activity.sendBroadcast(scannerIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            //保存视频
                            Functions.statisticsUserAction("", 21499);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        // A trailing separator keeps sibling directories out. Example: base "/sdcard" becomes
        // "/sdcard/", so "/sdcard2/x" does not match.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // Canonical paths resolve ".." and symbolic links before the prefix test; getCanonicalPath
        // can throw IOException.
        return file.getCanonicalPath().startsWith(prefix);
    }

    private boolean receiveReceiptCheck(Message message) {
        return false;
    }

    @Override
    public void acceptLianmai(String anchorId, String groupOwner) {

    }

    @Override
    public void onLianmaiUserNotRealName(String uId) {

    }

    @Override
    public void refreshCountDown() {

    }

    @Override
    public void showAlert(String content) {

    }

    @Override
    public void refreshAllBusinessView(int type, String content, String pic, String other) {

    }

    @Override
    public void refreshDialogBusinessView(int type, String title, String content, String pic, String other) {

    }

    @Override
    public void refreshRedPacket(String content, String buttonCenter, int buttonType, String title, String vouchersName, String accountType, ArrayList<String> couponList, String imageUrl, String wxgzh, String adaptShow, boolean showRedDot) {

    }

    @Override
    public void showPresent(LivePresentPushAttachment attachment) {

    }

    @Override
    public void refreshAward(String clicked) {

    }

    @Override
    public void forceQuitRoom(String reason, int time) {

    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {

    }


    private class MessageLoader implements BaseFetchLoadAdapter.RequestFetchMoreListener, BaseFetchLoadAdapter.RequestLoadMoreListener {

        private Message anchor;
        private boolean remote;

        public MessageLoader(Message anchor, boolean remote) {
            this.anchor = anchor;
            this.remote = remote;
        }

        private void loadFromRemote() {
            // Refused while a follow-up fetch is pending.
            if (needLoadMore) {
                Log.w("IMMessageListPanelEx", "needLoadMore =return ");
                return;
            }
            // Group chats anchor on the last backup message, others on the first shown row;
            // getLocalMessageList then moves the anchor to the oldest message seen.
            if (items.size() > 0) {
                int endIndex = itemsBackup.size();
                if (container.sessionType == TIMConversationType.Group && endIndex > 0) {
                    Log.w("IMMessageListPanelEx", "loadFromRemote =getMessage1 ");
                    getMessage(itemsBackup.get(endIndex - 1));
                    msgStartToLoadMore = itemsBackup.get(endIndex - 1);
                } else {
                    Log.w("IMMessageListPanelEx", "loadFromRemote =getMessage2 ");
                    getMessage(items.get(0));
                    msgStartToLoadMore = items.get(0);
                }
                // The last visible position lets updateMessage restore the view after the page is
                // inserted.
                msgStartSize = msgLayoutManager.findLastVisibleItemPosition();
            } else {
                // Nothing shown yet: load the newest local page.
                getLocalMessageList(null);
            }
        }

        @Override
        public void onFetchMoreRequested() {
            loadFromRemote();
        }

        /**
         * Nothing happens on load-more; only fetch-more pages.
         */
        @Override
        public void onLoadMoreRequested() {
        }
    }

    //消息项点击事件监听
    private class MsgItemEventListener implements IMMsgAdapter.ViewHolderEventListener {

        @Override
        public boolean onViewHolderLongClick(View clickView, View viewHolderView, Message item, RecyclerViewHolder viewHolder) {

            // A long press opens the action popup wired to onChildClickListener, hides the team
            // tips popup of type 0, and consumes the event.
            ChatPopupWindow window = new ChatPopupWindow(container.activity, item, onChildClickListener, viewHolder);
            window.show(rootView, clickView);
            if (container.activity instanceof IMTeamMessageActivity) {
                ((IMTeamMessageActivity) container.activity).hideTheTipsPopByType(0);
            }

            return true;
        }

        @Override
        public boolean onViewHolderLongClick(View clickView, View viewHolderView, Message item, RecyclerViewHolder viewHolder, int groupPosition, int childPosition) {
            ChatPopupWindow window = new ChatPopupWindow(container.activity, item, onChildClickListener, viewHolder, groupPosition, childPosition);
            window.show(rootView, clickView);
            if (container.activity instanceof IMTeamMessageActivity) {
                ((IMTeamMessageActivity) container.activity).hideTheTipsPopByType(0);
            }

            return true;
        }

        @Override
        public void onFooterClick(Message message) {
        }

        @Override
        public void onFailedBtnClick(Message resendMessage) {
            // The failed-send button resends the same message.
            resendMessage(resendMessage);
        }
    }
}
