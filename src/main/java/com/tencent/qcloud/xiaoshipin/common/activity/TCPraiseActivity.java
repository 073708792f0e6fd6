/*
 * Reuses the message list screen for likes by writing the like role and the title into the intent
 * before the parent's init reads them.
 */
package com.tencent.qcloud.xiaoshipin.common.activity;

import android.os.Bundle;

/**
 * 赞了我的消息
 */
public class TCPraiseActivity extends TCMessageListActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        getIntent().putExtra(KEY_ROLE, ROLE_LOVE);
        getIntent().putExtra(KEY_NAME, "赞");
        super.init(savedInstanceState);
    }
}
