/*
 * Builds the app's top header bar: a status-bar spacer stacked over an inflated layout whose
 * buttons, tab strip, search boxes, avatar and red dots are shown or hidden per screen type. A
 * host calls setType, which stores the type, menu list and context, clears the tab group and runs
 * switType to lay out that type's widgets before setLookFace paints them for the current colour
 * scheme. Clicks go through the shared onClick or the popup listeners, and most of them open
 * screens through the context given to setType, routing through the login screen first when a user
 * is needed. Several singleton managers push unread counts, login changes, avatar updates and menu
 * config into the header, which registers with them in init and removes itself in
 * onDetachedFromWindow.
 */
package com.android.dazhihui.ui.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HeaderInfoManager;
import com.android.dazhihui.LoginListener;
import com.android.dazhihui.R;
import com.android.dazhihui.ShortThreadSettings;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.richscan.ScanQRCodeLoginActivity;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.delegate.AccountManager;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.huixinhome.ContactRedManager;
import com.android.dazhihui.ui.huixinhome.FriendsRedManager;
import com.android.dazhihui.ui.huixinhome.screen.HuixinAddFriendActivity;
import com.android.dazhihui.ui.huixinhome.screen.PublishActivity;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.LivebarConfigVo;
import com.android.dazhihui.ui.model.stock.PublicWidomMessageVo;
import com.android.dazhihui.ui.model.stock.RedPointVo;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo.LeftMenuItem;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.stock.AttentionTabFragment;
import com.android.dazhihui.ui.screen.stock.LoginMainScreen;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.screen.stock.MessageCenterList;
import com.android.dazhihui.ui.screen.stock.PersonalScreenActivity;
import com.android.dazhihui.ui.screen.stock.SearchStockScreen;
import com.android.dazhihui.ui.widget.adv.RedPointManager;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.ui.widget.image.ImageLoaderManager;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GroupGradeManager;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.statusbar.widget.StatusBarHeightView;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.prinoza.ui.BulkLoadActivity;
import com.tencent.im.activity.HuixinCircleActivity;
import com.tencent.im.activity.IMCreateTeamActivity;
import com.tencent.qcloud.xiaoshipin.videorecord.TCVideoRecordActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DzhMainHeader extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        HeaderInfoManager.HeaderInfoListener, LoginListener, PushManager.PushListener,
        ContactRedManager.OnContactRedChangeListener, FriendsRedManager.OnFriendsRedChangeListener,
        LeftMenuConfigManager.LeftMenuHeaderChangedListener, LeftMenuConfigManager.leftDataHaveListener {
    /**
     * Labels of the four more-menu entries, in the order that onPopItemClick's positions 0 to 3
     * expect; GridAdpter indexes this array and the image array with the same position, so both
     * must keep the same length and order.
     */
    public static final String[] MORE_DEFAULT_TEXTS_IDS = {"创建群", "发布", "添加好友", "扫一扫"};
    public static final int[] MORE_DEFAULT_IMAGE_IDS = {R.drawable.yixin_create_team, R.drawable.yixin_publish,
            R.drawable.yixin_home_add_friend, R.drawable.yixin_sys};


    /**
     * Set through setDoRefresh; the refresh button does nothing while it is null.
     */
    private DoRefreshListener mDoRefresh;
    /**
     * Colour scheme this header last painted with; changeLookFace compares it with the global
     * setting so it repaints only when the two differ.
     */
    private ColorScheme mLookFace;

    /**
     * Screen types that setType and switType branch on; each value picks a different set of
     * visible widgets, and some of them also change tab widths and icons.
     */
    public static final int TYPE_MARKET = 2; // 行情
    public static final int TYPE_SELFSTOCK = 1; // 自选
    public static final int TYPE_SEARCH = 6;
    public static final int TYPE_TRADE_LOGIN = 4; // 交易
    public static final int TYPE_TRADEQS_LIST = 7;
    public static final int TYPE_WARN = 10; // 预警
    public static final int TYPE_GGT = 9; // 港股通
    public static final int TYPE_CDR = 12; // CDR
    public static final int TYPE_REMEN = 15; // 热门推荐
    public static final int TYPE_NEWS = 3; // 新闻
    public static final int TYPE_HUIXIN_HOME = 13;
    public static final int TYPE_MARKET_SUB = 14;
    public static final int TYPE_ME = 5;
    public static final int TYPE_LIVEBAR_REMEN = 8;// 直播间热门
    public static final int TYPE_VIDEO = 16; // 视频

    /**
     * Broadcast action that makes the header reload the avatar and level star; the receiver for it
     * is registered in init.
     */
    public static final String ACTION_HEADER_IMG_CHANGED = "com.android.dazhihui.action.HEADER_IMG_CHANGED";
    private View rootView;

    private RadioGroup mRadioGroup;
    private ImageView publishBtn;
    private HorizontalScrollView mHorizontalScrollView;
    private ImageView messageBtn;
    private ImageView searchBtn;
    private View public_message_rl;
    private ImageView public_message_iv;
    private View public_message_red;
    private View friend_circle;
    private RelativeLayout my_friends_rl;
    private CircleImageView my_friends_iv;
    private ImageView messageMoreMenu;
    private ImageView search_applets;
    private View faxian_right_top;
    private ImageView faxian_right_top_iv;
    private TextView faxian_right_top_tv;
    private ImageView robot;
    private ImageView refreshBtn;
    private ImageView exitBtn;
    private ImageView back_btn;
    private TextView middleText;
    private TextView rightText;
    private TabPageIndicator newsTabPageIndicator;
    private StatusBarHeightView statusBarHeightView;
    private View search_ll;
    private View search_rm_ll;
    private TextView search_hide_rm;
    private ImageView searchIv_sb_rm;
    private ImageView speech_search_rm;
    private View search_edit;
    private TextView searchTv_huixin;
    private TextView tv_stock_import;
    //消息
    private View messageView_offline;
    private View messageView_online;
    private CircleImageView user_img_iv;
    private ImageView star_iv_two_style;
    private  ImageView fm_special_image;
    private   ImageView fm_special_news_image;
    private  View fm_special_layout;
    private  View fm_special_news_layout;
    private  View fm_special_red;
    private  View fm_special_news_red;
    /**
     * Extra menu-config listener created once by showLeftSecondIcon; kept here so
     * onDetachedFromWindow can unregister it and clear it.
     */
    private LeftMenuConfigManager.LeftMenuHeaderChangedListener mSpecialIconListener;
    private String title;

    /**
     * Entry behind the top-right shortcut on the hot tab: the first item passed to
     * updateReMenRightMenu, or a built-in video entry when that list is empty.
     */
    LeftMenuItem remenRightTop = null;
    private TextView messageNumber;
    /**
     * Context passed to setType; it stays null until setType runs, so handlers that start screens
     * with it depend on setType having been called first.
     */
    private Context context;
    /**
     * Title for the trade type; switType falls back to a default label when it is null, so
     * setTradeMiddleTxt must run before setType to take effect.
     */
    private String trade_middle_txt;
    /**
     * Current screen type; it starts as the self-stock type until setType replaces it.
     */
    private int mType = TYPE_SELFSTOCK;
    private View messageView;
    /**
     * Time of the last accepted avatar click, used by isClickAllow; it is seeded when the header
     * is built, so a tap within two seconds of construction is ignored as well.
     */
    private long mLastSwitchTime = SystemClock.uptimeMillis();
    private List<String> mMenuList;
    /**
     * Import-entry flag from setImportStock; the import link is shown only when this is 0 on the
     * search type and the menu header has isUpload equal to 1.
     */
    private int mImportStock = -1;//为 0 时可展示导入入口

    /**
     * Picks the white-theme background in setLookFace: plain white when true, the blue gradient
     * when false; most switType branches set it to true.
     */
    private boolean isShowInMainScreen = false;
    /**
     * When true, the search button opens the search screen with index_type 2 and logs a different
     * event.
     */
    private boolean isShowInHuixinSubTab = false;
    private PublishClick mPublishClickListener = new PublishClick();
    private MarqueeTextView mPublicMessage;
    private PublicWidomMessageVo publicData;
    /**
     * Speech-synthesis callback whose only work is logging completion: the error code, or "0" when
     * no error comes back.
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {
        public void onSpeakBegin() {
        }

        public void onSpeakPaused() {
        }

        public void onSpeakResumed() {
        }

        public void onBufferProgress(int i, int i1, int i2, String s) {
        }

        public void onSpeakProgress(int i, int i1, int i2) {
        }

        public void onCompleted(SpeechError speechError) {
            if (speechError != null) {
                Log.d("complete", speechError.getErrorCode() + "");
            } else {
                Log.d("complete", "0");
            }
        }

        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };
    private CheckedChangeListener mOnCheckedChangeListener;
    private PopupWindow moreButtonPopupWindow;
    private MoreButtonClick moreButtonClickListener = new MoreButtonClick();
    private PopupWindow mPopMoreMenu;
    private PopupWindow mPopPublish;
    /**
     * Views animated by openPublishAnimation and closePublishAnimation; their order sets the
     * stagger of each slide.
     */
    private List<View> publishItems = new ArrayList<>();

    /**
     * Counts finished close animations so closePublishAnimation knows when the last one has ended;
     * it is reset to 0 at that point.
     */
    private int playIndex;

    /**
     * Handles the more button and the entries of its dropdown; the popup is rebuilt on every press
     * of the more button, so the entries always show the current skin and short-thread state.
     */
    private class MoreButtonClick implements OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            int id = view.getId();
            if (id == R.id.ll_scan) {
                Functions.statisticsUserAction("", 20369);
                // Scanning needs a signed-in user; otherwise the scan launch is parked in the
                // login screen's static afterLoginRun, which that screen can run after a
                // successful login, and the login screen opens instead.
                if (UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(getContext(), ScanQRCodeLoginActivity.class);
                    intent.putExtra("lightOn", false);
                    getContext().startActivity(intent);
                } else {
                    LoginMainScreen.afterLoginRun = new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent(getContext(), ScanQRCodeLoginActivity.class);
                            intent.putExtra("lightOn", false);
                            getContext().startActivity(intent);
                        }
                    };
                    Intent intent = new Intent(getContext(), LoginMainScreen.class);
                    getContext().startActivity(intent);
                }
                moreButtonPopupWindow.dismiss();
            } else if (id == R.id.ll_short_thread_switch) {
                // Flips the short-thread setting: the new value is the negation of the current
                // one, the matching event is logged, and the change is stored before the user data
                // is pushed.
                boolean isEnabled = !ShortThreadSettings.getInstance().isEnabled();
                if (isEnabled) {
                    Functions.statisticsUserAction("", 20378);
                } else {
                    Functions.statisticsUserAction("", 20374);
                }
                ShortThreadSettings.getInstance().setEnabled(isEnabled);
                moreButtonPopupWindow.dismiss();
                UserDataStorageManager.getInstance().dataStoragePush();

            } else if (id == R.id.ll_change_skin) {
                Functions.statisticsUserAction("", 20335);
                // Skin toggle: black switches to white and stores 1 under dzh_look_face, any other
                // scheme switches to black and stores 0; the cached mLookFace is updated before
                // repainting so setLookFace uses the new scheme.
                MarketDataBase db = MarketDataBase.getInstance();
                if (mLookFace == ColorScheme.BLACK) {
                    AppSettings2.getInstance().setColorScheme(ColorScheme.WHITE);
                    db.putInt("dzh_look_face", 1);
                    db.closeResources();
                    mLookFace = ColorScheme.WHITE;
                } else {
                    AppSettings2.getInstance().setColorScheme(ColorScheme.BLACK);
                    db.putInt("dzh_look_face", 0);
                    db.closeResources();
                    mLookFace = ColorScheme.BLACK;
                }
                // The hosting activity repaints itself first when it is a BaseActivity, then this
                // header repaints; a plain context skips the activity step.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).setLookFace();
                }
                setLookFace();
                moreButtonPopupWindow.dismiss();

                UserDataStorageManager.getInstance().dataStoragePush();

            } else if (id == R.id.moreBtn) {
                Functions.statisticsUserAction("", 20368);
                // The popup is rebuilt before each showing so its skin text and short-thread
                // switch reflect the latest settings.
                initMoreButtonPopupWindow();
                moreButtonPopupWindow.showAsDropDown(view);

            } else {
                // The popup's root view also uses this listener, so a tap on the popup outside the
                // three entries lands here and closes it.
                moreButtonPopupWindow.dismiss();

            }
        }
    }

    ;
    /**
     * Both special-icon click listeners share onFMClick, one on the news-style layout wired in
     * init and one on the layout wired in showLeftSecondIcon.
     */
    private  View.OnClickListener onFundamentalNewsOpenClickListener =new  View.OnClickListener(){
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            onFMClick();
        }
    };
    private  View.OnClickListener onFundamentalOpenClickListener =new  View.OnClickListener(){
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            onFMClick();

        }
    };
    public DzhMainHeader(Context context) {
        this(context, null);
    }

    public DzhMainHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DzhMainHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reads the colour scheme, inflates the header layout, looks up every widget, wires click
     * listeners, stacks the status-bar spacer above the layout at 48dp height, then registers with
     * the push, login, header-info and menu managers and sets the first message dot.
     */
    private void init() {
        mLookFace = AppSettings2.getInstance().getColorScheme();
        setOrientation(LinearLayout.VERTICAL);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.dzh_main_header_layout, this, false);
        mRadioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);

        publishBtn = (ImageView) rootView.findViewById(R.id.publishBtn);
        mHorizontalScrollView = (HorizontalScrollView) rootView.findViewById(R.id.scrollview_radioGroup);
        messageBtn = (ImageView) rootView.findViewById(R.id.messageBtn);
        searchBtn = (ImageView) rootView.findViewById(R.id.searchBtn);
        public_message_rl = rootView.findViewById(R.id.public_message_rl);
        public_message_iv = (ImageView) rootView.findViewById(R.id.public_message_iv);
        public_message_red = rootView.findViewById(R.id.public_message_red);
        friend_circle = rootView.findViewById(R.id.friend_circle);
        my_friends_rl = rootView.findViewById(R.id.my_friends_rl);
        my_friends_iv = rootView.findViewById(R.id.my_friends_iv);
        messageMoreMenu = (ImageView) rootView.findViewById(R.id.messageMoreMenu);
        search_applets = (ImageView) rootView.findViewById(R.id.search_applets);
        faxian_right_top = rootView.findViewById(R.id.faxian_right_top);
        faxian_right_top_iv = rootView.findViewById(R.id.faxian_right_top_iv);
        faxian_right_top_tv = rootView.findViewById(R.id.faxian_right_top_tv);
        robot = (ImageView) rootView.findViewById(R.id.robot);
        tv_stock_import = (TextView) rootView.findViewById(R.id.tv_stock_import);
        // The import link text is black on the white scheme and white on any other scheme, read
        // straight from the global setting.
        tv_stock_import.setTextColor(AppSettings2.getInstance().getColorScheme() == ColorScheme.WHITE ? getResources().getColor(R.color.black) : getResources().getColor(R.color.white));
        refreshBtn = (ImageView) rootView.findViewById(R.id.refreshBtn);
        exitBtn = (ImageView) rootView.findViewById(R.id.exitBtn);

        refreshBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        public_message_rl.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        friend_circle.setOnClickListener(this);
        messageMoreMenu.setOnClickListener(this);
        rootView.findViewById(R.id.moreBtn).setOnClickListener(moreButtonClickListener);
        publishBtn.setOnClickListener(this);
        faxian_right_top.setOnClickListener(this);
        search_applets.setOnClickListener(this);
        robot.setOnClickListener(this);
        // The header itself also routes clicks to onClick; its own id matches no branch there, so
        // apart from the analytics call such a click has no effect.
        setOnClickListener(this);

        back_btn = (ImageView) rootView.findViewById(R.id.back_btn);
        messageView = rootView.findViewById(R.id.messageView);
        middleText = (TextView) rootView.findViewById(R.id.middleText);
        messageNumber = (TextView) rootView.findViewById(R.id.messageNumber);
        mPublicMessage = (MarqueeTextView) rootView.findViewById(R.id.pop_tv_id);

        newsTabPageIndicator = (TabPageIndicator) rootView.findViewById(R.id.newsTabPageIndicator);
        search_ll = rootView.findViewById(R.id.search_ll);
        search_ll.setOnClickListener(this);
        search_rm_ll = (View) rootView.findViewById(R.id.search_rm_ll);
        search_rm_ll.setOnClickListener(this);
        search_hide_rm = (TextView) rootView.findViewById(R.id.search_hide_rm);
        searchIv_sb_rm = (ImageView) rootView.findViewById(R.id.searchIv_sb_rm);
        speech_search_rm = (ImageView) rootView.findViewById(R.id.speech_search_rm);
        rightText = (TextView) rootView.findViewById(R.id.right_text);
        rightText.setOnClickListener(this);
        int imageWidth_dip48 = getResources().getDimensionPixelSize(R.dimen.dip48);

        messageView.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        tv_stock_import.setOnClickListener(this);
        fm_special_image = rootView.findViewById(R.id.fm_special_image);
        fm_special_red = rootView.findViewById(R.id.fm_special_red);
        statusBarHeightView = new StatusBarHeightView(getContext(), 1);
        // The spacer is added before the inflated layout, so in this vertical LinearLayout it sits
        // above the header content.
        addView(statusBarHeightView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, imageWidth_dip48);
        fm_special_news_layout = rootView.findViewById(R.id.fm_special_news_layout);
        fm_special_news_layout.setOnClickListener(onFundamentalNewsOpenClickListener);
        fm_special_news_image = rootView.findViewById(R.id.fm_special_news_image);
        fm_special_news_red = rootView.findViewById(R.id.fm_special_news_red);


        search_edit = rootView.findViewById(R.id.search_edit);
        searchTv_huixin = (TextView) rootView.findViewById(R.id.searchTv_huixin);
        search_edit.setOnClickListener(this);
        //消息
        messageView_offline = rootView.findViewById(R.id.messageView_offline);
        messageView_online = rootView.findViewById(R.id.messageView_online);
        user_img_iv = (CircleImageView) rootView.findViewById(R.id.user_img_iv);
        star_iv_two_style = (ImageView) rootView.findViewById(R.id.star_iv_two_style);
        // Registered here and unregistered in onDetachedFromWindow, so avatar change broadcasts
        // reach this header only while it has not been detached.
        getContext().registerReceiver(mHeaderImgChangedReceiver, new IntentFilter(ACTION_HEADER_IMG_CHANGED));

        ContactRedManager.getInstance().addOnContactRedChangeListener(this);
        FriendsRedManager.getInstance().addOnFriendsRedChangeListener(this);
        LeftMenuConfigManager.getInstace().addLeftDataHaveListener(this);
        LeftMenuConfigManager.getInstace().addLeftMenuHeaderChangedListener(this);
        UserManager.getInstance().addLoginListener(this);
        PushManager.getInstance().addListener(this);
        HeaderInfoManager.getInstance().addListener(this);
        // Sets the public-message red dot from the current push counts so it is right before any
        // push arrives.
        setMessage();
    }

    /**
     * Single dispatcher for the header's own buttons, chosen by view id; the Intent and Bundle
     * made at the top serve the search button, while other branches build their own.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        int viewID = view.getId();
        if (viewID == R.id.back_btn) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }

        } else if (viewID == R.id.searchBtn) {
            // On the live bar type the search button becomes a live entry: the URL comes from the
            // live bar config held by ConfigController, or from the cached config when that is
            // null, and no jump happens when the URL is empty.
            if (mType == TYPE_LIVEBAR_REMEN) {
                LivebarConfigVo livebarConfig = ConfigController.getInstance().getLivebarConfig();
                if (livebarConfig == null) {
                    livebarConfig = DzhApplication.getAppInstance().getInnerCacheMgr()
                            .readCache("liveBarconfig", new TypeToken<LivebarConfigVo>() {
                            });
                }
                String searchUrl = null;
                if (livebarConfig != null && livebarConfig.getHeader().getZhiboUrl() != null) {
                    searchUrl = livebarConfig.getHeader().getZhiboUrl();
                }
                if (!TextUtils.isEmpty(searchUrl)) {
                    LinkageJumpUtil.gotoPageAdv(searchUrl, context, "20299",null);
                }
            } else {
                if (isShowInHuixinSubTab) {
                    intent.setClass(getContext(), SearchStockScreen.class);
                    bundle.putInt("index_type", 2);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                    Functions.statisticsUserAction("", 21199);

                } else {
                    intent.setClass(getContext(), SearchStockScreen.class);
                    getContext().startActivity(intent);
                    Functions.statisticsUserAction("", 1178);

                }
            }

        } else if (viewID == R.id.refreshBtn) {
            if(mDoRefresh != null){
                mDoRefresh.doRefresh();
            }

        } else if (viewID == R.id.exitBtn) {
            exitwt();

        } else if (viewID == R.id.messageMoreMenu) {
            // 首页右上角更多按钮
            if (mType == TYPE_HUIXIN_HOME || mType == TYPE_SELFSTOCK) {
                Functions.statisticsUserAction("", 20682);
            } else if (mType == TYPE_REMEN) {
                Functions.statisticsUserAction("", 20850);
            }
            if (UserManager.getInstance().isLogin()) {
                showMoreMenu();
            } else {
                LoginMainScreen.afterLoginRun = new Runnable() {

                    @Override
                    public void run() {
                        showMoreMenu();
                    }
                };
                Intent intent1 = new Intent(context, LoginMainScreen.class);
                context.startActivity(intent1);

            }
        } else if (viewID == R.id.publishBtn) {
            // 首页右上角发布按钮
            int publishType = 4;
            if (mType == TYPE_REMEN) {
                Functions.statisticsUserAction("", 21391);
                publishType = 3;
            } else {
                Functions.statisticsUserAction("", 21396);
            }
            if (UserManager.getInstance().isLogin()) {
                new PublishUnitePopWindow(context, publishType).show();
            } else {
                final int loginPublishType = publishType;
                LoginMainScreen.afterLoginRun = new Runnable() {

                    @Override
                    public void run() {
                        new PublishUnitePopWindow(context, loginPublishType).show();
                    }
                };
                Intent intent1 = new Intent(context, LoginMainScreen.class);
                context.startActivity(intent1);
            }

        } else if (viewID == R.id.faxian_right_top) {
            // Does nothing until updateReMenRightMenu has set remenRightTop, which only happens on
            // the hot tab type.
            if (remenRightTop != null) {
                LinkageJumpUtil.gotoPageAdv(remenRightTop.callurl, getContext(), remenRightTop.countid + "",null);
            }

        } else if (viewID == R.id.messageView) {
            // Guards the avatar against repeated taps: a second tap within two seconds of the last
            // accepted one is dropped.
            if (!isClickAllow()) {
                return;
            }

            Functions.statisticsUserAction("", 20504);
            intent = new Intent(context, PersonalScreenActivity.class);
            getContext().startActivity(intent);


        } else if (viewID == R.id.right_text) {
            // The right-hand text only acts on the live bar type, jumping to the text URL from the
            // live bar config when that config is loaded.
            if (mType == TYPE_LIVEBAR_REMEN) {
                //直播间右侧按钮
                LivebarConfigVo livebarConfig = ConfigController.getInstance().getLivebarConfig();
                if (livebarConfig != null) {
                    LinkageJumpUtil.gotoPageAdv(livebarConfig.getHeader().getTxtUrl(), getContext(), null,null);
                }
            }

        } else if (viewID == R.id.friend_circle) {
            Functions.statisticsUserAction("", 20709);

            // Opening the friend circle clears the current user's friend red dot before the circle
            // screen starts; signed-out users get the same two steps queued after login.
            if (UserManager.getInstance().isLogin()) {
                FriendsRedManager.getInstance().clearCurrentUserFriendRed();
                HuixinCircleActivity.startActivity(context);
            } else {
                LoginMainScreen.afterLoginRun = new Runnable() {

                    @Override
                    public void run() {
                        FriendsRedManager.getInstance().clearCurrentUserFriendRed();
                        HuixinCircleActivity.startActivity(context);
                    }
                };
                Intent intent1 = new Intent(context, LoginMainScreen.class);
                context.startActivity(intent1);

            }
        } else if (viewID == R.id.tv_stock_import) {
            Functions.statisticsUserAction("", 20455);
            BulkLoadActivity.startActivity(context);
        } else if (viewID == R.id.search_rm_ll) {
            // Hot tab and video tab log different events, but both open the search screen with
            // index_type 2.
            if (mType == TYPE_REMEN) {
                Functions.statisticsUserAction("", 20712);
            } else if (mType == TYPE_VIDEO) {
                Functions.statisticsUserAction("", 21556);
            }
            intent = new Intent();
            intent.setClass(getContext(), SearchStockScreen.class);
            bundle = new Bundle();
            bundle.putInt("index_type", 2);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else if (viewID == R.id.search_edit) {
            intent = new Intent();
            intent.setClass(getContext(), SearchStockScreen.class);
            getContext().startActivity(intent);
        } else if (viewID == R.id.search_ll) {
            intent = new Intent();
            intent.setClass(getContext(), SearchStockScreen.class);
            bundle = new Bundle();
            bundle.putInt("searchType", 2);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else if (viewID == R.id.public_message_rl) {
            Functions.statisticsUserAction("", 21176);
            intent = new Intent();
            intent.setClass(context, MessageCenterList.class);
            bundle = new Bundle();
            // The message center opens with type 5 as a byte extra.
            bundle.putByte("type", (byte) 5);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if (viewID == R.id.search_applets) {
            Functions.statisticsUserAction("", 21555);
            intent = new Intent();
            intent.setClass(getContext(), SearchStockScreen.class);
            bundle = new Bundle();
            bundle.putInt("index_type", 2);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        }

    }

    /**
     * Shows a confirm dialog; on confirm the trade session and the account are logged out, in that
     * order, before returning to the trade login; cancel only records the dialog event.
     */
    public void exitwt() {
        new AlertDialog.Builder(getContext()).setIcon(R.drawable.alert_dialog_icon).setTitle("你确定退出？")
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog,whichButton);
                        TradeHelper.logout();
                        AccountManager.getInstance().logout();
                        TradeHelper.exitToLogin(getContext());
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int whichButton) {
                // 取消按钮事件
                SensorsDataAutoTrackHelper.trackDialog(dialog,whichButton);
            }
        }).show();

    }

    @Override
    public void onContactRedChange() {
        setMessageRedNum(ContactRedManager.getInstance().getAllUnreadNum());
    }

    /**
     * Shows the unread badge only when the count is positive and the menu config has a contact
     * entry; counts above 99 show "..." so the badge stays small, for example 5 shows "5" and 120
     * shows "...".
     */
    public void setMessageRedNum(long num) {
        if (num > 0 && LeftMenuConfigManager.getInstace().haveContact()) {
            messageNumber.setVisibility(View.VISIBLE);
            if (num > 99) {
                messageNumber.setText("...");
            } else {
                messageNumber.setText("" + num);
            }
        } else {
            messageNumber.setVisibility(View.GONE);
        }
    }

    /**
     * 朋友圈红点发生了变化
     */
    @Override
    public void onFriendsRedChange() {
        // An empty URL means no new friend-circle post, so the avatar container is hidden;
        // otherwise it becomes visible and loads that image.
        String url = FriendsRedManager.getInstance().getCurrentUserFriendRedUrl();
        if (TextUtils.isEmpty(url)) {
            my_friends_rl.setVisibility(View.GONE);
        } else {
            my_friends_rl.setVisibility(View.VISIBLE);
            ImageLoaderManager.getInstance().displayImage(url, my_friends_iv, 0, true, null);
        }
    }

    @Override
    public void leftMenuHeaderChanged() {

    }

    @Override
    public void leftDataHave() {
        setMessageRedNum(ContactRedManager.getInstance().getAllUnreadNum());
    }

    /**
     * Ignored on every type except the hot tab; the first list item becomes the shortcut, and a
     * null or empty list falls back to a built-in video entry with its own menu name, link, image
     * and event id.
     */
    public void updateReMenRightMenu(List<LeftMenuItem> leftRMlist) {
        if (mType != TYPE_REMEN)
            return;
        if (leftRMlist != null && leftRMlist.size() > 0) {
            remenRightTop = leftRMlist.get(0);
        } else {
            LeftMenuItem video = new LeftMenuItem();
            video.menuname = "视频";
            video.callurl = "dzh_browser_url&goto=0&screen=281";
            video.imagepath = "https://media.example/wap/style/tn/images/menu/dspin.png";
            video.countid = 20978;
            remenRightTop = video;
        }
        if (faxian_right_top_tv != null && faxian_right_top_iv != null) {
            faxian_right_top_tv.setText(remenRightTop.menuname);
            // The image loads through the LRU cache with a local drawable as the fallback image.
            DzhLruCache.getInstance(context).displayResourceImage(remenRightTop.imagepath, faxian_right_top_iv, R.drawable.duanshipin);
        }
    }

    /**
     * 更新登陆状态
     *
     * @param status
     */
    @Override
    public void loginStatusChange(LoginListener.LoginStatus status) {
        // Only the end of a login attempt matters here; the friend red dot is refreshed only for a
        // signed-in user, while the avatar area is redrawn in either case so a failed login shows
        // the signed-out view.
        if (status == LoginListener.LoginStatus.END_LOGIN) {
            if (UserManager.getInstance().isLogin()) {
                onFriendsRedChange();
            }
            updateGradeScoreView();
        }
    }

    @Override
    public void pushMessage(byte type) {
        setMessage();
    }

    @Override
    public void updateMessageStatus(byte type) {
        setMessage();
    }

    /**
     * Sums six push counts, the public list size, unread public, unread warn, warn list size,
     * unread indicator and unread template counts, and shows the red dot when the total is above
     * zero; for example 0+0+2+0+0+0 shows it and an all-zero total hides it.
     */
    private void setMessage() {
        PushManager mPushManager = PushManager.getInstance();
        int msgNum = mPushManager.getPublicList().size() + mPushManager.getUnreadPublicCount()
                + mPushManager.getUnreadWarnCount() + mPushManager.getWarnList().size()
                + mPushManager.getUnreadZhibiaoCount() + mPushManager.getUnreadTemplateCount();
        if (msgNum > 0)
            public_message_red.setVisibility(VISIBLE);
        else
            public_message_red.setVisibility(GONE);
    }


    @Override
    public void onHeaderInfoUpdate() {
        updateGradeScoreView();
    }

    /**
     * Signed in: swaps to the online view, loads the avatar from the header image URL pattern
     * filled with the user's header id, and sets the star image for the user's level. Signed out:
     * only swaps back to the offline view.
     */
    private void updateGradeScoreView() {
        if (UserManager.getInstance().isLogin()) {
            messageView_offline.setVisibility(GONE);
            messageView_online.setVisibility(VISIBLE);
            star_iv_two_style.setVisibility(VISIBLE);
            String uid = UserManager.getInstance().getUserName();
            String headerId = UserManager.getInstance().getHeaderId(uid);
            String img_url = String.format(NetworkConfig.HEADER_IMG_URL, headerId);
            user_img_iv.setOuterBorderCircle(true);
            ImageLoaderManager.getInstance().displayImage(img_url, user_img_iv, R.drawable.menu_user_icon, true, null);
            int resID = GroupGradeManager.getStartResource(HeaderInfoManager.getInstance()
                    .getUserLevel2());
            star_iv_two_style.setImageResource(resID);

        } else {
            messageView_online.setVisibility(GONE);
            messageView_offline.setVisibility(VISIBLE);


        }
    }

    /**
     * Callback for tab changes; it adds the tab's index in the group to the plain checked-change
     * arguments.
     */
    public interface CheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, int postion, boolean isChecked);

    }

    public void setOnCheckedChangeListener(CheckedChangeListener onCheckedChangeListener) {
        this.mOnCheckedChangeListener = onCheckedChangeListener;
    }

    /**
     * Returns the index of the first checked tab, or -1 when none is checked or the group is
     * empty.
     */
    public int getCurrentPostion() {
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
            if (radioButton.isChecked()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks the tab at position if one exists there. When it is already checked and flag is not
     * -1, the group is cleared first so setting it again produces a fresh checked event; flag -1
     * leaves an already checked tab alone and no new checked event follows.
     */
    public void check(int position, int flag) {
        if (mRadioGroup.getChildAt(position) != null) {
            int checkId = mRadioGroup.getChildAt(position).getId();
            if (checkId == mRadioGroup.getCheckedRadioButtonId() && flag != -1) {
                mRadioGroup.clearCheck();
            }
            RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(position);
            radioButton.setChecked(true);
        }
    }

    /**
     * Finds the index of view among the group's direct children by identity, or -1 when it is not
     * one of them.
     */
    private int getPostion(View view) {
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            View childAt = mRadioGroup.getChildAt(i);
            if (childAt == view) {
                return i;
            }
        }
        return -1;
    }

    public void setDoRefresh(DoRefreshListener doRefresh){
        this.mDoRefresh = doRefresh;
    }
    /**
     * The refresh, search and exit setters each show their own button and hide the other two, so
     * only one of the three is visible after any of these calls.
     */
    public void setRefreshBtnShow() {
        if (refreshBtn != null) {
            refreshBtn.setVisibility(View.VISIBLE);
        }
        if (searchBtn != null) {
            searchBtn.setVisibility(View.GONE);
        }
        if (exitBtn != null) {
            exitBtn.setVisibility(View.GONE);
        }

    }

    public void setSearchBtnShow() {
        if (searchBtn != null) {
            searchBtn.setVisibility(View.VISIBLE);
        }
        if (refreshBtn != null) {
            refreshBtn.setVisibility(View.GONE);
        }
        if (exitBtn != null) {
            exitBtn.setVisibility(View.GONE);
        }
    }

    public void setExitBtnShow() {
        if (exitBtn != null) {
            exitBtn.setVisibility(View.VISIBLE);
        }
        if (refreshBtn != null) {
            refreshBtn.setVisibility(View.GONE);
        }
        if (searchBtn != null) {
            searchBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 控件显示
     *
     * @param type 控件类型
     * @param list 中间控件的list
     */
    public void setType(Context context, int type, List<String> list) {
        this.mType = type;
        this.context = context;
        this.mMenuList = list;
        mRadioGroup.removeAllViews();
        switType(mType);

    }

    public void setType(Context context, int type, List<String> list,String title) {
        this.mType = type;
        this.context = context;
        this.mMenuList = list;
        mRadioGroup.removeAllViews();
        this.title = title;
        switType(mType);

    }

    /**
     * Builds one tab with the given id, which equals its index, so ids and positions match. Width
     * is 65dp by default, 77dp for warn, search and Hong Kong connect, 52dp for trade when there
     * are more than four tabs, 60dp for CDR and 57dp for the huixin home; later checks override
     * earlier ones. Text is 12sp on CDR and 15sp elsewhere.
     */
    private RadioButton getRadioButton(String text, int id, int listSize) {
        MyRadioButton radioButton = new MyRadioButton(getContext());
        radioButton.setId(id);
        LinearLayout.LayoutParams layoutParams;
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setText(text);
        radioButton.setPadding(0, 0, 0, 0);
        radioButton.setButtonDrawable(android.R.color.transparent);//去掉单选按钮

        int textSize = mType == TYPE_CDR ? 12: 15;
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        int selfWidth = getResources().getDimensionPixelSize(R.dimen.dip65);
        if (mType == TYPE_WARN || mType == TYPE_SEARCH || mType == TYPE_GGT) {
            selfWidth = getResources().getDimensionPixelSize(R.dimen.dip77);
        }
        if (mType == TYPE_TRADE_LOGIN && listSize > 4) {
            selfWidth = getResources().getDimensionPixelSize(R.dimen.dip52);
        }
        if(mType == TYPE_CDR){
            selfWidth = getResources().getDimensionPixelSize(R.dimen.dip60);
        }
        if(mType == TYPE_HUIXIN_HOME){
            selfWidth = getResources().getDimensionPixelSize( R.dimen.dip57);
        }
        layoutParams = new LinearLayout.LayoutParams(
                selfWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        radioButton.setLayoutParams(layoutParams);
        radioButton.setOnCheckedChangeListener(this);
        return radioButton;
    }

    public TabPageIndicator getNewsTabPageIndicator() {
        return newsTabPageIndicator;
    }

    /**
     * 控件切换
     */
    public void switType(int type) {
        if (type == TYPE_NEWS) {
            // 新闻
            isShowInMainScreen = true;
            mRadioGroup.setVisibility(GONE);
            mHorizontalScrollView.setVisibility(GONE);
            middleText.setVisibility(GONE);
            rightText.setVisibility(GONE);
            newsTabPageIndicator.setVisibility(View.VISIBLE);
            searchBtn.setVisibility(View.VISIBLE);
            messageView.setVisibility(VISIBLE);
            setLookFace();

        } else if (type == TYPE_SELFSTOCK) {
            // 自选
            isShowInMainScreen = true;
            mRadioGroup.setVisibility(GONE);
            mHorizontalScrollView.setVisibility(GONE);
            middleText.setVisibility(GONE);
            // The text is set even though the view stays hidden, so a later setHuiXinMiddleText or
            // visibility change shows "自选" by default.
            middleText.setText("自选");
            rightText.setVisibility(GONE);
            newsTabPageIndicator.setVisibility(GONE);
            searchBtn.setVisibility(View.VISIBLE);
            public_message_rl.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.moreBtn).setVisibility(VISIBLE);
            messageView.setVisibility(VISIBLE);

            setLookFace();

        } else if (type == TYPE_ME) {
            // 我的
            isShowInMainScreen = true;
            mRadioGroup.setVisibility(GONE);
            mHorizontalScrollView.setVisibility(GONE);
            rightText.setVisibility(GONE);
            middleText.setVisibility(View.VISIBLE);
            middleText.setText("发现");
            setLookFace();

        } else if (type == TYPE_MARKET) {
            // 行情
            isShowInMainScreen = true;
            if (mMenuList == null || mMenuList.size() <= 0) {
                return;
            }
            for (int i = 0; i < mMenuList.size(); i++) {
                mRadioGroup.addView(getRadioButton(mMenuList.get(i), i, mMenuList.size()));
            }
            setLookFace();
            mRadioGroup.setVisibility(VISIBLE);
            rightText.setVisibility(GONE);
            middleText.setVisibility(GONE);
            tv_stock_import.setVisibility(GONE);
            messageView.setVisibility(VISIBLE);
        } else if (type == TYPE_TRADE_LOGIN) {
            // 交易
            isShowInMainScreen = true;
            mRadioGroup.setVisibility(GONE);
            mHorizontalScrollView.setVisibility(GONE);
            middleText.setVisibility(View.VISIBLE);
            // Uses the title from setTradeMiddleTxt, or the default trade label when none was
            // given.
            middleText.setText(trade_middle_txt == null ? "交易" : trade_middle_txt);
            rightText.setVisibility(GONE);
            searchBtn.setVisibility(GONE);
            search_applets.setVisibility(VISIBLE);
            messageView.setVisibility(VISIBLE);
            back_btn.setVisibility(GONE);
            setLookFace();
        } else if (type == TYPE_SEARCH) {
            // 搜索
            if (mMenuList == null || mMenuList.size() <= 0) {
                return;
            }
            for (int i = 0; i < mMenuList.size(); i++) {
                mRadioGroup.addView(getRadioButton(mMenuList.get(i), i, mMenuList.size()));
            }
            setLookFace();
            mRadioGroup.setVisibility(VISIBLE);
            rightText.setVisibility(GONE);
            middleText.setVisibility(GONE);
            searchBtn.setVisibility(GONE);
            // The import link needs all three conditions: setImportStock passed 0, the type is
            // search, and the menu header exists with isUpload equal to 1.
            if(mImportStock == 0 && mType == TYPE_SEARCH && LeftMenuConfigManager.getInstace().getLeftMenuHeader() != null && LeftMenuConfigManager.getInstace().getLeftMenuHeader().isUpload == 1) {
                tv_stock_import.setVisibility(VISIBLE);
            }else {
                tv_stock_import.setVisibility(GONE);
            }
            messageView.setVisibility(GONE);
            back_btn.setVisibility(View.VISIBLE);
            // With exactly one label there is nothing to switch between, so the tab group is
            // hidden and the label is shown as the middle title.
            if (mMenuList.size() == 1) {
                mRadioGroup.setVisibility(GONE);
                middleText.setVisibility(View.VISIBLE);
                middleText.setText(mMenuList.get(0));
            }
        } else if (type == TYPE_WARN) {
            // 预警
            if (mMenuList == null || mMenuList.size() <= 0) {
                return;
            }
            for (int i = 0; i < mMenuList.size(); i++) {
                mRadioGroup.addView(getRadioButton(mMenuList.get(i), i, mMenuList.size()));
            }
            setLookFace();
            mRadioGroup.setVisibility(VISIBLE);
            rightText.setVisibility(GONE);
            middleText.setVisibility(GONE);
            searchBtn.setVisibility(GONE);
            if(mImportStock == 0 && mType == TYPE_SEARCH && LeftMenuConfigManager.getInstace().getLeftMenuHeader() != null && LeftMenuConfigManager.getInstace().getLeftMenuHeader().isUpload == 1) {
                tv_stock_import.setVisibility(VISIBLE);
            }else {
                tv_stock_import.setVisibility(GONE);
            }
            messageView.setVisibility(GONE);
            back_btn.setVisibility(View.VISIBLE);
            if (mMenuList.size() == 1) {
                mRadioGroup.setVisibility(GONE);
                middleText.setVisibility(View.VISIBLE);
                middleText.setText(mMenuList.get(0));
            }
        } else if (type == TYPE_TRADEQS_LIST) {
            if (mMenuList == null || mMenuList.size() <= 0) {
                return;
            }
            for (int i = 0; i < mMenuList.size(); i++) {
                mRadioGroup.addView(getRadioButton(mMenuList.get(i), i, mMenuList.size()));
            }
            setLookFace();
            mRadioGroup.setVisibility(VISIBLE);
            rightText.setVisibility(GONE);
            middleText.setVisibility(GONE);
            searchBtn.setVisibility(GONE);
            messageView.setVisibility(GONE);

            back_btn.setVisibility(View.VISIBLE);
            tv_stock_import.setVisibility(GONE);
        } else if (type == TYPE_GGT) {
            // 港股通
        	if (mMenuList == null || mMenuList.size() <= 0) {
                return;
            }
            for (int i = 0; i < mMenuList.size(); i++) {
                mRadioGroup.addView(getRadioButton(mMenuList.get(i), i, mMenuList.size()));
            }
            setLookFace();
            mRadioGroup.setVisibility(VISIBLE);
            rightText.setVisibility(GONE);
            middleText.setVisibility(GONE);
            searchBtn.setVisibility(GONE);
            messageView.setVisibility(GONE);
            back_btn.setVisibility(View.VISIBLE);
            tv_stock_import.setVisibility(GONE);
        } else if (type == TYPE_CDR) {
            // CDR
        	if (mMenuList == null || mMenuList.size() <= 0) {
                return;
            }
            for (int i = 0; i < mMenuList.size(); i++) {
                mRadioGroup.addView(getRadioButton(mMenuList.get(i), i, mMenuList.size()));
            }
            setLookFace();
            mRadioGroup.setVisibility(VISIBLE);
            rightText.setVisibility(GONE);
            middleText.setVisibility(GONE);
            searchBtn.setVisibility(GONE);
            messageView.setVisibility(GONE);
            back_btn.setVisibility(View.VISIBLE);
            tv_stock_import.setVisibility(GONE);
            
        } else if (type == TYPE_LIVEBAR_REMEN) {//直播间热门
            isShowInMainScreen = true;
            back_btn.setVisibility(View.VISIBLE);
            messageView.setVisibility(GONE);
            mRadioGroup.setVisibility(GONE);
            mHorizontalScrollView.setVisibility(GONE);
            rightText.setVisibility(View.VISIBLE);
            middleText.setVisibility(GONE);
            searchBtn.setVisibility(GONE);
            search_ll.setVisibility(View.VISIBLE);
            tv_stock_import.setVisibility(GONE);

            // Resizes the search button in place for the live icon: width from the 36dp resource,
            // height half as much again, and 10dp margins on both sides; at density 3 that is 108
            // by 162 pixels.
            LinearLayout.LayoutParams layout = (LayoutParams) searchBtn.getLayoutParams();
            layout.width = getResources().getDimensionPixelOffset(R.dimen.dip36);
            layout.height = getResources().getDimensionPixelOffset(R.dimen.dip36)* 3/2;
            layout.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
            layout.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dip10);
            searchBtn.setPadding(0, 0, 0, 0);
            refreshRightText();//更新右边文字
            setLookFace();
        } else if (type == TYPE_HUIXIN_HOME) {//慧信首页
            isShowInMainScreen = true;
            mRadioGroup.setVisibility(GONE);
            mHorizontalScrollView.setVisibility(GONE);
            middleText.setVisibility(GONE);
            rightText.setVisibility(GONE);
            searchBtn.setVisibility(GONE);
            messageView.setVisibility(View.VISIBLE);
            messageMoreMenu.setVisibility(View.VISIBLE);
            publishBtn.setVisibility(GONE);
            // The tab indicator is made invisible rather than gone, so it keeps its space in the
            // layout.
            newsTabPageIndicator.setHuixinHomeOnlyOne(true);
            newsTabPageIndicator.setVisibility(INVISIBLE);
            setLookFace();
        } else if (type == TYPE_REMEN) {//热门tab
            isShowInMainScreen = true;
            mRadioGroup.setVisibility(GONE);
            mHorizontalScrollView.setVisibility(GONE);
            middleText.setVisibility(GONE);
            rightText.setVisibility(GONE);
            searchBtn.setVisibility(GONE);
            search_rm_ll.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageMoreMenu.setVisibility(View.GONE);
            faxian_right_top.setVisibility(View.GONE);
            publishBtn.setVisibility(VISIBLE);
            setLookFace();
        }else if (type == TYPE_VIDEO) {//视频
            isShowInMainScreen = true;
            mRadioGroup.setVisibility(GONE);
            mHorizontalScrollView.setVisibility(GONE);
            middleText.setVisibility(GONE);
            rightText.setVisibility(GONE);
            searchBtn.setVisibility(GONE);
            search_rm_ll.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
            messageMoreMenu.setVisibility(View.GONE);
            publishBtn.setVisibility(VISIBLE);
            setLookFace();
        }else if (type == TYPE_MARKET_SUB) {//市场
            mRadioGroup.setVisibility(GONE);
            mHorizontalScrollView.setVisibility(GONE);
            rightText.setVisibility(GONE);
            messageView.setVisibility(View.GONE);

            middleText.setVisibility(View.VISIBLE);
            back_btn.setVisibility(View.VISIBLE);
            // The market sub type shows the title from the four-argument setType, or "市场" when
            // that title is empty or null.
            if (!TextUtils.isEmpty(title)) {
                middleText.setText(title);
            } else {
                middleText.setText("市场");
            }
            setLookFace();
        }
    }

    /**
     * 直播间顶部按钮文字
     */
    public void refreshRightText() {
        LivebarConfigVo livebarConfig = ConfigController.getInstance().getLivebarConfig();
        if (livebarConfig != null) {
            String text = livebarConfig.getHeader().getTxtInfo();
            rightText.setText(text);
        }
    }

    /**
     * An empty result hides the middle title; any other string becomes the title and makes it
     * visible.
     */
    public void setHuiXinMiddleText(String result) {
        if(TextUtils.isEmpty(result)) {
            middleText.setVisibility(GONE);
        }else {
            middleText.setText(result);
            middleText.setVisibility(View.VISIBLE);
        }
    }

    public void setShowInMainScreen(boolean isShowInMainScreen) {
        this.isShowInMainScreen = isShowInMainScreen;
    }

    /**
     * Also drives the more-menu button, which is shown exactly when the header sits in a huixin
     * sub tab.
     */
    public void setShowInHuixinSubTab(boolean showInHuixinSubTab) {
        isShowInHuixinSubTab = showInHuixinSubTab;
        setMessageMoreMenuVisibility(isShowInHuixinSubTab);
    }

    public void setMessageMoreMenuVisibility(boolean visibility) {
        if (visibility) {
            messageMoreMenu.setVisibility(View.VISIBLE);
        } else {
            messageMoreMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Paints every widget for mLookFace: black uses the dark header colour, white uses white or
     * the blue gradient depending on isShowInMainScreen. A group with one tab gets a transparent
     * background and 17sp text, while more tabs each get the scheme's text colour and indicator
     * background. It ends with updateWithConfig so the special icon tint follows the scheme.
     */
    public void setLookFace() {
        if (mLookFace == ColorScheme.BLACK) {
            back_btn.setImageResource(R.drawable.back_arrow_black);
            rootView.setBackgroundResource(R.color.theme_black_header_bg);
            statusBarHeightView.setBackgroundResource(R.color.theme_black_header_bg);
            mRadioGroup.setBackgroundResource(R.color.transparent);
            publishBtn.setImageResource(R.drawable.icon_publish_btn_balck);
            int childCount = mRadioGroup.getChildCount();
            rightText.setTextColor(0xff00acf9);
            // On the live bar type the search button shows the live icon in both schemes.
            if (mType == TYPE_LIVEBAR_REMEN) {
                searchBtn.setImageResource(R.drawable.main_live_icon);
            } else {
                searchBtn.setImageResource(R.drawable.icon_black_search_home);
            }
            search_applets.setImageResource(R.drawable.icon_black_search_home);
            if (childCount == 1) {
                mRadioGroup.getChildAt(0).setBackgroundResource(
                        R.color.transparent);
                mRadioGroup.setBackgroundResource(R.color.transparent);
                ((RadioButton) mRadioGroup.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            } else {
                for (int i = 0; i < childCount; i++) {
                    RadioButton radioButton = (RadioButton) mRadioGroup
                            .getChildAt(i);
                    radioButton.setTextColor(getResources().getColorStateList(R.color.market_tab_text_black_color_1));
                    radioButton
                            .setBackgroundResource(R.drawable.tab_indicator_top_black_bg);
                }
            }
            if (refreshBtn != null) {
                refreshBtn.setImageResource(R.drawable.theme_black_main_page_refresh_select);
            }
            if (public_message_iv != null){
                public_message_iv.setImageResource(R.drawable.public_message_iv_b);
            }
            if (exitBtn != null) {
                exitBtn.setImageResource(R.drawable.theme_black_main_page_exit_select);
            }
            search_ll.setBackgroundResource(R.drawable.top_menu_bg);
            search_rm_ll.setBackgroundResource(R.drawable.header_rm_search_black_bg);
            search_hide_rm.setTextColor(0xff6b7687);
            searchIv_sb_rm.setImageResource(R.drawable.faxian_search_b);
            speech_search_rm.setImageResource(R.drawable.faxian_speech_b);
            robot.setImageResource(R.drawable.robot_b);
            messageBtn.setImageResource(R.drawable.hx_my_black);
            search_edit.setBackgroundResource(R.drawable.huixin_header_search_bg_b);
            searchTv_huixin.setTextColor(0xffe5e5e5);
            middleText.setTextColor(Color.WHITE);
            messageMoreMenu.setImageResource(R.drawable.yixin_icon_add_image_black);
            user_img_iv.setBorderColor(0xff272935);

        } else {
            back_btn.setImageResource(R.drawable.back_arrow);
            rightText.setTextColor(Color.WHITE);
            if (mType == TYPE_LIVEBAR_REMEN) {
                searchBtn.setImageResource(R.drawable.main_live_icon);
            } else {
                searchBtn.setImageResource(R.drawable.icon_white_search_home);
            }
            publishBtn.setImageResource(R.drawable.icon_publish_btn);
            search_applets.setImageResource(R.drawable.icon_white_search_home);
            if(isShowInMainScreen){
                rootView.setBackgroundColor(Color.WHITE);
                statusBarHeightView.setBackgroundColor(Color.WHITE);
                middleText.setTextColor(0xff333333);
            }else {
                rootView.setBackgroundResource(R.drawable.bg_blue_gradient);
                statusBarHeightView.setBackgroundResource(R.drawable.bg_blue_gradient);
                middleText.setTextColor(Color.BLACK);
            }
            mRadioGroup.setBackgroundResource(R.color.transparent);

            int childCount = mRadioGroup.getChildCount();
            if (childCount == 1) {
                mRadioGroup.getChildAt(0).setBackgroundResource(
                        R.color.transparent);
                mRadioGroup.setBackgroundResource(R.color.transparent);
                ((RadioButton) mRadioGroup.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                ((RadioButton) mRadioGroup.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
            } else {
                for (int i = 0; i < childCount; i++) {
                    RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
                    radioButton.setTextColor(getResources().getColor(R.color.black));
                    radioButton.setBackgroundResource(R.drawable.tab_indicator_top_bg);
                }
            }

            if (refreshBtn != null) {//刷新按钮
                refreshBtn.setImageResource(R.drawable.theme_white_main_page_refresh_select);
            }

            if (public_message_iv != null){
                public_message_iv.setImageResource(R.drawable.public_message_iv_w);
            }
            if (exitBtn != null) {
                exitBtn.setImageResource(R.drawable.theme_white_main_page_exit_select);
            }
            search_ll.setBackgroundResource(R.drawable.top_menu_white_bg);
            search_rm_ll.setBackgroundResource(R.drawable.header_rm_search_white_bg);
            search_hide_rm.setTextColor(0xffb0b3bf);
            searchIv_sb_rm.setImageResource(R.drawable.faxian_search_w);
            speech_search_rm.setImageResource(R.drawable.faxian_speech_w);
            robot.setImageResource(R.drawable.robot_w);
            messageBtn.setImageResource(R.drawable.hx_my_white);
            search_edit.setBackgroundResource(R.drawable.huixin_header_search_bg);
            searchTv_huixin.setTextColor(0xffc6cbff);

            messageMoreMenu.setImageResource(R.drawable.yixin_icon_add_image_white);

            user_img_iv.setBorderColor(0xffe5e5e5);
        }
        updateWithConfig();
    }

    /**
     * Repaints only when the global scheme differs from the one last painted, so calling it
     * repeatedly is cheap.
     */
    public void changeLookFace() {
        if (mLookFace != AppSettings2.getInstance().getColorScheme()) {

            mLookFace = AppSettings2.getInstance().getColorScheme();
            setLookFace();
        }

    }


    public void setTradeMiddleTxt(String etTitle) {
        this.trade_middle_txt = etTitle;
    }


    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        if (isChecked) {
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                if (buttonView.getId() != mRadioGroup.getChildAt(i).getId()) {
                    ((CompoundButton) mRadioGroup.getChildAt(i))
                            .setChecked(false);
                }
                if (((RadioButton) mRadioGroup.getChildAt(i)).isChecked()) {
                    ((RadioButton) mRadioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                } else {
                    ((RadioButton) mRadioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
            }
            mHorizontalScrollView.smoothScrollTo(buttonView.getLeft()
                            - AppSettings2.getInstance().getScreenWidth() / 3,
                    0);
        }
        if (mOnCheckedChangeListener != null) {
            int postion = getPostion(buttonView);
            mOnCheckedChangeListener.onCheckedChanged(buttonView, postion, isChecked);
        }
    }

    /**
     * Removes this header from every manager it joined in init, and the special-icon listener if
     * showLeftSecondIcon created one, so the singletons stop calling a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ContactRedManager.getInstance().removeOnContactRedChangeListener(this);
        FriendsRedManager.getInstance().removeOnFriendsRedChangeListener(this);
        LeftMenuConfigManager.getInstace().removeLeftDataHaveListener(this);
        LeftMenuConfigManager.getInstace().removeLeftMenuHeaderChangedListener(this);
        if (mSpecialIconListener != null) {
            LeftMenuConfigManager.getInstace().removeLeftMenuHeaderChangedListener(mSpecialIconListener);
            mSpecialIconListener = null;
        }
        UserManager.getInstance().removeLoginListener(this);
        PushManager.getInstance().removeListener(this);
        HeaderInfoManager.getInstance().removeListener(this);
        // Unregistering a receiver that is no longer registered throws, for example on a second
        // detach, so the exception is caught and ignored.
        try {
            getContext().unregisterReceiver(mHeaderImgChangedReceiver);
        }catch (Exception e){}
    }

    public RadioGroup getMRadioGroup() {
        return mRadioGroup;
    }

    /**
     * Builds the more dropdown. Its width is 128dp plus the measured width of the scan label at
     * 15sp; at scaled density 3 the text is measured at 45px on top of 384px. A transparent
     * background together with focus and outside touch lets a tap outside close it.
     */
    private void initMoreButtonPopupWindow() {
        View moreButtonPopup = LayoutInflater.from(getContext()).inflate(R.layout.homeview_more_popup, null, false);

        moreButtonPopupWindow = new PopupWindow(moreButtonPopup);
        moreButtonPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        moreButtonPopupWindow.setFocusable(true);
        moreButtonPopupWindow.setOutsideTouchable(true);

        Paint p = new Paint();
        p.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        float measureText = Functions.dip2px(getContext(), 128) + p.measureText("扫一扫");
        moreButtonPopupWindow.setWidth((int) measureText);
        moreButtonPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView top = (ImageView) moreButtonPopup.findViewById(R.id.up_arrow);
        top.setColorFilter(Color.parseColor("#464c59"));
        moreButtonPopup.findViewById(R.id.ll_scan).setOnClickListener(moreButtonClickListener);
        moreButtonPopup.findViewById(R.id.ll_change_skin).setOnClickListener(moreButtonClickListener);
        moreButtonPopup.findViewById(R.id.ll_short_thread_switch).setOnClickListener(moreButtonClickListener);
        ImageView shortThreadIcon = (ImageView) moreButtonPopup.findViewById(R.id.short_thread_status_iv);
        TextView shortThreadText = (TextView) moreButtonPopup.findViewById(R.id.short_thread_status_tv);
        // The switch row shows the current short-thread state, open icon with "开" or closed icon
        // with "关".
        if (ShortThreadSettings.getInstance().isEnabled()) {
            shortThreadIcon.setImageResource(R.drawable.short_thread_switch_open);
            shortThreadText.setText("开");
        } else {
            shortThreadIcon.setImageResource(R.drawable.short_thread_switch_close);
            shortThreadText.setText("关");
        }
        moreButtonPopup.setOnClickListener(moreButtonClickListener);

        // The skin entry offers the opposite scheme: sun and white skin on black, moon and black
        // skin otherwise.
        if (mLookFace == ColorScheme.BLACK) {
            ((ImageView) moreButtonPopup.findViewById(R.id.ll_change_skin_image)).setImageResource(R.drawable.sun_change_skin);
            ((TextView) moreButtonPopup.findViewById(R.id.ll_change_skin_text)).setText("白色皮肤");
        } else {
            ((ImageView) moreButtonPopup.findViewById(R.id.ll_change_skin_image)).setImageResource(R.drawable.moon_change_skin);
            ((TextView) moreButtonPopup.findViewById(R.id.ll_change_skin_text)).setText("黑色皮肤");
        }
    }
    /**
     * Stores the flag and reapplies the same import-link rule as switType, so the link updates
     * even when called after setType; for example 0 on the search type with isUpload 1 shows it,
     * any other combination hides it.
     */
    public void setImportStock(int importStock) {
        this.mImportStock = importStock;
        if(tv_stock_import != null){
            if (mImportStock == 0 && mType == TYPE_SEARCH && LeftMenuConfigManager.getInstace().getLeftMenuHeader() != null && LeftMenuConfigManager.getInstace().getLeftMenuHeader().isUpload == 1) {
                tv_stock_import.setVisibility(VISIBLE);
            } else{
                tv_stock_import.setVisibility(GONE);
            }
        }

    }

    /**
     * Opens the first top menu item. When a red point for its countid exists, that point's version
     * is saved in preferences under DzhPublicRedPoint and the point is removed; a red-dot notice
     * is sent, both special dots are hidden, and the item's link opens. A null item or empty list
     * does nothing.
     */
    private void onFMClick(){
        List<LeftMenuItem> leftTopist = LeftMenuConfigManager.getInstace().getLeftTopist();
        if (leftTopist != null && leftTopist.size()>0){
            LeftMenuItem leftMenuItem = leftTopist.get(0);
            if (leftMenuItem ==null)
                return;
            String countid = String.valueOf(leftMenuItem.countid);
            if (RedPointManager.marketRedPoints.containsKey(countid)) {
                RedPointVo redPointVo = RedPointManager.marketRedPoints.get(countid);
                if (redPointVo != null)
                    AppPreferences.getInstance().putString2("DzhPublicRedPoint", countid, redPointVo.getVs());
                RedPointManager.marketRedPoints.remove(countid);

            }
            RedPointManager.getInstance().notifyPushRedDot(10005);
            fm_special_red.setVisibility(View.GONE);
            fm_special_news_red.setVisibility(View.GONE);

            LinkageJumpUtil.gotoPageAdv(leftMenuItem.callurl,getContext(),String.valueOf(leftMenuItem.countid),null);

        }

    }
    /**
     * Wires the special icon layout, then registers a menu-header listener once, guarded by
     * mSpecialIconListener, so repeated calls never add duplicates; the icon is refreshed right
     * away with the current config.
     */
    public void showLeftSecondIcon(){

        fm_special_layout =  rootView.findViewById(R.id.fm_special_layout);
        fm_special_layout.setOnClickListener(onFundamentalOpenClickListener);
        if (mSpecialIconListener == null) {
            mSpecialIconListener = new LeftMenuConfigManager.LeftMenuHeaderChangedListener() {
                @Override
                public void leftMenuHeaderChanged() {
                    updateWithConfig();
                }
            };
            LeftMenuConfigManager.getInstace().addLeftMenuHeaderChangedListener(mSpecialIconListener);
        }

        updateWithConfig();
    }
    /**
     * Does nothing until showLeftSecondIcon has set fm_special_layout. It hides the icon when the
     * first top item has no image path and otherwise shows it, tinted grey on the black scheme and
     * white on any other, then recomputes the red dot.
     */
    private void updateWithConfig(){
        if (fm_special_layout==null){
            return;
        }
        String imagePath = null;
        List<LeftMenuItem> leftTopist = LeftMenuConfigManager.getInstace().getLeftTopist();
        if (leftTopist != null && leftTopist.size()>0){
            LeftMenuItem leftMenuItem = leftTopist.get(0);
            if (leftMenuItem!=null)
                imagePath = leftMenuItem.imagepath;

        }
        if (TextUtils.isEmpty(imagePath)){
            fm_special_layout.setVisibility(View.GONE);

        }else {
            fm_special_layout.setVisibility(View.VISIBLE);
            fm_special_image.setColorFilter(Color.parseColor(mLookFace == ColorScheme.BLACK ? "#b8bbca" : "#ffffff"));

            ImageLoaderManager.getInstance().displayImage(imagePath, fm_special_image, R.drawable.menu_user_icon);

        }
        updateFMRedPoint();

    }
    /**
     * Clears both dots first, then replays every stored market red point through
     * onReCallBackRedpoint, so a dot ends up shown only when one of the stored keys matches the
     * top item.
     */
    public void updateFMRedPoint(){
        updateFMRed(false);

        if (RedPointManager.marketRedPoints.size()!=0){

            Iterator<String> iterator = RedPointManager.marketRedPoints.keySet().iterator();
            while (iterator.hasNext()) {
                onReCallBackRedpoint(iterator.next());
            }
        }

    }
    /**
     * Acts only when the top list holds exactly one item. The config id must parse as an integer;
     * an empty or non-numeric id is ignored. A match with the item's countid, for example "123"
     * against 123, marks the item and shows both dots; a mismatch leaves them as they were.
     */
    public void onReCallBackRedpoint(String configid){
        List<LeftMenuItem> leftTopist = LeftMenuConfigManager.getInstace().getLeftTopist();
        if (leftTopist == null || leftTopist.size()!= 1) {
            return;
        }
        LeftMenuItem leftMenuItem = leftTopist.get(0);
        if (leftMenuItem ==null){
            return;
        }
        if (TextUtils.isEmpty(configid))
            return;
        int leftMenuId;
        try {
            leftMenuId = Integer.valueOf(configid);
        }catch (NumberFormatException e){
            return;
        }

        if (leftMenuItem.countid == leftMenuId){
            leftMenuItem.isShowRed = true;
            updateFMRed(leftMenuItem.isShowRed);
        }

    }

    private void updateFMRed(boolean showRed){
        if (showRed) {
            fm_special_news_red.setVisibility(View.VISIBLE);
            fm_special_red.setVisibility(View.VISIBLE);
        } else {
            fm_special_news_red.setVisibility(View.GONE);
            fm_special_red.setVisibility(View.GONE);
        }
    }
    /**
     * Rebuilds the menu popup and drops it below the more button, shifted left by half the
     * difference between popup width and the 43dp anchor; a 300px popup and 129px anchor give an
     * offset of -85. Any failure while showing is only printed.
     */
    private void showMoreMenu() {
        initMorePop();
        try {
            ImageView contentView = (ImageView) mPopMoreMenu.getContentView().findViewById(R.id.up_arrow);
            int popViewWidth = mPopMoreMenu.getWidth();
           int imageWidth = getResources().getDimensionPixelSize(R.dimen.dip43);
            mPopMoreMenu.showAsDropDown(messageMoreMenu, -(popViewWidth-imageWidth)/2,0);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Inflates the more-menu popup, fills its one-column grid from GridAdpter and sizes the popup
     * to the widest measured row; a row tap runs its action and then closes the popup if it is
     * still showing.
     */
    private void initMorePop() {
        View headerMore = LayoutInflater.from(getContext()).inflate(R.layout.huixin_more_popup_white_style, null);
        GridView gridView = (GridView) headerMore.findViewById(R.id.kline_popup);
        RelativeLayout relativeLayout = headerMore.findViewById(R.id.kline_pop_period);
        GridAdpter mGridAdpter = new GridAdpter();
        relativeLayout.requestLayout();
        gridView.setNumColumns(1);
        gridView.setAdapter(mGridAdpter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                onPopItemClick(position);
                if (mPopMoreMenu != null && mPopMoreMenu.isShowing()) {
                    mPopMoreMenu.dismiss();
                }

            }
        });

        mPopMoreMenu = new PopupWindow(headerMore);
        mPopMoreMenu.setOutsideTouchable(true);
        mPopMoreMenu.setFocusable(true);
        mPopMoreMenu.setBackgroundDrawable(new ColorDrawable(0x00000000));
        int measureContentWidth = measureContentWidth(mGridAdpter);
        mPopMoreMenu.setWidth(measureContentWidth);
        mPopMoreMenu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Measures each adapter row with unbounded specs and returns the widest width, reusing the
     * previous row view while the view type stays the same; an empty adapter gives 0.
     */
    private int measureContentWidth(ListAdapter listAdapter) {
        int mMeasureParentWidth = 0;
        int mMeasureParentHeight = 0;

        mMeasureParentWidth = MeasureSpec.makeMeasureSpec(mMeasureParentWidth, MeasureSpec.UNSPECIFIED);

        mMeasureParentHeight = MeasureSpec.makeMeasureSpec(mMeasureParentHeight, MeasureSpec.UNSPECIFIED);

        int count = listAdapter.getCount();
        FrameLayout mMeasureParent = null;
        View itemView = null;
        int itemType = 0;
        int mMaxItemWidth = 0;
        for (int i = 0; i < count; i++) {
            int positionType = listAdapter.getItemViewType(i);
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }
            if (mMeasureParent == null) {
                mMeasureParent = new FrameLayout(getContext());
            }

            itemView = listAdapter.getView(i, itemView, mMeasureParent);
            itemView.measure(mMeasureParentWidth, mMeasureParentHeight);
            int itemWidth = itemView.getMeasuredWidth();
            if (itemWidth > mMaxItemWidth) {
                mMaxItemWidth = itemWidth;
            }
        }
        return mMaxItemWidth;
    }

    /**
     * Adapter for the four more-menu rows, backed by the two static parallel arrays; every row
     * reports item id 0 and uses the dark text colour.
     */
    class GridAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return MORE_DEFAULT_TEXTS_IDS.length;
        }

        @Override
        public Object getItem(int arg0) {
            return MORE_DEFAULT_TEXTS_IDS[arg0];
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            GridItemHolder gridItemHolder;
            // Row views are inflated once and reused through a holder kept in the view's tag, so
            // only text and icon change on reuse.
            if (convertView == null) {
                gridItemHolder = new GridItemHolder();
                convertView = LayoutInflater.from(getContext()).
                        inflate(R.layout.yixin_moremenu_gridview_item, null);

                gridItemHolder.icon = (ImageView) convertView.findViewById(R.id.yixin_item_img);
                gridItemHolder.label = (TextView) convertView.findViewById(R.id.yixin_item_tv);
                convertView.setTag(gridItemHolder);
            } else {
                gridItemHolder = (GridItemHolder) convertView.getTag();
            }

            gridItemHolder.label.setText(MORE_DEFAULT_TEXTS_IDS[position]);
            gridItemHolder.icon.setImageResource(MORE_DEFAULT_IMAGE_IDS[position]);
            gridItemHolder.label.setTextColor(0xff333333);
            return convertView;
        }

        class GridItemHolder {
            ImageView icon;
            TextView label;
        }

    }

    public interface DoRefreshListener {
        void doRefresh();
    }


    /**
     * Opens the combined publish popup in mode 2. A post or an article is started for a result,
     * request 102 or 103, from the huixin tab fragment found by tag for the current tab index when
     * the header is the huixin home inside MainScreen and that fragment is an attention tab; any
     * other case starts the publish screen straight from the context.
     */
    private void showPublishPup() {
        PublishUnitePopWindow publishUnitePopWindow = new PublishUnitePopWindow(context, 2);
        publishUnitePopWindow.setDynamicClickListener(new PublishUnitePopWindow.DynamicClickListener() {
            @Override
            public void onDynamicClick() {
                if (mType == TYPE_HUIXIN_HOME && context instanceof MainScreen) {
                    Fragment fragment = ((MainScreen) context).getMainContainer().getCurrentFragment();
                    if (fragment != null) {
                        FragmentManager fm = fragment.getChildFragmentManager();
                        // The tab tag joins a fixed prefix with the checked tab index; with no tab
                        // checked the index is -1, and when no fragment has that tag the plain
                        // start is used instead.
                        Fragment tab = fm.findFragmentByTag("dzh:huixinTab:" + getCurrentPostion());
                        if (tab != null && tab instanceof AttentionTabFragment) {
                            PublishActivity.startActivityForResult(tab, 1, 102);
                        } else {
                            PublishActivity.start(context, 1);
                        }
                    } else {
                        PublishActivity.start(context, 1);
                    }
                } else {
                    PublishActivity.start(context, 1);
                }
            }
        });
        publishUnitePopWindow.setArticleClickListener(new PublishUnitePopWindow.ArticleClickListener() {
            @Override
            public void onArticleClick() {
                if (mType == TYPE_HUIXIN_HOME && context instanceof MainScreen) {
                    Fragment fragment = ((MainScreen) context).getMainContainer().getCurrentFragment();
                    if (fragment != null) {
                        FragmentManager fm = fragment.getChildFragmentManager();
                        Fragment tab = fm.findFragmentByTag("dzh:huixinTab:" + getCurrentPostion());
                        if (tab != null && tab instanceof AttentionTabFragment) {
                            PublishActivity.startActivityForResult(tab, 2, 103);
                        } else {
                            PublishActivity.start(context, 2);
                        }
                    } else {
                        PublishActivity.start(context, 2);
                    }
                } else {
                    PublishActivity.start(context, 2);
                }
            }
        });
        publishUnitePopWindow.show();
    }


    /**
     * Handles the buttons of the publish panel; post and article follow the same routing as
     * showPublishPup, video opens the recorder, and close runs the exit animation instead of
     * dismissing at once.
     */
    private class PublishClick implements OnClickListener {

        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            switch (v.getId()) {
                case R.id.img_dynamic:
                    Functions.statisticsUserAction("", 21044);
                    if (mType == TYPE_HUIXIN_HOME && context instanceof MainScreen) {
                        Fragment fragment = ((MainScreen) context).getMainContainer().getCurrentFragment();
                        if (fragment != null) {
                            FragmentManager fm = fragment.getChildFragmentManager();
                            Fragment tab = fm.findFragmentByTag("dzh:huixinTab:" + getCurrentPostion());
                            if (tab != null && tab instanceof AttentionTabFragment) {
                                PublishActivity.startActivityForResult(tab, 1, 102);
                            } else {
                                PublishActivity.start(context, 1);
                            }
                        } else {
                            PublishActivity.start(context, 1);
                        }
                    } else {
                        PublishActivity.start(context, 1);
                    }
                    mPopPublish.dismiss();
                    break;
                case R.id.img_article:
                    Functions.statisticsUserAction("", 21045);
                    if (mType == TYPE_HUIXIN_HOME && context instanceof MainScreen) {
                        Fragment fragment = ((MainScreen) context).getMainContainer().getCurrentFragment();
                        if (fragment != null) {
                            FragmentManager fm = fragment.getChildFragmentManager();
                            Fragment tab = fm.findFragmentByTag("dzh:huixinTab:" + getCurrentPostion());
                            if (tab != null && tab instanceof AttentionTabFragment) {
                                PublishActivity.startActivityForResult(tab, 2, 103);
                            } else {
                                PublishActivity.start(context, 2);
                            }
                        } else {
                            PublishActivity.start(context, 2);
                        }
                    } else {
                        PublishActivity.start(context, 2);
                    }
                    mPopPublish.dismiss();
                    break;
                case R.id.img_video:
                    Functions.statisticsUserAction("", 21046);
                    TCVideoRecordActivity.start(getContext());
                    mPopPublish.dismiss();
                    break;
                case R.id.img_close:
                    closePublishAnimation();
                    break;
            }
        }
    }

    /**
     * Slides each publish item up by one parent height over 100ms, staggered 50ms apart; the
     * listener counts finished slides and, when the count reaches the list size, resets it, hides
     * every item and dismisses the panel. Three items start at 0, 50 and 100ms; with an empty list
     * no animation runs, so this path never reaches the dismiss.
     */
    private void closePublishAnimation() {
        for (int i = 0; i < publishItems.size(); i++) {
            Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1);
            anim.setDuration(100);
            anim.setStartOffset(i * 50);
            anim.setFillAfter(true);
            anim.setFillBefore(false);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    playIndex++;
                    if (playIndex == publishItems.size()) {
                        playIndex = 0;
                        for (int i = 0; i < publishItems.size(); i++) {
                            View view = publishItems.get(i);
                            view.setVisibility(View.GONE);
                        }
                        mPopPublish.dismiss();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            View v = publishItems.get(i);
            v.startAnimation(anim);
        }
    }

    /**
     * Shows each publish item and slides it down from one parent height above into place over
     * 200ms, walking from the last item so it starts first: with three items the offsets are 50,
     * 100 and 150ms for indices 2, 1 and 0.
     */
    private void openPublishAnimation() {
        for (int i = publishItems.size() - 1; i >= 0; i--) {
            final View view = publishItems.get(i);
            view.setVisibility(View.VISIBLE);
            Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_PARENT, -1, Animation.RELATIVE_TO_PARENT, 0);
            anim.setDuration(200);
            anim.setStartOffset((publishItems.size() - i) * 50);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            publishItems.get(i).startAnimation(anim);
        }
    }


    /**
     * Runs the more-menu entry at postion, matching the label order. Group creation needs a phone
     * number and otherwise shows the real-name dialog; publishing and scanning need a login and
     * queue themselves in afterLoginRun otherwise; adding friends opens directly. Scanning casts
     * the context to Activity to turn off the transition.
     */
    public void onPopItemClick(int postion) {
        switch (postion) {
            case 0:
                Functions.statisticsUserAction("", 20569);
                if (TextUtils.isEmpty(UserManager.getInstance().getPhoneNumber())) {
                    new BBSRealNameDialog(context).show();
                } else {
                    IMCreateTeamActivity.startActivity(context);
                }
                break;
            case 1:
                Functions.statisticsUserAction("", 20934);
                if (UserManager.getInstance().isLogin()) {
                    showPublishPup();
                } else {
                    LoginMainScreen.afterLoginRun = new Runnable() {

                        @Override
                        public void run() {
                            showPublishPup();
                        }
                    };
                    Intent intent1 = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent1);
                }
                break;
            case 2:

                Functions.statisticsUserAction("", 20935);
                HuixinAddFriendActivity.startActivity(context);
                break;
            case 3:
                Functions.statisticsUserAction("", 20844);
                if (UserManager.getInstance().isLogin()) {
                    Intent intent = new Intent(context, ScanQRCodeLoginActivity.class);
                    intent.putExtra("lightOn", false);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(0, 0);
                } else {
                    LoginMainScreen.afterLoginRun = new Runnable() {

                        @Override
                        public void run() {
                            Intent intent = new Intent(context, ScanQRCodeLoginActivity.class);
                            intent.putExtra("lightOn", false);
                            context.startActivity(intent);
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    };
                    Intent intent = new Intent(context, LoginMainScreen.class);
                    context.startActivity(intent);
                }
                break;

        }
    }

    /**
     * Accepts a click when more than 2000ms have passed since the last accepted one, and only then
     * moves the stored time; for example a last time of 1000 rejects a tap at 2500 and accepts one
     * at 3100. The absolute value keeps the check working if the stored time is ahead of now.
     */
    private boolean isClickAllow() {
        boolean allow = false;
        long time = SystemClock.uptimeMillis();
        if (Math.abs(time - mLastSwitchTime) > 2000) {
            allow = true;
        }
        if (allow) {
            mLastSwitchTime = time;
        }
        return allow;
    }

    public void setShowImmersionStyle(boolean isShowImmersionStyle) {
        statusBarHeightView.setShowImmersionStyle(isShowImmersionStyle);
    }

    public View getPublicMessageView(){
        return public_message_iv;
    }

    /**
     * From Android M onward, fine location is asked for at runtime through the host BaseActivity,
     * which must be the stored context; the location flag is set on grant and a permission dialog
     * is shown on denial. Older versions grant at install, so the flag is set directly.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BaseActivity activity = ((BaseActivity) context);
            String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            activity.requestRunPermisssion(permission, new BaseActivity.PermissionCallback() {
                @Override
                public void onGranted() {
                    AppSettings2.getInstance().setLocationEnabled(true);
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    CommonUtils.showLocationPermissionDialog((Activity) context);
                }

            });
        } else {
            AppSettings2.getInstance().setLocationEnabled(true);
        }
    }
    /**
     * Any header-image broadcast redraws the signed-in or signed-out avatar area; the intent's
     * contents are not read.
     */
    private BroadcastReceiver mHeaderImgChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGradeScoreView();
        }
    };
}
