/*
 * Process-wide singleton holding at most one ChatFloatView for an ongoing audio or video call.
 * addAudioOrVideoFloatView creates the view only when none exists, and clearFloatViewWhileCallEnd
 * releases it and drops the reference, so the next add builds a fresh view.
 */
package com.tencent.im.control;

import android.content.Context;

import com.android.dazhihui.DzhApplication;
import com.welnonia.widget.ChatFloatView;

public class ChatFloatViewManager {

    private Context context;
    private ChatFloatView audioOrVideoFloatView;
    private static final ChatFloatViewManager ourInstance = new ChatFloatViewManager();

    public static ChatFloatViewManager getInstance() {
        return ourInstance;
    }

    private ChatFloatViewManager() {
        context = DzhApplication.getAppInstance();
    }

    public void addAudioOrVideoFloatView(Context context) {
        if (audioOrVideoFloatView == null) {
            // Built with the caller's Context, not the application Context stored in the field.
            audioOrVideoFloatView = new ChatFloatView(context);
        }
    }

    public void clearFloatViewWhileCallEnd() {
        if (audioOrVideoFloatView != null) {
            audioOrVideoFloatView.release();
        }
        clearAudioOrVideoFloatView();
    }

    /**
     * Only drops the reference without calling release; use clearFloatViewWhileCallEnd when the
     * view must also be torn down.
     */
    public void clearAudioOrVideoFloatView() {
        audioOrVideoFloatView = null;
    }
}
