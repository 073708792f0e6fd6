package com.android.dazhihui.ui.widget.adv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.dazhihui.ui.model.stock.RTBAdvertResultVo;

/**
 * Stand-in for the real-time bidding (RTB) advert service, which is not part of this program:
 * every request answers "no advert" (null) on the main thread, and tracking pings go nowhere.
 * The slots then show their configured adverts or nothing, as they do when the service has none.
 */
public class RtbAdvertLoader {

    public interface RtbCallback {
        void onResult(RTBAdvertResultVo vo);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private RtbAdvertLoader() {
    }

    public static void requestAdvert(Context context, int pcode, final RtbCallback callback) {
        if (callback == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(null);
            }
        });
    }

    /** A click or show tracking URL of an RTB advert; there is no service to tell. */
    public static void sendTrack(String url) {
    }
}
