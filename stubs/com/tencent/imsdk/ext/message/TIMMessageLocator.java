// Stands in for the Tencent IM SDK's message locator, which names a message (for example a
// revoked one) by the sequence that its copies share.
package com.tencent.imsdk.ext.message;

public class TIMMessageLocator {

    final long seq;

    public TIMMessageLocator(long seq) {
        this.seq = seq;
    }
}
