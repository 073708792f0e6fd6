/*
 * Bridges slot events to an AdvertLifecycle callback keyed by pcode and has no view of its own.
 * Show and update both go through applyAdvert, which honours the user's close choices before
 * passing the data on and reporting each item's count id. Exit and destroy pass null, which
 * removes the ad and clears the held data. Resume tells the callback whether it can reuse the held
 * data or must check for updates first.
 */
package com.android.dazhihui.ui.widget.adv;

import android.text.TextUtils;

import com.android.dazhihui.AppPreferences;
import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.model.stock.AdvertVo;
import com.android.dazhihui.ui.widget.adv.ssp.control.SspAdvert;
import com.android.dazhihui.util.Functions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SSP 广告控制器
 */

public class SSPAdvertAdapter extends SspAdvert {

    private AdvertLifecycle callback;

    /**
     * @param pcode 广告位id
     */
    public SSPAdvertAdapter(int pcode, AdvertLifecycle callback) {
        super(pcode);
        this.callback = callback;
    }

    @Override
    public void onShowAdvert(AdvertVo.AdvertData advert) {
        applyAdvert(advert);
    }

    @Override
    public void onUpdateAdvert(AdvertVo.AdvertData advert) {
        applyAdvert(advert);
    }

    @Override
    public void onExitAdvert() {
        applyAdvert((AdvertVo.AdvertData) null);
    }

    @Override
    public void onDestroyAdvert() {
        onExitAdvert();
    }

    @Override
    public void onPauseAdvert() {
        callback.onPauseAdvert(pcode);
    }

    @Override
    public void onResumeAdvert() {
        // Resumes without a re-check only when the held data has items and either there is no
        // filter or the filter allows this slot.
        if (advert != null && advert.advList != null && advert.advList.size() > 0 &&
                (resumeFilter == null || resumeFilter.canResume(pcode, this))) {
            //直接 resume
            callback.onResumeAdvert(pcode, false);
        } else {
            //需要先去检查广告是否更新，再 resume
            callback.onResumeAdvert(pcode, true);
        }
    }

    private void applyAdvert(AdvertVo.AdvertData adv) {
        if (adv == null) {
            callback.removeAdvert(pcode);
            advert = null;
            return;
        }

        // The close key joins version and slot, so a new vs for the same slot can show again after
        // a close.
        String key = adv.vs + adv.pcode;
        // Entries in the controller's closedAdverts map suppress the ad whatever its close type.
        if (AdvertisementController.getInstance().closedAdverts.containsKey(key)) {
            return;
        }
        AppPreferences setting = AppPreferences.getInstance();
        // For persisted closes, types 1 and 4 stay hidden, and types 3 and 6 stay hidden only on
        // the calendar day of the close, judged in the device's default time zone; any other type
        // shows again.
        if (setting.isAdvertClosed(key)) {
            int closeType = Integer.parseInt(adv.closetype);
            if (closeType == 1 || closeType == 4) {
                return;
            }
            long lastClosedTime = setting.getAdvertClosedTime(key);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String lastClosedDay = simpleDateFormat.format(new Date(lastClosedTime));
            String today = simpleDateFormat.format(new Date());
            //当天关闭当天不再显示
            if((closeType == 3 || closeType == 6) && lastClosedDay.equals(today)) {
                return;
            }
        }
        callback.updateAdvert(adv, pcode);
        if (adv.advList != null && adv.advList.size() > 0){
            try {
                // The try block wraps the whole loop, so one unparsable countid ends reporting for
                // the items after it.
                for (AdvertVo.AdvItem item : adv.advList) {
                    //只统计有广告 id 的广告
                    if(!TextUtils.isEmpty(item.countid)){
                        Functions.statisticsUserAction(String.valueOf(pcode),Integer.parseInt(item.countid));
                    }
                }
            }catch (Exception ignored){}
        }
    }

}
