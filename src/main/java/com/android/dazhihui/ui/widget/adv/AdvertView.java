/*
 * Shows a paged strip of image or text adverts for one advert slot code, driven through the
 * AdvertCallback methods. setAdvCode and setAdvCodeWithCode set the slot code after a 200 ms delay
 * and then call checkAdvert. checkAdvert takes data from SSPManager or the shared AdvertVo and
 * routes it to onShowAdvert, onUpdateAdvert or onExitAdvert, depending on whether an advert is
 * already held and whether its vs changed. The field advert is the shared state that both
 * adapters, the image-load listeners and the statistics methods read, and onExitAdvert clears it
 * and hides the view. Close taps record the dismissal in the SSP cache, in memory or in
 * preferences, so that later show checks skip that advert.
 */
package com.android.dazhihui.ui.widget.adv;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvItem;
import com.android.dazhihui.ui.model.stock.AdvertVo.AdvertData;
import com.android.dazhihui.ui.model.stock.AdvertVo.DisplayType;
import com.android.dazhihui.ui.model.stock.RTBAdvertResultVo;
import com.android.dazhihui.ui.screen.ColorScheme;
import com.android.dazhihui.ui.widget.AutofitImageView;
import com.android.dazhihui.ui.widget.MaxHeightImageView;
import com.android.dazhihui.ui.widget.ProgressTextView;
import com.android.dazhihui.ui.widget.adv.cache.AdvCacheManager;
import com.android.dazhihui.ui.widget.adv.cache.SspCacheVo;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspPostRequest;
import com.android.dazhihui.ui.widget.flip.CircleFlowIndicator;
import com.android.dazhihui.ui.widget.flip.ViewFlow;
import com.android.dazhihui.ui.widget.image.DzhLruCache;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.GifUtil;
import com.android.dazhihui.util.LinkageJumpUtil;
import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import pl.droidsonroids.gif.GifImageView;

/**
 * 广告Widget实现类
 *
 */
public class AdvertView extends FrameLayout implements View.OnClickListener,
        AdvertCallback {
    /**
     * Passed to the ViewFlow at the end of init and again by setDestoryWhenDetach. While it is
     * false, continueAutoCarousel restarts the carousel, refreshes the colour scheme and re-counts
     * exposure.
     */
    private boolean destoryWhenDetach = true;
    /**
     * 广告关闭按钮
     */
    private ImageButton advCloseButton;
    /**
     * 广告播放器
     */
    private ViewFlow mViewFlow;
    /**
     * 滚动广告播放条
     */
    private CircleFlowIndicator circleFlowIndicator;
    /**
     * 是否启用进入动画和消失动画
     */
    private boolean isEnableAnimation = false;
    /**
     * Loaded once in init. Played only when isEnableAnimation is true and visibility actually
     * flips, in continueAdvert for the in animation or onExitAdvert for the out animation.
     */
    private Animation inAnimation;
    private Animation outAnimation;
    /**
     * 是否需要显示广告文字
     */
    private boolean isNeedShowText = false;
    /**
     * 广告
     */
    private AdvertVo.AdvertData advert;
    /**
     * Holds the most recently inflated minute or K-line text row. It is reassigned each time
     * TextAdsAdapter builds a new row.
     */
    private View mView;
    /**
     * 广告页面代号
     */
    protected int pcode;
    /**
     * 是否需要股票代码
     */
    private boolean needStock;
    /**
     * 股票代码
     */
    protected String stockcode;
    // 黑色主题下的字体颜色
    private int mTextBlackColor = R.color.white;
    // 白色主题下的字体颜色
    private int mTextWhiteColor = R.color.black;
    // 字体大小
    private int mTextSize = 15;
    /**
     * 幕布区域
     */
    private View advView;
    /**
     * 广告显示或消失的通知
     */
    private AdvertStateListener mAdvertStateChangeListener;
    /**
     * Extra listener that onClick runs after onClickCloseAdvert has already recorded the close and
     * hidden the view.
     */
    private View.OnClickListener mOnCloseClickListener;
    /**
     * 颜色渲染器
     */
    private ColorScheme mLookFace;

    /**
     * Applied last in TextAdsAdapter.getView, so it can override any colour or style set earlier
     * in that method; the item it receives may be null.
     */
    private TextStyler customTextAdStyle;

    /**
     * RTB精准投放返回的数据
     */
    private RTBAdvertResultVo mRtbAdvertResultVo;
    /**
     * 1-正在显示，2-未显示。
     */
    public int advertState = 2;

    /**
     * Height cap for image rows. It takes effect only when positive, and setMaxHeight also
     * switches the scale type to FIT_CENTER if none was chosen.
     */
    private int mMaxHeight;
    /**
     * 图片加载完成监听器
     */
    private DzhLruCache.LoadCallback imageLoadListener;

    /**
     * Tracks pending image loads for most slots. listener2 does the same for slots 179, 180, 138
     * and 176 and also hides their loading layout.
     */
    private ItemImageListener listener = new ItemImageListener();
    private SingleImageListener listener2 = new SingleImageListener();
    //计算曝光用，同一广告(vs)相邻两次曝光时间差小于5时视为一条
    private ExposureRecord exposureAction;
    /**
     * Scale type for the plain AutofitImageView rows. When it is null those rows use MATRIX.
     */
    private ImageView.ScaleType mScaleType;
    /**
     * Stored by setInFragment. needStatisAd reads fragment.isVisible() for slots 179, 180, 138 and
     * 175, and counts none of those slots while fragment is null.
     */
    private boolean inFragment = false;
    /**
     * True only for the duration of the statisticsUserAction call inside onResumeAdvert, so
     * needStatisAd can tell a resume from a fresh show.
     */
    private boolean onResumeAdFlag = false;
    private Fragment fragment;
    /**
     * statisticsShowFilter must return true, when set, before any exposure is counted.
     * showAdvertFilter returning false stops checkAdvert before any data is read.
     */
    private AdvertFilter statisticsShowFilter;
    private AdvertFilter showAdvertFilter;
    /**
     * Public switch; while false, statisticsUserAction counts nothing at all.
     */
    public boolean isAdvertShowInUI = true;
    /**
     * Recomputed on every checkAdvert from SSPManager.shouldShowAd(pcode). The show, update, close
     * and statistics paths all branch on it.
     */
    private boolean sspAdvert = false;
    /**
     * When false, a missing SSP advert on a non-stock page does not trigger a request, and
     * carouselAdvert does not ask SSPManager for refreshed data.
     */
    private boolean ifAutoUpdateSSP = true;
    /**
     * Set by an item click and cleared 500 ms after the next onResumeAdvert. While it is true,
     * slot 112 counts no exposure.
     */
    boolean clickToSee = false;

    private boolean fromSetAdvCode = false;//是否通过setAdvCode设置

    /**
     * Custom hook for text rows. It receives the row TextView, the cached colour scheme and the
     * bound item.
     */
    public interface TextStyler{
        void setStyle(final TextView textView, ColorScheme scheme, AdvertVo.AdvItem item);
    }

    /**
     * Implementations return true to let the advert pass and false to block it.
     */
    public interface AdvertFilter {
        boolean filter(int pcode, AdvertView view);
    }

    /**
     * Receives 1 when the advert becomes shown and 2 when it exits, matching advertState.
     */
    public interface AdvertStateListener {
        void onStateChanged(int state);
    }

    /**
     * Pairs an advert vs with the time of its last kept exposure. It is compared against on the
     * next statisticsUserAction pass.
     */
    private class ExposureRecord {
        String vs;
        long time;

        public ExposureRecord(String vs, long time) {
            this.vs = vs;
            this.time = time;
        }
    }

    /**
     * A zero argument keeps the current value. The colours are resource ids: blackColor is used
     * under the dark scheme and whiteColor under the white scheme, and textSize is in sp.
     */
    public void setTextStyle(int blackColor, int whiteColor, int textSize) {
        if (textSize != 0) {
            mTextSize = textSize;
        }
        if (whiteColor != 0) {
            mTextWhiteColor = whiteColor;
        }
        if (blackColor != 0) {
            mTextBlackColor = blackColor;
        }
    }

    /**
     * The listener is told of every show through continueAdvert and of every exit through
     * onExitAdvert.
     */
    public void setOnAdvertStateChangeListener(AdvertStateListener l) {
        mAdvertStateChangeListener = l;
    }

    /**
     * Both constructors run init, which leaves the view GONE until an advert is shown.
     */
    public AdvertView(Context context) {
        super(context);
        init();
    }

    public AdvertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Forwards the page-switch listener to the ViewFlow that init creates.
     */
    public void setOnCarouselistener(ViewFlow.ViewSwitchListener l) {
        if (mViewFlow != null) {
            mViewFlow.setOnViewSwitchListener(l);
        }
    }

    /**
     * Builds the child layout, wires the item click, close and attach handlers, and starts hidden.
     */
    private void init() {
        // The view stays GONE until continueAdvert or updateAdvert makes it VISIBLE.
        setVisibility(GONE);
        // Cached so that changeLookFace can detect a scheme change and redraw only when one
        // occurs.
        mLookFace = AppSettings2.getScreenInfo().getColorScheme();

        inAnimation = AnimationUtils.loadAnimation(getContext()
                .getApplicationContext(), R.anim.adv_up_in);
        outAnimation = AnimationUtils.loadAnimation(getContext()
                .getApplicationContext(), R.anim.adv_down_out);
        // 拿到布局
        advView = (View) LayoutInflater.from(getContext()).inflate(
                R.layout.ui_adver, this, false);
        // The layout is inflated without attaching and then added here to fill this frame.
        addView(advView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mViewFlow = (ViewFlow) advView.findViewById(R.id.vf_ad);
        mViewFlow.setFlogTouch(true);
        advCloseButton = (ImageButton) advView.findViewById(R.id.adv_btn_close);
        // The close button is hidden until updateAdvert checks closetype. The indicator is hidden
        // until an image listener finds every pending image done.
        advCloseButton.setVisibility(GONE);
        advCloseButton.setOnClickListener(this);
        circleFlowIndicator = (CircleFlowIndicator) advView.findViewById(R.id.vf_indic_advert);
        circleFlowIndicator.setVisibility(GONE);

        // The position indexes advert.advList directly. The list is not copied, so a change to
        // advert between bind and click changes which item is opened.
        mViewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
                // Guards against a click after onExitAdvert or clear has emptied the data.
                if (advert.advList == null || advert.advList.size() == 0) {
                    return;
                }
                AdvItem advItem = advert.advList.get(position);
                // For HY_DSY adverts, every click tracking URL from the RTB result is sent before
                // the jump.
                if(advert.displayType == DisplayType.HY_DSY
                        && mRtbAdvertResultVo != null
                        && mRtbAdvertResultVo.clktracks != null){
                    for(String url : mRtbAdvertResultVo.clktracks){
                        RtbAdvertLoader.sendTrack(url);
                    }
                }
                // Finds an Activity to start the jump from: the view's context, then the root
                // view's context, then an unwrapped ContextThemeWrapper base, and finally the top
                // activity when that base is the application. If none of these is an Activity, the
                // click is dropped.
                Context c = null;
                if (getContext() instanceof Activity) {
                    c = getContext();
                } else if (getRootView() != null
                        && getRootView().getContext() instanceof Activity) {
                    c = getRootView().getContext();
                } else {
                    c = getContext();
                    if (c instanceof ContextThemeWrapper) {
                        ContextThemeWrapper wrapper = (ContextThemeWrapper) c;
                        c = wrapper.getBaseContext();
                    }
                    if (c instanceof DzhApplication) {
                        c = PushManager.getInstance().getTopActivity();
                    }
                    if (!(c instanceof Activity)) {
                        return;
                    }
                }
                // SSP clicks go to SSPManager together with this view's size and the touch-down
                // point stored by dispatchTouchEvent. Other items jump through LinkageJumpUtil
                // using callurl.
                if (advItem.ssp) {
                    if (advItem.sspAdvertData != null) {
                        SSPManager.getInstance().onAdClick(advItem.sspAdvertData,
                                advItem.countid, c, getWidth(), getHeight(),
                                AdvertView.this.downX, AdvertView.this.downY);
                    }
                } else {
                    LinkageJumpUtil.gotoPageAdv(advItem.callurl, c,
                            advItem.countid, null);
                }
                // Marks that the user left through an advert, so that slot 112 skips counting
                // exposure again when the page resumes.
                clickToSee = true;
                // Click statistics use action byte 1, while statisticsUserAction uses 0 for
                // exposures. HY_DSY clicks are tagged type 1, and the first matched image and the
                // item text describe the advert.
                if (Functions.judgeStatistics(pcode)) {
                    AdAction action = new AdAction(pcode, advItem.countid, (byte) 1);
                    if(advert.displayType == DisplayType.HY_DSY){
                        action.type = 1;
                    }
                    String[] matchImg = advItem.getMatchImg();
                    if (matchImg != null && matchImg.length > 0) {
                        action.url = matchImg[0];
                    }
                    // 广告文字信息
                    action.name = advItem.text;
                    Functions.statisticsAdAction(action);
                }
                // With closetype 4, 5 or 6 a click also closes the advert, recording it exactly as
                // a close-button tap would.
                if ("4".equals(advert.closetype) || "5".equals(advert.closetype) || "6".equals(advert.closetype)) {
                    onClickCloseAdvert();
                }
            }
        });

        mViewFlow.setFlowIndicator(circleFlowIndicator);
        // Each re-attach to a window refreshes the adapter. Slots 1313 to 1316 return early so
        // that they keep the page they were scrolled to.
        AdvertView.this.addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                //这几个广告位重新显示时不重置，保留之前滑动到的位置
                if(pcode == 1313
                        || pcode == 1314
                        || pcode == 1315
                        || pcode == 1316){
                    return;
                }
                reset();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Applies the default of true; setDestoryWhenDetach can change it later.
        mViewFlow.setDestoryWhenDetach(destoryWhenDetach);
    };

    public void setIfAutoUpdateSSP(boolean ifAutoUpdateSSP) {
        this.ifAutoUpdateSSP = ifAutoUpdateSSP;
    }

    private int getWidthPadding() {
        return getPaddingLeft() + getPaddingRight();
    }

    private int getHeightPadding() {
        return getPaddingTop() + getPaddingBottom();
    }

    public void setOnCloseClickListener(OnClickListener l) {
        mOnCloseClickListener = l;
    }

    /**
     * 设置广告页代号。
     */
    public void setAdvCode(final int pcode) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AdvertView.this.pcode = pcode;
                AdvertView.this.fromSetAdvCode = true;
                AdvertView.this.checkAdvert();
            }
        }, 200);
    }

    /**
     * Marks this as a stock page, which changes how checkAdvert treats SSP data and how
     * onClickCloseAdvert records a close. It then sets the stock and slot codes after the same 200
     * ms delay.
     */
    public void setAdvCodeWithCode(final int pcode, final String stock) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                AdvertView.this.needStock = true;
                AdvertView.this.stockcode = stock;
                AdvertView.this.pcode = pcode;
                AdvertView.this.fromSetAdvCode = true;
                AdvertView.this.checkAdvert();
            }
        }, 200);
    }


    /**
     * Drops the data and resets the code, the stock fields and the state. The adapters then report
     * zero rows. The view is not hidden, the carousel is not stopped and the listener is not
     * notified, which onExitAdvert would do.
     */
    public void clear() {
        advert = null;
        needStock = false;
        stockcode = null;
        pcode = 0;
        advertState = 2;
        if (mViewFlow != null && mViewFlow.getAdapter() != null) {
            ((BaseAdapter) mViewFlow.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Chooses SSP data first and AdvertVo data second, then compares the result with the held
     * advert. Nothing held means show; held but nothing new means exit; on stock pages the held
     * advert is refreshed; otherwise a different vs replaces it and an equal vs replaces it only
     * for SSP.
     */
    @Override
    public void checkAdvert() {
        if (showAdvertFilter != null) {
            if (!showAdvertFilter.filter(pcode, this)) {
                return;
            }
        }
        // When the shared AdvertVo is null and the slot is not SSP, the outer condition is false
        // and the call changes nothing.
        AdvertVo advertVo = AdvertisementController.getInstance().getAdvertVo();

        //判断是否需要显示ssp广告
        sspAdvert = SSPManager.getInstance().shouldShowAd(pcode);
        if (advertVo != null || sspAdvert) {
            final AdvertVo.AdvertData newAdvert;
            if (advertVo != null) {
                newAdvert = advertVo.getAdvert(pcode);
            } else {
                newAdvert = null;
            }

            AdvertVo.AdvertData sspAdvertData = null;
            //获取ssp广告内容
            if (sspAdvert) {
                //股票页面
                if (needStock) {
                    //广告请求中的的stockCode
                    String adStockCode = SSPManager.getInstance().getParams(pcode);
                    //判断是否关闭
                    if (AdvCacheManager.getInstance().hasText(pcode, stockcode)) {
                        //关闭
                        onExitAdvert();
                        // A close recorded by onClickCloseAdvert for this slot and stock code
                        // hides the advert on this page.
                        return;
                    }
                    //相同的代码才会请求
                    if (!TextUtils.isEmpty(adStockCode)
                            && (stockcode != null)
                            && stockcode.equals(adStockCode)) {
                        // The stock code of the cached SSP request matches this page, so its data
                        // is used. If there is no data yet, a request is sent, and its callback
                        // calls checkAdvert again.
                        sspAdvertData = SSPManager.getInstance()
                                .getAdvertData(pcode);
                        if (sspAdvertData == null) {
                            sendSSPAdverRequest();
                            return;
                        }
                    } else if (!TextUtils.isEmpty(adStockCode)
                            && (stockcode != null)
                            && !stockcode.equals(adStockCode)) {
                        // The cached SSP request belongs to another stock, so the call leaves
                        // everything as it is. When that code is empty, sspAdvertData stays null
                        // and the AdvertVo data is used instead.
                        return;
                    }
                } else {
                    sspAdvertData = SSPManager.getInstance().getAdvertData(
                            pcode);
                    // With no cached SSP data, a request is sent only when auto update is enabled.
                    // Either way nothing is shown on this pass.
                    if (sspAdvertData == null) {
                        Functions.Log("SSP_AD", "newAdvert is null,pcode="
                                + pcode);
                        if (ifAutoUpdateSSP) {
                            sendSSPAdverRequest();
                        }
                        return;
                    } else {
                        Functions.Log("SSP_AD", "get newAdvert\tpcode=" + pcode
                                + "\t" + sspAdvertData.toString());
                    }
                }
            }
            // SSP data, when present, takes priority over the AdvertVo data for the same slot.
            AdvertData advertData = sspAdvertData != null ? sspAdvertData
                    : newAdvert;
            // The slot has no advert now, so a held advert is withdrawn.
            if (advertData == null) { // 无广告通知
                if (advert != null) {
                    onExitAdvert();
                    advert = null;
                }
            } else {
                if (advert == null) { // 本地缓存无广告
                    // Image or text adverts (viewtype 1 or 2) with an empty list are not shown at
                    // all.
                    if (("1".equals(advertData.viewtype) || "2"
                            .equals(advertData.viewtype))
                            && (advertData.advList == null || advertData.advList
                            .size() == 0)) {
                        return;
                    }
                    advert = advertData;
                    onShowAdvert(advert);
                } else { // 本地缓存有广告
                    // On stock pages the held advert is refreshed as it is, not replaced by
                    // advertData.
                    if (needStock) { // 股票页面
                        onUpdateAdvert(advert);
                    } else { // 固定页面
                        // A changed vs means a new campaign. An empty image or text list withdraws
                        // the held advert; otherwise the new data replaces it.
                        if (!advert.vs.equals(advertData.vs)) { // 广告通知的vs与本地缓存的vs不同
                            if (("1".equals(advertData.viewtype) || "2"
                                    .equals(advertData.viewtype))
                                    && (advertData.advList == null || advertData.advList
                                    .size() == 0)) {
                                onExitAdvert();
                                advert = null;
                            } else {
                                advert = advertData;
                                onUpdateAdvert(advert);
                            }
                        } else { // 广告通知的vs与本地缓存的vs相同
                            // With an unchanged vs, only SSP data is swapped in, because its
                            // content can change while the vs stays the same.
                            if (sspAdvert) { // ssp广告
                                advert = advertData;
                                onUpdateAdvert(advert);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests SSP data for this slot and stock code.
     */
    private void sendSSPAdverRequest() {
        SSPManager.getInstance().requestAdWithParams(pcode, stockcode,
                new SspPostRequest.AdvertCallback() {

                    @Override
                    public void onCallBack(AdvertData data) {
                        // Data triggers a new checkAdvert through post, which runs it on the
                        // view's UI thread. An empty reply hides the view only when nothing is
                        // held.
                        if (data != null) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    checkAdvert();
                                }
                            });
                        } else {
                            // 无广告通知
                            if (advert == null) {
                                onExitAdvert();
                            }
                        }
                    }
                });
    }

    /**
     * Decides whether the current SSP advert may be displayed, based on the close and refresh
     * caches for this pcode. The decision uses the first item only. Returns false when there is no
     * advert, the list is null or empty, or the first item carries no SSP data.
     */
    private boolean needShow() {
        if (advert != null) {
            if (advert.advList != null && !advert.advList.isEmpty()) {
                if (advert.advList.get(0).sspAdvertData != null) {
                    Ads ads = advert.advList.get(0).sspAdvertData;
                    SspCacheVo vo = AdvCacheManager.getInstance().getById(
                            pcode);
                    SspCacheVo vo1 = AdvCacheManager.getInstance().getPending(
                            pcode);
                    boolean flag = true;
                    // refreshtype 0 means refresh every time: both cache entries for the slot are
                    // dropped and the advert is always shown.
                    if (ads.refreshtype == 0) {
                        // 每次刷新
                        if (vo != null) {
                            AdvCacheManager.getInstance().removeById(pcode);
                        }
                        if (vo1 != null) {
                            AdvCacheManager.getInstance().removePending(pcode);
                        }
                        flag = true;
                    } else {
                        // 每日刷新
                        if (vo != null) {
                            // Daily refresh: the advert shows unless the stored close date equals
                            // today. Example: an entry dated today with the same material id gives
                            // false. A different material id clears the entry and forces true.
                            flag = TextUtils.isEmpty(vo.getCacheDate())
                                    || !vo.getCacheDate().equals(
                                    TimeUtils.getYMDate());
                            if (!TextUtils.isEmpty(vo.getId()) && !vo.getId().equals(advert.advList.get(0).sspAdvertData.native_material.id)) {
                                flag = true;
                                AdvCacheManager.getInstance().removeById(pcode);
                            }
                        }
                        // A pending entry with an empty id or the same id hides the advert. A
                        // different id clears the entry and shows the advert, so a pending entry
                        // outranks the date check above.
                        if (vo1 != null) {
                            if (!TextUtils.isEmpty(vo1.getId()) && !vo1.getId().equals(advert.advList.get(0).sspAdvertData.native_material.id)) {
                                flag = true;
                                AdvCacheManager.getInstance().removePending(pcode);
                            } else {
                                flag = false;
                            }
                        }
                    }
                    return flag;

                }
            }
        }
        return false;
    }

    /**
     * With isShowUI true, the SSP data is refreshed only when needShow allows the current advert.
     * With false, the refresh is always requested.
     */
    public void startLooperShow(boolean isShowUI) {
        if (isShowUI) {
            if (!needShow()) {
                return;
            }
        }
        SSPManager.getInstance().updateAdData(isShowUI, new int[]{pcode});
    }

    /**
     * Starts or stops paging from playstyle and intervals, and asks SSPManager for fresh data when
     * the slot is SSP and auto update is on.
     */
    private void carouselAdvert() {
        if(advert != null){
            if (sspAdvert && ifAutoUpdateSSP) {
                SSPManager.getInstance().updateAdData(true, new int[]{pcode});
            }
            // Text adverts (viewtype 2) never show the page indicator.
            if ("2".equals(advert.viewtype)) {
                circleFlowIndicator.setVisibility(View.GONE);
            }
            // 自动播放
            if ("1".equals(advert.playstyle)) {
                // intervals is in seconds, so "5" gives 5000 ms. A non-numeric value makes
                // parseInt throw NumberFormatException.
                int intervals = Integer.parseInt(advert.intervals) * 1000;
                mViewFlow.startAutoCarousel(intervals);
                return;
            }
        }
        mViewFlow.stopAutoCarousel();
        if (sspAdvert && ifAutoUpdateSSP) {
            SSPManager.getInstance().updateAdData(true, new int[]{pcode});
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        if (v.getId() == R.id.adv_btn_close) {
            onClickCloseAdvert();
            if (mOnCloseClickListener != null) {
                mOnCloseClickListener.onClick(v);
            }
        }
    }

    /**
     * Close types 1, 2 and 3 show a close control. Types 4 to 6 close on click instead, as handled
     * in the item click listener.
     */
    private boolean showCloseButton() {
        return advert != null
                && ("1".equals(advert.closetype)
                || "2".equals(advert.closetype) || "3"
                .equals(advert.closetype));
    }

    public void setCustomTextAdStyle(TextStyler styler) {
        customTextAdStyle = styler;
    }


    public void setImageLoadListener(DzhLruCache.LoadCallback imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    public DzhLruCache.LoadCallback getImageLoadListener() {
        return imageLoadListener;
    }

    /**
     * Works on the field advert, which checkAdvert sets just before this call, rather than on the
     * argument. Any early return nulls advert, so a later checkAdvert treats the slot as empty.
     */
    @Override
    public void onShowAdvert(final AdvertVo.AdvertData advertData) {
        // The close key is vs followed by pcode. For example, vs "12" with pcode "105" gives
        // "12105". onClickCloseAdvert and canShow build the same key.
        String key = advert.vs + advert.pcode;
        if (AdvertisementController.getInstance().closedAdverts.containsKey(key)) {
            advert = null;
            return;
        }
        // 判断广告是否关闭
        if (!sspAdvert) {
            AppPreferences preferences = AppPreferences.getInstance();
            boolean adClose = preferences.isAdvertClosed(key);
            if (adClose) {
                // Close types 1 and 4 block for good. Types 3 and 6 block only on the day of the
                // close. Types 2 and 5 are stored only in the in-memory map checked above, so they
                // end when the process ends.
                int closetype = Integer.parseInt(advert.closetype);
//				1:显示一次					第N+1次（打开程序）不再显示
//				2:显示一次					不写入硬盘缓存，第N+1次（打开程序）还显示
//				3:当天不再显示				第二天显示
//				4:一直不再显示				永远都不再显示
//				5:(与2相同）
//				6：(与3相同）
                if (closetype == 1 || closetype == 4) {
                    advert = null;
                    return;
                }
                // Both dates are formatted with the device's default locale and time zone. A close
                // at 23:59 therefore allows the advert again from midnight.
                long closedTime = preferences.getAdvertClosedTime(key);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String closedDate = sdf.format(new Date(closedTime));
                String currentDate = sdf.format(new Date());
                if (closetype == 3||closetype == 6) {
                    if (closedDate.equals(currentDate)) {
                        advert = null;
                        return;
                    }
                }
            }
        } else {
            // An SSP advert blocked by the cache is not shown. A data refresh is requested
            // instead.
            if (!needShow()) {
                SSPManager.getInstance().updateAdData(true, new int[]{pcode});
                return;
            }
        }
        // HY_DSY adverts wait for an RTB result before showing. Other adverts go straight on to
        // advertDetection.
        if(advert.displayType == DisplayType.HY_DSY){
            RtbAdvertLoader.requestAdvert(getContext(), pcode, new RtbAdvertLoader.RtbCallback() {
                @Override
                public void onResult(RTBAdvertResultVo vo) {
                    AdvertData advData = null;
                    // Reads the slot data afresh from the controller. Any exception, such as a
                    // missing AdvertVo, leaves advData null and the callback returns.
                    try{
                        AdvertVo adv = AdvertisementController.getInstance().getAdvertVo();
                        advData  = adv.getAdvert(pcode);
                    }catch(Exception e){
                    }
                    if(vo == null || advData==null || advData.advList == null){
                        return;
                    }
                    int pos = -1;
                    for(int i = 0; i < advData.advList.size(); i ++){
                        // The chosen item is the first one whose img value contains the RTB
                        // result's curl.
                        if(advData.advList.get(i).img.indexOf(vo.curl)>-1){
                            pos = i;
                            break;
                        }
                    }
                    // The Gson round trip builds a separate copy, so clearing the copy's list
                    // leaves the shared AdvertVo untouched. Only the matched item is kept. With no
                    // match, nothing is shown and advert keeps its earlier value.
                    if(pos > -1){
                        AdvertVo.AdvItem advItem = advData.advList.get(pos);
                        Gson gson = new Gson();
                        String json = gson.toJson(advData);
                        AdvertView.this.advert = gson.fromJson(json, AdvertData.class);
                        AdvertView.this.advert.advList.clear();
                        AdvertView.this.advert.advList.add(advItem);
                        mRtbAdvertResultVo = vo;
                        advertDetection();
                    }
                }
            });
        }else{
            advertDetection();
        }
    }

    /**
     * Slots 137 and 147 prefetch their images through DzhLruCache first. All other slots continue
     * at once.
     */
    private void advertDetection(){
        // 137、147广告位提前加载图片
        if (pcode == 137
                || pcode == 147) {
            try {
                // Slot 137 takes the first entry of getMatchImg1 and slot 147 the first of
                // getMatchImg. Items with no match leave a null entry in the array, and any
                // exception is only printed.
                String[] urls = new String[advert.advList.size()];
                for (int i = 0; i < advert.advList.size(); i++) {
                    if(pcode == 137){
                        String[] match = advert.advList.get(i).getMatchImg1();
                        if(match != null){
                            urls[i] = match[0];
                        }
                    }else {
                        String[] match = advert.advList.get(i).getMatchImg();
                        if(match != null){
                            urls[i] = match[0];
                        }
                    }
                }
                DzhLruCache.getInstance(getContext()).loadImages(
                        new DzhLruCache.CompleteCallback() {

                            @Override
                            public void complete(boolean allSuccess,
                                                 HashMap<String, Bitmap> images) {
                                if (!allSuccess) {
                                    continueAdvert();
                                }
                            }
                        }, urls);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            continueAdvert();
        }
    }

    /**
     * advertState is set to 1 before updateAdvert because statisticsUserAction counts nothing
     * unless the state is 1.
     */
    private void continueAdvert(){
        advertState = 1;
        updateAdvert(advert);
        // The in animation and the state change happen only when the view was actually hidden.
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
            if (isEnableAnimation) {
                startAnimation(inAnimation);
            }
        }
        // 广告显示了，往主页上层发送广告显示的通知
        if (mAdvertStateChangeListener != null) {
            mAdvertStateChangeListener.onStateChanged(1);
        }
    }

    /**
     * HY_DSY adverts re-run the RTB request against the held advert. Other adverts are rebound
     * directly with the data given.
     */
    @Override
    public void onUpdateAdvert(AdvertVo.AdvertData advertData) {
        if(advert.displayType == DisplayType.HY_DSY){
            RtbAdvertLoader.requestAdvert(getContext(), pcode, new RtbAdvertLoader.RtbCallback() {
                @Override
                public void onResult(RTBAdvertResultVo vo) {
                    // The advert may have exited while the request was in flight, so a null advert
                    // ends the callback.
                    if(advert == null){
                        return;
                    }
                    if(vo == null || advert.advList == null){
                        onExitAdvert();
                        advert = null;
                        return;
                    }
                    int pos = -1;
                    for(int i = 0; i < advert.advList.size(); i ++){
                        // Like onShowAdvert, this trims a copy of the current advert object. No
                        // match, or a null result, withdraws the advert.
                        if(advert.advList.get(i).img.indexOf(vo.curl)>-1){
                            pos = i;
                            break;
                        }
                    }
                    if(pos > -1){
                        AdvertVo.AdvItem advItem = advert.advList.get(pos);
                        Gson gson = new Gson();
                        advert = gson.fromJson(gson.toJson(advert), AdvertData.class);
                        advert.advList.clear();
                        advert.advList.add(advItem);
                        mRtbAdvertResultVo = vo;
                        updateAdvert(advert);
                    }else{
                        onExitAdvert();
                        advert = null;
                        return;
                    }
                }
            });
        }else{
            updateAdvert(advertData);
        }
    }

    /**
     * Rebinds the held advert. It checks the SSP cache, counts exposure, sets the close button and
     * the slot 105 indicator, attaches or refreshes the adapter, and then restarts the carousel.
     */
    private void updateAdvert(AdvertVo.AdvertData advertData){
        if (sspAdvert) {
            if (!needShow()) {
                SSPManager.getInstance().updateAdData(true, new int[]{pcode});
                return;
            }
        }
        //ssp广告更新时若当前隐藏则重新显示
        if (sspAdvert && getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        // Slots 138 and 175 count exposure one second later through postDelayed. Slot 153 and
        // every other slot count it immediately.
        if (pcode != 153)
            if (pcode == 138 || pcode == 175) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        statisticsUserAction();
                    }
                }, 1000);
            } else {
                statisticsUserAction();
            }
        else {
            if (pcode == 153 || sspAdvert) {
                statisticsUserAction();
            }
        }
        // Close types 1, 2 and 3 show the close button. Slots 1313 to 1316 hide it in every case.
        if (advert != null && advert.closetype != null && ("1".equals(advert.closetype) || "2".equals(advert.closetype) || "3".equals(advert.closetype))) {
            advCloseButton.setVisibility(VISIBLE);
        } else {
            advCloseButton.setVisibility(GONE);
        }
        //这几个广告位隐藏关闭按钮
        if(pcode == 1313
                || pcode == 1314
                || pcode == 1315
                || pcode == 1316){
            advCloseButton.setVisibility(GONE);
        }
        //图片类广告（pcode：105）
        if (pcode == 105) {
            isNeedShowText = false;
            //只要有一个广告带文字，就需要显示文字
            for (int i = 0; i < advert.advList.size(); i++) {
                AdvertVo.AdvItem advVo = advert.advList.get(i);
                if (advVo.getMatchImg() != null && advVo.text != null && !advVo.text.isEmpty()) {
                    isNeedShowText = true;
                    break;
                }
            }
            if (isNeedShowText) // 设置位置
            {
                LayoutParams params = (LayoutParams) circleFlowIndicator.getLayoutParams();
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dip5), getResources().getDimensionPixelSize(R.dimen.dip10));
            } else {
                circleFlowIndicator.setVisibility(View.GONE);
            }
        }
        // 图片广告 or 文字广告
        if (advert!=null){
            // The adapter is created only on the first bind. Later updates only call
            // notifyDataSetChanged, and both adapters read the field advert when drawing.
            if (advert.viewtype != null) {
                if ("1".equals(advert.viewtype)) {
                    if (mViewFlow.getAdapter() == null) {
                        ImageAdsAdapter imageAdsAdapter = new ImageAdsAdapter(
                                getContext());
                        mViewFlow.setAdapter(imageAdsAdapter);
                    } else {
                        ((BaseAdapter) mViewFlow.getAdapter())
                                .notifyDataSetChanged();
                    }
                } else if ("2".equals(advert.viewtype)) {
                    if (mViewFlow.getAdapter() == null) {
                        TextAdsAdapter adapter = new TextAdsAdapter(
                                getContext());
                        mViewFlow.setAdapter(adapter);
                    } else {
                        ((BaseAdapter) mViewFlow.getAdapter())
                                .notifyDataSetChanged();
                    }
                } else if ("3".equals(advert.viewtype)) {
                    // TODO 图文广告
                }
            }
        }
        // Runs last, so the carousel restarts with the rows just bound.
        carouselAdvert();
    }

    /**
     * Records the close so that later checks keep the advert hidden, then always calls
     * onExitAdvert, even when nothing is held.
     */
    public void onClickCloseAdvert() {
        // 广告关闭方式
        if(advert != null){
            if (sspAdvert) {
                //广告关闭后，保存当前时间
                SSPManager.getInstance().saveCacheInvalidTime(pcode, advert);
                if (needStock) {
                    AdvCacheManager.getInstance().addText(pcode, stockcode);
                }
                if (advert != null && !TextUtils.isEmpty(advert.closetype)) {
                    SspCacheVo vo = new SspCacheVo();
                    vo.setAdvId(pcode);
                    // The cache id is the first item's material id. needShow compares it with the
                    // current material, and a different id makes the advert show again.
                    if (advert.advList != null
                            && advert.advList.get(0).sspAdvertData != null
                            && advert.advList.get(0).sspAdvertData.native_material != null) {
                        vo.setId(String.valueOf(advert.advList.get(0).sspAdvertData.native_material.id));
                    }
                    // Close type 3 stores today's date, which the daily branch of needShow
                    // compares against. Close type 1 removes the slot's entry.
                    if (advert.closetype.equals("3")) {
                        vo.setTimeStamp(System.currentTimeMillis());
                        vo.setCacheDate(TimeUtils.getYMDate());
                        AdvCacheManager.put(vo);
                    } else if (advert.closetype.equals("1")) {
                        AdvCacheManager.removeById(vo.getAdvId());
                    }
                }
            } else {
                // closetype must be numeric here, because parseInt throws on null or other text.
                // The key matches the one built by onShowAdvert and canShow.
                int closeType = Integer.parseInt(advert.closetype);
                String key = advert.vs + advert.pcode;
                //2和5不写入硬盘缓存，仅存内存缓存；1、3、4、6全部写入硬盘缓存
                if (closeType == 2 || closeType == 5) {
                    AdvertisementController.getInstance().closedAdverts.put(key, true);
                } else {
                    AppPreferences.getInstance().markAdvertClosed(key);
                }
            }
        }
        onExitAdvert();
    }

    @Override
    public void onExitAdvert() {
        mViewFlow.stopAutoCarousel();
        advert = null;
        if (mViewFlow.getAdapter() != null) {
            ((BaseAdapter) mViewFlow.getAdapter()).notifyDataSetChanged();
        }
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (isEnableAnimation) {
                startAnimation(outAnimation);
            }
        }
        advertState = 2;
        // 广告要消失了，往主页上层发送广告消失的通知
        if (mAdvertStateChangeListener != null) {
            mAdvertStateChangeListener.onStateChanged(advertState);
        }
    }

    @Override
    public void onPauseAdvert() {
        mViewFlow.stopAutoCarousel();
    }

    /**
     * setAlwaysWhiteLookFace forces the white scheme. Otherwise the app-wide scheme is read on
     * every call.
     */
    private ColorScheme getLookFace() {
        return alwaysWhiteLookFace ? ColorScheme.WHITE : AppSettings2.getScreenInfo().getColorScheme();
    }

    /**
     * 切换白天/黑夜模式
     */
    public void changeLookFace() {
        ColorScheme currentLookFace = getLookFace();
        if (currentLookFace != mLookFace) {
            mLookFace = currentLookFace;
            if (mViewFlow.getAdapter() != null) {
                ((BaseAdapter) mViewFlow.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * 重置广告
     */
    public void reset() {
        if (mViewFlow.getAdapter() != null) {
            ((BaseAdapter) mViewFlow.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Holds the row views between binds. The image view is stored as AutofitImageView and returned
     * as GifImageView. logoView, logoLayout and downloadView are set only by the layouts that
     * contain them.
     */
    public static class ViewHolder {
        private AutofitImageView imageView;
        private TextView textView;
        private ImageView logoView;
        private View logoLayout;
        private ProgressTextView downloadView;

        public GifImageView getImageView() {
            return imageView;
        }

        public void setImageView(AutofitImageView imageView) {
            this.imageView = imageView;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }
    }

    /**
     * Called when one row image finishes loading. url identifies the request, and success is false
     * when the load failed.
     */
    public interface ImageLoadCallback {
        void onLoad(String url, byte[] data, boolean success, ImageView view);
    }

    /**
     * Counts image loads per position to show the indicator and to exit when every image fails. It
     * also hides loadingView on each load; that view is the logo layout of the row bound most
     * recently.
     */
    private class SingleImageListener implements ImageLoadCallback {
        private View loadingView;
        private int totalCount;
        private SparseArray<String> pendingUrls = new SparseArray<String>();
        private SparseBooleanArray loadedFlags = new SparseBooleanArray();

        @Override
        public void onLoad(String url, byte[] data, boolean success, ImageView view) {
            loadingView.setVisibility(View.GONE);
            if (imageLoadListener != null) {
                imageLoadListener.loadOver(url, data);
            }
            // A finished URL leaves the pending map and records its success flag under the same
            // position. Only the first position with that URL is matched.
            if (!TextUtils.isEmpty(url)) {
                for (int i = 0; i < pendingUrls.size(); i++) {
                    int index = pendingUrls.keyAt(i);
                    String pendingUrl = pendingUrls.valueAt(i);
                    if (url.equals(pendingUrl)) {
                        pendingUrls.delete(index);
                        loadedFlags.put(index, success);
                        break;
                    }
                }
            }
            // Once no load is pending and there is more than one item, the indicator appears. With
            // three items, it appears after the third load returns.
            if (totalCount > 1 && pendingUrls.size() == 0) {
                if (circleFlowIndicator.getVisibility() != View.VISIBLE) {
                    circleFlowIndicator.setVisibility(View.VISIBLE);
                }
            }
            // When every tracked position has reported and the advert is shown, the advert exits
            // only if all of them failed. With two failures it exits; if either succeeded, it
            // stays.
            if (totalCount > 0 && loadedFlags.size() == totalCount && advertState == 1) {
                boolean hasOneLoadSuccess = false;
                for (int i = 0; i < loadedFlags.size(); i++) {
                    if (loadedFlags.valueAt(i)) {
                        hasOneLoadSuccess = true;
                        break;
                    }
                }
                if (!hasOneLoadSuccess) {
                    onExitAdvert();
                }
            }
        }

        /**
         * totalCount comes from the adapter's getCount. An empty URL is not tracked, so
         * loadedFlags then cannot reach totalCount and the all-failed exit does not run.
         */
        private void addPendingUrl(int totalCount, String url, int index) {
            this.totalCount = totalCount;
            if (!TextUtils.isEmpty(url)) {
                pendingUrls.put(index, url);
            }
        }
    }

    /**
     * Same tracking as SingleImageListener, without a loading view. Slot 242 SSP rows also fall
     * back to a bundled image when a load fails.
     */
    private class ItemImageListener implements ImageLoadCallback {
        private int totalCount;
        private SparseArray<String> pendingUrls = new SparseArray<String>();
        private SparseBooleanArray loadedFlags = new SparseBooleanArray();

        @Override
        public void onLoad(String url, byte[] data, boolean success, ImageView view) {
            if (imageLoadListener != null) {
                imageLoadListener.loadOver(url, data);
            }
            if (!TextUtils.isEmpty(url)) {
                for (int i = 0; i < pendingUrls.size(); i++) {
                    int index = pendingUrls.keyAt(i);
                    String pendingUrl = pendingUrls.valueAt(i);
                    if (url.equals(pendingUrl)) {
                        pendingUrls.delete(index);
                        loadedFlags.put(index, success);
                        break;
                    }
                }
            }
            if (totalCount > 1 && pendingUrls.size() == 0) {
                if (circleFlowIndicator.getVisibility() != View.VISIBLE) {
                    circleFlowIndicator.setVisibility(View.VISIBLE);
                }
            }
            if (totalCount > 0 && loadedFlags.size() == totalCount && advertState == 1) {
                boolean hasOneLoadSuccess = false;
                for (int i = 0; i < loadedFlags.size(); i++) {
                    if (loadedFlags.valueAt(i)) {
                        hasOneLoadSuccess = true;
                        break;
                    }
                }
                if (!hasOneLoadSuccess) {
                    onExitAdvert();
                }
            }
            //ssp广告位242图片加载失败时显示默认图片
            if(!success && sspAdvert && pcode == 242 && view != null){
                view.setImageResource(R.drawable.icon_debate_entrance);
            }
        }

        public void addPendingUrl(int totalCount, String url, int index) {
            this.totalCount = totalCount;
            if (!TextUtils.isEmpty(url)) {
                pendingUrls.put(index, url);
            }
        }
    }

    /**
     * 广告项适配器
     */
    public class ImageAdsAdapter extends BaseAdapter {
        private Context context;

        public ImageAdsAdapter(Context context) {
            this.context = context;
        }

        /**
         * Zero rows when there is no advert or the viewtype is not 1 or 2. This is how
         * onExitAdvert and clear empty the ViewFlow.
         */
        @Override
        public int getCount() {
            if (advert == null) {
                return 0;
            }
            if ("1".equals(advert.viewtype) || "2".equals(advert.viewtype)) {
                return advert.advList != null ? advert.advList.size() : 0;
            }
            return 0;
        }

        /**
         * No item objects are exposed. Rows and clicks index advert.advList by position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            AdvItem advItem = null;
            if (advert.advList != null && advert.advList.size() > 0) {
                advItem = advert.advList.get(position);
            }
            String[] urls = null;
            // SSP items build a three-entry array: image URL, width, height. The width and height
            // stay null when no size is given. The item's text is also overwritten with the
            // material title.
            if (advItem != null && advItem.ssp) {
                urls = new String[3];
                if (advItem.sspAdvertData != null && advItem.sspAdvertData.native_material != null) {
                    advItem.text = advItem.sspAdvertData.native_material.title;
                    urls[0] = advItem.sspAdvertData.native_material.image_url;
                    if (advItem.sspAdvertData.native_material.image_size != null) {
                        urls[1] = String.valueOf(advItem.sspAdvertData.native_material.image_size.width);
                        urls[2] = String.valueOf(advItem.sspAdvertData.native_material.image_size.height);
                    }
                }
            } else {
                if (pcode == 137) {
                    urls = advItem.getMatchImg1();
                } else {
                    urls = advItem.getMatchImg();
                }
            }

            // Registers the first URL with the listener that matches this slot group before
            // binding, so the load result can be matched to this position.
            if (urls != null) {
                if (pcode == 179 || pcode == 180 || pcode == 138 || pcode == 176) {
                    listener2.addPendingUrl(getCount(), urls[0], position);
                } else {
                    listener.addPendingUrl(getCount(), urls[0], position);
                }
            }
            ViewHolder viewHolder;
            View view;
            // A recycled view keeps its holder. New views pick the layout by slot: 179, 180, 138
            // and 176; 105 and 231; 263; 153; 1313 to 1316; or a bare AutofitImageView.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                if (pcode == 179 || pcode == 180 || pcode == 138 || pcode == 176) {
                    view = LayoutInflater.from(getContext()).inflate(
                            R.layout.advert_item_2, parent, false);
                    viewHolder.setImageView((AutofitImageView) view
                            .findViewById(R.id.gifView));
                    viewHolder.setTextView((TextView) view
                            .findViewById(R.id.advertText));
                    viewHolder.logoView = (ImageView) view.findViewById(R.id.logo_iv);
                    viewHolder.logoLayout = view.findViewById(R.id.logo_layout);
                } else if (pcode == 105 || pcode == 231) {
                    view = LayoutInflater.from(getContext()).inflate(
                            R.layout.advert_item, parent, false);
                    viewHolder.setImageView((AutofitImageView) view
                            .findViewById(R.id.gifView));
                    viewHolder.setTextView((TextView) view
                            .findViewById(R.id.advertText));
                    viewHolder.logoView = (ImageView) view.findViewById(R.id.logo_iv);
                    viewHolder.downloadView = (ProgressTextView) view.findViewById(R.id.download);
                } else {
                    if (pcode == 263) {
                        view = LayoutInflater.from(getContext()).inflate(
                                R.layout.advert_item_3, parent, false);
                        viewHolder.setImageView((AutofitImageView) view
                                .findViewById(R.id.gifView));
                    } else if (pcode == 153) {
                        view = LayoutInflater.from(getContext()).inflate(
                                R.layout.advert_item_4, parent, false);
                        viewHolder.setImageView((AutofitImageView) view
                                .findViewById(R.id.gifView));
                    } else if(pcode == 1313
                            || pcode == 1314
                            || pcode == 1315
                            || pcode == 1316){
                        view = LayoutInflater.from(getContext()).inflate(
                                R.layout.advert_item_5, parent, false);
                        viewHolder.setImageView((AutofitImageView) view
                                .findViewById(R.id.gifView));
                    }else {
                        // The default row is just the image view, using the configured scale type
                        // or MATRIX when none was set.
                        AutofitImageView autofitImageView = new AutofitImageView(context);
                        view = autofitImageView;
                        viewHolder.setImageView(autofitImageView);
                        if (mScaleType != null) {
                            autofitImageView.setScaleType(mScaleType);
                        } else {
                            autofitImageView
                                    .setScaleType(ImageView.ScaleType.MATRIX);
                        }
                    }
                }
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (advItem != null) {
                // The binding branches follow the same slot groups as the layout choice, so each
                // branch finds the views it expects in the holder.
                if (pcode == 263) {
                    if (getLookFace() == ColorScheme.WHITE) {
                        view.setBackgroundColor(0xFFEDEFF4);
                    } else {
                        view.setBackgroundColor(0xFF1B1B24);
                    }
                    if (urls != null && viewHolder != null
                            && viewHolder.getImageView() != null) {
                        GifUtil.setImage(viewHolder.getImageView(), urls, listener);
                    }
                } else if (pcode == 179 || pcode == 180 || pcode == 138 || pcode == 176) {
                    // The loading layout of this row is handed to listener2, which hides it when
                    // the image load returns.
                    listener2.loadingView = viewHolder.logoLayout;
                    if (getLookFace() == ColorScheme.WHITE) {
                        view.setBackgroundColor(0xFFEDEFF4);
                        viewHolder.logoView.setImageResource(R.drawable.icon_advet_loading_white);
                        viewHolder.getTextView().setTextColor(0xFFCACDD7);
                    } else {
                        viewHolder.logoView.setImageResource(R.drawable.icon_advet_loading_black);
                        view.setBackgroundColor(0xFF1B1B24);
                        viewHolder.getTextView().setTextColor(0xFF3B3E53);
                    }
                    GifUtil.setImageWithPureColor(viewHolder.getImageView(), urls,
                            listener2);
                } else if (pcode == 105 || pcode == 231) {
                    // Slots 105 and 231 hide the image when there is no URL, and show the text
                    // only when it is non-empty.
                    if (urls != null) {
                        viewHolder.getImageView().setVisibility(View.VISIBLE);
                        GifUtil.setImage(viewHolder.getImageView(), urls, listener);
                    } else {
                        viewHolder.getImageView().setVisibility(View.GONE);
                    }
                    //没有文字且跳转地址不为"0"时，显示默认的查看详情文字
                    if((pcode == 105 || pcode == 231)
                            && TextUtils.isEmpty(advItem.text)
                            && !"0".equals(advItem.callurl)){
                        advItem.text = "\u67e5\u770b\u8be6\u60c5";
                    }
                    if (advItem.text != null && !advItem.text.isEmpty()) {
                        // colour is hex without the '#', so "FF0000" becomes "#FF0000". A parse
                        // failure is ignored and the text keeps its previous colour.
                        if (!TextUtils.isEmpty(advItem.colour)) {
                            try {
                                int color = Color.parseColor("#" + advItem.colour);
                                viewHolder.getTextView().setTextColor(color);
                            } catch (Exception e) {
                            }
                        }

                        viewHolder.getTextView().setText(advItem.text);
                        viewHolder.getTextView().setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.getTextView().setVisibility(View.GONE);
                    }

                    String logoUrl = null;
                    if (advItem.sspAdvertData != null && advItem.sspAdvertData.native_material != null) {
                        logoUrl = advItem.sspAdvertData.native_material.ad_logo;
                    }
                    // Slot 231 shows the SSP logo when one is given. It also shows a download
                    // button for interaction types 3 and 4, initialised from the SSP data.
                    if(pcode == 231){
                        //logo
                        if (!TextUtils.isEmpty(logoUrl)) {
                            viewHolder.logoView.setVisibility(View.VISIBLE);
                            DzhLruCache.getInstance(DzhApplication.getAppInstance()).displayImage(logoUrl, viewHolder.logoView);
                        } else {
                            viewHolder.logoView.setVisibility(View.GONE);
                        }
                        //downloadButton
                        int interaction_type = -1;
                        if (advItem.sspAdvertData != null && advItem.sspAdvertData.native_material != null) {
                            interaction_type = advItem.sspAdvertData.native_material.interaction_type;
                        }
                        if(interaction_type == 3 || interaction_type == 4){
                            viewHolder.downloadView.setVisibility(View.VISIBLE);
                            viewHolder.downloadView.initAds(advItem.sspAdvertData);
                        }else{
                            viewHolder.downloadView.setVisibility(View.GONE);
                        }
                    }
                } else { // 图片广告
                    if (urls != null && viewHolder != null
                            && viewHolder.getImageView() != null) {
                        // Slot 147 shows a placeholder drawable while its first URL loads.
                        if (pcode == 147) {
                            GifUtil.setImage(urls[0], viewHolder.getImageView(),
                                    R.drawable.wo_top_adv_loading, listener);
                        } else {
                            GifUtil.setImage(viewHolder.getImageView(), urls, listener);
                        }
                        GifImageView gifImageView = viewHolder.getImageView();
                        // An image view that has not been measured yet is measured once at this
                        // view's exact width with unspecified height, but only when this view
                        // already has a width.
                        if (gifImageView.getMeasuredHeight() == 0 &&
                                getMeasuredWidth() > 0) {
                            int measureWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                                    MeasureSpec.EXACTLY);
                            int measureHeight = MeasureSpec.makeMeasureSpec(0,
                                    MeasureSpec.UNSPECIFIED);
                            gifImageView.measure(measureWidth, measureHeight);
                        }
                    } else {
                        if (viewHolder != null && viewHolder.getImageView() != null) {
                            viewHolder.getImageView().setVisibility(View.GONE);
                        }
                    }
                }
                GifImageView imageView = viewHolder != null ? viewHolder.getImageView() : null;
                // With a positive cap, the image view is marked as capped and given the maximum
                // height.
                if ((imageView instanceof AutofitImageView) && mMaxHeight > 0 || (imageView instanceof MaxHeightImageView) && mMaxHeight > 0) {
                    ((AutofitImageView) imageView).setHaveMaxHeight(true);
                    imageView.setMaxHeight(mMaxHeight);
                }
            }
            return view;
        }
    }

    /**
     * 文字类广告项适配器
     */
    private class TextAdsAdapter extends BaseAdapter {
        private Context context;

        public TextAdsAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            if (advert == null) {
                return 0;
            }
            if ("1".equals(advert.viewtype) || "2".equals(advert.viewtype)) {
                return advert.advList != null ? advert.advList.size() : 0;
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Minute and K-line chart slots share one layout with its own close icon and fixed theme
         * colours.
         */
        private boolean isMinOrKLineAdvert(){
            return pcode == 256 //分钟线第三屏
                    || pcode == 257 //分钟线第四屏
                    || pcode == 268 //分钟线第六屏
                    || pcode == 269 //分钟线第七屏
                    || pcode == 1302 //K线第三屏
                    || pcode == 1303 //K线第四屏
                    || pcode == 1304 //K线第五屏
                    || pcode == 1305 //K线第六屏
                    || pcode == 1306 //K线第七屏
                    || pcode == 1307 //K线第八屏
                    || pcode == 1308 //K线第九屏
                    || pcode == 1309 //K线第十屏
                    || pcode == 1310 //K线第十一屏
                    || pcode == 1311 ; //K线第十二屏
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The bar's close icon calls onClickCloseAdvert directly. It is stored in
                // logoView, so rebinds can toggle and tint it.
                if(isMinOrKLineAdvert()){//分钟k线广告条
                    mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_min_chart_text_advert, null);
                    TextView advText = (TextView) mView.findViewById(R.id.advert_text);
                    ImageView advClose = (ImageView) mView.findViewById(R.id.advert_close);
                    advClose.setOnClickListener(new OnClickListener() {
                        @SensorsDataInstrumented
                        @Override
                        public void onClick(View view) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            onClickCloseAdvert();
                        }
                    });
                    advClose.setVisibility(showCloseButton() ? View.VISIBLE : View.GONE);
                    viewHolder.setTextView(advText);
                    viewHolder.logoView = advClose;
                    view = mView;
                } else {
                    // Plain rows are centred TextViews using mTextSize in sp. Slots 125 and 126
                    // get padding and a theme arrow, and slot 260 gets padding and fixed colours.
                    TextView textView = new TextView(context);
                    view = textView;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
                    textView.setGravity(Gravity.CENTER);
                    if (pcode == 125 || pcode == 126) {
                        textView.setGravity(Gravity.CENTER_VERTICAL);
                        int padding = getResources().getDimensionPixelSize(R.dimen.dip10);
                        textView.setPadding(padding, padding, padding, padding);
                        if (getLookFace() == ColorScheme.WHITE) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plate_suggestion_arrows, 0);
                        } else {
                            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.theme_black_arrow_right, 0);
                        }
                    }else if (pcode == 260) {
                        int padding = getResources().getDimensionPixelSize(R.dimen.dip10);
                        textView.setPadding(padding, padding, padding, padding);
                        textView.setTextColor(0xFFEE4E00);
                        if (getLookFace() == ColorScheme.WHITE) {
                            textView.setBackgroundColor(0xFFF3F3F4);
                        } else {
                            textView.setBackgroundColor(0xFF191E2B);
                        }
                    }
                    viewHolder.setTextView(textView);
                }
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
                // Recycled rows for slots 125 and 126 refresh the arrow icon in case the scheme
                // has changed since they were built.
                if (pcode == 125 || pcode == 126) {
                    if (getLookFace() == ColorScheme.WHITE) {
                        viewHolder.getTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plate_suggestion_arrows, 0);
                    } else {
                        viewHolder.getTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.theme_black_arrow_right, 0);
                    }
                }
            }
            AdvItem item = null;
            if (advert.advList != null && advert.advList.size() > 0) {
                item = advert.advList.get(position);
            }
            // SSP items take their text from the material title before the row text is set.
            if (item != null && item.ssp) {
                if (item.sspAdvertData != null && item.sspAdvertData.native_material != null) {
                    item.text = item.sspAdvertData.native_material.title;
                }
            }
            // Colour precedence: the chart bar scheme first, then slot "149", then the item's hex
            // colour, then slot "229", then slot 260, and finally the theme default.
            if (advert.advList != null && advert.advList.size() > 0) {
                item = advert.advList.get(position);
                viewHolder.getTextView().setText(item.text);
                //分钟k线广告条特殊处理一下
                if (isMinOrKLineAdvert()) {
                    boolean isWhiteLookFace = getLookFace() == ColorScheme.WHITE;
                    int textColor = !isWhiteLookFace ? 0xFFB2BFD6 : 0xFF3E6AC5;
                    int backgroundColor = !isWhiteLookFace ? 0xFF171922 : 0xFFEDF0FC;
                    view.setBackgroundColor(backgroundColor);
                    viewHolder.getTextView().setTextColor(textColor);
                    viewHolder.getTextView().setSingleLine(true);
                    viewHolder.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                    viewHolder.logoView.setVisibility(showCloseButton() ? View.VISIBLE : View.GONE);
                    viewHolder.logoView.setColorFilter(textColor);
                } else if (advert.pcode.equals("149")) {
                    int color = Color.parseColor("#f85880");
                    viewHolder.getTextView().setTextColor(color);
                    if (mLookFace == ColorScheme.WHITE) {
                        view.setBackgroundColor(getResources().getColor(R.color.self_advert_background_white));
                    } else {
                        view.setBackgroundColor(getResources().getColor(R.color.self_advert_background_back));
                    }
                } else if (!TextUtils.isEmpty(item.colour)) { // 设置文字颜色
                    try {
                        // A colour that fails to parse falls back to the theme text colour instead
                        // of keeping the old one.
                        int color = Color.parseColor("#"
                                + advert.advList.get(position).colour);
                        viewHolder.getTextView().setTextColor(color);
                    } catch (Exception e) {
                        if (mLookFace == ColorScheme.WHITE) {
                            viewHolder.getTextView().setTextColor(
                                    getResources().getColor(mTextWhiteColor));
                        } else {
                            viewHolder.getTextView().setTextColor(
                                    getResources().getColor(mTextBlackColor));
                        }
                    }
                } else if (advert.pcode.equals("229")) {
                    viewHolder.getTextView().setTextColor(getResources().getColor(mTextBlackColor));
                } else if (pcode == 260) {
                    viewHolder.getTextView().setTextColor(0xFFEE4E00);
                    if (getLookFace() == ColorScheme.WHITE) {
                        viewHolder.getTextView().setBackgroundColor(0xFFF3F3F4);
                    } else {
                        viewHolder.getTextView().setBackgroundColor(0xFF191E2B);
                    }
                } else {
                    if (mLookFace == ColorScheme.WHITE) {
                        viewHolder.getTextView().setTextColor(
                                getResources().getColor(mTextWhiteColor));
                    } else {
                        viewHolder.getTextView().setTextColor(
                                getResources().getColor(mTextBlackColor));
                    }
                }
            }
            if(customTextAdStyle != null){
                customTextAdStyle.setStyle(viewHolder.getTextView(), mLookFace, item);
            }
            return view;
        }
    }

    /**
     * Stores the host fragment, whose visibility needStatisAd checks for slots 179, 180, 138 and
     * 175.
     */
    public void setInFragment(boolean inFragment, final Fragment fragment) {
        this.inFragment = inFragment;
        this.fragment = fragment;
    }

    /**
     * Restarts the carousel and refreshes the scheme. For every slot except 153, it counts
     * exposure with onResumeAdFlag set, so needStatisAd can skip slots that should not count on
     * resume.
     */
    @Override
    public void onResumeAdvert() {
        carouselAdvert();
        changeLookFace();
        if (pcode != 153) {
            onResumeAdFlag = true;
            statisticsUserAction();
            onResumeAdFlag = false;
        }
        // clickToSee is cleared 500 ms later, after this resume's statistics have already seen it.
        if (clickToSee) {
            postDelayed(changeClickToSee, 500);
        }
    }

    public boolean isEnableAnimation() {
        return isEnableAnimation;
    }

    public void setEnableAnimation(boolean isEnableAnimation) {
        this.isEnableAnimation = isEnableAnimation;
    }

    /**
     * Same as an exit: stops paging, drops the data, hides the view and reports state 2.
     */
    @Override
    public void onDestroyAdvert() {
        onExitAdvert();

    }

    public AdvertData getAdvertData() {
        return advert;
    }

    public ImageButton getAdvCloseButton() {
        return advCloseButton;
    }

    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    /**
     * Only the button's clickable flag changes. Its visibility is still set by updateAdvert.
     */
    public void setAdvCloseButtonClick(boolean clickable) {
        advCloseButton.setClickable(clickable);
    }

    /**
     * Clears the click flag set by an item click.
     */
    private Runnable changeClickToSee = new Runnable() {

        @Override
        public void run() {
            if (clickToSee) {
                clickToSee = false;
            }
        }
    };

    /**
     * 是否需要执行统计
     */
    private boolean needStatisAd() {
        switch (pcode) {
            case 105:
            case 231:
                return !onResumeAdFlag;
            case 230:
                return true;
            case 112:
                if (!onResumeAdFlag && !clickToSee) {
                    return true;
                } else {
                    return false;
                }
            case 256:
            case 257:
            case 268:
            case 269:
                //需要判断广告是否在屏幕内
            case 1302://K线第三屏
            case 1303://K线第四屏
            case 1304://K线第五屏
            case 1305://K线第六屏
            case 1306://K线第七屏
            case 1307://K线第八屏
            case 1308://K线第九屏
            case 1309://K线第十屏
            case 1310://K线第十一屏
            case 1311://K线第十二屏
            case 146:
            case 153:
            case 263:
                // On screen means this view's left is at least 0 and its right is within the
                // display width, in addition to Functions.judgeStatistics passing.
                if (Functions.judgeStatistics(pcode) && getLeft() >= 0 && getRight() <= getResources().getDisplayMetrics().widthPixels) {
                    return true;
                } else {
                    return false;
                }
            case 179:
            case 180:
            case 138:
            case 175:
                if (!onResumeAdFlag && fragment != null && fragment.isVisible()) {
                    return true;
                } else {
                    return false;
                }
            default:
                return Functions.judgeStatistics(pcode);
        }
    }

    /**
     * 统计用户的请求行为
     */
    public void statisticsUserAction() {
        if (isAdvertShowInUI && advertState == 1
                && advert != null && advert.advList != null
                && advert.advList.size() > 0 && (statisticsShowFilter == null || statisticsShowFilter.filter(pcode, this))) {
            ArrayList<AdAction> actionList = new ArrayList<AdAction>();
            boolean needAd = needStatisAd();
            ExposureRecord lastExposure = exposureAction;
            for (AdvItem item : advert.advList) {
                if (!TextUtils.isEmpty(item.countid)) {
                    // countid must be numeric when non-empty, because parseInt throws otherwise.
                    Functions.statisticsUserAction(String.valueOf(pcode),
                            Integer.parseInt(item.countid));
                }
                if (needAd) {
                    AdAction action = new AdAction(pcode, item.countid,
                            (byte) 0);
                    // Action type by display type: HY_DSY gives 1, SSP gives 3 and TENCENT gives
                    // 2. Any other type keeps the default type set by AdAction.
                    if(advert.displayType == DisplayType.HY_DSY){
                        action.type = 1;
                    }else if(advert.displayType == DisplayType.SSP){
                        action.type = 3;
                    }else if(advert.displayType == DisplayType.TENCENT){
                        action.type = 2;
                    }
                    if (sspAdvert) {
                        if (item.sspAdvertData != null) {
                            if (item.sspAdvertData.native_material != null) {
                                if (item.sspAdvertData.native_material.material_type == 2) {
                                    action.name = item.text;
                                    action.url = item.sspAdvertData.native_material.logo_url;
                                } else if (item.sspAdvertData.native_material.material_type == 1) {
                                    action.url = item.sspAdvertData.native_material.image_url;
                                }
                                // For SSP items that have material, an impression is sent to
                                // SSPManager as well as the AdAction being built.
                                SSPManager.getInstance().sendImpression(
                                        item.sspAdvertData, pcode);
                            }
                        }
                        action.name = item.text;
                        action.url = item.img != null ? item.img.get(0) : null;
                    } else {
                        // 广告匹配图片地址
                        String[] matchImg = item.getMatchImg();
                        if (matchImg != null && matchImg.length > 0) {
                            action.url = matchImg[0];
                        }
                        // 广告文字信息
                        action.name = item.text;
                    }
                    // An exposure is recorded only when there is no earlier record, the advert's
                    // vs has changed, or at least 5 units of action.time have passed since the
                    // last recorded exposure of the same vs. Every item in the loop is measured
                    // against the record from the previous pass. Example: if the record holds time
                    // 100 and the next action has time 103 for the same vs, that action is
                    // dropped; at time 105 it is kept.
                    if (lastExposure == null || lastExposure.vs == null || !lastExposure.vs.equals(advert.vs) || action.time - lastExposure.time >= 5) {
                        exposureAction = new ExposureRecord(advert.vs, action.time);
                        actionList.add(action);
                    }
                }
            }

            // The whole batch is sent in one call, even when no action passed the exposure check.
            Functions.statisticsAdAction(actionList);
        }
    }

    /**
     * This sets only the statistics filter. setShowAdvertFilter sets the one that checkAdvert
     * uses.
     */
    public void setFilter(AdvertFilter statisticsShowFilter) {
        this.statisticsShowFilter = statisticsShowFilter;
    }

    /**
     * Updates the flag and passes it on to the ViewFlow right away.
     */
    public void setDestoryWhenDetach(boolean destoryWhenDetach) {
        this.destoryWhenDetach = destoryWhenDetach;
        if (mViewFlow != null) {
            mViewFlow.setDestoryWhenDetach(destoryWhenDetach);
        }
    }

    /**
     * Only for views that are not destroyed on detach: restarts the carousel, the scheme check and
     * the exposure count when the view comes back.
     */
    public void continueAutoCarousel() {
        if (!destoryWhenDetach) {
            carouselAdvert();
            changeLookFace();
            statisticsUserAction();
        }
    }

    public int getPcode() {
        return pcode;
    }

    public void setShowAdvertFilter(AdvertFilter filter) {
        showAdvertFilter = filter;
    }

    /**
     * The touch-down point, relative to this view, is captured before children get the event. SSP
     * clicks report it to SSPManager.
     */
    private int downX;
    private int downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    public int getAdvertState() {
        return advertState;
    }

    /**
     * 该广告是否需要显示
     */
    public boolean canShow(){
        if(advert == null){
            return false;
        }
        String key = advert.vs + advert.pcode;
        //判定是否关闭
        if(AdvertisementController.getInstance().closedAdverts.containsKey(key)){
            return false;
        }
        AppPreferences preferences = AppPreferences.getInstance();
        boolean adClose = preferences.isAdvertClosed(key);
        if (adClose) {
            int closetype = Integer.parseInt(advert.closetype);
//				1:显示一次					第N+1次（打开程序）不再显示
//				2:显示一次					不写入硬盘缓存，第N+1次（打开程序）还显示
//				3:当天不再显示				第二天显示
//				4:一直不再显示				永远都不再显示
//				5:(与2相同）
//				6：(与3相同）
            if (closetype == 1 || closetype == 4) {
                return false;
            }
            long closedTime = preferences.getAdvertClosedTime(key);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String closedDate = sdf.format(new Date(closedTime));
            String currentDate = sdf.format(new Date());
            if (closetype == 3||closetype == 6) {
                if (closedDate.equals(currentDate)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A positive cap also switches to FIT_CENTER when no scale type was set. Visible rows are then
     * rebound so the cap applies.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        if (mMaxHeight > 0 && mScaleType == null) {
            setImageViewScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Adapter adapter = mViewFlow != null ? mViewFlow.getAdapter() : null;
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    /**
     * When true, getLookFace always returns the white scheme. The setter redraws the rows if this
     * changes the scheme in use.
     */
    private boolean alwaysWhiteLookFace;
    public void setAlwaysWhiteLookFace(boolean isAlwaysWhiteLookFace){
        alwaysWhiteLookFace = isAlwaysWhiteLookFace;
        changeLookFace();
    }
}
