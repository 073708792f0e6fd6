// Stands in for the Tencent IM SDK's listener of revoked messages.
package com.tencent.imsdk.ext.message;

public interface TIMMessageRevokedListener {

    void onMessageRevoked(TIMMessageLocator locator);
}
