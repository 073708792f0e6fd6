/*
 * Checked exception for TLV byte handling, with a message and an optional underlying cause.
 */
package com.android.dazhihui.ui.delegate.model.tlv;

public class TlvException extends Exception {

    public TlvException(String detailMessage) {
        super(detailMessage);
    }

    public TlvException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
