/*
 * Shows a one-time guide screen where the user picks new-user or old-user mode and is then sent on
 * to MainScreen. onCreate stores display metrics and loads settings, binds the two choice views,
 * loads the menu configs, sends a push token, requests a secret, and queues chart-container setup
 * on the UI thread. A click stores the experience flags, marks the guide as shown, works out the
 * starting tab and menu choice, and launches MainScreen with that tab in the extras before
 * finishing. Back instead marks the guide finished and exits the whole app.
 */
package com.android.dazhihui.ui.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.CommandManager;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.storage.database.MarketDataBase;
import com.android.dazhihui.ui.model.stock.FaXianMenuManager;
import com.android.dazhihui.ui.model.stock.GGTConfigManager;
import com.android.dazhihui.ui.model.stock.GlobalConfigManager;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.MenuManager;
import com.android.dazhihui.ui.screen.stock.MainScreen;
import com.android.dazhihui.ui.widget.stockchart.StockChartPager;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Util;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

public class GuidePagesScreen extends BaseActivity implements View.OnClickListener {

    private AppSettings2 mSettingMgr = AppSettings2.getInstance();
    private View new_user;
    private View old_user;
    private MarketDataBase marketDb;
    /**
     * Built together with the activity so that myInit can post this same runnable; it refers to
     * the activity only weakly.
     */
    private InitContainerTask initContainerRunnable = new InitContainerTask(this);

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initSetting runs before setContentView, so density, screen size and loaded settings are
        // in place before the layout and the menu configs are loaded.
        initSetting();
        setContentView(R.layout.guide_pages_layout);
        new_user = findViewById(R.id.new_user);
        old_user = findViewById(R.id.old_user);
        new_user.setOnClickListener(this);
        old_user.setOnClickListener(this);
        marketDb = MarketDataBase.getInstance();
        // myInit has to come after the findViewById calls because it posts onto new_user.
        myInit();
    }

    private void initSetting() {
        mSettingMgr.setAppRunning(true);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mSettingMgr.setDensity(dm.density);
        // Width is always the shorter side and height the longer, so the stored size ignores
        // orientation. For example, a 1920x1080 landscape display stores width 1080 and height
        // 1920.
        mSettingMgr.setScreenWidth((dm.widthPixels <= dm.heightPixels) ? dm.widthPixels : dm.heightPixels);
        mSettingMgr.setScreenHeight((dm.widthPixels <= dm.heightPixels) ? dm.heightPixels : dm.widthPixels);
        AppSettings2.getInstance().load((Context) this);
    }

    @Override
    public void showScreenShotWindow(String fileName) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v == new_user) {
            Functions.statisticsUserAction("", 21261);
            // New users get both experience flags set to false and old users get both set to true.
            // In either case changeScreen then leaves this screen.
            AppPreferences.getInstance().putBoolean("HAS_EXPERIENCE_KEY", "HAS_EXPERIENCE_KEY", false);
            AppPreferences.getInstance().putBoolean("HAS_EXPERIENCE_NEW_KEY", "HAS_EXPERIENCE_NEW_KEY", false);
            changeScreen();
        } else if (v == old_user) {
            Functions.statisticsUserAction("", 21262);
            AppPreferences.getInstance().putBoolean("HAS_EXPERIENCE_KEY", "HAS_EXPERIENCE_KEY", true);
            AppPreferences.getInstance().putBoolean("HAS_EXPERIENCE_NEW_KEY", "HAS_EXPERIENCE_NEW_KEY", true);
            changeScreen();
        }
    }

    private void initContainer() {
        StockChartPager.initContainer();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never returns to an earlier screen. It marks the guide
        // finished and exits the app.
        AppSettings2.getInstance().setGuideFinished(true);
        DzhApplication.getAppInstance().onExitApp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void myInit() {
        MenuManager.getInstance().loadMenuConfig(this);
        FaXianMenuManager.getInstance().loadMenuConfig(this);
        LeftMenuConfigManager.getInstace().loadLeftMenuConfig(true);
        GlobalConfigManager.getInstace().loadGlobalMenuConfig();
        GGTConfigManager.getInstace().loadGGTMenuConfig();
        sendToken();
        CommandManager.getInstance().requestSecret();
        // Posting defers chart-container setup until the UI thread's message queue reaches it,
        // which is after onCreate has returned.
        new_user.post(initContainerRunnable);
    }

    /**
     * Holds the screen through a WeakReference so that a queued run does not keep the activity
     * alive. Setup is skipped if the activity has been collected or is finishing.
     */
    private static class InitContainerTask implements Runnable {
        private WeakReference<GuidePagesScreen> screenRef;

        public InitContainerTask(GuidePagesScreen screen) {
            screenRef = new WeakReference<GuidePagesScreen>(screen);
        }

        @Override
        public void run() {
            GuidePagesScreen screen = screenRef.get();
            if (screen != null && !screen.isFinishing()) {
                screen.initContainer();
            }
        }
    }

    private void sendToken() {
        //华为(EMUI)设备，发送华为推送token
        if (!TextUtils.isEmpty(Util.getEmuiVersion())) {
            if (!TextUtils.isEmpty(HuiXinLoginManager.emuiPushToken)) {
                AppSettings2.getInstance().sendPushToken(HuiXinLoginManager.emuiPushToken, NetworkConfig.EMUI_PUSH_TYPE, true);
            }
            return;
        }

        //非华为设备时，小米(MIUI)设备发送小米推送token
        if (Util.isMIUI()) {
            if (!TextUtils.isEmpty(HuiXinLoginManager.miuiPushToken)) {
                AppSettings2.getInstance().sendPushToken(HuiXinLoginManager.miuiPushToken, NetworkConfig.MIUI_PUSH_TYPE, true);
            }
        }
    }

    private void changeScreen() {
        AppPreferences.getInstance().putBoolean("GUIDE_PAGES_KEY", "GUIDE_PAGES_KEY", true);
        Intent intent = new Intent(this, MainScreen.class);
        String first_choice = "";
        String second_choice = "";
        // A position of zero or less means no start tab is configured. In that case it falls back
        // to tab 2 when the alternate home tab is enabled, otherwise tab 1, and saves first choice
        // "0". Any other position is used as given, with first choice "1". For example, position 3
        // saves ("1","2") and passes tab index 2.
        int menutab_index = LeftMenuConfigManager.getInstace().getInitTabPosition();
        if (menutab_index <= 0) {
            if (AppSettings2.getInstance().isAlternateHomeTab()) {
                menutab_index = 2;
            } else {
                menutab_index = 1;
            }
            first_choice = 0 + "";
            second_choice = (menutab_index - 1) + "";
        } else {
            first_choice = 1 + "";
            second_choice = (menutab_index - 1) + "";
        }
        AppSettings2.getInstance().saveMenuChoice(first_choice, second_choice);
        // menutab_index is at least 1 at this point, so the tab index passed is never negative.
        // Frame and sub-frame are passed as -1, so those extras are left out.
        putPageData(intent, menutab_index - 1, -1, -1);
        this.startActivity(intent);
        if (!mSettingMgr.isGuideFinished()) {
            mSettingMgr.setGuideFinished(true);
        }
        finish();
    }

    private void putPageData(Intent intent, int menuTabIndex, int frameIndex, int subFrameIndex) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_guide_page_screen", true);
        // A negative index leaves its key out of the bundle, so MainScreen receives only the
        // values that were actually set.
        if (menuTabIndex >= 0) {
            bundle.putInt("TAB_ID", TabFragmentHolder.getTabCode(menuTabIndex));
        }
        if (frameIndex >= 0) {
            bundle.putInt("fragment_index", frameIndex);
        }
        if (subFrameIndex >= 0) {
            bundle.putInt("fragment_sub_index", subFrameIndex);
        }
        intent.putExtras(bundle);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this activity, including the one to MainScreen, first sets
        // FLAG_FORCE_NOT_FULLSCREEN on this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.startActivity(intent);
    }
}
