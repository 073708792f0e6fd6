/*
 * Decides which advert a list-bound ad slot shows. Data comes from the advertising interface's
 * AdvertVo or, when SSPManager says the slot uses SSP, from SSP's cached data, and the show,
 * update or exit hook is called as the advert appears, changes version or disappears. When SSP has
 * nothing cached, a forced refresh asks SSP for an ad and re-runs the check on the main thread
 * once one arrives. checkAdvert must run before forceRefresh can act, because it sets the SSP flag
 * that forceRefresh reads.
 */
package com.android.dazhihui.ui.widget.adv.ssp.control;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.adv.AbstractAdvert;
import com.android.dazhihui.util.Functions;

/**
 * 抽象一个广告类。 最终的广告都是依附于一个ListView的广告位去工作的。
 */

public abstract class SspAdvert extends AbstractAdvert {
    /**
     * Set only inside the runnable posted by forceRefresh and cleared after its checkAdvert, so an
     * ordinary checkAdvert never starts an SSP request.
     */
    private boolean forceShow = false;//是否强制显示

    public interface AdvertLifecycle {
        /**
         * 当广告内容有更新时。
         *
         * @param newAdvert
         * @param listViewId
         */
        void updateAdvert(AdvertVo.AdvertData newAdvert, int listViewId);

        /**
         * 暂停广告
         *
         * @param listViewId
         */
        void onPauseAdvert(int listViewId);

        /**
         * 去除广告
         *
         * @param listViewId
         */
        void removeAdvert(int listViewId);

        /**
         * 恢复广告
         *
         * @param listViewId
         * @param checkScrollIdle 广告是否经过消失。
         */
        void onResumeAdvert(int listViewId, boolean checkScrollIdle);
    }

    public interface AdvertListView {
        public View getAdvertItem(int position);

        public boolean checkArea(int onScrollState);

        public int getScrollDirection();

        public int getFirstVisibleItemPosition();

        public int getLastVisibleItemPosition();

        public SspAdvert getAdvert(int position);
    }

    private boolean sspPending;//是否正在从SSP获取广告文件
    private Handler handler;//如果SSP要更新页面显示的时候，需要在主线程里执行。

    public SspAdvert(int pcode) {
        super(pcode);
    }

    @Override
    public void checkAdvert() {
        AdvertVo advVo = AdvertisementController.getInstance().getAdvertVo();
        // Recomputed on every call; registerCallback and forceRefresh both read the value left by
        // the latest check.
        sspPending = SSPManager.getInstance().shouldShowAd(pcode);
        //判断该广告位是否使用ssp广告
        if (advVo == null && !sspPending) {
            return;
        }//不需要显示广告
        AdvertVo.AdvertData newAdvert = null;
        if (advVo != null) {//直接从广告接口获取
            newAdvert = advVo.getAdvert(pcode);
        }
        if (sspPending) {//通过ssp获取广告
            // SSP data overrides the interface data even when AdvertVo has an advert for this
            // slot.
            newAdvert = SSPManager.getInstance().getAdvertData(pcode);
            if (newAdvert == null) {
                Functions.Log("SSP_AD", "newAdvert is null,pcode=" + pcode);
                if (forceShow) {//强制显示广告
                    //此时没有缓存的新广告，那么我们只能尝试重新通过ssp去获取最新的。
                    registerCallback();
                    forceShow = false;
                }
                // Returns without touching the current advert, so an advert already shown stays up
                // while SSP has nothing cached.
                return;
            }
            Functions.Log("SSP_AD", "get newAdvert\tpcode=" + pcode + "\t" + newAdvert.toString());
        }
        if (newAdvert == null) {//新的为空，此时需要移除旧的广告
            if (advert != null) {
                onExitAdvert();//移除旧广告
                advert = null;
            }
        } else if (advert == null) {//新的不为空，旧的为空，添加新的
            //需要判断viewtype广告是否为空。如果为空。则不显示。
            if ((newAdvert.viewtype.equals("1") || newAdvert.viewtype.equals("2")) && (newAdvert.advList == null || newAdvert.advList.size() == 0)) {
                //viewtype=1或2时，广告为空。不显示。
            } else {
                advert = newAdvert;
                onShowAdvert(advert);
            }
        } else if (!advert.vs.equals(newAdvert.vs)) {//新的跟老的vs不一样，说明需要更新
            //需要判断viewtype广告是否为空。如果为空。则不显示。
            if ((newAdvert.viewtype.equals("1") || newAdvert.viewtype.equals("2")) && (newAdvert.advList == null || newAdvert.advList.size() == 0)) {
                //viewtype=1或2时，广告为空。不显示。
                onExitAdvert();//移除旧广告
                advert = null;
            } else {
                advert = newAdvert;
                onUpdateAdvert(advert);
            }
        }
    }

    /**
     * 如果广告正在从SSP请求的话，那么我们注册一个回调，一旦回调返回了广告，立即在主线程刷新页面。
     */
    private void registerCallback() {
        if (sspPending) {
            if (handler == null) {
                // Bound to the main looper so the posted checkAdvert runs on the UI thread
                // whichever thread delivers the callback.
                handler = new Handler(Looper.getMainLooper());
            }
            SSPManager.getInstance().requestAd(pcode, new SspPostRequest.AdvertCallback() {

                @Override
                public void onCallBack(AdvertVo.AdvertData advertData) {
                    // A null result posts nothing; the slot stays as it was until the next check.
                    if (advertData != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Re-runs the whole check instead of using advertData directly, so
                                // the advert shown comes from SSPManager.getAdvertData.
                                checkAdvert();
                            }
                        });
                    }
                }
            });
        }
    }

    public void forceRefresh() {
        // Does nothing until a checkAdvert has found that this slot uses SSP.
        if (sspPending) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            //查找一次有没获取到广告。如果没有的话，去请求吧。
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // forceShow is true only for this one call, so the SSP request in checkAdvert
                    // fires only from a forced refresh; checkAdvert also clears it once it
                    // registers the callback.
                    forceShow = true;
                    checkAdvert();
                    forceShow = false;
                }
            });
        }
    }

    public boolean isSspPending() {
        return sspPending;
    }
}
