/*
 * Runs the chat screen for one conversation, either one-to-one (C2C) or a group, whose id and type
 * come from the fragment arguments. onCreateView must run first because it finds every view;
 * onActivityCreated then calls parseIntent, which builds one Container and hands it to the message
 * list panel and the input panel, creating them the first time and reloading them after that.
 * Outgoing messages go through sendMessage, which opens prop panels, blocks blocked or oversized
 * sends, adds the group @-element and then routes by self, robot and friend rules. Four event
 * singletons feed update() from onCreateView until onDestroy. Alongside the chat it runs the join
 * flow for users who have not joined a group, prop cards, link-card previews and the
 * public-account menu; results from worker threads reach the UI through mHandler codes.
 */
package com.tencent.im.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.TokenManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.controller.GroupController;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.presenter.interf.IStockGroupPresenter;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.StockChartFragment;
import com.android.dazhihui.ui.widget.AutoHeightRecyclerView;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CircleImageView;
import com.android.dazhihui.ui.widget.DrawerLayout;
import com.android.dazhihui.ui.widget.GroupLimitDialog;
import com.android.dazhihui.ui.widget.MyViewPager;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.ui.widget.roundedratioimageview.RoundedRatioImageView;
import com.android.dazhihui.util.CheckSumBuilder;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.GroupSetManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.ShareUtil;
import com.android.dazhihui.util.SharedPreferencesUtil;
import com.android.dazhihui.util.StringUtils;
import com.google.gson.Gson;
import com.zalderel.common.utils.Utils;
import com.tencent.Util.TextMessageControl;
import com.tencent.im.action.BaseAction;
import com.tencent.im.action.CallAction;
import com.tencent.im.action.GroupLiveAction;
import com.tencent.im.action.ImageAction;
import com.tencent.im.action.LocationAction;
import com.tencent.im.action.PropAction;
import com.tencent.im.action.RedPacketAction;
import com.tencent.im.action.StockAction;
import com.tencent.im.action.UgsvAction;
import com.tencent.im.action.VideoAction;
import com.tencent.im.activity.AddGroupActivity;
import com.tencent.im.activity.GroupRedPacketSendActivity;
import com.tencent.im.activity.IMP2PMessageActivity;
import com.tencent.im.activity.IMTeamMessageActivity;
import com.tencent.im.activity.PublicAccountHomeActivity;
import com.tencent.im.activity.TeamMessageReportActivity;
import com.tencent.im.ait.manager.AitManager;
import com.tencent.im.attachment.AitAttachment;
import com.tencent.im.attachment.HightLightAttachment;
import com.tencent.im.attachment.PropsAttachment;
import com.tencent.im.attachment.PropsTipsAttachment;
import com.tencent.im.attachment.RedPacketCountdownAttachment;
import com.tencent.im.attachment.ShareAttachment;
import com.tencent.im.attachment.StockAttachment;
import com.tencent.im.attachment.UpdateGroupLabelAttachment;
import com.tencent.im.bean.GroupAssociatedBean;
import com.tencent.im.bean.GroupCustom;
import com.tencent.im.bean.GroupMemberLevelBean;
import com.tencent.im.bean.PropInfo;
import com.tencent.im.bean.PublicAccountConfigMenuBean;
import com.tencent.im.call.TRTCAudioCallActivity;
import com.tencent.im.emoji.MoonUtil;
import com.tencent.im.helper.GroupNoticeManager;
import com.tencent.im.helper.IMMessageManager;
import com.tencent.im.helper.NimUIKitImpl;
import com.tencent.im.helper.PropCardUtil;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.live.LiveManager;
import com.tencent.im.model.CertInfoVo;
import com.tencent.im.model.Container;
import com.tencent.im.model.GroupAttach;
import com.tencent.im.model.ModuleProxy;
import com.tencent.im.model.PropertyCard;
import com.tencent.im.model.SessionCustomization;
import com.tencent.im.model.UserCustomInfo;
import com.tencent.im.ui.IMMessageListPanelEx;
import com.tencent.im.util.GroupStockManager;
import com.tencent.im.util.MD5;
import com.tencent.im.util.ScreenUtil;
import com.tencent.im.utils.FileUtil;
import com.tencent.im.utils.PushUtil;
import com.tencent.im.view.AssociatedGroupDialog;
import com.tencent.im.view.InputPanel;
import com.tencent.im.view.notice.NoticeView;
import com.tencent.im.viewholder.MsgViewHolderRedPacket;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupAddOpt;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.TIMVideoElem;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.qcloud.presentation.event.FriendshipEvent;
import com.tencent.qcloud.presentation.event.GroupEvent;
import com.tencent.qcloud.presentation.event.MessageEvent;
import com.tencent.qcloud.presentation.event.RefreshEvent;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.timchat.model.CustomMessage;
import com.tencent.qcloud.timchat.model.FileMessage;
import com.tencent.qcloud.timchat.model.FriendshipInfo;
import com.tencent.qcloud.timchat.model.GroupInfo;
import com.tencent.qcloud.timchat.model.GroupProfile;
import com.tencent.qcloud.timchat.model.ImageMessage;
import com.tencent.qcloud.timchat.model.MessageFactory;
import com.tencent.qcloud.timchat.model.UserInfo;
import com.tencent.qcloud.timchat.model.UserRobotInfo;
import com.tencent.qcloud.timchat.model.VideoMessage;
import com.tencent.qcloud.timchat.model.VoiceMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the ModuleProxy that the panels call back into, and as the Observer of the
 * message, refresh, group and friendship events.
 */
public class IMMessageFragment extends BaseFragment implements View.OnClickListener, ModuleProxy, Observer {


    /**
     * Argument key read in parseIntent. When it is true and no user is logged in,
     * onActivityCreated opens the login screen and reloads the message list once the SDK login
     * succeeds.
     */
    public final static String BUNDLE_KEY_FROM_NOTIFICATION = "key_from_notification";

    /**
     * onActivityResult checks for this request code: a RESULT_OK result carrying it sends a
     * red-packet countdown message built from the returned "timestamp" extra. The group red-packet
     * page in propsUseOrOther is started with the literal 1, which is the same value.
     */
    private final static int REQUEST_CODE_REDPACKET = 1;
    public static final int REQUEST_CODE_GIVE_PROP = 1000;
    protected static final String TAG = "MessageActivity";

    /**
     * Created once in parseIntent from the first Container; later parseIntent calls and login or
     * clear-history events call reload on this same instance instead of replacing it.
     */
    protected IMMessageListPanelEx messageListPanel;
    protected AutoHeightRecyclerView recyclerView;
    protected View noMessageView;
    protected ImageView noticeCloseButton;

    /*******************
     * 以下参数由启动Activity的Intent带入
     ***************************/
    // 聊天对象账号
    protected String sessionId;
    // p2p对方Account或者群id
    protected TIMConversationType sessionType;
    /**
     * Join bar for a user who has not joined the group. It shows right after parseIntent, and
     * getTempGroupInfo swaps it for add_layout2 once the server returns a logo.
     */
    protected View add_layout;
    protected View add_layout2;
    public CircleImageView group_icon;
    public CircleImageView group_icon2;

    /**
     * Filled by getTempGroupInfo from the server's "title" and "bttxt" fields; group_intro_btn
     * also starts the join flow in onClick.
     */
    public TextView group_intro;
    public TextView group_intro_btn;

    /**
     * Together with group_intro_btn, starts the join in onClick, but only after
     * groupEnterProtocolStatus is "1"; its background shows that state.
     */
    private TextView tv_click_add_group;
    private TextView tv_rank;
    /**
     * The two checkboxes belong to the two join bars and record the same agreement flag; each
     * change is saved under "group_enter_protocol_status".
     */
    private CheckBox checkbox;
    private CheckBox checkbox_2;
    private TextView tv_hint;
    private TextView tv_hint_2;
    private TextView tv_huixin_use;
    private TextView tv_huixin_group_chat;

    private TextView tv_huixin_use_2;
    private TextView tv_huixin_group_chat_2;

    /**
     * The normal text input bar. parseIntent hides it for public accounts (menu shown instead) and
     * for special accounts; officialMenuShow and the official_onoff button swap it with the menu.
     */
    private View textMessageLayout;
    LinearLayout officiallayout;
    ImageView official_onoff;
    ImageView input_onoff;

    private RoundedRatioImageView head_iv;
    private ImageView bg_iv;
    /**
     * Overlay used by showRedpacketGrab. Its padding is set to 30dp on each side in onCreateView,
     * and several click paths hide it again.
     */
    private RelativeLayout rl_rp_container;
    private TextView name_tv;
    private TextView tv_title;
    private TextView tip_tv;
    private Button bind_alipay_btn;
    private LinearLayout bind_ll;

    private RelativeLayout tip_rl;
    private ImageView iv_close;
    ImageView share_image;
    TextView share_title;
    TextView share_subtitle;
    TextView share_tip;

    /**
     * Link preview card above the input. showLinkCard(String) resets and hides it, mHandler code 3
     * shows it, and every sendMessage hides it.
     */
    RelativeLayout rl_link;
    RelativeLayout rl_parent;

    private View rootView;
    protected FrameLayout temp_user_layout;

    public RedPacketAction redPacketAction;
    private GroupLiveAction groupLiveAction;

    /**
     * Set only through setGroupInfo. statisticsUserActionForSA does nothing while this is null.
     */
    protected TIMGroupDetailInfo groupDetailInfo;

    protected InputPanel inputPanel;

    /**
     * Reply bar filled by showInputPanel with the quoted text and sender name; sendMessage hides
     * it before anything else.
     */
    private RelativeLayout mRlHuifu;
    private TextView mTvSender;
    private TextView mTvQuestion;

    protected DrawerLayout bottomDrawerLayout;
    protected FrameLayout frameLayout;

    /**
     * bottomLayout1 is the normal bottom area: it is hidden while the user has not joined and
     * shown again by addGroup or updateTempUser.
     */
    private View bottomLayout1;
    private View bottomLayout2;

    private SessionCustomization customization;

    /**
     * Passed to the message list panel only when parseIntent first creates it, so setTitleCallBack
     * has to run before onActivityCreated for the panel to receive it.
     */
    private TypingCallBack callBack;

    public interface TypingCallBack {
        void typeStatus(CustomMessage message);
    }

    /**
     * Both read from the arguments in parseIntent and passed unchanged to the GroupLiveAction
     * built in getActionList.
     */
    private boolean fromLive;
    private String liveRoomId;

    /**
     * Set to true by the blacklist query in onResume when the session id is on the list; while
     * true, sendMessage shows a toast and sends nothing.
     */
    private boolean isBlack;

    /**
     * Argument "extra_friend_tag", default true. getActionList adds the call action only when this
     * and FriendshipInfo both report a friend.
     */
    private boolean isFriend = true;
    private boolean fromNotification = false;

    LinearLayout friend_btn;
    LinearLayout friend_layout;

    /**
     * Built in initAitManager once the input panel exists; appendTeamMemberPush reads the selected
     * @-members from it, and sendMessage resets it after each send.
     */
    protected AitManager aitManager;

    /**
     * Prop cards owned by the user, refilled by refreshPropCardData; it stays empty until the
     * first successful fetch, so the gift and function panels then show nothing.
     */
    List<PropInfo> propInfos;

    /**
     * Pages of the group pager, with pageIds holding the account ids they show. When page 0 is a
     * StockChartFragment, pageIds is shifted by one against this list.
     */
    List<Fragment> fragmentlist;
    public MyViewPager mViewPager;

    /**
     * Rebuilt by initGroupFragment; setFragments on it swaps the list and refreshes the arrows.
     */
    TabFragmentPagerAdapter mPageAdapter;
    /**
     * Created with the fragment and set up in onCreateView; for robot chats its pause, resume and
     * destroy follow the fragment lifecycle, and update() refreshes it when group info changes.
     */
    protected NoticeView noticeView = new NoticeView();
    private boolean isMyRobot;
    LinearLayout.LayoutParams ll_params, ll_params_report;
    /**
     * Listener added when a notification opens the screen while logged out; it removes itself
     * after the first successful reload, and onDestroy removes it if it is still set.
     */
    HuiXinLoginManager.SdkLoginListener sdklistener = null;
    private PopupWindow popupWindow, popupWindow_report;
    PopupWindow subPopupWindow;
    private LinearLayout ll_gray, ll_gray_report;
    /**
     * Made in parseIntent; getSecConfirm and the stock-group limit request both use it and
     * recreate it if it is null.
     */
    GroupSetManager groupSetManagerIM = null;
    /** The managers whose answers are awaited below: their requests hold them, as listeners, only weakly. */
    private GroupSetManager robotManager, enterSetManager, tempGroupManager, levelManager;
    private boolean isStockGroup;
    private IStockGroupPresenter.StockGroupTabInfo stockGroupTabInfo;
    /**
     * isTempUser is true while the user only previews a group; addGroup and updateTempUser clear
     * it. isLimit becomes true in incomGroup when any entry limit or category is reported and is
     * only used for statistics.
     */
    private boolean isTempUser = false, isLimit;
    /**
     * "1" once the user has agreed to the entry terms, "0" otherwise; it is filled from
     * SharedPreferences in onCreateView and changed by the checkboxes and hint text views.
     */
    private String groupEnterProtocolStatus = "";

    /**
     * selectProp is the card chosen in the prop panel. propGiveOther records the last
     * propsUseOrOther choice so that selectMemberCallback knows whether to give the card away or
     * use it.
     */
    PropInfo selectProp;
    boolean propGiveOther = false;

    /**
     * Static, so every instance shares it; addGroup and statisticsUserActionForSA both report it
     * as the source.
     */
    public static int groupsource = 20918;

    private TranslateAnimation animation, animation_report;
    private Bitmap bitmap;
    protected GroupProfile team;

    private TextView tv1, tv2, tv3, cancel_tv, tv1_report, tv2_report, tv3_report, tv4_report, cancel_tv_report;
    private View popupView, popupView_report;
    private View view1, view2, view1_report, view2_report, view3_report;

    public ImageView iv_left, iv_right;

    /**
     * Filled asynchronously from the live config by requestReportUrl.
     */
    private String report_url;

    /**
     * true when parseIntent finds the C2C peer in the public-account map; it keeps the
     * special-account check from showing the normal input bar again.
     */
    private boolean officialAccount = false;
    /**
     * Account ids of the pager pages; the page-change listener maps a page position to one of
     * them.
     */
    public List<String> pageIds = new ArrayList<>();

    /**
     * One Toast reused by the prop callbacks: setText then show replaces the text instead of
     * stacking toasts.
     */
    Toast toast;
    /**
     * Link-card data written by LinkThread or its network callback off the main thread and read by
     * setLinkCard once mHandler code 1 arrives; showLinkCard(String) clears all four before each
     * new link.
     */
    String cardLink = null;
    String linkTitle = null;
    String linkSubtitle = null;
    String linkImage = null;
    public ArrayList<String> mList = new ArrayList<>();
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs the fragment. Codes: 0 hides the group tip, 1 fills the link card, 2 clears and
     * hides it, 3 shows it, 100 builds the public-account menu.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                setLinkCard();
            } else if (msg.what == 2) {
                showLinkCard("");
            } else if (msg.what == 3) {
                showLinkCard();
            } else if (msg.what == 0) {
                // Scheduled by hideTips five seconds after the last tip.
                messageListPanel.hideGroupTips();
            } else if (msg.what == 100) {

                // Menu building runs inside try so that one bad entry in config cannot crash the
                // main thread.
                try {
                    //展示公众号 config配置
                    configView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Result of the "secConfirm" query in parseIntent: false when the server answers "1",
     * otherwise true, and then the stock-group limit check starts at once.
     */
    public boolean canJion = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the shared text-message state left by an earlier chat screen before this session
        // loads.
        TextMessageControl.getInstanse().clear();
        parseIntent();
        if (redPacketAction != null) {
            // A static mFrom of 1 on either chat activity opens the red-packet page straight away.
            // redPacketAction is null when the chat is with the user's own account, because
            // getActionList leaves it out then.
            if (IMP2PMessageActivity.mFrom == 1 || IMTeamMessageActivity.mFrom == 1) {
                redPacketAction.onClick();
            }
        }

        initGifts();

        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

        if (fromNotification) {
            if (!UserManager.getInstance().isLogin()) {
                Intent login = new Intent(getContext(), LoginMainScreen.class);
                startActivity(login);
                sdklistener = new HuiXinLoginManager.SdkLoginListener() {
                    @Override
                    public void onSDKLogin(boolean status, int errorcode, String message) {
                        // The listener stays registered after a failed login or while the panel is
                        // null, and only the first successful reload removes it.
                        if (status) {
                            if (null != messageListPanel) {
                                Container container = new Container(getActivity(), sessionId, sessionType, IMMessageFragment.this);
                                messageListPanel.reload(container, null);

                                HuiXinLoginManager.getInstance().removeSdkLoginListener(sdklistener);
                                sdklistener = null;
                            }
                        }
                    }
                };
                HuiXinLoginManager.getInstance().addSdkLoginListener(sdklistener);
            }
        }
        requestReportUrl();

        // Sets up the group pager even for C2C sessions; with an empty list the arrows are left as
        // they are.
        initGroupFragment();

    }

    /**
     * Keeps an already filled fragmentlist and wraps it in a new adapter, so pages added earlier
     * survive a second call.
     */
    public void initGroupFragment() {
        if (fragmentlist == null) {
            fragmentlist = new ArrayList<>();
        }
        mPageAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentlist);
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageNav();
                // Page 0 has no account id to pass on, so only the arrows are updated for it.
                if (position == 0) {
                    return;
                }
                String curid = null;
                try {
                    Fragment fragment = fragmentlist.get(position);
                    // Example: pages [StockChartFragment, A, B] with pageIds [idA, idB] map
                    // position 2 to pageIds[1] = idB; without the chart page, position 1 maps
                    // straight to pageIds[1].
                    if (fragmentlist.get(0) instanceof StockChartFragment) {
                        curid = pageIds.get(position - 1);
                    } else {
                        curid = pageIds.get(position);
                    }
                    if (fragment instanceof HuixinPersonalScreenFragment && curid != null) {
                        ((HuixinPersonalScreenFragment) fragment).updateAccid(curid);
                        Log.d("MessageActivity", "onPageSelected---curid==" + curid);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setPageNav();
    }

    /**
     * Shows only the arrows that lead somewhere and leaves them unchanged with zero or one page.
     * Example with 3 pages: item 0 shows only right, item 2 only left, item 1 both.
     */
    public void setPageNav() {
        if (fragmentlist.size() > 1) {
            int cur = mViewPager.getCurrentItem();
            if (cur == 0) {
                iv_left.setVisibility(View.GONE);
                iv_right.setVisibility(View.VISIBLE);
            } else if (cur + 1 == fragmentlist.size()) {
                iv_left.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.GONE);
            } else {
                iv_left.setVisibility(View.VISIBLE);
                iv_right.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts with an empty list so the panels can read it before the asynchronous fetch answers.
     */
    private void initGifts() {
        propInfos = new ArrayList<>();
        refreshPropCardData();
    }

    /**
     * The list is cleared only inside the success callback, so a failed fetch keeps the previous
     * cards. Each SparseArray entry, which groups cards by key, becomes one PropInfo.
     */
    private void refreshPropCardData() {
        PropertyCardManger.getInstance().getPropCardList(new PropertyCardManger.Callback<List<PropertyCard>>() {
            @Override
            public void onSucceed(List<PropertyCard> data) {
                propInfos.clear();
                SparseArray<List<PropertyCard>> map = PropCardUtil.getPropCardList(data);
                if (map.size() > 0) {
                    for (int i = 0; i < map.size(); i++) {
                        PropInfo propInfo = new PropInfo(map.valueAt(i));
                        propInfos.add(propInfo);
                    }
                }
            }

            @Override
            public void onFailed(String code, String errorMsg, Object obj) {

            }
        });
    }

    /**
     * Adds or removes this fragment on all four event singletons together, so update() can only
     * receive events between onCreateView and onDestroy.
     */
    private void regiserObserber(boolean register) {
        if (register) {
            MessageEvent.getInstance().addObserver(IMMessageFragment.this);
            RefreshEvent.getInstance().addObserver(IMMessageFragment.this);
            GroupEvent.getInstance().addObserver(IMMessageFragment.this);
            FriendshipEvent.getInstance().addObserver(IMMessageFragment.this);
        } else {
            MessageEvent.getInstance().deleteObserver(IMMessageFragment.this);
            RefreshEvent.getInstance().deleteObserver(IMMessageFragment.this);
            GroupEvent.getInstance().deleteObserver(IMMessageFragment.this);
            FriendshipEvent.getInstance().deleteObserver(IMMessageFragment.this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        regiserObserber(true);
        rootView = inflater.inflate(R.layout.im_message_fragment, container, false);

        textMessageLayout = rootView.findViewById(R.id.textMessageLayout);
        noticeCloseButton = (ImageView) rootView.findViewById(R.id.notice_button);

        temp_user_layout = (FrameLayout) rootView.findViewById(R.id.temp_user_layout);

        group_icon = (CircleImageView) rootView.findViewById(R.id.group_icon);
        add_layout = rootView.findViewById(R.id.add_layout);
        add_layout2 = rootView.findViewById(R.id.add_layout2);
        group_icon2 = (CircleImageView) rootView.findViewById(R.id.group_icon2);
        group_intro = (TextView) rootView.findViewById(R.id.group_intro);
        group_intro_btn = (TextView) rootView.findViewById(R.id.group_intro_btn);
        tv_click_add_group = rootView.findViewById(R.id.tv_click_add_group);
        checkbox = rootView.findViewById(R.id.checkbox);
        checkbox_2 = rootView.findViewById(R.id.checkbox_2);
        tv_hint = rootView.findViewById(R.id.tv_hint);
        tv_hint_2 = rootView.findViewById(R.id.tv_hint_2);
        tv_huixin_use = rootView.findViewById(R.id.tv_huixin_use);
        tv_huixin_use_2 = rootView.findViewById(R.id.tv_huixin_use_2);

        tv_huixin_group_chat = rootView.findViewById(R.id.tv_huixin_group_chat);
        tv_huixin_group_chat_2 = rootView.findViewById(R.id.tv_huixin_group_chat_2);


        tv_huixin_use.setOnClickListener(this);
        tv_huixin_use_2.setOnClickListener(this);

        tv_huixin_group_chat.setOnClickListener(this);
        tv_huixin_group_chat_2.setOnClickListener(this);

        temp_user_layout.setOnClickListener(this);
        tv_hint.setOnClickListener(this);
        tv_hint_2.setOnClickListener(this);

        temp_user_layout.setVisibility(View.GONE);
        add_layout.setVisibility(View.GONE);
        add_layout2.setVisibility(View.GONE);
        mRlHuifu = (RelativeLayout) rootView.findViewById(R.id.rl_huifu);
        mTvSender = (TextView) rootView.findViewById(R.id.tv_sender);
        mTvQuestion = (TextView) rootView.findViewById(R.id.tv_question);
        noticeView.init(getActivity(), rootView, this);
        // Reads the same "account" argument that parseIntent later stores as sessionId, because
        // this check runs before parseIntent.
        if (IMMessageManager.getInstance().isRobot(getArguments().getString("account"))) {   //智能机器人提醒小灰条
            noticeView.ROBOT_MODE = true;
        }
        noticeView.setCloseButton(noticeCloseButton);
        bg_iv = (ImageView) rootView.findViewById(R.id.bg_iv);
        head_iv = (RoundedRatioImageView) rootView.findViewById(R.id.head_iv);
        name_tv = (TextView) rootView.findViewById(R.id.name_tv);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tip_tv = (TextView) rootView.findViewById(R.id.tip_tv);
        bind_ll = (LinearLayout) rootView.findViewById(R.id.bind_ll);
        bind_alipay_btn = (Button) rootView.findViewById(R.id.bind_alipay_btn);
        tip_rl = (RelativeLayout) rootView.findViewById(R.id.tip_rl);
        iv_close = (ImageView) rootView.findViewById(R.id.iv_close);

        rl_rp_container = (RelativeLayout) rootView.findViewById(R.id.rl_rp_container);
        int height = (int) Utils.dip2px(getActivity(), 30);
        rl_rp_container.setPadding(height, 0, height, 0);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_rp_container.setVisibility(View.GONE);
            }
        });

        // The empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the chat underneath.
        rl_rp_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });


        rl_link = (RelativeLayout) rootView.findViewById(R.id.rl_link);
        rl_parent = (RelativeLayout) rootView.findViewById(R.id.rl_parent);
        share_tip = (TextView) rootView.findViewById(R.id.share_tip);
        share_title = (TextView) rootView.findViewById(R.id.share_title);
        share_subtitle = (TextView) rootView.findViewById(R.id.share_subtitle);
        share_image = (ImageView) rootView.findViewById(R.id.share_image);
        tv_rank = (TextView) rootView.findViewById(R.id.tv_rank);
        // Opens the step-rank page from the left-menu config; if no URL is set, the tap only logs
        // the statistics event.
        tv_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Functions.statisticsUserAction("", 21173);
                String url = LeftMenuConfigManager.getInstace().getStepRankUrl();
                if (!TextUtils.isEmpty(url)) {
                    LinkageJumpUtil.gotoPageAdv(url, getActivity(), "", null);
                }
            }
        });

        friend_layout = (LinearLayout) rootView.findViewById(R.id.friend_layout);
        friend_btn = (LinearLayout) rootView.findViewById(R.id.friend_btn);
        // Opens AddGroupActivity with Type 0 and the session id as "GroupId", passing on the
        // source values that parseIntent read from the arguments.
        friend_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), AddGroupActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("Type", 0);
                bundle.putString("GroupId", sessionId);
                bundle.putInt("source", source);
                bundle.putString("source_groupId", srcGroupId);
                intent.putExtras(bundle);

                startActivity(intent);
                Functions.statisticsUserAction("", 21018);
            }
        });


        friend_layout.setVisibility(View.GONE);


        group_intro_btn.setOnClickListener(this);
        tv_click_add_group.setOnClickListener(this);
        bottomLayout1 = rootView.findViewById(R.id.messageActivityBottomLayout);
        bottomLayout2 = rootView.findViewById(R.id.tv_rank);
        bottomDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.messageActivityLayout);

        frameLayout = (FrameLayout) rootView.findViewById(exocr.R.id.bottom);

        mViewPager = (MyViewPager) rootView.findViewById(R.id.group_pager);
        iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
        iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        // ViewPager clamps the target item to the page range, so tapping left on page 0 or right
        // on the last page leaves the page as it is.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mViewPager != null && fragmentlist != null && fragmentlist.size() > 0) {
                        int cur = mViewPager.getCurrentItem();
                        mViewPager.setCurrentItem(cur - 1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mViewPager != null && fragmentlist != null && fragmentlist.size() > 0) {
                        int cur = mViewPager.getCurrentItem();
                        mViewPager.setCurrentItem(cur + 1, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recyclerView = (AutoHeightRecyclerView) rootView.findViewById(R.id.messageListView);
        // The list's callback answers true while the bottom frame is visible and false otherwise.
        recyclerView.setCallback(() -> {
            if (frameLayout.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                return false;
            }
        });
        noMessageView = rootView.findViewById(R.id.no_message);
        // The empty listener makes the placeholder clickable so it consumes taps.
        noMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The first checkbox: checking it logs the agree event, turns both join buttons active and
        // saves "1"; unchecking greys them and saves "0".
        checkbox.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                Functions.statisticsUserAction("", 21281);
                groupEnterProtocolStatus = "1";
                tv_click_add_group.setBackgroundResource(R.drawable.huixin_home_login_buttom_bg);
                group_intro_btn.setBackgroundResource(R.drawable.huixin_home_login_buttom_bg);
            } else {
                tv_click_add_group.setBackgroundResource(R.drawable.huixin_enter_group_not_click_background);
                group_intro_btn.setBackgroundResource(R.drawable.huixin_enter_group_not_click_background);
                groupEnterProtocolStatus = "0";
            }
            SharedPreferencesUtil.getInstance(getActivity()).saveString("group_enter_protocol_status", groupEnterProtocolStatus);
        });

        // Same handling as checkbox, for the checkbox in the second join bar.
        checkbox_2.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                tv_click_add_group.setBackgroundResource(R.drawable.huixin_home_login_buttom_bg);
                group_intro_btn.setBackgroundResource(R.drawable.huixin_home_login_buttom_bg);
                groupEnterProtocolStatus = "1";
                Functions.statisticsUserAction("", 21281);
            } else {
                tv_click_add_group.setBackgroundResource(R.drawable.huixin_enter_group_not_click_background);
                group_intro_btn.setBackgroundResource(R.drawable.huixin_enter_group_not_click_background);
                groupEnterProtocolStatus = "0";
            }
            SharedPreferencesUtil.getInstance(getActivity()).saveString("group_enter_protocol_status", groupEnterProtocolStatus);
        });

        // Restores the saved agreement. setChecked(true) on an unchecked box fires the listeners
        // above, which save the same value again and log the agree event once per checkbox.
        if ("1".equals(SharedPreferencesUtil.getInstance(getActivity()).getString("group_enter_protocol_status"))) {
            tv_click_add_group.setBackgroundResource(R.drawable.huixin_home_login_buttom_bg);
            group_intro_btn.setBackgroundResource(R.drawable.huixin_home_login_buttom_bg);
            checkbox.setChecked(true);
            checkbox_2.setChecked(true);
        } else {
            tv_click_add_group.setBackgroundResource(R.drawable.huixin_enter_group_not_click_background);
            group_intro_btn.setBackgroundResource(R.drawable.huixin_enter_group_not_click_background);
            checkbox.setChecked(false);
            checkbox_2.setChecked(false);
        }

        officiallayout = (LinearLayout) rootView.findViewById(R.id.official_layout);
        official_onoff = (ImageView) rootView.findViewById(R.id.official_onoff);
        // Hides the menu, shows the text input bar and plays the slide-down animation, which makes
        // the menu GONE again when it ends.
        official_onoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                officiallayout.setVisibility(View.GONE);
                textMessageLayout.setVisibility(View.VISIBLE);
                officialMenuHide();
            }
        });
        input_onoff = (ImageView) rootView.findViewById(R.id.onoff);
        // Only visible for public accounts, as set in parseIntent.
        input_onoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                officialMenuShow();
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        inputPanel.onPause();
        messageListPanel.onPause();
        if (sessionType == TIMConversationType.C2C && IMMessageManager.getInstance().isRobot(sessionId)) {
            noticeView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        messageListPanel.onResume();
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // getStockResult reads and clears the shared stock request, so a picked stock is sent only
        // once even if onResume runs again.
        String re = getStockResult();
        if (!TextUtils.isEmpty(re)) {
            StockAttachment attachment = new StockAttachment();
            attachment.setStock(re);
            CustomMessage m1 = new CustomMessage(CustomMessage.Type.CUSTOM_STOCK, attachment);
            sendMessage(m1);
        }

        SharedPreferences pref2 = getContext().getSharedPreferences("ClearMessage", Context.MODE_PRIVATE);
        // The flag is reset with commit before reloading, so the reload happens once per request.
        if (pref2.getBoolean("removemessage", false)) {
            SharedPreferences.Editor editor = pref2.edit();
            editor.putBoolean("removemessage", false);
            editor.commit();
            if (messageListPanel != null) {
                Container container = new Container(getActivity(), sessionId, sessionType, this);
                messageListPanel.reload(container, null);
            }
        }

        // Asynchronous: isBlack is set only when the answer arrives, so a send made right after
        // resume can still go through.
        FriendshipManagerPresenter.getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                for (TIMFriend friend : timFriends) {
                    if (friend.getIdentifier().equals(sessionId)) {
                        isBlack = true;
                    }
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });

        //道具
        refreshPropCardData();
        // Binds the shared edit-text helper to this input again, because onDestroy clears it and
        // another chat screen may have bound it meanwhile.
        if (inputPanel != null) {
            NimUIKitImpl.setEdittext(inputPanel.getEdittext(), aitManager);
        }
        if (sessionType == TIMConversationType.Group) {
            messageListPanel.refreshCountdown(sessionId);
        }
        // For robot chats this fetches the robot's stock tips and resumes the notice view.
        if (sessionType == TIMConversationType.C2C && IMMessageManager.getInstance().isRobot(sessionId)) {
            getfindRobotinfo(sessionId);
            noticeView.onResume();
        }
        PushUtil.getInstance().cancelByTag(sessionId);
        // The add-friend bar stays hidden for friends, the user's own account, public accounts,
        // robots and special accounts; only other peers need the asynchronous friend query.
        if (sessionType == TIMConversationType.C2C) {
            if (FriendshipInfo.getInstance().isFriend(sessionId) || UserManager.getInstance().getUserName().equals(sessionId)) {
                friend_layout.setVisibility(View.GONE);
            } else if (UserInfo.USofficialMap.containsKey(sessionId)) {   //公众号不显示加好友
                friend_layout.setVisibility(View.GONE);
            } else if (IMMessageManager.getInstance().isRobot(sessionId) || IMMessageManager.getInstance().isSpecialAccount(sessionId)) {  //机器人不显示加好友
                friend_layout.setVisibility(View.GONE);
            } else {
                try {
                    queryFriend(sessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Compares each friend's id with sessionId; accountId itself is not read. A match hides the
     * add-friend bar and any other result shows it.
     */
    public void queryFriend(String accountId) {
        FriendshipManagerPresenter.getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onSuccess(List<TIMFriend> timFriends) {
                for (TIMFriend friend : timFriends) {
                    if (friend.getIdentifier().equals(sessionId)) {
                        friend_layout.setVisibility(View.GONE);
                        return;
                    }
                }
                friend_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int i, String s) {
                // Only error code 40002 shows the bar; any other error leaves its visibility as it
                // was.
                if (40002 == i) {
                    friend_layout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Stores the manager in robotManager so it outlives this call while the request waits.
     * businessType 1 always builds a type 5 list with the robot-buy link; otherwise one stock
     * makes a type 2 notice with that code and several make a type 5 list.
     */
    private void getfindRobotinfo(String accountId) {
        (robotManager = new GroupSetManager(null, null)).findRobotRequest(accountId, 2, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String data) {
                if ("0".equals(code)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        JSONArray array = object.optJSONArray("stocks");
                        int businessType = object.optInt("businessType");
                        if (array != null && array.length() > 0) {
                            int length = array.length();
                            GroupAttach attach = new GroupAttach();
                            if (businessType == 1) {
                                attach.link = LeftMenuConfigManager.getInstace().getRobotBuyUrl();
                                List<GroupNoticeManager.StockItem> stockItemList = new ArrayList<>();
                                for (int i = 0; i < length; i++) {
                                    GroupNoticeManager.StockItem stockItem = new GroupNoticeManager.StockItem();
                                    stockItem.code = (String) array.get(i);
                                    stockItemList.add(stockItem);
                                }
                                attach.type = 5;
                                attach.localStockList = stockItemList;
                                noticeView.robotCheck(attach);
                            } else {
                                // Example: stocks ["600000"] with businessType 0 gives type 2 with
                                // that code; an empty code string shows nothing.
                                if (length == 1) {
                                    attach.type = 2;
                                    attach.code = (String) array.get(0);
                                    if (!TextUtils.isEmpty(attach.code)) {
                                        noticeView.robotCheck(attach);
                                    }
                                } else {
                                    List<GroupNoticeManager.StockItem> stockItemList = new ArrayList<>();
                                    for (int i = 0; i < length; i++) {
                                        GroupNoticeManager.StockItem stockItem = new GroupNoticeManager.StockItem();
                                        stockItem.code = (String) array.get(i);
                                        stockItemList.add(stockItem);
                                    }
                                    attach.type = 5;
                                    attach.localStockList = stockItemList;
                                    noticeView.robotCheck(attach);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        messageListPanel.onStop();

    }

    @Override
    public void onDestroy() {
        // Undoes what the lifecycle set up: observers, panels, the pending tip-hide message, the
        // shared edit text and text-message state, the robot notice and the login listener.
        super.onDestroy();
        regiserObserber(false);
        messageListPanel.onDestroy();
        if (inputPanel != null) {
            inputPanel.onDestroy();
        }
        mHandler.removeMessages(0);
        NimUIKitImpl.clearEdittext();
        TextMessageControl.getInstanse().clear();
        if (sessionType == TIMConversationType.C2C && IMMessageManager.getInstance().isRobot(sessionId)) {
            noticeView.onDestroy();
        }

        if (sdklistener != null) {
            HuiXinLoginManager.getInstance().removeSdkLoginListener(sdklistener);
        }

    }

    /**
     * Static and written to shared AppPreferences, so another screen can queue a stock that this
     * fragment sends in its next onResume.
     */
    public final static void setStockRequest(String code, String name) {
        AppPreferences appPreferences = AppPreferences.getInstance();
        appPreferences.putString2("huixinRequstStock", "code", code);
        appPreferences.putString2("huixinRequstStock", "name", name);
    }

    private void clearStockResult() {
        AppPreferences appPreferences = AppPreferences.getInstance();
        appPreferences.remove("huixinRequstStock", "code");
        appPreferences.remove("huixinRequstStock", "name");
    }

    /**
     * Both values are removed before returning, so each stored pair is read only once. Example:
     * name "X" with empty code returns "", which onResume treats as empty and sends nothing.
     */
    private String getStockResult() {
        AppPreferences appPreferences = AppPreferences.getInstance();
        String name = appPreferences.getString("huixinRequstStock", "name");
        String code = appPreferences.getString("huixinRequstStock", "code");
        clearStockResult();
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(code)) {
            return null;
        } else {
            return code;
        }
    }


    public void setTitleCallBack(TypingCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onBackPressed() {
        if (inputPanel.collapse(true)) {
            return true;
        }

        if (inputPanel.mutiMode) {
            inputPanel.setMutiSelectMenu(false);
            messageListPanel.resetAdapterViewFromMutiMode();
            return true;
        }

        if (messageListPanel.onBackPressed()) {
            return true;
        }
        quitGroup();
        return false;
    }

    /**
     * Does nothing for members. For a preview user it clears the shared invite ids, logs the
     * visit, drops the local group record (errors ignored) and asks the server to quit the group,
     * ignoring both results.
     */
    public void quitGroup() {
        if (isTempUser) {
            GroupSetManager.yaoyueGroupId = "";
            GroupSetManager.yaoyuePropId = "";
            statisticsUserActionForSA(0);
            try {
                GroupInfo.getInstance().delGroup(sessionId);
            } catch (Exception ex) {

            }

            TIMGroupManager.getInstance().quitGroup(sessionId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    /**
     * Same exit from multi-select as in onBackPressed, without handling the back key.
     */
    public void hideMutiSelectMenu() {
        if (inputPanel.mutiMode) {
            inputPanel.setMutiSelectMenu(false);
            messageListPanel.resetAdapterViewFromMutiMode();
        }
    }

    public boolean inMutiSelectMenuState() {
        return inputPanel.mutiMode;
    }

    public void refreshMessageList() {
        messageListPanel.refreshMessageList();
    }

    /**
     * Reads every argument, then builds the Container shared by both panels. It also runs again
     * from onActivityCreated on a recreated view, which is why the panels are reloaded rather than
     * rebuilt when they already exist.
     */
    private void parseIntent() {
        fromLive = getArguments().getBoolean("fromLive");
        liveRoomId = getArguments().getString("liveRoomId");
        source = getArguments().getInt("source", 0);
        srcGroupId = getArguments().getString("source_groupId");
        fromNotification = getArguments().getBoolean(BUNDLE_KEY_FROM_NOTIFICATION);
        isFriend = getArguments().getBoolean("extra_friend_tag", true);
        sessionId = getArguments().getString("account");
        sessionType = (TIMConversationType) getArguments().getSerializable("type");
        isTempUser = getArguments().getBoolean("tempUser", false);
        isStockGroup = getArguments().getBoolean("extra_stock_group");
        stockGroupTabInfo = getArguments().getParcelable("extra_stock_tab_info");
        // Optional message to open the list at; null loads the latest messages.
        com.tencent.qcloud.timchat.model.Message anchor = (com.tencent.qcloud.timchat.model.Message) getArguments().getSerializable("anchor");
        //初始化管理器
        groupSetManagerIM = new GroupSetManager(getActivity());
        customization = (SessionCustomization) getArguments().getSerializable("customization");

        Container container = new Container(getActivity(), sessionId, sessionType, this);
        container.isTempUser = isTempUser;

        if (messageListPanel == null) {
            messageListPanel = new IMMessageListPanelEx(container, rootView, anchor, false, true, isTempUser);
            messageListPanel.setTypingCallBack(callBack);
        } else {
            messageListPanel.reload(container, anchor);
        }
        // Public accounts get the menu bar in place of the text input, and their menu is fetched;
        // any other C2C peer gets the normal input.
        if (sessionType == TIMConversationType.C2C) {
            if (UserInfo.USofficialMap.containsKey(sessionId)) { //消息收发处为公众号
                officiallayout.setVisibility(View.VISIBLE);
                textMessageLayout.setVisibility(View.GONE);
                input_onoff.setVisibility(View.VISIBLE);
                officialAccount = true;
                //公众号config 配置
                sendConfigMenuRequest();

            } else {
                officiallayout.setVisibility(View.GONE);
                textMessageLayout.setVisibility(View.VISIBLE);
                input_onoff.setVisibility(View.GONE);
                officialAccount = false;

            }
        }
        // Special accounts get no text input at all; role type 18 also shows the rank button. The
        // else-if keeps the public-account layout from being reset here.
        if (sessionType == TIMConversationType.C2C && IMMessageManager.getInstance().isSpecialAccount(sessionId)) {
            if (18 == IMMessageManager.getInstance().getRoleType(sessionId)) {
                tv_rank.setVisibility(View.VISIBLE);
                textMessageLayout.setVisibility(View.GONE);

            } else {
                tv_rank.setVisibility(View.GONE);
                textMessageLayout.setVisibility(View.GONE);
            }
        } else if (!officialAccount) {
            tv_rank.setVisibility(View.GONE);
            textMessageLayout.setVisibility(View.VISIBLE);
        }
        if (inputPanel == null) {
            permissionUtil = new PermissionRequester(this);
            // The action list is built without the social actions when the C2C peer is the user's
            // own account.
            inputPanel = new InputPanel(container, rootView, getActionList((sessionType == TIMConversationType.C2C && HuiXinLoginManager.getInstance().getHuiXinAccount().equals(sessionId))),
                    permissionUtil);
            inputPanel.setCustomization(customization);
            inputPanel.setMutiSelectPresenter(messageListPanel.getMutiSelectPresenter());
        } else {
            inputPanel.reload(container, customization);
        }

        // Both the flag and the tab info must come in the arguments before the entrance shows.
        if (isStockGroup && stockGroupTabInfo != null) {
            // 加入入口
            messageListPanel.showEntrance(stockGroupTabInfo.stockCode, stockGroupTabInfo.stockName);
        }
        if (sessionType == TIMConversationType.Group) {
            GroupController.getInstance().onGroupOpened(sessionId);
        }

        initAitManager();

        // The peer profile's "UserExt" bytes are read as JSON: fchat then drives the friends-only
        // check in sendMessage and c2c sets the list's notify type. A missing profile, map or key
        // changes nothing.
        if (sessionType == TIMConversationType.C2C) {
            UserInfo.getInstance().getUserProfile(sessionId, new UserInfo.UserInfoCallBack() {
                @Override
                public void onSuccess(List<TIMUserProfile> userProfileList) {
                    if (userProfileList.size() > 0) {
                        TIMUserProfile profile = userProfileList.get(0);
                        Map<String, byte[]> customList = profile.getCustomInfo();
                        if (customList != null) {
                            byte[] UserExt = customList.get("UserExt");
                            if (UserExt != null) {
                                String userExt = new String(UserExt);
                                UserCustomInfo customInfo = new Gson().fromJson(userExt, UserCustomInfo.class);
                                fchat = customInfo.getFchat();
                                String c2c = customInfo.getC2c();
                                messageListPanel.setC2CNotifyType(c2c);
                            }
                        }
                    }
                }

                @Override
                public void onError() {
                }
            });
        }

        if (customization != null) {
            messageListPanel.setChattingBackground(customization.backgroundUri, customization.backgroundColor);
        }

        // Preview mode: shows the first join bar over the hidden bottom area and loads the group
        // avatar while the richer intro loads in getTempGroupInfo.
        if (isTempUser) {
            getTempGroupInfo();
            temp_user_layout.setVisibility(View.VISIBLE);
            add_layout.setVisibility(View.VISIBLE);
            add_layout2.setVisibility(View.GONE);
            bottomLayout1.setVisibility(View.GONE);

            group_icon.setShape(1);
            // The avatar URL is the group-avatar base, the MD5 of the group id and "/100".
            group_icon.doLoadImage(NetworkConfig.GROUP_AVATAR_URL + MD5.getStringMD5(sessionId) + "/100", R.drawable.nim_avatar_default);


            if (groupSetManagerIM == null) {
                groupSetManagerIM = new GroupSetManager(getActivity());
            }
            groupSetManagerIM.getSecConfirm(sessionId, "secConfirm", new GroupSetManager.HandleCallBack() {
                @Override
                public void handleResult(String code, String data) {
                    // data "1" stops the join flow here; any other answer, even an error, enables
                    // joining and starts the stock-group limit check.
                    if ("1".equals(data)) {
                        canJion = false;
                    } else {
                        canJion = true;
                        getStockNumberLimitReq();
                    }
                }
            });
        }
    }

    /**
     * Final step before joining, reached from the limit check or its dialog. Code "0" with
     * isLimita "1" opens the limit page instead of joining; any other "0" answer joins at once,
     * and a non-zero code only logs.
     */
    public void incomGroup() {
        (enterSetManager = new GroupSetManager(getActivity())).requestGroupEnterSet(sessionId, new GroupSetManager.GroupEnterSetCallBack() {
            @Override
            public void handleResult(String code, String isLimita, Double price, String isLimitb, String product_key, List<GroupAssociatedBean> associates, int categoryId) {
                if ("0".equals(code)) {
                    // Any of the three limit signals marks the group as limited; this only feeds
                    // the join statistics.
                    if ("1".equals(isLimita) || categoryId > 0 || "1".equals(isLimitb)) {
                        isLimit = true;
                    }
                    if ("1".equals(isLimita)) {
                        // The group id is URL-encoded unless it is empty, in which case it is
                        // passed unchanged; the user's token fills the second slot.
                        LinkageJumpUtil.gotoPageAdv(String.format(NetworkConfig.GROUP_ENTER_LIMIT_URL, TextUtils.isEmpty(sessionId) ? sessionId : StringUtils.encodeUrlParameter(sessionId), TokenManager.getInstance().getToken()), getContext(), null, null);
                    } else {
                        addGroup();
                    }
                } else {
                    Log.d("MessageActivity", "入群设置信息查询失败");
                }
            }
        });
    }

    /**
     * Shows the richer second join bar only when the answer has a logo and the user is still
     * previewing, so an answer that arrives after joining changes nothing.
     */
    public void getTempGroupInfo() {
        (tempGroupManager = new GroupSetManager(getActivity())).requestGroupTempIncom(sessionId, new GroupSetManager.HandleCallBack() {
            @Override
            public void handleResult(String code, String data) {
                if ("0".equals(code)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        String logo = object.optString("logo");
                        String bttxt = object.optString("bttxt");
                        String title = object.optString("title");
                        if (isTempUser && !TextUtils.isEmpty(logo)) {
                            temp_user_layout.setVisibility(View.VISIBLE);
                            add_layout.setVisibility(View.GONE);
                            add_layout2.setVisibility(View.VISIBLE);
                            bottomLayout1.setVisibility(View.GONE);

                            group_icon2.doLoadImage(logo, R.drawable.nim_avatar_default);
                            group_intro.setText(title);
                            group_intro_btn.setText(bttxt);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * The dialog's confirm joins the group through addGroup; its gotoGroup callback does nothing.
     */
    public void showAssociatedGroupDialog(List<GroupAssociatedBean> associatedGroupList) {
        AssociatedGroupDialog associatedGroupDialog = new AssociatedGroupDialog(getActivity(), associatedGroupList, new AssociatedGroupDialog.AssociatedGroupCallBack() {
            @Override
            public void confirm() {
                addGroup();
            }

            @Override
            public void gotoGroup() {

            }
        });
        associatedGroupDialog.show();
    }

    /**
     * Switches this screen from preview to member: reloads the list without the preview flag,
     * flags the invite status change, swaps the bottom bars, logs the join and posts the welcome
     * tip.
     */
    public void addGroup() {
        isTempUser = false;
        messageListPanel.container.isTempUser = false;
        messageListPanel.reload(messageListPanel.container, null);
        GroupSetManager.hasYaoyueStatusChange = true;
        temp_user_layout.setVisibility(View.GONE);
        bottomLayout1.setVisibility(View.VISIBLE);


        JSONObject o = new JSONObject();
        try {
            o.put("groupid", sessionId);
            // A null invite prop id becomes "" so that the JSON gets a "cardid" key either way.
            if (GroupSetManager.yaoyuePropId == null) {
                GroupSetManager.yaoyuePropId = "";
            }

            o.put("cardid", GroupSetManager.yaoyuePropId);
            o.put("source", groupsource);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Functions.statisticsUserAction(o.toString(), 20882);
        if (GroupSetManager.yaoyueGroupId.equals(sessionId)) {
            Functions.statisticsYaoyue("20882", GroupSetManager.yaoyueGroupId, GroupSetManager.yaoyuePropId, "1", null);
        }
        // The prop id is cleared after reporting, so a later join does not report the same card
        // again.
        GroupSetManager.yaoyuePropId = "";

        statisticsUserActionForSA(1);
        sendAddtip();
    }

    /**
     * The welcome tip is saved only to the local group conversation as sent by the user's own
     * account; it is never sent to the server. Reading back the newest local message and posting
     * it to MessageEvent makes update() show it in the list.
     */
    public void sendAddtip() {

        HightLightAttachment hlAttachment = new HightLightAttachment();
        hlAttachment.setText("欢迎进入群组，聊天内容不代表平台立场，注意保护隐私，理性发言，欢迎举报。了解更多请点击《慧信使用须知》《慧信群聊须知》");

        ArrayList<HightLightAttachment.HightLight> hlList = new ArrayList<>();
        HightLightAttachment.HightLight hl = new HightLightAttachment.HightLight();
        hl.setHighlightText("《慧信使用须知》");
        hl.setHighlightUrl("https://docs.example/wap/style/platform/readme/agreement14.html");
        hlList.add(hl);

        HightLightAttachment.HightLight hl2 = new HightLightAttachment.HightLight();
        hl2.setHighlightText("《慧信群聊须知》");
        hl2.setHighlightUrl("https://docs.example/wap/style/platform/readme/agreement13.html");
        hlList.add(hl2);

        // Only the first highlight gets an explicit colour; the second keeps the attachment's
        // default.
        hl.setHighlightTextColor("3366CC");

        hlAttachment.setHightLights(hlList);

        CustomMessage m1 = new CustomMessage(CustomMessage.Type.CUSTOM_TIP, hlAttachment);
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, sessionId);
        conversation.saveMessage(m1.getMessage(), HuiXinLoginManager.getInstance().getHuiXinAccount(), true);

        conversation.getLocalMessage(1, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                if (timMessages != null && timMessages.size() > 0) {
                    MessageEvent.getInstance().onNewMessage(timMessages.get(0));
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Confirm joins through addGroup; cancel logs a decline carrying the invite card id only when
     * the invite is for this group. Errors while building the dialog are swallowed.
     */
    private void showAddGroupDialog() {
        try {
            final BaseDialog dialog = new BaseDialog();
            dialog.setTitle(getResources().getString(R.string.warn));
            dialog.setContent("确认加入后，将成为正式群成员并在您的“慧信”首页展示本群最新消息，是否确认加入？");
            dialog.setContentGravity(Gravity.CENTER);
            dialog.setConfirm("确定", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    addGroup();
                }
            });
            dialog.setCancel("取消", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    dialog.dismiss();
                    JSONObject o = new JSONObject();
                    try {
                        o.put("groupid", sessionId);
                        if (GroupSetManager.yaoyueGroupId.equals(sessionId)) {
                            o.put("cardid", GroupSetManager.yaoyuePropId);
                        } else {
                            o.put("cardid", "");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(o.toString(), 20883);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.show(getActivity());
        } catch (Exception e) {

        }

    }

    /**
     * Must run after the input panel exists, because the panel and the manager register with each
     * other here. Group roles 300 and 400 get the extra @-all flag; C2C sessions get a manager
     * with no group id.
     */
    private void initAitManager() {
        if (sessionType == TIMConversationType.Group) {
            //判断是否是大V，是大V则允许@所有人
            int role = GroupInfo.getInstance().getRole(sessionId);
            if (role == 300 || role == 400) {
                aitManager = new AitManager(getContext(), sessionId, true, true);
            } else {
                aitManager = new AitManager(getContext(), sessionId, true, false);
            }
        } else {
            aitManager = new AitManager(getContext(), null, true);
        }
        inputPanel.addAitTextWatcher(aitManager);
        aitManager.setTextChangeListener(inputPanel);
    }

    /**
     * Only the first element of the message is checked. Image and video sizes come from the local
     * file and count as 0 when it is missing or unreadable; voice and file sizes come from the
     * element. An image or video with an empty path skips the check.
     */
    protected boolean isAllowSendMessage(final com.tencent.qcloud.timchat.model.Message message) {
        TIMElem element = message.getMessage().getElement(0);
        long fileSize = 0;
        if (message instanceof ImageMessage) {
            String path = ((TIMImageElem) element).getPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && file.canRead()) {
                    fileSize = file.length();
                }
                if (!checkSize(fileSize)) {
                    return false;
                }
            }
        } else if (message instanceof VoiceMessage) {
            fileSize = ((TIMSoundElem) element).getDataSize();
            if (!checkSize(fileSize)) {
                return false;
            }
        } else if (message instanceof FileMessage) {
            fileSize = ((TIMFileElem) element).getFileSize();
            if (!checkSize(fileSize)) {
                return false;
            }
        } else if (message instanceof VideoMessage) {
            String path = ((TIMVideoElem) element).getVideoPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && file.canRead()) {
                    fileSize = file.length();
                }
                if (!checkSize(fileSize)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The limit is 10 × 1024 × 1024 = 10485760 bytes; a file of exactly that size passes, and
     * 10485761 bytes shows the too-large toast and is refused.
     */
    private boolean checkSize(long fileSize) {
        if (fileSize > (1024 * 1024 * 10L)) {
            Toast.makeText(getContext(), getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public boolean sendMessage(com.tencent.qcloud.timchat.model.Message message) {
        return sendMessage(message, null);
    }

    /**
     * Returns false when nothing was sent for a panel request, block or size reason, and true
     * otherwise, including the friends-only toast branches. The reply and link bars are hidden
     * first so they close even when the send is refused.
     */
    public boolean sendMessage(com.tencent.qcloud.timchat.model.Message message, TIMValueCallBack<TIMMessage> cb) {
        mRlHuifu.setVisibility(View.GONE);
        rl_link.setVisibility(View.GONE);
        // A message whose desc is "GiftMeaasge" or "FuncMeaasge" is a request to open a panel,
        // never sent: the gift panel lists Invite cards and the function panel lists GroupVolume
        // cards, and the previous selection is cleared.
        if (message.getDesc() != null && message.getDesc().equals("GiftMeaasge")) {//送礼物
            inputPanel.showGiftPanelLayout();
            List<PropInfo> data = new ArrayList<>();
            for (PropInfo p : propInfos) {
                if (PropCardUtil.fit(p.cardID, PropCardUtil.Type.Invite)) {
                    data.add(p);
                }
            }
            selectProp = null;
            inputPanel.setPropsData(data);
            return false;
        } else if (message.getDesc() != null && message.getDesc().equals("FuncMeaasge")) {
            inputPanel.showFuncPanelLayout();
            List<PropInfo> data = new ArrayList<>();
            for (PropInfo p : propInfos) {
                if (PropCardUtil.fit(p.cardID, PropCardUtil.Type.GroupVolume)) {
                    data.add(p);
                }

            }
            selectProp = null;
            inputPanel.setFuncData(data);
            return false;
        }

        if (isBlack) {
            showShortToast(R.string.im_is_black);
            return false;
        }
        if (!isAllowSendMessage(message)) {
            return false;
        }

        // Adds the @-member element in group chats before any routing, so every branch below sends
        // the same message object.
        com.tencent.qcloud.timchat.model.Message sm = appendTeamMemberPush(message);

        // Chat with the user's own account always sends, skipping robot and friend checks.
        if (HuiXinLoginManager.getInstance().getHuiXinAccount().equals(sessionId)) {
            messageListPanel.sendMessage(sm);
        } else {
            // Robots accept messages only when UserRobotInfo says the robot is the user's own;
            // otherwise the friends-only toast shows.
            if (IMMessageManager.getInstance().isRobot(sessionId)) {   //聊天对象是智能机器人
                isMyRobot = UserRobotInfo.getInstance().isMyRobot(sessionId);
                if (!isMyRobot) {
                    showShortToast("对方设置了只有好友才能聊天，快去加他好友吧");
                } else {
                    messageListPanel.sendMessage(sm);
                }
            } else if (FriendshipInfo.getInstance().isFriend(sessionId) || sessionType != TIMConversationType.C2C || !"1".equals(fchat)) {
                messageListPanel.sendMessage(sm, cb);
            } else {
                showShortToast("对方设置了只有好友才能聊天，快去加他好友吧");
            }
        }
        // Clears the collected @-members so the next message starts without them.
        if (aitManager != null) {
            aitManager.reset();
        }
        return true;
    }

    @Override
    public boolean sendOnlineMessage(com.tencent.qcloud.timchat.model.Message message) {
        messageListPanel.sendOnlineMessage(message);
        return true;
    }

    @Override
    public void saveMessage(com.tencent.qcloud.timchat.model.Message message, String content) {
        messageListPanel.saveMessage(message, content);
    }

    @Override
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        return !inputPanel.isRecording();
    }

    @Override
    public void onItemFooterClick(com.tencent.qcloud.timchat.model.Message message) {
        if (aitManager == null) {
            return;
        }

        messageListPanel.isSessionMode();
    }

    @Override
    public void shouldShowMutiSelectMenu() {
        inputPanel.setMutiSelectMenu(true);
    }

    @Override
    public void sendSelectedPropInfo(PropInfo selectProp) {
        this.selectProp = selectProp;
        if (canUse(this.selectProp)) {
            inputPanel.setPropUseBtnStatus(true);
        } else {
            inputPanel.setPropUseBtnStatus(false);
        }
    }

    public boolean canUse(PropInfo propInfo) {
        return PropCardUtil.imMessageCanUseCard(sessionType, propInfo.cardID);
    }

    @Override
    public void propsUseOrOther(PropInfo selectProp, boolean toOther, boolean isGroup) {
        if (selectProp == null || selectProp.getSelectList().size() <= 0) {
            return;
        }
        this.selectProp = selectProp;
        propGiveOther = toOther;
        inputPanel.collapse(true);
        if (toOther) {//送给别人

            if (TIMConversationType.C2C == sessionType) {// 单聊窗口
                Functions.statisticsUserAction("", 20731);
                // The peer's account in the other id system is the gift target.
                String target = UserInfo.getInstance().getDzhAccount(sessionId);
                PropertyCardManger.getInstance().presentPropCard(selectProp, target, new PropertyCardManger.Callback<PropertyCardManger.UseResp>() {
                    @Override
                    public void onSucceed(PropertyCardManger.UseResp resp) {
                        removeInvalidPropCard();
                        String toDisplayName = UserInfo.getInstance().getName(sessionId);
                        String fromId = HuiXinLoginManager.getInstance().getHuiXinAccount();
                        String formDisplayName = HuiXinLoginManager.getInstance().getDisplayName();
                        int _useNum = successNum(resp.data.propList);
                        if (_useNum > 0) {
                            // Reads the field rather than the parameter; both hold the same card
                            // because the field was set at the start of this method.
                            sendPropMessage(IMMessageFragment.this.selectProp, 2, 0, fromId, formDisplayName, sessionId, toDisplayName, _useNum);
                        }
                    }

                    @Override
                    public void onFailed(String code, String errorMsg, Object obj) {
                        toast.setText(PropCardUtil.changeErrorCode(code));
                        toast.show();
                    }
                });

            }

        } else {//仅自用
            if (TIMConversationType.C2C == sessionType) {// 单聊窗口
                // In C2C only GroupVolume cards can be used on oneself, in the FriendVolume scene.
                if (PropCardUtil.fit(selectProp.cardID, PropCardUtil.Type.GroupVolume)) {
                    useOwner(selectProp, PropCardUtil.Scence.FriendVolume);
                }
            } else if (TIMConversationType.Group == sessionType) {//群窗口
                // The local copy shadows the field, so the callbacks below keep the id as it was
                // when the card was chosen.
                String sessionId = this.sessionId;
                if (PropCardUtil.fit(selectProp.cardID, PropCardUtil.Type.Invite)) {
                    // With isGroup set, Invite cards go to the group red-packet page, which gets
                    // the chosen cards as a JSON list of prodId and propId; without it they are
                    // used directly with the NormalInvite scene.
                    if (isGroup) {//跳转到红包页面
                        Intent intent = new Intent(getActivity(), GroupRedPacketSendActivity.class);
                        intent.putExtra("isFromProp", true);
                        try {
                            if (selectProp.getSelectList() != null && selectProp.getSelectList().size() > 0) {
                                JSONArray array = new JSONArray();
                                for (PropertyCard subProp : selectProp.getSelectList()) {
                                    JSONObject p = new JSONObject();
                                    p.put("prodId", subProp.prodid);
                                    p.put("propId", subProp.propid);
                                    array.put(p);
                                }
                                intent.putExtra("propList", array.toString());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        intent.putExtra("redType", 0);
                        intent.putExtra("GroupId", sessionId);
                        // Started from the hosting activity, so the result reaches the activity
                        // first.
                        getActivity().startActivityForResult(intent, 1);
                    } else {
                        useGroup(selectProp, sessionId, PropCardUtil.Scence.NormalInvite);
                    }
                } else if (PropCardUtil.fit(selectProp.cardID, PropCardUtil.Type.GroupVolume)) {//群放大器
                    PropertyCardManger.getInstance().useCard(selectProp, PropCardUtil.Scence.GroupVolume, sessionId, null, new PropertyCardManger.Callback<PropertyCardManger.UseResp>() {
                        @Override
                        public void onSucceed(PropertyCardManger.UseResp resp) {
                            // "000000" is the success code for the whole request; any other code
                            // or a null response shows the server text or a default failure text.
                            if (resp != null && "000000".equals(resp.code)) {
                                removeInvalidPropCard();
                                String fromId = HuiXinLoginManager.getInstance().getHuiXinAccount();
                                String fromDisplayName = HuiXinLoginManager.getInstance().getDisplayName();
                                int _useNum = successNum(resp.data.propList);
                                if (_useNum > 0) {
                                    sendPropMessage(IMMessageFragment.this.selectProp, 1, 3, fromId, fromDisplayName, "", "", _useNum);
                                }
                            } else {
                                toast.setText(((resp == null || TextUtils.isEmpty(resp.msg)) ? "道具卡使用失败" : resp.msg));
                                toast.show();
                            }
                        }

                        @Override
                        public void onFailed(String code, String errorMsg, Object obj) {
                            toast.setText(PropCardUtil.changeErrorCode(code));
                            toast.show();
                        }
                    });
                }
            }

        }

    }

    /**
     * Counts cards whose own code is "000000" and remembers the last error message. Example: codes
     * 000000, E1, 000000 return 2 with no toast; if every card fails, 0 is returned and the last
     * error text is shown.
     */
    public int successNum(List<PropertyCardManger.PropCard> propList) {
        int useNum = 0;
        String errMsg = "";
        if (propList.size() > 0) {
            for (PropertyCardManger.PropCard propCard : propList) {
                if (propCard.getErrCode().equals("000000")) {
                    useNum++;
                } else {
                    errMsg = PropCardUtil.changeErrorCode(propCard.getErrCode());
                }
            }
        }
        if (useNum == 0 && !TextUtils.isEmpty(errMsg)) {
            toast.setText(errMsg);
            toast.show();
        }
        return useNum;
    }

    //显示评论
    @Override
    public void showInputPanel(boolean isClean, String content, final String account) {
        inputPanel.showInputMethodAndHuifu(isClean, content, account);
        mRlHuifu.setVisibility(View.VISIBLE);
        MoonUtil.identifyFaceExpression(getActivity(), mTvQuestion, content, 0);
        String nameCard = UserInfo.getInstance().getMemberNameCard(account, sessionId);
        String name = TextUtils.isEmpty(nameCard) ? UserInfo.getInstance().getName(account) : nameCard;
        mTvSender.setText(name);
    }

    /**
     * Sends two messages in order: a PROPS message, then, from its success callback, a PROPS_TIPS
     * message naming sender, receiver, type and count. The tip describes only the first selected
     * card, and nothing follows if the first send fails or takes a branch that has no callback.
     */
    public void sendPropMessage(PropInfo selectProp, int toOthers, int whisper, String fromId, String fromDisplayName, String toId, String toDisplayName, final int _useNum) {
        final String from = TextUtils.isEmpty(fromDisplayName) ? "" : fromDisplayName;
        final String to = TextUtils.isEmpty(toDisplayName) ? "" : toDisplayName;
        final PropInfo prop = selectProp;
        final PropsAttachment attachment = new PropsAttachment();
        attachment.setCardID(String.valueOf(selectProp.cardID));
        sendMessage(new CustomMessage(CustomMessage.Type.PROPS, attachment), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage timMessage) {
                final PropsTipsAttachment attachment2 = new PropsTipsAttachment();
                attachment2.setCardID(String.valueOf(prop.cardID));
                attachment2.setType(String.valueOf(toOthers));
                attachment2.setSender(fromId);
                attachment2.setReceiver(toId);
                attachment2.setSenderName(from);
                attachment2.setReceiverName(to);
                attachment2.setNumber(String.valueOf(_useNum));
                List<PropsTipsAttachment.Tool> tools = new ArrayList<>();
                if (prop.getSelectList().size() > 0) {
                    PropsTipsAttachment.Tool tool = new PropsTipsAttachment.Tool();
                    tool.setRedPacketId(String.valueOf(prop.getSelectList().get(0).prodid));
                    tool.setNumber(_useNum);
                    tool.setToolName(prop.getSelectList().get(0).propname);
                    tool.setPersonNum(prop.getSelectList().get(0).num);
                    tools.add(tool);

                }
                attachment2.setToolList(tools);
                CustomMessage msg = new CustomMessage(CustomMessage.Type.PROPS_TIPS, attachment2);
                sendMessage(msg);
            }

            @Override
            public void onError(int i, String s) {

            }
        });

    }

    /**
     * The user's own card is used in the given group; on success the card list is refreshed and a
     * group tip (type 1) with no receiver is sent.
     */
    public void useGroup(PropInfo selectProp, String groupId, @NonNull PropCardUtil.Scence scence) {
        PropertyCardManger.getInstance().useOwnCard(selectProp, scence, groupId, new PropertyCardManger.Callback<PropertyCardManger.UseResp>() {
            @Override
            public void onSucceed(PropertyCardManger.UseResp resp) {
                if (resp != null && "000000".equals(resp.code)) {
                    removeInvalidPropCard();
                    String fromId = HuiXinLoginManager.getInstance().getHuiXinAccount();
                    String fromDisplayName = HuiXinLoginManager.getInstance().getDisplayName();
                    int _useNum = successNum(resp.data.propList);
                    if (_useNum > 0) {
                        sendPropMessage(selectProp, 1, 3, fromId, fromDisplayName, "", "", _useNum);
                    }
                } else {
                    toast.setText(((resp == null || TextUtils.isEmpty(resp.msg)) ? "道具卡使用失败" : resp.msg));
                    toast.show();
                }
            }

            @Override
            public void onFailed(String code, String errorMsg, Object obj) {
                toast.setText(PropCardUtil.changeErrorCode(code));
                toast.show();
            }
        });
    }

    /**
     * Uses the card with no group or target; on success the tip names the user as both sender and
     * receiver.
     */
    public void useOwner(PropInfo selectProp, @NonNull PropCardUtil.Scence scence) {
        PropertyCardManger.getInstance().useCard(selectProp, scence, null, null, new PropertyCardManger.Callback<PropertyCardManger.UseResp>() {
            @Override
            public void onSucceed(PropertyCardManger.UseResp resp) {
                if (resp != null && "000000".equals(resp.code)) {
                    removeInvalidPropCard();
                    String fromId = HuiXinLoginManager.getInstance().getHuiXinAccount();
                    String fromDisplayName = HuiXinLoginManager.getInstance().getDisplayName();
                    int _useNum = successNum(resp.data.propList);
                    if (_useNum > 0) {
                        sendPropMessage(IMMessageFragment.this.selectProp, 1, 1, fromId, fromDisplayName, fromId, fromDisplayName, _useNum);
                    }
                } else {
                    toast.setText(((resp == null || TextUtils.isEmpty(resp.msg)) ? "道具卡使用失败" : resp.msg));
                    toast.show();
                }
            }

            @Override
            public void onFailed(String code, String errorMsg, Object obj) {
                toast.setText(PropCardUtil.changeErrorCode(code));
                toast.show();
            }
        });
    }

    /**
     * Acts on selectProp and propGiveOther as left by propsUseOrOther, so that call has to come
     * first. The chosen member's account in the other id system is the target for both giving and
     * using.
     */
    public void selectMemberCallback(final String account) {

        if (propGiveOther) {//送给别人
            String target = UserInfo.getInstance().getDzhAccount(account);
            PropertyCardManger.getInstance().presentPropCard(selectProp.cardID, selectProp.getProdID(), target, new PropertyCardManger.Callback<PropertyCardManger.UseResp>() {
                @Override
                public void onSucceed(PropertyCardManger.UseResp resp) {
                    removeInvalidPropCard();
                    String toDisplayName = UserInfo.getInstance().getName(account);
                    String fromId = HuiXinLoginManager.getInstance().getHuiXinAccount();
                    String formDisplayName = HuiXinLoginManager.getInstance().getDisplayName();
                    int _useNum = successNum(resp.data.propList);
                    if (_useNum > 0) {
                        sendPropMessage(selectProp, 2, 0, fromId, formDisplayName, account, toDisplayName, _useNum);
                    }
                }

                @Override
                public void onFailed(String code, String errorMsg, Object obj) {
                    toast.setText(PropCardUtil.changeErrorCode(code));
                    toast.show();
                }
            });
        } else {//仅自用
            String target = UserInfo.getInstance().getDzhAccount(account);
            PropertyCardManger.getInstance().useCard(selectProp.cardID, selectProp.getProdID(), null, null, target, new PropertyCardManger.Callback<PropertyCardManger.UseResp>() {
                @Override
                public void onSucceed(PropertyCardManger.UseResp resp) {
                    if (resp != null && "000000".equals(resp.code)) {
                        removeInvalidPropCard();
                        String toDisplayName = UserInfo.getInstance().getName(account);
                        String fromId = HuiXinLoginManager.getInstance().getHuiXinAccount();
                        String formDisplayName = HuiXinLoginManager.getInstance().getDisplayName();

                        int _useNum = successNum(resp.data.propList);
                        if (_useNum > 0) {
                            sendPropMessage(selectProp, 1, 2, fromId, formDisplayName, account, toDisplayName, _useNum);
                        }
                    } else {
                        toast.setText(((resp == null || TextUtils.isEmpty(resp.msg)) ? "道具卡使用失败" : resp.msg));
                        toast.show();
                    }
                }

                @Override
                public void onFailed(String code, String errorMsg, Object obj) {
                    toast.setText(PropCardUtil.changeErrorCode(code));
                    toast.show();
                }
            });
        }
    }

    @Override
    public void changeLookFace(ColorScheme theme) {
        super.changeLookFace(theme);
    }

    /**
     * Reloads the whole card list, so used or given cards disappear only once the server answer
     * arrives.
     */
    private void removeInvalidPropCard() {
        refreshPropCardData();
    }

    /**
     * Joins the preview group when the stored "GroupEnterInfo"/"yhjq_param" JSON names this group,
     * then blanks that preference so it fires once. Another group id, an empty value or bad JSON
     * leaves the preview as it is.
     */
    public void updateTempUser() {
        if (isTempUser) {
            String str = AppPreferences.getInstance().getString("GroupEnterInfo", "yhjq_param");
            if (!TextUtils.isEmpty(str)) {
                try {
                    JSONObject object = new JSONObject(str);
                    String groupId = object.optString("groupid");
                    if (groupId != null && groupId.equals(sessionId)) {
                        isTempUser = false;
                        messageListPanel.container.isTempUser = false;
                        messageListPanel.reload(messageListPanel.container, null);
                        GroupSetManager.hasYaoyueStatusChange = true;
                        temp_user_layout.setVisibility(View.GONE);
                        bottomLayout1.setVisibility(View.VISIBLE);

                        JSONObject o = new JSONObject();
                        try {
                            o.put("groupid", sessionId);
                            if (GroupSetManager.yaoyueGroupId.equals(sessionId)) {
                                o.put("cardid", GroupSetManager.yaoyuePropId);
                            } else {
                                o.put("cardid", "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String data = o.toString();
                        if (GroupSetManager.yaoyueGroupId.equals(sessionId)) {
                            Functions.statisticsYaoyue("20882", GroupSetManager.yaoyueGroupId, GroupSetManager.yaoyuePropId, "1", null);
                        }
                        AppPreferences.getInstance().putString2("GroupEnterInfo", "yhjq_param", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void buyProps(TIMConversationType type, boolean isGroup) {
        if (isGroup) {
            if (TIMConversationType.C2C == type) {// 单聊窗口
                Functions.statisticsUserAction("", 20905);
            } else if (TIMConversationType.Group == type) {//群窗口
                Functions.statisticsUserAction("", 20892);
            }

        } else {
            if (TIMConversationType.C2C == type) {// 单聊窗口
                Functions.statisticsUserAction("", 20888);
            } else if (TIMConversationType.Group == type) {//群窗口
                Functions.statisticsUserAction("", 20896);
            }

        }
        showBuyDialog();
    }

    @Override
    public void refreshProps() {
        refreshPropCardData();
    }

    @Override
    public void hideTips() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 5 * 1000);
    }

    @Override
    public void frozenGroup(String groupId) {
        if (groupId == null || !groupId.equals(sessionId)) {
            return;
        }
        showFrozenGroupDialog();

    }


    private void showFrozenGroupDialog() {
        // The dialog cannot be dismissed by touching outside or cancelling; both its button and
        // the back key close the hosting activity.
        final BaseDialog dialog = new BaseDialog();
        dialog.setTitle(getResources().getString(R.string.warn));
        dialog.setContent("该群组已被冻结");
        dialog.setConfirm(getResources().getString(R.string.confirm), new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        dialog.show(getActivity());
    }

    @Override
    public void showChatLimitDialog(String content) {
        GroupSetManager.showChatLimitDialog(content, getActivity());
    }

    public void setVipLayoutShow(String vipLayoutFlag, String endDate) {
        getMessageListPanel().showVipLayout(vipLayoutFlag, endDate);
    }

    /**
     * Read by onClick: a preview user in a stock group goes through the stock-group limit check
     * before joining.
     */
    public void setStockGroup(boolean isStockGroup) {
        this.tempIsStockGroup = isStockGroup;
    }

    boolean tempIsStockGroup = false;
    ArrayList<String> stockGroups = new ArrayList<>();
    public int grouplimit = -1;

    /**
     * Join check for stock groups. "Code" "0" goes straight to incomGroup; "1" lists the groups
     * from teamList in the limit dialog; any other code shows the server tips in a system dialog
     * and resets grouplimit. Null data or bad JSON goes on to incomGroup.
     */
    public void getStockNumberLimitReq() {
        Log.e("MessageActivity", "getStockNumberLimitReq");
        if (groupSetManagerIM == null) {
            groupSetManagerIM = new GroupSetManager(getActivity());
        }
        groupSetManagerIM.requestStockGroupLimit(sessionId, new GroupSetManager.HandleCallBack() {

            @Override
            public void handleResult(String code, String data) {
                if (data != null) {
                    try {
                        // Cleared before parsing, so the dialog only lists groups from this
                        // answer.
                        stockGroups.clear();
                        JSONObject jsonObject = new JSONObject(data);
                        String recode = jsonObject.optString("Code");
                        if (recode.equals("0")) {
                            incomGroup();
                        } else {
                            JSONObject resultObj = jsonObject.optJSONObject("Result");
                            String tips = "";
                            if (resultObj != null) {
                                tips = resultObj.optString("tips");
                                grouplimit = resultObj.optInt("limit");
                            }
                            if (recode.equals("1")) {

                                JSONArray teamList = resultObj.optJSONArray("teamList");
                                if (teamList != null) {
                                    for (int i = 0; i < teamList.length(); i++) {
                                        stockGroups.add(teamList.optString(i));
                                    }
                                }
                                showGroupLimitDialog(stockGroups, tips);

                            } else {
                                grouplimit = -1;
                                GroupSetManager.showSystemDialog(tips, getActivity());
                                Functions.statisticsUserAction("", 21242);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        incomGroup();
                    }
                } else {
                    incomGroup();
                }
            }
        });
    }

    /**
     * The dialog shows the current grouplimit and tips; confirming continues to incomGroup and
     * logs the event.
     */
    public void showGroupLimitDialog(ArrayList list, String tips) {
        GroupLimitDialog groupLimitDialog = new GroupLimitDialog();
        groupLimitDialog.setLimit(grouplimit);
        groupLimitDialog.setTitle(tips, tips);
        groupLimitDialog.setCallback(new GroupLimitDialog.ConfirmCallback() {
            @Override
            public void confirm() {
                incomGroup();
                Functions.statisticsUserAction("", 21241);
            }
        });
        groupLimitDialog.setGroupData(list);
        groupLimitDialog.show(getActivity());
    }

    /**
     * 隐藏/显示服务面板
     ****/
    public void setService(boolean visible, boolean enable, boolean open) {
        getMessageListPanel().showService(visible, enable, open);
    }

    /**
     * 道具商店入口
     ****/
    public void showShop() {
        getMessageListPanel().showShop();
    }

    /***
     * 去购买
     *****/
    public void showBuyDialog() {
        final BaseDialog dialog = new BaseDialog();
        dialog.setContent("去购买道具");
        dialog.setContentGravity(Gravity.CENTER_HORIZONTAL);
        dialog.setConfirm("确定", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                // Collapses the input panel before opening the prop shop page.
                inputPanel.collapse(true);
                LinkageJumpUtil.gotoPageAdv(NetworkConfig.PROP_SHOP_URL, getActivity(), "", null);
            }
        });
        dialog.setCancelTextColor(0xff3d77f0);
        dialog.setCancel("取消", new BaseDialog.ActionListener() {
            @Override
            public void onListener() {
                dialog.dismiss();
            }
        });
        dialog.show(getActivity());
    }

    // 群聊中把被@的成员作为自定义元素附加到消息上
    private com.tencent.qcloud.timchat.model.Message appendTeamMemberPush(com.tencent.qcloud.timchat.model.Message message) {
        if (aitManager == null) {
            return message;
        }
        if (sessionType == TIMConversationType.Group) {
            List<String> pushList = aitManager.getAitTeamMember();
            if (pushList == null || pushList.isEmpty()) {
                return message;
            }
            AitAttachment aitAttachment = new AitAttachment();
            aitAttachment.setAitUsers(pushList);
            JSONObject action = new JSONObject();
            JSONObject actionParam = new JSONObject();
            String data;
            try {
                action.put("userAction", 1020);
                actionParam.put("data", new JSONObject(aitAttachment.toJson(true)));
                action.put("actionParam", actionParam.toString());
                data = action.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                data = null;
            }
            if (!TextUtils.isEmpty(data)) {
                TIMCustomElem elem = new TIMCustomElem();
                elem.setData(data.getBytes());
                message.getMessage().addElement(elem);
            }
        }
        return message;
    }

    /**
     * Image, video, location and stock actions always come first and the short-video action is
     * always last. A true flag, used for chats with one's own account, drops red packet, prop,
     * call and live; call also needs a C2C friend. Customization actions come before live.
     */
    protected List<BaseAction> getActionList(boolean isHuixinOpenSocialInfoDialog) {
        List<BaseAction> actions = new ArrayList<BaseAction>();
        actions.add(new ImageAction());
        actions.add(new VideoAction());
        actions.add(new LocationAction());
        actions.add(new StockAction());

        if (!isHuixinOpenSocialInfoDialog) {
            redPacketAction = new RedPacketAction();
            actions.add(redPacketAction);
            actions.add(new PropAction());
        }
        // Both the argument flag and the friendship cache must report a friend.
        boolean isFirend = false;
        if (isFriend && FriendshipInfo.getInstance().isFriend(sessionId)) {
            isFirend = true;
        }
        if (sessionType == TIMConversationType.C2C && isFirend && !isHuixinOpenSocialInfoDialog) {
            actions.add(new CallAction());
        }

        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }

        if (!isHuixinOpenSocialInfoDialog) {
            groupLiveAction = new GroupLiveAction(getActivity(), sessionId, sessionType, fromLive, liveRoomId, new GroupLiveAction.OnClickListener() {
                @Override
                public void onClick() {
                    //判断悬浮的直播室是否是打开的
                    checkLiving();
                    if (getMessageListPanel() != null) {
                        getMessageListPanel().isInitLiving = true;
                        getMessageListPanel().isGroupToOpenLive = true;
                    }
                }
            });
            actions.add(groupLiveAction);
        }
        UgsvAction ugsvAction = new UgsvAction(getActivity(), sessionId, sessionType);
        actions.add(ugsvAction);

        return actions;
    }

    /**
     * If the floating live view is visible, the user must confirm; it is closed and the live check
     * starts 500 ms later through the root view. Otherwise the check starts at once.
     */
    private void checkLiving() {
        //判断是否是当前群的直播室是直播中
        if (getMessageListPanel().rl_vp_living != null && getMessageListPanel().rl_vp_living.getVisibility() == View.VISIBLE) {
            final BaseDialog dialog = new BaseDialog();
            dialog.setTitle("提示");
            dialog.setContent("正在观看群直播，是否要进行直播");
            dialog.setContentGravity(Gravity.CENTER);
            dialog.setConfirm("确定", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    getMessageListPanel().closeLiving();
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            groupLiveAction.checkToOpenLive();
                        }
                    }, 500);
                }
            });
            dialog.setCancel("取消", new BaseDialog.ActionListener() {
                @Override
                public void onListener() {
                    dialog.dismiss();
                }
            });
            dialog.show(getActivity());

        } else {
            groupLiveAction.checkToOpenLive();
        }
    }

    public void receiveReceipt() {
        messageListPanel.receiveReceipt();
    }

    /***
     * 发送消息回执
     **/
    private void sendMsgReceipt() {
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {
            TIMMessage msg = (TIMMessage) data;
            messageListPanel.getMessage(msg);
            //群公告,类型变化时的小黄条展示。
            if (msg != null && noticeView != null) {
                com.tencent.qcloud.timchat.model.Message message = MessageFactory.getMessage(msg);
                if (message != null && message instanceof CustomMessage) {
                    CustomMessage m = (CustomMessage) message;
                    if (m.getType() == CustomMessage.Type.GROUP_INFO_UPDATE || m.getType() == CustomMessage.Type.GroupTypeUpdate) {
                        // Group info and group type changes reload the notice bar for the current
                        // team, or with null before team is set.
                        noticeView.onResume(team != null ? team.getIdentify() : null);
                    }
                    //群公告，标签变化时的小黄条展示
                    if (m.getType() == CustomMessage.Type.GroupLabelNoticeUpdate) {
                        UpdateGroupLabelAttachment attachment = (UpdateGroupLabelAttachment) m.getAttachment();
                        noticeView.updateLable(attachment.getDesc(), null);
                    }
                    if (m.getType() == CustomMessage.Type.RED_ENVELOPE_COUNTDOWN) {
                        // Uses the message's own conversation peer, which may differ from the open
                        // session.
                        messageListPanel.refreshCountdown(message.getMessage().getConversation().getPeer());
                    }
                }
            }
        } else if (observable instanceof RefreshEvent) {
            // A null refresh event is ignored; otherwise the list reloads both its view and its
            // data from the local store.
            if (data == null) return;
            messageListPanel.refreshMessageList();
            Log.d("IMMessageListPanelEx", "本地消息同步刷新=");
            messageListPanel.refreshMessageDataList();
        } else if (observable instanceof GroupEvent) {
            GroupEvent.NotifyCmd cmd = (GroupEvent.NotifyCmd) data;
            GroupEvent.JoinQuit joinQuit;
            switch (cmd.type) {
                // A join in this group fetches the member's profile; the join tip and the member's
                // level are set from that answer in getUsersProfile.
                case JOIN:
                    joinQuit = (GroupEvent.JoinQuit) cmd.data ;
                    if (joinQuit.groupID.equals(sessionId)) {
                        String name = UserInfo.getInstance().getName(joinQuit.userID);
                        if(TextUtils.isEmpty(name)){
                            name = joinQuit.userID;
                        }
                        List<String> list = new ArrayList<>();
                        list.add(joinQuit.userID);
                        if (list.size() == 0) {
                            return;
                        }
                        getUsersProfile(joinQuit.userID);
                    }
                    break;
                // The quit tip uses the cached name, which may be empty for unknown members.
                case Quit:
                    joinQuit = (GroupEvent.JoinQuit) cmd.data;
                    if (joinQuit.groupID.equals(sessionId)) {
                        String name = UserInfo.getInstance().getName(joinQuit.userID);
                        messageListPanel.setGroupTipsText(name + "退出群");
                    }
                    break;
            }
        } else if (observable instanceof FriendshipEvent) {
            // Friend deletion shows the add-friend bar and addition hides it, only for C2C chats
            // and only when the event's id list contains this peer.
            FriendshipEvent.NotifyCmd cmd = (FriendshipEvent.NotifyCmd) data;
            List<String> ids = (List<String>) cmd.data;
            switch (cmd.type) {
                case DEL:
                    if (sessionType == TIMConversationType.C2C) {
                        if (ids != null && ids.contains(sessionId)) {
                            friend_layout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case ADD:
                    if (sessionType == TIMConversationType.C2C) {
                        if (ids != null && ids.contains(sessionId)) {
                            friend_layout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Shows the join tip with the fetched nickname, or the raw id when no profile came back, then
     * maps each profile to a GroupAccount whose dzhID is the "ac" field of its UserExt JSON, ""
     * when that key is missing.
     */
    private void getUsersProfile(final String user) {
        List<String> list = new ArrayList<>();
        list.add(user);
        TIMFriendshipManager.getInstance().getUsersProfile(list, true, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                if (timUserProfiles.size() > 0) {
                    messageListPanel.setGroupTipsText(timUserProfiles.get(0).getNickName() + "进入群");
                } else {
                    messageListPanel.setGroupTipsText(user + "进入群");
                }
                List<GroupSetManager.GroupAccount> list = new ArrayList<>();
                for (TIMUserProfile profile : timUserProfiles) {
                    GroupSetManager.GroupAccount account = new GroupSetManager.GroupAccount();
                    account.tencentID = profile.getIdentifier();
                    Map<String, byte[]> customList = profile.getCustomInfo();
                    byte[] UserExt = customList.get("UserExt");
                    if (UserExt != null) {
                        String userExt = new String(UserExt);
                        UserCustomInfo customInfo = new Gson().fromJson(userExt, UserCustomInfo.class);
                        account.dzhID = customInfo.getAc();
                    } else {
                        account.dzhID = "";
                    }
                    list.add(account);
                }
                getUserLevelNew(list);
            }
        });
    }

    /**
     * Stores a star level per member: the parsed "star" value, or when that is 0 the grade mapped
     * by chageGrade. Example: star "0" with grade "5" stores chageGrade(5); a star that does not
     * parse stores 0.
     */
    private void getUserLevel(List<String> list) {
        if (getActivity() == null) {
            return;
        }

        new GroupSetManager(getActivity()).requestMembersGrade(list, null, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> data) {
                for (GroupMemberLevelBean bean : data) {
                    int level = 0;

                    try {
                        level = Integer.parseInt(bean.star);
                        if (level == 0) {
                            try {
                                level = GroupMemberLevelBean.chageGrade(Integer.parseInt(bean.grade));
                            } catch (Exception ex) {
                            }
                        }
                    } catch (Exception e) {
                    }

                    GroupGradeManager.getInstanse().addStar(bean.accid, level);
                }
            }
        });

    }

    /**
     * Same star rule as getUserLevel, with the new request keyed by both account ids. Returns
     * early without an activity or with an empty list.
     */
    private void getUserLevelNew(List<GroupSetManager.GroupAccount> list) {
        if (getActivity() == null) {
            return;
        }
        if( list.size() == 0)
            return;

        (levelManager = new GroupSetManager(getActivity())).requestMembersGradeNew(list, new GroupSetManager.MembersGradeCallBackListener() {
            @Override
            public void handleResult(List<GroupMemberLevelBean> data) {
                for (GroupMemberLevelBean bean : data) {
                    int level = 0;

                    try {
                        level = Integer.parseInt(bean.star);
                        if (level == 0) {
                            try {
                                level = GroupMemberLevelBean.chageGrade(Integer.parseInt(bean.grade));
                            } catch (Exception ex) {
                            }
                        }
                    } catch (Exception e) {
                    }

                    GroupGradeManager.getInstanse().addStar(bean.accid, level);
                }
            }
        });

    }

    public IMMessageListPanelEx getMessageListPanel() {
        return messageListPanel;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (aitManager != null) {
            aitManager.onActivityResult(requestCode, resultCode, data);
        }
        if (inputPanel != null) {
            inputPanel.onActivityResult(requestCode, resultCode, data);
        }
        // 红包消息
        boolean isSendBtnClick = resultCode == Activity.RESULT_OK;    // 是否是点击发送
        boolean isRedPacketMsg = (requestCode == REQUEST_CODE_REDPACKET);    // 是否是红包消息
        if (isRedPacketMsg & isSendBtnClick) {
            RedPacketCountdownAttachment attachment = new RedPacketCountdownAttachment();
            attachment.setTimestamp(data.getLongExtra("timestamp", 0));
            CustomMessage message = new CustomMessage(CustomMessage.Type.RED_ENVELOPE_COUNTDOWN, attachment);
            sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_click_add_group:
            case R.id.group_intro_btn:
                if ("1".equals(groupEnterProtocolStatus)) {
                    // Preview users in a stock group must pass the limit check; everyone else goes
                    // straight to the entry settings. The click is logged with an empty card id
                    // either way.
                    if (isTempUser && tempIsStockGroup) {
                        getStockNumberLimitReq();
                    } else {
                        incomGroup();
                    }
                    JSONObject object = new JSONObject();
                    try {
                        object.put("groupid", sessionId);
                        object.put("cardid", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Functions.statisticsUserAction(object.toString(), 20835);
                } else {
                    showShortToast("请先阅读并同意《慧信使用须知》《慧信群聊须知》再入群");
                }
                break;
            case R.id.tv_huixin_use_2:
            case R.id.tv_huixin_use:
                LinkageJumpUtil.gotoPageAdv("https://docs.example/wap/style/platform/readme/agreement14.html", getActivity(), "21282", null);
                break;
            case R.id.tv_huixin_group_chat_2:
            case R.id.tv_huixin_group_chat:
                LinkageJumpUtil.gotoPageAdv("https://docs.example/wap/style/platform/readme/agreement13.html", getActivity(), "21283", null);
                break;
            // Toggles and saves the agreement, then reads it back to redraw both buttons and
            // checkboxes; setChecked may fire the checkbox listeners, which save the same value
            // again.
            case R.id.tv_hint:
            case R.id.tv_hint_2:
                if ("1".equals(groupEnterProtocolStatus)) {
                    groupEnterProtocolStatus = "0";
                } else {
                    groupEnterProtocolStatus = "1";
                }
                SharedPreferencesUtil.getInstance(getActivity()).saveString("group_enter_protocol_status", groupEnterProtocolStatus);
                if ("1".equals(SharedPreferencesUtil.getInstance(getActivity()).getString("group_enter_protocol_status"))) {
                    tv_click_add_group.setBackgroundResource(R.drawable.huixin_home_login_buttom_bg);
                    group_intro_btn.setBackgroundResource(R.drawable.huixin_home_login_buttom_bg);
                    checkbox.setChecked(true);
                    checkbox_2.setChecked(true);
                } else {
                    tv_click_add_group.setBackgroundResource(R.drawable.huixin_enter_group_not_click_background);
                    group_intro_btn.setBackgroundResource(R.drawable.huixin_enter_group_not_click_background);
                    checkbox.setChecked(false);
                    checkbox_2.setChecked(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The listener compares the answering request with this field, so only the newest menu request
     * is parsed.
     */
    private HttpRequest2 mConfigMenuRequest;

    @Override
    public void showChatPopupWindow() {
        //显示通话对话框
        Functions.statisticsUserAction("", 20898);
        if (ll_gray == null) {
            ll_gray = new LinearLayout(getActivity());
            ll_gray.setBackgroundColor(getResources().getColor(R.color.transparent_half));
            ll_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        if (popupWindow == null) {
            popupView = View.inflate(getActivity(), R.layout.pop_view, null);
            tv1 = (TextView) popupView.findViewById(R.id.tv1);
            tv2 = (TextView) popupView.findViewById(R.id.tv2);
            tv3 = (TextView) popupView.findViewById(R.id.tv3);
            cancel_tv = (TextView) popupView.findViewById(R.id.cancel_tv);
            view1 = popupView.findViewById(R.id.view1);
            view2 = popupView.findViewById(R.id.view2);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        ViewGroup mContainer = ((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
        mContainer.addView(ll_gray, ll_params);

        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewGroup mContainer = ((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
                mContainer.removeView(ll_gray);
            }
        });

        popupWindow.setOutsideTouchable(false);
        // Slides the popup content up from one parent height below its place to its final position
        // over 200 ms.
        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(200);
        PopClick click = new PopClick();
        tv1.setOnClickListener(null);
        tv2.setOnClickListener(click);
        tv3.setOnClickListener(click);
        cancel_tv.setOnClickListener(click);
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.VISIBLE);
        tv3.setVisibility(View.GONE);
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);
        tv1.setTextSize(14);
        tv1.setTextColor(getResources().getColor(R.color.gray));
        tv2.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv3.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv1.setText("你可以选择以下通话操作");
        tv2.setText("语音电话");
        tv3.setText("视频电话");
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(animation);
        }
    }

    /**
     * Type 1 asks for the microphone, any other type for microphone and camera. Only type 1 acts
     * when granted, starting an audio call to the peer; a denial shows the permission dialog and
     * closes the popup.
     */
    private void checkPermission(final int type) {
        permissionUtil = new PermissionRequester(this, type == 1 ? new String[]{Manifest.permission.RECORD_AUDIO} : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, new PermissionRequester.PermissionCallback() {
            public void onRequestStart() {
            }

            @Override
            public void onGranted(boolean result, int requestCode) {
                if (type == 1) {
                    Functions.statisticsUserAction("", 20899);
                    TRTCAudioCallActivity.startCallSomeone(getActivity(), sessionId);
                    popupWindow.dismiss();
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                permissionUtil.buildPermissionDialog(deniedPermissions, true);
                popupWindow.dismiss();
            }

            @Override
            public void onRequestCancled() {
            }
        });
        permissionUtil.requestPermissions();
    }

    @Override
    public void showReportWindow(final com.tencent.qcloud.timchat.model.Message message) {
        if (popupWindow_report == null) {
            popupView_report = View.inflate(getActivity(), R.layout.pop_view, null);
            tv1_report = (TextView) popupView_report.findViewById(R.id.tv1);
            tv2_report = (TextView) popupView_report.findViewById(R.id.tv2);
            tv3_report = (TextView) popupView_report.findViewById(R.id.tv3);
            tv4_report = (TextView) popupView_report.findViewById(R.id.tv4);
            cancel_tv_report = (TextView) popupView_report.findViewById(R.id.cancel_tv);
            view1_report = popupView_report.findViewById(R.id.view1);
            view2_report = popupView_report.findViewById(R.id.view2);
            view3_report = popupView_report.findViewById(R.id.view3);
            popupWindow_report = new PopupWindow(popupView_report, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_gray_report = new LinearLayout(getActivity());
            ll_gray_report.setBackgroundColor(getResources().getColor(R.color.transparent_half));
            ll_params_report = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        ViewGroup mContainer = ((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
        mContainer.addView(ll_gray_report, ll_params_report);

        popupWindow_report.setFocusable(true);
        popupWindow_report.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewGroup mContainer = ((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
                mContainer.removeView(ll_gray_report);
            }
        });

        popupWindow_report.setOutsideTouchable(false);
        animation_report = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        animation_report.setInterpolator(new AccelerateInterpolator());
        animation_report.setDuration(200);
        ReportPopClick click = new ReportPopClick(message);
        tv1_report.setOnClickListener(click);
        tv2_report.setOnClickListener(click);
        tv3_report.setOnClickListener(click);
        tv4_report.setOnClickListener(click);
        cancel_tv_report.setOnClickListener(click);
        tv1_report.setVisibility(View.VISIBLE);
        tv2_report.setVisibility(View.VISIBLE);
        tv3_report.setVisibility(View.VISIBLE);
        tv4_report.setVisibility(View.VISIBLE);
        view1_report.setVisibility(View.VISIBLE);
        view2_report.setVisibility(View.VISIBLE);
        view3_report.setVisibility(View.VISIBLE);
        tv1_report.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv2_report.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv3_report.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv4_report.setTextColor(getResources().getColor(R.color.theme_white_black_1));
        tv1_report.setText(getString(R.string.chat_setting_yellowing));
        tv2_report.setText(getString(R.string.chat_setting_politically_sensitive_topics));
        tv3_report.setText(getString(R.string.chat_setting_advertising_or_harassing));
        tv4_report.setText(getString(R.string.chat_setting_other));
        if (popupWindow_report.isShowing()) {
            popupWindow_report.dismiss();
        } else {
            popupWindow_report.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView_report.startAnimation(animation_report);
        }
    }

    /**
     * Chooses by the tapped row's text, so the labels must match those set in showChatPopupWindow:
     * voice call asks for type 1, video call for type 2, cancel closes.
     */
    class PopClick implements View.OnClickListener {

        @Override

        public void onClick(View v) {
            String str = ((TextView) v).getText().toString();
            if (str.equals("语音电话")) {
                checkPermission(1);
            } else if (str.equals("视频电话")) {
                checkPermission(2);
            } else if (str.equals(getString(R.string.cancel))) {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * Maps each report label to a type from 1 to 4 by text, closing the popup first; cancel only
     * closes.
     */
    class ReportPopClick implements View.OnClickListener {

        private com.tencent.qcloud.timchat.model.Message message;

        public ReportPopClick(com.tencent.qcloud.timchat.model.Message message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            String str = ((TextView) v).getText().toString();
            if (str.equals(getString(R.string.chat_setting_yellowing))) {
                popupWindow_report.dismiss();
                handleReport(1);
            } else if (str.equals(getString(R.string.chat_setting_politically_sensitive_topics))) {
                popupWindow_report.dismiss();
                handleReport(2);
            } else if (str.equals(getString(R.string.chat_setting_advertising_or_harassing))) {
                popupWindow_report.dismiss();
                handleReport(3);
            } else if (str.equals(getString(R.string.chat_setting_other))) {
                popupWindow_report.dismiss();
                handleReport(4);
            } else if (str.equals(getString(R.string.cancel))) {
                popupWindow_report.dismiss();
            }
        }

        /**
         * source is 1 for C2C and 2 for groups. The screen is captured, saved under the MD5 of the
         * message text, type and ".png", recycled, and the file path opens the report page; any
         * failure is caught and nothing opens.
         */
        private void handleReport(int type) {
            try {
                JSONObject obj = new JSONObject();
                boolean isFriend = sessionType == TIMConversationType.C2C;
                if (isFriend) {
                    obj.put("source", 1);
                } else {
                    obj.put("source", 2);
                }
                obj.put("report_tim_id", message.getSender());
                bitmap = ShareUtil.shot2(getActivity(), false);
                String filePath = FileUtil.createFile(bitmap, MD5.getStringMD5(String.valueOf(message + "type" + type + ".png")));
                bitmap.recycle();
                TeamMessageReportActivity.startActivity(getActivity(), filePath, type, obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showRedpacketGrab(int type, String orderId, String account, String nickName, String profile, com.tencent.qcloud.timchat.model.Message message, MsgViewHolderRedPacket.OnItemClickListener listener) {
        rl_rp_container.setVisibility(View.VISIBLE);
        ImageLoaderManager.getInstance().displayImage(profile, head_iv, R.drawable.nim_avatar_default);
        name_tv.setText(nickName);
        tv_title.setText(orderId);
        switch (type) {
            case 0:
                bind_ll.setVisibility(View.VISIBLE);
                tip_rl.setVisibility(View.GONE);
                bg_iv.setVisibility(View.GONE);
                tip_tv.setText(Html.fromHtml("绑定 <font color='white'>支付宝</font>！ 才可以抢红包"));
                bind_alipay_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rl_rp_container.setVisibility(View.GONE);
                    }
                });
                break;
            case 1:
                listener.onSetMessageReaded();
                tip_tv.setText("手慢了，红包已抢完!");
                bind_ll.setVisibility(View.GONE);
                tip_rl.setVisibility(View.VISIBLE);
                bg_iv.setVisibility(View.GONE);
                tip_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rl_rp_container.setVisibility(View.GONE);
                        listener.onGoRPReceivedActivity();
                    }
                });
                break;
            case 2:
                tip_tv.setText(getActivity().getString(R.string.redenve_hint));
                tip_rl.setVisibility(View.VISIBLE);
                tip_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rl_rp_container.setVisibility(View.GONE);
                        listener.onGoRPReceivedActivity();
                    }
                });
                bind_ll.setVisibility(View.GONE);
                bg_iv.setVisibility(View.VISIBLE);
                bg_iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = "";
                        // The grabber's name is their own name in C2C and their group name card in
                        // a group, looked up with account as the group id.
                        if (message.getMessage().getConversation().getType() == TIMConversationType.C2C) {
                            name = UserInfo.getInstance().getName(UserManager.getInstance().getUserName());  //C2C为个人接口
                        } else if (message.getMessage().getConversation().getType() == TIMConversationType.Group) {
                            name = UserInfo.getInstance().getMemberNameCard(UserManager.getInstance().getUserName(), account);  //获取群名片
                        }

                        listener.onRequestGrabRedEvelope(name, rl_rp_container);
                        // The grab animation repeats 100 times while the listener waits for the
                        // grab answer.
                        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.redpaket_grab);
                        animation.setRepeatMode(Animation.INFINITE);
                        animation.setRepeatCount(100);
                        bg_iv.startAnimation(animation);
                    }
                });
                break;
            case 3:
                listener.onSetMessageReaded();
                tip_tv.setText("红包已过期!");
                bind_ll.setVisibility(View.GONE);
                tip_rl.setVisibility(View.VISIBLE);
                bg_iv.setVisibility(View.GONE);
                tip_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onGoRPReceivedActivity();
                        rl_rp_container.setVisibility(View.GONE);
                    }
                });
                break;
        }
    }

    @Override
    public void showLinkCard(String content) {

        cardLink = null;
        linkTitle = null;
        linkSubtitle = null;
        linkImage = null;

        if (TextUtils.isEmpty(content)) {
            rl_link.setVisibility(View.GONE);
        } else {
            rl_link.setVisibility(View.GONE);
            // Until parsing finishes, tapping the card only hides it; setLinkCard later replaces
            // this listener with the send action.
            rl_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_link.setVisibility(View.GONE);
                }
            });
            cardLink = content;
            share_tip.setText("正在识别中...");
            LinkThread linkThread = new LinkThread(cardLink);
            linkThread.start();
        }
    }

    public void showLinkCard() {
        rl_link.setVisibility(View.VISIBLE);
    }

    /**
     * When there is no title, defaults are used. When there is no subtitle, the link itself is
     * shown as the subtitle.
     */
    public void setLinkCard() {
        share_tip.setText("轻触发送卡片链接");
        if (!TextUtils.isEmpty(linkTitle)) {
            share_title.setText(linkTitle);
        } else {
            share_title.setText("我分享了一个网页");
        }
        if (!TextUtils.isEmpty(linkSubtitle)) {
            share_subtitle.setText(linkSubtitle);
        } else {
            share_subtitle.setText(cardLink);
        }
        if (!TextUtils.isEmpty(linkImage)) {
            share_image.setVisibility(View.VISIBLE);
            if (getContext() != null) {
                DzhLruCache.getInstance(getContext()).displayResourceImageSized(linkImage, share_image, R.drawable.link_card, 0, 0);
            }
        } else {
            share_image.setImageResource(R.drawable.link_card);
        }
        // Tapping sends the link as a share message with the same fallbacks as the card shows,
        // hides the card and restores the input text.
        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareAttachment attachment = new ShareAttachment();
                attachment.setUrl(cardLink);
                if (!TextUtils.isEmpty(linkTitle)) {
                    attachment.setTitle(linkTitle);
                } else {
                    attachment.setTitle("我分享了一个网页");
                }
                if (!TextUtils.isEmpty(linkSubtitle)) {
                    attachment.setSubtitle(linkSubtitle);
                } else {
                    attachment.setSubtitle(cardLink);
                }
                if (!TextUtils.isEmpty(linkImage)) {
                    attachment.setImage(linkImage);
                } else {
                    attachment.setImage("");
                }
                CustomMessage m = new CustomMessage(CustomMessage.Type.CUSTOM_SHARE_WEBVIEW, attachment);
                sendMessage(m);
                rl_link.setVisibility(View.GONE);
                inputPanel.restoreText(true);
            }
        });
    }

    /**
     * 获取网页的html
     */
    public class LinkThread extends Thread {

        String link = null;
        boolean server = true;

        public LinkThread(String link) {
            this.link = link;
        }

        @Override
        public void run() {
            try {
                if (server) {
                    serverParse();
                } else {
                    if (link != null) {
                        String content = getHtmlContent(link);
                        if (content == null) {
                            // A page that could not be read clears and hides the card with code 2.
                            mHandler.sendEmptyMessage(2);
                            return;
                        }
                        mHandler.sendEmptyMessage(3);
                        linkTitle = getTitle(content);
                        getImages(content);

                        Spanned spanned = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            spanned = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
                        } else {
                            spanned = Html.fromHtml(content);
                        }
                        linkSubtitle = spanned.toString().replaceAll("[^\u4E00-\u9FA5]", "");
                        if (linkSubtitle.length() > 51) {
                            linkSubtitle = linkSubtitle.substring(0, 50);
                        }

                        mHandler.sendEmptyMessage(1);
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * 服务端解析链接
         */
        public void serverParse() {
            // The sign is the MD5 of "linkcard" plus the raw link, and the link is URL-encoded as
            // UTF-8 for the query. Code "200" shows the card (3) and fills it (1); any other code
            // clears and hides it (2). Timeouts and network errors change nothing, so the card
            // stays hidden.
            try {
                String link = this.link;
                String str = "linkcard" + link;
                String dzhSign = CheckSumBuilder.getMD5(str);
                String encode = URLEncoder.encode(link, "utf-8");
                String url = NetworkConfig.LINK_CARD_PARSE_URL + "?url=" + encode + "&dzhsign=" + dzhSign;
                HttpRequest2 request = new HttpRequest2();
                request.setUrl(url);
                request.setListener(new ResponseListener2() {
                    @Override
                    public void handleResponse(Request2 connect, Response2 response) {
                        RawResponse rawResponse = (RawResponse) response;
                        String r = new String(rawResponse.getData());
                        try {
                            JSONObject object = new JSONObject(r);
                            String code = object.optString("code");
                            if ("200".equals(code)) {
                                mHandler.sendEmptyMessage(3);
                                JSONObject data = object.optJSONObject("data");
                                String title = data.optString("title");
                                String desc = data.optString("desc");
                                String img = data.optString("img");
                                linkTitle = title;
                                linkSubtitle = desc;
                                linkImage = img;
                                cardLink = link;
                                mHandler.sendEmptyMessage(1);
                            } else {
                                mHandler.sendEmptyMessage(2);
                            }
                        } catch (Exception e) {

                        }

                    }

                    @Override
                    public void handleTimeout(Request2 connect) {

                    }

                    @Override
                    public void netException(Request2 connect, Exception e) {

                    }
                });
                NetworkManager.getInstance().sendRequest(request);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * 获取网页中的图片
         */
        public void getImages(String content) {
            String img = "";
            Pattern p_image;
            Matcher m_image;
            String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>";
            p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
            m_image = p_image.matcher(content);
            while (m_image.find()) {
                String img_html = m_image.group();
                Pattern p_src;
                Matcher m_src;
                String regEx_src = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
                p_src = Pattern.compile(regEx_src);
                m_src = p_src.matcher(img_html);
                if (m_src.find()) {
                    img = m_src.group(1);
                    linkImage = "";
                    if (!img.contains("http:")) {
                        if (TextUtils.isEmpty(img)) {
                            return;
                        }
                        img = "http:" + img;
                        linkImage = img;
                    } else {
                        linkImage = img;
                    }
                    break;
                }
            }
        }

        /**
         * 获取链接的HTML
         */
        public String getHtmlContent(String path) throws Exception {
            HttpURLConnection httpConnect = null;
            InputStream inputStream = null;
            try {
                URL url = new URL(path);
                httpConnect = (HttpURLConnection) url.openConnection();
                httpConnect.setConnectTimeout(6000);
                httpConnect.setRequestMethod("GET");
                httpConnect.setInstanceFollowRedirects(true);
                if (httpConnect.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = httpConnect.getInputStream();
                    String charset = "UTF-8";
                    String contentType = httpConnect.getContentType();
                    Matcher regex = Pattern.compile("charset=\\S*").matcher(contentType);
                    if (regex.find()) {
                        charset = regex.group().replace("charset=", "");
                    }
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line + "\n");
                    }
                    inputStream.close();
                    return response.toString();
                } else if (httpConnect.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                        || httpConnect.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String location = httpConnect.getHeaderField("Location");
                    return getHtmlContent(location);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (httpConnect != null) {
                    httpConnect.disconnect();
                }
            }
            return null;
        }

        /**
         * 获取网页的标题
         */
        public String getTitle(String content) {
            String title = "";
            if (!TextUtils.isEmpty(content)) {
                int index = content.indexOf("</title>");
                if (index < 0) {
                    return title;
                }
                String startTitle = content.substring(0, index);
                int index1 = startTitle.lastIndexOf(">");
                if (index1 < 0) {
                    return title;
                }
                title = startTitle.substring(index1 + 1, startTitle.length());
            }
            return title;
        }
    }

    /**
     * The report URL arrives asynchronously and is kept only when the config is non-null.
     */
    private void requestReportUrl() {
        LiveManager.getInstance(getActivity()).getLiveConfig(new LiveManager.OnGetLiveConfigListener() {
            @Override
            public void onGetLiveData(JSONObject data) {
                if (data != null) {
                    report_url = data.optString("reportUrl");
                }
            }
        });
    }

    /**
     * Safe to call before the panel exists; the list is then dropped.
     */
    public void refreshLive(@Nullable ArrayList<GroupStockManager.LiveResult> liveList) {
        if (messageListPanel != null) {
            messageListPanel.setGroupLiveList(liveList);
        }
    }

    ResponseListener2 configRequestListener = null;
    public ArrayList<PublicAccountConfigMenuBean> config = new ArrayList<PublicAccountConfigMenuBean>();

    //官方账号config 配置接口,
    public void sendConfigMenuRequest() {
        mConfigMenuRequest = new HttpRequest2();
        String accountId = sessionId;
        mConfigMenuRequest.setUrl(NetworkConfig.PUBLIC_ACCOUNT_MENU_URL + accountId);
        configRequestListener = new ResponseListener2() {
            @Override
            public void handleResponse(Request2 connect, Response2 response) {
                if (connect == mConfigMenuRequest) {
                    RawResponse r = (RawResponse) response;
                    byte[] data = r.getData();
                    String result = null;
                    if (data != null) {
                        result = new String(data);
                    } else {
                        result = "";
                    }
                    try {
                        JSONObject object = new JSONObject(result);
                        String code = object.optString("err");
                        String msg = object.optString("msg");
                        JSONObject data2 = object.optJSONObject("data");
                        // Cleared before the error check, so a failed answer leaves an empty menu
                        // rather than the previous one.
                        config.clear();
                        if ("0".equals(code)) {
                            if (data2 != null) {
                                JSONArray array = data2.optJSONArray("button");
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    PublicAccountConfigMenuBean bean = new PublicAccountConfigMenuBean();
                                    List<PublicAccountConfigMenuBean.SubButtonBean> suList = new ArrayList<PublicAccountConfigMenuBean.SubButtonBean>();
                                    JSONObject object1 = array.optJSONObject(i);
                                    String name = object1.optString("name");
                                    String url = object1.optString("url");
                                    bean.setName(name);
                                    bean.setUrl(url);
                                    JSONArray j2 = object1.optJSONArray("sub_button");
                                    for (int j = 0; j2 != null && j < j2.length(); j++) {
                                        JSONObject o2 = j2.optJSONObject(j);
                                        String n2 = o2.optString("name");
                                        String url2 = o2.optString("url");
                                        suList.add(new PublicAccountConfigMenuBean.SubButtonBean(n2, url2, 0));
                                    }
                                    bean.setSub_button(suList);
                                    IMMessageFragment.this.config.add(bean);
                                }
                            }
                        }
                        mHandler.sendEmptyMessage(100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void handleTimeout(Request2 connect) {

            }

            @Override
            public void netException(Request2 connect, Exception e) {

            }
        };
        mConfigMenuRequest.setListener(configRequestListener);
        sendRequest(mConfigMenuRequest);
    }

    //公众号config配置页面
    public void configView() {
        if (getContext() == null) {
            return;
        }
        if (config != null && config.size() > 0) {
            int size = config.size();
            for (int i = 0; i < size; i++) {
                LinearLayout contentlistlayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams contentlistlayoutlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                contentlistlayout.setLayoutParams(contentlistlayoutlp);
                contentlistlayout.setGravity(Gravity.CENTER);
                LinearLayout contentlistlayout1 = contentlistlayout;

                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams textViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(textViewlp);
                textView.setSingleLine();
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(15);

                final PublicAccountConfigMenuBean bean = config.get(i);

                textView.setText(bean.getName());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String url = bean.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                LinkageJumpUtil.gotoPageAdv(url, getActivity(), "", null);
                                Functions.statisticsUserAction(sessionId, 21360);
                            } else {
                                configSubView(contentlistlayout1, bean.getSub_button());
                                Functions.statisticsUserAction(sessionId, 21311);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                //有子菜单的显示图标
                if (bean.getSub_button() != null && bean.getSub_button().size() > 0) {
                    Drawable drawable = getResources().getDrawable(R.drawable.osub_icon);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    textView.setCompoundDrawables(drawable, null, null, null);
                    textView.setCompoundDrawablePadding(6);
                    textView.setGravity(Gravity.CENTER);
                }

                contentlistlayout.addView(textView);
                officiallayout.addView(contentlistlayout);

                //竖线
                if (i != size - 1) {

                    TextView textView2 = new TextView(getContext());
                    LinearLayout.LayoutParams textView2lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(1), ScreenUtil.dip2px(35));
                    textView2.setGravity(Gravity.CENTER);
                    textView2.setLayoutParams(textView2lp);
                    textView2.setPadding(5, 10, 5, 10);
                    textView2.setBackgroundResource(R.color.grayea);
                    officiallayout.addView(textView2);
                }
            }
        } else {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams textViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(textViewlp);
            textView.setSingleLine();
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(15);
            textView.setText("进入智慧号主页");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        PublicAccountHomeActivity.startActivity(getActivity(), sessionId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            officiallayout.addView(textView);
        }
    }

    //config 弹出框
    public void configSubView(View view, List<PublicAccountConfigMenuBean.SubButtonBean> beanlist) {
        if (beanlist.size() > 0) {
            Rect frame = new Rect();
            view.getGlobalVisibleRect(frame);

            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.official_sub_content, null);
            LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);
            LinearLayout.LayoutParams contentlp = (LinearLayout.LayoutParams) content.getLayoutParams();
            contentlp.width = ScreenUtil.screenWidth / 3;
            content.setLayoutParams(contentlp);
            for (int i = 0; i < beanlist.size(); i++) {
                final PublicAccountConfigMenuBean.SubButtonBean bean = beanlist.get(i);
                //弹出框有多条选择添加横线
                if (i != 0) {
                    TextView textView3 = new TextView(getContext());
                    LinearLayout.LayoutParams textView3lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(1));
                    textView3.setGravity(Gravity.CENTER);
                    textView3.setLayoutParams(textView3lp);
                    textView3.setPadding(10, 10, 10, 10);
                    textView3.setBackgroundResource(R.color.grayea);
                    content.addView(textView3);
                }
                TextView textView = new TextView(getContext());
                LinearLayout.LayoutParams textViewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(40));
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(textViewlp);
                textView.setSingleLine();
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(15);
                textView.setText(bean.getName());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Functions.statisticsUserAction(sessionId, 21312);
                        if (!TextUtils.isEmpty(bean.getUrl())) {
                            LinkageJumpUtil.gotoPageAdv(bean.getUrl(), getActivity(), "", null);
                        }
                        // Any sub-entry tap closes the popup, even when its URL is empty.
                        if (subPopupWindow != null && subPopupWindow.isShowing()) {
                            subPopupWindow.dismiss();
                        }
                    }
                });
                content.addView(textView);
            }
            subPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            subPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            // 设置点击外边可消失
            subPopupWindow.setOutsideTouchable(true);
            subPopupWindow.setContentView(contentView);
            subPopupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            subPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int height = contentView.getMeasuredHeight();
            subPopupWindow.showAtLocation(officiallayout, Gravity.NO_GRAVITY, frame.left, frame.top - height);
        }
    }

    /**
     * Slides the menu down by its own height over 400 ms and makes it GONE when the animation
     * ends.
     */
    public void officialMenuHide() {
        TranslateAnimation openAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        openAnimation.setDuration(400);
        openAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                officiallayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        officiallayout.startAnimation(openAnimation);
    }

    /**
     * Slides the menu up from one own height below; the text input is hidden and the menu shown
     * only when the animation ends.
     */
    public void officialMenuShow() {
        TranslateAnimation openAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        openAnimation.setDuration(400);
        openAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textMessageLayout.setVisibility(View.GONE);
                officiallayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        officiallayout.startAnimation(openAnimation);
    }

    @Override
    public void memberCloseLive(String account) {

    }

    @Override
    public void clearLiveList() {

    }

    /**
     * From the peer's UserExt JSON; "1" makes sendMessage refuse C2C messages to non-friends.
     */
    private String fchat;
    /**
     * Both read from the arguments in parseIntent and passed on when the add-friend button opens
     * AddGroupActivity.
     */
    private int source;
    private String srcGroupId;

    public void setGroupInfo(TIMGroupDetailInfo team) {
        this.groupDetailInfo = team;
    }

    //数据埋点
    private void statisticsUserActionForSA(int type) {
        if (groupDetailInfo != null) {
            GroupCustom groupCustom = GroupSetManager.groupCustomMap.get(sessionId);
            int bind_type = 0;
            String group_type = "普通群";
            String pg_module_type = "普通群";
            if (groupCustom != null) {
                bind_type = groupCustom.bind_type;

                if (bind_type == 1) {
                    group_type = "自选股群";
                } else if (bind_type == 3) {
                    group_type = "股票指数群";
                } else if (bind_type == 2) {
                    group_type = "主题板块群";
                } else if (bind_type == 5) {
                    group_type = "基金群";
                } else if (bind_type == 4) {
                    if (!TextUtils.isEmpty(groupCustom.bindName)) {
                        group_type = groupCustom.bindName;
                    } else {
                        group_type = "其他品种群";
                    }

                }
            }

            boolean open_group_verify = false;
            CertInfoVo certInfoVo = UserInfo.getInstance().getGroupCertInfo(sessionId);
            if (certInfoVo != null && certInfoVo.getType() > 0) {
                pg_module_type = "认证服务群";
            }

            if (groupDetailInfo != null && groupDetailInfo.getAddOption() == TIMGroupAddOpt.TIM_GROUP_ADD_ANY) {
                open_group_verify = true;
            }


            if (type == 0) {
                SAFunctions.getInstance().statisticsGroupVisit("" + bind_type, group_type,
                        pg_module_type, sessionId, groupDetailInfo.getGroupName(), open_group_verify,
                        isLimit, groupDetailInfo.getGroupOwner(), groupDetailInfo.getGroupOwner(), "" + groupsource);
            } else if (1 == type) {
                SAFunctions.getInstance().statisticsGroupJoin("" + bind_type, group_type,
                        pg_module_type, sessionId, groupDetailInfo.getGroupName(), open_group_verify,
                        isLimit, groupDetailInfo.getGroupOwner(), groupDetailInfo.getGroupOwner(), "" + groupsource);
            }
        }
    }

    @Override
    public void initImmersionBar() {

    }

    /**
     * Pager adapter that tags fragments "dzh:group:" plus position, adds new ones in one
     * transaction committed in finishUpdate, and forces every page to be rebuilt on
     * notifyDataSetChanged.
     */
    public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

        private Fragment mCurrentPrimaryItem = null;
        private FragmentTransaction mCurTransaction = null;

        private List<Fragment> mlist;
        private FragmentManager mfragmentManager;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            this.mfragmentManager = fm;
            this.mlist = list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mfragmentManager.beginTransaction();
            }
            // A fragment already tagged for this position is reused instead of asking getItem.
            // Example: after setFragments, position 1 still finds the fragment tagged
            // "dzh:group:1" if it is still in the manager.
            String tag = makeFragmentName(position);
            Fragment f = mfragmentManager.findFragmentByTag(tag);
            if (f == null) {
                f = getItem(position);
                if (f != null) {
                    // New pages start hidden; setPrimaryItem makes only the current one visible.
                    f.setMenuVisibility(false);
                    f.setUserVisibleHint(false);
                }
                mCurTransaction.add(container.getId(), f, tag);
            }
            return f;
        }

        private String makeFragmentName(int index) {
            return "dzh:group:" + index;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Runs only when the primary page changes; it moves the visibility hints to the new
            // page and logs one page-view event.
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null && fragment.isAdded()) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;
                Functions.statisticsUserAction("", 21442);
            }
        }

        public Fragment getCurrentFrament() {
            return mCurrentPrimaryItem;
        }

        @Override
        public Fragment getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // commitAllowingStateLoss lets the update run after state is saved, and
                // executePendingTransactions adds the fragments before the pager reads their
                // views.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mfragmentManager.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }

        /**
         * Replaces the page list and refreshes both the pager and the arrows.
         */
        public void setFragments(List<Fragment> list) {
            this.mlist = list;
            notifyDataSetChanged();
            setPageNav();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

}
