/*
 * Reuses the message list screen for the at-me role by writing the role and the title into its own
 * intent before handing off to the parent's init.
 */
package com.tencent.qcloud.xiaoshipin.common.activity;

import android.os.Bundle;

/**
 * @ 我的消息
 */
public class TCAtMeActivity extends TCMessageListActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        getIntent().putExtra(KEY_ROLE, ROLE_AT_ME);
        getIntent().putExtra(KEY_NAME, "@我的");
        super.init(savedInstanceState);
    }
}
