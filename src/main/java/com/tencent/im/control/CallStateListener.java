/*
 * Hook for a call view: it receives each call state change and the user id to display.
 */
package com.tencent.im.control;

import com.tencent.im.model.CallState;

public interface CallStateListener {

    void onCallStateChange(CallState callState);

    void setUserId(String userId);
}
