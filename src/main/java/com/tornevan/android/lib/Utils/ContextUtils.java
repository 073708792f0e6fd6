/*
 * Decides whether a context can still be used by finding the activity beneath it. A null context
 * is never valid. A context with no activity beneath it counts as valid.
 */
package com.tornevan.android.lib.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * Whether a context can still be used to load into views: false for a finishing or destroyed
 * activity.
 */
public class ContextUtils {

    public static boolean isValid(Context context) {
        if (context == null) {
            return false;
        }
        // Unwraps nested ContextWrappers until it reaches an Activity. It stops at a null or
        // self-referencing base, which would otherwise loop forever.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }
            // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
        }
        return true;
    }
}
