/*
 * Handles the short-video button: the session id and type given at construction are passed, with
 * isShare set to true, to the user's video list screen.
 */
package com.tencent.im.action;

import android.app.Activity;
import android.content.Intent;

import com.android.dazhihui.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.xiaoshipin.mainui.list.TCMineVideoListActivity;

public class UgsvAction extends BaseAction {

    private final Activity context;

    private final TIMConversationType sessionType;
    private String sessionId;

    public UgsvAction(Activity context, String sessionId, TIMConversationType sessionType) {
        super(R.drawable.nim_message_plus_ugsv_selector, R.string.ugsv);
        this.context = context;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getContainer().activity, TCMineVideoListActivity.class);
        intent.putExtra("isShare", true);
        intent.putExtra("sessionId", sessionId);
        // TIMConversationType is an enum, so it travels through the Serializable overload of
        // putExtra; the screen is launched from the container's activity.
        intent.putExtra("sessionType", sessionType);
        getContainer().activity.startActivity(intent);
    }
}
