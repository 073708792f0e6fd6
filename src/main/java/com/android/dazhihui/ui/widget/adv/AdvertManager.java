/*
 * Holds the ad views of one screen and relays controller updates and lifecycle events to them.
 * While the manager is resumed, its listener is registered with AdvertisementController. A global
 * update re-checks every entry, and a per-slot update re-checks only matching AdvertView and
 * SSPBaseAdvert entries. pauseAll unregisters the listener; resumeAll registers it again before
 * resuming entries and re-checking some of them.
 */
package com.android.dazhihui.ui.widget.adv;

import com.android.dazhihui.ui.controller.AdvertisementController;
import com.android.dazhihui.ui.widget.adv.ssp.control.SSPManager;

import java.util.ArrayList;
import java.util.List;

public class AdvertManager {

    /**
     * Registered ads in insertion order; contains and remove rely on the entries' equals.
     */
    private List<AdvertCallback> adverts = new ArrayList<AdvertCallback>();
    
    AdvertisementController.AdvertListener listener = new AdvertisementController.AdvertListener() {
        
        @Override
        public void AdvertUpdate() {
            checkAll();
        }
        
        @Override
        public void AdvertUpdate(int pcode) {
            // Other AdvertCallback types, such as AbstractAdvert subclasses, are reached only by
            // the global update, not by per-slot updates.
            for (int i = 0; i < adverts.size(); i++) {
                AdvertCallback adView = adverts.get(i);
                if (adView instanceof AdvertView && pcode == ((AdvertView) adView).getPcode()) {
                    adView.checkAdvert();
                }
                if (adView instanceof SSPBaseAdvert && pcode == ((SSPBaseAdvert) adView).getPcode()) {
                    adView.checkAdvert();
                }
            }
        }
    };

    /**
     * Duplicates are ignored; each new addition registers the listener again, which also restores
     * it after a pause.
     */
    public void addAdvert(AdvertCallback adView) {
        if (!adverts.contains(adView)) {
            adverts.add(adView);
            AdvertisementController.getInstance().addAdvertListener(listener);
        }
    }

    public void removeAdvert(AdvertCallback adView) {
        if (adverts.contains(adView)) {
            adverts.remove(adView);
        }
    }

    public void setPaused(boolean paused) {
        if (paused) {
            pauseAll();
        }else {
            resumeAll();
        }
    }

    public void resumeAll() {
        AdvertisementController.getInstance().addAdvertListener(listener);
        for (int i = 0; i < adverts.size(); i++) {
            AdvertCallback adView = adverts.get(i);
            adView.onResumeAdvert();
            // AdvertViews marked clickToSee are resumed but not re-checked here.
            if (!(adView instanceof AdvertView) || !((AdvertView) adView).clickToSee){
                //SSP 广告不在这里检查
                boolean check = !(adView instanceof SSPBaseAdvert);
                // An AdvertView whose slot SSPManager assigns to an SSP ad is left to the SSP
                // path, as are SSPBaseAdvert entries.
                if (adView instanceof AdvertView && SSPManager.getInstance().shouldShowAd(((AdvertView) adView).getPcode())) {
                    check = false;
                }
                //判断是否需要重新拉取广告信息
                if (check) {
                    adView.checkAdvert();
                }
            }

        }
    }

    private void checkAll() {
        for (int i = 0; i < adverts.size(); i++) {
            AdvertCallback adView = adverts.get(i);
            adView.checkAdvert();
        }
    }

    public void destroyAll() {
        for (int i = 0; i < adverts.size(); i++) {
            AdvertCallback adView = adverts.get(i);
            adView.onDestroyAdvert();
        }
        adverts.clear();
    }

    public void pauseAll() {
        // With the listener removed, controller updates during the pause are not delivered;
        // resumeAll re-checks the entries afterwards.
        AdvertisementController.getInstance().removeAdvertListener(listener);
        for (int i = 0; i < adverts.size(); i++) {
            AdvertCallback adView = adverts.get(i);
            adView.onPauseAdvert();
        }
    }

    /**
     * Returns the first match in insertion order, comparing pcode for AdvertView and
     * AbstractAdvert entries, or null if none matches.
     */
    public AdvertCallback findByPcode(int pcode) {
        for (AdvertCallback advertCallback : adverts) {
            if (advertCallback instanceof AdvertView) {
                if (((AdvertView) advertCallback).pcode == pcode){
                    return advertCallback;
                }
            }if (advertCallback instanceof AbstractAdvert) {
                if (((AbstractAdvert) advertCallback).pcode == pcode){
                    return advertCallback;
                }
            }
        }
        return null;
    }
}
