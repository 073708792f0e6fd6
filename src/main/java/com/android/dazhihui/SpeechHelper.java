/*
 * Builds iFlytek speech recognizers and synthesizers, registering the speech utility with the
 * application's app id before the first one is created, so callers need no separate setup step.
 */
package com.android.dazhihui;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;

public class SpeechHelper {

    /**
     * Stays false until createUtility has run once; later factory calls then skip registration.
     */
    private static boolean initialized = false;

    private static void ensureInitialized() {
        if (!initialized) {
            DzhApplication appInstance = DzhApplication.getAppInstance();
            SpeechUtility.createUtility(appInstance, "appid=" + appInstance.getString(R.string.app_id));
            initialized = true;
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        ensureInitialized();
        return SpeechRecognizer.createRecognizer(context, initListener);
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        ensureInitialized();
        return SpeechSynthesizer.createSynthesizer(context, initListener);
    }
}
