// Stands in for the Tencent IM SDK's message extension: the message's custom number and
// string, read state, deletion and locator match. It hands on to the message.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {

    private final TIMMessage message;

    public TIMMessageExt(TIMMessage message) {
        this.message = message;
    }

    public int getCustomInt() {
        return message.getCustomInt();
    }

    public void setCustomInt(int value) {
        message.setCustomInt(value);
    }

    public String getCustomStr() {
        return message.getCustomStr();
    }

    public void setCustomStr(String value) {
        message.setCustomStr(value);
    }

    public boolean isRead() {
        return message.isRead();
    }

    public boolean remove() {
        return message.remove();
    }

    /** Whether the locator points at this message. */
    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && locator.seq == message.getSeq();
    }
}
