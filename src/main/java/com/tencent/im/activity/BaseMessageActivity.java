/*
 * Base activity for a chat screen. It reads the session id, customization and notification flags
 * from the launching intent, then shows the message fragment that a subclass supplies. Back
 * presses and activity results go to that fragment, and results also go to the customization.
 * While the screen exists, a clipboard listener strips stock tags from copied text. Playback stops
 * when the screen stops, and the time between resume and pause is added to the app's screen-time
 * records.
 */
package com.tencent.im.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.android.dazhihui.AppSettings2;
import com.android.dazhihui.push.PushNotificationHelper;
import com.android.dazhihui.richscan.Utils.PermissionRequester;
import com.android.dazhihui.ui.screen.AdvertBaseActivity;
import com.tencent.im.fragment.IMMessageFragment;
import com.tencent.im.media.audio.MessageAudioControl;
import com.tencent.im.model.SessionCustomization;

/**
 * 聊天界面基类
 */
public abstract class BaseMessageActivity extends AdvertBaseActivity {
    /**
     * Set in registerClipEvents during onCreate. The listener and onDestroy use it, so both depend
     * on onCreate having reached that call.
     */
    private ClipboardManager manager;

    /**
     * Null when the intent carries no "customization" extra; both of its uses check for null.
     */
    protected SessionCustomization customization;

    protected IMMessageFragment messageFragment;

    protected String sessionId;

    protected boolean clearNotification;

    protected boolean fromNotification;
    /**
     * Uptime at the last onResume, which addUserTime measures from.
     */
    private long mStartTime;

    /**
     * Called on each onCreate and onNewIntent, and the result replaces the shown content each
     * time.
     */
    protected abstract IMMessageFragment getFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the session fields already hold the intent values while
        // the superclass sets itself up.
        parseIntent();
        super.onCreate(savedInstanceState);
        messageFragment = (IMMessageFragment) switchContent(getFragment());
        permissionUtil=new PermissionRequester(this);
        if (clearNotification) {
            PushNotificationHelper.getInstance().clearNotifications();
        }
        registerClipEvents();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent must be replaced before parseIntent, which reads getIntent(); otherwise it
        // would read the original launch extras.
        this.setIntent(intent);
        parseIntent();
        messageFragment = (IMMessageFragment) switchContent(getFragment());
        if (clearNotification) {
            PushNotificationHelper.getInstance().clearNotifications();
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance; a null fragment or a false return falls back to the
        // default back handling.
        if (messageFragment == null || !messageFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (customization != null) {
            customization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    protected void parseIntent() {
        sessionId = getIntent().getStringExtra("account");
        customization = (SessionCustomization) getIntent().getSerializableExtra(
                "customization");
        clearNotification = getIntent().getBooleanExtra(
                "clearNotification", false);
        fromNotification = getIntent().getBooleanExtra(
                "fromNotification", false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio playback stops whenever the screen is no longer visible.
        MessageAudioControl audioControl = MessageAudioControl.getInstance();
        if (audioControl.isPlayingAudio()) {
            audioControl.stopAudio();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

		mStartTime = SystemClock.uptimeMillis();
    }

    @Override
    protected void onPause() {
        // Time is recorded before the superclass pause, using the start stamp from the matching
        // onResume.
        addUserTime();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the listener from holding on to this activity after it is destroyed.
        manager.removePrimaryClipChangedListener(listener);
    }

    // register clip events listener
    ClipboardManager.OnPrimaryClipChangedListener listener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            if (manager.hasPrimaryClip() &&
                    manager.getPrimaryClip().getItemCount() > 0) {

                // Only the first clip item is inspected.
                CharSequence addedText = manager.getPrimaryClip().getItemAt(0).getText();
                if (null != addedText) {
                    String addedTextString = String.valueOf(addedText);
                    // Only text containing a stock tag is rewritten. The tags are stripped, so
                    // "<stock>ABC</stock>" is copied as "ABC", and the cleaned text replaces the
                    // clipboard content.
                    if (addedTextString.contains("<stock>") || addedTextString.contains("</stock>")) {
                        addedTextString = addedTextString.replaceAll("<stock>", "")
                                .replaceAll("</stock>", "");
                        Log.d("BaseMessageActivity", "copied desc: " + addedTextString);
                        ClipData clipData = ClipData.newPlainText("Label", addedTextString);
                        // Setting the clip fires this listener again, but the new text has no
                        // tags, so the second pass leaves it unchanged.
                        manager.setPrimaryClip(clipData);
                    }
                }
            }
        }
    };
    // register clip events
    private void registerClipEvents() {
        manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        manager.addPrimaryClipChangedListener(listener);
    }

    // records the time spent on this screen since it was resumed
    private void addUserTime() {
        // Resumed at 10000 ms and paused at 12500 ms gives 2500 ms; a zero result records nothing.
        long l = SystemClock.uptimeMillis() - mStartTime;
        if (l > 0) {
            AppSettings2.getInstance().addScreenTime(AppSettings2.ScreenId.SCREEN_HUIXIN, l);
        }
    }

    public boolean isFromNotification(){
        return fromNotification;
    }
}
