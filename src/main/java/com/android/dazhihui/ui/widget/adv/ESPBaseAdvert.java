/*
 * Base frame layout for an advert slot: it looks up the slot's advert data by pcode from
 * AdvertisementController and decides whether to show, update or remove the advert, then reports
 * state changes and exposure statistics. checkAdvert is the entry point, reached through
 * setAdvCode or setAdvCodeImmediately. It compares the held advert with fresh data and routes to
 * onShowAdvert, onUpdateAdvert or onExitAdvert, which call the subclass hooks and notify the state
 * listener. Subclasses supply the content layout, view binding and click handling.
 * statisticsUserAction shares advertState, advert and exposureAction with those paths, and
 * needStatisAd decides per pcode whether ad statistics are sent.
 */
package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.R;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.util.Functions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 基类
 */

public abstract class ESPBaseAdvert extends FrameLayout implements View.OnClickListener, AdvertCallback {

    //广告状态 1出现  2消失  3更新
    public int advertState = 2;
    /**
     * Slot code used to look up advert data, to tag statistics and to pick the rule in
     * needStatisAd; it stays 0 until one of the setters runs.
     */
    protected int pcode;
    protected Context mContext;
    protected FrameLayout contentContainer;

    //view
    private View advView;
    //数据对象
    private AdvertVo.AdvertData advert;
    //是否处于onResume时的统计
    private boolean onResumeAdFlag = false;

    /**
     * Checked before exposure statistics are sent; null lets every pass send.
     */
    private AdvertFilter statisticsShowFilter;
    /**
     * Checked at the start of checkAdvert; a rejection leaves everything unchanged, and null lets
     * every check run.
     */
    private AdvertFilter showAdvertFilter;

    private AdvertStateListener mAdvertStateChangeListener;

    /**
     * Holds the vs key and time of the last sent exposure, carried from one statisticsUserAction
     * call to the next.
     */
    private ExposureRecord exposureAction; // 用于防止不停resume 发重复的广告数据

    /**
     * initAttr and inflateContentView run here, inside the super constructor and before subclass
     * field initializers, so subclass fields they set must have no initializer or it would
     * overwrite them afterwards.
     */
    public ESPBaseAdvert(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initAttr(context, attrs);
        init();
    }

    public ESPBaseAdvert(Context context) {
        this(context, null);
    }

    public ESPBaseAdvert(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void init() {
        // Stays hidden until onShowAdvert or a subclass makes it visible.
        setVisibility(GONE);
        advView = LayoutInflater.from(getContext()).inflate(R.layout.layout_base_esp_advert, this);
        contentContainer = findViewById(R.id.advert_content);
        contentContainer.setOnClickListener(this);
        // The content layout goes only into an empty container, so a base layout that already
        // holds children keeps them.
        if (contentContainer.getChildCount() == 0) {
            inflate(mContext, getContentResId(), contentContainer);
        }
        inflateContentView();
    }

    /**
     * 设置广告位
     */
    public void setAdvCode(final int code) {
        // Both the pcode assignment and the check wait 200 ms, so getPcode returns the old code
        // until the delayed run; setAdvCodeImmediately does the same without the delay.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                pcode = code;
                checkAdvert();
            }
        }, 200);
    }

    public void setAdvCodeImmediately(int pcode) {
        this.pcode = pcode;
        checkAdvert();
    }

    public int getPcode() {
        return pcode;
    }

    /**
     * When the controller has no AdvertVo nothing changes; otherwise missing data removes a held
     * advert, new data is shown, data with a different vs replaces the held one, and an equal vs
     * leaves everything as is.
     */
    @Override
    public void checkAdvert() {
        if (showAdvertFilter != null) {
            if (!showAdvertFilter.accept(pcode, this)) {
                return;
            }
        }
        AdvertVo vo = AdvertisementController.getInstance().getAdvertVo();
        if (vo == null) {
            return;
        }
        AdvertVo.AdvertData advertData = null;
        if (vo != null) {
            advertData = vo.getAdvert(pcode);
        }
        if (advertData == null) {
            if (this.advert != null) {
                onExitAdvert();
                this.advert = null;
            }
        } else {
            // For viewtype "1" or "2", data with a null or empty advList is ignored and advert
            // stays null, so a later check can still show it once items arrive.
            if (this.advert == null) {
                //主要是针对viewtype值为1和2时处理
                if (("1".equals(advertData.viewtype) || "2".equals(advertData.viewtype))
                        && (advertData.advList == null || advertData.advList.size() == 0)) {
                    //为空直接忽略
                    return;
                }
                // advert is set before onShowAdvert because that method reads the field and may
                // clear it again when the advert is hidden or closed.
                this.advert = advertData;
                onShowAdvert(advert);
            } else {
                // vs acts as the version key: held vs "a" and fresh vs "b" lead to an update or
                // exit, while an equal vs skips even if other fields differ.
                if (!this.advert.vs.equals(advertData.vs)) {
                    if (("1".equals(advertData.viewtype) || "2".equals(advertData.viewtype))
                            && (advertData.advList == null || advertData.advList.size() == 0)) {
                        //为空则退出广告
                        onExitAdvert();
                        this.advert = null;
                    } else {
                        this.advert = advertData;
                        onUpdateAdvert(advert);
                    }
                }
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the content container is handled; after the subclass handles the click, closetypes
        // 4, 5 and 6 also run the close hook.
        if (v.getId() == R.id.advert_content) {
            // 单击
            clickToSee = true;
            clickAdvert(advert);
            // closetype为4、5、6时点击即按关闭处理
            if ("4".equals(advert.closetype) || "5".equals(advert.closetype) || "6".equals(advert.closetype)) {
                onClickCloseAdvert();
            }
        }
    }


    /**
     * 点击广告
     *
     * @param advertData
     */
    public abstract void clickAdvert(AdvertVo.AdvertData advertData);

    /**
     * 点击关闭按钮逻辑
     */
    public void onClickCloseAdvert() {
    }

    /**
     * 显示广告
     */
    @Override
    public void onShowAdvert(AdvertVo.AdvertData advertData) {
        // The key joins vs and pcode, e.g. vs "v2" and pcode "105" give "v2105", and is used for
        // both the controller's hidden map and the closed-state preferences.
        String key = advert.vs + advert.pcode;
        if (AdvertisementController.getInstance().hiddenAdverts.containsKey(key)) {
            // Clearing advert makes the next checkAdvert treat the same data as new and rerun
            // these checks.
            advert = null;
            return;
        }
        AppPreferences pre = AppPreferences.getInstance();
        // For a closed advert, closetype 1 or 4 keeps it hidden, and 3 or 6 hides it only on the
        // day it was closed, comparing yyyy-MM-dd strings in the default locale; e.g. closed
        // earlier today with closetype "3" gives equal dates and returns, while other types show
        // again.
        if (pre.isAdvertClosed(key)) {
            //有关闭类型的逻辑处理
            int close = Integer.parseInt(advert.closetype);
            // 永不再现
            if (close == 1 || close == 4) {
                advert = null;
                return;
            }
            // 根据当天日期来显示广告
            long time = pre.getAdvertClosedTime(key);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String adTime = format.format(new Date(time));
            String currTime = format.format(new Date());
            // 每日显示一次
            if (close == 3 || close == 6) {
                if (adTime.equals(currTime)) {
                    advert = null;
                    return;
                }
            }
        }
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
        showAdvert(advertData);
        // State 1 marks the advert shown, which statisticsUserAction requires before counting
        // exposure.
        advertState = 1;
        if (mAdvertStateChangeListener != null) {
            mAdvertStateChangeListener.onStateChanged(advertState);
        }
    }

    /**
     * 更新广告
     */
    @Override
    public void onUpdateAdvert(AdvertVo.AdvertData advertData) {
        // Unlike onShowAdvert, no hidden or closed check runs and visibility is left unchanged.
        updateAdvert(advertData);
        advertState = 3;
        if (mAdvertStateChangeListener != null) {
            mAdvertStateChangeListener.onStateChanged(advertState);
        }
    }

    /**
     * 退出广告
     */
    @Override
    public void onExitAdvert() {
        // advert itself is not cleared here; checkAdvert clears it after calling.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
        advertState = 2;
        if (mAdvertStateChangeListener != null) {
            mAdvertStateChangeListener.onStateChanged(advertState);
        }
    }

    @Override
    public void onPauseAdvert() {
    }

    @Override
    public void onResumeAdvert() {
        changeLookFace();
        // pcode 153 skips resume statistics; the flag is raised only around the call so
        // needStatisAd can tell a resume pass apart and turn off ad statistics for the codes that
        // check it.
        if (pcode != 153) {
            onResumeAdFlag = true;
            statisticsUserAction();
            onResumeAdFlag = false;
        }
    }

    @Override
    public void onDestroyAdvert() {
    }

    /**
     * 广告显示中且存在广告项时，统计广告曝光事件
     */
    public void statisticsUserAction() {
        if (advertState == 1 && advert != null) {
            if (advert.advList != null && advert.advList.size() > 0) {
                if (statisticsShowFilter == null || statisticsShowFilter.accept(pcode, this)) {
                    ArrayList<AdAction> adActions = new ArrayList<>();
                    // Computed once per pass, so every item shares the same decision.
                    boolean needStatisAd = needStatisAd();
                    ExposureRecord lastExposure = exposureAction;
                    for (AdvertVo.AdvItem item : advert.advList) {
                        if (!TextUtils.isEmpty(item.countid)) {
                            // The per-item count is sent whenever countid is set, regardless of
                            // needStatisAd, and countid must parse as an int.
                            Functions.statisticsUserAction(String.valueOf(pcode), Integer.parseInt(item.countid));
                        }

                        if (needStatisAd) {
                            // 加入广告统计
                            AdAction action = new AdAction(pcode, item.countid, (byte) 0);
                            // Display types other than these three keep AdAction's default type.
                            if (advert.displayType == AdvertVo.DisplayType.HY_DSY) {
                                action.type = 1;
                            } else if (advert.displayType == AdvertVo.DisplayType.SSP) {
                                action.type = 3;
                            } else if (advert.displayType == AdvertVo.DisplayType.TENCENT) {
                                action.type = 2;
                            }
                            String[] matchImg = item.getMatchImg();
                            if (matchImg != null && matchImg.length > 0) {
                                action.url = matchImg[0];
                            }
                            action.name = item.text;

                            // One record covers the whole list, so every item in the same pass
                            // compares against the record from the previous pass.
                            if (lastExposure != null && lastExposure.adKey != null && lastExposure.adKey.equals(advert.vs)) {
                                // An item with the same vs within fewer than 5 time units of the
                                // previous pass's record is dropped, which damps repeated resume
                                // passes.
                                if (action.time - lastExposure.showTime < 5) {
                                    continue; // 防止重复发广告数据
                                }
                            }
                            // Each item that is sent refreshes the record, so the last one in the
                            // pass sets the time the next pass compares against.
                            exposureAction = new ExposureRecord(advert.vs, action.time);

                            adActions.add(action);
                        }
                    }
                    // All collected actions go out in one batch after the loop.
                    Functions.statisticsAdAction(adActions);
                }
            }
        }
    }

    /**
     * Pairs an advert vs with the time of its last sent exposure.
     */
    private class ExposureRecord {
        String adKey;
        long showTime;

        public ExposureRecord(String adKey, long showTime) {
            this.adKey = adKey;
            this.showTime = showTime;
        }
    }

    /**
     * 需要发送广告统计
     *
     * @return
     */
    private boolean needStatisAd() {
        // The first group sends only outside resume passes, 230 always sends, the third group also
        // needs the view to lie fully within the screen width (left at least 0, right at most the
        // display width), 112 also needs no earlier click, and all other codes defer to
        // Functions.judgeStatistics.
        switch (pcode) {
            case 179:
            case 180:
            case 231:
            case 105:
            case 138:
            case 175:
                return !onResumeAdFlag;
            case 230:
                return true;
            case 256:
            case 257:
            case 268:
            case 269:
            case 1302:
            case 1303:
            case 1304:
            case 1305:
            case 1306:
            case 1307:
            case 1308:
            case 1309:
            case 1310:
            case 1311:
            case 146:
            case 153:
            case 263:
                // 只统计完全处于屏幕宽度内的广告
                return Functions.judgeStatistics(pcode) && getLeft() >= 0 && getRight() <= getResources().getDisplayMetrics().widthPixels;
            case 112:
                return !onResumeAdFlag && !clickToSee;
            default:
                return Functions.judgeStatistics(pcode);
        }
    }

    /**
     * 换肤，子类按需重写
     */
    public void changeLookFace() {
    }

    /**
     * Receives 1 on show, 3 on update and 2 on exit.
     */
    public interface AdvertStateListener {
        void onStateChanged(int advertState);
    }

    /**
     * 广告状态改变监听
     *
     * @param listener
     */
    public void setOnAdvertStateChangeListener(AdvertStateListener listener) {
        mAdvertStateChangeListener = listener;
    }

    /**
     * 设置曝光统计的过滤条件
     *
     * @param filter
     */
    public void setFilter(AdvertFilter filter) {
        statisticsShowFilter = filter;
    }

    /**
     * 设置广告显示的过滤条件
     *
     * @param filter
     */
    public void setShowAdvertFilter(AdvertFilter filter) {
        showAdvertFilter = filter;
    }

    /**
     * Returning false blocks the guarded action for that pcode.
     */
    public interface AdvertFilter {
        boolean accept(int pcode, ESPBaseAdvert advert);
    }

    /**
     * 初始化自定义属性
     *
     * @param context
     * @param attrs
     */
    public abstract void initAttr(Context context, AttributeSet attrs);

    /**
     * 初始化View
     */
    public abstract void inflateContentView();

    /**
     * 显示广告
     */
    public abstract void showAdvert(AdvertVo.AdvertData advertData);

    /**
     * 更新广告
     */
    public abstract void updateAdvert(AdvertVo.AdvertData advertData);

    /**
     * 布局ID
     *
     * @return resourceId
     */
    public abstract int getContentResId();

    /**
     * Package-visible flag, set by a click on the content area.
     */
    boolean clickToSee = false;
}
