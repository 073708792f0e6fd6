/*
 * Shows a push-notification settings screen whose switch images mirror boolean flags held by
 * AppSettings2. init finds every view, registers the activity as the click listener for the header
 * and each toggle, and paints each switch on or off from its flag; the cloud strategy row is
 * removed when the user's right bit is clear. onClick flips the matching flag, swaps the image,
 * usually reports the change to SAFunctions, and then calls
 * UserDataStorageManager.dataStoragePush. The self-stock warning switch needs a logged-in user:
 * otherwise a dialog offers LoginMainScreen, and onResume repaints that switch on return. onStop
 * calls saveSettings on AppSettings2.
 */
package com.android.dazhihui.ui.screen.stock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.R;
import com.android.dazhihui.UserManager;
import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.ui.model.stock.UserDataStorageManager;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.DzhHeader;
import com.android.dazhihui.util.SAFunctions;
import com.android.dazhihui.util.Util;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Acts as its own click listener for every toggle and as the header's button listener and title
 * provider, so all of these callbacks land in the methods of this class.
 */
public class MessageCenterSettingScreen extends BaseActivity implements View.OnClickListener, DzhHeader.OnHeaderButtonClickListener, DzhHeader.HeaderTitleProvider {
    /**
     * The cloud strategy row and its notice text are hidden together when the user's right bit is
     * clear; mCloudStrategyView is the switch image inside that row.
     */
    private View cloudStrategyNotice;
    private View cloudStrategyView;
    private ImageView mCloudStrategyView;
    /**
     * Holds the latest login prompt built by warnZiXuanAlertDialog; each call replaces it with a
     * new Dialog, and the button handlers dismiss whichever one is stored here.
     */
    private Dialog mDialog;
    private DzhHeader mDzhHeader;
    private ImageView mLotteryToggleView;
    private ImageView mPublicMessageToggleView;
    private ImageView mSelfStockToggleView;
    private ImageView mSelfStockWarnToggleView;
    private ImageView mWarnStockToggleView;
    private RelativeLayout rlZhibiao;
    private RelativeLayout rlZhibiaoBoduanwang;
    private RelativeLayout rlZhibiaoDxinhao;
    private RelativeLayout rlZhibiaoJiuzhuan;
    private RelativeLayout rlZhibiaoShuangtu;
    private TextView tvZhibiaoBoduanwangNotice;
    private TextView tvZhibiaoDxinhaoNotice;
    private TextView tvZhibiaoJiuzhuanNotice;
    private TextView tvZhibiaoNotice;
    private TextView tvZhibiaoShuangtuNotice;
    private ImageView zhibiaoImage;
    private ImageView zhibiaoImageBoduanwang;
    private ImageView zhibiaoImageDxinhao;
    private ImageView zhibiaoImageJiuzhuan;
    private ImageView zhibiaoImageShuangtu;
    /**
     * Each of the five zhibiao toggles maps to its own AppSettings2 flag; the rows, images and
     * notice texts beside them are only looked up in init.
     */
    private ImageView zhibiaoToggle;
    private ImageView zhibiaoToggleBoduanwang;
    private ImageView zhibiaoToggleDxinhao;
    private ImageView zhibiaoToggleJiuzhuan;
    private ImageView zhibiaoToggleShuangtu;
    /**
     * Fetched once when the activity object is built; onStop and the self-stock warning branch
     * call AppSettings2.getInstance() again instead of using this field.
     */
    private AppSettings2 mSettingMgr = AppSettings2.getInstance();

    @Override
    protected void init(Bundle savedInstanceState) {
        // The content view must be set before any findViewById call below, or every lookup would
        // return null and the listener calls that follow would fail.
        setContentView(R.layout.message_center_setting);
        this.mDzhHeader = (DzhHeader) findViewById(R.id.title);
        this.mSelfStockToggleView = (ImageView) findViewById(R.id.setting_self_stock_toggle);
        this.mWarnStockToggleView = (ImageView) findViewById(R.id.setting_warn_stock_toggle);
        this.mPublicMessageToggleView = (ImageView) findViewById(R.id.setting_public_message_toggle);
        this.mLotteryToggleView = (ImageView) findViewById(R.id.setting_lottery_toggle);
        this.mSelfStockWarnToggleView = (ImageView) findViewById(R.id.setting_warn_zixuan_toggle);
        this.mCloudStrategyView = (ImageView) findViewById(R.id.setting_cloud_strategy_toggle);
        this.cloudStrategyView = findViewById(R.id.rl_cloud_strategy);
        this.cloudStrategyNotice = findViewById(R.id.tv_cloud_strategy_notice);
        this.rlZhibiao = (RelativeLayout) findViewById(R.id.rl_zhibiao);
        this.zhibiaoImage = (ImageView) findViewById(R.id.zhibiao_image);
        this.zhibiaoToggle = (ImageView) findViewById(R.id.zhibiao_toggle);
        this.tvZhibiaoNotice = (TextView) findViewById(R.id.tv_zhibiao_notice);
        this.rlZhibiaoJiuzhuan = (RelativeLayout) findViewById(R.id.rl_zhibiao_jiuzhuan);
        this.zhibiaoImageJiuzhuan = (ImageView) findViewById(R.id.zhibiao_image_jiuzhuan);
        this.zhibiaoToggleJiuzhuan = (ImageView) findViewById(R.id.zhibiao_toggle_jiuzhuan);
        this.tvZhibiaoJiuzhuanNotice = (TextView) findViewById(R.id.tv_zhibiao_jiuzhuan_notice);
        this.rlZhibiaoShuangtu = (RelativeLayout) findViewById(R.id.rl_zhibiao_shuangtu);
        this.zhibiaoImageShuangtu = (ImageView) findViewById(R.id.zhibiao_image_shuangtu);
        this.zhibiaoToggleShuangtu = (ImageView) findViewById(R.id.zhibiao_toggle_shuangtu);
        this.tvZhibiaoShuangtuNotice = (TextView) findViewById(R.id.tv_zhibiao_shuangtu_notice);
        this.rlZhibiaoDxinhao = (RelativeLayout) findViewById(R.id.rl_zhibiao_dxinhao);
        this.zhibiaoImageDxinhao = (ImageView) findViewById(R.id.zhibiao_image_dxinhao);
        this.zhibiaoToggleDxinhao = (ImageView) findViewById(R.id.zhibiao_toggle_dxinhao);
        this.tvZhibiaoDxinhaoNotice = (TextView) findViewById(R.id.tv_zhibiao_dxinhao_notice);
        this.rlZhibiaoBoduanwang = (RelativeLayout) findViewById(R.id.rl_zhibiao_boduanwang);
        this.zhibiaoImageBoduanwang = (ImageView) findViewById(R.id.zhibiao_image_boduanwang);
        this.zhibiaoToggleBoduanwang = (ImageView) findViewById(R.id.zhibiao_toggle_boduanwang);
        this.tvZhibiaoBoduanwangNotice = (TextView) findViewById(R.id.tv_zhibiao_boduanwang_notice);
        // The activity is handed to the header both in create and as the button listener, so
        // header button clicks arrive in OnChildClick.
        this.mDzhHeader.create(this, this);
        this.mDzhHeader.setOnHeaderButtonClickListener(this);
        this.mSelfStockToggleView.setOnClickListener(this);
        this.mWarnStockToggleView.setOnClickListener(this);
        this.mPublicMessageToggleView.setOnClickListener(this);
        this.mLotteryToggleView.setOnClickListener(this);
        this.mSelfStockWarnToggleView.setOnClickListener(this);
        this.mCloudStrategyView.setOnClickListener(this);
        this.zhibiaoToggle.setOnClickListener(this);
        this.zhibiaoToggleJiuzhuan.setOnClickListener(this);
        this.zhibiaoToggleShuangtu.setOnClickListener(this);
        this.zhibiaoToggleDxinhao.setOnClickListener(this);
        this.zhibiaoToggleBoduanwang.setOnClickListener(this);
        // Each switch is painted from its stored flag at start-up; the image is only a display,
        // and onClick reads the flag, not the image, to decide which way to flip.
        if (this.mSettingMgr.isSelfStockPushOn()) {
            this.mSelfStockToggleView.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.mSelfStockToggleView.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.mSettingMgr.isStockWarnPushOn()) {
            this.mWarnStockToggleView.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.mWarnStockToggleView.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.mSettingMgr.isPublicMessagePushOn()) {
            this.mPublicMessageToggleView.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.mPublicMessageToggleView.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.mSettingMgr.isLotteryPushOn()) {
            this.mLotteryToggleView.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.mLotteryToggleView.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.mSettingMgr.isCloudStrategyPushOn()) {
            this.mCloudStrategyView.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.mCloudStrategyView.setImageResource(R.drawable.setting_switch_off);
        }
        // bit 24 of the user's limit rights unlocks the cloud strategy setting
        boolean isOnMobieRight = ((UserManager.getInstance().getLimitRight() >>> 24) & 1) == 1;
        if (!isOnMobieRight) {
            // Without the right bit, both the row and its notice are removed from the layout
            // rather than just hidden.
            this.cloudStrategyView.setVisibility(View.GONE);
            this.cloudStrategyNotice.setVisibility(View.GONE);
        }
        // The first check paints the switch from the flag alone; the second check right after it
        // also needs a logged-in user and overwrites the image, so a logged-out user always sees
        // this switch off even when the stored flag is true.
        if (this.mSettingMgr.isSelfStockWarnPushOn()) {
            this.mSelfStockWarnToggleView.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.mSelfStockWarnToggleView.setImageResource(R.drawable.setting_switch_off);
        }
        if (this.mSettingMgr.isSelfStockWarnPushOn() && UserManager.getInstance().isLogin()) {
            this.mSelfStockWarnToggleView.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.mSelfStockWarnToggleView.setImageResource(R.drawable.setting_switch_off);
        }
        // Same on/off painting for the five zhibiao switches in ternary form; for example,
        // isZhibiaoJiuzhuanPushOn() returning true puts setting_switch_on on
        // zhibiaoToggleJiuzhuan.
        this.zhibiaoToggle.setImageResource(this.mSettingMgr.isZhibiaoPushOn() ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
        this.zhibiaoToggleJiuzhuan.setImageResource(this.mSettingMgr.isZhibiaoJiuzhuanPushOn() ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
        this.zhibiaoToggleShuangtu.setImageResource(this.mSettingMgr.isZhibiaoShuangtuPushOn() ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
        this.zhibiaoToggleDxinhao.setImageResource(this.mSettingMgr.isZhibiaoDxinhaoPushOn() ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
        this.zhibiaoToggleBoduanwang.setImageResource(this.mSettingMgr.isZhibiaoBoduanwangPushOn() ? R.drawable.setting_switch_on : R.drawable.setting_switch_off);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints only the self-stock warning switch, because login state can change while the
        // screen is away, for example after the dialog opens LoginMainScreen and the user returns
        // signed in.
        if (this.mSettingMgr.isSelfStockWarnPushOn() && UserManager.getInstance().isLogin()) {
            this.mSelfStockWarnToggleView.setImageResource(R.drawable.setting_switch_on);
        } else {
            this.mSelfStockWarnToggleView.setImageResource(R.drawable.setting_switch_off);
        }
    }

    @Override
    protected void onStop() {
        // Calls saveSettings on every stop, after any toggles made while the screen was visible,
        // and before handing on to the base class.
        AppSettings2.getInstance().saveSettings();
        super.onStop();
    }

    @Override
    public boolean OnChildClick(View v) {
        // Every header button must carry an Integer tag; a view with no tag would throw when
        // unboxed. Tag 0 closes the screen; any other tag does nothing but is still reported as
        // handled by returning true.
        Integer tag = (Integer) v.getTag();
        switch (tag.intValue()) {
            case 0:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void createTitleObj(Context context, DzhHeader.TitleObj titleObj) {
        // Style 40 is passed to the header as is; the title text comes from the push_setting
        // string resource.
        titleObj.style = 40;
        titleObj.title = getString(R.string.push_setting);
    }

    /**
     * Does nothing; the title set in createTitleObj is not updated afterwards.
     */
    @Override
    public void getTitle(DzhHeader header) {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click is reported to the analytics helper before any branch runs, including the
        // early return for a logged-out user.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only one branch runs, chosen by view identity; each branch reads the current flag,
        // writes its opposite, swaps the image to match and in most cases reports the new state
        // with a category label and an open or close label.
        if (v == this.mSelfStockWarnToggleView) {
            // Logged-out users get the login dialog and return before the flag changes and before
            // dataStoragePush at the end of this method.
            if (!UserManager.getInstance().isLogin()) {
                warnZiXuanAlertDialog();
                return;
            }
            if (this.mSettingMgr.isSelfStockWarnPushOn()) {
                this.mSettingMgr.setSelfStockWarnPushOn(false);
                this.mSelfStockWarnToggleView.setImageResource(R.drawable.setting_switch_off);
                // Besides the boolean flag, a numeric status is kept: 0 when switching off, 1 when
                // switching on.
                AppSettings2.getInstance().setSelfStockWarnStatus(0);
                SAFunctions.getInstance().statisticsNotificationChange("自选股预警", "关闭通知消息");
            } else {
                this.mSettingMgr.setSelfStockWarnPushOn(true);
                this.mSelfStockWarnToggleView.setImageResource(R.drawable.setting_switch_on);
                AppSettings2.getInstance().setSelfStockWarnStatus(1);
                SAFunctions.getInstance().statisticsNotificationChange("自选股预警", "打开通知消息");
            }
        } else if (v == this.mSelfStockToggleView) {
            if (this.mSettingMgr.isSelfStockPushOn()) {
                this.mSettingMgr.setSelfStockPushOn(false);
                this.mSelfStockToggleView.setImageResource(R.drawable.setting_switch_off);
                SAFunctions.getInstance().statisticsNotificationChange("自选股信息", "关闭通知消息");
            } else {
                this.mSettingMgr.setSelfStockPushOn(true);
                this.mSelfStockToggleView.setImageResource(R.drawable.setting_switch_on);
                SAFunctions.getInstance().statisticsNotificationChange("自选股信息", "打开通知消息");
            }
        } else if (v == this.mWarnStockToggleView) {
            if (this.mSettingMgr.isStockWarnPushOn()) {
                this.mSettingMgr.setStockWarnPushOn(false);
                this.mWarnStockToggleView.setImageResource(R.drawable.setting_switch_off);
                SAFunctions.getInstance().statisticsNotificationChange("股票预警", "关闭通知消息");
            } else {
                this.mSettingMgr.setStockWarnPushOn(true);
                this.mWarnStockToggleView.setImageResource(R.drawable.setting_switch_on);
                SAFunctions.getInstance().statisticsNotificationChange("股票预警", "打开通知消息");
            }
        } else if (v == this.mPublicMessageToggleView) {
            if (this.mSettingMgr.isPublicMessagePushOn()) {
                this.mSettingMgr.setPublicMessagePushOn(false);
                this.mPublicMessageToggleView.setImageResource(R.drawable.setting_switch_off);
                SAFunctions.getInstance().statisticsNotificationChange("公共消息", "关闭通知消息");
                // The public message switch also reports through a second news-notification call
                // with its own on or off label.
                SAFunctions.getInstance().statisticsNewsNotification("关闭");
            } else {
                this.mSettingMgr.setPublicMessagePushOn(true);
                this.mPublicMessageToggleView.setImageResource(R.drawable.setting_switch_on);
                SAFunctions.getInstance().statisticsNotificationChange("公共消息", "打开通知消息");
                SAFunctions.getInstance().statisticsNewsNotification("开启");
            }
            // Re-registers the push token after the public message switch flips. An empty EMUI
            // version string sends the check to MIUI, where the MIUI token is used; otherwise the
            // EMUI token is used. In each case an empty token skips registration.
            if (TextUtils.isEmpty(Util.getEmuiVersion())) {
                if (Util.isMIUI() && !TextUtils.isEmpty(HuiXinLoginManager.miuiPushToken)) {
                    AppSettings2.getInstance().registerPushToken(HuiXinLoginManager.miuiPushToken, NetworkConfig.MIUI_PUSH, false);
                }
            } else if (!TextUtils.isEmpty(HuiXinLoginManager.emuiPushToken)) {
                AppSettings2.getInstance().registerPushToken(HuiXinLoginManager.emuiPushToken, NetworkConfig.EMUI_PUSH, false);
            }
        } else if (v == this.mLotteryToggleView) {
            // The lottery switch and the four zhibiao sub-switches below change their flag and
            // image without any analytics call.
            if (this.mSettingMgr.isLotteryPushOn()) {
                this.mSettingMgr.setLotteryPushOn(false);
                this.mLotteryToggleView.setImageResource(R.drawable.setting_switch_off);
            } else {
                this.mSettingMgr.setLotteryPushOn(true);
                this.mLotteryToggleView.setImageResource(R.drawable.setting_switch_on);
            }
        } else if (v == this.mCloudStrategyView) {
            // Only clickable when init left the row visible; for example a limit right of
            // 0x01000000 shifted right by 24 gives 1 and keeps the row, while 0x00FFFFFF gives 0
            // and removes it.
            if (this.mSettingMgr.isCloudStrategyPushOn()) {
                this.mSettingMgr.setCloudStrategyPushOn(false);
                this.mCloudStrategyView.setImageResource(R.drawable.setting_switch_off);
                SAFunctions.getInstance().statisticsNotificationChange("优选大师", "关闭通知消息");
            } else {
                this.mSettingMgr.setCloudStrategyPushOn(true);
                this.mCloudStrategyView.setImageResource(R.drawable.setting_switch_on);
                SAFunctions.getInstance().statisticsNotificationChange("优选大师", "打开通知消息");
            }
        } else if (v == this.zhibiaoToggle) {
            if (this.mSettingMgr.isZhibiaoPushOn()) {
                this.mSettingMgr.setZhibiaoPushOn(false);
                this.zhibiaoToggle.setImageResource(R.drawable.setting_switch_off);
                SAFunctions.getInstance().statisticsNotificationChange("指标消息", "关闭通知消息");
            } else {
                this.mSettingMgr.setZhibiaoPushOn(true);
                this.zhibiaoToggle.setImageResource(R.drawable.setting_switch_on);
                SAFunctions.getInstance().statisticsNotificationChange("指标消息", "打开通知消息");
            }
        } else if (v == this.zhibiaoToggleJiuzhuan) {
            if (this.mSettingMgr.isZhibiaoJiuzhuanPushOn()) {
                this.mSettingMgr.setZhibiaoJiuzhuanPushOn(false);
                this.zhibiaoToggleJiuzhuan.setImageResource(R.drawable.setting_switch_off);
            } else {
                this.mSettingMgr.setZhibiaoJiuzhuanPushOn(true);
                this.zhibiaoToggleJiuzhuan.setImageResource(R.drawable.setting_switch_on);
            }
        } else if (v == this.zhibiaoToggleShuangtu) {
            if (this.mSettingMgr.isZhibiaoShuangtuPushOn()) {
                this.mSettingMgr.setZhibiaoShuangtuPushOn(false);
                this.zhibiaoToggleShuangtu.setImageResource(R.drawable.setting_switch_off);
            } else {
                this.mSettingMgr.setZhibiaoShuangtuPushOn(true);
                this.zhibiaoToggleShuangtu.setImageResource(R.drawable.setting_switch_on);
            }
        } else if (v == this.zhibiaoToggleDxinhao) {
            if (this.mSettingMgr.isZhibiaoDxinhaoPushOn()) {
                this.mSettingMgr.setZhibiaoDxinhaoPushOn(false);
                this.zhibiaoToggleDxinhao.setImageResource(R.drawable.setting_switch_off);
            } else {
                this.mSettingMgr.setZhibiaoDxinhaoPushOn(true);
                this.zhibiaoToggleDxinhao.setImageResource(R.drawable.setting_switch_on);
            }
        } else if (v == this.zhibiaoToggleBoduanwang) {
            if (this.mSettingMgr.isZhibiaoBoduanwangPushOn()) {
                this.mSettingMgr.setZhibiaoBoduanwangPushOn(false);
                this.zhibiaoToggleBoduanwang.setImageResource(R.drawable.setting_switch_off);
            } else {
                this.mSettingMgr.setZhibiaoBoduanwangPushOn(true);
                this.zhibiaoToggleBoduanwang.setImageResource(R.drawable.setting_switch_on);
            }
        }
        // Runs once after whichever branch handled the click; only the logged-out early return
        // skips it.
        UserDataStorageManager.getInstance().dataStoragePush();
    }

    /**
     * Builds a fresh dialog on each call and stores it in mDialog so the anonymous button
     * listeners can dismiss it through the outer instance.
     */
    public void warnZiXuanAlertDialog() {
        this.mDialog = new Dialog(this, R.style.dialog_zixuan_warn);
        this.mDialog.setContentView(R.layout.warn_zixuan_dialog);
        Button exitCancel = (Button) this.mDialog.findViewById(R.id.btn_exit_cancel);
        Button exitLogin = (Button) this.mDialog.findViewById(R.id.btn_exit_login);
        exitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MessageCenterSettingScreen.this.mDialog.dismiss();
            }
        });
        exitLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                MessageCenterSettingScreen.this.mDialog.dismiss();
                // The extra marks where the login came from. After login, onResume repaints the
                // warning switch, but the flag itself is not flipped here, so the user still has
                // to tap the switch.
                Intent intent = new Intent(MessageCenterSettingScreen.this, LoginMainScreen.class);
                intent.putExtra("REGISTER_FROM_TYPE", "FROM_STOCK");
                MessageCenterSettingScreen.this.startActivity(intent);
            }
        });
        this.mDialog.show();
    }

    @Override
    protected void changeLookFace(ColorScheme colorScheme) {
        // The base class handles the scheme first; then BLACK and WHITE are forwarded to the
        // header, skipped when the header is not yet assigned, and a null or other scheme changes
        // nothing more here.
        super.changeLookFace(colorScheme);
        if (colorScheme != null) {
            switch (colorScheme) {
                case BLACK:
                    if (this.mDzhHeader != null) {
                        this.mDzhHeader.changeLookFace(colorScheme);
                        break;
                    }
                    break;
                case WHITE:
                    if (this.mDzhHeader != null) {
                        this.mDzhHeader.changeLookFace(colorScheme);
                        break;
                    }
                    break;
            }
        }
    }
}
