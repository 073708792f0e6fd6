/*
 * Input-panel action that opens GroupReceiptsSendActivity for the group whose id was given at
 * construction, passing that id as the "groupId" extra.
 */
package com.tencent.im.action;

import android.content.Intent;

import com.android.dazhihui.R;
import com.tencent.im.activity.GroupReceiptsSendActivity;

/**
 * 拼手气红包
 */
public class GroupReceiptsAction extends BaseAction {

    private final String groupId;

    public GroupReceiptsAction(final String groupId) {
        super(R.drawable.message_plus_rp_selector, R.string.group_receipts);
        this.groupId = groupId;
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(getContainer().activity, GroupReceiptsSendActivity.class);
        intent.putExtra("groupId", groupId);
        // The screen is started with startActivity, not for a result, so nothing comes back to
        // this action.
        getContainer().activity.startActivity(intent);
    }
}
