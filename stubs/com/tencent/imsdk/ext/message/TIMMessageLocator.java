// Stands in for the Tencent IM SDK's message locator, which names a message (for example a
// revoked one) by its unique identifier.
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {

    final long uniqueId;

    public TIMMessageLocator(long uniqueId) {
        this.uniqueId = uniqueId;
    }
}
