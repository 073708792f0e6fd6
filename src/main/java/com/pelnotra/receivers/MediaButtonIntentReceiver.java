/*
 * Routes two kinds of broadcasts to MusicService through a "command" extra. Audio becoming noisy
 * always sends pause, and media-button intents are decoded by MediaButtonHandler. When a key is
 * recognized and the broadcast is ordered, it is aborted so that receivers later in the order do
 * not handle the same key.
 */
package com.pelnotra.receivers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.view.KeyEvent;

import com.pelnotra.MusicService;

/**
 * Headset and media keys, and audio becoming noisy (headset unplugged), turned into MusicService
 * commands.
 */
public class MediaButtonIntentReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // Started with plain startService, so no wake lock is held for this command.
            context.startService(new Intent(context, MusicService.class).putExtra("command", "pause"));
        } else if (MediaButtonHandler.handleIntent(context, intent) && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }

    public static class MediaButtonHandler {

        /**
         * Sends the command of a pressed media key to MusicService under a wake lock that the
         * service releases ("frommediabutton").
         *
         * @return whether the intent held a media key that maps to a command
         */
        public static boolean handleIntent(Context context, Intent intent) {
            // Any other action returns false, so the receiver leaves the broadcast alone.
            if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
                return false;
            }
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                return false;
            }
            String command;
            // The headset hook and play/pause both toggle. Keys not listed, such as volume, return
            // false and let the broadcast continue.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    command = "togglepause";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = "play";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = "pause";
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = "stop";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = "next";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = "previous";
                    break;
                default:
                    return false;
            }
            // Only the first down event sends a command, so one press acts once. Key-up and
            // auto-repeat events still count as handled but send nothing.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                Intent service = new Intent(context, MusicService.class);
                service.putExtra("command", command);
                service.putExtra("frommediabutton", true);
                startWakefulService(context, service);
            }
            // Returns true even for ignored up and repeat events, so an ordered broadcast is
            // aborted for them as well.
            return true;
        }
    }
}
