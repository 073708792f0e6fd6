// Stands in for the Tencent IM SDK's listener of the signed-in user's status.
package com.tencent.imsdk;

public interface TIMUserStatusListener {

    void onForceOffline();

    void onUserSigExpired();
}
