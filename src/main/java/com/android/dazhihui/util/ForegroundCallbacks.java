/*
 * Tracks whether the app is in the foreground, using activity lifecycle callbacks from one
 * instance registered with the Application. A resume marks the app foreground at once and notifies
 * listeners if it was in the background. A pause posts a CheckRunnable 500 ms later, which
 * declares the app background only if no activity resumed in between, so moving from one activity
 * to the next never reports background. The same callbacks count created and started activities
 * and, when no activity was started, re-request the IM token and restart DzhService. When a live
 * or call screen goes to the background, the check records whether it is still alive, mutes it,
 * and for a host schedules an exit after 30 seconds.
 */
package com.android.dazhihui.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.android.dazhihui.DzhApplication;
import com.android.dazhihui.HuiXinLoginManager;
import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.service.DzhService;
import com.tencent.im.call.TRTCAudioCallActivity;
import com.tencent.im.live.FloatVideoWindowService;
import com.tencent.im.live.LiveActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = ForegroundCallbacks.class.getName();

    /**
     * Milliseconds between a pause and the background check; a resume inside this window removes
     * the pending check.
     */
    public static final long CHECK_DELAY = 500;
    public static interface Listener {
        public void onBecameForeground(Activity activity);

        public void onBecameBackground(Activity activity);
    }

    /**
     * Set once by init, which also registers it with the Application.
     */
    private static ForegroundCallbacks instance;

    /**
     * paused is true from onActivityPaused until the next onActivityResumed; foreground only turns
     * false in CheckRunnable.
     */
    private boolean foreground = false, paused = true;

    /**
     * Built without a Looper argument, so it posts to the looper of the thread that created the
     * instance; CheckRunnable runs there.
     */
    private Handler handler = new Handler();

    /**
     * A copy-on-write list, so a listener can add or remove listeners while the notify loops
     * iterate, without ConcurrentModificationException.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /**
     * The latest posted CheckRunnable, kept so a later pause or resume can remove it.
     */
    private Runnable check;
    /**
     * Activities created and not yet destroyed, in creation order.
     */
    private List<Activity> list = new ArrayList<>();


    // 直播页退到后台后的定时器
    private Timer mBackgroundTimer;

    /**
     * Started minus stopped activities; 0 means none is visible.
     */
    private int activityCount = 0;

    // 启动过的activity数量
    private int lunchActivityCount = 0;

    private ForegroundCallbacks() {
    }

    /**
     * Returns the internal list itself, so changes made by a caller also change what this class
     * tracks.
     */
    @NonNull
    public List<Activity> getActivityList(){
        return list;
    }

    public int getLunchActivityCount() {
        return lunchActivityCount;
    }

    public int getActivityCount() {
        return activityCount;
    }

    /**
     * Registers only on the first call; later calls return the existing instance and ignore their
     * argument.
     */
    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get(Application application) {
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    /**
     * If the application context is not an Application and nothing is initialised yet, this
     * returns null.
     */
    public static ForegroundCallbacks get(Context ctx) {
        if (instance == null) {
            Context appContext = ctx.getApplicationContext();
            if (appContext instanceof Application) {
                init((Application) appContext);
            }
        }
        return instance;
    }

    /**
     * Locks on the class before creating; init checks for null again, so the instance is still
     * registered only once.
     */
    public static ForegroundCallbacks get() {
        if (instance == null) {
            synchronized (ForegroundCallbacks.class) {
                if (instance == null) {
                    instance = init(DzhApplication.getAppInstance());
                }
            }
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    /**
     * The contains check keeps a listener from being added twice and so notified twice.
     */
    public void addListener(Listener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * A non-null bundle means the activity is being recreated from saved state. If it is the only
     * tracked activity, the app restarts at dzh, and the flags clear the existing task so the
     * restored screen does not stay underneath.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        list.add(activity);
        lunchActivityCount++;
        if (bundle != null && list.size() == 1) {
            if (list.contains(activity)) {
                // 这里使用显式Intent
                Intent intent = new Intent(activity, dzh.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // activityCount 0 means no activity was visible; the app is coming back, so IM login is
        // checked and the service is restarted if it was initialised but is not connected.
        if (activityCount == 0) {
            if (HuiXinLoginManager.getInstance().isImLoggedIn()) {
                DzhLog.debugLog("DzhApplication---->腾讯SDK 在登录状态");
            } else {
                DzhLog.debugLog("DzhApplication---->腾讯SDK 未登录，去登录");
                HuiXinLoginManager.getInstance().requestHuiXinToken();
            }

            if (!DzhService.mStaticConnected && DzhService.init) {
                DzhApplication.getAppInstance().startService();
            }
        }
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;

        // Removing the pending check here is what keeps a pause followed by a resume within
        // CHECK_DELAY from being reported as background.
        if (check != null)
            handler.removeCallbacks(check);

        if (wasBackground) {
            Log.d("ForegroundCallbacks", "went foreground activity="+activity.getLocalClassName() +activity.getComponentName());
            for (Listener l : listeners) {
                try {
                    l.onBecameForeground(activity);
                } catch (Exception e) {
                    Log.d("ForegroundCallbacks", "Listener threw exception!:" + e.toString());
                }
            }

            // Returning to the foreground cancels the pending live-room exit before its 30 seconds
            // are up.
            if(mBackgroundTimer != null){
                // 直播间退出
                Log.d("LiveManager", "回到前台，直播取消后台定时器");
                mBackgroundTimer.cancel();
                mBackgroundTimer = null;
            }

        } else {
            Log.d("ForegroundCallbacks", "still foreground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        if (check != null)
            handler.removeCallbacks(check);

        // Only the newest check stays pending, and it remembers the activity that paused last.
        handler.postDelayed(check = new CheckRunnable(activity), CHECK_DELAY);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decremented here and incremented in onActivityStarted, keeping the count of visible
        // activities.
        activityCount--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        list.remove(activity);
        // Balances the increment in onActivityCreated.
        lunchActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    /**
     * Runs on the handler CHECK_DELAY after a pause and carries the activity that paused.
     */
    private class CheckRunnable implements Runnable {
        private final Activity activity;

        private CheckRunnable(Activity activity) {
            this.activity = activity;
        }

        public void run() {
            // Still paused means no resume happened during the delay; foreground being true keeps
            // a second check from notifying again.
            if (foreground && paused) {
                foreground = false;
                Log.d(TAG, "went background");
                for (Listener l : listeners) {
                    try {
                        l.onBecameBackground(activity);
                    } catch (Exception e) {
                        Log.d("ForegroundCallbacks", "Listener threw exception!:" + e.toString());
                    }
                }

                // LiveActivity.returnLiveActivity records whether the live screen is still alive.
                // isDestroyed needs API 17, so on older versions the flag and the viewer mute are
                // skipped.
                if (activity instanceof LiveActivity) {
                    Log.d(TAG, "LiveActivity 退到后台:" + LiveActivity.returnLiveActivity);
                    // 如果直播界面已经销毁 并且退回后台了 就不退回到直播界面
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        Log.d(TAG, "LiveActivity 已销毁:" + activity.isDestroyed());
                        LiveActivity.returnLiveActivity = !activity.isDestroyed();
                        if (!((LiveActivity) activity).isDestroyed) {
                            if (!((LiveActivity) activity).isHost()) {
                                //直接把观众禁音
                                ((LiveActivity) activity).muteLive(true);
                            }

                        }
                    }

                    // A host without the floating video window gets a 30 * 1000 ms timer that
                    // exits the room, and audio is muted if any video view exists.
                    if (((LiveActivity) activity).isHost() && !CommonUtils.isServiceExisted(FloatVideoWindowService.class.getName(), activity)) {
                        // 直播间退出
                        Log.d("LiveManager", "退到后台，直播页，开始计时");
                        mBackgroundTimer = new Timer();
                        BackgroundExitLiveRoomTimeTask backgroundExitLiveRoomTimeTask = new BackgroundExitLiveRoomTimeTask(activity);
                        mBackgroundTimer.schedule(backgroundExitLiveRoomTimeTask, 30 * 1000);

                        if (((LiveActivity) activity).getTcVideoViewMgr() != null && ((LiveActivity) activity).getTcVideoViewMgr().getVideoView() != null
                                && ((LiveActivity) activity).getTcVideoViewMgr().getVideoView().size() > 0) {
                            //退到后台，直接把声音禁掉，只留视频流在那里
                            ((LiveActivity) activity).muteLive(true);
                        }
                    }
                }

                // Same alive flag for the audio call screen, also limited to API 17 and above.
                if (activity instanceof TRTCAudioCallActivity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        TRTCAudioCallActivity.returnActivity = !activity.isDestroyed();
                    }
                }


            } else {
                Log.d("ForegroundCallbacks", "still foreground");
            }
        }
    }


    /**
     * TimerTask runs on the Timer's own thread, so it moves the exit onto the activity's UI
     * thread.
     */
    private class BackgroundExitLiveRoomTimeTask extends TimerTask {
        private final Activity activity;

        private BackgroundExitLiveRoomTimeTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.runOnUiThread(new ExitLiveRoomRunnable(activity));
        }
    }

    /**
     * Only scheduled from the LiveActivity branch of CheckRunnable, which is what makes the cast
     * in run hold.
     */
    private class ExitLiveRoomRunnable implements Runnable {
        private final Activity activity;

        private ExitLiveRoomRunnable(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            Log.d("LiveManager", "30s时辰已到，关闭直播");
            // Cleared before exitRoom so the app does not try to return to this room later.
            LiveActivity.returnLiveActivity = false;
            ((LiveActivity) activity).exitRoom();
        }
    }

}
