package com.tencent.im.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.android.dazhihui.ui.screen.BaseActivity;
import com.tencent.qcloud.xiaoshipin.mainui.list.IMContactSelectFragment;

/**
 * The contact picker: shows IMContactSelectFragment, which reads the Option from the intent and
 * returns the chosen accounts as the result.
 */
public class IMContactSelectActivity extends BaseActivity {

    public enum ContactSelectType {
        BUDDY, TEAM_MEMBER, TEAM
    }

    /** What to pick from and how; see IMContactSelectFragment.Option for the fields. */
    public static class Option extends IMContactSelectFragment.Option {
    }

    public static void startActivityForResult(Context context, Option option, int requestCode) {
        IMContactSelectFragment.startActivityForResult(context, option, requestCode);
    }

    public static void startActivityForResult(Context context, Option option, int requestCode, int from) {
        IMContactSelectFragment.startActivityForResult(context, option, requestCode, from);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(container.getId(), new IMContactSelectFragment()).commit();
        }
    }
}
