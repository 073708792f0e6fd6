/*
 * Forwards message, event and push-state callbacks to the static handlers in HuaweiPushRevicer, so
 * both receivers react identically. It does not override onToken, so it never records a token
 * itself.
 */
package com.android.dazhihui.receiver;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

public class HuaweiPushRevicer2 extends PushReceiver {
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return HuaweiPushRevicer.processPushMsg(context, msg, bundle);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        HuaweiPushRevicer.processEvent(context, event, bundle);
        super.onEvent(context, event, bundle);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        HuaweiPushRevicer.processPushState(context, pushState);
    }
}
