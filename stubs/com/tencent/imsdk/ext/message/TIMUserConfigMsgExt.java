// Stands in for the Tencent IM SDK's message extension of the user configuration: the group
// event and revoked-message listeners, group settings and read receipts.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupSettings;
import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt extends TIMUserConfig {

    private TIMGroupSettings groupSettings;
    private boolean readReceipt;

    public TIMUserConfigMsgExt(TIMUserConfig base) {
        super(base);
    }

    public TIMUserConfigMsgExt enableReadReceipt(boolean enable) {
        readReceipt = enable;
        return this;
    }

    @Override
    public TIMUserConfigMsgExt setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
        return this;
    }

    public TIMUserConfigMsgExt setGroupSettings(TIMGroupSettings settings) {
        groupSettings = settings;
        return this;
    }

    public TIMUserConfigMsgExt setMessageRevokedListener(TIMMessageRevokedListener listener) {
        messageRevokedListener = listener;
        return this;
    }
}
