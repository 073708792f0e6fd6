/*
 * Shows a full-screen splash advert (slot 109) when the app comes back from the background, then
 * closes itself and may open MainScreen on a configured tab. The static methods setAppBackground
 * and setAppForeground share backgroundDate, waitTime and waitDefTabTime. On return they either
 * start this activity, jump straight to the default tab, or do nothing. Inside the activity,
 * onCreate picks the advert source in processAdv109, which can be RTB, the stored DZH list or an
 * SSP request. The image bytes come from DzhLruCache or the network and reach showAdvert, which
 * renders them, wires the click, skip and countdown views, and sets screenDelay. ChangeScreenTask,
 * posted on mViewFlipper after screenDelay, runs changeScreen to leave.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.LeftMenuConfigManager;
import com.android.dazhihui.ui.model.stock.RTBAdvertResultVo;
import com.android.dazhihui.ui.model.stock.market.LeftMenuConfigVo;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.screen.TabFragmentHolder;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.BaseDialog;
import com.android.dazhihui.ui.widget.adv.AdAction;
import com.android.dazhihui.ui.widget.adv.RtbAdvertLoader;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspPostRequest;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

import pl.droidsonroids.gif.GifDrawable;

public class AppRestoreAdvertScreen extends BaseActivity {

    /**
     * 是否切换到配置的TAB，被页面通知从后台返回前台时不切换
     */
    private static boolean ischangeScreen = true;

    /**
     * Delays are in milliseconds; this one is set in onCreate and again whenever an advert is
     * shown.
     */
    public static final int DEFAULT_SCREEN_DELAY = 3000;
    /**
     * Used when the advert's closetype is not "0", so the skip button is visible for this long.
     */
    public static final int SKIP_DELAY = 5000;
    public static final int NOT_SKIP_DELAY = 3000;
    /**
     * Makes the pending ChangeScreenTask fire at once, used when there is no advert to show or
     * loading failed.
     */
    public static final int MIN_SCREEN_DELAY = 0;
    /**
     * Used for skippable SSP items when the left-menu header gives no positive kjSeconds.
     */
    public static final int SSP_SKIP_DELAY = 4000;

    /**
     * Static, so onCreate resets it; every later change takes effect only at the next switchScreen
     * call.
     */
    private static int screenDelay = DEFAULT_SCREEN_DELAY;

    private AdvertisementController mAdvCtr = AdvertisementController.getInstance();

    private ViewFlipper mViewFlipper;
    private View skipNext;
    /**
     * Seconds left on the countdown label; changeTimeRunnable decrements it.
     */
    private int time;
    private TextView skipTime;
    private AutofitImageView mAdvertView;
    /**
     * Set in onDestroy; the asynchronous image and advert callbacks check it and return instead of
     * touching views.
     */
    private boolean mDestory = false;
    /**
     * Holds only a weak reference to this activity, so a task still queued on the flipper does not
     * keep the activity reachable.
     */
    private ChangeScreenTask mChangeScreen = new ChangeScreenTask(this);
    /**
     * 开屏广告是后台切到前台的时长，默认30min
     */
    private static int waitTime = 30 * 60 * 1000;
    /**
     * 等待默认TAB的时间
     */
    private static int waitDefTabTime = 30 * 60 * 1000;
    /**
     * APp从后台切到返回的时间节点，作为判断开屏广告和默认跳转TAB的衡量基准
     */
    public static Date backgroundDate;

    private ImageView adlogo;
    /**
     * The image URL of the advert being shown, attached to every click and exposure statistic.
     */
    private String currentImgUrl;
    /**
     * Position of the last touch-down on the advert, passed to SSPManager.onAdvertClick with the
     * view size.
     */
    private int downX;
    private int downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.init_layout);
        mViewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        skipNext = findViewById(R.id.skipNext);
        skipTime = (TextView) findViewById(R.id.skipTime);
        adlogo = (ImageView) findViewById(R.id.ad_logo);

        mAdvertView = (AutofitImageView) findViewById(R.id.ads);
        mDestory = false;
        // The listener returns false so the touch is not consumed and the click listener set in
        // showAdvert still fires.
        mAdvertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    Log.i("SSP_AD", "onTouch x:" + downX + ", y:" + downY);
                }
                return false;
            }
        });
        // The field is static and may still hold a previous instance's value, so it is reset
        // before the advert logic changes it.
        screenDelay = DEFAULT_SCREEN_DELAY;
        processAdv109();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreate, so the first timer uses the delay chosen synchronously in
        // processAdv109 (3000, or 0 with no advert data). Each later resume restarts the full
        // delay.
        switchScreen();
    }

    @Override
    public void onBackPressed() {
        // The pending task is dropped so it cannot run changeScreen a second time after this
        // immediate call.
        mViewFlipper.removeCallbacks(mChangeScreen);
        changeScreen();
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        mDestory = true;
        // Stops the countdown label; mChangeScreen only weakly references the activity.
        skipTime.removeCallbacks(changeTimeRunnable);
        super.onDestroy();
    }

    private void switchScreen() {
        // Removing first keeps at most one pending task, so each call restarts the timer instead
        // of adding another.
        mViewFlipper.removeCallbacks(mChangeScreen);
        mViewFlipper.postDelayed(mChangeScreen, screenDelay);
    }

    private void changeScreen() {
        if (ischangeScreen) {
            // The configured position is 1-based. For example, advertTabPosition 3 opens tab index
            // 2, while 0 gives -1 and goPage opens nothing.
            goPage(LeftMenuConfigManager.getInstace().getAdvertTabPosition() - 1, -1, -1);
        }
        // The jump flag set in setAppForeground is consumed here whether or not a tab was opened.
        LeftMenuConfigManager.getInstace().setJumpConfigTab(false);
        // Called from the timer, the skip button, back press and the SSP dialog listeners; each
        // path ends here.
        finish();
    }

    private static class ChangeScreenTask implements Runnable {
        private WeakReference<AppRestoreAdvertScreen> screenRef;

        ChangeScreenTask(AppRestoreAdvertScreen screen) {
            this.screenRef = new WeakReference<AppRestoreAdvertScreen>(screen);
        }

        @Override
        public void run() {
            AppRestoreAdvertScreen screen = screenRef.get();
            // Does nothing once the activity has been collected.
            if (screen != null) screen.changeScreen();
        }
    }


    /**
     * A negative index or subIndex leaves that extra out; changeScreen always passes -1 for both,
     * so only TAB_ID is sent.
     */
    private void goPage(int position, int index, int subIndex) {
        if (position >= 0) {
            Intent intent = new Intent(this, MainScreen.class);
            Bundle bundle = new Bundle();
            bundle.putInt("TAB_ID", TabFragmentHolder.getTabCode(position));
            if (index >= 0) {
                bundle.putInt("fragment_index", index);
            }
            if (subIndex >= 0) {
                bundle.putInt("fragment_sub_index", subIndex);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public static void setAppBackground(Context context) {
        boolean background = false;
        // Above API 14 every call counts as going to the background; on older versions the app's
        // foreground state is checked.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SSPManager.getInstance().onAppBackground();
            background = true;
        } else if (!Functions.isAppOnForeground(context)) {
            SSPManager.getInstance().onAppBackground();
            background = true;
        }
        if (background) {
            if (AppSettings2.getInstance().isRestoreAdvertEnabled()) {
                // The date is kept only while the restore advert setting is enabled; otherwise
                // null turns off both checks in setAppForeground.
                backgroundDate = new Date();
            } else {
                backgroundDate = null;
            }
        }
    }

    public static void setAppForeground(Context context) {
        //android后台返回前台时间校正
        changeBackgroundData(LinkageJumpUtil.getAppletHideTime(context));
        if (backgroundDate != null) {
            long time = new Date().getTime();
            long backTime = time - backgroundDate.getTime();
            // With waitTime 30 min and waitDefTabTime 10 min, a 40 min gap takes this branch and a
            // 20 min gap takes the tab-only branch. With both at their 30 min defaults, the second
            // branch is never reached.
            if (backTime > waitTime) {
                boolean canPush = false;
                AdvertisementController ctr = AdvertisementController.getInstance();
                AdvertVo.AdvHeader header = ctr.getAdvHeader(109);
                if (header != null) {
                    AdvertVo.DisplayType displayType = ctr.getDisplayType(header.dsp);
                    if (displayType == AdvertVo.DisplayType.DZH && ctr.getAdvertData(109, false) != null) {
                        //显示大智慧
                        canPush = true;
                    } else if (displayType == AdvertVo.DisplayType.HY_DSY || displayType == AdvertVo.DisplayType.SSP) {
                        //RTB
                        canPush = true;
                    }
                } else if (ctr.getAdvertData(109, false) != null) {
                    //显示默认
                    canPush = true;
                }

                if (canPush) {
                    boolean changeScreen = true;

                    // When the return to the foreground came from a new intent, the advert is
                    // still shown but the configured tab is not opened.
                    if (context instanceof BaseActivity && ((BaseActivity) context).isForegroundCallbackFromNewIntent()) {
                        changeScreen = false;
                        Functions.Log("AppRestoreAdvertScreen", "ignore \u540e\u53f0\u8fd4\u56de\u524d\u53f0\u5e7f\u544a\u663e\u793a\u540e\u5ffd\u7565\u9ed8\u8ba4\u914d\u7f6e\u8df3\u8f6c");
                    }
                    // Stored statically because the new activity reads it in changeScreen.
                    ischangeScreen = changeScreen;

                    if (changeScreen) {
                        LeftMenuConfigManager instance = LeftMenuConfigManager.getInstace();
                        int advertTabPosition = instance.getAdvertTabPosition();
                        // Only positions 1 to 5 enable the jump; changeScreen clears the flag
                        // again.
                        instance.setJumpConfigTab(advertTabPosition >= 1 && advertTabPosition <= 5);
                    }

                    Intent intent = new Intent();
                    intent.setClass(context, AppRestoreAdvertScreen.class);
                    context.startActivity(intent);
                }
            } else if (backTime > waitDefTabTime) {
                boolean changeScreen = true;
                if (context instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) context;
                    //被页面通知后，忽略默认开屏配置跳转
                    if (activity.isForegroundCallbackFromNewIntent()) {
                        changeScreen = false;
                        Functions.Log("AppRestoreAdvertScreen", "ignore \u540e\u53f0\u8fd4\u56de\u524d\u53f0\u5ffd\u7565\u9ed8\u8ba4\u914d\u7f6e\u8df3\u8f6c");
                    }
                }
                if (changeScreen) {
                    Functions.Log("AppRestoreAdvertScreen", "\u540e\u53f0\u8fd4\u56de\u524d\u53f0\u5224\u65ad\u9ed8\u8ba4\u914d\u7f6e\u8df3\u8f6c");
                    LeftMenuConfigManager instance = LeftMenuConfigManager.getInstace();
                    int advertTabPosition = instance.getAdvertTabPosition();
                    boolean isJumpConfigTab = advertTabPosition >= 1 && advertTabPosition <= 5;
                    instance.setJumpConfigTab(isJumpConfigTab);

                    // Reads back the flag just set, so the jump happens only for positions 1 to 5;
                    // position is never negative here.
                    if (instance.isJumpConfigTab()) {
                        int position = instance.getAdvertTabPosition() - 1;
                        if (position >= 0) {
                            Intent intent = new Intent(context, MainScreen.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("TAB_ID", TabFragmentHolder.getTabCode(position));
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        // Cleared immediately because no advert screen will consume the flag on
                        // this path.
                        instance.setJumpConfigTab(false);
                    }
                }
            }
        }
        // Cleared on every path, so a second foreground call without a new background call does
        // nothing.
        backgroundDate = null;
    }

    /**
     * 隐藏时间晚于backgroundDate时，用它替换backgroundDate
     */
    public static void changeBackgroundData(long time) {
        // Only moves the date forward. For example, a background date at 10:00 and a hide time at
        // 10:05 give 10:05, while a time of 0 or earlier than 10:00 is ignored.
        if (time > 0 && backgroundDate != null && time > backgroundDate.getTime()) {
            backgroundDate = new Date(time);
        }
    }


    public static void changeWaitTime(int minute) {
        // Values of 0 or below keep the current wait; for example, 10 becomes 600000 ms.
        if (minute > 0) {
            waitTime = minute * 1000 * 60;
            Functions.Log("AppRestoreAdvertScreen", "newWaitTime=" + minute + "\u5206\u949f");
        }
    }
    /**
     * 修改等待默认tab的时间（分钟）
     */
    public static void changeDefTabWaitTime(int minute) {
        // Same conversion as changeWaitTime; non-positive minutes are ignored.
        if (minute > 0) {
            waitDefTabTime = minute * 1000 * 60;
            Functions.Log("AppRestoreAdvertScreen", "newWaitDefTabTime=" + minute + "\u5206\u949f");
        }
    }


    private void processAdv109() {
        boolean show = false;
        final AdvertisementController ctr = mAdvCtr;
        // With no advert data at all the delay drops to 0, so the timer started in onResume
        // finishes the screen at once.
        if (ctr.getAdvertVo() != null) {
            show = true;
        } else {
            screenDelay = MIN_SCREEN_DELAY;
        }

        if (show) {
            final AdvertVo.AdvertData advertData = ctr.getAdvertVo().getAdvert(109);
            if (advertData != null) {
                // The HY_DSY type is fetched through RtbAdvertLoader; any other type with a list
                // uses the stored items directly.
                if (advertData.displayType == AdvertVo.DisplayType.HY_DSY) {
                    RtbAdvertLoader.requestAdvert(this, 109, new RtbAdvertLoader.RtbCallback() {
                        @Override
                        public void onResult(RTBAdvertResultVo vo) {
                            if (mDestory) {
                                return;
                            }
                            // Returning here leaves the already running default timer to close the
                            // screen without an advert.
                            if (vo == null || advertData.advList == null) {
                                return;
                            }

                            int i = 0;
                            String imgUrl = null;
                            for (; i < advertData.advList.size(); i++) {
                                String[] imgUrls = advertData.advList.get(i).getMatch109Img();
                                // The item is found by searching its img string for the returned
                                // creative URL (using imgUrls[0]), then its img_ext string (using
                                // imgUrls[3]).
                                if (advertData.advList.get(i).img.indexOf(vo.curl) != -1) {
                                    if (imgUrls != null) {
                                        imgUrl = imgUrls[0];
                                    }
                                    break;
                                } else if (advertData.advList.get(i).img_ext != null) {
                                    if (advertData.advList.get(i).img_ext.indexOf(vo.curl) != -1) {
                                        if (imgUrls != null) {
                                            imgUrl = imgUrls[3];
                                        }
                                        break;
                                    }
                                }
                            }
                            // 没有匹配到广告项
                            if (i >= advertData.advList.size()) {
                                // The loop only reaches the list size when no break happened,
                                // meaning nothing matched.
                                i = -1;
                            }
                            AdvertVo.AdvItem item = null;
                            currentImgUrl = imgUrl;
                            if (i > -1) {
                                item = advertData.advList.get(i);
                            } else {
                                return;
                            }

                            final AdvertVo.AdvItem finalItem = item;
                            // A cache hit shows the advert at once; otherwise loadImage delivers
                            // the bytes later, after a check that the activity is still alive.
                            byte[] cachedBytes = DzhLruCache.getInstance(AppRestoreAdvertScreen.this)
                                    .getCachedBytes(imgUrl);
                            if (cachedBytes != null) {
                                showAdvert(new AdvertVo.AdvertBitmap(cachedBytes, advertData, finalItem), vo);
                            } else {
                                DzhLruCache.getInstance(AppRestoreAdvertScreen.this).loadImage(imgUrl, new DzhLruCache.LoadCallback() {
                                    @Override
                                    public void loadOver(String url, byte[] bytes) {
                                        if (mDestory || isFinishing()) {
                                            return;
                                        }
                                        showAdvert(new AdvertVo.AdvertBitmap(bytes, advertData, finalItem), vo);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    if (advertData.advList == null || advertData.advList.size() == 0) {
                        return;
                    }
                    NetworkManager.NetworkType type = NetworkManager.getInstance().getNetworkType();
                    // AppPreferences chooses which item of the list to show, given the list size.
                    int showGifTime = AppPreferences.getInstance().getShowGifIndex(advertData.advList.size());
                    final AdvertVo.AdvItem item = advertData.advList.get(showGifTime);
                    String[] imgUrls = item.getMatch109Img();
                    String imgUrl = null;
                    // On Wi-Fi imgUrls[3] is preferred; if that is empty, or not on Wi-Fi,
                    // imgUrls[0] is used.
                    if (type == NetworkManager.NetworkType.NETWORK_WIFI && imgUrls != null) {
                        imgUrl = imgUrls[3];
                    }
                    if (TextUtils.isEmpty(imgUrl) && imgUrls != null) {
                        imgUrl = imgUrls[0];
                    }
                    // Offline, nothing is loaded and the timer from onResume ends the screen after
                    // the default delay.
                    if (!NetworkManager.getInstance().isNetworkAvailable()) {
                        return;
                    }

                    currentImgUrl = imgUrl;
                    byte[] cachedBytes = DzhLruCache.getInstance(AppRestoreAdvertScreen.this).getCachedBytes(
                            imgUrl);
                    if (cachedBytes != null) {
                        showAdvert(new AdvertVo.AdvertBitmap(cachedBytes, advertData, item), null);
                    } else {
                        DzhLruCache.getInstance(AppRestoreAdvertScreen.this).loadImage(imgUrl,
                                new DzhLruCache.LoadCallback() {
                                    @Override
                                    public void loadOver(String url, byte[] bytes) {
                                        if (mDestory || isFinishing()) {
                                            return;
                                        }
                                        showAdvert(new AdvertVo.AdvertBitmap(bytes, advertData, item), null);
                                    }
                                });
                    }
                }
            } else {
                AdvertVo.AdvHeader advHeader = AdvertisementController.getInstance().getAdvHeader(109);
                // With no stored slot-109 data, an SSP request is made only when the header's dsp
                // is "3".
                if (advHeader != null && "3".equals(advHeader.dsp)) {
                    request109SSP();
                }
            }
        }
    }

    private void request109SSP() {
        // The SSP counter is incremented before the request, whatever its result.
        AppPreferences.getInstance().incrementSspShowGifTimes();
        SSPManager.getInstance().requestAdvert(109, new SspPostRequest.AdvertCallback() {
            @Override
            public void onCallBack(AdvertVo.AdvertData advertData) {
                Functions.Log("DzhApplication", "InitScreen processAdv109");
                if (mDestory || isFinishing()) {
                    return;
                }
                // A null result leaves at once with no delay instead of waiting for the running
                // timer.
                if (advertData != null) {
                    processAdvert(advertData);
                } else {
                    screenDelay = MIN_SCREEN_DELAY;
                    mViewFlipper.removeCallbacks(mChangeScreen);
                    changeScreen();
                }
            }
        });
    }

    private void processAdvert(final AdvertVo.AdvertData advertData) {
        AdvertVo.AdvItem item = null;
        // Only the first item is considered; only material type 2 with a non-empty native image
        // URL is loaded. Otherwise nothing is shown and the running timer closes the screen.
        if (advertData.advList != null && advertData.advList.size() > 0) {
            item = advertData.advList.get(0);
        }
        Ads sspAdvertData = null;
        if (item != null) {
            sspAdvertData = item.sspAdvertData;
        }

        if (sspAdvertData != null && sspAdvertData.material_type == 2) {
            String url = null;
            if (sspAdvertData.native_material != null) {
                url = sspAdvertData.native_material.image_url;
            }
            if (!TextUtils.isEmpty(url)) {
                final AdvertVo.AdvItem advItem = item;
                DzhLruCache.getInstance(this).loadImage(url, new DzhLruCache.LoadCallback() {
                    @Override
                    public void loadOver(String url, byte[] bytes) {
                        if (mDestory || isFinishing()) {
                            return;
                        }
                        showAdvert(new AdvertVo.AdvertBitmap(bytes, advertData, advItem), null);
                    }
                });
            }
        }
    }


    private void showAdvert(final AdvertVo.AdvertBitmap advertBmp, final RTBAdvertResultVo rtbAdvertResultVo) {
        // 防止图片下载出错
        if (advertBmp == null || advertBmp.bytes == null || advertBmp.bytes.length <= 6) {
            screenDelay = MIN_SCREEN_DELAY;
            // Logs a dated PushAd record; any error from the cache manager is ignored so the
            // screen still closes.
            try {
                CharSequence dateCharSquence = DateFormat.format("yyyy-MM-dd",
                        System.currentTimeMillis());
                DzhApplication.getAppInstance().getInnerCacheMgr()
                        .addRecord(dateCharSquence.toString(), "PushAd", "\u4e0d\u5b58\u5728109\u5e7f\u544a", 7);
            } catch (Exception e) {
            }
            // With the delay at 0 this makes the screen leave right away.
            switchScreen();
            return;
        }
        // The DZH show counter counts only non-RTB shows of the DZH display type.
        if (rtbAdvertResultVo == null && advertBmp != null && advertBmp.advData != null && advertBmp.advData.displayType == AdvertVo.DisplayType.DZH) {
            //统计show次数
            AppPreferences.getInstance().incrementShowGifTimes();
        }

        screenDelay = DEFAULT_SCREEN_DELAY;
        String tmpM = "";
        // The first six bytes are turned into chars; a standard GIF header begins with "GIF",
        // which selects GifDrawable over BitmapFactory.
        for (int i = 0; i < 6; i++) {
            tmpM += ((char) advertBmp.bytes[i]);
        }

        if (tmpM.startsWith("GIF")) {
            GifDrawable gifFromBytes = null;
            try {
                gifFromBytes = new GifDrawable(advertBmp.bytes);
                mAdvertView.setImageDrawable(gifFromBytes);
            } catch (IOException e) {
                e.printStackTrace();
                // On a bad GIF the method stops before any listeners or delays are set, so the
                // earlier timer still closes the screen.
                return;
            }
        } else {
            Bitmap b = BitmapFactory.decodeByteArray(advertBmp.bytes, 0, advertBmp.bytes.length);
            mAdvertView.setImageBitmap(b);
        }

        String logo = null;
        if (advertBmp.advItem != null && advertBmp.advItem.sspAdvertData != null && advertBmp.advItem.sspAdvertData.native_material != null) {
            logo = advertBmp.advItem.sspAdvertData.native_material.ad_logo;
        }
        DzhLruCache.getInstance(DzhApplication.getAppInstance()).displayImage(logo, adlogo);
        mAdvertView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                if (advertBmp != null) {
                    String callurl = null;
                    if (advertBmp.advItem != null) {
                        callurl = advertBmp.advItem.callurl;
                    }
                    String countid = null;
                    if (advertBmp.advItem != null) {
                        countid = advertBmp.advItem.countid;
                    }
                    // SSP items hand the click to SSPManager. While its dialog shows, the
                    // countdown and auto-close are paused; the first action listener and dismiss
                    // close the screen at once, and the second action listener restarts the
                    // countdown.
                    if (advertBmp.advItem != null && advertBmp.advItem.ssp
                            && advertBmp.advItem.sspAdvertData != null) {
                        SSPManager manager = SSPManager.getInstance();
                        manager.setDialogListeners(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                if (isFinishing()) {
                                    return;
                                }
                                skipTime.removeCallbacks(changeTimeRunnable);
                                mViewFlipper.removeCallbacks(mChangeScreen);
                            }
                        }, new BaseDialog.ActionListener() {
                            @Override
                            public void onListener() {
                                mViewFlipper.removeCallbacks(mChangeScreen);
                                mViewFlipper.post(mChangeScreen);
                            }
                        }, new BaseDialog.ActionListener() {
                            @Override
                            public void onListener() {
                                skipTime.post(changeTimeRunnable);
                            }
                        }, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mViewFlipper.removeCallbacks(mChangeScreen);
                                mViewFlipper.post(mChangeScreen);
                            }
                        });
                        manager.onAdvertClick(advertBmp.advItem.sspAdvertData, advertBmp.advItem.countid,
                                AppRestoreAdvertScreen.this, mAdvertView.getWidth(),
                                mAdvertView.getHeight(), downX, downY);
                        // For interaction types 2 and 5 the click is recorded as type 3 and the
                        // activity finishes directly, bypassing changeScreen, so no configured tab
                        // is opened.
                        if (advertBmp.advItem.sspAdvertData.native_material.interaction_type == 2 || advertBmp.advItem
                                .sspAdvertData.native_material.interaction_type == 5) {
                            mViewFlipper.removeCallbacks(mChangeScreen);
                            AdAction action = new AdAction(advertBmp.advData.pcode, advertBmp.advItem.countid,
                                    (byte) 1);
                            action.type = 3;
                            action.url = currentImgUrl;
                            Functions.statisticsAdAction(action, true);
                            finish();
                        }
                    } else {
                        // Clicks on other adverts do nothing unless callurl is non-empty and not
                        // "0".
                        if (callurl != null && !callurl.isEmpty() && !callurl.equals("0")) {
                            //判断是RTB广告, 广告点击时发送点击监测
                            if (advertBmp.advData.displayType == AdvertVo.DisplayType.HY_DSY
                                    && rtbAdvertResultVo != null && rtbAdvertResultVo.clktracks != null) {
                                // Each RTB click tracker URL is sent before jumping to the
                                // advert's target.
                                for (String eachUrl : rtbAdvertResultVo.clktracks) {
                                    RtbAdvertLoader.sendTrack(eachUrl);
                                }
                            }
                            mViewFlipper.removeCallbacks(mChangeScreen);
                            LinkageJumpUtil.gotoPageAdv(callurl, AppRestoreAdvertScreen.this, countid, null);
                            // The advert target replaces the configured tab jump, so the flag is
                            // cleared before finishing.
                            LeftMenuConfigManager.getInstace().setJumpConfigTab(false);
                            //统计点击
                            AdAction action = new AdAction(advertBmp.advData.pcode, advertBmp.advItem.countid,
                                    (byte) 1);
                            if (advertBmp.advData.displayType == AdvertVo.DisplayType.HY_DSY) {
                                action.type = 1;
                            }
                            action.url = currentImgUrl;
                            Functions.statisticsAdAction(action, true);
                            finish();
                        }
                    }
                }
            }
        });

        AdvertVo.AdvertData advData = advertBmp.advData;
        // A skippable advert shows the skip button. Its delay is 5000 ms, or for SSP items
        // kjSeconds times 1000 (for example 6 gives 6000), else 4000 when no positive value is
        // set.
        if (!advData.closetype.equals("0")) {
            screenDelay = SKIP_DELAY;
            if (advertBmp.advItem != null && advertBmp.advItem.ssp) {
                int leftSeconds = 0;
                LeftMenuConfigVo.Header header = LeftMenuConfigManager.getInstace().getLeftMenuHeader();
                if (header != null)
                    leftSeconds = header.kjSeconds * 1000;
                if (leftSeconds > 0) {
                    screenDelay = leftSeconds;
                } else {
                    screenDelay = SSP_SKIP_DELAY;
                }
            }
            skipNext.setVisibility(View.VISIBLE);
            skipNext.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    mViewFlipper.removeCallbacks(mChangeScreen);
                    changeScreen();
                }
            });
        }
        // A non-zero interval overrides every delay above. For example, "5" sets 5000 ms, shows 5
        // and starts ticking one second later.
        if (!TextUtils.isEmpty(advData.intervals) && !advData.intervals.equals("0")) {
            time = Integer.parseInt(advData.intervals);
            screenDelay = time * 1000;
            skipTime.setVisibility(View.VISIBLE);
            skipTime.setText(advData.intervals);
            skipTime.postDelayed(changeTimeRunnable, 1000);
        }

        // The exposure statistic is sent only when countid is present; countid must parse as an
        // integer.
        if (!TextUtils.isEmpty(advertBmp.advItem.countid)) {
            Functions.statisticsUserAction(String.valueOf(advertBmp.advData.pcode),
                    Integer.parseInt(advertBmp.advItem.countid));
            //统计曝光
            AdAction action = new AdAction(advertBmp.advData.pcode, advertBmp.advItem.countid, (byte) 0);
            if (advertBmp.advData.displayType == AdvertVo.DisplayType.HY_DSY) {
                action.type = 1;
            } else if (advertBmp.advData.displayType == AdvertVo.DisplayType.SSP) {
                action.type = 3;
            }
            action.url = currentImgUrl;
            Functions.statisticsAdAction(action, true);
        }
        if (advertBmp != null && advertBmp.advData != null && advertBmp.advItem != null && AdvertVo.DisplayType.SSP
                == advertBmp.advData.displayType) {
            SSPManager.getInstance().reportShow(advertBmp.advItem.sspAdvertData, 109);
        }
        // Moves the flipper to its next child, then restarts the timer with the final screenDelay.
        mViewFlipper.showNext();
        switchScreen();
    }

    /**
     * Counts down once per second and stops at zero without writing it. For example, intervals "3"
     * shows 3, 2 and 1, and the 3000 ms close timer fires as the count reaches 0.
     */
    private Runnable changeTimeRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time != 0) {
                skipTime.setText(String.valueOf(time));
                skipTime.postDelayed(this, 1000);
            }
        }
    };
}
