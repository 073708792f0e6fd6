/*
 * Base view for an advert slot identified by pcode. Construction hides the view, inflates a base
 * layout and places the subclass content inside advert_content. checkAdvert drives the flow: it
 * asks SSPManager whether the slot may show, then takes its cached data or requests data and
 * checks again. It filters the data through needShow against AdvCacheManager records and calls
 * onShowAdvert the first time and onUpdateAdvert afterwards. Each time it also updates
 * advertState, tells the listener and sends impressions. onExitAdvert hides the view and,
 * depending on closetype, stores a close record that needShow reads on later checks.
 */
package com.android.dazhihui.ui.widget.adv;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.R;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.adv.cache.AdvCacheManager;
import com.android.dazhihui.ui.widget.adv.cache.SspCacheVo;
import com.android.dazhihui.ui.widget.adv.ssp.bean.Ads;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspPostRequest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.qcloud.xiaoshipin.common.utils.TimeUtils;

public abstract class SSPBaseAdvert extends FrameLayout implements View.OnClickListener, AdvertCallback {

    protected Context mContext;
    protected FrameLayout contentContainer;

    private View advView;
    /**
     * Last data accepted for display. Null means nothing has been shown yet, which sends
     * checkAdvert down the first-show path rather than the update path.
     */
    private AdvertVo.AdvertData advert;

    // 1 已展示，2 未展示或已关闭，3 已更新
    public int advertState = 2;
    private AdvertStateListener mAdvertStateChangeListener;

    /**
     * Key used for every SSPManager and AdvCacheManager call made by this view.
     */
    protected int pcode;

    public SSPBaseAdvert(Context context) {
        this(context, null);
    }

    public SSPBaseAdvert(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSPBaseAdvert(Context context, AttributeSet attrs, int defStyleAttr) {
        // Subclass field initialisers run only after this constructor returns, so a field given an
        // initialiser would overwrite whatever initAttr or inflateContentView set here.
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttr(context, attrs);
        init();
    }

    /**
     * 初始化属性
     */
    public abstract void initAttr(Context context, AttributeSet attrs);

    /**
     * 初始化自定义样式布局视图
     */
    public abstract void inflateContentView();

    private void init() {
        // Stays hidden until checkAdvert accepts data, or until the update path finds it gone.
        this.setVisibility(View.GONE);
        advView = LayoutInflater.from(getContext()).inflate(R.layout.layout_base_ssp_advert, this);
        contentContainer = (FrameLayout) findViewById(R.id.advert_content);
        contentContainer.setOnClickListener(this);
        // The subclass layout is added only if the base layout left the container empty.
        if (contentContainer.getChildCount() == 0) {
            View.inflate(mContext, getContentResId(), contentContainer);
        }
        inflateContentView();
    }

    /**
     * 设置广告码并不请求
     *
     * @param pcode 广告码
     */
    public void setAdvCodeWithoutRequest(int pcode) {
        this.pcode = pcode;
    }

    /**
     * 设置广告码，稍微延迟拉取广告
     *
     * @param pcode 广告码
     */
    public void setAdvCode(final int pcode) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // pcode changes only when this runs, 200 ms later, so getPcode returns the old
                // code until then.
                SSPBaseAdvert.this.pcode = pcode;
                checkAdvert();
            }
        }, 200);
    }

    /**
     * 设置广告码，并立即拉取广告
     *
     * @param pcode 广告码
     */
    public void setAdvCodeImmediately(int pcode) {
        this.pcode = pcode;
        checkAdvert();
    }

    @Override
    public void checkAdvert() {
        if (!SSPManager.getInstance().shouldShowAd(pcode)) {
            onExitAdvert();
            return;
        }

        AdvertVo.AdvertData newAdvert = SSPManager.getInstance().getAdvertData(pcode);
        // The request callback calls checkAdvert again on success or onExitAdvert on failure.
        if (newAdvert == null) {
            //没有广告数据时先请求，回调后再检查
            sendSSPAdverRequest();
            return;
        }
        if (advert == null) {
            advert = newAdvert;
            if (!needShow()) {
                // Reset to null so that the next accepted data still goes through onShowAdvert
                // rather than onUpdateAdvert.
                advert = null;
                SSPManager.getInstance().updateAdData(true, pcode);
                return;
            }
            this.setVisibility(View.VISIBLE);
            onShowAdvert(advert);
            advertState = 1;
            if (mAdvertStateChangeListener != null) {
                mAdvertStateChangeListener.onStateChanged(advertState);
            }
        } else {
            // The new data is kept even when needShow rejects it; the old content stays on screen
            // and advertState is not changed.
            advert = newAdvert;
            if (!needShow()) {
                SSPManager.getInstance().updateAdData(true, pcode);
                return;
            }
            if (this.getVisibility() == View.GONE) {
                this.setVisibility(View.VISIBLE);
            }
            onUpdateAdvert(advert);
            advertState = 3;
            if (mAdvertStateChangeListener != null) {
                mAdvertStateChangeListener.onStateChanged(advertState);
            }
        }

        // Passes true, the same flag startLooperShow uses to start polling.
        SSPManager.getInstance().updateAdData(true, pcode);
        statisticsUserAction();

    }

    /**
     * 判断缓存逻辑，判断是否需要展示该广告
     */
    private boolean needShow() {
        // Only the first list item decides visibility; an empty list hides the ad.
        if (advert == null || advert.advList == null || advert.advList.isEmpty() || advert.advList.get(0).sspAdvertData == null) {
            return false;
        }
        // Only the first item's material is checked against the cache.
        Ads currentAdvert = advert.advList.get(0).sspAdvertData;
        final SspCacheVo cacheVo = AdvCacheManager.getInstance().getById(pcode);
        SspCacheVo pendingVo = AdvCacheManager.getInstance().getPending(pcode);
        if (currentAdvert.refreshtype == 0) {//如果不限制刷新次数，清除缓存和queue数据
            if (cacheVo != null) {
                AdvCacheManager.getInstance().removeById(pcode);
            }
            if (pendingVo != null) {
                AdvCacheManager.getInstance().removePending(pcode);
            }
            return true;
        }

        //缓存是否过期（次日过期）
        boolean isExpired = true;
        if (cacheVo != null) {
            // A record counts as expired when it has no date or its date differs from today's
            // TimeUtils.getYMDate. For example, a close stored yesterday is expired today and
            // allows the advert again.
            isExpired = TextUtils.isEmpty(cacheVo.getCacheDate()) || !cacheVo.getCacheDate().equals(TimeUtils.getYMDate());
            if (!TextUtils.isEmpty(cacheVo.getId()) && !cacheVo.getId().equals(advert.advList.get(0).sspAdvertData.native_material.id)) {//如果缓存不过期，但ID不相同，同样需要更新缓存数据
                AdvCacheManager.getInstance().removeById(pcode);
                isExpired = true;
            }
        }

        // A pending entry decides the result on its own: only a non-empty, different id allows
        // showing, after the entry is dropped.
        if (pendingVo != null) {//如果pending中的ID和当前ID不相同，则清空pending数据，进行展示
            if (!TextUtils.isEmpty(pendingVo.getId())) {
                if (!pendingVo.getId().equals(advert.advList.get(0).sspAdvertData.native_material.id)) {
                    AdvCacheManager.getInstance().removePending(pcode);
                    return true;
                } else {//如果pending中的ID和当前ID相同，则不需要展示
                    return false;
                }
            } else {
                return false;
            }
        }
        // With no pending entry, the result is true only when there is no cache record, it has
        // expired or its id differs.
        return isExpired;
    }

    /**
     * 展示广告，首次展示调用该方法，后续调用更新方法
     *
     * @param advertData API返回的数据类
     */
    @Override
    public abstract void onShowAdvert(AdvertVo.AdvertData advertData);

    /**
     * 更新广告数据
     *
     * @param advertData API返回的数据类
     */
    @Override
    public abstract void onUpdateAdvert(AdvertVo.AdvertData advertData);

    /**
     * 发送广告展示统计
     */
    public void statisticsUserAction() {
        // Every item with native material gets an impression, not just the first one shown.
        for (int i = 0; i < advert.advList.size(); i++) {
            if (advert.advList.get(i).sspAdvertData != null && advert.advList.get(i).sspAdvertData.native_material != null) {
                SSPManager.getInstance().sendImpression(advert.advList.get(i).sspAdvertData, pcode);
            }
        }
    }

    private void sendSSPAdverRequest() {
        SSPManager.getInstance().requestAd(pcode, new SspPostRequest.AdvertCallback() {
            @Override
            public void onCallBack(final AdvertVo.AdvertData advertData) {
                if (advertData != null) {
                    // Success is handled by posting checkAdvert to the view's queue. Null data
                    // calls onExitAdvert directly inside the callback.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            checkAdvert();
                        }
                    });
                } else {
                    onExitAdvert();
                }
            }
        });
    }

    /**
     * 开始和停止广告展示轮询,轮询看该广告是否达到需要展示的条件
     *
     * @param looper 开始轮询为true，停止轮询为false
     */
    public void startLooperShow(boolean looper) {
        //如果广告不需要展示，则不进行轮询
        if (looper && !needShow() && advert != null) {
            return;
        }
        SSPManager.getInstance().updateAdData(looper, pcode);
    }

    /**
     * 点击广告
     */
    public void onClickAdvert() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Only the content container is registered as a click target, in init.
        if (v.getId() == R.id.advert_content) {
            onClickAdvert();
            if (advert.advList != null && advert.advList.size() > 0) {
                AdvertVo.AdvItem advItem = advert.advList.get(0);
                if (mContext instanceof Activity) {
                    // The click report uses the first item, the view's size and the last
                    // touch-down point recorded in dispatchTouchEvent.
                    SSPManager.getInstance().onAdClick(advItem.sspAdvertData,advItem.countid, mContext, getWidth(), getHeight(), downX, downY);
                } else {
                    // Non-Activity contexts are swapped for the push manager's context.
                    SSPManager.getInstance().onAdClick(advItem.sspAdvertData, advItem.countid,PushManager.getInstance().getContext(), getWidth(), getHeight(), downX, downY);
                }

            }
        }
    }

    /**
     * 设置广告状态监听器，用于曝光，更新，退出
     *
     * @param listener 监听实体
     */
    public void setOnAdvertStateChangeListener(AdvertStateListener listener) {
        this.mAdvertStateChangeListener = listener;
    }

    /**
     * 点击关闭广告
     */
    public void onClickCloseAdvert() {

    }

    /**
     * Coordinates of the latest ACTION_DOWN, relative to this view, captured before the children
     * receive the event.
     */
    private int downX, downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded on every press and then passed on unchanged, so the children still receive
            // the full event.
            downX = (int) event.getX();
            downY = (int) event.getY();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 退出广告
     */
    @Override
    public void onExitAdvert() {
        if (this.getVisibility() == View.VISIBLE) {
            this.setVisibility(View.GONE);
        }

        // No record is stored without a closetype. Type "3" stores today's date, so needShow
        // blocks the advert until the next day. Type "1" stores no date, which needShow treats as
        // expired.
        if (advert != null && !TextUtils.isEmpty(advert.closetype)) {
            SspCacheVo cacheVo = new SspCacheVo();
            cacheVo.setAdvId(pcode);
            if (advert.advList != null && advert.advList.get(0).sspAdvertData != null && advert.advList.get(0).sspAdvertData.native_material != null) {
                cacheVo.setId(String.valueOf(advert.advList.get(0).sspAdvertData.native_material.id));
            }
            if (advert.closetype.equals("3")) {//按日期缓存关闭记录
                cacheVo.setTimeStamp(System.currentTimeMillis());
                cacheVo.setCacheDate(TimeUtils.getYMDate());
                AdvCacheManager.put(cacheVo);
            } else if (advert.closetype.equals("1")) {
                AdvCacheManager.put(cacheVo);
            }
        }

        // Set to 2 even when nothing was showing, and the listener hears it every time.
        advertState = 2;
        if (mAdvertStateChangeListener != null) {
            mAdvertStateChangeListener.onStateChanged(advertState);
        }
    }

    /**
     * 获取广告状态
     *
     * @return 2表示未展示或已关闭，1表示已展示，3表示已更新
     */
    public int getAdvertState() {
        return advertState;
    }

    /**
     * 获取广告码
     */
    public int getPcode() {
        return pcode;
    }

    /**
     * 暂停广告
     */
    @Override
    public void onPauseAdvert() {
    }

    /**
     * 销毁广告
     */
    @Override
    public void onDestroyAdvert() {
        // The false flag is the one startLooperShow uses to stop polling.
        SSPManager.getInstance().updateAdData(false, pcode);
    }

    /**
     * 恢复广告
     */
    @Override
    public void onResumeAdvert() {
        // Resume only gives subclasses the changeLookFace hook; no data is rechecked.
        changeLookFace();
    }

    /**
     * 可能会修改广告样式，交给需要的Adv去处理
     */
    public void changeLookFace() {

    }

    /**
     * Inflated into advert_content during construction, so it must not rely on the subclass's own
     * fields.
     */
    public abstract int getContentResId();

    /**
     * Receives 1 after a first show, 3 after an update and 2 after an exit.
     */
    public interface AdvertStateListener {
        void onStateChanged(int state);
    }

}
