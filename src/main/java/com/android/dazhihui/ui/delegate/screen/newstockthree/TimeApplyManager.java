/*
 * Fires a scheduled new-stock subscription reminder: startReminder arms a Handler runnable that,
 * every checkIntervalMs, asks isTimeMatched whether the saved HHmm from the "timeapply"
 * preferences falls inside the span since the previous check. On a match it sends an HTTP query
 * through NetworkManager. handleResponse then turns the returned data array into a system
 * notification or an in-app dialog, depending on whether the process is in the foreground.
 * Preferences are always read through the activity PushManager reports as current, and
 * lastCheckedTime carries state between checks. With the "isdateapply" flag off, the saved time is
 * wiped at the first match, so that time fires once.
 */
package com.android.dazhihui.ui.delegate.screen.newstockthree;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.android.dazhihui.network.NetworkConfig;
import com.android.dazhihui.network.NetworkManager;
import com.android.dazhihui.network.packet.HttpRequest2;
import com.android.dazhihui.network.packet.RawResponse;
import com.android.dazhihui.network.packet.Request2;
import com.android.dazhihui.network.packet.ResponseListener2;
import com.android.dazhihui.network.packet.Response2;
import com.android.dazhihui.push.PushManager;
import com.android.dazhihui.push.PushNotificationHelper;
import com.android.dazhihui.ui.delegate.model.TradeHelper;
import com.android.dazhihui.ui.screen.BaseActivity;
import com.android.dazhihui.ui.widget.BaseDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton that polls once a minute on the main looper and fires a query when the
 * clock reaches the saved HHmm.
 */
public class TimeApplyManager implements ResponseListener2 {
    private static TimeApplyManager instance;
    /**
     * Created on the first startReminder and then reused; the no-argument Handler constructor
     * binds it to the looper of the thread making that first call.
     */
    private Handler handler;
    private Runnable checkTask;
    /**
     * The interval equals the one-minute resolution of the saved time, so a match is hit at most
     * once per minute.
     */
    private static long checkIntervalMs = 60 * 1000; // 每60秒检查一次
    /**
     * HHmm of the previous check. isTimeMatched replaces it on each call that finds a current
     * activity, and the span it tests is (previous, current].
     */
    private String lastCheckedTime;

    public static TimeApplyManager getInstance() {
        if (instance == null) {
            instance = new TimeApplyManager();
        }
        return instance;
    }

    /**
     * Removing any pending check first means repeated saves never leave two runnables posted. The
     * first check runs one interval later, not immediately.
     */
    public void startReminder() {
        // 停止已有定时器
        stopReminder();
        // The minute before now, so that a time saved for the current minute still matches.
        lastCheckedTime = new SimpleDateFormat("HHmm").format(new Date(System.currentTimeMillis() - checkIntervalMs));
        // 初始化Handler和Runnable
        if (handler == null) {
            handler = new Handler();
        }
        if (checkTask == null) {
            // The runnable is built once and reused, so removeCallbacks in stopReminder can find
            // it by identity.
            checkTask = new Runnable() {
                @Override
                public void run() {
                    if (isTimeMatched()) {
                        // The activity is non-null here because isTimeMatched has just read
                        // preferences through it. With the daily flag off, clearing empties the
                        // saved time, which isTimeMatched never matches again.
                        if (!(((BaseActivity) PushManager.getInstance().getCurrentActivity()).getSharedPreferences("isdateapply", Context.MODE_PRIVATE).getBoolean("isdateapply", false))) {
                            stopReminder();
                            clearSavedTime();
                        }
                        //发送网络请求，后台通知。
                        sendQuery();
                    }
                    // Reschedules itself every interval, whether or not this check matched.
                    handler.postDelayed(this, checkIntervalMs);
                }
            };
        }
        handler.postDelayed(checkTask, checkIntervalMs);
    }

    public void stopReminder() {
        if (handler != null && checkTask != null) {
            handler.removeCallbacks(checkTask);
        }
    }

    /**
     * Writes the same empty strings and false flag that TimeClockApplyActivity.reSet writes.
     * commit stores them synchronously, before the next check reads them.
     */
    private void clearSavedTime() {
        //清空值
        SharedPreferences.Editor edit = (((BaseActivity) PushManager.getInstance().getCurrentActivity()).getSharedPreferences("timeapply", Context.MODE_PRIVATE)).edit();
        edit.putString("hour", "");
        edit.putString("minute", "");
        edit.commit();
        SharedPreferences.Editor edit1 = (((BaseActivity) PushManager.getInstance().getCurrentActivity()).getSharedPreferences("isdateapply", Context.MODE_PRIVATE)).edit();
        edit1.putBoolean("isdateapply", false);
        edit1.commit();
    }

    HttpRequest2 queryRequest;

    /**
     * Each call replaces queryRequest, so handleResponse acts only on the newest request and
     * ignores replies to older ones.
     */
    public void sendQuery() {
        queryRequest = new HttpRequest2();
        queryRequest.setHost(NetworkConfig.NEW_STOCK_QUERY_HOST);
        queryRequest.setListener(this);
        NetworkManager.getInstance().sendRequest(queryRequest);
    }

    private boolean isTimeMatched() {
        // Without a current activity there are no preferences to read. This returns before
        // lastCheckedTime is updated, so the skipped minutes stay inside the next span.
        if (PushManager.getInstance().getCurrentActivity() == null) {
            return false;
        }
        SharedPreferences preferences = ((BaseActivity) PushManager.getInstance().getCurrentActivity()).getSharedPreferences("timeapply", Context.MODE_PRIVATE);
        String hour = preferences.getString("hour", "");
        String minute = preferences.getString("minute", "");
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        String currentTime = sdf.format(new Date(System.currentTimeMillis()));
        // An empty saved time gives "", which is not a four-digit HHmm string, so a cleared
        // reminder never matches.
        String target = hour + minute;
        String previous = lastCheckedTime;
        lastCheckedTime = currentTime;
        // If the target is not four characters or there is no previous check, only an exact match
        // with the current minute counts. Otherwise the target must lie after previous and at or
        // before now.
        if (target.length() != 4 || previous == null) {
            return target.equals(currentTime);
        }
        // Same-day span: with previous 0929 and current 0931, a target of 0930 matches because
        // 0929 < 0930 <= 0931. If two checks fall in the same minute the span is empty, so nothing
        // fires twice.
        if (previous.compareTo(currentTime) <= 0) {
            return target.compareTo(previous) > 0 && target.compareTo(currentTime) <= 0;
        }
        // Span crossing midnight: with previous 2359 and current 0001, a target of 0000 matches
        // through target <= current. Fixed-width HHmm strings compare in the same order as the
        // times.
        return target.compareTo(previous) > 0 || target.compareTo(currentTime) <= 0;
    }

    /**
     * Finds this app's process by package name. If no entry matches, it returns false and the app
     * is treated as foreground.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(packageName)) {
                // 当前进程不在前台时返回true
                return processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }


    @Override
    public void handleResponse(Request2 request, Response2 response) {
        RawResponse rep = (RawResponse) response;
        if (request == queryRequest) {
            String answer = new String(rep.getData());

            try {
                JSONObject json = new JSONObject(answer);
                // A missing data array leaves jsonArray null, so the length call throws. The catch
                // below absorbs that, and no reminder is shown.
                JSONArray jsonArray = json.optJSONArray("data");
                int length = jsonArray.length();
                if (length > 0) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    //获取数组中第一条数据
                    String code = jsonObject.getString("code");
                    String name = jsonObject.getString("name");
                    // Only the first entry is named, while the count covers every entry. With two
                    // entries A (code 1) and B (code 2), the text names A(1) with a count of 2,
                    // and the span colours just "A(1)".
                    String s = name + "(" + code + ")";
                    String content = "当前有" + s + "等" + length + "只股票可以申购。";
                    SpannableStringBuilder style = new SpannableStringBuilder(content);
                    int index = content.indexOf(s);
                    style.setSpan(new ForegroundColorSpan(0xFFFF3C00), index, index + s.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    // In the background the plain-text content goes to a notification. In the
                    // foreground the coloured text goes into a dialog marked non-cancelable.
                    if (isAppInBackground(PushManager.getInstance().getCurrentActivity())) {
                        PushNotificationHelper.getInstance().showNotification(content);
                    } else {
                        BaseDialog baseDialog = new BaseDialog();
                        baseDialog.setTitle("定时申购提醒");
                        baseDialog.setContent(style);
                        baseDialog.setCancelable(false);
                        baseDialog.setCancel("取消", null);
                        baseDialog.setConfirm("立即申购", new BaseDialog.ActionListener() {
                            @Override
                            public void onListener() {
                                TradeHelper.startTrade(PushManager.getInstance().getCurrentActivity(), 0, null
                                        , null, 2 * 7);
                            }
                        }, 0xFFFF3C00);
                        baseDialog.show(PushManager.getInstance().getCurrentActivity());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Timeouts and network errors are dropped: nothing is shown for that check and no retry is
     * made.
     */
    @Override
    public void handleTimeout(Request2 request) {

    }

    @Override
    public void netException(Request2 request, Exception e) {

    }
}
