/*
 * Hosts the app's main tabbed screen. It builds or reattaches a MainContainer fragment, sends
 * incoming intents (tab extras, scheme data, live-room data, shortcuts and shares) either to a tab
 * switch or to another screen, and saves and restores the current tab. Each time the screen
 * starts, a delayed task posted on the container view chooses between an update prompt, a
 * background download and an announcement dialog, and it reposts itself while the privacy dialog
 * is open. Resume reads the clipboard for share commands, refreshes the bottom bar for
 * profit-statistics mode and, on the first resume only, schedules deferred config loading through
 * a handler message. Floating views for live rooms and audio playback follow listener callbacks,
 * and the dialog-showing methods check each other's showing flags so that prompts do not stack.
 */
package com.android.dazhihui.ui.screen.stock;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.CommandManager;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.EffectDownloadManager;
import com.android.dazhihui.GiftDownloadManager;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.AppSchemaManager;
import com.android.dazhihui.DecisionManager;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.ChainHandler;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.push.PushNotificationHelper;
import com.android.dazhihui.receiver.XiaomiMessageReceiver;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.service.DownloadService;
import com.android.dazhihui.storage.database.DelegateDataBase;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.controller.ConfigController;
import com.android.dazhihui.ui.controller.TradeController;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.delegate.screen.TradeMainFragment;
import com.android.dazhihui.ui.huixinhome.GroupTipMessageConfigManager;
import com.android.dazhihui.ui.huixinhome.MyFloatButtomManager;
import com.android.dazhihui.ui.huixinhome.SelfMoreManager;
import com.android.dazhihui.ui.model.stock.SelfSelectedStockManager;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.BaseFragment;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.screen.dialog.NotificationTipDialog;
import com.android.dazhihui.ui.screen.stock.profit.EntrustNavigator;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.CommandParseDialog;
import com.android.dazhihui.ui.widget.DzhBottomLayout;
import com.android.dazhihui.ui.widget.MyMaxHeightScrollView;
import com.android.dazhihui.ui.widget.PrivacyDialog;
import com.android.dazhihui.ui.widget.dzhrefresh.ReleaseLabelProvider;
import com.android.dazhihui.util.CommonUtils;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.android.dazhihui.util.PrivacyUtil;
import com.android.dazhihui.util.RedEnvelopeManager;
import com.android.dazhihui.util.UserHeaderManage;
import com.android.statusbar.core.StatusBarBuilder;
import com.pelnotra.FMFloatingView2;
import com.pelnotra.FmPlayManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.YixinConfigManager;
import com.tencent.avsdk.control.GiftManager;
import com.tencent.avsdk.widget.FloatingView;
import com.tencent.im.activity.IMShareSelectFriendActivity;
import com.tencent.im.helper.PropertyCardManger;
import com.tencent.im.live.FloatVideoWindowService;
import com.tencent.im.live.LiveActivity;
import com.tencent.im.live.model.DzhLiveInfo;
import com.tencent.im.live.model.LiveUserInfo;
import com.tencent.im.utils.SharedPreferenceUtils;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.xiaoshipin.common.UgsvManager;
import com.tencent.qcloud.xiaoshipin.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the main activity, serves as the privacy dialog's listener and content source
 * (getContent, onDismiss) and as an audio play-state listener, which is registered in onCreate and
 * removed in onDestroy.
 */
public class MainScreen extends AdvertBaseActivity implements PrivacyDialog.PrivacyListener, PrivacyUtil.PrivacyContentCallback, FmPlayManager.FmPlayStateListener {
    /**
     * Message code handled by mHandler. onResume sends it once, 2000 ms after the first resume, to
     * start the deferred manager and config loads.
     */
    public static final int INIT_DATA = 111;
    /**
     * Day-only format used by showBulletDialog: two times on the same calendar day format to equal
     * strings, which is how the once-per-day rule is checked.
     */
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Time of the back press that last showed the exit hint. It starts at 0, so the first press is
     * always more than 2500 ms after it and only arms the exit.
     */
    private long firstTimeOfClickBackKey;
    /**
     * Makes sure onCreate reports the notification-toggle statistic once per activity instance.
     */
    private boolean hasSendStaticNotificationPush;
    /**
     * True between onResume and onStop. It is exposed through isForeground().
     */
    private boolean isForeground;
    private FMFloatingView2 mFMFloatingView;
    /**
     * Receives onActivityResult calls whose request code is not 13, 14 or 15. It is set from
     * outside through setFileChooserListener.
     */
    private MainScreen.FileChooserListener mFileChooserListener;
    /**
     * Live-room floating window. It is created lazily when room info exists, and released on exit,
     * on destroy, or when a room-state change arrives while finishing.
     */
    private FloatingView mFloatingView;
    private FrameLayout mFrameLayout;
    private MainContainer mMainContainer;
    /**
     * Tip popup, created on first use by initPopupWindow and dismissed through hideTheTipsPop.
     */
    private PopupWindow mPopupWindow;
    /**
     * The currently built update dialog. showRemindUpdateDialog dismisses any previous one before
     * replacing it.
     */
    private Dialog mUpdateDialog;
    private NotificationTipDialog notificationTipDialog;
    private ConversationPresenter presenter;
    private PrivacyDialog privacyDialog;
    /**
     * Cached copy of EntrustNavigator's selected state, refreshed in setUIForProfitStatistics.
     * While it is true the bottom bar is hidden and back opens the entrust screen instead of
     * exiting.
     */
    private boolean profitStatistics;
    /**
     * Avatar upload helper, created on the first doneUpLoadImg call. It receives activity results
     * for request codes 13 to 15.
     */
    private UserHeaderManage uploadImgManage;
    /**
     * Privacy helper, created lazily in showPrivacyPolicyDialogIfNeed. It is released once the
     * event is reported or the dialog is dismissed with a non-negative type.
     */
    private PrivacyUtil util;
    private AppSettings2 mSettingMgr = AppSettings2.getInstance();
    /**
     * Becomes true once mNotifyTask has acted on a pending update (install prompt, background
     * download or reminder dialog). Later runs in this instance then return early.
     */
    private boolean mUpdateHandle = false;
    /**
     * Becomes true after mNotifyTask has tried the announcement dialog, so it is tried at most
     * once per activity instance.
     */
    private boolean mBulletHandle = false;
    /**
     * Read from the launching extras in init when a new container is built.
     */
    private boolean isfromGuidePagesScreen = false;
    /**
     * Posted 1500 ms after each onStart and removed in onStop. A pending update reminder takes
     * priority over the announcement dialog, and each branch runs at most once per instance
     * because of its handle flag.
     */
    private Runnable mNotifyTask = new Runnable() {
        public void run() {
            // While the privacy dialog is showing, retry in 2000 ms instead of stacking another
            // dialog on top. Removing the task first keeps only one pending copy.
            if (privacyDialog != null && privacyDialog.isShowing()) {
                mFrameLayout.removeCallbacks(mNotifyTask);
                mFrameLayout.postDelayed(mNotifyTask, 2000L);
            } else {
                if (mSettingMgr.isRemindUpdate()) {
                    Log.i("GUH", "MainScreen mNotifyTask  mUpdateHandle=" + mUpdateHandle + " mRemindUpdateAgain=" + mSettingMgr.getRemindUpdateAgain());
                    if (mUpdateHandle) {
                        return;
                    }

                    // A finished download of the update URL opens DialogActivity with screen id
                    // 11, the save path and a status flag. NEW_TASK is set because the start goes
                    // through this activity's overridden startActivity.
                    if (DownloadService.isDownloadComplete(MainScreen.this, mSettingMgr.getUpdateUrl())) {
                        mUpdateHandle = true;

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("screenId", 11);
                        bundle.putString("title", "大智慧更新");
                        bundle.putString("message", '\n' + "大智慧更新包下载完成." + '\n');
                        bundle.putBoolean("need_status", true);
                        bundle.putString("save_path", DownloadService.getSavePath());
                        intent.setClass(MainScreen.this, DialogActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        MainScreen.this.startActivity(intent);
                        // Replaces the push-left animation that the overridden startActivity has
                        // just applied, so the dialog appears without a transition.
                        MainScreen.this.overridePendingTransition(0, 0);
                    } else {
                        // With no finished package, first try a silent background download, but
                        // only on a connected network whose type is 1. If that does not start, the
                        // reminder dialog is shown only when the remind-again setting is 0;
                        // otherwise mUpdateHandle stays false and the next start tries again.
                        if (NetworkManager.getInstance().isConnected() && NetworkManager.getInstance().getNetType() == 1 && DownloadService.startDownloadService(MainScreen.this, mSettingMgr.getUpdateUrl(), true, true)) {
                            Log.i("GUH", "MainScreen backgroud update by mNotifyTask startDownloadService");
                            mUpdateHandle = true;
                        } else {
                            if (mSettingMgr.getRemindUpdateAgain() == 0) {
                                showRemindUpdateDialog();
                                mUpdateHandle = true;
                            }
                        }
                    }
                } else {
                    // The announcement branch runs only when no update reminder is pending.
                    if (MainScreen.this.mBulletHandle) {
                        return;
                    }

                    showBulletDialog();
                    mBulletHandle = true;
                }

            }
        }
    };
    /**
     * Marks that INIT_DATA has been scheduled, so only the first onResume of this instance queues
     * it.
     */
    private boolean isloadingFinished = false;

    /**
     * Draws the status bar over the content (fitsSystemWindows false) with dark icons at 0.2
     * alpha, tinted to match the white or dark scheme. changeLookFace calls it again after a theme
     * switch.
     */
    @Override
    public void initImmersionBar() {

        StatusBarBuilder builder = StatusBarBuilder.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true, 0.2f);
        if (this.mLookFace == ColorScheme.WHITE) {
            builder.statusBarColor(R.color.white).init();
        } else {
            builder.statusBarColor(R.color.black_style_black2).init();
        }
    }


    /**
     * Starts from the current tab, so a bundle without TAB_ID keeps the user on the tab they are
     * on. Live-room data returns before any tab switch. Scheme data goes to gotoLive and still
     * falls through to switchPage with the current tab and the default indexes -1 and 0.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls, such as the shortcut and scheme
        // reads, see its extras.
        this.setIntent(intent);
        Bundle bundle = intent.getExtras();
        int tabId = 0;
        if (mMainContainer != null) {
            tabId = mMainContainer.getCurrentTab();
        }
        int tabIndex = -1;
        int tabSubIndex = 0;
        if (bundle != null) {
            //自定义协议逻辑
            String url = bundle.getString("mySchemeData");
            Uri pageUrl = bundle.getParcelable("mySchemeUri");

            String data = bundle.getString("data");
            if (!TextUtils.isEmpty(data)) {//处理直播流程
                goLive(data);
                return;
            }

            if (!TextUtils.isEmpty(url)) {
                gotoLive(pageUrl, url);
            } else {
                tabId = bundle.getInt("TAB_ID", tabId);
                tabIndex = bundle.getInt("fragment_index", tabIndex);
                tabSubIndex = bundle.getInt("fragment_sub_index", 0);
            }
        }
        switchPage(tabId, bundle, tabIndex, tabSubIndex);
    }

    /**
     * The room id is everything after "roomid" plus one separator character. For
     * "x/live?roomid=88", indexOf gives the start of "roomid", the code skips 6+1 characters and
     * takes "88". The id is then passed to LiveActivity inside a DzhLiveInfo.
     */
    private void goLive(String data) {
        if (TextUtils.isEmpty(data))
            return;
        if (!data.contains("live")) return;

        int index = data.indexOf("roomid");
        final String roomId = data.substring(index + 6 + 1);

        LiveUserInfo.getInstance().setIdStatus(0);
        Intent intent = new Intent(this, LiveActivity.class);
        final DzhLiveInfo dzhLiveInfo = new DzhLiveInfo();
        dzhLiveInfo.setRoomId(roomId + "");
        intent.putExtra("dzhLiveInfo", dzhLiveInfo);
        startActivity(intent);
    }

    /**
     * Every activity started from here uses the push-left enter and exit animations. A caller can
     * still override them afterwards, as mNotifyTask does.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

        // 设置退出动画
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * clearBackground starts true, so the window's decor background is removed only on the first
     * resume of this instance.
     */
    public void onResume() {
        if (clearBackground) {
            getWindow().getDecorView().setBackground(null);
            clearBackground = false;
        }

        this.isForeground = true;

        initNoticeListIfNeeded();

        // 在页面销毁、重建时, 更新收益统计按钮界面
        setUIForProfitStatistics();

        MyFloatButtomManager.getInstance().cleanMyFloatButtomInfo();
        MyFloatButtomManager.getInstance().setSearchApplets(false);

        super.onResume();

        // Posted so it runs after the current resume work. Advert dialogs may show in the activity
        // on every tab except tab id 0.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (getMainContainer() != null) {
                    int tabId = mMainContainer.getCurrentTab();
                    boolean isCanAdvertDialogShow = tabId != 0;
                    setShowInActivity(isCanAdvertDialogShow);
                }
            }
        });

        updateFMFloatingView();

        if (!isloadingFinished) {
            mHandler.sendEmptyMessageDelayed(INIT_DATA, 2000L);
            isloadingFinished = true;
        }

        // Any exception from clipboard parsing is caught and printed so it cannot stop the rest of
        // resume, including the tips popup call.
        try {
            getClipString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        showTheFirstTipsPop();
    }

    // 解析剪贴板中的口令, 弹出对应的口令弹窗
    public void getClipString() {
        ClipData clipData = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        if (clipData != null) {
            String text = clipData.getItemAt(0).getText().toString();
            String command = CommandManager.extractShareText(text);
            if (!TextUtils.isEmpty(command)) {
                String key = CommandManager.getInstance().getHost();
                try {
                    CommandManager.decrypt(command, key);
                } catch (Exception e) {
                    return;
                }
                if (CommandManager.commandType == 1) {
                    if (!UserManager.getInstance().isLogin()) {
                        return;
                    }
                    if (UserManager.getInstance().getUserName().equals(CommandManager.userId)) {
                        clearClip();
                        return;
                    }
                    CommandParseDialog dialog = new CommandParseDialog();
                    dialog.setWords(text);
                    dialog.setUserid(CommandManager.userId);
                    dialog.show(this);
                    clearClip();
                } else if (CommandManager.commandType == 0) {
                    CommandParseDialog dialog = new CommandParseDialog();
                    dialog.setWords(text);
                    dialog.setUrl(CommandManager.url);
                    dialog.show(this);
                    clearClip();
                }
            }
        }
    }

    /**
     * Replaces the primary clip with fixed plain text, overwriting the share command that was just
     * processed.
     */
    public void clearClip() {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "Android"));
    }

    /**
     * Removes the pending notify task so it cannot run while the screen is hidden. onStart posts
     * it again.
     */
    public void onStop() {
        this.isForeground = false;

        if (mFrameLayout != null)
            mFrameLayout.removeCallbacks(mNotifyTask);

        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Removing before posting keeps a single pending copy when the activity starts repeatedly.
        // mFrameLayout is null only before init has run.
        if (mFrameLayout != null) {
            mFrameLayout.removeCallbacks(mNotifyTask);
            mFrameLayout.postDelayed(mNotifyTask, 1500L);
        }
    }


    public boolean isForeground() {
        return this.isForeground;
    }

    public MainContainer getMainContainer() {
        return this.mMainContainer;
    }

    // 拦截返回事件, 进入退出流程
    public void onBackPressed() {

        if (profitStatistics) {
            EntrustNavigator.startEntrustActivity(this);
        } else if (mMainContainer != null && !mMainContainer.isStackTop()) {// 各个Tab界面的BackPress事件在此处理
            mMainContainer.onBackPressed();
        } else if (!isFinishing()) {
            final int currentTabId = mMainContainer.getCurrentTab();
            // On the tab with id 805306368, a TradeMainFragment can swallow the press while its
            // keyboard is showing, or when canExitApp returns false.
            if (currentTabId == 805306368) {
                BaseFragment currentFragment = mMainContainer.getCurrentFragment();
                if (currentFragment instanceof TradeMainFragment) {
                    final TradeMainFragment tradeMainFragment = (TradeMainFragment) currentFragment;
                    if (tradeMainFragment.isKeyBoardShowing()) {// 键盘显示时不处理返回事件
                        return;
                    } else {
                        if (!tradeMainFragment.canExitApp()) {
                            return;
                        }
                    }
                }
            }

            // 强制退出程序
            long secondTimeClick = System.currentTimeMillis();
            if (secondTimeClick - firstTimeOfClickBackKey <= 2500) {

                try {
                    if (mFloatingView != null) {
                        mFloatingView.release();
                        mFloatingView = null;
                    }
                    mFMFloatingView.setVisibility(View.GONE);
                    super.onBackPressed();

                    DzhApplication.getAppInstance().onExitApp();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), this)) {//判断是否当前是否有直播
                    CommonUtils.showShortToast(this, getString(R.string.app_exit_with_living));
                } else {
                    firstTimeOfClickBackKey = secondTimeClick;
                    showShortToast(getString(R.string.hint_exit, getString(R.string.app_name)));
                }
            }

        }
    }

    /**
     * Forwards to the container when it exists, then refreshes the bottom bar, because switching
     * pages can change the profit-statistics selection.
     */
    public void switchPage(int tabId, Bundle bundle, int tabIndex, int tabSubIndex) {
        if (mMainContainer != null) {
            mMainContainer.switchPage(tabId, bundle, tabIndex, tabSubIndex);
        }
        setUIForProfitStatistics();
    }

    /**
     * Shows or hides the container's bottom bar from EntrustNavigator's selection. Visibility is
     * set only when it differs from the target state when making the bar visible.
     */
    private void setUIForProfitStatistics() {
        profitStatistics = EntrustNavigator.getInstance().isSelected();
        if (profitStatistics) {
            if (mMainContainer != null) {
                DzhBottomLayout bottomLayout = mMainContainer.getMBottomLayout();
                if (bottomLayout != null) {
                    Functions.Log("Profit", "setUIForProfitStatistics profitStatistics=" + profitStatistics + "bottomLayout is not null");
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        } else {
            if (mMainContainer != null) {
                DzhBottomLayout bottomLayout = mMainContainer.getMBottomLayout();
                if (bottomLayout != null) {
                    Functions.Log("Profit", "setUIForProfitStatistics profitStatistics=" + profitStatistics + "bottomLayout is not null");
                    if (bottomLayout.getVisibility() != View.VISIBLE) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }


    }


    /**
     * Uses a MainContainer already restored by the fragment manager under its simple class name,
     * so recreation does not add a second one. Only a newly built container reads the tab, index
     * and sub-index extras from the launching intent (defaults 0, -1 and 0).
     */
    protected void init(Bundle icicle) {
        setTheme(R.style.MyMainTheme);
        setContentView(R.layout.main_screen);

        mFMFloatingView = (FMFloatingView2) findViewById(R.id.floatingview);
        mFrameLayout = (FrameLayout) findViewById(R.id.main_container);

        if (mMainContainer == null) {
            mMainContainer = (MainContainer) getSupportFragmentManager().findFragmentByTag(MainContainer.class.getSimpleName());
            if (mMainContainer == null) {
                Bundle bundle = this.getIntent().getExtras();
                int tabId = 0;
                int tabIndex = -1;
                int tabSubIndex = 0;

                if (bundle != null) {
                    tabId = bundle.getInt("TAB_ID", tabId);
                    tabIndex = bundle.getInt("fragment_index", tabIndex);
                    tabSubIndex = bundle.getInt("fragment_sub_index", 0);

                    isfromGuidePagesScreen = bundle.getBoolean("from_guide_page_screen", false);
                }

                mMainContainer = new MainContainer(tabId, tabIndex, tabSubIndex);
            }
        }

        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!mMainContainer.isAdded()) {
            ft.add(R.id.main_container, mMainContainer, mMainContainer.getClass().getSimpleName());
        }
        // Allows the commit even after state has been saved, accepting that this add may not be
        // recorded in saved state.
        ft.commitAllowingStateLoss();

        mFMFloatingView.setOnFmFloatingViewClickListener(new FMFloatingView2.FloatingViewClickListener() {
            @Override
            public void onClick() {
                showFmNoticePopWindow(FmPlayManager.getInstance().getCurrentItem(), false);
            }
        });

        this.myInit();

        // Launcher shortcuts pass an action string. Search opens the stock search screen, trade
        // opens the trade flow at step 0, and the third sets the container's static tab index to
        // 0. Any other value is ignored.
        String action = getIntent().getStringExtra("shortcut");
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "shortcut_search":
                    startActivity(new Intent(this, SearchStockScreen.class));
                    break;
                case "shortcut_trade":
                    TradeHelper.openTradeStep(this, 0);
                    break;
                case "shortcut_huixin":
                    MainContainer.setmTabIndex(0);
                    break;
            }
        }

    }

    /**
     * 本类初始化
     */
    private void myInit() {
        // Records that the first run has completed. The flag is written only when it is not
        // already set.
        if (!this.mSettingMgr.isFirstRunDone()) {
            this.mSettingMgr.setFirstRunDone(true);
        }

        mFMFloatingView.setOnFmFloatingViewClickListener(new FMFloatingView2.FloatingViewClickListener() {
            @Override
            public void onClick() {
                showFmNoticePopWindow(FmPlayManager.getInstance().getCurrentItem(), false);
            }
        });

        // The one-second delay lets the decor view lay out before its visible frame is measured.
        // Measurement runs only while the stored window-init status is 0.
        mFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppSettings2.getInstance().getWindowInitStatus() == 0) {
                    windowInit();
                }
            }
        }, 1000L);

        Log.i("GUH", "MainScreen init remind update=" + mSettingMgr.isRemindUpdate());

        // Extras are routed to exactly one destination: a share action forwards all extras to the
        // friend picker, a non-empty goto_adv URL opens that page, and otherwise the scheme data
        // goes to gotoLive.
        Bundle options = getIntent().getExtras();
        if (options != null) {
            String url = options.getString("goto_adv");
            if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
                Intent intent = new Intent(MainScreen.this, IMShareSelectFriendActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType(getIntent().getType());
                intent.putExtras(options);
                MainScreen.this.startActivity(intent);
            } else if (!TextUtils.isEmpty(url)) {
                LinkageJumpUtil.gotoPageAdv(url, MainScreen.this, null, null);
            } else {
                //自定义协议逻辑
                String dataString = options.getString("mySchemeData");
                Uri uri = options.getParcelable("mySchemeUri");
                gotoLive(uri, dataString);
            }
        }
        // A presenter with no view that triggers an unread-total count. Its observers are removed
        // in onDestroy.
        presenter = new ConversationPresenter(null);
        presenter.unreadTotal();

    }

    public ConversationPresenter getPresenter() {
        return presenter;
    }

    /**
     * After getWindowVisibleDisplayFrame, frame.top is taken as the status bar height, and display
     * height minus frame.bottom as the navigation bar height. The stored width is the smaller of
     * the pixel width and the usable height, and the stored height is the larger. For example,
     * 1080x2340 with a 60 px status bar and a 120 px navigation bar gives a usable height of 2160,
     * so width 1080 and height 2160. In landscape, 2340x1080 gives a usable height of 900, so
     * width 900 and height 2340. The collected values are then passed on through
     * AppSettings2.init.
     */
    public void windowInit() {

        Window win = getWindow();

        View contentView = win.findViewById(android.R.id.content);

        Rect frame = new Rect();
        int statusBarHeight = frame.top;
        win.getDecorView().getWindowVisibleDisplayFrame(frame);//状态栏和导航栏
        statusBarHeight = frame.top;
        AppSettings2.getInstance().setStatusBarHeight(statusBarHeight);
        int titleBarHeight = -1;
        if (win.findViewById(android.R.id.content) != null) {
            titleBarHeight = win.findViewById(android.R.id.content).getTop();//布局的top，包含状态栏
        }
        int navBarHeight = 0;
        navBarHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - frame.bottom;
        AppSettings2.getInstance().setNavBarHeight(navBarHeight);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获取屏幕信息
        AppSettings2.getInstance().setDensity(dm.density);
        AppSettings2.getInstance().setScreenWidth(
                dm.widthPixels <= (dm.heightPixels - statusBarHeight - navBarHeight) ? dm.widthPixels : dm.heightPixels - statusBarHeight - navBarHeight);
        AppSettings2.getInstance().setScreenHeight(
                dm.widthPixels <= (dm.heightPixels - statusBarHeight - navBarHeight) ? dm.heightPixels - statusBarHeight - navBarHeight : dm.widthPixels);

        AppSettings2.getInstance().init(this);
    }


    /**
     * Undoes what onCreate set up: it releases the live floating window, hides the audio bubble,
     * drops the play-state listener, the tips popup, the presenter observers and the
     * market-dispatch listener.
     */
    protected void onDestroy() {
        if (mFloatingView != null) {
            mFloatingView.release();
            mFloatingView = null;
        }
        mFMFloatingView.setVisibility(View.GONE);

        FmPlayManager.getInstance().removeStateListener(MainScreen.this);
        hideTheTipsPop(false, 0);
        if (presenter != null)
            presenter.deleteObservers();

        NetworkManager.getInstance().removeMarketDispatchListener(mMarketDispatchListener);
        super.onDestroy();
    }

    /**
     * Reports whether system notifications are enabled as JSON {"toggle":1} or {"toggle":0}, with
     * statistics event id 21655.
     */
    private void sendStaticNotificationPush() {
        Context context = MainScreen.this;

        int b = PushNotificationHelper.isNotificationEnabled(context) ? 1 : 0;

        JSONObject jo = new JSONObject();
        try {
            jo.put("toggle", b);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Functions.statisticsUserAction(jo.toString(),21655);

    }


    /**
     * When recreated with saved state and a container already present, switches back to the saved
     * tab using the same keys and defaults (0, -1, 0) that onSaveInstanceState and
     * onRestoreInstanceState use.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatisticsPageName("1");

        if (savedInstanceState != null && mMainContainer != null) {
            int tabId = savedInstanceState.getInt("TAB_ID", 0);
            int tabIndex = savedInstanceState.getInt("fragment_index", -1);
            int tabSubIndex = savedInstanceState.getInt("fragment_sub_index", 0);
            mMainContainer.switchPage(tabId, null, tabIndex, tabSubIndex);
        }


        // Room-state callback: while finishing it only releases the floating window. Otherwise it
        // shows the window, creating it if needed, when room info exists, and hides it when room
        // info is gone.
        HuiXinLoginManager.getInstance().addRoomStateListener(new HuiXinLoginManager.RoomStateListener() {

            @Override
            public void onRoomStateChanged() {
                if (isFinishing()) {
                    if (mFloatingView != null) {
                        mFloatingView.release();
                        mFloatingView = null;
                    }
                    return;
                }
                if (HuiXinLoginManager.getInstance().getRoomInfo() != null) {
                    if (mFloatingView == null) {
                        mFloatingView = new FloatingView(MainScreen.this);
                    }
                    mFloatingView.show();
                } else {
                    if (mFloatingView != null) {
                        mFloatingView.hide();
                    }
                }
            }
        });
        // Applies the current room state immediately instead of waiting for a change callback.
        if (HuiXinLoginManager.getInstance().getRoomInfo() != null) {
            if (mFloatingView == null) {
                mFloatingView = new FloatingView(MainScreen.this);
            }
            mFloatingView.show();
        }

        FmPlayManager.getInstance().addStateListener(MainScreen.this);

        // Notification prompt, location statistics, gift and effect configuration loads run on
        // every creation. The notification prompt does nothing until the privacy statement has
        // been shown.
        showOpenSysNotificationDialog();

        requestLocation();

        // 请求礼物效果配置数据
        GiftDownloadManager.getInstance();
        EffectDownloadManager.getInstance().init();

        // Ignores payloads whose account equals the logged-in user. Otherwise it passes the status
        // and icon to the bottom bar's live avatar and marks the short-video recommend list for
        // refresh. Malformed JSON is caught and printed.
        AdvertisementController.getInstance().setCallback(new AdvertisementController.AdvertCallback() {
            @Override
            public void onData(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    if(UserManager.getInstance().getUserName().equals(obj.optString("account")))return;
                    int status = obj.optInt("status");
                    String icon = obj.optString("icon");
                    if (mMainContainer.getMBottomLayout() != null)
                        mMainContainer.getMBottomLayout().showLiveAvatar(status, icon);
                    UgsvManager.getInstance(MainScreen.this).needRefreshRecommendList = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Adverts are attempted both when market dispatch finishes and 5000 ms after creation. The
        // listener is removed in onDestroy.
        NetworkManager.getInstance().addMarketDispatchListener(mMarketDispatchListener);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdvertisementController.getInstance().showAdvertisement();
            }
        }, 5000L);

        //发送静态推送通知统计
        if (!hasSendStaticNotificationPush) {
            hasSendStaticNotificationPush = true;
            sendStaticNotificationPush();
        }
    }


    /**
     * Starts true so that onResume clears the decor background once.
     */
    private boolean clearBackground = true;
    private NetworkManager.MarketDispatchListener mMarketDispatchListener = new NetworkManager.MarketDispatchListener() {
        @Override
        public void finishMarketDispatch() {
            AdvertisementController.getInstance().showAdvertisement();
        }
    };

    /**
     * Handles at most one pending external entry per focus gain, in order: deep link, then the two
     * static push-message holders. Each push holder is cleared after it is handled so the same
     * message is not replayed on the next focus gain.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (DeepLinkScreen.getDeepLinkUri() != null) {
            DeepLinkScreen.jumpDestScreeen(MainScreen.this);
        } else if (!TextUtils.isEmpty(HuaweiPushHandleScreen.pushMessage)) {
            PushManager.getInstance().handlePushMessage(HuaweiPushHandleScreen.pushMessage);
            HuaweiPushHandleScreen.pushMessage = null;
        } else if (!TextUtils.isEmpty(XiaomiMessageReceiver.pushMessage)) {
            PushManager.getInstance().handlePushMessage(XiaomiMessageReceiver.pushMessage);
            XiaomiMessageReceiver.pushMessage = null;
        }
    }

    /**
     * Hides the audio bubble while the audio popup is open. Otherwise the bubble shows only when
     * audio is playing, buffering or paused, not muted, and has a current item.
     */
    private void updateFMFloatingView() {
        if (BaseActivity.isFMPopWindowShowing()) {
            mFMFloatingView.setVisibility(View.GONE);
            return;
        }

        if ((FmPlayManager.getInstance().isPlayingOrBuffering() || FmPlayManager.getInstance().getState() == FmPlayManager.STATE_PAUSED) && !FmPlayManager.getInstance().isMuted() && FmPlayManager.getInstance().getCurrentItem() != null) {
            mFMFloatingView.setVisibility(View.VISIBLE);
        } else {
            mFMFloatingView.setVisibility(View.GONE);
        }
    }

    /**
     * Same restore as in onCreate. It runs only when the container already exists.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null && mMainContainer != null) {
            int tabId = savedInstanceState.getInt("TAB_ID", 0);
            int tabIndex = savedInstanceState.getInt("fragment_index", -1);
            int tabSubIndex = savedInstanceState.getInt("fragment_sub_index", 0);
            mMainContainer.switchPage(tabId, null, tabIndex, tabSubIndex);
        }
    }

    /**
     * Saves the tab id, fragment index and sub-index under the keys that the restore paths and
     * init read.
     */
    protected void onSaveInstanceState(Bundle outState) {
        if (mMainContainer != null) {
            outState.putInt("TAB_ID", mMainContainer.getCurrentTab());
            outState.putInt("fragment_index", mMainContainer.getTabIndex());
            outState.putInt("fragment_sub_index", mMainContainer.getTabSubIndex());
        }

        super.onSaveInstanceState(outState);
    }


    /**
     * Rechecks the reminder condition, then closes a showing advert filter and the notification
     * tip, and marks the update window as showing so those prompts hold back. The mark is cleared
     * in the dismiss listener. The dialog cannot be cancelled by back or by an outside touch, so
     * with a forced update, confirm is its only button.
     */
    private void showRemindUpdateDialog() {

        if (!(mSettingMgr.isRemindUpdate() && mSettingMgr.getRemindUpdateAgain() == 0)) {
            return;
        }

        AdvertFilter filter = getAdvertFilter();
        if (filter != null && filter.isShowing()) filter.dismiss();

        if (notificationTipDialog != null && isOpenSysNoficationShowing())
            notificationTipDialog.dismiss();

        setUpdateWindowShowing(true);

        View v = getLayoutView(R.layout.update_new_layout);
        MyMaxHeightScrollView scro = (MyMaxHeightScrollView) v.findViewById(R.id.scrollView);
        TextView mainTitle = (TextView) v.findViewById(R.id.title);
        TextView versiontx01 = (TextView) v.findViewById(R.id.update_tx01);
        TextView versiontx02 = (TextView) v.findViewById(R.id.update_tx02);
        TextView versiontx03 = (TextView) v.findViewById(R.id.update_tx03);
        TextView wifiTextInfo = (TextView) v.findViewById(R.id.wifi_text_info);
        View cancelUpdateHead = v.findViewById(R.id.update_cancel_menu);
        TextView updateMark = (TextView) v.findViewById(R.id.update_ok_menu);
        scro.setMaxHeightDivide(4);

        versiontx01.setText(getString(R.string.nowversion) + mSettingMgr.getCurrentVersion());
        versiontx02.setText(getString(R.string.newversion) + mSettingMgr.getNewVersion());
        versiontx03.setText(mSettingMgr.getUpdateContent());
        // 强制升级时，不显示"取消"按钮
        if (AppSettings2.getInstance().isForceUpdate()) {
            cancelUpdateHead.setVisibility(View.GONE);
        }
        cancelUpdateHead.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                if (mUpdateDialog != null)
                    mUpdateDialog.dismiss();
            }
        });
        updateMark.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

                if (mUpdateDialog != null)
                    mUpdateDialog.dismiss();

                confirmUpdate();
            }
        });
        // Dismisses any earlier update dialog before replacing the reference, so the old one does
        // not stay on screen without a handle.
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }
        mUpdateDialog = new Dialog(MainScreen.this, R.style.Theme_dialog_Transparent);
        mUpdateDialog.setContentView(v);
        mUpdateDialog.setCanceledOnTouchOutside(false);
        mUpdateDialog.setCancelable(false);
        mUpdateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setUpdateWindowShowing(false);
            }
        });
        if (!isFinishing()) mUpdateDialog.show();
    }


    /**
     * Stores 1 for true and 0 for false. mNotifyTask and showRemindUpdateDialog show the reminder
     * only while the value is 0.
     */
    private void setRemindUpdateAgain(boolean bRemindConfig) {
        if (bRemindConfig) {
            mSettingMgr.setRemindUpdateAgain(1);
        } else {
            mSettingMgr.setRemindUpdateAgain(0);
        }
    }

    /**
     * First tries a visible download with notification progress. If the service does not start,
     * the update URL opens in an external viewer, and nothing happens when the URL is empty.
     */
    private void confirmUpdate() {
        // 启动下载线程
        if (DownloadService.startDownloadService(MainScreen.this, mSettingMgr.getUpdateUrl(), false, false)) {
            Toast.makeText(MainScreen.this, "通知栏正在下载…", Toast.LENGTH_SHORT).show();
        } else {
            if (!TextUtils.isEmpty(mSettingMgr.getUpdateUrl())) {
                Uri uri = Uri.parse(mSettingMgr.getUpdateUrl());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        }
    }

    /**
     * Bullet type 0 shows every time, type 2 only when the server crc differs from the stored one,
     * and type 1 at most once per day for an unchanged crc. The stored crc is read into crc before
     * it is overwritten, so the type-1 check compares against the previous value. For example,
     * stored -1 and server 5 shows the dialog and records the time; a second run the same day
     * finds 5 == 5 and an equal date, and returns. Database resources are closed on both exit
     * paths.
     */
    private void showBulletDialog() {

        if (isFinishing())
            return;

        if (TextUtils.isEmpty(mSettingMgr.getBulletContent()))
            return;

        int crc = MarketDataBase.getInstance().getIntOrDefault("bullet_crc", -1);
        if (mSettingMgr.getBulletType() == 0 || (mSettingMgr.getBulletType() == 2 && crc != mSettingMgr.getBulletCrc()) || mSettingMgr.getBulletType() == 1) {
            MarketDataBase.getInstance().putInt("bullet_crc", mSettingMgr.getBulletCrc());
            if (mSettingMgr.getBulletType() == 1) {
                long now = new Date().getTime();
                String old = DATE_FORMAT_DATE.format(new Date(MarketDataBase.getInstance().getLong("bullet_last_time")));
                String now_str = DATE_FORMAT_DATE.format(new Date(now));
                if (now_str.equals(old) && crc == mSettingMgr.getBulletCrc()) {
                    // 退出函数
                    MarketDataBase.getInstance().closeResources();
                    return;
                } else {
                    MarketDataBase.getInstance().putLong("bullet_last_time", now);
                }
            }
            BaseDialog.newBuilder()//
                    .setTitle("公告")//
                    .setMessage(mSettingMgr.getBulletContent())//
                    .setPositiveButton("确定", new BaseDialog.ActionListener() {

                        @Override
                        public void onListener() {

                        }
                    }).build().show(MainScreen.this);
        }

        MarketDataBase.getInstance().closeResources();
    }

    /**
     * Dates are compared as year*10000 + month*100 + day, so a later day always gives a larger
     * number. The stored default "0" makes the first run request the list. The list is also
     * requested whenever the cached list is null. The date is stored from the chain handler's
     * callback rather than here.
     */
    private void initNoticeListIfNeeded() {
        // 每一天只请求一次密文列表
        SharedPreferences NoticeListRefreshTime = getSharedPreferences("NoticeListRefreshTime", MODE_PRIVATE);
        String time = NoticeListRefreshTime.getString("NoticeListRefreshTime", "0");
        int lastTimeValue = Integer.parseInt(time);

        final int configDate = ConfigController.getInstance().getYear() * 10000 + ConfigController.getInstance().getMonth() * 100 + ConfigController.getInstance().getDay();
        if (DelegateDataBase.ENTRUST_NOTICE_LIST == null || configDate > lastTimeValue) {

            TradeController.getInstance().addHandler(new ChainHandler(this) {
                @Override
                public void invokeNextHandle(Object object) {
                    // 每一天只请求一次密文列表
                    SharedPreferences SessionId = getSharedPreferences("NoticeListRefreshTime", MODE_PRIVATE);
                    SessionId.edit().putString("NoticeListRefreshTime", String.valueOf(configDate)).commit();
                }
            });
        }
    }

    /**
     * Takes the scheme from settings instead of the argument, pushes it to the container and
     * re-tints the status bar.
     */
    protected void changeLookFace(ColorScheme lookFace) {
        super.changeLookFace(lookFace);
        mLookFace = AppSettings2.getInstance().getLookFace();
        if (mMainContainer != null) {
            mMainContainer.changeLookFace(AppSettings2.getInstance().getLookFace());
        }
        initImmersionBar();
    }

    /**
     * Same scheme refresh without re-tinting the status bar.
     */
    public void onChangeLookFace() {
        mLookFace = AppSettings2.getInstance().getLookFace();
        if (mMainContainer != null) {
            mMainContainer.changeLookFace(AppSettings2.getInstance().getLookFace());
        }
    }

    /**
     * Messages are ignored once the activity is finishing, so a delayed INIT_DATA does nothing if
     * the screen closed within those 2000 ms.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing())
                return;
            switch (msg.what) {
                case INIT_DATA: {
                    Functions.logV("MainScreen", "INIT_DATA");
                    UserDataStorageManager.getInstance();
                    PropertyCardManger.getInstance().refreshPropCardConfig();
                    YixinConfigManager.getInstace().loadHuixinConfig();
                    AppSchemaManager.getInstance().start();
                    RedEnvelopeManager.getInstance(MainScreen.this).loadGiftConfig();
                    GiftManager.getInstance().loadGiftConfig();
                    ReleaseLabelProvider.getInstance().init(MainScreen.this);
                    GroupTipMessageConfigManager.getInstance().getConfig(MainScreen.this);
                    SelfMoreManager.getInstance().getSelfMore();
                    DecisionManager.getInstance().refresh(true);
                }
                break;
            }
        }
    };

    /**
     * Request codes 13, 14 and 15 belong to the avatar helper and are dropped if it was never
     * created. Other codes go to the file-chooser listener. The base class receives every result
     * in both cases.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 13 || requestCode == 14 || requestCode == 15) {
            if (uploadImgManage != null) {
                uploadImgManage.onActivityResult(requestCode, resultCode, data);
            }
        } else if (mFileChooserListener != null) {
            mFileChooserListener.fileChooser(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * While finishing, the bubble is only hidden, so nothing is recomputed for a closing screen.
     */
    @Override
    public void onFMPlayStateChange() {
        if (isFinishing()) {
            mFMFloatingView.setVisibility(View.GONE);
            return;
        }

        updateFMFloatingView();
    }

    public void setFileChooserListener(FileChooserListener fileChooserListener) {
        this.mFileChooserListener = fileChooserListener;
    }

    /**
     * 上传头像,相机 或 相册
     *
     * @param type 是否启用相机(0:启用相册1:启用相机)
     */
    public void doneUpLoadImg(int type) {
        String userName = UserManager.getInstance().getUserName();
        String headerId = Functions.getHeaderId(userName);
        final String uploadPath = String.format(NetworkConfig.HEADER_URL, headerId);

        if (uploadImgManage == null) {
            uploadImgManage = new UserHeaderManage(this, null);
        }
        if (type == 0) {
            //相册
            uploadImgManage.takeGallery(uploadPath, new UserHeaderManage.UploadListener() {
                @Override
                public void uploadEnd(boolean result) {
                    if (mMainContainer.getCurrentFragment() != null) {
                        mMainContainer.getCurrentFragment().show();
                    }
                }
            });
        } else {

            //拍照
            permissionUtil = new PermissionRequester(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted(boolean isFirstDenied, int requestCode) {

                    uploadImgManage.takePhoto(uploadPath, new UserHeaderManage.UploadListener() {
                        @Override
                        public void uploadEnd(boolean result) {
                            if (mMainContainer.getCurrentFragment() != null) {
                                mMainContainer.getCurrentFragment().show();
                            }
                        }
                    });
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
        }


    }

    /**
     * Dismisses the tips popup without remembering it, so it can appear again later.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideTheTipsPop(false, 0);
    }

    public void changeLeftMenu() {

    }

    @Override
    public BaseActivity getScreen() {
        return this;
    }

    @Override
    public void onReceiveData() {
    }

    /**
     * Callback for activity results that do not belong to the avatar helper.
     */
    public interface FileChooserListener {
        void fileChooser(int requestCode, int resultCode, Intent data);
    }

    /**
     * Uses a transparent background and is neither focusable nor outside-touchable. Touches
     * outside it do not dismiss it, so it closes through its close button or hideTheTipsPop.
     */
    private void initPopupWindow() {
        mPopupWindow = new PopupWindow();
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
    }

    /**
     * Only closing tip 0 with remember set stores the flag that stops showTheTipsPop(0) from
     * showing it again. Dismiss exceptions are caught and printed.
     */
    public void hideTheTipsPop(boolean remember, int index) {
        if (remember && index == 0) {
            getSharedPreferences("MainScreenTips", Context.MODE_PRIVATE).edit().putBoolean("showFiveTabZhiBoTip", true).commit();
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            try {
                mPopupWindow.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    public void showTheFirstTipsPop() {
    }

    /**
     * Only index 0 is handled, and it is skipped once its flag is stored. The arrow's right margin
     * is screenWidth/5/2 - 2*margin. For example, width 1080 and margin 24 gives 108 - 48 = 60.
     * The content is measured first so the popup can sit above the bottom bar: x = screenWidth -
     * width - margin, and y = -(topMargin + height) lifts it above the anchor.
     */
    public void showTheTipsPop(int index) {
        try {
            if (isFinishing()) {
                return;
            }
            SharedPreferences sharedPreferences = getSharedPreferences("MainScreenTips", Context.MODE_PRIVATE);
            if (index == 0) {
                boolean showedZhiBoTip = sharedPreferences.getBoolean("showFiveTabZhiBoTip", false);
                if (showedZhiBoTip) {
                    return;
                }
                if (mPopupWindow == null) {
                    initPopupWindow();
                }
                View mContentView = LayoutInflater.from(MainScreen.this).inflate(R.layout.mask_base_pop_layout, null);
                int margin = getResources().getDimensionPixelOffset(R.dimen.dip8);
                int topMargin = getResources().getDimensionPixelOffset(R.dimen.dip50);
                mContentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                        hideTheTipsPop(true, 0);
                    }
                });
                ((TextView) mContentView.findViewById(R.id.text)).setText("直播移到这里啦");
                mContentView.findViewById(R.id.top_iv).setVisibility(View.GONE);
                ImageView bottomImage = (ImageView) mContentView.findViewById(R.id.bottom_iv);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomImage.getLayoutParams();
                layoutParams.rightMargin = AppSettings2.getInstance().getScreenWidth() / 5 / 2 - margin * 2;
                bottomImage.setLayoutParams(layoutParams);
                mContentView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int mWidth = mContentView.getMeasuredWidth();
                int mHeight = mContentView.getMeasuredHeight();
                mPopupWindow.setContentView(mContentView);
                mPopupWindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mPopupWindow.showAsDropDown(mMainContainer.getMBottomLayout(), AppSettings2.getInstance().getScreenWidth() - mWidth - margin, -(topMargin + mHeight));
                mPopupWindow.update();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void gotoLive(Uri uri, String dataString) {
        if (uri != null) {
            String host = uri.getHost();
            System.out.println("gq----host:" + host);
            System.out.println("gq----dataString:" + dataString);
            if(TextUtils.isEmpty(dataString))return;
            if (dataString.contains("homepage")) {
                String[] strings = dataString.split("myurl=");
                if (strings != null && strings.length > 1) {
                    LinkageJumpUtil.gotoPageAdv(strings[1], MainScreen.this, null, null);
                }
            }

        }

    }

    /**
     * 显示打开系统通知弹窗
     */
    private void showOpenSysNotificationDialog() {
        if (isFinishing()) {
            return;
        }

        if (!PrivacyUtil.haveShown()) {//是否已隐私申明
            return;
        }

        if (isAdvert152Showing()) {//is152弹窗显示中
            return;
        }

        if (SelfSelectedStockManager.getInstance().isStockDialogShowing()) {//同步自选股弹窗显示中
            return;
        }

        if (isUpdateWindowShowing()) {//后台更新弹窗显示中
            return;
        }

        if (!canShowDialog()) {
            return;
        }

        if (!PushNotificationHelper.isNotificationEnabled(this)) {
            String dateTime = (String) SharedPreferenceUtils.getSharedPreference(this, "system_notification_cache_date", "");
            //不存在时间或者时间已经过去了14天
            if (TextUtils.isEmpty(dateTime) || (!TextUtils.isEmpty(dateTime) && TimeUtils.getDifferentDays(dateTime) > 14)) {
                if (notificationTipDialog == null) {
                    notificationTipDialog = new NotificationTipDialog();
                    notificationTipDialog.setCallback(new NotificationTipDialog.NotificationTipCallback() {
                        @Override
                        public void onDismissed() {
                            setOpenSysNotificationShowing(false);
                        }
                    });
                }
                notificationTipDialog.show(this);
                setOpenSysNotificationShowing(true);
            }
        }
    }

    /**
     * False when the tip dialog has never been built.
     */
    private boolean isOpenSysNoficationShowing() {
        return notificationTipDialog == null ? false : notificationTipDialog.isDialogShowing();
    }

    /**
     * 服务端控制显示隐私政策通知
     */
    public void showPrivacyPolicyDialogIfNeed() {
        Functions.Log("MainScreen", "showPrivacyPolicyDialogIfNeed");
        if (isFinishing()) {
            return;
        }

        if (isAdvert152Showing()) {
            Functions.Log("MainScreen", "isAdvert152Showing true");
            return;
        }

        if (SelfSelectedStockManager.getInstance().isStockDialogShowing()) {
            Functions.Log("MainScreen", "isSelfStockSYNCShowing true");
            return;
        }

        if (PrivacyUtil.haveReported()) {//判断事件信息是否已上报
            Functions.Log("MainScreen", "PrivacyUtil.haveReported true");
            if (util != null) {
                util.release();
            }
            return;
        }
        if (util == null) {
            util = new PrivacyUtil(this);
        }
        //是否已隐私申明
        if (PrivacyUtil.haveShown()) {
            Functions.Log("MainScreen", "PrivacyUtil.haveShown true");
            util.readLocalAndReport();
            return;
        }

        if (!canShowDialog()) {
            Functions.Log("MainScreen", "canShowDialog false");
            return;
        }

        if (TextUtils.isEmpty(util.getContent())) {
            Functions.Log("MainScreen", "content isEmpty,loadFromServer");
            util.loadFromServerDelay();
        } else {
            Functions.Log("MainScreen", "show privacyDialog");
            //先显示隐私弹窗，确认后再显示隐私推送弹窗
            showPushMessageDialog(false);
            if (privacyDialog == null) {
                privacyDialog = new PrivacyDialog(this);
            }
        }
    }

    /**
     * Relies on util having been created by showPrivacyPolicyDialogIfNeed, which happens before
     * the privacy dialog is built.
     */
    @Override
    public String getContent() {
        return util.getContent();
    }

    /**
     * Always lets the push-message dialog show again. A type of 0 or more is saved as the user's
     * choice and the helper is released; a negative type changes nothing else.
     */
    @Override
    public void onDismiss(PrivacyDialog dialog, int type) {
        //此处应该显示PushMessage的弹窗
        showPushMessageDialog(true);
        if (type >= 0) {
            util.saveShown(type);
            util.release();
        }
    }

    /**
     * An advert dialog may show only when the audio popup, update dialog, privacy dialog and
     * notification tip are all closed.
     */
    public boolean isCanAdvertDialogShow() {
        return !isFMPopWindowShowing() &&
                !isUpdateWindowShowing() &&
                !isPrivacyDialogShowing() && !isOpenSysNoficationShowing();
    }

    public boolean isPrivacyDialogShowing() {
        return privacyDialog != null && privacyDialog.isShowing();
    }

    /**
     * 是否在主页自选tab的settingTab有弹窗显示
     */
    private boolean isAdvert152Showing() {
        BaseFragment mainFragment = (BaseFragment) mMainContainer.getCurrentFragment();
        if (mainFragment == null) {
            return false;
        }
        if (mainFragment != null && mainFragment instanceof SelfTabFragment) {
            SelfTabFragment selfTabFragment = (SelfTabFragment) mainFragment;
            BaseFragment settingTabFragment = (BaseFragment) selfTabFragment.getCurrentFrament();
            if (settingTabFragment == null) {
                return false;
            }
            if (settingTabFragment != null && settingTabFragment instanceof HomeViewFragment) {
                HomeViewFragment homeViewFragment = (HomeViewFragment) selfTabFragment.getCurrentFrament();
                return homeViewFragment.isDialogShowing();
            }
        }
        return false;
    }

    /**
     *
     * @return privacyDialog
     */
    public PrivacyDialog getPrivacyDialog() {
        return privacyDialog;
    }

    /**
     * Starts true and is cleared on the first call, so location statistics are reported once per
     * instance.
     */
    private boolean isRequestLocation = true;

    /**
     * Only reports, and never requests, the permission. On M and later, a granted fine-location
     * permission sends event 21473 and enables location, while a missing one sends 21474. Earlier
     * versions count as granted.
     */
    private void requestLocation() {
        if (!isRequestLocation) {
            return;
        }
        isRequestLocation = false;
        //授权与静默授权埋点
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {//已授权
                Functions.statisticsUserAction("", 21473);
                AppSettings2.getInstance().setLocationEnabled(true);
            } else {//未授权
                Functions.statisticsUserAction("", 21474);
            }
        } else {
            Functions.statisticsUserAction("", 21473);
            AppSettings2.getInstance().setLocationEnabled(true);

        }
    }

}
