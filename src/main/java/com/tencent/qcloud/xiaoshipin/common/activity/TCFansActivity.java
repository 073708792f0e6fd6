/*
 * Shows the follow list fragment in a container created in code, giving the container a generated
 * id so that the fragment transaction can target it.
 */
package com.tencent.qcloud.xiaoshipin.common.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.qcloud.xiaoshipin.mainui.list.TCFollowListFragment;

/**
 * 关注的人
 */
public class TCFansActivity extends BaseActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(this);
        container.setId(android.view.View.generateViewId());
        setContentView(container);
        // Allowing state loss lets the add go through even after the state has been saved, at the
        // cost of the add being dropped on restore.
        getSupportFragmentManager().beginTransaction()
                .add(container.getId(), new TCFollowListFragment(), "follow_list")
                .commitAllowingStateLoss();
    }
}
