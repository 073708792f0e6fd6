/*
 * Asks MusicService to stop through an action made of SERVICE_COMMAND_PREFIX plus ".stop". The
 * received intent's contents are ignored, and no wake lock is held.
 */
package com.pelnotra.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelnotra.MusicService;

/**
 * The notification's close button: stops playback and the service.
 */
public class StopServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, MusicService.class)
                .setAction(MusicService.SERVICE_COMMAND_PREFIX + ".stop"));
    }
}
