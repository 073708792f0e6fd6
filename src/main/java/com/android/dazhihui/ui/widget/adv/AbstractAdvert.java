/*
 * Keeps the ad data currently shown for one ad slot and turns changes in the controller's ad list
 * into show, update and exit callbacks. The constructor posts a task that sets pcode and runs
 * checkAdvert about 20 ms later, so pcode reads 0 until then. checkAdvert compares the held advert
 * with the controller's latest entry for the slot by its vs value, picks the callback, and keeps
 * the advert field in step.
 */
package com.android.dazhihui.ui.widget.adv;

import android.os.Handler;

import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo;

/**
 * 广告状态管理基类
 */

public abstract class AbstractAdvert implements AdvertCallback {

    public int pcode;

    protected ResumeFilter resumeFilter;

    public AdvertVo.AdvertData advert;

    /**
     * new Handler() binds to the calling thread's Looper, so construction must happen on a thread
     * that has one, normally the UI thread.
     */
    public AbstractAdvert(final int pcode) {
        // 延时设置广告位并检查广告
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AbstractAdvert.this.pcode = pcode;
                checkAdvert();
            }
        }, 20);
    }

    @Override
    public void checkAdvert() {
        AdvertVo adverts = AdvertisementController.getInstance().getAdvertVo();
        if(adverts == null) {
            return;
        }
        AdvertVo.AdvertData data = adverts.getAdvert(pcode);
        if (data == null) {
            // When the slot is gone from the list, exit fires only if something was shown.
            if (advert != null) {
                onExitAdvert();
                advert = null;
            }
        }
        //无advert或者无可显示的ad直接返回
        else if (advert == null
                && (data.viewtype.equals("1") || data.viewtype.equals("2"))
                && (data.advList == null || data.advList.size() == 0)) {
            // For view types 1 and 2, an entry with no items is treated as absent the first time
            // it is seen, so nothing is shown.
            return;
        }
        else if (advert == null) {
            advert = data;
            onShowAdvert(data);
        } else if (!advert.vs.equals(data.vs)) {
            //无可显示的ad直接删除
            if ((data.viewtype.equals("1") || data.viewtype.equals("2"))
                    && (data.advList == null || data.advList.size() == 0)){
                // The same rule applies when a new version arrives: an itemless type 1 or 2 entry
                // removes the current ad instead of updating it.
                onExitAdvert();
                advert = null;
            }else {
                advert = data;
                onUpdateAdvert(data);
            }
        }
    }

    public void setResumeFilter(ResumeFilter resumeFilter) {
        this.resumeFilter = resumeFilter;
    }

    public interface ResumeFilter {
        boolean canResume(int pcode, AdvertCallback view);
    }

    /** The name some screens use for {@link ResumeFilter}; any Filter is a ResumeFilter. */
    public interface Filter extends ResumeFilter {
    }
}
