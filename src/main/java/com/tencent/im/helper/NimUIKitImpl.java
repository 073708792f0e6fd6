/*
 * Static holder for UI-kit state shared across screens: a default UIKitOptions, the session event
 * listener, and the active EditText together with its AitManager. init only runs
 * SessionHelper.init.
 */
package com.tencent.im.helper;

import android.content.Context;
import android.widget.EditText;

import com.tencent.im.ait.manager.AitManager;
import com.tencent.im.contact.ContactEventListener;
import com.tencent.im.listener.SessionEventListener;
import com.tencent.im.option.UIKitOptions;

public class NimUIKitImpl {
    private static ContactEventListener contactEventListener;
    private static SessionEventListener sessionListener;
    private static EditText editText;
    private static AitManager manager;
    private static UIKitOptions options = new UIKitOptions();

    public static void init(Context context) {
        SessionHelper.init();
    }

    public static UIKitOptions getOptions() {
        return options;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    /**
     * The text field and its AitManager are always stored and cleared as a pair, so after
     * clearEdittext both getters return null.
     */
    public static void setEdittext(EditText etText, AitManager ait) {
        editText = etText;
        manager = ait;
    }

    public static void clearEdittext() {
        editText = null;
        manager = null;
    }

    /**
     * Returns the stored field, or null when none is set.
     */
    public static EditText getEdittext() {
        if (editText != null) {
            return editText;
        }

        return null;
    }

    public static AitManager getAitManager() {
        if (manager != null) {
            return manager;
        }

        return null;
    }

}
