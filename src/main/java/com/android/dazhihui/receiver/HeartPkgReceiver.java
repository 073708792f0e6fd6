/*
 * Keeps a heartbeat going: each broadcast this receiver gets arms a one-shot wake-up alarm aimed
 * back at itself 60 seconds later, then asks ConfigController to send a heartbeat package, so once
 * started the chain repeats by itself.
 */
package com.android.dazhihui.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.dazhihui.ui.controller.ConfigController;

public class HeartPkgReceiver extends BroadcastReceiver {
    private static final long HEART_PERIOD = 60000;
    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(context,
                HeartPkgReceiver.class), 0);
        try {
            // The alarm is armed before sending, so a send failure, caught below, still leaves the
            // next tick scheduled.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + HEART_PERIOD, pi);
            ConfigController.getInstance().sendHeartPackage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
