package com.android.dazhihui.ui.widget.adv;

import com.android.dazhihui.ui.model.stock.AdvertVo;

/**
 * 广告位: what a screen's advert slot does as the advert data and the screen's life change.
 * The screen's AdvertManager drives every slot that was added to it.
 */
public interface AdvertCallback {

    /** Looks up the slot's advert in the current advert data and shows, updates or removes it. */
    void checkAdvert();

    void onShowAdvert(AdvertVo.AdvertData advert);

    void onUpdateAdvert(AdvertVo.AdvertData advert);

    void onExitAdvert();

    void onPauseAdvert();

    void onResumeAdvert();

    void onDestroyAdvert();
}
