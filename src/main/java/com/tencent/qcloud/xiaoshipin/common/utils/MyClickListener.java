/*
 * Tells single from double clicks on a view. Each click bumps a shared counter and posts a delayed
 * check. The first check to run reports oneClick for a count of 1 or doubleClick for 2 or more,
 * then clears all pending checks and resets the counter.
 */
package com.tencent.qcloud.xiaoshipin.common.utils;

import android.os.Handler;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MyClickListener implements View.OnClickListener {
    private View mView;
    /**
     * This is static and not final, so changing it alters the delay for every instance.
     */
    private  static int timeout = 300;//双击间隔，单位：ms
    private MyClickCallBack myClickCallBack;
    private int clickCount = 0;
    private Handler handler;

    public   interface MyClickCallBack{
        void oneClick();
        void doubleClick();
    }


    public MyClickListener(View view,MyClickCallBack myClickCallBack) {
        this.myClickCallBack = myClickCallBack;
        // The no-argument Handler binds to the constructing thread's Looper, so construct the
        // listener on a thread that has one, such as the main thread.
        handler = new Handler();
        mView = view;
    }

    public MyClickListener( MyClickCallBack myClickCallBack) {
        this.myClickCallBack = myClickCallBack;
        handler = new Handler();
        mView = null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // While the optional view is visible, clicks skip the counting and fire oneClick right
        // away.
        if (mView != null &&mView.getVisibility()== View.VISIBLE){
            myClickCallBack.oneClick();
            return;
        }
        clickCount++;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //执行的代码不要写在此处 可以回调到外面去执行
                if(clickCount == 1){
                    myClickCallBack.oneClick();
                }else if(clickCount >= 2){
                    myClickCallBack.doubleClick();
                }
                // This removes the checks posted by later clicks in the same window. Example:
                // clicks at 0 and 100 ms fire one doubleClick at 300 ms, and the second check
                // never runs.
                handler.removeCallbacksAndMessages(null);
                clickCount = 0;
            }

        }, timeout);
    }
}
